/*
 * Drives the green knowledge-card pager opened from the home tab, over the test server's 12 cards,
 * using CardTestBase to read the card on screen and to swipe. A guest's pager holds three open
 * cards and a lock card. An ad widens that to five open cards and a VIP card, and a paid VIP
 * reaches every card. The unlock count and the card last reached are kept across visits. Other
 * tests cover the number picker, page loads that race with a pick or fail without a network, and
 * favouriting a card, including the float shown when the store is full.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.TiMuBean;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.db.DbService;

import org.junit.Test;

import java.util.Arrays;

/**
 * The green knowledge cards (home 综合知识卡, classid 0, 12 cards; a guest
 * has 3 open, ads open up to 5, VIP all).
 */
public class CommonGreenCardActivityTest extends CardTestBase {

    private CommonGreenCardActivity openFromHome(IndexActivity index) {
        click(tab(index, IndexActivity.MENU_INDEX).findViewById(R.id.ll_zh_zsk));
        CommonGreenCardActivity cards = next(CommonGreenCardActivity.class);
        // Settling after the open lets the first page of cards load before the caller reads the
        // pager.
        settle();
        return cards;
    }

    @Test
    public void studiesTheCardsRevealsAnswersAndResumesAtTheLastCard() {
        IndexActivity index = startApp();
        CommonGreenCardActivity cards = openFromHome(index);
        assertEquals("1", cardNo(cards));
        assertEquals("/ 12", text(card(cards), R.id.tv_total_cnt));
        // Before the reveal, the fill-in card ends with two ? blanks and 查看答案; after the tap the
        // blanks read 李 and 白 and the button is no longer shown.
        assertTrue(texts(card(cards)).endsWith("?|?|查看答案|"));
        click(card(cards).findViewById(R.id.tv_see_answer));
        assertTrue(texts(card(cards)).endsWith("李|白|"));

        swipe(cards, 1);
        assertEquals("2", cardNo(cards));
        View choice = card(cards);
        // Card 2 is a choice card: its answer is INVISIBLE, keeping its space, until 查看答案 makes it
        // VISIBLE.
        assertEquals(View.INVISIBLE, choice.findViewById(R.id.tv_xzt_answer).getVisibility());
        click(choice.findViewById(R.id.tv_see_answer));
        assertEquals(View.VISIBLE, choice.findViewById(R.id.tv_xzt_answer).getVisibility());
        assertEquals("柳宗元", text(choice, R.id.tv_xzt_answer));

        swipe(cards, 2);
        click(cards, R.id.iv_back);
        assertTrue(cards.isFinishing());
        // The next visit opens at card 3, where the previous one was left.
        assertEquals("3", cardNo(openFromHome(index)));
    }

    // paging forward stops at a lock card after the last open card, the ad adds the unlock count
    @Test
    public void theLockCardAfterTheLastOpenCardUnlocksMoreByAdThenAsksForVip() {
        IndexActivity index = startApp();
        CommonGreenCardActivity cards = openFromHome(index);
        // Four items for a guest: cards 1 to 3 and one lock card.
        assertEquals(4, cardCount(cards));
        swipe(cards, 3);
        assertEquals("ad", cardNo(cards));
        // The lock card shows that the ad unlocks 2 more of the 12 cards.
        assertEquals("2", text(card(cards), R.id.tv_ad_unlock_cnt));
        assertEquals("12", text(card(cards), R.id.tv_total_cnt));
        assertEquals(4, cardCount(cards));

        click(card(cards).findViewById(R.id.tv_see_ad));
        settle();
        // One ad action is reported; the pager grows from 4 to 6 items, five open cards and the
        // VIP card, and position 3 now holds card 4.
        assertEquals(Arrays.asList("jiesuo_wck_card_0"), mServer.getAdActions());
        assertEquals(6, cardCount(cards));
        assertEquals("4", cardNo(cards));
        swipe(cards, 5);
        assertEquals("vip", cardNo(cards));

        // the server keeps the count: a new visit holds the five open cards and the VIP card
        click(cards, R.id.iv_back);
        cards = openFromHome(index);
        assertEquals(6, cardCount(cards));
        swipe(cards, 5);
        click(card(cards).findViewById(R.id.tv_czvip));
        Intent czVip = assertOpensCzVip(cards);
        // becomeVip pays through the test server while the purchase screen is pending, then
        // payWith hands back paysuccess; the pager reloads to 10 items and position 5 becomes card
        // 6.
        becomeVip(index);
        payWith(cards, czVip);
        assertEquals(10, cardCount(cards));
        swipe(cards, 5);
        assertEquals("6", cardNo(cards));
    }

    // rule: paging back and forward around the card the user left off at
    @Test
    public void aVipUserResumingMidwayGetsThePagesBeforeAndAfter() {
        IndexActivity index = startApp();
        becomeVip(index);
        CommonGreenCardActivity cards = openFromHome(index);
        swipe(cards, 4);
        // The swipe to position 4 lets the next page load first, so position 7 exists for the
        // second swipe.
        swipe(cards, 7);
        assertEquals("8", cardNo(cards));
        click(cards, R.id.iv_back);

        cards = openFromHome(index);
        assertEquals("8", cardNo(cards));
        // Resuming at card 8 loads the cards before and after it, so all 12 are present and both
        // ends can be reached.
        assertEquals(12, cardCount(cards));
        swipe(cards, 0);
        assertEquals("1", cardNo(cards));
        swipe(cards, 11);
        assertEquals("12", cardNo(cards));
    }

    @Test
    public void jumpsToAnOpenCardNumberButNotToALockedOne() {
        IndexActivity index = startApp();
        CommonGreenCardActivity cards = openFromHome(index);
        click(cards, R.id.ll_show_cardxh_list);
        View picker = cards.findViewById(R.id.fl_float);
        RecyclerView numbers = picker.findViewById(R.id.recyclerview);
        assertEquals(12, numbers.getAdapter().getItemCount());

        // Number 5 lies beyond a guest's three open cards, so the pick is ignored: the picker
        // stays open and the pager stays on card 1.
        click(numbers.findViewHolderForAdapterPosition(4).itemView);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals("1", cardNo(cards));

        // Number 3 is open: the picker closes and the pager jumps to it.
        click(numbers.findViewHolderForAdapterPosition(2).itemView);
        settle();
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals("3", cardNo(cards));
    }

    // a card not loaded is picked while a page load is in flight (the pick is ignored
    // and can be made again), or when no page comes (the pager drops the emptied cards); the picker
    // stays open
    @Test
    public void aPickDuringAPageLoadOrWithoutANetworkLeavesNoStaleCards() {
        IndexActivity index = startApp();
        becomeVip(index);
        CommonGreenCardActivity cards = openFromHome(index);
        // A VIP's first visit holds five cards; more load only when the pager nears its end.
        assertEquals(5, cardCount(cards));
        click(cards, R.id.ll_show_cardxh_list);
        View picker = cards.findViewById(R.id.fl_float);
        RecyclerView numbers = picker.findViewById(R.id.recyclerview);
        // the pager nears its last card and asks for 6..10; 12 is picked before that reply is handled
        pager(cards).scrollBy(pager(cards).getWidth() * 2, 0);
        // performClick without settling picks 12 while the request for 6 to 10 is still pending.
        numbers.findViewHolderForAdapterPosition(11).itemView.performClick();
        settle();
        // After settling only the 6 to 10 page has arrived: 10 items, the pick of 12 was dropped
        // and the picker is still open; picking 12 again then loads it and closes the picker.
        assertEquals(10, cardCount(cards));
        assertEquals(View.VISIBLE, picker.getVisibility());
        click(numbers.findViewHolderForAdapterPosition(11).itemView);
        settle();
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals("12", cardNo(cards));

        click(cards, R.id.ll_show_cardxh_list);
        numbers = picker.findViewById(R.id.recyclerview);
        // With the backend property changed to this address, picking card 1 gets no page: the
        // network toast shows and the picker stays open.
        System.setProperty(HttpUtil.BACKEND_PROPERTY, "http://127.0.0.1:1");
        click(numbers.findViewHolderForAdapterPosition(0).itemView);
        settle();
        assertEquals("请检查当前网络", lastToast());
        assertEquals(View.VISIBLE, picker.getVisibility());
        // A short wait lets the pager drop the cards it had emptied, leaving it with no children.
        later(100);
        assertEquals(0, pager(cards).getChildCount());
    }

    // error path: no page (no network) gives a toast, and the picker does not open without counts
    @Test
    public void withoutANetworkNoCardsAndNoPicker() {
        IndexActivity index = startApp();
        // The property is set before opening, so even the first page request fails.
        System.setProperty(HttpUtil.BACKEND_PROPERTY, "http://127.0.0.1:1");
        CommonGreenCardActivity cards = openFromHome(index);
        assertEquals("请检查当前网络", lastToast());
        assertEquals(0, cardCount(cards));
        click(cards, R.id.ll_show_cardxh_list);
        // Without card counts the picker button leaves the picker hidden.
        assertEquals(View.GONE, cards.findViewById(R.id.fl_float).getVisibility());
    }

    @Test
    public void aFavouriteCardIsCountedOnTheMineTab() {
        IndexActivity index = startApp();
        CommonGreenCardActivity cards = openFromHome(index);
        // Favouriting the first card stores tid 2201, and Mine shows a count of 1 when its tab is
        // shown.
        click(card(cards).findViewById(R.id.ll_sc));
        settle();
        assertEquals(1, DbService.getInstance().queryCollectTmCnt(cards));
        assertEquals("2201", DbService.getInstance().queryAllCollectTm(cards).get(0).getTid());
        click(cards, R.id.iv_back);

        click(index, R.id.tv_tab_mine);
        settle();
        assertEquals("1", text(tab(index, IndexActivity.MENU_MINE), R.id.tv_collection_cnt));
    }

    // a full store (20 by default) shows its float: VIP opens the purchase, the ad adds 10
    @Test
    public void aFullStoreShowsItsFloatWithVipAndAnAdForTenMore() {
        IndexActivity index = startApp();
        // Twenty direct inserts fill the default store, so the next favourite is refused and the
        // full float appears.
        for (int i = 0; i < 20; i++) {
            TiMuBean saved = new TiMuBean();
            saved.setTid("t" + i);
            saved.setTmtype("tk");
            saved.setAnswer("a");
            DbService.getInstance().insertCollectTm(index, saved);
        }
        CommonGreenCardActivity cards = openFromHome(index);
        View root = cards.getWindow().getDecorView();
        click(card(cards).findViewById(R.id.ll_sc));
        settle();
        View full = root.findViewById(R.id.fl_root);
        assertNotNull(findByText(full, "收藏夹已满"));
        // The VIP button closes the float and opens the purchase screen for request 1.
        click(full.findViewById(R.id.ll_czvip));
        assertNull(findByText(root, "收藏夹已满"));
        assertOpensCzVip(cards);

        click(card(cards).findViewById(R.id.ll_sc));
        settle();
        // The ad raises the user's limit to 30 but does not save the card that brought up the
        // float; only a further tap stores 2201.
        click(root.findViewById(R.id.fl_root).findViewById(R.id.fl_add_collection));
        assertEquals("已增加10条收藏容量!", lastToast());
        assertEquals(30, SharedPreferencesUtil.getInstance(cards).getMaxCollectionVolumeByUser());
        waitUntil("ad reported", () -> mServer.getAdActions().contains("add_collection"));
        assertFalse(DbService.getInstance().hasCollectTm(cards, "2201"));

        click(card(cards).findViewById(R.id.ll_sc));
        settle();
        assertTrue(DbService.getInstance().hasCollectTm(cards, "2201"));
    }
}
