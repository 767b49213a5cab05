// Small replacement of the item-type delegate of the base-rvadapter RecyclerView adapters, which
// no registry serves: the layout, the type test and the binding of one kind of row.
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
