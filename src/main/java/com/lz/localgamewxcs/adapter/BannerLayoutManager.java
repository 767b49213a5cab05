/*
 * A horizontal RecyclerView layout manager for a banner that centres one item, fills items to its
 * right and, when looping, puts the last item to the left of the first so the strip wraps around.
 * Scrolling adds views on the edge being revealed, with positions wrapping modulo the item count
 * when loop is on. It then shifts all children and recycles those that have left the screen. After
 * the first layout and after every scroll, doWithItem narrows each child in proportion to its
 * distance from the centre. The itemWidth measured from position 0 is shared by the initial
 * layout, the scaling and smoothScrollToPosition.
 */
package com.lz.localgamewxcs.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BannerLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    // banner随手机左右滑动切换
    private OrientationHelper mOrientationHelper;
    /**
     * Decorated width of position 0, set during the first full layout; every later width-based
     * calculation reads it.
     */
    private int itemWidth = 0;
    private int smoothScrollTime = 500;
    /**
     * When true, scrolling past either end wraps to the other end instead of stopping.
     */
    private boolean loop = true;
    /**
     * Once set, later layout passes skip the full layout, so children keep the positions that
     * scrolling gave them.
     */
    private boolean hasLayout = false;
    private int interval = 0;

    public BannerLayoutManager(Context context) {
        // The helper's total space is the width minus horizontal padding, and every edge and
        // centre test below measures against it.
        mOrientationHelper = OrientationHelper.createHorizontalHelper(this);
    }

    public int getItemWidth() {
        return itemWidth;
    }
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children default to full width and natural height.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        layoutChildren(recycler, state);
    }

    private void layoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An empty adapter or a pre-layout pass clears all views and returns before any measuring
        // is done.
        if (getItemCount() == 0 || state.isPreLayout()) {
            removeAndRecycleAllViews(recycler);
            return;
        }

        if (hasLayout) {
            return;
        }
        // 如果已经 layout 过了，就不再向下执行
        detachAndScrapAttachedViews(recycler);
        // Position 0 is measured first so that the centring offset is known before anything is
        // placed. For example, a total space of 1080 and an item of 800 give left = 140.
        View view = recycler.getViewForPosition(0);
        measureChildWithMargins(view, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(view);
        int left = (mOrientationHelper.getTotalSpace() - mOrientationHelper.getDecoratedMeasurement(view)) / 2;
        // The fill stops once left passes the right edge. With the numbers above, children go at
        // 140 and 940, and the next left of 1740 ends the loop.
        for (int i = 0; i < getItemCount() && left <= mOrientationHelper.getTotalSpace(); i++) {
            View scrap = recycler.getViewForPosition(i);
            // 1、把 View 添加到 RecyclerView 中
            addView(scrap);
            // 2、测量 View
            measureChildWithMargins(scrap, 0, 0);
            // 3、布局 View
            left += layoutItem(scrap, left);
        }

        // With fewer than three items, the last position may already be placed on the right, so no
        // copy is put on the left.
        if (getItemCount() >= 3 && loop) {
            layoutLeftItem(recycler);
        }

        doWithItem();
        // 布局好后，执行缩放方法

        hasLayout = true;
    }

    /**
     * Every item is placed at itemWidth, whatever its own measured width, and is centred
     * vertically; the return value advances the caller's left edge.
     */
    private int layoutItem(View view, int left) {
        layoutDecoratedWithMargins(view, left, getItemTop(view), left + itemWidth, getItemTop(view) + getDecoratedMeasuredHeight(view));
        return itemWidth;
    }

    private void layoutLeftItem(RecyclerView.Recycler recycler) {
        // This runs straight after the rightward fill, so child 0 is position 0 here.
        View firstVisibleView = getChildAt(0);
        if (firstVisibleView != null) {
            // 如果第一个 View 不为空，计算相应的位置，把最后一个 View 布局到它左边
            View view = recycler.getViewForPosition(getItemCount() - 1);
            // Inserting at index 0 keeps children ordered left to right, which the scroll methods
            // rely on: child 0 is the leftmost and the last child is the rightmost.
            addView(view, 0);
            measureChildWithMargins(view, 0, 0);
            int top = getItemTop(view);
            // The added view ends exactly where the first child (position 0) starts.
            int right = getDecoratedLeft(firstVisibleView);
            layoutDecoratedWithMargins(view, right - itemWidth, top, right, top + getDecoratedMeasuredHeight(view));
        }
    }
    @Override
    public boolean canScrollHorizontally() {
        // A single item cannot scroll.
        return getItemCount() > 1; //当item大于1时允许滚动
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (recycler == null) {
            return 0;
        }
        // The returned travel tells RecyclerView how much of dx was consumed; a smaller value
        // stops the fling at an end.
        return offsetDx(dx, recycler);
    }

    private int offsetDx(int dx, RecyclerView.Recycler recycler) {
        //dx>0时为手指向左滚动,列表滚动显示右面的内容
        //dx<0时为手指向右滚动,列表滚动显示左面的内容

        // 实现列表的位移
        int travel = dx;
        // A positive dx brings content in from the right, so new views are added after the last
        // child.
        if (dx > 0) {
            //位移差值为负数,表示向左滚动
            travel = scrollToLeft(dx, recycler);
        }
        if (dx < 0) {
            //位移差值为正数,表示向右滚动
            travel = scrollToRight(dx, recycler);
        }

        doWithItem();
        //布局改变后，还需要重新缩放

        return travel;
    }

    //对item进行缩放的方法
    private void doWithItem() {
        // 每次滚动后,执行缩放动画
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // 当前 View 显示区域的中心点的宽度
            float viewCenterX = (getDecoratedRight(view) + getDecoratedLeft(view)) / 2F;
            // Distance is measured from the middle of the total space, so a child exactly one item
            // width from the middle has distance == itemWidth.
            float distance = Math.abs(mOrientationHelper.getTotalSpace() / 2F - viewCenterX) * 1F;
            // Distance is never negative, so this skips only a child that is centred within 0.0001
            // px; such a child keeps whatever scale it already had.
            if (distance - 0F < 0.0001) {
                //中心点与屏幕中心重合时不缩放
                continue;
            }
            // With itemWidth 800 and a child 800 away, scaleX = 1 - 0.05 = 0.95; the Y factor is
            // 0, so the height is never scaled.
            view.setScaleX(1 - (distance / itemWidth) * 0.050000012f);
            view.setScaleY(1 - (distance / itemWidth) * 0.00f);
        }
    }

    /**
     * 向右滚动
     */
    private int scrollToRight(int dx, RecyclerView.Recycler recycler) {
        // 计算可以滚动的距离
        while (true) {
            // 在屏幕上选取最左边的 View
            View firstView = getChildAt(0);
            // While the leftmost edge plus |dx| would still lie right of the left padding, a gap
            // would open, so the previous position is added to fill it.
            int left = 0;
            if (firstView != null) {
                left = getDecoratedLeft(firstView);
            }
            if (left + Math.abs(dx) <= getPaddingLeft()) {
                // 如果这个左边界可以直接滚动完移动的距离，停止循环
                break;
            }

            // 如果左边界显示不全，找到相应的数据的索引
            int position = getPosition(firstView);
            if (!loop && position == 0) {
                break;
            }
            if (loop) {
                position--;
                // Wrap example with 5 items: position 0 gives (-1 + 5) % 5 = 4.
                position = (position + getItemCount()) % getItemCount();
            } else {
                position--;
            }
            // 移动到屏幕中去
            View newLeftView = recycler.getViewForPosition(position);
            addView(newLeftView, 0);
            measureChildWithMargins(newLeftView, 0, 0);
            // The new view ends exactly at the old left edge and uses its own measured width.
            layoutDecoratedWithMargins(newLeftView, left - getDecoratedMeasuredWidth(newLeftView), getItemTop(newLeftView), left, getItemTop(newLeftView) + getDecoratedMeasuredHeight(newLeftView));
        }


        // 如果向右滚动，右边界显示不全，可以直接滚动完剩下的距离
        View leftmostView = getChildAt(0);
        int right = 0;
        if (leftmostView != null) {
            right = getDecoratedRight(leftmostView);
        }
        // The clamp applies when the leftmost child is position 0. For example, right = 900, total
        // = 1080 and dx = -300 give 1200 > 1080, so dx becomes -180 and the child's right edge
        // stops at 1080.
        if (getPosition(leftmostView) == 0 &&
                right + Math.abs(dx) > mOrientationHelper.getTotalSpace()) {
            dx = -(mOrientationHelper.getTotalSpace() - right);
        }

        // A negative dx moves the children to the right.
        offsetChildrenHorizontal(-dx);

        // Children are collected first because recycling while indexing by getChildAt would shift
        // the indices.
        List<View> removeViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View scrap = getChildAt(i);
            if (scrap != null) {
                removeViews.add(scrap);
            }
        }

        for (View scrap : removeViews) {
            // Only views whose left edge lies beyond the total space are recycled.
            if (getDecoratedLeft(scrap) > mOrientationHelper.getTotalSpace()) {
                // 从右边滚动出去
                removeAndRecycleView(scrap, recycler);
            }
        }
        return dx;
    }

    /**
     * 向左滚动
     */
    private int scrollToLeft(int dx, RecyclerView.Recycler recycler) {
        // 计算可以滚动的距离
        while (true) {
            // 在屏幕上选取最右边的 View
            View lastView = getChildAt(getChildCount() - 1);
            int right = 0;
            if (lastView != null) {
                right = getDecoratedRight(lastView);
            }
            // Views are added until the right edge minus dx still reaches the total space.
            if (right - dx >= mOrientationHelper.getTotalSpace()) {
                // 如果右边界可以直接滚动完移动的距离，停止循环
                break;
            }

            // 如果右边显示不全，找到相应的数据的索引
            int position = getPosition(lastView);
            if (!loop && position == getItemCount() - 1) {
                break;
            }
            if (loop) {
                //加一使右面的图片一直出现
                position++;
                // With 5 items, the last position 4 wraps to 0.
                position = position % getItemCount();
            } else {
                position++;
            }
            // 移动到屏幕中去
            View newRightView = recycler.getViewForPosition(position);
            addView(newRightView);
            measureChildWithMargins(newRightView, 0, 0);
            layoutDecoratedWithMargins(newRightView, right, getItemTop(newRightView), right + getDecoratedMeasuredWidth(newRightView), getItemTop(newRightView) + getDecoratedMeasuredHeight(newRightView));
        }

        // 如果向左滚动，左边界显示不全，可以直接滚动完剩下的距离
        View rightmostView = getChildAt(getChildCount() - 1);
        int left = 0;
        if (rightmostView != null) {
            left = getDecoratedLeft(rightmostView);
        }
        // The clamp applies when the rightmost child is the last position. For example, left = 200
        // and dx = 300 make dx = 200, so that child stops at x = 0.
        if (getPosition(rightmostView) == getItemCount() - 1 && left - dx < 0) {
            dx = left;
        }

        offsetChildrenHorizontal(-dx);

        List<View> removeViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View scrap = getChildAt(i);
            if (scrap != null) {
                removeViews.add(scrap);
            }
        }

        for (View scrap : removeViews) {
            // Views whose right edge has passed x = 0 are recycled.
            if (getDecoratedRight(scrap) < 0) {
                // 从左边滚动出去
                removeAndRecycleView(scrap, recycler);
            }
        }
        return dx;
    }

    /**
     * 返回第一个完整显示的 View 对应的数据下标
     */
    public int getCurrentPosition() {
        // Children are scanned left to right, and the first child lying wholly inside 0..total
        // space wins; the method returns -1 if no child fits.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view == null) {
                continue;
            }
            int left = getDecoratedLeft(view);
            int right = getDecoratedRight(view);
            // 左右边界都必须在可见区域内
            if (left >= 0 && right <= mOrientationHelper.getTotalSpace()) {
                return getPosition(view);
            }
        }
        return -1;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return null;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (getItemCount() > 0) {
            if (loop || (!loop && position >= 0 && position <= getItemCount() - 1)) {
                if (loop || getItemCount() > 0) {
                    // The modulo normalises any index into range; with 5 items, -1 becomes 4 and 7
                    // becomes 2.
                    position = (position % getItemCount() + getItemCount()) % getItemCount();
                }
                if (recyclerView != null) {
                    recyclerView.requestFocus();
                }
                int current = getCurrentPosition();
                int offset = 0;
                // Going from the last item to the first scrolls forward one item instead of
                // travelling back across every item.
                if (current == getItemCount() - 1 && position == 0 && loop) {
                    //如果当前在最后一条，即将滚动到第一条
                    offset = itemWidth;
                } else {
                    // 比如当前为1 需要滚动到3  3-1=2 每个item宽度为50  就是需要滚动100
                    offset = (position - current) * itemWidth;
                }

                // smoothScrollBy feeds the offset back into scrollHorizontallyBy, so a positive
                // offset fills from the right.
                recyclerView.smoothScrollBy(offset, 0, null);
            }
        }
    }

    /**
     * 获取总高度
     */
    private int getTotalHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getItemTop(View view) {
        // Centres the child vertically inside the padded height. For example, a height of 400 with
        // no padding and a child of 300 gives a top of 50.
        return (getTotalHeight() - getDecoratedMeasuredHeight(view)) / 2 + getPaddingTop();
    }
}
