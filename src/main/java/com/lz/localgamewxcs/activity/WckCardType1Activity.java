/*
 * Shows a swipeable deck of cards for one class id. Cards are loaded from a server in pages keyed
 * by card number and handed to a CardView, which renders each card by its layout id. getCardData
 * is the only loader. It skips a call while another request is running, adds new cards to the
 * front or back of the shared mListData list, adds a trailing lock card when the server asks for
 * one, and refreshes the view. Adapter callbacks in initView load more pages as the user swipes.
 * The lock cards either play a rewarded ad and report the unlock to the server, or store a
 * Runnable that onActivityResult runs after a VIP purchase; both paths then request the page after
 * the last real card. The current card number is saved per class id in shared preferences.
 */
package com.lz.localgamewxcs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.lz.localgamewxcs.view.FitSizeTextView;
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

public class WckCardType1Activity extends BaseActivity {
    private ImageView mImageLast, mImageNext;
    private FrameLayout mFrameFloat;
    /**
     * Class id from the intent. Every request carries it; when it is empty, getCardData sends
     * nothing.
     */
    private String mStringClassId;
    /**
     * Optional starting card number from the intent. When present, it takes the place of the saved
     * position and makes the title view visible.
     */
    private String mStringCardXh;
    /**
     * Preferences key for the last viewed card number, built per class id so each class keeps its
     * own position.
     */
    private String mStringCardXhKey;
    private CardView mCardView;
    /**
     * Backing list of the CardView, shared by every callback here. It holds real cards in
     * card-number order and may end with one unlock card (ad or VIP layout).
     */
    private List<CardBean> mListData;

    //充值VIP后运行的内容
    private Runnable mRunnableAfterBuyVip;
    private boolean mBooleanIsGetCardData;//是否正在获取卡片数据
    private int mIntTotalCnt;//总共卡片数
    private int mIntUnlockCnt;//已经解锁卡片数
    /**
     * Index in mListData of the card on screen, kept current by onItemPositionChanged. Used to
     * keep the same card in view when older cards are put in front of it.
     */
    private int mIntRecycCurrentIndex;

    /**
     * One listener shared by the back button, the card list button and both arrows; each click
     * goes to onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener(){
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wck_card_type1);
        initView();
    }

    /**
     * Reads the intent, wires up the clicks, attaches the adapter and only then starts the first
     * load, because load results are written into the list the adapter already holds.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mStringClassId = getIntent().getStringExtra("classid");
        mStringCardXh = getIntent().getStringExtra("cardxh");

        if(TextUtils.isEmpty(mStringClassId)){
            finish();
        }

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        findViewById(R.id.ll_show_cardxh_list).setOnClickListener(mClickListener);

        mImageLast = findViewById(R.id.iv_last_card);
        mImageNext = findViewById(R.id.iv_next_card);

        mImageLast.setOnClickListener(mClickListener);
        mImageNext.setOnClickListener(mClickListener);

        // For example, class id "7" gives the key "key_cardxh_wck_7".
        mStringCardXhKey = "key_cardxh_wck_" + mStringClassId;
        mCardView = findViewById(R.id.card_view);
        mListData = new ArrayList<>();

        // The three layouts the adapter can inflate. Each CardBean's getResLayout picks one, and
        // onCardItemConvert dispatches on the same ids.
        int[] cardLayouts = new int[]{R.layout.item_wck_card_type1, R.layout.item_wck_card_ad1, R.layout.item_wck_card_vip1};

        mCardView.setAdapter(cardLayouts, mListData, new OnItemStatusChange(){
            @Override
            protected void onCardItemConvert(final ViewHolder holder, CardBean bean, final int position) {
                // The casts are sound because getCardData only ever adds CardInfoBean items to
                // mListData.
                int layoutResId = bean.getResLayout();
                if(layoutResId == R.layout.item_wck_card_type1){
                    setType1CardData(holder, (CardInfoBean) bean, position);
                }else if(layoutResId == R.layout.item_wck_card_ad1){
                    setType1AdCardData(holder, (CardInfoBean) bean, position);
                }else if(layoutResId == R.layout.item_wck_card_vip1){
                    setType1VipCardData(holder, (CardInfoBean) bean, position);
                }
            }

            @Override
            public void onItemPositionChanged(int position, boolean isUnlockPage) {
                super.onItemPositionChanged(position, isUnlockPage);
                mIntRecycCurrentIndex = position;
                // The position is saved only for real cards, not for an unlock card.
                if(!isUnlockPage){
                    if(mListData != null && mListData.size() > position){
                        // Real cards must carry a numeric cardxh here, or parseInt throws.
                        SharedPreferencesUtil.getInstance(WckCardType1Activity.this).setCardXh(mStringCardXhKey, Integer.parseInt(mListData.get(position).getCardxh()));
                    }
                }
                // The left arrow turns off only on index 0. The right arrow turns off on the last
                // list item, which may be an unlock card rather than a real card.
                if(position == 0){
                    mImageLast.setImageResource(R.mipmap.cardgreen_btn_leftoff);
                }else{
                    mImageLast.setImageResource(R.mipmap.cardgreen_btn_lefton);
                }

                if(mListData != null && mListData.size() > 0 && position == mListData.size() - 1){
                    //列表中最后面的卡真的是最后面了
                    mImageNext.setImageResource(R.mipmap.cardgreen_btn_rightoff);
                }else{
                    mImageNext.setImageResource(R.mipmap.cardgreen_btn_righton);
                }
            }

            @Override
            public void onLoadLastPage(int toCardXh) {
                super.onLoadLastPage(toCardXh);
                getCardData(toCardXh, false, null);
            }

            @Override
            public void onLoadNextPage(int toCardXh) {
                // true makes getCardData append the page and replace any trailing lock card.
                super.onLoadNextPage(toCardXh);
                getCardData(toCardXh, true, null);
            }
        });

        int defaultCardXh;

        if(!TextUtils.isEmpty(mStringCardXh)){
            defaultCardXh = Integer.parseInt(mStringCardXh);
            findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        }else{
            // No explicit number was passed, so the deck resumes at the number saved for this
            // class.
            defaultCardXh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);
        }

        final int cardXh = defaultCardXh;
        // After the first page arrives, the deck scrolls to the card whose number matches the
        // requested one. If none matches, it stays at index 0.
        getCardData(cardXh, true, new IOnSuccess(){
            @Override
            public void onSuccess() {
                int size = mListData.size();
                int scrollPosition = -1;
                for(int i=0; i<size; i++){
                    String itemCardXh = mListData.get(i).getCardxh();
                    // The comparison is done on strings, so a card number 5 matches "5" but not
                    // "05".
                    if((cardXh +"").equals(itemCardXh)){
                        scrollPosition = i;
                        break;
                    }
                }

                if(scrollPosition >= 0){
                    mCardView.scrollToPosition(scrollPosition);
                }
            }
        });
    }

    //设置普通卡片1
    private void setType1CardData(final ViewHolder holder, CardInfoBean bean, int position) {
        // Fills a normal card. Views come from a recycled holder, so every field is set on each
        // bind, including empty values and reset margins.
        TextView titleTextView = holder.getView(R.id.tv_title);
        String title = bean.getTitle();
        if(TextUtils.isEmpty(title)){
            title = "";
        }else{
            // URLDecoder.decode(String) uses the platform default charset and turns "+" into a
            // space.
            title = URLDecoder.decode(title);
        }

        LinearLayout.LayoutParams titleTextViewLayoutParams = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
        // A title that starts with 《 is shifted 10dp left. Otherwise the margin is set back to 0,
        // because a recycled holder would keep the margin from its previous title.
        if(title.startsWith("《")){
            titleTextViewLayoutParams.leftMargin = -ScreenUtils.dp2px(this, 10);
        }else{
            titleTextViewLayoutParams.leftMargin = 0;
        }
        titleTextView.setLayoutParams(titleTextViewLayoutParams);

        titleTextView.setText(title);

        TextView introTextView = holder.getView(R.id.tv_intro);
        String intro = bean.getIntro();
        if(TextUtils.isEmpty(intro)){
            intro = "";
        }else{
            intro = URLDecoder.decode(intro);
        }
        introTextView.setText(intro);

        TextView cardxhTextView = holder.getView(R.id.tv_cardxh);
        String cardxh = bean.getCardxh();
        if(TextUtils.isEmpty(cardxh)){
            cardxh = "";
        }else{
            cardxh = URLDecoder.decode(cardxh);
        }
        cardxhTextView.setText(cardxh);

        TextView totalCntTextView = holder.getView(R.id.tv_total_cnt);
        String total_cnt = bean.getTotal_cnt();
        if(TextUtils.isEmpty(total_cnt)){
            total_cnt = "";
        }else{
            total_cnt = URLDecoder.decode(total_cnt);
        }
        // Shown as a suffix, for example "/ 120", or just "/ " when the total is missing.
        totalCntTextView.setText("/ " + total_cnt);

        //dbz 按《》拆分后逐项展示
        LinearLayout zpLayout = holder.getView(R.id.ll_zp);
        String mStringDbz = bean.getDbz();
        if(!TextUtils.isEmpty(mStringDbz)){
            zpLayout.setVisibility(View.VISIBLE);
            LinearLayout zpContainerLayout = holder.getView(R.id.ll_zp_container);
            // Existing children of the container are reused. All of them are hidden first, so when
            // this card has fewer parts than the last one shown in the holder, the extra views
            // stay hidden.
            int childCount = zpContainerLayout.getChildCount();
            //隐藏
            for(int i=0; i<childCount; i++){
                zpContainerLayout.getChildAt(i).setVisibility(View.GONE);
            }

            // Both brackets are turned into separators, and blank pieces are dropped after
            // trimming. For example, "《A》《B》 C" becomes ";A;;B; C" and splits into "", "A", "",
            // "B", " C", leaving A, B and C, each shown as 《A》, 《B》, 《C》.
            String[] parts = URLDecoder.decode(mStringDbz).replaceAll("》",";").replaceAll("《",";").split(";");
            List<String> list = new ArrayList<>();
            for(int i=0; i<parts.length; i++){
                String part = parts[i].trim();
                if(!TextUtils.isEmpty(part)){
                    list.add(part);
                }
            }
            int size = list.size();

            for(int i=0; i<size; i++){
                final FitSizeTextView textView;
                // A new FitSizeTextView is added only past the existing children, so the container
                // grows to the largest part count seen and never shrinks.
                if(i < childCount){
                    //表示有就不要新建加入
                    textView = (FitSizeTextView) zpContainerLayout.getChildAt(i);
                }else{
                    //需要新增
                    textView = new FitSizeTextView(WckCardType1Activity.this);
                    zpContainerLayout.addView(textView);
                }

                textView.setVisibility(View.VISIBLE);

                //设置类型为粗体
                Paint paint = textView.getPaint();
                paint.setFakeBoldText(true);
                // TextView ignores setTextSize while auto-size is on, so auto-size is switched off
                // before the fixed 23dp size and colour are applied.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                //设置为一行
                textView.setLines(1);
                //设置文本大小为23dp
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(this, 23));
                //设置字体颜色
                textView.setTextColor(Color.parseColor("#60765f"));

                textView.setText("《" + list.get(i) + "》");

                // Posted so that it runs after this bind. It re-enables uniform auto-size between
                // 5 and 23dp in 1dp steps, so a long part shrinks to fit its single line.
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 5, 23, 1, TypedValue.COMPLEX_UNIT_DIP);
                    }
                });
            }
        }else{
            zpLayout.setVisibility(View.GONE);
        }

        //解惑
        final LinearLayout jjLayout = holder.getView(R.id.ll_jj);
        TextView jjTextView = holder.getView(R.id.tv_jj);
        // The wcinfo field fills the jj section, which is hidden when wcinfo is empty.
        String jjinfo = bean.getWcinfo();
        if(!TextUtils.isEmpty(jjinfo)){
            jjLayout.setVisibility(View.VISIBLE);
            jjTextView.setText(URLDecoder.decode(jjinfo));
        }else{
            jjLayout.setVisibility(View.GONE);
        }
    }

    //设置广告卡
    private void setType1AdCardData(ViewHolder holder, CardInfoBean bean, int position) {
        // Ad lock card: shows how many cards one ad unlocks and the total, with "0" for a missing
        // value.
        TextView unlockCntTextView = holder.getView(R.id.tv_ad_unlock_cnt);
        final String ad_unlock_cnt = bean.getAd_unlock_cnt();
        unlockCntTextView.setText(TextUtils.isEmpty(ad_unlock_cnt) ? "0" : ad_unlock_cnt);
        TextView totalCntTextView = holder.getView(R.id.tv_total_cnt);
        String total_cnt = bean.getTotal_cnt();
        totalCntTextView.setText(!TextUtils.isEmpty(total_cnt) ? total_cnt : "0");


        TextView seeAdTextView = holder.getView(R.id.tv_see_ad);
        // A new listener is attached on each bind. Its isShowAd flag blocks repeated taps on this
        // button until the ad fails or the unlock request returns.
        seeAdTextView.setOnClickListener(new CustClickListener(){
            private boolean isShowAd;
            @Override
            protected void onViewClick(View v) {
                if(isShowAd){
                    //广告占用中，不能点击执行其他操作
                    return;
                }
                isShowAd = true;

                AdPlayUtil.getInstance(WckCardType1Activity.this).playJlAd(WckCardType1Activity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean bean) {

                    }

                    //播放成功
                    @Override
                    public void playSuccess(AdSuccessBean bean) {
                        HashMap<String,String> params = new HashMap<>();
                        params.put("action","addUnlockCardCnt");
                        params.put("mtype","wck");
                        params.put("classid",mStringClassId);
                        // Reports the unlock count shown on this card back to the server.
                        params.put("unlock_cnt",ad_unlock_cnt);
                        // With status 0, the list is walked from the end to the last real card,
                        // and the page after it is loaded as a next page. For example, if the last
                        // real card is 30, card 31 is requested, and getCardData replaces the ad
                        // card with the new cards.
                        HttpUtil.getInstance().postFormRequest(WckCardType1Activity.this, "https://app.cardgame.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack(){

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                                if(status == 0){
                                    //状态成功
                                    //将后面部分卡片数据重新加载
                                    if(mListData != null){
                                        //加载下一页卡片
                                        for(int i=mListData.size() - 1; i>=0; i--){
                                            CardBean mCardBean = mListData.get(i);
                                            if(!CardUtil.isUnlockCard(mCardBean.getResLayout())){
                                                //获取最后一张卡片的cardxh
                                                String cardxh = mCardBean.getCardxh();
                                                if(!TextUtils.isEmpty(cardxh)){
                                                    int lastCardXh = Integer.parseInt(cardxh);
                                                    getCardData(lastCardXh + 1, true, null);
                                                    break;
                                                }
                                            }

                                        }
                                    }
                                }else{
                                    RequestFailStausUtil.handlerRequestErrorStatus(WckCardType1Activity.this, result);
                                }
                                // Cleared for every status, so a server error still lets the user
                                // retry.
                                isShowAd = false;
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {
                                isShowAd = false;
                                ToastUtils.showShortToast("请检查当前网络");
                            }
                        });

                        // The ad action is reported as soon as the ad plays, under the name
                        // "jiesuo_wck_card_" plus the class id, without waiting for the unlock
                        // request.
                        if(bean != null){
                            String codeid = bean.getCodeid();
                            String type = bean.getType();
                            int clickCnt = bean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(WckCardType1Activity.this, "jiesuo_wck_card_" + mStringClassId, type, codeid, clickCnt);
                        }
                    }


                    @Override
                    public void playFailed(AdErrorBean bean) {
                        isShowAd = false;
                        //弹出错误信息
                        if(bean != null && bean.getErrorCode() != -1){
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                });
            }
        });

        //充值VIP
        LinearLayout czVipLayout = holder.getView(R.id.ll_czvip);
        // Stores the reload step first, then starts the purchase through ClickUtil with method
        // "czVip". The step runs only if onActivityResult later sees request code 1, RESULT_OK and
        // paysuccess.
        czVipLayout.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                //跳转后回来的执行内容
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        //加载下一页卡片
                        if(mListData != null){
                            // Same step as after an ad: the page after the last real card is
                            // loaded as a next page.
                            for(int i=mListData.size() - 1; i>=0; i--){
                                CardBean mCardBean = mListData.get(i);
                                if(!CardUtil.isUnlockCard(mCardBean.getResLayout())){
                                    //获取最后一张卡片的cardxh
                                    String cardxh = mCardBean.getCardxh();
                                    if(!TextUtils.isEmpty(cardxh)){

                                        int lastCardXh = Integer.parseInt(cardxh);
                                        getCardData(lastCardXh + 1, true, null);

                                        break;
                                    }
                                }
                            }
                        }
                    }
                });


                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(WckCardType1Activity.this, clickBean);
            }
        });
    }

    /**
     * VIP lock card: its button works exactly like the VIP button on the ad card.
     */
    private void setType1VipCardData(ViewHolder holder, CardInfoBean bean, int position) {
        TextView czVipTextView = holder.getView(R.id.tv_czvip);
        czVipTextView.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                //跳转后回来的执行内容
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        //加载下一页卡片
                        if(mListData != null){
                            for(int i=mListData.size() - 1; i>=0; i--){
                                CardBean mCardBean = mListData.get(i);
                                if(!CardUtil.isUnlockCard(mCardBean.getResLayout())){
                                    //获取最后一张卡片的cardxh
                                    String cardxh = mCardBean.getCardxh();
                                    if(!TextUtils.isEmpty(cardxh)){

                                        int lastCardXh = Integer.parseInt(cardxh);
                                        getCardData(lastCardXh + 1, true, null);

                                        break;
                                    }
                                }
                            }
                        }
                    }
                });


                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(WckCardType1Activity.this, clickBean);
            }
        });
    }

    /**
     * Loads the page that holds cardXh and merges it into mListData. A call made while a request
     * is running is dropped, not queued. onSuccess runs only when the server status is 0, after
     * the list is refreshed.
     */
    private void getCardData(final int cardXh, final boolean isNextPage, final IOnSuccess onSuccess) {
        if(!mBooleanIsGetCardData){
            //上个请求完成了，才去进行下一个请求分页
            if(!TextUtils.isEmpty(mStringClassId)){
                // Set before the request and cleared in both callbacks, so only one page request
                // runs at a time.
                mBooleanIsGetCardData = true;
                HashMap<String,String> params = new HashMap<>();
                params.put("action","queryWckCardPage");
                params.put("classid",mStringClassId);
                params.put("cardxh",cardXh + "");
                HttpUtil.getInstance().postFormRequest(this, "https://app.cardgame.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack(){

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // mGson comes from BaseActivity. Server counts arrive as strings and are
                        // parsed into ints, with 0 when empty.
                        CardInfoListBean mCardInfoListBean = mGson.fromJson(result, CardInfoListBean.class);
                        int status = mCardInfoListBean.getStatus();
                        if(status == 0){
                            // These counts decide whether the card list popup can open in
                            // onPageViewClick.
                            mIntTotalCnt = TextUtils.isEmpty(mCardInfoListBean.getTotal_cnt()) ? 0 : Integer.parseInt(mCardInfoListBean.getTotal_cnt());
                            mIntUnlockCnt = TextUtils.isEmpty(mCardInfoListBean.getUnlock_cnt()) ? 0 : Integer.parseInt(mCardInfoListBean.getUnlock_cnt());


                            if(isNextPage){
                                // The trailing lock card is removed first, so the next page's
                                // cards follow the last real card directly.
                                if(mListData.size() > 0){
                                    //如果是获取下一页，则需要把上一页最后的解锁卡片移除
                                    CardBean last2LockCardBean = mListData.get(mListData.size() - 1);
                                    if(CardUtil.isUnlockCard(last2LockCardBean.getResLayout())){
                                        mListData.remove(last2LockCardBean);
                                    }
                                }
                            }

                            //加载数据
                            List<CardInfoBean> items = mCardInfoListBean.getItems();

                            // Range of card numbers already held, from the first item to the last
                            // real card. It stays -1 to -1 when the list is empty or a number
                            // fails to parse.
                            int fromCardXh = -1;
                            int toCardXh = -1;
                            try {
                                if(mListData.size() > 0){
                                    CardBean firstCard = mListData.get(0);
                                    CardBean lastCard = null;
                                    for(int i=mListData.size()-1; i>=0; i--){
                                        CardBean mCardBean = mListData.get(i);
                                        if(!CardUtil.isUnlockCard(mCardBean.getResLayout())){
                                            lastCard = mCardBean;
                                            break;
                                        }
                                    }
                                    fromCardXh = Integer.parseInt(firstCard.getCardxh());
                                    toCardXh = null != lastCard ? Integer.parseInt(lastCard.getCardxh()) : -1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            int scrollPosition = -1;
                            if(items != null){
                                List<CardInfoBean> filterItems = new ArrayList<>();
                                //过滤掉与已有卡片序号重复的项目
                                CARDITEM_FOR:
                                for(CardInfoBean mCardInfoBean : items){
                                    String tmtype = mCardInfoBean.getTmtype();
                                    int reqCardXh = Integer.parseInt(mCardInfoBean.getCardxh());
                                    // Cards already held are skipped. For example, with 11 to 20
                                    // held and 18 to 27 returned, 18 to 20 are dropped and 21 to
                                    // 27 are kept. With an empty list the range is -1 to -1, so
                                    // nothing valid is skipped.
                                    if(reqCardXh >= fromCardXh && reqCardXh <= toCardXh){
                                        //已存在，跳过
                                        continue CARDITEM_FOR;
                                    }
                                    // Only items with tmtype "wck" are kept. Each gets the normal
                                    // layout and the page's total and ad unlock counts, which the
                                    // card views display.
                                    if("wck".equals(tmtype)){
                                        mCardInfoBean.setResLayout(R.layout.item_wck_card_type1);
                                        mCardInfoBean.setTotal_cnt(mCardInfoListBean.getTotal_cnt());
                                        mCardInfoBean.setAd_unlock_cnt(mCardInfoListBean.getAd_unlock_cnt());
                                        filterItems.add(mCardInfoBean);
                                    }
                                }
                                if(isNextPage){
                                    //获取下一页，则需要刷新
                                    mListData.addAll(filterItems);
                                }else{
                                    //获取上一页，则需要调转焦点
                                    mListData.addAll(0, filterItems);

                                    //前面插入了新卡片，定位时需要加上插入的数量
                                    scrollPosition = mIntRecycCurrentIndex + filterItems.size();
                                }
                            }

                            //加广告解锁
                            String nextpage_locktype = mCardInfoListBean.getNextpage_locktype();
                            // "1" appends an ad lock card and "2" a VIP lock card; any other value
                            // adds none. The lock card is appended at the end for either
                            // direction.
                            if("1".equals(nextpage_locktype) || "2".equals(nextpage_locktype)){
                                //需要解锁
                                CardInfoBean mCardInfoBean = new CardInfoBean();
                                mCardInfoBean.setResLayout("1".equals(nextpage_locktype) ? R.layout.item_wck_card_ad1 : R.layout.item_wck_card_vip1);
                                mCardInfoBean.setTotal_cnt(mCardInfoListBean.getTotal_cnt());
                                mCardInfoBean.setAd_unlock_cnt(mCardInfoListBean.getAd_unlock_cnt());
                                mListData.add(mCardInfoBean);
                            }
                            mCardView.notifyDataSetChanged();

                            //进行滑动
                            if(scrollPosition >= 0){
                                mCardView.scrollToPosition(scrollPosition);
                            }

                            // Called after the refresh and scroll, so the caller searches the
                            // merged list.
                            if(null != onSuccess){
                                onSuccess.onSuccess();
                            }
                        }else{
                            //status错误操作
                            RequestFailStausUtil.handlerRequestErrorStatus(WckCardType1Activity.this, result);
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
        }
    }

    private void onPageViewClick(View view) {
        // Rapid repeat taps are dropped.
        if(mAntiShake.check(view)){
            return;
        }
        int id = view.getId();
        if(id == R.id.iv_back){
            finish();
        }else if(id == R.id.iv_last_card){
            //上一张
            if(mCardView == null)return;
            mCardView.lastPage();
        }else if(id == R.id.iv_next_card){
            if(mCardView == null)return;
            mCardView.nextPage();
        }else if(id == R.id.ll_show_cardxh_list){
            // The card list popup opens only after a successful load has reported counts above 0.
            // It is given the current saved card number.
            if(mIntTotalCnt > 0 && mIntUnlockCnt > 0 && !TextUtils.isEmpty(mStringCardXhKey)){
                int currentCardXh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);
                FloatShowUtil.showSelectCardTitleFloat(WckCardType1Activity.this, mFrameFloat, mStringClassId, R.layout.item_select_card_title_s, 3, mIntUnlockCnt, currentCardXh, mIntTotalCnt, new IOnBtnClick() {
                    @Override
                    public void onClick(Object... data) {
                        if(null != data && data.length > 0){
                            // data[0] holds the chosen card number as an int.
                            final int selectCardxh = (int) data[0];


                            if(mListData == null){
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                return;
                            }
                            int size = mListData.size();

                            // If the chosen card is already loaded, the deck scrolls to it and the
                            // popup closes.
                            for(int i=0; i<size; i++){
                                CardBean mCardBean = mListData.get(i);
                                if(!CardUtil.isUnlockCard(mCardBean.getResLayout())){
                                    String itemCardXh = mCardBean.getCardxh();
                                    if(("" + selectCardxh).equals(itemCardXh)){
                                        mCardView.scrollToPosition(i);
                                        mFrameFloat.setVisibility(View.GONE);
                                        mFrameFloat.removeAllViews();
                                        return;
                                    }
                                }
                            }
                            //缓存没有选择的卡片标号，需要去查询
                            if (mBooleanIsGetCardData) return;
                            mListData.clear();
                            mCardView.notifyDataSetChanged();
                            // Loaded as a next page on an empty list, so no card is filtered and
                            // the chosen page forms the whole deck.
                            getCardData(selectCardxh, true, new IOnSuccess(){
                                @Override
                                public void onSuccess() {
                                    int size = mListData.size();
                                    int scrollPosition = -1;
                                    for(int i=0; i<size; i++){
                                        String itemCardXh = mListData.get(i).getCardxh();
                                        if((selectCardxh +"").equals(itemCardXh)){
                                            scrollPosition = i;
                                            break;
                                        }
                                    }

                                    if(scrollPosition >= 0){
                                        mCardView.scrollToPosition(scrollPosition);
                                    }
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                }
                            });
                        }else{
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                        }
                    }
                });

            }
        }
    }

    /**
     * Replaces any step stored earlier, so only the latest VIP click's step can run.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    //充值成功回调后的执行内容
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored, even for a successful payment.
        if(data == null)return;
        if(1 == requestCode && Activity.RESULT_OK == resultCode){
            if(data.getBooleanExtra("paysuccess", false)){
                //成功购买VIP
                if(mRunnableAfterBuyVip != null){
                    // Run once and then cleared, so a later result cannot run it again.
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
