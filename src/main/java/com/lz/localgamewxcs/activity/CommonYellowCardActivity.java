/*
 * Shows a paged deck of question cards for the class id passed in the launching intent. Cards are
 * fetched from the server one page at a time around a card number (cardxh) and merged into
 * mListData, which backs the CardView adapter; only fill-in ("tk") and choice ("xz") cards are
 * kept. When the server reports that the next page is locked, a marker card is appended that
 * offers an ad unlock or a VIP purchase, and either route reloads from the card after the last
 * normal one. The last viewed cardxh is saved in shared preferences per class id and restored on
 * entry. Favourites are toggled through database calls on a thread pool. mBooleanIsGetCardData
 * lets only one page request run at a time.
 */
package com.lz.localgamewxcs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.interfac.IOnSuccess;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.ClickUtil;
import com.lz.localgamewxcs.utils.CollectionUtils;
import com.lz.localgamewxcs.utils.FloatShowUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.JsonUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ThreadPoolUtils;
import com.lz.localgamewxcs.utils.ToastUtils;
import com.lz.localgamewxcs.utils.db.DbService;
import com.lz.localgamewxcs.view.StrokeTextView;
import com.lz.localgamewxcs.view.cardview.CardBean;
import com.lz.localgamewxcs.view.cardview.CardInfoBean;
import com.lz.localgamewxcs.view.cardview.CardInfoListBean;
import com.lz.localgamewxcs.view.cardview.CardUtil;
import com.lz.localgamewxcs.view.cardview.CardView;
import com.lz.localgamewxcs.view.cardview.OnItemStatusChange;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 通用的闪卡页
 */
public class CommonYellowCardActivity extends BaseActivity {

    /**
     * Paged card view whose adapter is bound in initView to mListData and the three item layouts;
     * its callbacks drive page loading and the arrow icons.
     */
    private CardView mCardView;
    /**
     * Backing list shared with the adapter. Normal cards are kept in cardxh order, and unlock
     * marker cards are appended at its end; every change is followed by notifyDataSetChanged.
     */
    private List<CardBean> mListData;

    /**
     * True while a page request is in flight. getCardData returns at once while it is set; the
     * success callback clears it after handling the reply, and the failure callback clears it as
     * well.
     */
    private boolean mBooleanIsGetCardData;
    /**
     * Class id read from the "classid" intent extra. It is sent with every request, forms part of
     * the preference key and picks the header image set in setCardData.
     */
    private String mStringClassId;
    //加载到的当前已解锁数目
    private int mIntUnlockCnt;
    //提升闪卡当前见到的下标
    private int mIntRecycCurrentIndex;

    /**
     * One shared listener for the back button, the arrows and the card-number list;
     * CustClickListener hands each click to onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * Host for the card-number selection dialog; it is hidden and emptied whenever a selection
     * ends.
     */
    private FrameLayout mFloat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_yellow_card);
        // All setup is in initView, which also starts the first page load.
        initView();
    }

    private void initView() {
        // 隐藏虚拟按键，并且全屏
        ScreenUtils.hideSystemUI(this);

        //系统状态栏appbar
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // An absent or empty extra gives an empty id, which stops getCardData from sending any
        // request.
        mStringClassId = getIntent().getStringExtra("classid");
        if (TextUtils.isEmpty(mStringClassId)) {
            // finish() does not return here, so the rest of initView still runs; only the network
            // load is skipped, by the empty-id guard in getCardData.
            finish();
        }

        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(mClickListener);

        //选择闪卡弹窗
        mFloat = findViewById(R.id.fl_float);
        //闪卡序号列表
        LinearLayout readyShowQuestionCardxh = findViewById(R.id.ll_show_cardxh_list);
        // Tapping the card-number strip opens the selection dialog, handled in onPageViewClick.
        readyShowQuestionCardxh.setOnClickListener(mClickListener);

        mImageLast = findViewById(R.id.iv_last_card);
        mImageNext = findViewById(R.id.iv_next_card);

        // Both arrows go through the shared listener, which calls lastPage and nextPage on the
        // card view.
        mImageLast.setOnClickListener(mClickListener);
        mImageNext.setOnClickListener(mClickListener);

        //缓存的闪卡标记位置key
        mStringCardXhKey = "key_cardxh_zsk_" + mStringClassId;

        mCardView = findViewById(R.id.card_view);
        mListData = new ArrayList<>();
        // Index into this array is not used; each CardBean carries its own resLayout, which must
        // be one of these three for onCardItemConvert to bind it.
        int[] layouts = new int[]{R.layout.item_common_yellow_card, R.layout.item_common_yellow_card_ad, R.layout.item_common_yellow_card_vip};
        // The adapter holds mListData itself, so rows change only after the list is changed and
        // notifyDataSetChanged is called.
        mCardView.setAdapter(layouts, mListData, new OnItemStatusChange() {

            // Routes each row to its binder by layout; all three binders cast the bean to
            // CardInfoBean, as every item added in getCardData is one.
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean data, int mPosition) {
                int resLayout = data.getResLayout();
                if (resLayout == R.layout.item_common_yellow_card) {
                    setCardData(holder, (CardInfoBean) data, mPosition);
                } else if (resLayout == R.layout.item_common_yellow_card_ad) {
                    setAdCardData(holder, (CardInfoBean) data, mPosition);
                } else if (resLayout == R.layout.item_common_yellow_card_vip) {
                    setVipCardData(holder, (CardInfoBean) data, mPosition);
                }
            }

            @Override
            public void onItemPositionChanged(int mPosition, boolean isUnlockPage) {
                // The index is kept in mIntRecycCurrentIndex so a prepend in getCardData can
                // scroll back to the same card.
                super.onItemPositionChanged(mPosition, isUnlockPage);
                mIntRecycCurrentIndex = mPosition;
                // The position is saved only for a normal card, not for an unlock card. What is
                // saved is the card's cardxh, not the list index, so it still applies after the
                // list is rebuilt.
                if (!isUnlockPage && mListData != null && mListData.size() > mPosition) {
                    CardBean cardBean = mListData.get(mPosition);
                    //把选择的闪卡缓存起来
                    SharedPreferencesUtil.getInstance(CommonYellowCardActivity.this).setCardXh(mStringCardXhKey, Integer.parseInt(cardBean.getCardxh()));
                }

                // Arrow icons show the ends of the loaded list: with five cards, position 0 turns
                // the left arrow off and position 4 turns the right arrow off; positions in
                // between show both as on.
                if (mPosition == 0) {
                    mImageLast.setImageResource(R.mipmap.cardyellow_btn_leftoff);
                } else {
                    mImageLast.setImageResource(R.mipmap.cardyellow_btn_lefton);
                }
                if (mListData != null && mListData.size() > 0 && mPosition == mListData.size() - 1) {
                    mImageNext.setImageResource(R.mipmap.cardyellow_btn_rightoff);
                } else {
                    mImageNext.setImageResource(R.mipmap.cardyellow_btn_righton);
                }
            }

            // Called by the card view when paging before the first card; bottomPull false makes
            // getCardData prepend the reply.
            @Override
            public void onLoadLastPage(int cardxh) {
                super.onLoadLastPage(cardxh);
                getCardData(cardxh, false, null);
            }

            // Called when paging past the last card; bottomPull true removes a trailing unlock
            // card and appends the reply.
            @Override
            public void onLoadNextPage(int cardxh) {
                super.onLoadNextPage(cardxh);
                getCardData(cardxh, true, null);
            }
        });

        // Restores the card number saved for this class id, so reopening the screen resumes where
        // the user left off.
        int cardxh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);
        // The first load starts at the saved number, and its success callback scrolls to that card
        // once it is in the list.
        getCardData(cardxh, true, new IOnSuccess() {
            @Override
            public void onSuccess() {
                int index = -1;
                for (int i = 0; i < mListData.size(); i++) {
                    CardBean cardBean = mListData.get(i);
                    String cardxhStr = cardBean.getCardxh();
                    // The match is by string, since cardxh is kept as text: saved 12 matches a
                    // card whose cardxh is "12". If no card matches, the view stays at index 0.
                    if (("" + cardxh).equals(cardxhStr)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    mCardView.scrollToPosition(index);
                }
            }
        });
    }

    /**
     * Binds a normal question card: number and total, header image, favourite toggle, and then the
     * fill-in grid or the choice column, with a reveal button that persists through
     * data.setShowAnswer.
     */
    private void setCardData(ViewHolder holder, CardInfoBean data, int mPosition) {
        //cardxh
        TextView cardxh = holder.getView(R.id.tv_cardxh);
        String cardxhStr = data.getCardxh();
        if (TextUtils.isEmpty(cardxhStr)) {
            cardxhStr = "";
        } else {
            // Card fields arrive URL-encoded and are decoded before display; empty or null values
            // become "".
            cardxhStr = URLDecoder.decode(cardxhStr);
        }
        cardxh.setText(cardxhStr);

        //总数量
        TextView totalcnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = data.getTotal_cnt();
        if (TextUtils.isEmpty(total_cnt)) {
            total_cnt = "";
        } else {
            total_cnt = URLDecoder.decode(total_cnt);
        }
        // The total follows the card number, so card 3 of 40 reads "3" and "/ 40".
        totalcnt.setText("/ " + total_cnt);

        //timu题目
        TextView tm = holder.getView(R.id.tv_tm);
        String timu = data.getTimu();
        if (TextUtils.isEmpty(timu)) {
            timu = "";
        } else {
            timu = URLDecoder.decode(timu);
        }
        tm.setText(timu);

        //符草上角图片
        RoundedImageView topbg = holder.getView(R.id.iv_top_bg);
        // The header image is resized each time a row is bound, because rows are reused across
        // card types.
        LayoutParamsUtil.setFrameLayoutParams(topbg, getSize(180), getSize(140), null);
        topbg.setCornerRadius(0, getSize(10), 0, 0);

        // Class "4" uses its own header set; all other classes share another. The image cycles
        // every five cards: cardxh 7 gives 7 % 5 = 2 and image 2, and cardxh 10 gives 0, which
        // falls to image 5. An empty number clears the image.
        if ("4".equals(mStringClassId)) {
            if (!TextUtils.isEmpty(cardxhStr)) {
                // The decoded cardxh is parsed as an int here, so the number must be numeric text.
                int mod = Integer.parseInt(cardxhStr) % 5;
                if (mod == 1) {
                    topbg.setImageResource(R.mipmap.cardyellow_abordbg_1);
                } else if (mod == 2) {
                    topbg.setImageResource(R.mipmap.cardyellow_abordbg_2);
                } else if (mod == 3) {
                    topbg.setImageResource(R.mipmap.cardyellow_abordbg_3);
                } else if (mod == 4) {
                    topbg.setImageResource(R.mipmap.cardyellow_abordbg_4);
                } else {
                    topbg.setImageResource(R.mipmap.cardyellow_abordbg_5);
                }
            } else {
                topbg.setImageDrawable(null);
            }
        } else {
            if (!TextUtils.isEmpty(cardxhStr)) {
                int mod = Integer.parseInt(cardxhStr) % 5;
                if (mod == 1) {
                    topbg.setImageResource(R.mipmap.cardyellow_rbg_1);
                } else if (mod == 2) {
                    topbg.setImageResource(R.mipmap.cardyellow_rbg_2);
                } else if (mod == 3) {
                    topbg.setImageResource(R.mipmap.cardyellow_rbg_3);
                } else if (mod == 4) {
                    topbg.setImageResource(R.mipmap.cardyellow_rbg_4);
                } else {
                    topbg.setImageResource(R.mipmap.cardyellow_rbg_5);
                }
            } else {
                topbg.setImageDrawable(null);
            }
        }

        //查看答案
        TextView seeAnswerTv = holder.getView(R.id.tv_see_answer);
        //是否显示过这道题的答案
        boolean showAnswer = data.isShowAnswer();
        //题目id
        String tid = data.getTid();
        //收藏
        LinearLayout ll_sc = holder.getView(R.id.ll_sc);
        ImageView iv_sc = holder.getView(R.id.iv_sc);
        // The collection state is read from the database off the main thread. The icon and the
        // click listener are set back on the UI thread once the result is known.
        // The row is tagged with its card: a lookup that ends after the row was rebound to
        // another card sets neither icon nor click handler.
        ll_sc.setTag(data);
        ThreadPoolUtils.execute(new Runnable() {
            // Favourite state for this bound card. The click handler reads it and updates it after
            // each add or remove succeeds, so the next tap does the opposite action without asking
            // the database again.
            private boolean gsHasCollection;

            @Override
            public void run() {
                // Database lookup by question id, run on the pool thread to keep it off the UI
                // thread.
                gsHasCollection = DbService.getInstance().hasCollectTm(CommonYellowCardActivity.this, tid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ll_sc.getTag() != data) return;
                        iv_sc.setImageResource(gsHasCollection ? R.mipmap.cardyellow_btn_scon : R.mipmap.cardyellow_btn_scoff);
                        // The click handler is only attached after the lookup, so until then a tap
                        // on the favourite row does nothing for this binding.
                        ll_sc.setOnClickListener(new CustClickListener() {
                            @Override
                            protected void onViewClick(View view) {
                                // Add and remove also touch the database, so they run on the pool,
                                // and only the icon change is posted back to the UI thread.
                                ThreadPoolUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (gsHasCollection) {
                                            // The state flag changes only when the removal reports
                                            // success; on failure the icon and the flag stay as
                                            // they were.
                                            boolean removeCollect = CollectionUtils.getInstance().removeCollect(CommonYellowCardActivity.this, tid);
                                            if (removeCollect) {
                                                gsHasCollection = false;
                                            }
                                            if (removeCollect && iv_sc != null) {
                                                //取消收藏
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        iv_sc.setImageResource(R.mipmap.cardyellow_btn_scoff);
                                                    }
                                                });
                                            }
                                        } else {

                                            // The card is converted to a question bean before it
                                            // is stored. A failed add leaves the state unchanged
                                            // and clears any stored post-purchase runnable, so a
                                            // later payment result runs nothing.
                                            boolean addCollect = CollectionUtils.getInstance().addCollect(CommonYellowCardActivity.this, CardUtil.chageCardToTiMuBean(data));
                                            if (addCollect) {
                                                gsHasCollection = true;
                                            } else {
                                                setmRunnableAfterBuyVip(null);
                                            }
                                            if (addCollect && iv_sc != null) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        iv_sc.setImageResource(R.mipmap.cardyellow_btn_scon);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });

        // The fill-in and choice containers share one row layout; each branch shows one of them
        // and hides the other.
        LinearLayout tkt = holder.getView(R.id.ll_tkt_content);
        LinearLayout tktAnswer = holder.getView(R.id.ll_tkt_answer_container);
        LinearLayout xzt = holder.getView(R.id.ll_xzt_content);

        if ("tk".equals(data.getTmtype())) {
            //填空题目
            tkt.setVisibility(View.VISIBLE);
            xzt.setVisibility(View.GONE);

            //选择题
            TextView answer = holder.getView(R.id.tv_xzt_answer);
            // The choice answer view sits in the shared layout, so it is hidden here in case the
            // row last showed a choice card.
            answer.setVisibility(View.INVISIBLE);

            String answerStr = data.getAnswer();
            // With an empty answer the grid is not built at all, so cells left over from an
            // earlier binding stay as they were.
            if (!TextUtils.isEmpty(answerStr)) {
                //填空题,正常情况下不该为空
                Runnable xuanRanRunable = new Runnable() {
                    @Override
                    public void run() {
                        //总共有多少方格
                        int childCount = tktAnswer.getChildCount();
                        //先重置,其它没用的不显示
                        for (int i = 0; i < childCount; i++) {
                            View view = tktAnswer.getChildAt(i);
                            view.setVisibility(View.GONE);
                        }

                        char[] answerArray = URLDecoder.decode(answerStr).toCharArray();
                        for (int i = 0; i < answerArray.length; i++) {

                            StrokeTextView childAt;
                            if (i < childCount) {
                                childAt = (StrokeTextView) tktAnswer.getChildAt(i);
                            } else {
                                // addView without params gives the child LinearLayout default
                                // layout params, which the cast below relies on.
                                childAt = new StrokeTextView(CommonYellowCardActivity.this);
                                tktAnswer.addView(childAt);
                            }

                            childAt.setVisibility(View.VISIBLE);

                            //边场,方格宽高
                            int bian = ScreenUtils.getFitScreenSizeDp2Px(CommonYellowCardActivity.this, 31);
                            int jiange = ScreenUtils.getFitScreenSizeDp2Px(CommonYellowCardActivity.this, 4);
                            int fangge = ScreenUtils.getFitScreenSizeDp2Px(CommonYellowCardActivity.this, 50);

                            // Width a row of full-size cells needs: cells, two side margins and
                            // the gaps between cells. Using the base values, four characters need
                            // 4*50 + 2*31 + 3*4 = 274; the sizes are recomputed on each pass, with
                            // the same result every time.
                            int needWidth = answerArray.length * fangge + bian * 2 + (answerArray.length - 1) * jiange;

                            int leftMargin;
                            // Too wide: the margins are fixed and the cells shrink. With a 300
                            // width and six characters, 6*50 + 62 + 20 = 382 > 300, so the space
                            // left is 300 - 62 = 238, minus 20 for gaps gives 218, which gives
                            // cells 218 / 6 = 36.
                            if (needWidth > mIntCardWidth) {
                                //重新分配
                                leftMargin = bian;
                                int leftWidth = mIntCardWidth - leftMargin * 2;
                                fangge = leftWidth - (answerArray.length - 1) * jiange;
                                fangge = (int) (fangge * 1.0f / answerArray.length);
                            } else {
                                //根据宽度,格子尺寸和间隔,动态调整左右边距
                                leftMargin = (int) (1.0f * (mIntCardWidth - answerArray.length * fangge - (answerArray.length - 1) * jiange) / 2.0f);
                            }

                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                            params.height = fangge;
                            params.width = fangge;
                            // Only the first cell carries the computed margin, which centres the
                            // row; each later cell is spaced by the gap.
                            if (i == 0) {
                                params.leftMargin = leftMargin;
                            } else {
                                params.leftMargin = jiange;
                            }
                            childAt.setLayoutParams(params);

                            childAt.setBackgroundResource(R.mipmap.card_tx_fontbg);
                            // Text size is kept at 27/50 of the cell edge: a 50 cell gets 27, and
                            // a 36 cell gets about 19.4.
                            childAt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27 * 1.0f / 50 * fangge);
                            childAt.setOutlineTextViewColor("#d8bdaa");
                            childAt.setOutlineTextViewGravity(Gravity.CENTER);
                            childAt.setGravity(Gravity.CENTER);
                            // Each cell starts as a muted "?" until the answer is revealed.
                            childAt.setText("?");
                            childAt.setTextColor(Color.parseColor("#d8bdaa"));
                        }

                        // Writes each answer character into its cell in the darker colour, hides
                        // the reveal button and marks the bean as revealed so later bindings show
                        // it at once.
                        Runnable showAnswerRunnable = new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < answerArray.length; i++) {
                                    if (i < tktAnswer.getChildCount()) {
                                        StrokeTextView childAt = (StrokeTextView) tktAnswer.getChildAt(i);
                                        childAt.setTextColor(Color.parseColor("#ac7141"));
                                        childAt.setText(answerArray[i] + "");
                                    }
                                }
                                seeAnswerTv.setVisibility(View.GONE);
                                data.setShowAnswer(true);
                            }
                        };

                        if (showAnswer) {
                            showAnswerRunnable.run();
                        } else {
                            //查看答案,点击后
                            seeAnswerTv.setVisibility(View.VISIBLE);
                            seeAnswerTv.setOnClickListener(new CustClickListener() {
                                @Override
                                protected void onViewClick(View view) {
                                    showAnswerRunnable.run();
                                }
                            });
                        }
                    }
                };

                // The answer row's width is measured on the first fill-in card. Before layout it
                // is 0, so the build is posted until after layout; the width is then cached in
                // mIntCardWidth for every later card.
                if (mIntCardWidth <= 0) {
                    tktAnswer.post(new Runnable() {
                        @Override
                        public void run() {
                            mIntCardWidth = tktAnswer.getWidth();
                            xuanRanRunable.run();
                        }
                    });
                } else {
                    xuanRanRunable.run();
                }
            }
        } else if ("xz".equals(data.getTmtype())) {
            //选择题目
            tkt.setVisibility(View.GONE);
            xzt.setVisibility(View.VISIBLE);

            String opa = data.getOptiona();
            String opb = data.getOptionb();
            String opc = data.getOptionc();
            TextView optiona = holder.getView(R.id.tv_optiona);
            TextView optionb = holder.getView(R.id.tv_optionb);
            TextView optionc = holder.getView(R.id.tv_optionc);

            View dashline1 = holder.getView(R.id.view_answer_jiange1);
            View dashline2 = holder.getView(R.id.view_answer_jiange2);
            if (TextUtils.isEmpty(opa)) {
                optiona.setVisibility(View.GONE);
            } else {
                optiona.setVisibility(View.VISIBLE);
                // Each option is shown as a vertical column, one character per line: "abc" becomes
                // "a\nb\nc".
                char[] viewArray = URLDecoder.decode(opa).toCharArray();
                String viewStr = "";
                for (int i = 0; i < viewArray.length; i++) {
                    if (i == viewArray.length - 1) {
                        viewStr += viewArray[i];
                    } else {
                        viewStr += viewArray[i] + "\n";
                    }
                }
                optiona.setText(viewStr);
            }
            if (TextUtils.isEmpty(opb)) {
                optionb.setVisibility(View.GONE);
                // Each dashed separator goes with the option after it, so a missing B or C hides
                // its line too.
                dashline1.setVisibility(View.GONE);
            } else {
                optionb.setVisibility(View.VISIBLE);
                dashline1.setVisibility(View.VISIBLE);
                char[] viewArray = URLDecoder.decode(opb).toCharArray();
                String viewStr = "";
                for (int i = 0; i < viewArray.length; i++) {
                    if (i == viewArray.length - 1) {
                        viewStr += viewArray[i];
                    } else {
                        viewStr += viewArray[i] + "\n";
                    }
                }
                optionb.setText(viewStr);
            }
            if (TextUtils.isEmpty(opc)) {
                optionc.setVisibility(View.GONE);
                dashline2.setVisibility(View.GONE);
            } else {
                optionc.setVisibility(View.VISIBLE);
                dashline2.setVisibility(View.VISIBLE);
                char[] viewArray = URLDecoder.decode(opc).toCharArray();
                String viewStr = "";
                for (int i = 0; i < viewArray.length; i++) {
                    if (i == viewArray.length - 1) {
                        viewStr += viewArray[i];
                    } else {
                        viewStr += viewArray[i] + "\n";
                    }
                }
                optionc.setText(viewStr);
            }

            //答案
            String answer = data.getAnswer();
            String answerText = "";
            if ("A".equals(answer) && !TextUtils.isEmpty(data.getOptiona())) {
                answerText = URLDecoder.decode(data.getOptiona());
            } else if ("B".equals(answer) && !TextUtils.isEmpty(data.getOptionb())) {
                answerText = URLDecoder.decode(data.getOptionb());
            } else if ("C".equals(answer) && !TextUtils.isEmpty(data.getOptionc())) {
                answerText = URLDecoder.decode(data.getOptionc());
            }
            TextView answerTv = holder.getView(R.id.tv_xzt_answer);
            answerTv.setText(answerText);
            // INVISIBLE rather than GONE keeps the answer's space, so revealing it does not shift
            // the layout.
            answerTv.setVisibility(View.INVISIBLE);

            Runnable showAnswerRunnable = new Runnable() {
                @Override
                public void run() {
                    answerTv.setVisibility(View.VISIBLE);
                    seeAnswerTv.setVisibility(View.GONE);
                    data.setShowAnswer(true);
                }
            };

            if (showAnswer) {
                showAnswerRunnable.run();
            } else {
                //查看答案,点击后
                seeAnswerTv.setVisibility(View.VISIBLE);
                seeAnswerTv.setOnClickListener(new CustClickListener() {
                    @Override
                    protected void onViewClick(View view) {
                        showAnswerRunnable.run();
                    }
                });
            }
        } else {
            // Any other question type shows no body and no reveal button. getCardData skips such
            // items, so only beans added by other means reach this branch.
            tkt.setVisibility(View.GONE);
            xzt.setVisibility(View.GONE);
            seeAnswerTv.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the ad-unlock marker: unlock count and total, a rewarded-ad button that asks the
     * server to unlock more cards, and a VIP button that starts the purchase flow.
     */
    private void setAdCardData(ViewHolder holder, CardInfoBean data, int mPosition) {
        //ad_unlock_cnt
        TextView unlockTv = holder.getView(R.id.tv_ad_unlock_cnt);
        String ad_unlock_cnt = data.getAd_unlock_cnt();
        // Missing counts show as "0" on this card.
        unlockTv.setText(TextUtils.isEmpty(ad_unlock_cnt) ? "0" : ad_unlock_cnt);

        //总数量
        TextView totalcnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = data.getTotal_cnt();
        if (TextUtils.isEmpty(total_cnt)) {
            total_cnt = "0";
        }
        totalcnt.setText(total_cnt);


        //符草上角图片
        RoundedImageView topbg = holder.getView(R.id.iv_top_bg);
        LayoutParamsUtil.setFrameLayoutParams(topbg, getSize(180), getSize(140), null);
        topbg.setCornerRadius(0, getSize(10), 0, 0);
        topbg.setImageResource(R.mipmap.cardyellow_rbg_1);

        TextView adTv = holder.getView(R.id.tv_see_ad);
        adTv.setOnClickListener(new CustClickListener() {
            // Per-binding flag that blocks a second ad while one is playing or its unlock request
            // is pending; it is reset on ad failure and when the request ends either way.
            private boolean isShowAd;

            @Override
            protected void onViewClick(View view) {
                if (isShowAd) {
                    return;
                }
                isShowAd = true;
                AdPlayUtil.getInstance(CommonYellowCardActivity.this).playJlAd(CommonYellowCardActivity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        // The unlock count sent is the raw value from the bean, not the "0" shown
                        // on screen when it is empty.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "addUnlockCardCnt");
                        params.put("mtype", "zsk");
                        params.put("classid", mStringClassId);
                        params.put("unlock_cnt", ad_unlock_cnt);
                        HttpUtil.getInstance().postFormRequest(CommonYellowCardActivity.this, "https://app.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {

                            @Override
                            public void requestSuccess(String s) throws Exception {
                                JSONObject jsonObject = new JSONObject(s);
                                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                                // On status 0 the list reloads from the card after the last normal
                                // one.
                                if (status == 0) {
                                    //加数量成功,刷新列表
                                    if (mListData != null) {
                                        //从底部往上找,第一个非unlock卡片,进行请求
                                        for (int i = mListData.size() - 1; i >= 0; i--) {
                                            CardBean cardBean = mListData.get(i);
                                            int resLayout = cardBean.getResLayout();
                                            if (!CardUtil.isUnlockCard(resLayout)) {
                                                String cardxhStr = cardBean.getCardxh();
                                                if (!TextUtils.isEmpty(cardxhStr)) {
                                                    getCardData(Integer.parseInt(cardxhStr) + 1, true, null);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    RequestFailStausUtil.handlerRequestErrorStatus(CommonYellowCardActivity.this, s);
                                }
                                isShowAd = false;
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {
                                isShowAd = false;
                                ToastUtils.showShortToast("请检查当前网络");
                            }
                        });

                        // The ad report is sent right after the unlock request starts, without
                        // waiting for its reply; it is tagged with the class id.
                        if (adSuccessBean != null) {
                            String id = adSuccessBean.getCodeid();
                            String type = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(CommonYellowCardActivity.this, "jiesuo_wck_card_" + mStringClassId, type, id, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean errorBean) {
                        isShowAd = false;
                        // An error code of -1 shows no toast, and any other failure shows the
                        // load-failed message.
                        if (errorBean != null && errorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                });
            }
        });

        // Stores the reload step first, then starts the purchase through ClickUtil.
        // onActivityResult runs the step once a payment result comes back as a success.
        LinearLayout vip = holder.getView(R.id.ll_czvip);
        vip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                // Same reload as the ad path: request the card after the last normal card,
                // appending at the bottom.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        if (mListData != null) {
                            //从底部往上找,第一个非unlock卡片,进行请求
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean cardBean = mListData.get(i);
                                int resLayout = cardBean.getResLayout();
                                if (!CardUtil.isUnlockCard(resLayout)) {
                                    String cardxhStr = cardBean.getCardxh();
                                    if (!TextUtils.isEmpty(cardxhStr)) {
                                        getCardData(Integer.parseInt(cardxhStr) + 1, true, null);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(CommonYellowCardActivity.this, clickBean);
            }
        });

    }

    /**
     * Binds the VIP marker, which has only the purchase button; it uses the same store-then-reload
     * flow as the VIP button on the ad card.
     */
    private void setVipCardData(ViewHolder holder, CardInfoBean data, int mPosition) {
        //符草上角图片
        RoundedImageView topbg = holder.getView(R.id.iv_top_bg);
        LayoutParamsUtil.setFrameLayoutParams(topbg, getSize(180), getSize(140), null);
        topbg.setCornerRadius(0, getSize(10), 0, 0);
        topbg.setImageResource(R.mipmap.cardyellow_rbg_1);
        TextView czVip = holder.getView(R.id.tv_czvip);
        czVip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                // Each tap replaces any stored runnable, so only the latest purchase attempt
                // reloads.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        if (mListData != null) {
                            //从底部往上找,第一个非unlock卡片,进行请求
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean cardBean = mListData.get(i);
                                int resLayout = cardBean.getResLayout();
                                if (!CardUtil.isUnlockCard(resLayout)) {
                                    String cardxhStr = cardBean.getCardxh();
                                    if (!TextUtils.isEmpty(cardxhStr)) {
                                        getCardData(Integer.parseInt(cardxhStr) + 1, true, null);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(CommonYellowCardActivity.this, clickBean);
            }
        });
    }

    /**
     * Total card count from the last successful reply; the selection dialog opens only while it is
     * above zero.
     */
    private int mIntTotalCnt;
    private ImageView mImageLast;
    private ImageView mImageNext;
    /**
     * Width of the fill-in answer row, measured once and shared by all fill-in cards.
     */
    private int mIntCardWidth;
    /**
     * Preference key for the last viewed cardxh, one per class id: class "4" gives
     * "key_cardxh_zsk_4".
     */
    private String mStringCardXhKey;

    /**
     * Loads the page for cardxh and merges it into mListData. Duplicates and unsupported types are
     * dropped, and the reply is appended when bottomPull is true or prepended otherwise; an unlock
     * marker is added if the next page is locked. The view is then refreshed and iOnSuccess is
     * called, but only for status 0.
     */
    private void getCardData(int cardxh, boolean bottomPull, IOnSuccess iOnSuccess) {
        // One request at a time: a call made while another is in flight is dropped, with no
        // queueing and no callback.
        if (mBooleanIsGetCardData || TextUtils.isEmpty(mStringClassId)) {
            return;
        }
        mBooleanIsGetCardData = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryZskCardPage");
        params.put("classid", mStringClassId);
        params.put("cardxh", cardxh + "");

        HttpUtil.getInstance().postFormRequest(CommonYellowCardActivity.this, "https://app.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {

            @Override
            public void requestSuccess(String s) throws Exception {
                CardInfoListBean cardInfoListBean = mGson.fromJson(s, CardInfoListBean.class);
                if (cardInfoListBean.getStatus() == 0) {
                    // Server counts arrive as strings; empty ones become 0, and mIntUnlockCnt also
                    // gates the selection dialog.
                    mIntTotalCnt = TextUtils.isEmpty(cardInfoListBean.getTotal_cnt()) ? 0 : Integer.parseInt(cardInfoListBean.getTotal_cnt());
                    mIntUnlockCnt = TextUtils.isEmpty(cardInfoListBean.getUnlock_cnt()) ? 0 : Integer.parseInt(cardInfoListBean.getUnlock_cnt());

                    // Appending after a marker would leave it mid-list, so a trailing unlock card
                    // is removed before new cards are appended. A prepend leaves it in place.
                    if (bottomPull && mListData.size() > 0) {
                        //到底部,加载下页的情况下
                        CardBean last = mListData.get(mListData.size() - 1);
                        int resLayout = last.getResLayout();
                        if (CardUtil.isUnlockCard(resLayout)) {
                            mListData.remove(last);
                        }
                    }

                    List<CardInfoBean> items = cardInfoListBean.getItems();
                    int scrollToIndex = -1;

                    //原有正常卡片里,获取第一个cardxh,和最后一个卡片数据
                    int first = -1, last = -1;
                    try {
                        if (mListData.size() > 0) {
                            CardBean firstC = mListData.get(0);
                            CardBean lastC = null;
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean cardBean = mListData.get(i);
                                int resLayout = cardBean.getResLayout();
                                if (!CardUtil.isUnlockCard(resLayout)) {
                                    lastC = cardBean;
                                    break;
                                }
                            }

                            first = Integer.parseInt(firstC.getCardxh());
                            if (lastC != null) {
                                last = Integer.parseInt(lastC.getCardxh());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (items != null) {
                        //加载到的数据,筛选出本地不重复的数据
                        List<CardInfoBean> newItems = new ArrayList<>();
                        for (CardInfoBean item : items) {

                            String tmtype = item.getTmtype();
                            //卡片序号
                            String cardID = item.getCardxh();
                            int itemCardXH = Integer.parseInt(cardID);
                            //本地已有的卡片,或者非tk,xz卡片,不需要
                            if ((itemCardXH >= first && itemCardXH <= last) || (!"tk".equals(tmtype) && !"xz".equals(tmtype))) {
                                continue;
                            }
                            // Each kept item becomes a normal card carrying the page-level total
                            // and ad count, which the binders read.
                            item.setResLayout(R.layout.item_common_yellow_card);
                            item.setTotal_cnt(cardInfoListBean.getTotal_cnt());
                            item.setAd_unlock_cnt(cardInfoListBean.getAd_unlock_cnt());
                            newItems.add(item);
                        }
                        if (bottomPull) {
                            mListData.addAll(newItems);
                        } else {
                            mListData.addAll(0, newItems);
                            // Prepending moves the current card down by the number added. If card
                            // index 0 is showing and ten cards are prepended, the view scrolls to
                            // index 10 to keep the same card in view.
                            scrollToIndex = mIntRecycCurrentIndex + newItems.size();
                        }
                    }

                    //分页中断?
                    String locktype = cardInfoListBean.getNextpage_locktype();
                    // Lock type "1" adds the ad-unlock marker, "2" adds the VIP marker, and any
                    // other value adds nothing.
                    if ("1".equals(locktype) || "2".equals(locktype)) {
                        //中断时,在最后一页添加必要的标记
                        CardInfoBean addUnlockData = new CardInfoBean();
                        int layout = 0;
                        if ("1".equals(locktype)) {
                            //看广告解锁
                            layout = R.layout.item_common_yellow_card_ad;
                        } else {
                            //充值vip
                            layout = R.layout.item_common_yellow_card_vip;
                        }
                        addUnlockData.setResLayout(layout);
                        addUnlockData.setTotal_cnt(cardInfoListBean.getTotal_cnt());
                        addUnlockData.setAd_unlock_cnt(cardInfoListBean.getAd_unlock_cnt());
                        mListData.add(addUnlockData);
                    }

                    // The refresh must come before the scroll, so the view knows the new positions
                    // first.
                    mCardView.notifyDataSetChanged();
                    if (scrollToIndex >= 0) {
                        mCardView.scrollToPosition(scrollToIndex);
                    }

                    if (iOnSuccess != null) {
                        iOnSuccess.onSuccess();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(CommonYellowCardActivity.this, s);
                }
                mBooleanIsGetCardData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetCardData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * Repeated clicks are dropped by the mAntiShake check before any action.
     */
    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        int vid = view.getId();
        if (vid == R.id.iv_back) {
            finish();
        } else if (vid == R.id.iv_last_card) {
            //上页
            if (mCardView == null) {
                return;
            }
            mCardView.lastPage();
        } else if (vid == R.id.iv_next_card) {
            //下页
            if (mCardView == null) {
                return;
            }
            mCardView.nextPage();
        } else if (vid == R.id.ll_show_cardxh_list) {
            //题目筛选界面
            if (mIntTotalCnt > 0 && mIntUnlockCnt > 0 && !TextUtils.isEmpty(mStringCardXhKey)) {
                // The saved cardxh is passed as the current selection.
                int seleceted = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);
                //选择闪卡界面
                FloatShowUtil.showSelectCardxhFloat(this, mFloat, mIntUnlockCnt, seleceted, mIntTotalCnt, new IOnBtnClick() {
                    @Override
                    public void onClick(Object... params) {
                        // The dialog reports the chosen card number as an Integer in params[0]; no
                        // params closes the dialog.
                        if (params != null && params.length > 0) {
                            int selectCardxh = (int) params[0];
                            if (mListData == null) {
                                mFloat.setVisibility(View.GONE);
                                mFloat.removeAllViews();
                                return;
                            }
                            //先看本地有没有,有则把卡片位置移过来
                            for (int i = 0; i < mListData.size(); i++) {
                                CardBean cardBean = mListData.get(i);
                                int resLayout = cardBean.getResLayout();
                                if (!CardUtil.isUnlockCard(resLayout)) {
                                    String cardxhStr = cardBean.getCardxh();
                                    if (("" + selectCardxh).equals(cardxhStr)) {
                                        mCardView.scrollToPosition(i);
                                        mFloat.setVisibility(View.GONE);
                                        mFloat.removeAllViews();
                                        return;
                                    }
                                }
                            }

                            //clear 列表
                            if (mBooleanIsGetCardData) return;
                            // The list is emptied so the page loads fresh from the chosen number.
                            // With an empty list the duplicate range stays -1, so every returned
                            // tk or xz card is kept.
                            mListData.clear();
                            mCardView.notifyDataSetChanged();
                            getCardData(selectCardxh, true, new IOnSuccess() {
                                @Override
                                public void onSuccess() {
                                    int index = -1;
                                    for (int i = 0; i < mListData.size(); i++) {
                                        CardBean cardBean = mListData.get(i);
                                        String cardxhStr = cardBean.getCardxh();
                                        if (("" + selectCardxh).equals(cardxhStr)) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    if (index >= 0) {
                                        mCardView.scrollToPosition(index);
                                    }

                                    // The dialog closes only after a successful reply; on a failed
                                    // request it stays open.
                                    mFloat.setVisibility(View.GONE);
                                    mFloat.removeAllViews();
                                }
                            });
                        } else {
                            mFloat.setVisibility(View.GONE);
                            mFloat.removeAllViews();
                        }
                    }
                });

            }
        }
    }


    /**
     * Stores the step to run after a successful purchase; passing null clears it.
     */
    public void setmRunnableAfterBuyVip(Runnable runnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = runnableAfterBuyVip;
    }

    /**
     * At most one pending step is held, and onActivityResult clears it after it runs.
     */
    private Runnable mRunnableAfterBuyVip;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no intent is ignored, so the stored step is kept for a later result.
        if (data == null) {
            return;
        }
        // The step runs only for request code 1, RESULT_OK and a true "paysuccess" extra, and it
        // runs once before being cleared.
        if (1 == requestCode && Activity.RESULT_OK == resultCode && data.getBooleanExtra("paysuccess", false)) {
            if (mRunnableAfterBuyVip != null) {
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }

}
