/*
 * Game status callbacks for success, failure and grid clicks, plus one that takes a View.
 */
package com.lz.localgamewxcs.interfac;

import android.view.View;

public interface IOplayGameStatus {
    void onTiShiCzVip(View czvip);

    void onGameSuccess();
    void onGameFailed();

    void onGridClick();
}
