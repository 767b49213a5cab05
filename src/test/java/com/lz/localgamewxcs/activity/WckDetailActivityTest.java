/*
 * Builds WckDetailActivity by hand with classid 61 and pages through its text list. open builds
 * and settles the screen, and page reads the page counter plus the first row's text. A guest sees
 * page 1 free; tapping next from it shows the VIP float instead of page 2 until a purchase through
 * payWith. A VIP user pages on directly, and a failed page load leaves the counter unchanged so a
 * later tap still advances.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * WckDetailActivity, which nothing in the app starts, started by intent with a classid: the
 * class's text list in pages (唐宋名家, 6 entries, 3 a page, 1 page free).
 */
public class WckDetailActivityTest extends CardTestBase {

    private WckDetailActivity open(IndexActivity index) {
        WckDetailActivity detail = Robolectric.buildActivity(WckDetailActivity.class,
                new Intent(index, WckDetailActivity.class).putExtra("classid", "61")).setup().get();
        settle();
        return detail;
    }

    private static String page(WckDetailActivity detail) {
        RecyclerView list = detail.findViewById(R.id.recycler);
        // Joins current and total page with the first row's texts, as in 1/2 followed by the first
        // entry, so one assertion covers both the counter and the page contents.
        return text(detail.getWindow().getDecorView(), R.id.tv_current_page) + "/" + text(detail.getWindow().getDecorView(), R.id.tv_total_page) + " "
                + texts(list.findViewHolderForAdapterPosition(0).itemView);
    }

    @Test
    public void pagesThroughTheFreePageThenTheFloatAsksForVip() {
        IndexActivity index = startApp();
        WckDetailActivity detail = open(index);
        // 3 rows a page and 6 entries give 2 pages.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals("1/2 李白：李白的诗想象奇特，语言明快，与杜甫并称“李杜”。|", page(detail));

        click(detail, R.id.iv_next_page);
        View free = detail.findViewById(R.id.fl_float);
        assertNotNull(findByText(free, "免费内容已看完"));
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_current_page));

        click(free.findViewById(R.id.ll_czvip));
        payWith(detail, assertOpensCzVip(detail));
        // Paying hides the float and lets page 2 load, whose first row is the class's fourth
        // entry.
        assertEquals(View.GONE, free.getVisibility());
        assertEquals("2/2 王维：苏轼评王维“诗中有画，画中有诗”。|", page(detail));

        click(detail, R.id.iv_last_page);
        settle();
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_current_page));
    }

    @Test
    public void aVipUserPagesOnWithoutTheFloat() {
        IndexActivity index = startApp();
        becomeVip(index);
        WckDetailActivity detail = open(index);
        // a page that fails to load leaves the page number as shown, so next still goes on
        System.setProperty(HttpUtil.BACKEND_PROPERTY, "http://127.0.0.1:1");
        click(detail, R.id.iv_next_page);
        waitUntil("the failure", () -> "请检查当前网络".equals(lastToast()));
        System.setProperty(HttpUtil.BACKEND_PROPERTY, mServer.getBaseUrl());
        // Waits a real second so the app's double-tap guard does not ignore the second next tap.
        ZwjcActivityTest.pause();
        click(detail, R.id.iv_next_page);
        settle();
        assertEquals(View.GONE, detail.findViewById(R.id.fl_float).getVisibility());
        assertEquals("2", text(detail.getWindow().getDecorView(), R.id.tv_current_page));
    }
}
