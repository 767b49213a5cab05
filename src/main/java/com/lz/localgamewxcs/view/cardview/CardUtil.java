/*
 * Static helpers for cards. One tells whether a layout id belongs to the fixed set of unlock-card
 * layouts, which CardView uses to report unlock pages and to stop loading further pages. The other
 * copies a card's question fields into a new TiMuBean.
 */
package com.lz.localgamewxcs.view.cardview;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.TiMuBean;

public class CardUtil {

    /**
     * 是否解锁卡片
     */
    public static boolean isUnlockCard(int mResLayout) {
        // A plain equality chain over 22 fixed layout ids. Any other id returns false, including 0
        // for a bean whose layout was never set, so adding an unlock layout means adding it here.
        return mResLayout == R.layout.item_wck_card_vip1 || mResLayout == R.layout.item_wck_card_ad1 ||
                mResLayout == R.layout.item_wck_card_vip2 || mResLayout == R.layout.item_wck_card_ad2 ||
                mResLayout == R.layout.item_wck_card_vip3 || mResLayout == R.layout.item_wck_card_ad3 ||
                mResLayout == R.layout.item_wck_card_vip4 || mResLayout == R.layout.item_wck_card_ad4 ||
                mResLayout == R.layout.item_wck_card_vip5 || mResLayout == R.layout.item_wck_card_ad5 ||
                mResLayout == R.layout.item_sgyy_card_vip || mResLayout == R.layout.item_sgyy_card_ad ||
                mResLayout == R.layout.item_shz_card_vip || mResLayout == R.layout.item_shz_card_ad ||
                mResLayout == R.layout.item_hlm_card_vip || mResLayout == R.layout.item_hlm_card_ad ||
                mResLayout == R.layout.item_xyj_card_vip || mResLayout == R.layout.item_xyj_card_ad ||
                mResLayout == R.layout.item_common_green_card_vip || mResLayout == R.layout.item_common_green_card_ad ||
                mResLayout == R.layout.item_common_yellow_card_vip || mResLayout == R.layout.item_common_yellow_card_ad
                ;
    }

    /**
     * A null card gives null; otherwise the copy carries tid, tmtype, timu, answer and the four
     * options, with null fields copied as null, while showAnswer, cardxh and the layout id are not
     * copied.
     */
    public static TiMuBean chageCardToTiMuBean(CardInfoBean card) {
        if (card == null) return null;
        // A new TiMuBean per call, so later edits to the card do not reach an already converted
        // question.
        TiMuBean timu = new TiMuBean();
        timu.setTid(card.getTid());
        timu.setTmtype(card.getTmtype());
        timu.setTimu(card.getTimu());
        timu.setAnswer(card.getAnswer());
        timu.setOptiona(card.getOptiona());
        timu.setOptionb(card.getOptionb());
        timu.setOptionc(card.getOptionc());
        timu.setOptiond(card.getOptiond());
        return timu;
    }

}
