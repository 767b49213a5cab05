/*
 * Callback that delivers a UserAccountBean once a login or bind attempt finishes.
 */
package com.lz.localgamewxcs.interfac;

import com.lz.localgamewxcs.bean.UserAccountBean;

public interface IOnWxLoginOrBind {

    void onBindOrLoginResult(UserAccountBean accountInfo);
}
