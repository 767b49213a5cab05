/*
 * Shows a deck of cards for one class id, loaded from the wxcs server by card number and shown in
 * a CardView with three item layouts: content cards, an ad-unlock card and a VIP card. Every load
 * goes through getCardData. It posts queryWckCardPage, merges the returned items into mListData,
 * appends a lock card when the server reports the next page locked, and then refreshes the view.
 * The CardView's load callbacks feed back into getCardData, and each shown card number is saved in
 * SharedPreferences to seed the start card on the next visit. Unlocking by ad or VIP payment ends
 * by fetching the card after the last content card, and mBooleanIsGetCardData allows only one page
 * request in flight at a time.
 */
package com.lz.localgamewxcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.interfac.IOnSuccess;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.ClickUtil;
import com.lz.localgamewxcs.utils.FloatShowUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.JsonUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ToastUtils;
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

//型号3卡片
public class WckCardType3Activity extends BaseActivity {
    /**
     * Both requests made here, queryWckCardPage and addUnlockCardCnt, are posted as form data to
     * this endpoint.
     */
    private static final String WXCS_URL = "https://app.example//miniapp/wxcs/wxcs.ashx";

    private CardView mCardView;
    /**
     * Backing list shared with the CardView adapter. It holds content cards in card-number order,
     * and getCardData appends any lock card after them.
     */
    private List<CardBean> mListData;
    /**
     * Set when a page request starts and cleared in both request callbacks. While it is set,
     * getCardData returns at once, so a second load triggered by scrolling or a tap is dropped,
     * not queued.
     */
    private boolean mBooleanIsGetCardData;
    private String mStringClassId;
    private String mStringCardXh;//指定卡片序号
    /**
     * SharedPreferences key for the last shown card number, with one key per class id; for
     * example, classid 7 gives key_cardxh_wck_7.
     */
    private String mStringCardXhKey;
    private ImageView mImageLast;
    private ImageView mImageNext;

    /**
     * Both counts are refreshed from every successful page response, and the card list popup stays
     * closed while either one is 0.
     */
    private int mIntTotalCnt;//总卡片数
    private int mIntUnlockCnt;//解锁卡片数
    /**
     * Set by the two VIP buttons and run at most once, by onActivityResult after a reported
     * successful payment; a later tap replaces it.
     */
    private Runnable mRunnableAfterBuyVip;//购买vip之后 要做的事
    /**
     * Updated on every position change, and read when an earlier page is prepended so the same
     * card stays on screen.
     */
    private int mIntRecycCurrentIndex;//滑动的时候是哪个index
    /**
     * One listener for the page's own buttons that routes each click to onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Holds the card-number picker popup; the popup callback hides it and removes its children
     * when it closes.
     */
    private FrameLayout mFrameFloat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wck_card_type3);
        // initView must run after setContentView because it looks up views from that layout.
        initView();
    }

    //初始化view
    private void initView() {
        // Reads classid and an optional cardxh from the Intent, wires the buttons and the CardView
        // adapter, and then loads the first page.
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mStringClassId = getIntent().getStringExtra("classid");
        mStringCardXh = getIntent().getStringExtra("cardxh");
        if (TextUtils.isEmpty(mStringClassId)) {
            finish();
        }
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        findViewById(R.id.ll_show_cardxh_list).setOnClickListener(mClickListener);
        mImageLast = findViewById(R.id.iv_last_card);
        mImageNext = findViewById(R.id.iv_next_card);
        mImageLast.setOnClickListener(mClickListener);
        mImageNext.setOnClickListener(mClickListener);
        mStringCardXhKey = "key_cardxh_wck_" + mStringClassId;
        mCardView = findViewById(R.id.card_view);
        mListData = new ArrayList<>();
        // Layouts handed to the CardView. Each CardBean names one of them through getResLayout,
        // and onCardItemConvert below dispatches on that value, so a new card kind needs an entry
        // here and a branch there.
        int[] resLayout = new int[]{R.layout.item_wck_card_type3, R.layout.item_wck_card_ad3, R.layout.item_wck_card_vip3};
        mCardView.setAdapter(resLayout, mListData, new OnItemStatusChange() {
            @Override
            protected void onCardItemConvert(ViewHolder viewHolder, CardBean cardBean, int position) {
                // Every item is cast to CardInfoBean, which is the only CardBean type this code
                // ever adds to mListData.
                int resLayout = cardBean.getResLayout();
                if (resLayout == R.layout.item_wck_card_type3) {
                    setType3CardData(viewHolder, (CardInfoBean) cardBean, position);
                } else if (resLayout == R.layout.item_wck_card_ad3) {
                    setType3AdCardData(viewHolder, (CardInfoBean) cardBean, position);
                } else if (resLayout == R.layout.item_wck_card_vip3) {
                    setType3VipCardData(viewHolder, (CardInfoBean) cardBean, position);
                }
            }

            @Override
            public void onItemPositionChanged(int position, boolean isUnlockPage) {
                super.onItemPositionChanged(position, isUnlockPage);
                // Remembered so that a prepend can shift the scroll target by the number of
                // inserted cards.
                mIntRecycCurrentIndex = position;

                // Lock cards are skipped because no card number is ever set on them. The saved
                // number makes the next visit start at this card.
                if (!isUnlockPage && mListData != null && mListData.size() > position) {
                    SharedPreferencesUtil.getInstance(WckCardType3Activity.this).setCardXh(
                            mStringCardXhKey,
                            Integer.parseInt(mListData.get(position).getCardxh()));
                }


                // The arrow icons switch to their off images at the first and last positions; the
                // last position may be a lock card.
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
            public void onLoadLastPage(int position) {
                super.onLoadLastPage(position);
                // Passes the value the CardView supplies straight through as the cardxh to query;
                // isGetNext false makes getCardData insert the result at the front.
                getCardData(position, false, null);
            }

            @Override
            public void onLoadNextPage(int position) {
                super.onLoadNextPage(position);
                // Sends the same request with isGetNext true, so the results are appended after
                // any trailing lock card is removed.
                getCardData(position, true, null);
            }
        });
        // Picks the start card. A number passed in the Intent wins and also makes the title
        // visible; otherwise the number saved by onItemPositionChanged is used.
        int defaultCardxh = 1;
        if (!TextUtils.isEmpty(mStringCardXh)) {
            defaultCardxh = Integer.parseInt(mStringCardXh);
            findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        } else {
            defaultCardxh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);
        }
        final int cardXh = defaultCardxh;
        // After the first page arrives, scrolls to the card whose number matches the start number;
        // if the page lacks that card, no scroll happens.
        getCardData(cardXh, true, new IOnSuccess() {
            @Override
            public void onSuccess() {
                int defaultPosition = -1;
                for (int i = 0; i < mListData.size(); i++) {
                    CardBean cardBean = mListData.get(i);
                    String cardxh = cardBean.getCardxh();
                    if (("" + cardXh).equals(cardxh)) {
                        defaultPosition = i;
                        break;
                    }
                }

                if (defaultPosition >= 0) {
                    mCardView.scrollToPosition(defaultPosition);
                }
            }
        });
    }

    //配置type3布局
    private void setType3CardData(ViewHolder holder, CardInfoBean cardInfoBean, int position) {
        // Fills a content card. The title, info, number and total are URL-decoded, and empty
        // values show as blank text.
        TextView tvTitle = holder.getView(R.id.tv_title);
        String title = cardInfoBean.getTitle();
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : URLDecoder.decode(title));

        TextView tvWxInfo = holder.getView(R.id.tv_wxinfo);
        String wcinfo = cardInfoBean.getWcinfo();
        tvWxInfo.setText(TextUtils.isEmpty(wcinfo) ? "" : URLDecoder.decode(wcinfo));

        TextView tvCardXh = holder.getView(R.id.tv_cardxh);
        String cardxh = cardInfoBean.getCardxh();
        tvCardXh.setText(TextUtils.isEmpty(cardxh) ? "" : URLDecoder.decode(cardxh));

        TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardInfoBean.getTotal_cnt();
        // Shows the total after a slash; for example, total_cnt 120 gives "/ 120".
        tvTotalCnt.setText("/ " + (TextUtils.isEmpty(total_cnt) ? "" : URLDecoder.decode(total_cnt)));

        final RoundedImageView roundedImageView = holder.getView(R.id.iv_bg);
        // Posted so it runs after layout, when getWidth returns the real width. The image height
        // is then the width times 0.47249192, so a width of 1000 gives 472, and only the top two
        // corners are rounded.
        roundedImageView.post(new Runnable() {
            @Override
            public void run() {
                int measuredWidth = roundedImageView.getWidth();

                int h = (int) (measuredWidth * 0.47249192f);
                LayoutParamsUtil.setFrameLayoutParams(roundedImageView, LayoutParamsUtil.ORIGINNAL_SIZE, h, null);

                int cornerRadius = ScreenUtils.getFitScreenSizeDp2Px(WckCardType3Activity.this, 10f);
                roundedImageView.setCornerRadius(cornerRadius, cornerRadius, 0, 0);
                roundedImageView.setImageResource(R.mipmap.wck_detail_img3);
            }
        });
    }

    //配置解锁卡片布局
    private void setType3AdCardData(ViewHolder holder, CardInfoBean cardInfoBean, int position) {

        // Fills the ad-unlock card; the unlock count and the total show "0" when empty.
        // ad_unlock_cnt is captured here and sent as unlock_cnt once the ad finishes.
        TextView tvUnlockCnt = holder.getView(R.id.tv_ad_unlock_cnt);
        final String ad_unlock_cnt = cardInfoBean.getAd_unlock_cnt();
        tvUnlockCnt.setText(TextUtils.isEmpty(ad_unlock_cnt) ? "0" : ad_unlock_cnt);

        TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardInfoBean.getTotal_cnt();
        tvTotalCnt.setText(TextUtils.isEmpty(total_cnt) ? "0" : total_cnt);

        // isShowAd blocks new ad plays from this button from the tap until the unlock request
        // returns or the ad fails. Each listener has its own flag, so a rebound card starts with a
        // fresh one.
        holder.getView(R.id.tv_see_ad).setOnClickListener(new CustClickListener() {
            //是否正在加载广告，防止连续点
            private boolean isShowAd;

            @Override
            protected void onViewClick(View view) {
                if (isShowAd)
                    return;
                isShowAd = true;
                // playJlAd reports through three callbacks: only playSuccess unlocks, and playShow
                // does nothing here.
                AdPlayUtil.getInstance(WckCardType3Activity.this).playJlAd(WckCardType3Activity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        // 解锁卡片 加 解锁数 addUnlockCardCnt
                        HashMap<String, String> map = new HashMap<>();
                        // The server receives addUnlockCardCnt for this class id only after an ad
                        // has played successfully.
                        map.put("action", "addUnlockCardCnt");
                        map.put("mtype", "wck");
                        map.put("classid", mStringClassId);
                        map.put("unlock_cnt", ad_unlock_cnt);
                        HttpUtil.getInstance().postFormRequest(WckCardType3Activity.this, WXCS_URL, map, "",
                                new HttpUtil.DataCallBack() {
                                    @Override
                                    public void requestSuccess(String result) throws Exception {
                                        JSONObject json = new JSONObject(result);
                                        int status = JsonUtil.getIntInJson(json, "status", -1);
                                        // Status 0 means the unlock was recorded; any other status
                                        // passes the raw response to RequestFailStausUtil.
                                        if (status == 0) {

                                            // 找到最后一张非解锁提示卡片，拉取其下一个卡片的信息
                                            if (mListData != null) {
                                                // Walks back past lock cards to the last content
                                                // card and asks for the number after it; for
                                                // example, a last card of 20 requests 21. Because
                                                // isGetNext is true, getCardData drops the trailing
                                                // lock card before it appends the new page.
                                                for (int i = mListData.size() - 1; i >= 0; i--) {
                                                    CardBean cardBean = mListData.get(i);
                                                    if (!CardUtil.isUnlockCard(cardBean.getResLayout())) {
                                                        String cardxh = cardBean.getCardxh();
                                                        if (!TextUtils.isEmpty(cardxh)) {
                                                            getCardData(Integer.parseInt(cardxh) + 1, true, null);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            RequestFailStausUtil.handlerRequestErrorStatus(WckCardType3Activity.this, result);
                                        }

                                        // Reset on both branches, so the button works again once
                                        // the request settles.
                                        isShowAd = false;
                                    }

                                    @Override
                                    public void requestFailure(Request request, IOException e) {
                                        // A network failure also clears the flag and shows a
                                        // toast; nothing is retried.
                                        isShowAd = false;
                                        //提示请求失败
                                        ToastUtils.showShortToast("请检查当前网络");
                                    }
                                });

                        // The ad statistics upload runs right after the unlock request is sent,
                        // without waiting for its result, and only when the ad SDK returned a
                        // success bean.
                        if (adSuccessBean != null) {
                            String codeid = adSuccessBean.getCodeid();
                            String type = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(WckCardType3Activity.this, "jiesuo_wck_card_" + mStringClassId, type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        isShowAd = false;

                        // A failure with error code -1 shows no toast; any other failure shows
                        // one.
                        if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }

                    @Override
                    public void playShow(AdShowBean data) {
                    }
                });
            }
        });


        // Stores the follow-up action before the purchase starts, so onActivityResult can run it
        // once payment succeeds.
        holder.getView(R.id.ll_czvip).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                // 购买vip成功，加载解锁下一张卡片
                WckCardType3Activity.this.setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        // 找到最后一张非解锁提示卡片，拉取其下一个卡片的信息
                        if (mListData != null) {
                            // Uses the same search as the ad path: the card after the last content
                            // card is fetched, and the return ends the search at the first match.
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean cardBean = mListData.get(i);
                                if (!CardUtil.isUnlockCard(cardBean.getResLayout())) {
                                    String cardxh = cardBean.getCardxh();
                                    if (!TextUtils.isEmpty(cardxh)) {
                                        getCardData(Integer.parseInt(cardxh) + 1, true, null);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(WckCardType3Activity.this, clickBean);
            }
        });
    }

    //配置充值卡片布局
    private void setType3VipCardData(ViewHolder holder, CardInfoBean cardInfoBean, int position) {
        // The VIP card has only the purchase button, wired the same way as the VIP link on the ad
        // card.
        holder.getView(R.id.tv_czvip).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                // 购买vip成功，加载解锁下一张卡片
                WckCardType3Activity.this.setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        // 找到最后一张非解锁提示卡片，拉取其下一个卡片的信息
                        if (mListData != null) {
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean cardBean = mListData.get(i);
                                if (!CardUtil.isUnlockCard(cardBean.getResLayout())) {
                                    String cardxh = cardBean.getCardxh();
                                    if (!TextUtils.isEmpty(cardxh)) {
                                        getCardData(Integer.parseInt(cardxh) + 1, true, null);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(WckCardType3Activity.this, clickBean);
            }
        });
    }

    //获取卡片数据
    private void getCardData(int cardxh, boolean isGetNext, IOnSuccess iOnSuccess) {
        // The call is dropped when a load is already running or there is no class id; in that case
        // the caller's iOnSuccess is never called.
        if (mBooleanIsGetCardData || TextUtils.isEmpty(mStringClassId))
            return;
        mBooleanIsGetCardData = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryWckCardPage");
        map.put("classid", mStringClassId);
        // Requests the card page for this class and card number; the response decides which cards
        // come back and the lock state of the next page.
        map.put("cardxh", "" + cardxh);
        HttpUtil.getInstance().postFormRequest(this, WXCS_URL, map, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // Parsed with the shared Gson instance. The total and unlock counts are
                        // updated before any change to the list.
                        CardInfoListBean cardInfoListBean = mGson.fromJson(result, CardInfoListBean.class);
                        if (cardInfoListBean.getStatus() == 0) {
                            mIntTotalCnt = TextUtils.isEmpty(cardInfoListBean.getTotal_cnt()) ? 0 : Integer.parseInt(cardInfoListBean.getTotal_cnt());
                            mIntUnlockCnt = TextUtils.isEmpty(cardInfoListBean.getUnlock_cnt()) ? 0 : Integer.parseInt(cardInfoListBean.getUnlock_cnt());

                            // 删除末尾的解锁提示卡片
                            if (isGetNext && mListData.size() > 0) {
                                CardBean cardBean = mListData.get(mListData.size() - 1);
                                if (CardUtil.isUnlockCard(cardBean.getResLayout())) {
                                    mListData.remove(cardBean);
                                }
                            }
                            List<CardInfoBean> items = cardInfoListBean.getItems();
                            // 排除已经存在的卡片 以及tmtype不是wck的数据
                            int minCardXh = -1;
                            int maxCardXh = -1;
                            int scrollPosition = -1;
                            try {
                                if (mListData.size() > 0) {
                                    CardBean cardBeanFirst = mListData.get(0);
                                    CardBean cardBeanLast = null;
                                    for (int i = mListData.size() - 1; i >= 0; i--) {
                                        CardBean cardBean = mListData.get(i);
                                        if (!CardUtil.isUnlockCard(cardBean.getResLayout())) {
                                            cardBeanLast = cardBean;
                                            break;
                                        }
                                    }

                                    // A number that cannot be parsed throws into the catch below,
                                    // and any bound not yet set stays at -1. With an empty list
                                    // both bounds stay at -1, so only a card numbered -1 would be
                                    // skipped.
                                    minCardXh = Integer.parseInt(cardBeanFirst.getCardxh());
                                    if (cardBeanLast != null)
                                        maxCardXh = Integer.parseInt(cardBeanLast.getCardxh());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (items != null) {
                                List<CardInfoBean> newCardList = new ArrayList<CardInfoBean>();
                                for (CardInfoBean cardInfoBean : items) {
                                    String tmtype = cardInfoBean.getTmtype();
                                    int cardxh = Integer.parseInt(cardInfoBean.getCardxh());
                                    if (cardxh >= minCardXh && cardxh <= maxCardXh) {
                                        continue;
                                    }

                                    // Items are also skipped unless tmtype is wck. Each kept item
                                    // gets the content layout plus the page's total and ad unlock
                                    // counts, in response order.
                                    if (!"wck".equals(tmtype)) {
                                        continue;
                                    }
                                    cardInfoBean.setResLayout(R.layout.item_wck_card_type3);
                                    cardInfoBean.setTotal_cnt(cardInfoListBean.getTotal_cnt());
                                    cardInfoBean.setAd_unlock_cnt(cardInfoListBean.getAd_unlock_cnt());
                                    newCardList.add(cardInfoBean);
                                }
                                // Earlier pages go in front, and the scroll target shifts by the
                                // inserted count. For example, viewing index 3 with 4 new cards
                                // gives 7, which keeps the same card in view.
                                if (isGetNext) {
                                    mListData.addAll(newCardList);
                                } else {
                                    mListData.addAll(0, newCardList);
                                    scrollPosition = mIntRecycCurrentIndex + newCardList.size();
                                }
                            }
                            String nextpage_locktype = cardInfoListBean.getNextpage_locktype();
                            // Lock type 1 adds an ad-unlock card and type 2 adds a VIP card, in
                            // both load directions at the end of the list; any other value adds
                            // none.
                            if ("1".equals(nextpage_locktype) || "2".equals(nextpage_locktype)) {
                                CardInfoBean unlockCardBean = new CardInfoBean();
                                int resLayout = "1".equals(nextpage_locktype) ? R.layout.item_wck_card_ad3 : R.layout.item_wck_card_vip3;
                                unlockCardBean.setResLayout(resLayout);
                                unlockCardBean.setTotal_cnt(cardInfoListBean.getTotal_cnt());
                                unlockCardBean.setAd_unlock_cnt(cardInfoListBean.getAd_unlock_cnt());

                                mListData.add(unlockCardBean);
                            }

                            // The view is refreshed before the scroll and before iOnSuccess, so
                            // callers see the merged list.
                            mCardView.notifyDataSetChanged();
                            if (scrollPosition >= 0) {
                                mCardView.scrollToPosition(scrollPosition);
                            }

                            if (iOnSuccess != null) {
                                iOnSuccess.onSuccess();
                            }
                        } else {
                            // A nonzero status leaves mListData and the view unchanged.
                            RequestFailStausUtil.handlerRequestErrorStatus(WckCardType3Activity.this, result);
                        }
                        // Cleared after every success response, whatever its status; the failure
                        // callback clears it too.
                        mBooleanIsGetCardData = false;
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        mBooleanIsGetCardData = false;
                        //提示请求失败
                        ToastUtils.showShortToast("请检查当前网络");
                    }
                });
    }

    //页面点击事件分发
    private void onPageViewClick(View view) {

        // Returns before any action when mAntiShake.check returns true for this view.
        if (mAntiShake.check(view)) {
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_last_card) {
            if (mCardView == null)
                return;
            mCardView.lastPage();
        } else if (id == R.id.iv_next_card) {
            if (mCardView == null)
                return;
            mCardView.nextPage();
        } else if (id == R.id.ll_show_cardxh_list) {
            // 展示卡片列表
            if (mIntTotalCnt <= 0 || mIntUnlockCnt <= 0 || TextUtils.isEmpty(mStringCardXhKey))
                return;
            // The popup needs counts from a loaded page, with both above 0, and it opens at the
            // saved card number.
            int cardXh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);

            FloatShowUtil.showSelectCardTitleFloat(this, mFrameFloat, mStringClassId, R.layout.item_select_card_title_s,
                    3, mIntUnlockCnt, cardXh, mIntTotalCnt, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... objects) {
                            // The callback gets the chosen card number as objects[0]; an empty
                            // call closes the popup without any other change.
                            if (objects == null || objects.length <= 0) {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                return;
                            }
                            int selectCardxh = (int) objects[0];
                            if (mListData == null) {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                return;
                            }

                            // 判断当前列表是否存在此卡片
                            for (int i = 0; i < mListData.size(); i++) {
                                CardBean cardBean = mListData.get(i);
                                if (!CardUtil.isUnlockCard(cardBean.getResLayout()) && ("" + selectCardxh).equals(cardBean.getCardxh())) {
                                    // A content card that is already loaded is scrolled to
                                    // directly, with no request.
                                    mCardView.scrollToPosition(i);
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    return;
                                }
                            }
                            // A pick made while a page load is in flight is ignored. Clearing
                            // first leaves the range bounds at -1, so the new page is kept whole.
                            if (mBooleanIsGetCardData) return;
                            // Otherwise the list is emptied and reloaded from the chosen number,
                            // so the deck restarts at that card.
                            mListData.clear();
                            mCardView.notifyDataSetChanged();
                            getCardData(selectCardxh, true, new IOnSuccess() {
                                @Override
                                public void onSuccess() {
                                    int scrollPosition = -1;
                                    for (int i = 0; i < mListData.size(); i++) {
                                        CardBean cardBean = mListData.get(i);
                                        String cardxh = cardBean.getCardxh();
                                        if (("" + selectCardxh).equals(cardxh)) {
                                            scrollPosition = i;
                                            break;
                                        }
                                    }

                                    if (scrollPosition >= 0) {
                                        mCardView.scrollToPosition(scrollPosition);
                                    }

                                    // The popup closes after the load even if the card was not
                                    // found. On a failed request onSuccess is not called, so the
                                    // popup stays open.
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Replaces any earlier pending action; both VIP buttons call it.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent returns here and leaves any pending action stored for a later result.
        if (data == null) {
            return;
        }
        if (1 == requestCode && RESULT_OK == resultCode) {
            boolean isPaySuccess = data.getBooleanExtra("paysuccess", false);
            // The pending action runs only for request code 1 with RESULT_OK and paysuccess true.
            // It is then cleared, so a repeated result does not fetch again.
            if (isPaySuccess && mRunnableAfterBuyVip != null) {
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
