/*
 * Exercises the literary-card screens reached from the literary tab's class list and from the home
 * featured card. openClass gives every test the same way in: it scrolls the class list to a
 * position, taps that row and returns the started card screen. The tests then read cards with
 * CardTestBase helpers, swipe between them, check the lock and VIP cards that follow the open
 * ones, and use the title picker. Progress is kept between visits, so reopening a class resumes at
 * the last card viewed.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.localgamewxcs.R;

import org.junit.Test;

import java.util.Arrays;

/**
 * Literary cards of types 1-5 (WckCardType1-5Activity), opened from the literary-card
 * tab or the home featured card; a guest has 3 of each class's 6 cards open, ads open up to 5.
 */
public class WckCardActivityTest extends CardTestBase {

    private <T extends Activity> T openClass(IndexActivity index, int position, Class<T> screen) {
        RecyclerView classes = tab(index, IndexActivity.MENU_WCK).findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list is scrolled first and later(0) gives it a turn to lay the row out.
        classes.scrollToPosition(position);
        later(0);
        click(classes.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fl_content));
        T cards = next(screen);
        settle();
        return cards;
    }

    @Test
    public void theTabOpensEachCardTypeAndACardTypeResumesAtTheLastCard() {
        IndexActivity index = startApp();
        click(index, R.id.tv_tab_wck);
        settle();
        assertEquals("唐宋名家", text(tab(index, IndexActivity.MENU_WCK), R.id.tv_class_name));

        WckCardType1Activity type1 = openClass(index, 0, WckCardType1Activity.class);
        assertEquals("1|/ 6|李白|字太白，号青莲居士，唐代浪漫主义诗人，被誉为“诗仙”。|代表作品|《静夜思》|《将进酒》|《蜀道难》|简介|李白的诗想象奇特，语言明快，与杜甫并称“李杜”。|",
                texts(card(type1)));
        // Swiping 2 from card 1 lands on card 3, the last of the guest's 3 open cards.
        swipe(type1, 2);
        assertEquals("孟浩然", text(card(type1), R.id.tv_title));
        click(type1, R.id.iv_back);

        assertEquals("山水田园诗派", text(card(openClass(index, 1, WckCardType2Activity.class)), R.id.tv_title));
        assertEquals("四书", text(card(openClass(index, 2, WckCardType3Activity.class)), R.id.tv_title));
        assertEquals("鲁迅", text(card(openClass(index, 3, WckCardType4Activity.class)), R.id.tv_title));
        View novel = card(openClass(index, 4, WckCardType5Activity.class));
        assertEquals("三国演义", text(novel, R.id.tv_title));
        assertEquals("七分实事，三分虚构。", text(novel, R.id.tv_td));

        // Reopening class 0 resumes at card 3, where the earlier swipe left it.
        assertEquals("3", cardNo(openClass(index, 0, WckCardType1Activity.class)));
    }

    // a lock card after the last open card; the ad unlocks the literary class (mtype wck)
    @Test
    public void theLockCardUnlocksTwoMoreLiteraryCardsByAd() {
        IndexActivity index = startApp();
        click(index, R.id.tv_tab_wck);
        settle();
        WckCardType3Activity cards = openClass(index, 2, WckCardType3Activity.class);
        // The 3 open cards plus the lock card make 4.
        assertEquals(4, cardCount(cards));
        swipe(cards, 3);
        assertEquals("ad", cardNo(cards));
        // The lock card shows 2, the cards one ad opens, which takes the guest from 3 to 5 of the
        // 6.
        assertEquals("2", text(card(cards), R.id.tv_ad_unlock_cnt));

        click(card(cards).findViewById(R.id.tv_see_ad));
        settle();
        assertEquals(Arrays.asList("jiesuo_wck_card_63"), mServer.getAdActions());
        // After the ad, the lock card's position holds the next literary card instead.
        assertEquals("初唐四杰", text(card(cards), R.id.tv_title));
        // With 5 cards open, position 5 is a VIP card rather than another ad lock, and its button
        // leads to the VIP screen.
        swipe(cards, 5);
        assertEquals("vip", cardNo(cards));
        click(card(cards).findViewById(R.id.tv_czvip));
        assertOpensCzVip(cards);
    }

    @Test
    public void jumpsToAnOpenCardByTitleButNotToALockedOne() {
        IndexActivity index = startApp();
        click(index, R.id.tv_tab_wck);
        settle();
        WckCardType1Activity cards = openClass(index, 0, WckCardType1Activity.class);
        click(cards, R.id.ll_show_cardxh_list);
        settle();
        View picker = cards.findViewById(R.id.fl_float);
        RecyclerView titles = picker.findViewById(R.id.recyclerview);
        assertEquals(6, titles.getAdapter().getItemCount());
        // Position 3 is the fourth title, past the 3 open ones, so it carries a lock icon.
        View locked = titles.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("王维", text(locked, R.id.tv_title));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_lock).getVisibility());

        // Tapping a locked title neither closes the picker nor moves off card 1.
        click(locked);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals("1", cardNo(cards));

        View open = titles.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, open.findViewById(R.id.iv_lock).getVisibility());
        click(open);
        settle();
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals("杜甫", text(card(cards), R.id.tv_title));
    }

    @Test
    public void theHomeFeaturedCardOpensAtItsCard() {
        IndexActivity index = startApp();
        View home = tab(index, IndexActivity.MENU_INDEX);
        assertEquals("水浒传", text(home, R.id.tv_wxxzs_title));
        click(home.findViewById(R.id.fl_wxxzs));
        WckCardType5Activity cards = next(WckCardType5Activity.class);
        settle();
        // The featured card opens class 65 at its card 2 rather than at the start, with the
        // classid carried in the intent.
        assertEquals("2", cardNo(cards));
        assertEquals("水浒传", text(card(cards), R.id.tv_title));
        assertTrue(cards.getIntent().getStringExtra("classid").equals("65"));
    }
}
