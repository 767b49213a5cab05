/*
 * Shows one class's cards one at a time in a CardView, fetching them page by page from a form POST
 * with action queryWckCardPage and holding them in mListData. Swipes, the arrows and the
 * card-title float all end in getCardData. getCardData merges each response into the list, skips
 * card numbers already in the loaded range, and appends an ad or VIP lock entry when the server
 * reports that the next page is locked. Unlocking by rewarded ad posts addUnlockCardCnt. Unlocking
 * by VIP runs a stored Runnable from onActivityResult, and both paths then load forward from the
 * last real card. The current card number is saved per class id, so a later open without a cardxh
 * extra resumes there.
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

public class WckCardType4Activity extends BaseActivity {

    private CardView mCardView;
    private FrameLayout mFrameFloat;
    private ImageView mImageLast, mImageNext;

    /**
     * mStringCardXhKey is the preferences key for the last viewed card, one per class id, and is
     * built in initView.
     */
    private String mStringClassId,mStringCardXh,mStringCardXhKey;
    /**
     * Card entries handed to the CardView adapter. getCardData and the float callback change this
     * list and then call mCardView.notifyDataSetChanged, so any new edit should follow the same
     * pattern.
     */
    private List<CardBean> mListData;

    /**
     * True while a queryWckCardPage request is pending. getCardData returns at once while it is
     * set, and the card-title float checks it before clearing and reloading the list.
     */
    private boolean mBooleanIsGetCardData;
    /**
     * Adapter position last reported by onItemPositionChanged. getCardData uses it to keep the
     * same card on screen after cards are prepended.
     */
    private int mIntRecycCurrentIndex;

    /**
     * Counts from the last successful page response, stored as 0 when the server sends them empty.
     * The card list float opens only when both counts are positive.
     */
    private int mIntTotalCnt,mIntUnlockCnt;

    /**
     * The back button, both arrows and the list button share this listener, and it routes them all
     * to onPageViewClick.
     */
    private CustClickListener mClickListener=new CustClickListener(){
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wck_card_type4);

        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // classid is required. cardxh is optional, and when present it picks the starting card and
        // makes tv_title visible.
        mStringClassId=getIntent().getStringExtra("classid");
        mStringCardXh=getIntent().getStringExtra("cardxh");
        if(TextUtils.isEmpty(mStringClassId)){
            finish();
        }

        ImageView ivBack=findViewById(R.id.iv_back);
        ivBack.setOnClickListener(mClickListener);
        mFrameFloat=findViewById(R.id.fl_float);

        findViewById(R.id.ll_show_cardxh_list).setOnClickListener(mClickListener);

        mImageLast=findViewById(R.id.iv_last_card);
        mImageNext=findViewById(R.id.iv_next_card);
        mImageLast.setOnClickListener(mClickListener);
        mImageNext.setOnClickListener(mClickListener);

        // For example, classid 7 gives the key key_cardxh_wck_7, so each class resumes at its own
        // card.
        mStringCardXhKey="key_cardxh_wck_"+mStringClassId;

        mCardView=findViewById(R.id.card_view);
        mListData = new ArrayList<CardBean>();
        // Three item layouts: a normal card, an ad lock card and a VIP lock card.
        // onCardItemConvert picks the binder by each bean's resLayout.
        int[] mListResLayout = new int[]{
                R.layout.item_wck_card_type4,
                R.layout.item_wck_card_ad4,
                R.layout.item_wck_card_vip4
        };
        mCardView.setAdapter(mListResLayout, mListData,new OnItemStatusChange(){
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean bean, int pos) {
                // Every bean added to mListData is created as a CardInfoBean inside getCardData,
                // which is why these casts hold.
                int resLayout=bean.getResLayout();
                if(resLayout==R.layout.item_wck_card_type4){
                    setTypeCardData(holder,(CardInfoBean)bean,pos);
                }else if(resLayout==R.layout.item_wck_card_ad4){
                    setTypeAdCardData(holder,(CardInfoBean)bean,pos);
                }else if(resLayout==R.layout.item_wck_card_vip4){
                    setTypeVipCardData(holder,(CardInfoBean)bean,pos);
                }
            }

            @Override
            public void onItemPositionChanged(int pos, boolean isUnlockPage) {
                super.onItemPositionChanged(pos, isUnlockPage);
                mIntRecycCurrentIndex=pos;
                // The current card number is stored only when isUnlockPage is false. On the next
                // open without a cardxh extra, loading starts from it.
                if(!isUnlockPage){
                    // Guards against a position past the end of mListData, for example right after
                    // the float clears the list. parseInt needs a numeric cardxh.
                    if (!(mListData == null || mListData.size() <= pos)) {
                        SharedPreferencesUtil.getInstance(WckCardType4Activity.this).setCardXh(mStringCardXhKey,Integer.parseInt(mListData.get(pos).getCardxh()));
                    }
                }
                // The left arrow shows its off image at the first position and the right arrow at
                // the last. With an empty list the right arrow stays on.
                if(pos==0){
                    mImageLast.setImageResource(R.mipmap.cardyellow_btn_leftoff);
                }else{
                    mImageLast.setImageResource(R.mipmap.cardyellow_btn_lefton);
                }
                if (mListData != null && mListData.size() > 0) {
                    if (pos == mListData.size() - 1) {
                        mImageNext.setImageResource(R.mipmap.cardyellow_btn_rightoff);
                    } else {
                        mImageNext.setImageResource(R.mipmap.cardyellow_btn_righton);
                    }
                } else {
                    mImageNext.setImageResource(R.mipmap.cardyellow_btn_righton);
                }
            }

            @Override
            public void onLoadLastPage(int cardxh) {
                // The CardView supplies the card number. A backward load prepends cards and then
                // scrolls, so the card being viewed stays on screen.
                super.onLoadLastPage(cardxh);
                // 上一页
                getCardData(cardxh,false,null);
            }

            @Override
            public void onLoadNextPage(int cardxh) {
                super.onLoadNextPage(cardxh);
                // 下一页
                getCardData(cardxh,true,null);
            }
        });

        // The start card is the cardxh extra if one was given; otherwise it is the number saved in
        // preferences for this class.
        int cardXh;
        if(!TextUtils.isEmpty(mStringCardXh)){
            cardXh=Integer.parseInt(mStringCardXh);
            findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        }else {
            cardXh=SharedPreferencesUtil.getInstance(WckCardType4Activity.this).getCardXh(mStringCardXhKey);
        }

        // The first load goes forward from the start card. On success the list is searched for
        // that card number and scrolled to it. If the card is not found, no scroll is made.
        getCardData(cardXh, true, new IOnSuccess() {
            @Override
            public void onSuccess() {
                int position=-1;
                for(int i=0;i<mListData.size();i++){
                    String cxh=mListData.get(i).getCardxh();
                    // Matched as text, so a card number of 12 matches cardxh "12".
                    if((""+cardXh).equals(cxh)){
                        position=i;
                        break;
                    }
                }
                if(position>=0){
                    mCardView.scrollToPosition(position);
                }
            }
        });
    }

    /**
     * Binds a normal card. Each field is URL-decoded, and an empty field becomes "". The four
     * optional sections below collapse when their text is empty.
     */
    private void setTypeCardData(ViewHolder holder, CardInfoBean cardInfoBean, int pos) {
        TextView tvTitle=holder.getView(R.id.tv_title);
        String text=cardInfoBean.getTitle();
        if (TextUtils.isEmpty(text)) {
            text = "";
        } else {
            text = URLDecoder.decode(text);
        }
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)tvTitle.getLayoutParams();
        // A title opening with 《 is shifted 10dp left. Any other title resets the margin to 0,
        // which is needed because recycled holders keep the margin from their last bind.
        if (text.startsWith("《")) {
            layoutParams.leftMargin = -ScreenUtils.dp2px(WckCardType4Activity.this, 10);
        } else {
            layoutParams.leftMargin = 0;
        }
        tvTitle.setLayoutParams(layoutParams);
        tvTitle.setText(text);

        TextView tvIntro=holder.getView(R.id.tv_intro);
        text=cardInfoBean.getIntro();
        if(TextUtils.isEmpty(text)){
            text="";
        }else{
            text=URLDecoder.decode(text);
        }
        tvIntro.setText(text);

        TextView tvCardxh=holder.getView(R.id.tv_cardxh);
        text=cardInfoBean.getCardxh();
        if(TextUtils.isEmpty(text)){
            text="";
        }else{
            text=URLDecoder.decode(text);
        }
        tvCardxh.setText(text);

        TextView tvTotal=holder.getView(R.id.tv_total_cnt);
        text=cardInfoBean.getTotal_cnt();
        if(TextUtils.isEmpty(text)){
            text="";
        }else{
            text=URLDecoder.decode(text);
        }
        // Shown as a suffix after the card number; a total of 120 is displayed as "/ 120".
        tvTotal.setText("/ "+text);

        LinearLayout llDy=holder.getView(R.id.ll_dy);
        TextView tvdDy=holder.getView(R.id.tv_dy);
        text=cardInfoBean.getDbz();
        // Each optional section is set to VISIBLE or GONE on every bind, so a recycled holder
        // never keeps a section from a previous card.
        if(!TextUtils.isEmpty(text)){
            llDy.setVisibility(View.VISIBLE);
            tvdDy.setText(URLDecoder.decode(text));
        }else{
            llDy.setVisibility(View.GONE);
        }

        LinearLayout llNr=holder.getView(R.id.ll_nr);
        TextView tvdNr=holder.getView(R.id.tv_nr);
        text=cardInfoBean.getWcinfo();
        if(!TextUtils.isEmpty(text)){
            llNr.setVisibility(View.VISIBLE);
            tvdNr.setText(URLDecoder.decode(text));
        }else{
            llNr.setVisibility(View.GONE);
        }

        LinearLayout llTd=holder.getView(R.id.ll_td);
        TextView tvdTd=holder.getView(R.id.tv_td);
        text=cardInfoBean.getTedian();
        if(!TextUtils.isEmpty(text)){
            llTd.setVisibility(View.VISIBLE);
            tvdTd.setText(URLDecoder.decode(text));
        }else{
            llTd.setVisibility(View.GONE);
        }

        LinearLayout llDw=holder.getView(R.id.ll_dw);
        TextView tvdDw=holder.getView(R.id.tv_dw);
        text=cardInfoBean.getDiwei();
        if(!TextUtils.isEmpty(text)){
            llDw.setVisibility(View.VISIBLE);
            tvdDw.setText(URLDecoder.decode(text));
        }else{
            llDw.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the ad lock entry. Both counts show "0" when empty. The ad button and the VIP row both
     * lead to loading the cards after the last real one.
     */
    private void setTypeAdCardData(ViewHolder holder, CardInfoBean cardInfoBean, int adapterPosition) {
        TextView tvUnlockCnt=holder.getView(R.id.tv_ad_unlock_cnt);
        String ad_unlock_cnt = cardInfoBean.getAd_unlock_cnt();
        tvUnlockCnt.setText(TextUtils.isEmpty(ad_unlock_cnt) ? "0" : ad_unlock_cnt);

        TextView tvTotalCnt=holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardInfoBean.getTotal_cnt();
        tvTotalCnt.setText(!TextUtils.isEmpty(total_cnt) ? total_cnt : "0");

        TextView tvSeeAd=holder.getView(R.id.tv_see_ad);
        // A new listener is set on every bind. Its isShowAd flag belongs to this listener instance
        // only.
        tvSeeAd.setOnClickListener(new CustClickListener(){
            // Set from the tap until the ad fails or the unlock request returns; while it is set,
            // further taps on this button do nothing.
            private boolean isShowAd;
            @Override
            protected void onViewClick(View view) {
                if(isShowAd){
                    return;
                }
                isShowAd=true;
                AdPlayUtil.getInstance(WckCardType4Activity.this).playJlAd(WckCardType4Activity.this,new AdPlayUtil.AdPlayStatus(){
                    @Override
                    public void playShow(AdShowBean mAdShowBean) {

                    }

                    @Override
                    public void playSuccess(AdSuccessBean mSuccessBean) {
                        // Reports the unlock. unlock_cnt is the raw ad_unlock_cnt captured when
                        // the card was bound, not the "0" shown for an empty value.
                        HashMap<String,String> postMap=new HashMap<>();
                        postMap.put("action","addUnlockCardCnt");
                        postMap.put("mtype","wck");
                        postMap.put("classid",mStringClassId);
                        postMap.put("unlock_cnt",ad_unlock_cnt);
                        HttpUtil.getInstance().postFormRequest(WckCardType4Activity.this, "https://app.example//miniapp/wxcs/wxcs.ashx", postMap, "",new HttpUtil.DataCallBack(){
                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject resultObj=new JSONObject(result);
                                int status= JsonUtil.getIntInJson(resultObj,"status",-1);
                                // On status 0 the loop walks back past lock entries to the highest
                                // loaded card and loads forward from the next number. For example,
                                // a last real card of 20 requests 21. getCardData then drops the
                                // trailing lock entry before appending.
                                if(status==0){
                                    if (mListData != null) {
                                        for (int i = mListData.size() - 1; i >= 0; i--) {
                                            CardBean model = mListData.get(i);
                                            int resLayout = model.getResLayout();
                                            if (!CardUtil.isUnlockCard(resLayout)) {
                                                String maxXh = model.getCardxh();
                                                if (!TextUtils.isEmpty(maxXh)) {
                                                    getCardData(Integer.parseInt(maxXh) + 1, true, null);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }else{
                                    RequestFailStausUtil.handlerRequestErrorStatus(WckCardType4Activity.this,result);
                                }
                                // Cleared after either branch so the ad button works again.
                                isShowAd=false;
                            }
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                isShowAd=false;
                                ToastUtils.showShortToast("请检查当前网络");
                            }
                        });
                        // The ad action upload runs right after the unlock request is sent, not
                        // after its response. It is tagged jiesuo_wck_card_ plus the class id.
                        if(mSuccessBean!=null){
                            String codeId=mSuccessBean.getCodeid();
                            String adPlatType=mSuccessBean.getType();
                            int clickCnt=mSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(WckCardType4Activity.this,"jiesuo_wck_card_"+ mStringClassId,adPlatType,codeId,clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean mErrorBean) {
                        isShowAd=false;
                        // Error code -1 shows no toast; any other failure with an error bean shows
                        // one.
                        if(mErrorBean!=null&&mErrorBean.getErrorCode()!=-1){
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                });
            }
        });

        LinearLayout llCzvip=holder.getView(R.id.ll_czvip);
        // The VIP row stores an after-purchase action and then triggers the czVip click. The
        // action runs only from onActivityResult.
        llCzvip.setOnClickListener(new CustClickListener(){
            @Override
            protected void onViewClick(View view) {
                // The action is stored before the click so it exists when the result comes back.
                // It replaces any action stored earlier.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        if (mListData != null) {
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean model = mListData.get(i);
                                int resLayout = model.getResLayout();
                                if (!CardUtil.isUnlockCard(resLayout)) {
                                    String maxXh = model.getCardxh();
                                    if (!TextUtils.isEmpty(maxXh)) {
                                        getCardData(Integer.parseInt(maxXh) + 1, true, null);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(WckCardType4Activity.this, clickBean);
            }
        });
    }

    /**
     * Binds the VIP lock entry. Its button stores the same reload action as the ad card's VIP row,
     * then triggers the czVip click.
     */
    private void setTypeVipCardData(ViewHolder holder, CardInfoBean cardInfoBean, int adapterPosition){
        TextView tvCzvip=holder.getView(R.id.tv_czvip);
        tvCzvip.setOnClickListener(new CustClickListener(){
            @Override
            protected void onViewClick(View view) {
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        if (mListData != null) {
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean model = mListData.get(i);
                                int resLayout = model.getResLayout();
                                if (!CardUtil.isUnlockCard(resLayout)) {
                                    String maxXh = model.getCardxh();
                                    if (!TextUtils.isEmpty(maxXh)) {
                                        getCardData(Integer.parseInt(maxXh) + 1, true, null);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(WckCardType4Activity.this, clickBean);
            }
        });
    }

    /**
     * Loads the page that holds cardXh. bNext true appends the cards, and bNext false prepends
     * them. Calls made while a load is pending or without a class id are dropped, not queued, and
     * their onSuccess never runs. onSuccess runs only for a status 0 response.
     */
    private void getCardData(int cardXh,boolean bNext,IOnSuccess onSuccess){
        if (mBooleanIsGetCardData) {
            return;
        }
        if(TextUtils.isEmpty(mStringClassId)){
            return;
        }
        mBooleanIsGetCardData = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("action","queryWckCardPage");
        map.put("classid", mStringClassId);
        map.put("cardxh", cardXh + "");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/wxcs/wxcs.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // mGson comes from BaseActivity. A non-zero status is passed to
                // RequestFailStausUtil.
                CardInfoListBean mInfoListBean=mGson.fromJson(result, CardInfoListBean.class);
                if (mInfoListBean.getStatus() == 0) {
                    mIntTotalCnt=TextUtils.isEmpty(mInfoListBean.getTotal_cnt())?0:Integer.parseInt(mInfoListBean.getTotal_cnt());
                    mIntUnlockCnt=TextUtils.isEmpty(mInfoListBean.getUnlock_cnt())?0:Integer.parseInt(mInfoListBean.getUnlock_cnt());
                    // On a forward load, a lock entry at the end is removed first so the new cards
                    // follow the last real card. A fresh lock entry is added below if the server
                    // still reports a lock.
                    if(bNext){
                        if (mListData.size() > 0) {
                            CardBean resInfo = mListData.get(mListData.size() - 1);
                            if (CardUtil.isUnlockCard(resInfo.getResLayout())) {
                                mListData.remove(resInfo);
                            }
                        }
                    }
                    int scrollPos = -1;
                    List<CardInfoBean> listDatas = mInfoListBean.getItems();
                    // range of card numbers already in the list, used to skip duplicates
                    int minCnt = -1;
                    int maxCnt = -1;
                    try {
                        // minCnt comes from the first entry and maxCnt from the last non-lock
                        // entry. Both stay -1 for an empty list, so no incoming card counts as
                        // loaded. A parse failure is caught and leaves the bounds as far as they
                        // got.
                        if (mListData.size() > 0) {
                            CardBean resInfo = mListData.get(0);
                            CardBean lastCardInfo = null;
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean model = mListData.get(i);
                                int resLayout = model.getResLayout();
                                if (!CardUtil.isUnlockCard(resLayout)) {
                                    lastCardInfo = model;
                                    break;
                                }
                            }
                            minCnt = Integer.parseInt(resInfo.getCardxh());
                            if (lastCardInfo != null) {
                                maxCnt = Integer.parseInt(lastCardInfo.getCardxh());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (listDatas != null) {
                        List<CardInfoBean> listNewCards = new ArrayList<>();
                        for (CardInfoBean model : listDatas) {
                            String typeModule = model.getTmtype();
                            boolean alreadyLoaded = false;
                            int myCardXh = Integer.parseInt(model.getCardxh());
                            // Example: with cards 5 to 9 loaded, a page of 8 to 12 skips 8 and 9
                            // and keeps 10 to 12. Only items whose tmtype is "wck" are kept.
                            if (myCardXh >= minCnt && myCardXh <= maxCnt) {
                                alreadyLoaded = true;
                            }
                            if (!alreadyLoaded && "wck".equals(typeModule)) {
                                int resLayout = R.layout.item_wck_card_type4;
                                model.setResLayout(resLayout);
                                // Each new card carries the page's total and ad-unlock counts,
                                // because its binder shows them.
                                model.setTotal_cnt(mInfoListBean.getTotal_cnt());
                                model.setAd_unlock_cnt(mInfoListBean.getAd_unlock_cnt());
                                listNewCards.add(model);
                            }
                        }
                        if(bNext){
                            mListData.addAll(listNewCards);
                        }else{
                            mListData.addAll(0, listNewCards);
                            // This keeps the same card on screen. Say the list starts at card 4
                            // and card 6 is at index 2; a page of cards 1 to 5 adds only 1 to 3.
                            // scrollPos is then 3 + 2 = 5, which is card 6's new index.
                            scrollPos = listNewCards.size() + mIntRecycCurrentIndex;
                        }
                    }
                    // A nextpage_locktype of "1" appends an ad lock entry and "2" appends a VIP
                    // lock entry; any other value adds none. The lock entry has no cardxh.
                    String lockType = mInfoListBean.getNextpage_locktype();
                    if ("1".equals(lockType) || "2".equals(lockType)) {
                        CardInfoBean resInfo = new CardInfoBean();
                        int resLayout;
                        if ("1".equals(lockType)) {
                            resLayout = R.layout.item_wck_card_ad4;
                        } else {
                            resLayout = R.layout.item_wck_card_vip4;
                        }
                        resInfo.setResLayout(resLayout);
                        resInfo.setTotal_cnt(mInfoListBean.getTotal_cnt());
                        resInfo.setAd_unlock_cnt(mInfoListBean.getAd_unlock_cnt());
                        mListData.add(resInfo);
                    }
                    // onSuccess runs after the notify and any scroll, so callers search the merged
                    // list.
                    mCardView.notifyDataSetChanged();
                    if (scrollPos >= 0) {
                        mCardView.scrollToPosition(scrollPos);
                    }
                    if(onSuccess!=null){
                        onSuccess.onSuccess();
                    }
                }else{
                    RequestFailStausUtil.handlerRequestErrorStatus(WckCardType4Activity.this,result);
                }
                // The flag is reset only after the response is handled, so no second load can
                // start during the merge.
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
     * Clicks that mAntiShake.check rejects are dropped before the dispatch by view id.
     */
    private void onPageViewClick(View view){
        if(mAntiShake.check(view)){
            return;
        }
        int id=view.getId();
        if(id==R.id.iv_back){
            finish();
        }else if(id==R.id.iv_last_card){
            if(mCardView==null){
                return;
            }
            mCardView.lastPage();
        }else if(id==R.id.iv_next_card){
            if(mCardView==null){
                return;
            }
            mCardView.nextPage();
        }else if(id==R.id.ll_show_cardxh_list){
            // The card list needs counts from a successful load, so it stays closed until one has
            // arrived.
            if (mIntTotalCnt <= 0) {
                return;
            }
            if (mIntUnlockCnt <= 0) {
                return;
            }
            if (TextUtils.isEmpty(mStringCardXhKey)) {
                return;
            }
            int cardXh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);
            // The float gets the saved card number and the unlocked and total counts. Its callback
            // gets the chosen card number in arg[0], or no arguments when it should just close.
            FloatShowUtil.showSelectCardTitleFloat(this,mFrameFloat, mStringClassId, R.layout.item_select_card_title_l, 1,mIntUnlockCnt, cardXh, mIntTotalCnt, new IOnBtnClick() {
                @Override
                public void onClick(Object... arg) {
                    if (arg == null || arg.length <= 0) {
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                        return;
                    }
                    // arg[0] is unboxed as an Integer. The search skips lock entries and compares
                    // as text, so card 15 matches cardxh "15".
                    int selectCardxh = (int) arg[0];
                    int pos = -1;
                    if (mListData == null) {
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                        return;
                    }
                    for (int i = 0; i < mListData.size(); i++) {
                        CardBean resInfo = mListData.get(i);
                        if (CardUtil.isUnlockCard(resInfo.getResLayout())) {
                            continue;
                        }
                        if (("" + selectCardxh).equals(resInfo.getCardxh())) {
                            pos = i;
                            break;
                        }
                    }
                    // If the card is already loaded, the list scrolls to it and the float closes
                    // with no request.
                    if (pos >= 0) {
                        mCardView.scrollToPosition(pos);
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                    } else if (!mBooleanIsGetCardData) {
                        // The chosen card is not loaded, so the list restarts at it, unless a
                        // page load is in flight. If the request fails, onSuccess never runs and
                        // the float stays open.
                        mListData.clear();
                        mCardView.notifyDataSetChanged();
                        getCardData(selectCardxh, true, new IOnSuccess() {
                            @Override
                            public void onSuccess() {
                                int pos = -1;
                                for (int i = 0; i < mListData.size(); i++) {
                                    CardBean resInfo = mListData.get(i);
                                    if (("" + selectCardxh).equals(resInfo.getCardxh())) {
                                        pos = i;
                                        break;
                                    }
                                }
                                if (pos >= 0) {
                                    mCardView.scrollToPosition(pos);
                                }
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The action to run after a VIP purchase. The VIP buttons store it, and onActivityResult
     * consumes it once.
     */
    private Runnable mRunnableAfterBuyVip;
    /**
     * Replaces any pending action, so only the most recently stored one can run.
     */
    public void setmRunnableAfterBuyVip(Runnable runnableAfterBuyVip) {
        mRunnableAfterBuyVip = runnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored. Only request code 1 with RESULT_OK and paysuccess true
        // runs the stored action, which is then cleared so it cannot run twice.
        if (data == null) {
            return;
        }
        if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
