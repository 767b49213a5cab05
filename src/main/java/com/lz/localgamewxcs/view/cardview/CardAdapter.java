/*
 * Turns one card layout into a single view type of a multi-type RecyclerView adapter. A card
 * matches this delegate when its stored layout id equals the delegate's, and binding is handed to
 * the shared OnItemStatusChange callback.
 */
package com.lz.localgamewxcs.view.cardview;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class CardAdapter implements ItemViewDelegate<CardBean> {

    private int layoutRes;
    private OnItemStatusChange onItemStatusChange;

    public CardAdapter(int resItem, OnItemStatusChange onItemStatusChange) {
        this.layoutRes = resItem;
        this.onItemStatusChange = onItemStatusChange;
    }

    @Override
    public int getItemViewLayoutId() {
        return layoutRes;
    }

    @Override
    public boolean isForViewType(CardBean cardBean, int position) {
        // Matching on layout id means each CardBean is drawn by the delegate built for the layout
        // it names; a bean whose layout id was never registered matches no delegate.
        return cardBean.getResLayout() == layoutRes;
    }

    @Override
    public void convert(ViewHolder viewHolder, CardBean cardBean, int position) {
        // Binding is left wholly to the callback, so with a null callback the inflated layout is
        // shown without any data filled in.
        if (onItemStatusChange != null) onItemStatusChange.onCardItemConvert(viewHolder, cardBean, position);
    }


}
