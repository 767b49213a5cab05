/*
 * Drives the four novel card screens end to end from IndexActivity, through both the home tab and
 * the library tab. The CardTestBase helpers tab, click, next and settle reach a screen, and card,
 * texts, cardNo and swipe read and move through its cards. Each test starts the app fresh. An
 * ad-locked novel opens only after the float's unlock button, and a VIP-locked one only after a
 * purchase through payWith or becomeVip. The server's recorded ad actions show which unlock was
 * reported.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.localgamewxcs.R;

import org.junit.Test;

import java.util.Arrays;

/**
 * The four novel card screens (三国演义/水浒传 behind ad locks, 红楼梦/西游记 behind VIP
 * locks), fill-in cards only.
 */
public class SdmzCardActivityTest extends CardTestBase {

    @Test
    public void aNovelOpensFromHomeAfterTheAdAndFromTheLibraryHeaderWithFillInCardsOnly() {
        IndexActivity index = startApp();
        click(tab(index, IndexActivity.MENU_INDEX).findViewById(R.id.ll_sggy_card));
        assertNotNull(findByText(index.getmFrameFloat(), "看视频解锁"));
        click(index.getmFrameFloat().findViewById(R.id.fl_jiesuo));
        SgyyCardActivity sgyy = next(SgyyCardActivity.class);
        settle();
        // Exactly one ad action is expected: tapping the card only shows the float, and the unlock
        // tap alone reports sdmz_11.
        assertEquals(Arrays.asList("sdmz_11"), mServer.getAdActions());
        // texts joins every text view of the card with a trailing bar, so the card reads as
        // number, total, favourite label and question, then two placeholders that the see-answer
        // tap turns into 张 and 飞.
        assertTrue(texts(card(sgyy)).startsWith("1|/ 5|收藏|“桃园三结义”的三人是刘备、关羽和____。|?|?|"));
        click(card(sgyy).findViewById(R.id.tv_see_answer));
        assertTrue(texts(card(sgyy)).endsWith("张|飞|"));
        click(sgyy, R.id.iv_back);

        // 水浒传's bank holds a choice question as card 2: the novel screen leaves it out
        click(index, R.id.tv_tab_zsk);
        settle();
        RecyclerView list = tab(index, IndexActivity.MENU_ZSK).findViewById(R.id.recyclerview);
        // The library list's first row hosts a nested horizontal list of novels, and position 1 in
        // it is 水浒传.
        RecyclerView header = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerview);
        View shz = header.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("水浒传", text(shz, R.id.tv_class_name));
        click(shz.findViewById(R.id.fl_lock_fuceng));
        click(index.getmFrameFloat().findViewById(R.id.fl_jiesuo));
        assertEquals(View.GONE, shz.findViewById(R.id.fl_lock_fuceng).getVisibility());
        click(shz.findViewById(R.id.fl_study));
        ShzCardActivity cards = next(ShzCardActivity.class);
        settle();
        assertEquals("1", cardNo(cards));
        assertEquals("/ 6", text(card(cards), R.id.tv_total_cnt));
        // The total still says 6, but only 3 cards exist: 1 and 3 as fill-in cards, with the
        // choice question at 2 left out, plus the ad card. So swiping 1 shows card 3 and swiping 2
        // shows the ad card.
        assertEquals(3, cardCount(cards));
        swipe(cards, 1);
        assertEquals("3", cardNo(cards));
        assertEquals(View.VISIBLE, card(cards).findViewById(R.id.ll_answer_container).getVisibility());
        swipe(cards, 2);
        assertEquals("ad", cardNo(cards));
    }

    @Test
    public void aVipNovelAsksForVipAndOpensAfterThePurchase() {
        IndexActivity index = startApp();
        click(tab(index, IndexActivity.MENU_INDEX).findViewById(R.id.ll_hlm_card));
        assertNotNull(findByText(index.getmFrameFloat(), "会员专享"));
        click(index.getmFrameFloat().findViewById(R.id.ll_czvip));
        // assertOpensCzVip returns the intent for the VIP screen and payWith completes the
        // purchase on it; the float then hides and the novel opens with no further tap.
        Intent czVip = assertOpensCzVip(index);
        payWith(index, czVip);
        assertEquals(View.GONE, index.getmFrameFloat().getVisibility());
        HlmCardActivity hlm = next(HlmCardActivity.class);
        settle();
        assertTrue(texts(card(hlm)).startsWith("1|/ 5|收藏|《红楼梦》的作者是清代的____。|?|?|?|"));
    }

    @Test
    public void aVipUserOpensAVipNovelAtOnceWithAllItsCards() {
        IndexActivity index = startApp();
        becomeVip(index);
        click(tab(index, IndexActivity.MENU_INDEX).findViewById(R.id.ll_xyj_card));
        XyjCardActivity xyj = next(XyjCardActivity.class);
        settle();
        assertEquals(View.GONE, index.getmFrameFloat().getVisibility());
        // A VIP user gets all 5 cards with no lock card, so swiping 4 from card 1 reaches card 5.
        assertEquals(5, cardCount(xyj));
        swipe(xyj, 4);
        assertEquals("5", cardNo(xyj));
    }
}
