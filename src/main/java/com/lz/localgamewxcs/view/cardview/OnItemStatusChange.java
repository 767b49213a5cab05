/*
 * Callback set for CardView. Subclasses must bind each card in onCardItemConvert, which
 * CardAdapter calls while binding. The page-load and position hooks default to doing nothing and
 * are called from CardView's scroll listener, with cardxh already stepped by one.
 */
package com.lz.localgamewxcs.view.cardview;

import com.zhy.adapter.recyclerview.base.ViewHolder;

public abstract class OnItemStatusChange {

    /**
     * onBindViewHolder
     */
    protected abstract void onCardItemConvert(ViewHolder viewHolder, CardBean cardBean, int position);

    /**
     * 打开下一页
     */
    public void onLoadNextPage(int cardxh) {}

    /**
     * 打开上一页
     */
    public void onLoadLastPage(int cardxh) {}

    /**
     * 选中的页面发生变化
     */
    public void onItemPositionChanged(int position, boolean isUnlockPage) {}
}
