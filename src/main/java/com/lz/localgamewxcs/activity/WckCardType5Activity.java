/*
 * Shows a paged deck of cards for one class id in a CardView and fetches them from the server in
 * pages as the user swipes. initView reads the class id and an optional starting card number,
 * binds the three item layouts to a shared list, and requests the first page. getCardData is the
 * one loader: it merges each response into mListData before or after the existing cards, skips
 * numbers already held, and may append one unlock card that gates the next page. An unlock card
 * asks the user to watch an ad or take the czVip action. After a successful unlock, the loader is
 * called again from the card after the last real one. Swipe positions are saved to
 * SharedPreferences under a per-class key, so a later visit without a card number resumes where it
 * left off.
 */
package com.lz.localgamewxcs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lz.localgamewxcs.utils.FloatShowUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.JsonUtil;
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
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class WckCardType5Activity extends BaseActivity {

    private ImageView mImageLast;
    private ImageView mImageNext;
    /**
     * Card number passed in through the intent; when non-empty it overrides the saved position and
     * also shows the title view.
     */
    private String mStringCardXh;
    private String mStringClassId;
    /**
     * Preferences key built from the class id, so each class keeps its own last-viewed card
     * number.
     */
    private String mStringCardXhKey;
    private FrameLayout mFrameFloat;
    private CardView mCardView;
    //获取数据中标识
    private boolean mBooleanIsGetCardData;
    /**
     * Backing list shared with the CardView adapter. It holds real cards in their load order, and
     * at most one unlock card at the end after a next-page load. It is mutated here and then
     * pushed to the view with notifyDataSetChanged.
     */
    private List<CardBean> mListData;
    /**
     * Latest position reported by the CardView. It is used to keep the same card on screen when
     * earlier cards are prepended.
     */
    private int mIntRecycCurrentIndex;
    /**
     * Totals from the most recent successful page response; the card-number picker stays disabled
     * while either is zero.
     */
    private int mIntTotalCnt;
    private int mIntUnlockCnt;
    /**
     * Work to run once after a successful VIP payment result; it is stored by the czVip click
     * handlers and consumed in onActivityResult.
     */
    private Runnable mRunnableAfterBuyVip;

    /**
     * A single listener instance handles the back button, the list toggle and both arrows, and
     * sends each click to onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wck_card_type5);

        initView();

    }

    private void initView() {
        // Screen and status-bar setup happens before any view lookups.
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);

        Intent intent = getIntent();
        mStringClassId = intent.getStringExtra("classid");
        mStringCardXh = intent.getStringExtra("cardxh");
        // A missing class id closes the screen. getCardData also returns early for an empty class
        // id, so no request is made in that case.
        if (TextUtils.isEmpty(mStringClassId)){
            finish();
        }
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        LinearLayout llShowCardXhList = findViewById(R.id.ll_show_cardxh_list);
        llShowCardXhList.setOnClickListener(mClickListener);
        mImageLast = findViewById(R.id.iv_last_card);
        mImageNext = findViewById(R.id.iv_next_card);
        mImageLast.setOnClickListener(mClickListener);
        mImageNext.setOnClickListener(mClickListener);
        // Example: class id "7" gives the key "key_cardxh_wck_7", and both reads and writes of the
        // resume position use it.
        mStringCardXhKey = "key_cardxh_wck_" + mStringClassId;
        mCardView = findViewById(R.id.card_view);
        mListData = new ArrayList<>();
        // The order of these layouts does not matter to the binding code. Each item carries its
        // own resLayout, and onCardItemConvert dispatches on that value.
        int[] layouts = {R.layout.item_wck_card_type5, R.layout.item_wck_card_ad5, R.layout.item_wck_card_vip5};
        mCardView.setAdapter(layouts, mListData, new OnItemStatusChange() {
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean cardBeanInfo, int position) {
                // All three branches cast to CardInfoBean, because getCardData only adds
                // CardInfoBean instances to the list.
                int resLayout = cardBeanInfo.getResLayout();
                if (resLayout == R.layout.item_wck_card_type5) {
                    setTypeCardData(holder, (CardInfoBean) cardBeanInfo, position);
                } else if (resLayout == R.layout.item_wck_card_ad5) {
                    setTypeAdCardData(holder, (CardInfoBean) cardBeanInfo, position);
                } else if (resLayout == R.layout.item_wck_card_vip5) {
                    setTypeVipCardData(holder, (CardInfoBean) cardBeanInfo, position);
                }
            }

            @Override
            public void onItemPositionChanged(int newPosition, boolean isUnlockPage) {
                //滑动中 不保存数据，加载完数据初始化当前滑动位置
                super.onItemPositionChanged(newPosition, isUnlockPage);
                mIntRecycCurrentIndex = newPosition;
                // The position is saved only for real cards, not for an unlock card.
                if (!isUnlockPage && mListData != null && mListData.size() > newPosition) {
                    // The stored card number is parsed from the card's string value, so a real
                    // card is expected to carry a numeric cardxh.
                    SharedPreferencesUtil.getInstance(WckCardType5Activity.this).setCardXh(mStringCardXhKey, Integer.parseInt(mListData.get(newPosition).getCardxh()));
                }

                // The left arrow uses its "off" image only at the first position, and the right
                // arrow only at the last index. That last item may be an unlock card.
                if (newPosition == 0) {
                    mImageLast.setImageResource(R.mipmap.cardgreen_btn_leftoff);
                } else {
                    mImageLast.setImageResource(R.mipmap.cardgreen_btn_lefton);
                }

                if (mListData != null && mListData.size() > 0 && newPosition == mListData.size() - 1) {
                    mImageNext.setImageResource(R.mipmap.cardgreen_btn_rightoff);
                } else {
                    mImageNext.setImageResource(R.mipmap.cardgreen_btn_righton);
                }
            }

            @Override
            public void onLoadLastPage(int minCardxh) {
                super.onLoadLastPage(minCardxh);
                // Reaching the start asks the server for the page around the smallest held number.
                // isLoadNextPage=false makes getCardData prepend the result.
                getCardData(minCardxh, false, null);
            }

            @Override
            public void onLoadNextPage(int maxCardxh) {
                super.onLoadNextPage(maxCardxh);
                // Reaching the end loads forward from the largest held number. Duplicates that the
                // server returns are filtered out by getCardData.
                getCardData(maxCardxh, true, null);
            }
        });


        int cardxh;
        if (!TextUtils.isEmpty(mStringCardXh)) {
            //传入次号时 强制使用该次号
            cardxh = Integer.parseInt(mStringCardXh);
            findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        } else {
            // This value is whatever number was last saved for this class key.
            cardxh = SharedPreferencesUtil.getInstance(WckCardType5Activity.this).getCardXh(mStringCardXhKey);
        }
        // A final copy is needed because cardxh is assigned in two branches and cannot itself be
        // captured by the anonymous callback.
        int finalCardxh = cardxh;
        // This first load goes forward from the target number. Once the list is filled, the
        // callback scrolls to the card whose number matches it exactly; with no match, the view
        // stays at position 0.
        getCardData(cardxh, true, new IOnSuccess() {
            @Override
            public void onSuccess() {
                int currentPosition = -1;
                for (int i = 0; i < mListData.size(); i++) {
                    String cardxh = mListData.get(i).getCardxh();
                    if (("" + finalCardxh).equals(cardxh)) {
                        currentPosition = i;
                        break;
                    }
                }
                if (currentPosition >= 0) {
                    mCardView.scrollToPosition(currentPosition);
                }
            }
        });
    }

    /**
     * Binds a content card. Each text field is URL-decoded before display, and empty or null
     * values become an empty string.
     */
    private void setTypeCardData(ViewHolder holder, CardInfoBean cardBeanInfo, int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        String sTitle = cardBeanInfo.getTitle();
        sTitle = TextUtils.isEmpty(sTitle) ? "" : URLDecoder.decode(sTitle);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        // Titles that open with the book-title bracket are pulled 10dp left. The else branch
        // resets the margin to 0, which is needed because holders are reused and would otherwise
        // keep an earlier card's offset.
        if (sTitle.startsWith("《")) {
            llp.leftMargin = -ScreenUtils.dp2px(this, 10);
        }else {
            llp.leftMargin = 0;
        }
        tvTitle.setLayoutParams(llp);
        tvTitle.setText(sTitle);
        TextView tvIntro = holder.getView(R.id.tv_intro);
        String sIntro = cardBeanInfo.getIntro();
        sIntro = TextUtils.isEmpty(sIntro) ? "" : URLDecoder.decode(sIntro);
        tvIntro.setText(sIntro);
        TextView tvCardxh = holder.getView(R.id.tv_cardxh);
        String sCardxh = cardBeanInfo.getCardxh();
        sCardxh = TextUtils.isEmpty(sCardxh) ? "" : URLDecoder.decode(sCardxh);
        tvCardxh.setText(sCardxh);
        TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String sTotalCnt = cardBeanInfo.getTotal_cnt();
        sTotalCnt = TextUtils.isEmpty(sTotalCnt) ? "" : URLDecoder.decode(sTotalCnt);
        // The total is shown after a slash next to the card number, for example "12" and "/ 40".
        tvTotalCnt.setText("/ " + sTotalCnt);
        LinearLayout llDy = holder.getView(R.id.ll_dy);
        TextView tvDy = holder.getView(R.id.tv_dy);
        String sDy = cardBeanInfo.getDbz();
        // Each optional section is shown only when its field is non-empty and hidden otherwise.
        // The explicit GONE keeps a reused holder from showing a previous card's section.
        if (!TextUtils.isEmpty(sDy)) {
            llDy.setVisibility(View.VISIBLE);
            tvDy.setText(URLDecoder.decode(sDy));
        } else {
            llDy.setVisibility(View.GONE);
        }
        LinearLayout llNr = holder.getView(R.id.ll_nr);
        TextView tvNr = holder.getView(R.id.tv_nr);
        String sNr = cardBeanInfo.getWcinfo();
        if (!TextUtils.isEmpty(sNr)) {
            llNr.setVisibility(View.VISIBLE);
            tvNr.setText(URLDecoder.decode(sNr));
        } else {
            llNr.setVisibility(View.GONE);
        }
        LinearLayout llTd = holder.getView(R.id.ll_td);
        TextView tvTd = holder.getView(R.id.tv_td);
        String sTd = cardBeanInfo.getTedian();
        if (!TextUtils.isEmpty(sTd)) {
            llTd.setVisibility(View.VISIBLE);
            tvTd.setText(URLDecoder.decode(sTd));
        } else {
            llTd.setVisibility(View.GONE);
        }
        LinearLayout llDw = holder.getView(R.id.ll_dw);
        TextView tvDw = holder.getView(R.id.tv_dw);
        String sDw = cardBeanInfo.getDiwei();
        if (!TextUtils.isEmpty(sDw)) {
            llDw.setVisibility(View.VISIBLE);
            tvDw.setText(URLDecoder.decode(sDw));
        } else {
            llDw.setVisibility(View.GONE);
        }

    }


    /**
     * Binds the ad unlock card. The counts come from the page response copied onto this bean, and
     * "0" is shown when they are empty.
     */
    private void setTypeAdCardData(ViewHolder holder, CardInfoBean cardBeanInfo, int position) {
        TextView tvAdUnlockCnt = holder.getView(R.id.tv_ad_unlock_cnt);
        String ad_unlock_cnt = cardBeanInfo.getAd_unlock_cnt();
        tvAdUnlockCnt.setText(TextUtils.isEmpty(ad_unlock_cnt) ? "0" : ad_unlock_cnt);
        TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardBeanInfo.getTotal_cnt();
        tvTotalCnt.setText(TextUtils.isEmpty(total_cnt) ? "0" : total_cnt);
        TextView tvSeeAd = holder.getView(R.id.tv_see_ad);
        // A new listener is attached on every bind, so the isShowAd guard belongs to this bound
        // instance only. The guard blocks repeated taps while an ad or its follow-up request is
        // still in progress.
        tvSeeAd.setOnClickListener(new CustClickListener() {

            private boolean isShowAd;

            @Override
            protected void onViewClick(View v) {
                if (isShowAd) {
                    return;
                }
                // The flag is cleared again on ad failure, on request failure, and after the
                // unlock response is handled. It stays set between ad success and the server
                // reply.
                isShowAd = true;
                AdPlayUtil.getInstance(WckCardType5Activity.this).playJlAd(WckCardType5Activity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean bean) {

                    }

                    @Override
                    public void playSuccess(AdSuccessBean bean) {
                        // After the ad completes, the server is told to add unlocks for this
                        // class. The count sent is the ad_unlock_cnt that was shown on the card.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "addUnlockCardCnt");
                        params.put("mtype", "wck");
                        params.put("classid", mStringClassId);
                        params.put("unlock_cnt", ad_unlock_cnt);
                        HttpUtil.getInstance().postFormRequest(WckCardType5Activity.this, "https://app.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {
                            @Override
                            public void requestSuccess(String result) throws Exception {
                                int status = JsonUtil.getIntInJson(new JSONObject(result), "status", -1);
                                if (status == 0) {
                                    if (mListData != null) {
                                        // The list is scanned from the end to skip the trailing
                                        // unlock card and find the last real card. Its number plus
                                        // one starts the next page; for example, a last real card
                                        // of 20 requests from 21.
                                        for (int i = mListData.size() - 1; i >= 0; i--) {
                                            CardBean sBean = mListData.get(i);
                                            if (!CardUtil.isUnlockCard(sBean.getResLayout())) {
                                                String cardxh = sBean.getCardxh();
                                                if (!TextUtils.isEmpty(cardxh)) {
                                                    // getCardData removes the old unlock card from the
                                                    // tail before appending the newly unlocked cards.
                                                    getCardData(Integer.parseInt(cardxh) + 1, true, null);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    RequestFailStausUtil.handlerRequestErrorStatus(WckCardType5Activity.this, result);
                                }
                                isShowAd = false;
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {
                                isShowAd = false;
                                ToastUtils.showShortToast("请检查当前网络");
                            }
                        });
                        // The ad action is reported once the server request is sent, with the ad's
                        // code id, type and click count under a tag that includes the class id.
                        if (bean != null) {
                            String codeid = bean.getCodeid();
                            String type = bean.getType();
                            int clickCnt = bean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(WckCardType5Activity.this, "jiesuo_wck_card_" + mStringClassId, type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean bean) {
                        isShowAd = false;
                        // No toast appears for error code -1; any other error code shows the
                        // load-failed message.
                        if (bean != null && bean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                });
            }
        });

        // The czVip entry on the ad card only registers the follow-up runnable and fires the
        // click. The actual reload waits for onActivityResult to report a successful payment.
        LinearLayout llCzvip = holder.getView(R.id.ll_czvip);
        llCzvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // This runnable uses the same last-real-card-plus-one rule as the ad path. It
                // reads mListData when it runs, not when it is created.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        if (mListData != null) {
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean sBean = mListData.get(i);
                                if (!CardUtil.isUnlockCard(sBean.getResLayout())) {
                                    String cardxh = sBean.getCardxh();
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
                ClickUtil.click(WckCardType5Activity.this, clickBean);
            }
        });
    }

    /**
     * Binds the VIP-only unlock card. It offers only the czVip action, with the same deferred
     * reload as the ad card.
     */
    private void setTypeVipCardData(ViewHolder holder, CardInfoBean cardBeanInfo, int position) {
        TextView tvCzvip = holder.getView(R.id.tv_czvip);
        tvCzvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Setting a new runnable replaces any earlier pending one, so only the latest
                // tap's reload runs after payment.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        if (mListData != null) {
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean sBean = mListData.get(i);
                                if (!CardUtil.isUnlockCard(sBean.getResLayout())) {
                                    String cardxh = sBean.getCardxh();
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
                ClickUtil.click(WckCardType5Activity.this, clickBean);
            }
        });
    }

    /**
     * Loads one page around cardxh. isLoadNextPage=true appends the results and false prepends
     * them. onSuccess runs only after a status-0 response has been merged and the view refreshed.
     */
    private void getCardData(int cardxh, boolean isLoadNextPage, IOnSuccess onSuccess) {
        // While a request is in flight, any further call is dropped rather than queued, and its
        // onSuccess callback never fires.
        if (mBooleanIsGetCardData || TextUtils.isEmpty(mStringClassId)) {
            return;
        }
        mBooleanIsGetCardData = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryWckCardPage");
        params.put("classid", mStringClassId);
        params.put("cardxh", cardxh + "");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                CardInfoListBean listBean = mGson.fromJson(result, CardInfoListBean.class);
                // A non-zero status is passed to the shared error handler. The list is left
                // unchanged in that case, but the loading flag is still cleared at the end.
                if (listBean.getStatus() == 0) {
                    mIntTotalCnt = TextUtils.isEmpty(listBean.getTotal_cnt()) ? 0 : Integer.parseInt(listBean.getTotal_cnt());
                    mIntUnlockCnt = TextUtils.isEmpty(listBean.getUnlock_cnt()) ? 0 : Integer.parseInt(listBean.getUnlock_cnt());
                    int smallCardxh = -1;
                    int bigCardxh = -1;
                    int scrollPosition = -1;
                    // The old unlock card is removed only on forward loads, since the new page
                    // replaces what it was gating. A backward load leaves the tail untouched.
                    if (isLoadNextPage && mListData.size() > 0) {
                        //删除广告解锁卡片
                        CardBean sBean = mListData.get(mListData.size() - 1);
                        if (CardUtil.isUnlockCard(sBean.getResLayout())) {
                            mListData.remove(sBean);
                        }
                    }
                    List<CardInfoBean> items = listBean.getItems();
                    try {
                        // smallCardxh comes from index 0 and bigCardxh from the last real card.
                        // The loaded range is treated as contiguous; with an empty list both stay
                        // -1.
                        if (mListData.size() > 0) {
                            CardBean sCardData = mListData.get(0);
                            CardBean bCardData = null;
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean sBean = mListData.get(i);
                                if (!CardUtil.isUnlockCard(sBean.getResLayout())) {
                                    bCardData = sBean;
                                    break;
                                }
                            }
                            smallCardxh = Integer.parseInt(sCardData.getCardxh());
                            if (bCardData != null) {
                                bigCardxh = Integer.parseInt(bCardData.getCardxh());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (items != null) {
                        List<CardInfoBean> newItems = new ArrayList<>();
                        for (CardInfoBean infoBean : items) {
                            String tmtype = infoBean.getTmtype();
                            int currentIteCardxh = Integer.parseInt(infoBean.getCardxh());
                            // Example: the list holds 11 to 20 and the response has 16 to 25, so
                            // 16 to 20 are skipped and only 21 to 25 are added. With both bounds
                            // at -1, only a card numbered -1 would be skipped.
                            if (currentIteCardxh >= smallCardxh && currentIteCardxh <= bigCardxh) {
                                continue;
                            }
                            // Only items whose tmtype is "wck" are kept. Each kept item is tagged
                            // with the content layout and the response-wide counts that the card
                            // views display.
                            if (!"wck".equals(tmtype)) {
                                continue;
                            }
                            infoBean.setResLayout(R.layout.item_wck_card_type5);
                            infoBean.setTotal_cnt(listBean.getTotal_cnt());
                            infoBean.setAd_unlock_cnt(listBean.getAd_unlock_cnt());
                            newItems.add(infoBean);
                        }
                        if (isLoadNextPage) {
                            mListData.addAll(newItems);
                        } else {
                            // Prepending shifts every existing card right by the number of new
                            // items. Example: current index 3 with 10 cards prepended gives scroll
                            // position 13, the same card as before.
                            mListData.addAll(0, newItems);
                            //刷新之后初始化滑动坐标
                            scrollPosition = mIntRecycCurrentIndex + newItems.size();
                        }
                    }
                    //添加解锁卡片类型 视频为1，充值会员为2
                    String nextpageLocktype = listBean.getNextpage_locktype();
                    // Any other locktype value adds no unlock card, so the list simply ends at the
                    // last real card.
                    if ("1".equals(nextpageLocktype) || "2".equals(nextpageLocktype)) {
                        CardInfoBean infoBean = new CardInfoBean();
                        infoBean.setResLayout("1".equals(nextpageLocktype) ? R.layout.item_wck_card_ad5 : R.layout.item_wck_card_vip5);
                        infoBean.setTotal_cnt(listBean.getTotal_cnt());
                        infoBean.setAd_unlock_cnt(listBean.getAd_unlock_cnt());
                        mListData.add(infoBean);
                    }
                    // The view is refreshed before the restoring scroll and before onSuccess runs.
                    // Callers that search mListData and scroll therefore see the merged list.
                    mCardView.notifyDataSetChanged();
                    if (scrollPosition >= 0) {
                        mCardView.scrollToPosition(scrollPosition);
                    }
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(WckCardType5Activity.this, result);
                }
                mBooleanIsGetCardData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // On a network failure the flag is cleared so a later swipe or tap can retry; the
                // list stays as it was.
                mBooleanIsGetCardData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }


    private void onPageViewClick(View v) {
        // Repeated quick clicks that mAntiShake.check flags are ignored before any dispatch.
        if (mAntiShake.check(v)) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.iv_last_card) {
            if (mCardView == null) {
                return;
            }
            mCardView.lastPage();
        } else if (viewId == R.id.iv_next_card) {
            if (mCardView == null) {
                return;
            }
            mCardView.nextPage();
        } else if (viewId == R.id.ll_show_cardxh_list) {
            //获取当前免费解锁多少张
            if (mIntTotalCnt <= 0 || mIntUnlockCnt <= 0 || TextUtils.isEmpty(mStringCardXhKey)) {
                return;
            }
            // The picker is seeded with the saved card number, which is the last real card the
            // user settled on.
            int cardXh = SharedPreferencesUtil.getInstance(WckCardType5Activity.this).getCardXh(mStringCardXhKey);
            FloatShowUtil.showSelectCardTitleFloat(this, mFrameFloat, mStringClassId, R.layout.item_select_card_title_l, 1, mIntUnlockCnt, cardXh, mIntTotalCnt, new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    // A callback with no arguments means the float was dismissed, so it is hidden
                    // and emptied.
                    if (objects == null || objects.length <= 0) {
                        //关闭弹窗
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                        return;
                    }
                    // The first argument is read as the chosen card number, and a non-Integer
                    // value would fail this cast.
                    int selectCardxh = (int) objects[0];
                    if (mListData == null) {
                        //关闭弹窗
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                        return;
                    }
                    for (int i = 0; i < mListData.size(); i++) {
                        CardBean sCardBean = mListData.get(i);
                        int resLayout = sCardBean.getResLayout();
                        // Unlock cards have no number, so they are skipped in the search.
                        if (CardUtil.isUnlockCard(resLayout)) {
                            continue;
                        }
                        String choosecardxh = sCardBean.getCardxh();
                        if (("" + selectCardxh).equals(choosecardxh)) {
                            //存在该次号
                            mCardView.scrollToPosition(i);
                            //关闭弹窗
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                            return;
                        }
                    }
                    //列表里不存在该次号，拉取该次号
                    if (mBooleanIsGetCardData) return;
                    // The list is cleared before the jump so that the new page is not filtered
                    // against the old range. With an empty list, the loader's bounds stay at -1.
                    mListData.clear();
                    mCardView.notifyDataSetChanged();
                    // The jump loads forward from the chosen number. The float closes only in
                    // onSuccess, so a failed request leaves it open.
                    getCardData(selectCardxh, true, new IOnSuccess() {
                        @Override
                        public void onSuccess() {
                            int currentPosition = -1;
                            for (int i = 0; i < mListData.size(); i++) {
                                String cardxh = mListData.get(i).getCardxh();
                                if (("" + selectCardxh).equals(cardxh)) {
                                    currentPosition = i;
                                    break;
                                }
                            }
                            if (currentPosition >= 0) {
                                mCardView.scrollToPosition(currentPosition);
                            }
                            //关闭弹窗
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                        }
                    });

                }
            });

        }
    }

    /**
     * Stores one pending runnable, replacing any previous one; onActivityResult runs it at most
     * once.
     */
    public void setmRunnableAfterBuyVip(Runnable runnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = runnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, so the pending runnable stays stored for a later
        // result.
        if (data == null) {
            return;
        }
        // The runnable runs only for request code 1, RESULT_OK and a true paysuccess extra. It is
        // then cleared so that a repeated result cannot reload twice.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            boolean paySuccess = data.getBooleanExtra("paysuccess", false);
            if (paySuccess) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
