/*
 * Callback that receives the WckBean.ItemsBean of the clicked item.
 */
package com.lz.localgamewxcs.interfac;

import com.lz.localgamewxcs.bean.WckBean;

public interface IOnSelectWckClick {
    void onWckClick(WckBean.ItemsBean itemBean);
}
