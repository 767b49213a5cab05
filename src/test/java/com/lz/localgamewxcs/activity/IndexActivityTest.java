package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;

import org.junit.Test;

public class IndexActivityTest extends AppTestBase {

    @Test
    public void startsToTheHomeTabWithItsData() {
        IndexActivity activity = startApp();
        View home = activity.getSupportFragmentManager().findFragmentByTag(IndexActivity.MENU_INDEX).getView();
        waitUntil("banner", () -> home.findViewById(R.id.fl_wxxzs).getVisibility() == View.VISIBLE);
        System.out.println("TITLE " + text(home, R.id.tv_wxxzs_title));
    }
}
