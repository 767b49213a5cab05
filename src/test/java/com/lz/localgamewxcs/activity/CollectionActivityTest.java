/*
 * Tests the favourites screen opened from the Mine tab. It covers the newest-first list, the star
 * that removes and restores an entry, and the capacity shown as a count over a limit. favourite
 * stores questions through CollectionUtils the way the card screens do. openFavourites opens the
 * screen and waits for rows, and row reads one row's question. More room comes from the ad button,
 * which adds 10 and reports add_collection to the server. It can also come from a VIP purchase,
 * after which the limit reads 无限 and the 扩容 controls hide.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.TiMuBean;
import com.lz.localgamewxcs.utils.CollectionUtils;
import com.lz.localgamewxcs.utils.db.DbService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;
import java.util.Collections;

/**
 * The favourites screen (Mine 收藏本): list, toggle, capacity, 扩容 by ad or VIP.
 */
public class CollectionActivityTest extends AppTestBase {

    /** Favourites as the card screens store them (CollectionUtils.addCollect), one second apart. */
    static void favourite(IndexActivity index, String... tids) throws Exception {
        for (String tid : tids) {
            // Ids after the first are saved one second later each, so 2202 gets a later time than
            // 2201 and the list shows it first; a repeat of the first id skips the wait because
            // values, not positions, are compared.
            if (!tid.equals(tids[0])) {
                Thread.sleep(1000);
            }
            TiMuBean bean = new TiMuBean();
            bean.setTid(tid);
            bean.setTmtype("tk");
            // Question and answer are stored URL-encoded; the screen shows them decoded, for
            // example 第2202题 and 答2202.
            bean.setTimu(URLEncoder.encode("第" + tid + "题", "UTF-8"));
            bean.setAnswer(URLEncoder.encode("答" + tid, "UTF-8"));
            assertTrue(CollectionUtils.getInstance().addCollect(index, bean));
        }
    }

    static CollectionActivity openFavourites(IndexActivity index, View mine) {
        click(mine.findViewById(R.id.ll_scb_content));
        CollectionActivity collection = next(CollectionActivity.class);
        // Rows are filled after the screen opens, so the helper polls until the RecyclerView has
        // at least one child.
        waitUntil("the list", () -> ((RecyclerView) collection.findViewById(R.id.recycler)).getChildCount() > 0);
        return collection;
    }

    static String row(CollectionActivity collection, int i) {
        // getChildAt counts laid-out rows only, so i must be a row currently on screen.
        return text(((RecyclerView) collection.findViewById(R.id.recycler)).getChildAt(i), R.id.tv_tm);
    }

    @Test
    public void favouritesListToggleAndMoreRoomByAnAd() throws Exception {
        IndexActivity index = startApp();
        favourite(index, "2201", "2202");
        View mine = LoginTest.mineTab(index);
        // Mine's count is polled until it reflects both inserts.
        waitUntil("the count", () -> "2".equals(text(mine, R.id.tv_collection_cnt)));

        CollectionActivity collection = openFavourites(index, mine);
        assertEquals("第2202题", row(collection, 0));
        assertEquals("第2201题", row(collection, 1));
        assertEquals("答2202", text(((RecyclerView) collection.findViewById(R.id.recycler)).getChildAt(0), R.id.tv_answer));
        assertEquals("2", text(collection, R.id.tv_current_cnt));
        // A guest's default limit is 20.
        assertEquals("/20", text(collection, R.id.tv_rongliang_cnt));

        // The star of row 0 (2202) is tapped twice: the first tap removes the entry, the second
        // restores it, each checked against the database count.
        View star = ((RecyclerView) collection.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.iv_sc);
        click(star);
        waitUntil("the count to drop", () -> "1".equals(text(collection, R.id.tv_current_cnt)));
        assertEquals(1, DbService.getInstance().queryCollectTmCnt(index));
        LoginTest.waitBeforeTappingAgain();
        click(star);
        waitUntil("the count to rise", () -> "2".equals(text(collection, R.id.tv_current_cnt)));
        assertEquals(2, DbService.getInstance().queryCollectTmCnt(index));

        click(collection, R.id.tv_kuorong);
        assertEquals(View.VISIBLE, collection.findViewById(R.id.ll_kuorong_page).getVisibility());
        // The ad button raises the limit from 20 to 30, closes the 扩容 panel, and leaves
        // add_collection as the only reported action besides the splash's.
        click(collection, R.id.fl_add_collection);
        settle();
        assertEquals("/30", text(collection, R.id.tv_rongliang_cnt));
        assertEquals("已增加10条收藏容量!", lastToast());
        assertEquals(View.GONE, collection.findViewById(R.id.ll_kuorong_page).getVisibility());
        assertEquals(30, CollectionUtils.getInstance().queryMaxVolume(index));
        // adActionsBut drops every kp2 entry, the splash's report, so only this screen's ad
        // actions are compared.
        assertEquals(Collections.singletonList("add_collection"), adActionsBut("kp2"));
    }

    @Test
    public void moreRoomByVip() throws Exception {
        IndexActivity index = startApp();
        View mine = CzVipActivityTest.loggedInMine(index, "wx-fav-1");
        favourite(index, "2203");
        // Going to the home tab and back to Mine shows Mine again after the favourite was added.
        click(index, R.id.tv_tab_index);
        LoginTest.mineTab(index);
        CollectionActivity collection = openFavourites(index, mine);

        click(collection, R.id.tv_kuorong);
        click(collection, R.id.ll_czvip);
        // The request is peeked and kept so the purchase screen's result can be delivered to the
        // favourites screen after payment.
        ShadowActivity.IntentForResult request = shadowOf(collection).peekNextStartedActivityForResult();
        CzVipActivity vip = next(CzVipActivity.class);
        CzVipActivityTest.openPaySheet(vip);
        // The order is marked paid on the server; the purchase screen is polled each second until
        // it finishes by itself.
        mServer.markOrderPaid(mServer.getOrderIds().get(0));
        waitUntil("the payment", () -> {
            later(1000);
            return vip.isFinishing();
        });
        CzVipActivityTest.returnResult(collection, request, vip);
        // With VIP the limit shows 无限, and neither the 扩容 link nor its panel stays visible.
        assertEquals("/无限", text(collection, R.id.tv_rongliang_cnt));
        assertEquals(View.GONE, collection.findViewById(R.id.tv_kuorong).getVisibility());
        assertEquals(View.GONE, collection.findViewById(R.id.ll_kuorong_page).getVisibility());
    }

    private java.util.List<String> adActionsBut(String splash) {
        java.util.List<String> actions = mServer.getAdActions();
        // Every occurrence of the splash action is removed from the list the server returned.
        actions.removeIf(splash::equals);
        return actions;
    }
}
