/*
 * Drives the yellow knowledge-card screen from the library tab of the running app. The test
 * unlocks the prose row through the ad float, opens the cards, and pages them with both the arrow
 * buttons and swipes. It checks the arrow images and the card number after each move, then reopens
 * the same row to check that the reading position was kept.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lz.localgamewxcs.R;

import org.junit.Test;

/**
 * Knowledge cards on the yellow skin: a library row whose class has skinmode "1" (散文文学, classid 23,
 * behind an ad lock) opens the yellow knowledge cards.
 */
public class CommonYellowCardActivityTest extends CardTestBase {

    /**
     * Returns the resource id the arrow's drawable was created from, through Robolectric's
     * drawable shadow, so the on and off arrow states can be compared with mipmap ids.
     */
    private static int arrow(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * After the arrow click, one second of clock time passes and the queue is settled, so the page
     * change is finished before the card number is read.
     */
    private void arrowTo(Activity activity, int id) {
        click(activity, id);
        later(1000);
        settle();
    }

    @Test
    public void aLibraryRowOpensTheYellowCardsWhichPageByArrowsAndResume() {
        IndexActivity index = startApp();
        click(index, R.id.tv_tab_zsk);
        settle();
        View zsk = tab(index, IndexActivity.MENU_ZSK);
        click(zsk.findViewById(R.id.btn_ticai));
        RecyclerView list = zsk.findViewById(R.id.recyclerview);
        // The row must be scrolled into place and laid out first, because
        // findViewHolderForAdapterPosition returns null for a position that has no bound holder.
        list.scrollToPosition(2);
        later(0);
        View prose = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("散文文学", text(prose, R.id.tv_class_name));
        // The lock overlay opens the unlock float in IndexActivity's float frame, and fl_jiesuo
        // unlocks the row there; only after that does fl_study open the cards.
        click(prose.findViewById(R.id.fl_lock_fuceng));
        click(index.getmFrameFloat().findViewById(R.id.fl_jiesuo));
        click(prose.findViewById(R.id.fl_study));
        CommonYellowCardActivity cards = next(CommonYellowCardActivity.class);
        settle();
        assertEquals("23", cards.getIntent().getStringExtra("classid"));

        // texts joins the card's visible strings with "|": card 1 of 6, the bookmark label, the
        // question, and one "?" per hidden answer character, which 查看答案 then replaces.
        assertTrue(texts(card(cards)).startsWith("1|/ 6|收藏|《岳阳楼记》的作者是北宋的____。|?|?|?|"));
        assertEquals(R.mipmap.cardyellow_btn_leftoff, arrow(cards, R.id.iv_last_card));
        click(card(cards).findViewById(R.id.tv_see_answer));
        assertTrue(texts(card(cards)).endsWith("范|仲|淹|"));

        arrowTo(cards, R.id.iv_next_card);
        assertEquals("2", cardNo(cards));
        assertEquals(R.mipmap.cardyellow_btn_lefton, arrow(cards, R.id.iv_last_card));
        arrowTo(cards, R.id.iv_last_card);
        assertEquals("1", cardNo(cards));
        // Three swipes from card 1 land on an ad card, which shows "ad" as its number and turns
        // the next arrow off.
        swipe(cards, 3);
        assertEquals("ad", cardNo(cards));
        assertEquals(R.mipmap.cardyellow_btn_rightoff, arrow(cards, R.id.iv_next_card));
        swipe(cards, 2);
        click(cards, R.id.iv_back);

        // Reopening the same row starts at card 3, not card 1, so the position reached before
        // leaving is restored.
        click(prose.findViewById(R.id.fl_study));
        assertEquals("3", cardNo(next(CommonYellowCardActivity.class)));
    }
}
