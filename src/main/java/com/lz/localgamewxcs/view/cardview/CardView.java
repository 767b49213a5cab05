/*
 * Horizontal one-card-at-a-time pager built on a RecyclerView inside a FitSizeFrameLayout.
 * setAdapter wires the caller's list into a multi-type adapter with one CardAdapter per layout id,
 * snaps scrolling to single cards and adds horizontal overscroll. A scroll listener tracks the
 * snapped position and calls OnItemStatusChange to report the new card and to ask for the previous
 * or next page by stepping cardxh. The caller keeps ownership of the list, mutates it and then
 * calls notifyDataSetChanged, which resets the tracked position.
 */
package com.lz.localgamewxcs.view.cardview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lz.localgamewxcs.view.FitSizeFrameLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class CardView extends FitSizeFrameLayout {

    private RecyclerView mRecyclerView;
    /**
     * The same list reference is given to the adapter, so additions made by the caller show only
     * after notifyDataSetChanged.
     */
    private List<CardBean> mListData;
    private MultiItemTypeAdapter mAdapter;

    /**
     * -1 means no card reported yet, so the first snapped position always differs and fires the
     * callbacks.
     */
    private int mIntCurrentPositon = -1;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mRecyclerView = new RecyclerView(getContext());
        // Lets card views draw outside their own bounds instead of being cut at the RecyclerView's
        // edge.
        mRecyclerView.setClipChildren(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mRecyclerView, params);
    }

    /**
     * Call once: a second call would attach a new PagerSnapHelper to a RecyclerView that already
     * has a fling listener, which RecyclerView rejects with an IllegalStateException.
     */
    public void setAdapter(int[] layoutRes, List<CardBean> data, OnItemStatusChange onItemStatusChange) {
        mListData = data;
        mAdapter = new MultiItemTypeAdapter<>(getContext(), mListData);
        // One delegate per layout id, so every item's resLayout must appear in layoutRes to be
        // drawable.
        for (int res : layoutRes) {
            mAdapter.addItemViewDelegate(new CardAdapter(res, onItemStatusChange));
        }
        mRecyclerView.setAdapter(mAdapter);

        // Snapping makes scrolling settle on a single card, which findSnapView in the listener
        // relies on to name the current position.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);

        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // onScrolled fires many times during a scroll; comparing with mIntCurrentPositon
                // keeps the callbacks to once per newly snapped position.
                View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
                if (snapView != null) {
                    int position = recyclerView.getLayoutManager().getPosition(snapView);
                    if (mIntCurrentPositon != position) {
                        if (position >= 0) {
                            mIntCurrentPositon = position;
                            if (onItemStatusChange != null) {
                                // Guards against a list that shrank while a scroll was running.
                                if (mListData != null && mListData.size() > position) {
                                    onItemStatusChange.onItemPositionChanged(position, CardUtil.isUnlockCard(mListData.get(position).getResLayout()));
                                }

                                // Near the start of the list, asks for the page before the first
                                // card. For example, if the first card's cardxh is "5" and
                                // position 1 snaps, onLoadLastPage(4) is called. A cardxh of "1"
                                // or empty asks for nothing, a non-numeric value makes parseInt
                                // throw, and the return skips the next-page check for this event.
                                if (position < 3 && mListData != null && mListData.size() > 0) {
                                    String cardxh = mListData.get(0).getCardxh();
                                    if (!TextUtils.isEmpty(cardxh) && !"1".equals(cardxh)) {
                                        onItemStatusChange.onLoadLastPage(Integer.parseInt(cardxh) - 1);
                                        return;
                                    }
                                }
                                // Needs more than three items and a last card that is not an
                                // unlock layout. For example, with 10 items and a last cardxh of
                                // "5", snapping to position 7, 8 or 9 calls onLoadNextPage(6),
                                // once for each newly reached position, so the receiver must
                                // ignore repeats.
                                if (mListData != null && mListData.size() > 3) {
                                    CardBean cardBean = mListData.get(mListData.size() - 1);
                                    if (!CardUtil.isUnlockCard(cardBean.getResLayout())) {
                                        if (position >= mListData.size() - 3) {
                                            String cardxh = cardBean.getCardxh();
                                            if (!TextUtils.isEmpty(cardxh)) {
                                                onItemStatusChange.onLoadNextPage(Integer.parseInt(cardxh) + 1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null && mListData != null) {
            // Reset so the next scroll reports its position again, even when the index is
            // unchanged but the card there is new.
            mIntCurrentPositon = -1;
            mAdapter.notifyDataSetChanged();
        }
    }

    public void scrollToPosition(int position) {
        // Positions at or past the list size are ignored.
        if (mRecyclerView == null || mListData == null || position >= mListData.size()) return;
        // The second call sets offset 0 so the target card's left edge lines up with the view's
        // start.
        mRecyclerView.scrollToPosition(position);
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    /**
     * 手动翻上一页
     */
    public void lastPage() {
        // Before layout the width is 0 and nothing scrolls; at position 0, or with no position
        // reported yet (-1), it also stays put.
        if (mRecyclerView == null || mRecyclerView.getWidth() <= 0) return;
        if (mIntCurrentPositon <= 0) return;
        // Scrolls left by one view width and leaves the snap helper to settle on a card.
        mRecyclerView.smoothScrollBy(-mRecyclerView.getWidth(), 0, null);
    }

    /**
     * 手动下一页
     */
    public void nextPage() {
        if (mListData == null || mRecyclerView == null || mRecyclerView.getWidth() <= 0) return;
        // Stops when the tracked position is at or beyond the list size; otherwise scrolls right
        // by one view width.
        if (mIntCurrentPositon >= mListData.size()) return;
        mRecyclerView.smoothScrollBy(mRecyclerView.getWidth(), 0, null);
    }
}
