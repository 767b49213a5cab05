/*
 * Shows a scrollable sequence of question cards for one class id. The cards are fetched page by
 * page from a server, and the last card viewed is saved so the next visit opens on it. The
 * CardView adapter sends each item to one of three binders, chosen by the item's layout: a
 * question card, an ad-unlock card or a vip card. Every load goes through getCardData, whether it
 * comes from reaching either end of the list, finishing an unlock, the first open or the
 * card-number picker. getCardData is guarded by a busy flag; it adds the cleaned items at the
 * front or the back, appends an unlock card when needed and refreshes the view. An action stored
 * before a vip purchase runs once, from onActivityResult, after a successful payment result.
 */
package com.lz.localgamewxcs.activity;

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
 * The fields below are shared by the adapter callbacks, the click handlers and the network
 * callbacks. mListData is the same list object that is handed to the CardView adapter, so any
 * change to it shows only after notifyDataSetChanged.
 */
public class XyjCardActivity extends BaseActivity {
    private CardView mCardView;
    /**
     * Holds question cards in card-number order. When the server reports that the following page
     * is locked, an unlock card is appended after them.
     */
    private List<CardBean> mListData;
    private ImageView mImageLast, mImageNext;
    private FrameLayout mFrameFloat;
    /**
     * Preferences key for the last viewed card number, built in initView from mStringClassId.
     */
    private String mStringCardXhKey;
    /**
     * Taken from the latest successful page response. The card-number picker stays closed while
     * either count is zero or below.
     */
    private int mIntUnlockCnt, mIntTotalCnt;
    /**
     * Set when a page request starts and cleared when it ends. A load requested while it is set is
     * dropped, not queued.
     */
    private boolean mBooleanIsGetCardData;
    /**
     * Last adapter position reported by the CardView. A backward load uses it to keep the same
     * card in view.
     */
    private int mIntRecycCurrentIndex;
    /**
     * Pixel width of the answer row. It is measured from the first bound row and then reused when
     * sizing every answer cell.
     */
    private int mIntCardWidth;
    /**
     * Action to run after a successful vip purchase result. Each vip click replaces it, and it is
     * cleared once it has run.
     */
    private Runnable mRunnableAfterBuyVip;
    /**
     * Sent with every request. It is also appended to the preferences key and to the ad action
     * name.
     */
    private String mStringClassId = "14";
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xyj_card);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        LinearLayout llShowCardxhList = findViewById(R.id.ll_show_cardxh_list);
        llShowCardxhList.setOnClickListener(mClickListener);
        mImageLast = findViewById(R.id.iv_last_card);
        mImageNext = findViewById(R.id.iv_next_card);
        mImageLast.setOnClickListener(mClickListener);
        mImageNext.setOnClickListener(mClickListener);

        // One key per class id, so each class keeps its own saved position; with "14" the key is
        // key_cardxh_zsk_14.
        mStringCardXhKey = "key_cardxh_zsk_" + mStringClassId;
        mCardView = findViewById(R.id.card_view);
        mListData = new ArrayList<>();
        // The three layouts the adapter can inflate. onCardItemConvert picks the binder by
        // comparing each item's layout id against them.
        int[] itemLayouts = new int[]{R.layout.item_xyj_card,
                R.layout.item_xyj_card_ad, R.layout.item_xyj_card_vip};
        mCardView.setAdapter(itemLayouts, mListData, new OnItemStatusChange() {
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean cardBean, int pos) {
                // All three casts hold because getCardData creates only CardInfoBean items.
                int resLayout = cardBean.getResLayout();
                if (resLayout == R.layout.item_xyj_card) {
                    setCardData(holder, (CardInfoBean) cardBean, pos);
                } else if (resLayout == R.layout.item_xyj_card_ad) {
                    setAdCardData(holder, (CardInfoBean) cardBean, pos);
                } else if (resLayout == R.layout.item_xyj_card_vip) {
                    setVipCardData(holder, (CardInfoBean) cardBean, pos);
                }
            }

            @Override
            public void onItemPositionChanged(int position, boolean isUnlockPage) {
                super.onItemPositionChanged(position, isUnlockPage);
                // The index is always recorded, even for an unlock card. A backward load uses it to
                // keep the same card in view after prepending.
                mIntRecycCurrentIndex = position;
                // Only question cards save a position. The unlock cards built in getCardData never
                // have a card number set.
                if (!isUnlockPage && mListData != null && mListData.size() > position) {
                    SharedPreferencesUtil.getInstance(XyjCardActivity.this).setCardXh(mStringCardXhKey,
                            Integer.parseInt(mListData.get(position).getCardxh()));
                }
                // The arrow icons turn off at the ends of the list. With 5 items, position 0 dims
                // the left arrow and position 4 dims the right one.
                if (position == 0) {
                    mImageLast.setImageResource(R.mipmap.cardgreen_btn_leftoff);
                } else {
                    mImageLast.setImageResource(R.mipmap.cardgreen_btn_lefton);
                }
                if (mListData != null && mListData.size() > 0 && position == mListData.size() - 1) {
                    mImageNext.setImageResource(R.mipmap.cardgreen_btn_rightoff);
                } else {
                    mImageNext.setImageResource(R.mipmap.cardgreen_btn_righton);
                }
            }

            @Override
            public void onLoadLastPage(int lastCardxh) {
                super.onLoadLastPage(lastCardxh);
                // A backward load prepends the new cards before the current ones.
                getCardData(lastCardxh, false, null);
            }

            @Override
            public void onLoadNextPage(int nextCardxh) {
                super.onLoadNextPage(nextCardxh);
                // A forward load appends the new cards after the last question card.
                getCardData(nextCardxh, true, null);
            }
        });

        // The first load starts from the saved card number. onSuccess then scrolls to that card if
        // it is among the loaded items; if it was filtered out, the view stays at position 0.
        int cardXh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);
        getCardData(cardXh, true, new IOnSuccess() {
            @Override
            public void onSuccess() {
                int moveIndex = -1;
                for (int i = 0; i < mListData.size(); i++) {
                    CardBean item = mListData.get(i);
                    String cardxh = item.getCardxh();
                    // Card numbers are kept as strings, so the saved int is compared in string
                    // form.
                    if (("" + cardXh).equals(cardxh)) {
                        moveIndex = i;
                        break;
                    }
                }
                if (moveIndex >= 0) {
                    mCardView.scrollToPosition(moveIndex);
                }
            }
        });
    }

    /**
     * Binds a question card: its decoded number, total and question text, a favourite toggle, and
     * answer cells that show "?" until the answer is revealed. The bottom image's height is then
     * fitted to its width.
     */
    private void setCardData(ViewHolder holder, final CardInfoBean cardBean, int pos) {
        final TextView tvCardxh = holder.getView(R.id.tv_cardxh);
        String cardxh = cardBean.getCardxh();
        // Server text arrives URL-encoded. An empty value is shown as blank rather than decoded.
        tvCardxh.setText(TextUtils.isEmpty(cardxh) ? "" : URLDecoder.decode(cardxh));
        final TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardBean.getTotal_cnt();
        tvTotalCnt.setText("/ " + (TextUtils.isEmpty(total_cnt) ? "" : URLDecoder.decode(total_cnt)));
        TextView tvTm = holder.getView(R.id.tv_tm);
        String timu = cardBean.getTimu();
        tvTm.setText(TextUtils.isEmpty(timu) ? "" : URLDecoder.decode(timu));
        final TextView tvSeeAnswer = holder.getView(R.id.tv_see_answer);
        // Read at bind time, so a card whose answer was already revealed shows it straight away
        // when bound again.
        final boolean showAnswer = cardBean.isShowAnswer();
        final String tid = cardBean.getTid();
        final LinearLayout llSc = holder.getView(R.id.ll_sc);
        final ImageView ivSc = holder.getView(R.id.iv_sc);

        // The favourite lookup runs off the main thread. The icon and click handler are set back
        // on the UI thread. gsHasCollection keeps the toggle state for this binding between
        // clicks.
        // The row is tagged with its card: a lookup that ends after the row was rebound to
        // another card sets neither icon nor click handler.
        llSc.setTag(cardBean);
        ThreadPoolUtils.execute(new Runnable() {
            boolean gsHasCollection;

            @Override
            public void run() {
                gsHasCollection = DbService.getInstance().hasCollectTm(XyjCardActivity.this, tid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (llSc.getTag() != cardBean) return;
                        ivSc.setImageResource(gsHasCollection ? R.mipmap.cardgreen_btn_scon : R.mipmap.cardgreen_btn_scoff);
                        llSc.setOnClickListener(new CustClickListener() {
                            @Override
                            protected void onViewClick(View v) {

                                // Each click runs the add or remove off the main thread. The icon
                                // is switched on the UI thread only when the call reports success,
                                // and gsHasCollection is flipped only then.
                                ThreadPoolUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (gsHasCollection) {
                                            boolean removeCollect = CollectionUtils.getInstance().removeCollect(XyjCardActivity.this, tid);
                                            if (removeCollect) {
                                                gsHasCollection = false;
                                            }
                                            if (removeCollect && ivSc != null) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ivSc.setImageResource(R.mipmap.cardgreen_btn_scoff);
                                                    }
                                                });
                                            }
                                        } else {
                                            // The card is converted to the collection's question
                                            // type before it is stored.
                                            boolean addCollect = CollectionUtils.getInstance().addCollect(XyjCardActivity.this, CardUtil.chageCardToTiMuBean(cardBean));
                                            if (addCollect) {
                                                gsHasCollection = true;
                                            } else {
                                                // A failed add clears any stored post-purchase
                                                // action.
                                                setmRunnableAfterBuyVip(null);
                                            }
                                            if (addCollect && ivSc != null) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ivSc.setImageResource(R.mipmap.cardgreen_btn_scon);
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
        final LinearLayout llGridsContainer = holder.getView(R.id.ll_answer_container);
        final String answer = cardBean.getAnswer();
        // With no answer, the answer container is left as it is.
        if (!TextUtils.isEmpty(answer)) {
            Runnable renderAnswerRunnable = new Runnable() {
                @Override
                public void run() {
                    // Existing cells are hidden and then reused by index. New StrokeTextViews are
                    // added only when the answer is longer than the current child count.
                    int childCount = llGridsContainer.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        llGridsContainer.getChildAt(i).setVisibility(View.GONE);
                    }
                    // The decoded answer gets one cell per character.
                    final char[] chars = URLDecoder.decode(answer).toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        StrokeTextView stv;
                        if (i < childCount) {
                            stv = (StrokeTextView) llGridsContainer.getChildAt(i);
                        } else {
                            stv = new StrokeTextView(XyjCardActivity.this);
                            llGridsContainer.addView(stv);
                        }
                        stv.setVisibility(View.VISIBLE);
                        // Takes the converted sizes for the cell, the side padding and the gap
                        // between cells. The fit checks whether a full-size row plus its padding
                        // exceeds the measured card width.
                        int sidePadding = ScreenUtils.getFitScreenSizeDp2Px(XyjCardActivity.this, 31f);
                        int margin = ScreenUtils.getFitScreenSizeDp2Px(XyjCardActivity.this, 4f);
                        int size = ScreenUtils.getFitScreenSizeDp2Px(XyjCardActivity.this, 50f);
                        int totalWidth = chars.length * size + sidePadding * 2 + margin * (chars.length - 1);
                        final int cellMargin;
                        // Worked example, taking the converted values as 50, 31 and 4 px on a 700
                        // px row. With 5 characters the row needs 5*50+62+16=328, so the cells
                        // keep 50 px and the side padding becomes (700-250-16)/2=217. With 14
                        // characters it needs 814, so each cell shrinks to (700-62-52)/14, which
                        // is 41.
                        if (totalWidth > mIntCardWidth) {
                            //宽度不够，缩小格子
                            cellMargin = margin;
                            size = (int) (1f * (mIntCardWidth - sidePadding * 2 - margin * (chars.length - 1)) / chars.length);
                        } else {
                            //有剩余，均匀分布
                            sidePadding = (int) (1f * (mIntCardWidth - chars.length * size - margin * (chars.length - 1)) / 2);
                            cellMargin = margin;
                        }
                        // The cast holds because cells are children of a LinearLayout. For views
                        // added by addView without params, LinearLayout supplies its own default
                        // LayoutParams.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) stv.getLayoutParams();
                        lp.height = size;
                        lp.width = size;
                        // Only the first cell takes the side padding as its left margin. This
                        // centres the row when there is spare width.
                        if (i == 0) {
                            lp.leftMargin = sidePadding;
                        } else {
                            lp.leftMargin = cellMargin;
                        }
                        stv.setLayoutParams(lp);
                        stv.setBackgroundResource(R.mipmap.card_tx_fontbg);
                        // Text scales with the cell: 27 px for a 50 px cell, 21.6 px for a 40 px
                        // cell.
                        stv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27f * size / 50f);
                        stv.setOutlineTextViewColor("#d8bdaa");
                        stv.setOutlineTextViewGravity(Gravity.CENTER);
                        stv.setGravity(Gravity.CENTER);
                        stv.setText("?");
                        stv.setTextColor(Color.parseColor("#d8bdaa"));
                    }
                    // Writes each character into its cell in the revealed colour, hides the
                    // see-answer button and marks the bean. Later binds of this card then reveal
                    // the answer straight away.
                    final Runnable showAnswerRunnable = new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < chars.length; i++) {
                                // Guards against a container holding fewer children than the
                                // answer has characters.
                                if (i < llGridsContainer.getChildCount()) {
                                    StrokeTextView stv = (StrokeTextView) llGridsContainer.getChildAt(i);
                                    stv.setTextColor(Color.parseColor("#ac7141"));
                                    stv.setText("" + chars[i]);
                                }
                            }
                            tvSeeAnswer.setVisibility(View.GONE);
                            cardBean.setShowAnswer(true);
                        }
                    };
                    if (showAnswer) {
                        showAnswerRunnable.run();
                    } else {
                        tvSeeAnswer.setVisibility(View.VISIBLE);
                        tvSeeAnswer.setOnClickListener(new CustClickListener() {
                            @Override
                            protected void onViewClick(View v) {
                                showAnswerRunnable.run();
                            }
                        });
                    }
                }
            };
            // The width is unknown before the first layout pass, so the first bind waits with post
            // until the container is measured. Later binds reuse the cached width.
            if (mIntCardWidth <= 0) {
                llGridsContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        mIntCardWidth = llGridsContainer.getWidth();
                        renderAnswerRunnable.run();
                    }
                });
            } else {
                renderAnswerRunnable.run();
            }
        }
        final RoundedImageView bottoIvBg = holder.getView(R.id.iv_bottom_bg);
        // After layout, the height is set from the width at a fixed ratio; for example, 1000 px
        // wide gives 465 px.
        bottoIvBg.post(new Runnable() {
            @Override
            public void run() {
                int width = bottoIvBg.getWidth();
                int resHeight = (int) (width * 0.46583852f);
                LayoutParamsUtil.setFrameLayoutParams(bottoIvBg, LayoutParamsUtil.ORIGINNAL_SIZE, resHeight, null);
                int radius = ScreenUtils.getFitScreenSizeDp2Px(XyjCardActivity.this, 10f);
                // Only the bottom-left and bottom-right corners are rounded.
                bottoIvBg.setCornerRadius(0, 0, radius, radius);
                bottoIvBg.setImageResource(R.mipmap.card_sdmzbt_xyj);
            }
        });
    }

    /**
     * Binds an ad-unlock card: it shows how many cards an ad unlocks and the total, with a button
     * to watch an ad and one to buy vip. Both paths end by loading the cards after the last
     * question card.
     */
    private void setAdCardData(ViewHolder holder, CardInfoBean cardBean, int pos) {
        TextView tvUnlockCnt = holder.getView(R.id.tv_ad_unlock_cnt);
        String ad_unlock_cnt = cardBean.getAd_unlock_cnt();
        // These values are shown raw, without URL decoding; an empty value shows "0".
        tvUnlockCnt.setText(TextUtils.isEmpty(ad_unlock_cnt) ? "0" : ad_unlock_cnt);
        TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardBean.getTotal_cnt();
        tvTotalCnt.setText(TextUtils.isEmpty(total_cnt) ? "0" : total_cnt);
        RoundedImageView ivTopBg = holder.getView(R.id.iv_top_bg);
        // The top image gets a fixed size via getSize, and only its top-right corner is rounded.
        LayoutParamsUtil.setFrameLayoutParams(ivTopBg, getSize(180f), getSize(140f), null);
        ivTopBg.setCornerRadius(0, getSize(10f), 0, 0);
        ivTopBg.setImageResource(R.mipmap.cardgreen_rbg_1);
        TextView tvSeeAd = holder.getView(R.id.tv_see_ad);
        tvSeeAd.setOnClickListener(new CustClickListener() {
            // Blocks repeat taps while an ad plays or the unlock request is pending. It is cleared
            // on ad failure and on request success or failure.
            private boolean isShowAd;

            @Override
            protected void onViewClick(View v) {
                if (isShowAd) {
                    return;
                }
                isShowAd = true;
                AdPlayUtil.getInstance(XyjCardActivity.this).playJlAd(XyjCardActivity.this,
                        new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playSuccess(AdSuccessBean successBean) {
                                // After a completed ad, the server is asked to add unlocks. The
                                // count sent is the ad_unlock_cnt read when the card was bound.
                                HashMap<String, String> paramsMap = new HashMap<>();
                                paramsMap.put("action", "addUnlockCardCnt");
                                paramsMap.put("mtype", "zsk");
                                paramsMap.put("classid", mStringClassId);
                                paramsMap.put("unlock_cnt", ad_unlock_cnt);
                                HttpUtil.getInstance().postFormRequest(XyjCardActivity.this, "https://app.example//miniapp/wxcs/wxcs.ashx", paramsMap, "",
                                        new HttpUtil.DataCallBack() {
                                            @Override
                                            public void requestSuccess(String result) throws Exception {
                                                JSONObject object = new JSONObject(result);
                                                int rcode = JsonUtil.getIntInJson(object, "status", -1);
                                                if (rcode == 0) {
                                                    //客户端判断是否需要拉取下一页
                                                    if (mListData != null) {
                                                        // Walks back to the last question card and requests
                                                        // from the next card number; a last card of "30"
                                                        // requests 31. The loader removes the trailing
                                                        // unlock card before appending.
                                                        for (int i = mListData.size() - 1; i >= 0; i--) {
                                                            CardBean item = mListData.get(i);
                                                            int resLayout = item.getResLayout();
                                                            if (!CardUtil.isUnlockCard(resLayout)) {
                                                                String cardxh = item.getCardxh();
                                                                if (!TextUtils.isEmpty(cardxh)) {
                                                                    getCardData(Integer.parseInt(cardxh) + 1, true, null);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    RequestFailStausUtil.handlerRequestErrorStatus(XyjCardActivity.this, result);
                                                }
                                                isShowAd = false;
                                            }

                                            @Override
                                            public void requestFailure(Request request, IOException e) {
                                                isShowAd = false;
                                                ToastUtils.showShortToast("请检查当前网络");
                                            }
                                        });
                                // The ad action report is sent regardless of how the unlock
                                // request ends.
                                if (successBean != null) {
                                    String codeid = successBean.getCodeid();
                                    String type = successBean.getType();
                                    int clickCnt = successBean.getClickCnt();
                                    GameActionUpLoadUtil.submitAdAction(XyjCardActivity.this, "jiesuo_wck_card_" + mStringClassId, type, codeid, clickCnt);
                                }
                            }

                            @Override
                            public void playShow(AdShowBean bean) {

                            }

                            @Override
                            public void playFailed(AdErrorBean bean) {
                                isShowAd = false;
                                // Error code -1 gets no toast.
                                if (bean != null && bean.getErrorCode() != -1) {
                                    ToastUtils.showShortToast("广告加载失败");
                                }
                            }
                        });
            }
        });
        LinearLayout llCzvip = holder.getView(R.id.ll_czvip);
        llCzvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Stores the follow-up load first, then starts the purchase through ClickUtil.
                // onActivityResult runs the stored load only on a paid result.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        if (mListData != null) {
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean item = mListData.get(i);
                                int resLayout = item.getResLayout();
                                if (!CardUtil.isUnlockCard(resLayout)) {
                                    String cardxh = item.getCardxh();
                                    if (!TextUtils.isEmpty(cardxh)) {
                                        getCardData(Integer.parseInt(cardxh) + 1, true, null);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(XyjCardActivity.this, clickBean);
            }
        });
    }

    /**
     * Binds a vip card: the same top image and vip purchase flow as the ad card, without an ad
     * option.
     */
    private void setVipCardData(ViewHolder holder, CardInfoBean cardBean, int pos) {
        RoundedImageView ivTopBg = holder.getView(R.id.iv_top_bg);
        LayoutParamsUtil.setFrameLayoutParams(ivTopBg, getSize(180f), getSize(140f), null);
        ivTopBg.setCornerRadius(0, getSize(10f), 0, 0);
        ivTopBg.setImageResource(R.mipmap.cardgreen_rbg_1);
        TextView tvCzvip = holder.getView(R.id.tv_czvip);
        tvCzvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        if (mListData != null) {
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean item = mListData.get(i);
                                int resLayout = item.getResLayout();
                                if (!CardUtil.isUnlockCard(resLayout)) {
                                    String cardxh = item.getCardxh();
                                    if (!TextUtils.isEmpty(cardxh)) {
                                        getCardData(Integer.parseInt(cardxh) + 1, true, null);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(XyjCardActivity.this, clickBean);
            }
        });
    }

    /**
     * The single page loader. On status 0 it updates the counts, removes the trailing unlock card
     * for forward loads and finds the range of card numbers already loaded. It then filters the
     * response, adds the kept items at the back or the front, appends an unlock card if needed,
     * refreshes the view and runs onSuccess.
     */
    private void getCardData(int cardXh, final boolean isNextPage, final IOnSuccess onSuccess) {
        // A call made while a load is running returns here, and its onSuccess never runs.
        if (mBooleanIsGetCardData || TextUtils.isEmpty(mStringClassId)) {
            return;
        }
        mBooleanIsGetCardData = true;
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "queryZskCardPage");
        paramsMap.put("classid", mStringClassId);
        paramsMap.put("cardxh", cardXh + "");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/wxcs/wxcs.ashx", paramsMap, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // mGson is supplied by BaseActivity.
                        CardInfoListBean cardInfoListBean = mGson.fromJson(result, CardInfoListBean.class);
                        if (cardInfoListBean.getStatus() == 0) {
                            // Stored for the card-number picker; empty strings count as zero.
                            mIntTotalCnt = TextUtils.isEmpty(cardInfoListBean.getTotal_cnt()) ? 0 : Integer.parseInt(cardInfoListBean.getTotal_cnt());
                            mIntUnlockCnt = TextUtils.isEmpty(cardInfoListBean.getUnlock_cnt()) ? 0 : Integer.parseInt(cardInfoListBean.getUnlock_cnt());
                            if (isNextPage) {
                                // Only forward loads remove the trailing unlock card, so new cards
                                // follow the last question card directly.
                                if (mListData.size() > 0) {
                                    CardBean cardBean = mListData.get(mListData.size() - 1);
                                    if (CardUtil.isUnlockCard(cardBean.getResLayout())) {
                                        mListData.remove(cardBean);
                                    }
                                }
                            }
                            List<CardInfoBean> items = cardInfoListBean.getItems();
                            int firstCardxh = -1;
                            int lastCardxh = -1;
                            int moveIndex = -1;
                            // The first number comes from item 0 and the last from the final
                            // question card. With an empty list, or if parsing fails, both stay at
                            // -1.
                            try {
                                if (mListData.size() > 0) {
                                    CardBean cardBean = mListData.get(0);
                                    CardBean lastCard = null;
                                    for (int i = mListData.size() - 1; i >= 0; i--) {
                                        CardBean item = mListData.get(i);
                                        if (!CardUtil.isUnlockCard(item.getResLayout())) {
                                            lastCard = item;
                                            break;
                                        }
                                    }
                                    firstCardxh = Integer.parseInt(cardBean.getCardxh());
                                    if (lastCard != null) {
                                        lastCardxh = Integer.parseInt(lastCard.getCardxh());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (items != null) {
                                //去掉已有的卡片和非tk类型的题目
                                List<CardInfoBean> cleanItems = new ArrayList<>();
                                for (CardInfoBean cardInfoBean : items) {
                                    String tmtype = cardInfoBean.getTmtype();
                                    int cardxh = Integer.parseInt(cardInfoBean.getCardxh());
                                    // Skips cards inside the loaded range and any type other than
                                    // "tk". With cards 10 to 19 loaded, a response of 15 to 24
                                    // keeps 20 to 24.
                                    if (cardxh >= firstCardxh && cardxh <= lastCardxh || !"tk".equals(tmtype)) {
                                        continue;
                                    }
                                    // Each kept card gets the question layout plus the page-level
                                    // totals, which the binders display.
                                    cardInfoBean.setResLayout(R.layout.item_xyj_card);
                                    cardInfoBean.setTotal_cnt(cardInfoListBean.getTotal_cnt());
                                    cardInfoBean.setAd_unlock_cnt(cardInfoListBean.getAd_unlock_cnt());
                                    cleanItems.add(cardInfoBean);
                                }
                                if (isNextPage) {
                                    mListData.addAll(cleanItems);
                                } else {
                                    mListData.addAll(0, cleanItems);
                                    // Prepending shifts the current card: at position 3 with 5
                                    // cards added, the view moves to 8.
                                    moveIndex = mIntRecycCurrentIndex + cleanItems.size();
                                }
                            }
                            String nextpage_locktype = cardInfoListBean.getNextpage_locktype();
                            // "1" appends an ad-unlock card and "2" a vip card; any other value
                            // appends nothing.
                            if ("1".equals(nextpage_locktype) || "2".equals(nextpage_locktype)) {
                                CardInfoBean unlockBean = new CardInfoBean();
                                unlockBean.setResLayout("1".equals(nextpage_locktype) ? R.layout.item_xyj_card_ad : R.layout.item_xyj_card_vip);
                                unlockBean.setTotal_cnt(cardInfoListBean.getTotal_cnt());
                                unlockBean.setAd_unlock_cnt(cardInfoListBean.getAd_unlock_cnt());
                                mListData.add(unlockBean);
                            }
                            mCardView.notifyDataSetChanged();
                            // Only backward loads set moveIndex; forward loads leave the view
                            // where it is.
                            if (moveIndex >= 0) {
                                mCardView.scrollToPosition(moveIndex);
                            }
                            // Runs after the refresh, so callers see the updated list.
                            if (onSuccess != null) {
                                onSuccess.onSuccess();
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(XyjCardActivity.this, result);
                        }
                        // Cleared on both status paths, so later loads can run.
                        mBooleanIsGetCardData = false;
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        mBooleanIsGetCardData = false;
                        ToastUtils.showShortToast("请检查当前网络");
                    }
                });
    }

    private void onPageViewClick(View v) {
        // When mAntiShake.check reports this view, the click is ignored.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_last_card) {
            if (mCardView == null) {
                return;
            }
            mCardView.lastPage();
        } else if (id == R.id.iv_next_card) {
            if (mCardView == null) {
                return;
            }
            mCardView.nextPage();
        } else if (id == R.id.ll_show_cardxh_list) {
            //选择卡片序号
            if (mIntTotalCnt <= 0 || mIntUnlockCnt <= 0) {
                return;
            }
            if (TextUtils.isEmpty(mStringCardXhKey)) {
                return;
            }
            // The picker opens at the saved card number.
            final int cardXh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);
            FloatShowUtil.showSelectCardxhFloat(this, mFrameFloat, mIntUnlockCnt, cardXh, mIntTotalCnt,
                    new IOnBtnClick() {
                        @Override
                        public void onClick(Object... objects) {
                            // An empty result closes the float without changing the list.
                            if (objects == null || objects.length <= 0) {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                return;
                            }
                            final int selectCardxh = (Integer) objects[0];
                            if (mListData == null) {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                return;
                            }
                            // A selected card that is already loaded is just scrolled to.
                            // Otherwise, unless a page load is in flight, the list is cleared and
                            // loading restarts from that card.
                            for (int i = 0; i < mListData.size(); i++) {
                                CardBean item = mListData.get(i);
                                if (!CardUtil.isUnlockCard(item.getResLayout())) {
                                    if (("" + selectCardxh).equals(item.getCardxh())) {
                                        mCardView.scrollToPosition(i);
                                        mFrameFloat.setVisibility(View.GONE);
                                        mFrameFloat.removeAllViews();
                                        return;
                                    }
                                }
                            }
                            if (mBooleanIsGetCardData) return;
                            // Clearing the list makes the loaded range -1 to -1, so the new page
                            // is filtered only by type.
                            mListData.clear();
                            mCardView.notifyDataSetChanged();
                            // After the load, the view scrolls to the selected card and closes the
                            // float. If the request fails, the float stays open.
                            getCardData(selectCardxh, true, new IOnSuccess() {
                                @Override
                                public void onSuccess() {
                                    int moveIndex = -1;
                                    for (int i = 0; i < mListData.size(); i++) {
                                        CardBean item = mListData.get(i);
                                        String cardxh = item.getCardxh();
                                        if (("" + selectCardxh).equals(cardxh)) {
                                            moveIndex = i;
                                            break;
                                        }
                                    }
                                    if (moveIndex >= 0) {
                                        mCardView.scrollToPosition(moveIndex);
                                    }
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                }
                            });
                        }
                    });
        }
    }


    /**
     * Called by the vip and favourite handlers; null discards any stored action.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        //购买成功，执行下一步操作
        if (1 == requestCode && RESULT_OK == resultCode && data.getBooleanExtra("paysuccess", false)) {
            if (mRunnableAfterBuyVip != null) {
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
