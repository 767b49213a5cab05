/*
 * Lets the bridge and its plugins reach the hosting page's Context and Activity without depending
 * on a concrete page class.
 */
package com.lz.localgamewxcs.utils.JsBridge;

import android.app.Activity;
import android.content.Context;

/**
 * 承载网页的页面，桥通过它拿到 Context 和 Activity
 */
public interface LDJSActivityInterface {

    Context getContext();

    Activity getActivity();
}
