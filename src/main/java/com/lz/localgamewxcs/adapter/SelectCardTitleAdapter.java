/*
 * Binds card titles into a grid of mColCnt columns and styles each cell by comparing the card's
 * number from getCardxh with the unlocked count and the current number. Cards numbered up to
 * mIntUnLockCnt are unlocked. The one equal to mIntCurrentxh gets the highlight background, a bold
 * 16 dp title and the two side images, while other unlocked cards get the plain style. Cards above
 * the count show the lock icon. When the layout is item_select_card_title_l, a number label is
 * filled in too. Each branch sets every style field, so recycled cells carry no old state.
 */
package com.lz.localgamewxcs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.TextViewCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.CardSelectBean;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.view.FitSizeFrameLayout;
import com.lz.localgamewxcs.view.FitSizeView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class SelectCardTitleAdapter extends CommonAdapter<CardSelectBean>{

    private Context mContext;
    /**
     * Decides which branch convert takes; only item_select_card_title_l has the number label.
     */
    private int mLayoutId;
    /**
     * Number of grid columns; it must not be zero, because convert takes the item count modulo it.
     */
    private int mColCnt;
    /**
     * Cards numbered up to and including this value are unlocked; any higher number is drawn
     * locked.
     */
    private int mIntUnLockCnt;

    /**
     * Number of the card drawn as current; the setter only affects rows bound afterwards, so the
     * list must be refreshed for the change to show.
     */
    private int mIntCurrentxh;

    public void setmIntCurrentxh(int mIntCurrentxh) {
        this.mIntCurrentxh = mIntCurrentxh;
    }

    public SelectCardTitleAdapter(Context context, int layoutId,int colCnt, List<CardSelectBean> datas,int mIntUnLockCnt, int mIntCurrentxh) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mColCnt = colCnt;
        this.mIntUnLockCnt = mIntUnLockCnt;
        this.mIntCurrentxh = mIntCurrentxh;
    }

    @Override
    protected void convert(ViewHolder holder, CardSelectBean item, int position) {
        final FitSizeFrameLayout flContainer = holder.getView(R.id.fl_container);
        final TextView tv_title = holder.getView(R.id.tv_title);
        ImageView ivLock = holder.getView(R.id.iv_lock);
        ImageView iv_kk_l = holder.getView(R.id.iv_kk_l);
        ImageView iv_kk_r = holder.getView(R.id.iv_kk_r);

        // Auto-size is switched off first so the fixed size set below applies straight away; the
        // posted runnable turns auto-size back on.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(tv_title, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        // The title must not be null, because it is URL-decoded directly.
        tv_title.setText(URLDecoder.decode(item.getTitle()));
        // 当前已解锁的卡片标题为16dp，其余为15dp
        final int maxTitleSize = item.getCardxh() <= mIntUnLockCnt && item.getCardxh() == mIntCurrentxh ? 16 : 15;
        tv_title.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the current layout pass and turns on uniform auto-size from 5 dp up
                // to the title's own size (16 dp for the current card, else 15) in 1 dp steps.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv_title,5,maxTitleSize,1, TypedValue.COMPLEX_UNIT_DIP);
            }
        });

        // Both side images are hidden first and shown again only for the current unlocked card, so
        // a recycled cell loses them otherwise.
        iv_kk_l.setVisibility(View.GONE);
        iv_kk_r.setVisibility(View.GONE);

        if (mLayoutId == R.layout.item_select_card_title_l) {
            final TextView tvLevel = holder.getView(R.id.tv_level);
            // Unlocked cards replace this with the number plus a trailing dot, so card 4 shows 4.
            // when unlocked and 4 when locked.
            tvLevel.setText(""+item.getCardxh());
            if (item.getCardxh() <= mIntUnLockCnt) {
                tvLevel.setText(item.getCardxh() + ".");
                if(item.getCardxh()==mIntCurrentxh){
                    flContainer.setBackgroundColor(Color.parseColor("#80957b"));
                    tvLevel.setTextColor(Color.parseColor("#fff9f1"));
                    tvLevel.getPaint().setFakeBoldText(true);

                    tv_title.setTextColor(Color.parseColor("#fff9f1"));
                    tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                    tv_title.getPaint().setFakeBoldText(true);

                    iv_kk_l.setVisibility(View.VISIBLE);
                    iv_kk_r.setVisibility(View.VISIBLE);
                }else{
                    flContainer.setBackgroundColor(Color.parseColor("#fff9f1"));
                    tvLevel.setTextColor(Color.parseColor("#60765f"));
                    tvLevel.getPaint().setFakeBoldText(false);

                    tv_title.setTextColor(Color.parseColor("#60765f"));
                    tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                    tv_title.getPaint().setFakeBoldText(false);
                }
                ivLock.setVisibility(View.GONE);
            } else {
                flContainer.setBackgroundColor(Color.parseColor("#fff9f1"));
                tvLevel.setTextColor(Color.parseColor("#c5c7bb"));
                tvLevel.getPaint().setFakeBoldText(false);

                tv_title.setTextColor(Color.parseColor("#c5c7bb"));
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                tv_title.getPaint().setFakeBoldText(false);

                ivLock.setVisibility(View.VISIBLE);
            }
        }else {
            if (item.getCardxh() <= mIntUnLockCnt) {
                if(item.getCardxh()==mIntCurrentxh){
                    flContainer.setBackgroundColor(Color.parseColor("#80957b"));
                    tv_title.setTextColor(Color.parseColor("#fff9f1"));
                    tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                    tv_title.getPaint().setFakeBoldText(true);

                    iv_kk_l.setVisibility(View.VISIBLE);
                    iv_kk_r.setVisibility(View.VISIBLE);
                }else{
                    flContainer.setBackgroundColor(Color.parseColor("#fff9f1"));
                    tv_title.setTextColor(Color.parseColor("#60765f"));
                    tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                    tv_title.getPaint().setFakeBoldText(false);
                }
                ivLock.setVisibility(View.GONE);
            } else {
                flContainer.setBackgroundColor(Color.parseColor("#fff9f1"));
                tv_title.setTextColor(Color.parseColor("#dbdcb3"));
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                tv_title.getPaint().setFakeBoldText(false);

                ivLock.setVisibility(View.VISIBLE);
            }
        }

        // items in the last row get a larger bottom space
        boolean isLastRow = getDatas().size()%mColCnt>0?position>=(getDatas().size()-getDatas().size()%mColCnt):position>=(getDatas().size()-mColCnt);
        final FitSizeView bottomSpaceV = holder.getView(R.id.bottomSpaceV);
        ViewGroup.LayoutParams layoutParams = bottomSpaceV.getLayoutParams();
        if(isLastRow){
            // The last row gets 60 dp of bottom space and every other row gets 10 dp.
            layoutParams.height = ScreenUtils.dp2px(mContext,60);
        }else{
            layoutParams.height = ScreenUtils.dp2px(mContext,10);
        }
        // The height change takes effect only once the modified params are set on the view again.
        bottomSpaceV.setLayoutParams(layoutParams);
    }




}
