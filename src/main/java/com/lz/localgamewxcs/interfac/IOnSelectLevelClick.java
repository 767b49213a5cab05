/*
 * Callback that receives the SelectLevelBean.ItemsBean of the clicked item.
 */
package com.lz.localgamewxcs.interfac;

import com.lz.localgamewxcs.bean.SelectLevelBean;

public interface IOnSelectLevelClick {
    void onItemClick(SelectLevelBean.ItemsBean itemBean);
}
