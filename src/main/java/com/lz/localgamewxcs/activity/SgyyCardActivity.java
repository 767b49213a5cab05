/*
 * Shows a paged deck of quiz cards for one fixed class id, loading them from the server around a
 * saved card number. Items use three layouts: question cards, an ad-unlock card and a VIP-unlock
 * card. When the server reports a lock type, an unlock card is appended after each load, and a
 * trailing one is dropped before the next page is appended. getCardData is the single loader; the
 * card view's page callbacks, both unlock paths and the card-number picker all go through it, and
 * its busy flag allows one request at a time. Progress is saved to shared preferences as the user
 * pages and is read back on start to return to the same card, while onActivityResult runs a stored
 * action once after a successful payment.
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
 * mGson, mAntiShake and getSize are used below but not declared here, so they come from
 * BaseActivity.
 */
public class SgyyCardActivity extends BaseActivity {
    /**
     * Overlay that hosts the card-number picker; every way of closing the picker hides it and
     * removes its children.
     */
    private FrameLayout mFrameFloat;
    private CardView mCardView;
    /**
     * Backing list handed to the card view's adapter; getCardData and the picker change this same
     * instance in place and then call notifyDataSetChanged.
     */
    private List<CardBean> mListData;
    /**
     * True while a page request is in flight; getCardData returns at once while it is set, and
     * both request callbacks clear it.
     */
    private boolean mBooleanIsGetCardData;
    /**
     * Sent with every request and used in the progress key; getCardData does nothing when it is
     * empty.
     */
    private String mStringClassId="11";
    /**
     * Preferences key for saved progress, built from the class id in initView, for example
     * "key_cardxh_zsk_11".
     */
    private String mStringCardXhKey;
    /**
     * Pixel width of the answer-grid container, measured from the first bound question card and
     * reused for every later card; zero until that first measurement.
     */
    private int mIntCardWidth;
    /**
     * Shared by the back, previous, next and list buttons, all of which are routed to
     * onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };//点击监听器
    private ImageView mImageLast;
    private ImageView mImageNext;
    /**
     * Action to run after a successful payment result; set by the unlock cards' buy buttons and
     * cleared after it runs or when adding a collection entry fails.
     */
    private Runnable mRunnableAfterBuyVip;
    /**
     * Adapter index last reported by the card view; getCardData offsets it when earlier cards are
     * prepended so the same card stays in view.
     */
    private int mIntRecycCurrentIndex;
    /**
     * Set from the latest successful page response; the card-number picker opens only when this
     * and mIntUnlockCnt are both positive.
     */
    private int mIntTotalCnt;
    private int mIntUnlockCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgyy_card);
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        findViewById(R.id.ll_show_cardxh_list).setOnClickListener(mClickListener);
        mImageLast = findViewById(R.id.iv_last_card);
        mImageNext = findViewById(R.id.iv_next_card);
        mImageLast.setOnClickListener(mClickListener);
        mImageNext.setOnClickListener(mClickListener); 
        
        //卡片进度缓存key
        mStringCardXhKey = "key_cardxh_zsk_"+mStringClassId;

        //设置卡片样式
        mCardView = findViewById(R.id.card_view);
        // Created before setAdapter so the adapter and the loader share one list; getCardData
        // fills it after the first request returns.
        mListData = new ArrayList<>();
        // The layout array lists every layout a CardBean may carry; each bean's resLayout chooses
        // which of the three binders runs.
        mCardView.setAdapter(new int[]{R.layout.item_sgyy_card,R.layout.item_sgyy_card_ad,R.layout.item_sgyy_card_vip}, mListData, new OnItemStatusChange() {
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean cardBean, int position) {
                // getCardData creates every bean as a CardInfoBean, so the casts below hold for
                // items added by this class; any other layout id binds nothing.
                int intResLayout = cardBean.getResLayout();
                if(intResLayout==R.layout.item_sgyy_card){
                    setCardData(holder, (CardInfoBean) cardBean, position);
                }else if(intResLayout==R.layout.item_sgyy_card_ad){
                    setAdCardData(holder, (CardInfoBean) cardBean, position);
                }else if(intResLayout==R.layout.item_sgyy_card_vip){
                    setVipCardData(holder, (CardInfoBean) cardBean, position);
                }
            }

            @Override
            public void onItemPositionChanged(int index, boolean isUnlockPage) {
                super.onItemPositionChanged(index, isUnlockPage);
                // Stored before anything else so a later previous-page load can offset from the
                // index the user is actually on.
                mIntRecycCurrentIndex = index;
                // Progress is saved only when isUnlockPage is false. The card at index must carry
                // a numeric cardxh, or parseInt throws.
                if(!isUnlockPage&&mListData!=null&&mListData.size()>index){
                    int intIndexCardxh = Integer.parseInt(mListData.get(index).getCardxh());
                    //保存进度
                    SharedPreferencesUtil.getInstance(SgyyCardActivity.this).setCardXh(mStringCardXhKey, intIndexCardxh);
                }
                // Arrow icons mirror position: the left arrow shows off on the first item and the
                // right arrow on the last.
                if(index==0){
                    mImageLast.setImageResource(R.mipmap.cardyellow_btn_leftoff);
                }else{
                    mImageLast.setImageResource(R.mipmap.cardyellow_btn_lefton);
                }
                // With 5 items, index 4 shows the right arrow off; with an empty list it always
                // shows on.
                if(mListData!=null&&mListData.size()>0&&index==mListData.size()-1){
                    mImageNext.setImageResource(R.mipmap.cardyellow_btn_rightoff);
                }else{
                    mImageNext.setImageResource(R.mipmap.cardyellow_btn_righton);
                }
            }

            @Override
            public void onLoadLastPage(int cardxh) {
                super.onLoadLastPage(cardxh);
                // Loads earlier cards and prepends them; ignored while another load is running.
                getCardData(cardxh,false,null);
            }

            @Override
            public void onLoadNextPage(int cardxh) {
                super.onLoadNextPage(cardxh);
                // Loads later cards and appends them, first dropping a trailing unlock card;
                // ignored while another load is running.
                getCardData(cardxh,true,null);
            }
        }); 
        
        //获取进度
        int cardxh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);

        //获取数据
        getCardData(cardxh,true,new IOnSuccess() {
            @Override
            public void onSuccess() {
                // After the first page arrives, finds the saved card number among loaded items;
                // with no match the view is not scrolled.
                int intSelectIndex = -1;
                for (int i = 0; i < mListData.size(); i++) {
                    CardBean cardBean = mListData.get(i);
                    String itemCardxh = cardBean.getCardxh();
                    // Compares text, so the saved 7 matches an item whose cardxh is "7" but not
                    // one whose cardxh is "07".
                    if((""+cardxh).equals(itemCardxh)){
                        intSelectIndex = i;
                        break;
                    }
                }
                if(intSelectIndex>=0){
                    mCardView.scrollToPosition(intSelectIndex);
                }
            }
        });
    }

    
    /**
     * 设置题目数据
     * @param cardBean
     * @param position
     */
    private void setCardData(ViewHolder holder, CardInfoBean cardBean, int position) {
        //当前题号
        TextView tvCardXh = holder.getView(R.id.tv_cardxh); 
        // Card number, total and question text are URL-decoded for display; null or empty values
        // show as empty text.
        String cardxh = cardBean.getCardxh();
        tvCardXh.setText(TextUtils.isEmpty(cardxh)?"": URLDecoder.decode(cardxh));
        
        //总题库数量
        TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardBean.getTotal_cnt();
        // Shown after the card number, for example "/ 120"; an empty total leaves just "/ ".
        tvTotalCnt.setText("/ "+(TextUtils.isEmpty(total_cnt)?"": URLDecoder.decode(total_cnt)));
        
        //题目
        TextView tvTm = holder.getView(R.id.tv_tm);
        String tmstr = cardBean.getTimu();
        tvTm.setText(TextUtils.isEmpty(tmstr)?"": URLDecoder.decode(tmstr));
        //查看答案
        TextView tvSeeAnswer = holder.getView(R.id.tv_see_answer);
        // Read once per bind; showAnswerRunnable sets it on the bean, so an answer that has been
        // revealed stays revealed when the card is bound again.
        boolean isShowAnswer = cardBean.isShowAnswer();
        
        //获取题目id
        String tid = cardBean.getTid(); 
        
        //收藏
        LinearLayout llSc = holder.getView(R.id.ll_sc);
        ImageView ivSc = holder.getView(R.id.iv_sc); 
        // The collection lookup runs off the main thread and the icon is set back on the UI
        // thread. gsHasCollection holds this bind's state and is flipped only when an add or
        // remove succeeds.
        // The row is tagged with its card: a lookup that ends after the row was rebound to
        // another card sets neither icon nor click handler.
        llSc.setTag(cardBean);
        ThreadPoolUtils.execute(new Runnable() {
            // Written on a pool thread and read by the click handler below, which may run on other
            // pool threads.
            private boolean gsHasCollection;

            @Override
            public void run() {
                //判断是否已收藏
                gsHasCollection = DbService.getInstance().hasCollectTm(SgyyCardActivity.this, tid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (llSc.getTag() != cardBean) return;
                        //当前背景
                        ivSc.setImageResource(gsHasCollection? R.mipmap.cardyellow_btn_scon:R.mipmap.cardyellow_btn_scoff);
                        llSc.setOnClickListener(new CustClickListener() {


                            @Override
                            protected void onViewClick(View view) {
                                ThreadPoolUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each tap decides between remove and add from the last
                                        // known state, so a second tap after a successful add
                                        // removes the entry.
                                        if(gsHasCollection){
                                            //取消收藏
                                            boolean suc = CollectionUtils.getInstance().removeCollect(SgyyCardActivity.this,tid);
                                            if(suc){
                                                gsHasCollection = false;
                                            }
                                            if(suc&&ivSc!=null){
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ivSc.setImageResource(R.mipmap.cardyellow_btn_scoff);
                                                    }
                                                });
                                            }
                                        }else{
                                            //收藏
                                            boolean suc = CollectionUtils.getInstance().addCollect(SgyyCardActivity.this,CardUtil.chageCardToTiMuBean(cardBean));
                                            // On a failed add the stored post-payment action is
                                            // cleared, so a payment completed afterwards no longer
                                            // reloads the next page.
                                            if(suc){
                                                gsHasCollection = true;
                                            }else{
                                                setmRunnableAfterBuyVip(null);
                                            }
                                            // The icon changes only on success and is set on the
                                            // UI thread.
                                            if(suc&&ivSc!=null){
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ivSc.setImageResource(R.mipmap.cardyellow_btn_scon);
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
        
        
        //设置答案
        LinearLayout llGridsContainer = holder.getView(R.id.ll_answer_container);
        // The grid is built only for a non-empty answer; otherwise this bind leaves the container
        // as it is.
        String answer = cardBean.getAnswer();
        if(!TextUtils.isEmpty(answer)){
            // Builds one cell per decoded answer character, reusing children already in the
            // container and adding new ones as needed; every cell first shows "?".
            Runnable showGridsRunnable = new Runnable() {
                @Override
                public void run() {
                    //先全部隐藏
                    int intChildCnt = llGridsContainer.getChildCount();
                    // Hides every cell first so cells left from a longer answer in a recycled view
                    // stay hidden.
                    for (int i = 0; i < intChildCnt; i++) {
                        View childAt = llGridsContainer.getChildAt(i);
                        childAt.setVisibility(View.GONE);
                    }
                    char[] chars = URLDecoder.decode(answer).toCharArray();

                    //显示需要显示的
                    for (int i = 0; i < chars.length; i++) { 
                        StrokeTextView ttvGrid;
                        // Reused children are cast to StrokeTextView, so this container must hold
                        // only StrokeTextView children.
                        if(i<intChildCnt){
                            ttvGrid = (StrokeTextView) llGridsContainer.getChildAt(i); 
                        }else{
                            ttvGrid = new StrokeTextView(SgyyCardActivity.this); 
                            // LinearLayout supplies LinearLayout.LayoutParams to a child added
                            // without params, so the cast to LinearLayout.LayoutParams below also
                            // holds for new cells.
                            llGridsContainer.addView(ttvGrid);
                        }
                        ttvGrid.setVisibility(View.VISIBLE);
                        // The same sizes are computed on every pass but depend only on the answer
                        // length, so all cells end up the same size.
                        int edgeMargin = ScreenUtils.getFitScreenSizeDp2Px(SgyyCardActivity.this, 31);
                        int gapMargin = ScreenUtils.getFitScreenSizeDp2Px(SgyyCardActivity.this, 4);
                        int gridSize = ScreenUtils.getFitScreenSizeDp2Px(SgyyCardActivity.this, 50); 
                        //判读是否超出屏幕宽度
                        int nChildWidth = chars.length*gridSize+2*edgeMargin+(chars.length-1)*gapMargin;
                        if(nChildWidth>mIntCardWidth){//缩小图片
                            // Too wide: edge margins stay 31 dp and cells shrink; for 6
                            // characters, (300-62-20)/6 = 36.33, truncated to 36 px.
                            gridSize = (int)((mIntCardWidth-2*edgeMargin-(chars.length-1)*gapMargin)*1f/chars.length);
                        }else{//上下、左右边距撑开
                            // It fits: cells keep 50 dp and the left edge margin grows to center
                            // the row; for 4 characters, (300-200-12)/2 = 44 px.
                            edgeMargin = (int)((mIntCardWidth-chars.length*gridSize-(chars.length-1)*gapMargin)*1f/2);
                        }
                        LinearLayout.LayoutParams txGridParams = (LinearLayout.LayoutParams)ttvGrid.getLayoutParams();
                        txGridParams.height = gridSize;
                        txGridParams.width = gridSize;
                        // Only the first cell gets the edge margin and the rest get the gap, so
                        // centering rests on that first left margin alone.
                        if(i==0){
                            txGridParams.leftMargin = edgeMargin;
                        }else{
                            txGridParams.leftMargin = gapMargin;
                        }
                        ttvGrid.setLayoutParams(txGridParams);
                        ttvGrid.setBackgroundResource(R.mipmap.card_tx_fontbg);
                        // Text is 27/50 of the cell size, so a 50 px cell gets 27 px text and a 36
                        // px cell gets 19.44 px.
                        ttvGrid.setTextSize(TypedValue.COMPLEX_UNIT_PX,gridSize*27f/50f);
                        ttvGrid.setOutlineTextViewColor("#d8bdaa");
                        ttvGrid.setOutlineTextViewGravity(Gravity.CENTER);
                        ttvGrid.setGravity(Gravity.CENTER);
                        ttvGrid.setText("?");
                        ttvGrid.setTextColor(Color.parseColor("#d8bdaa"));
                    }
                    // Replaces each "?" with the matching answer character, hides the reveal
                    // button and marks the bean as revealed.
                    Runnable showAnswerRunnable = new Runnable() {
                        @Override
                        public void run() {
                            for (int j = 0; j < chars.length; j++) { 
                                // Bounds each index by the current child count before casting.
                                if(j<llGridsContainer.getChildCount()){
                                    StrokeTextView ttvGrid = (StrokeTextView) llGridsContainer.getChildAt(j);
                                    ttvGrid.setTextColor(Color.parseColor("#ac7141"));
                                    ttvGrid.setText(""+chars[j]);
                                }
                            }
                            tvSeeAnswer.setVisibility(View.GONE);
                            cardBean.setShowAnswer(true);
                        }
                    }; 
                    // A card already revealed shows the answer straight away; otherwise the reveal
                    // button is shown and wired to the same runnable.
                    if(isShowAnswer){//已点击过查看答案
                        showAnswerRunnable.run();
                    }else{
                        tvSeeAnswer.setVisibility(View.VISIBLE);
                        tvSeeAnswer.setOnClickListener(new CustClickListener() {
                            @Override
                            protected void onViewClick(View view) {
                                showAnswerRunnable.run();
                            }
                        });
                    }
                }
            };
            // Before the first layout the container reports no width, so the first bind posts
            // until after layout, caches that width and then builds the grid; later binds use the
            // cached width.
            if(mIntCardWidth<=0){
                llGridsContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        mIntCardWidth = llGridsContainer.getWidth();
                        showGridsRunnable.run();
                    }
                });
            }else{
                showGridsRunnable.run();
            }
        }

        //底部图片
        RoundedImageView ivBottomBg = holder.getView(R.id.iv_bottom_bg);
        // Waits for layout so the real width is known; height becomes 0.46583852 of the width, for
        // example 1000 px wide gives 465 px. Only the two bottom corners are rounded.
        ivBottomBg.post(new Runnable() {
            @Override
            public void run() {
                int layoutWidth = ivBottomBg.getWidth();
                LayoutParamsUtil.setFrameLayoutParams(ivBottomBg, LayoutParamsUtil.ORIGINNAL_SIZE, (int) (layoutWidth * 0.46583852f), null);
                int cornerRadius = ScreenUtils.getFitScreenSizeDp2Px(SgyyCardActivity.this, 10);
                ivBottomBg.setCornerRadius(0,0,cornerRadius,cornerRadius);
                ivBottomBg.setImageResource(R.mipmap.card_sdmzbt_sgyy);
            }
        });
        
    }

    /**
     * 设置广告卡片数据
     * @param cardBean
     * @param position
     */
    private void setAdCardData(ViewHolder holder, CardInfoBean cardBean, int position) {
        //已解锁数量
        TextView tvUnLockCnt = holder.getView(R.id.tv_ad_unlock_cnt);
        // Shown as is, or "0" when empty; the same raw string is sent as unlock_cnt when an ad
        // completes.
        String ad_unlock_cnt = cardBean.getAd_unlock_cnt();
        tvUnLockCnt.setText(TextUtils.isEmpty(ad_unlock_cnt)?"0":ad_unlock_cnt);
        //总数量
        TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardBean.getTotal_cnt();
        tvTotalCnt.setText(TextUtils.isEmpty(total_cnt)?"0":total_cnt);
        //头部图片
        RoundedImageView ivTopBg = holder.getView(R.id.iv_top_bg);
        // Top image uses fixed scaled sizes, and RoundedImageView's four-corner call rounds only
        // its top-right corner.
        LayoutParamsUtil.setFrameLayoutParams(ivTopBg, getSize(180), getSize(140), null);
        ivTopBg.setCornerRadius(0,getSize(10),0,0);
        ivTopBg.setImageResource(R.mipmap.cardyellow_rbg_1);
        //点击看广告解锁
        TextView tvSeeAd = holder.getView(R.id.tv_see_ad);
        // isShowAd belongs to this listener and blocks repeated taps until the ad fails, or until
        // the unlock request succeeds or fails.
        tvSeeAd.setOnClickListener(new CustClickListener() {
            private boolean isShowAd;

            @Override
            protected void onViewClick(View view) {
                if(isShowAd){
                    return;
                }
                isShowAd = true;
                AdPlayUtil.getInstance(SgyyCardActivity.this).playJlAd(SgyyCardActivity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        //解锁题目+1
                        HashMap<String,String> params = new HashMap<>();
                        // Reports one more unlocked card to the server, passing the unlock count
                        // shown on this card.
                        params.put("action", "addUnlockCardCnt");
                        params.put("mtype", "zsk");
                        params.put("classid", mStringClassId);
                        params.put("unlock_cnt", ad_unlock_cnt);
                        HttpUtil.getInstance().postFormRequest(SgyyCardActivity.this, "https://api.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                                // On status 0 the last question card is found by scanning backward
                                // past unlock cards, and loading resumes after it; for example, a
                                // last card of "30" requests card 31.
                                if(status==0){
                                    //当前正好在 广告、vip卡片，消除掉，同时重新获取+1的新数据
                                    if(mListData!=null){
                                        for (int i = mListData.size()-1; i >= 0; i--) {
                                            CardBean cardBean = mListData.get(i);
                                            if(!CardUtil.isUnlockCard(cardBean.getResLayout())){//最后一张题目卡片
                                                String cardxh = cardBean.getCardxh();
                                                if(!TextUtils.isEmpty(cardxh)){
                                                    getCardData(Integer.parseInt(cardxh)+1,true,null);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }else{
                                    RequestFailStausUtil.handlerRequestErrorStatus(SgyyCardActivity.this,result);
                                }
                                isShowAd = false;
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {
                                isShowAd = false;
                                ToastUtils.showShortToast("请检查当前网络");
                            }
                        });
                        // The ad action is reported once the unlock request has been sent,
                        // whatever that request returns.
                        if(adSuccessBean!=null){
                            String codeid = adSuccessBean.getCodeid();
                            String type = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(SgyyCardActivity.this,"jiesuo_wck_card_"+mStringClassId,type,codeid,clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        isShowAd = false;
                        // An error code of -1 is passed over silently; any other error shows the
                        // load-failure toast.
                        if(adErrorBean!=null&&adErrorBean.getErrorCode()!= -1){
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                });
            }
        });
        //开通会员不再获取广告
        LinearLayout llCzvip = holder.getView(R.id.ll_czvip);
        // Stores a reload of the cards after the last question card, then dispatches the "czVip"
        // action; onActivityResult runs the stored reload only for request code 1 with a true
        // paysuccess extra.
        llCzvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        if(mListData!=null){
                            for (int i = mListData.size()-1; i >= 0; i--) {
                                CardBean cardBean = mListData.get(i);
                                if(!CardUtil.isUnlockCard(cardBean.getResLayout())){//最后一张题目卡片
                                    String cardxh = cardBean.getCardxh();
                                    if(!TextUtils.isEmpty(cardxh)){
                                        getCardData(Integer.parseInt(cardxh)+1,true,null);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(SgyyCardActivity.this,clickBean);
            }
        });
        
    }

    /**
     * 设置VIP卡片数据
     * @param cardBean
     * @param position
     */
    private void setVipCardData(ViewHolder holder, CardInfoBean cardBean, int position) {
        //头部图片
        RoundedImageView ivTopBg = holder.getView(R.id.iv_top_bg);
        LayoutParamsUtil.setFrameLayoutParams(ivTopBg, getSize(180), getSize(140), null);
        ivTopBg.setCornerRadius(0,getSize(10),0,0);
        ivTopBg.setImageResource(R.mipmap.cardyellow_rbg_1);
        //开通vip按钮
        TextView tvCzvip = holder.getView(R.id.tv_czvip);
        tvCzvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Same stored reload and "czVip" dispatch as the buy button on the ad-unlock card.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        if(mListData!=null){
                            for (int i = mListData.size()-1; i >= 0; i--) {
                                CardBean cardBean = mListData.get(i);
                                if(!CardUtil.isUnlockCard(cardBean.getResLayout())){//最后一张题目卡片
                                    String cardxh = cardBean.getCardxh();
                                    if(!TextUtils.isEmpty(cardxh)){
                                        getCardData(Integer.parseInt(cardxh)+1,true,null);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(SgyyCardActivity.this,clickBean);
            }
        });
    }

    
    /**
     * 获取题目
     * @param isNextPage true下一页 false 上一页
     * @param onSuccess
     */
    private void getCardData(int cardxh, boolean isNextPage, IOnSuccess onSuccess) {
        // While a request is in flight, further calls are dropped, callbacks included, so their
        // onSuccess never runs.
        if(mBooleanIsGetCardData||TextUtils.isEmpty(mStringClassId)){
            return;
        }
        // Set before the request goes out and cleared at the end of both callbacks.
        mBooleanIsGetCardData = true;
        HashMap<String,String> params = new HashMap<>();
        params.put("action", "queryZskCardPage");
        params.put("classid", mStringClassId);
        params.put("cardxh", ""+cardxh);
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The whole response is parsed into CardInfoListBean with the inherited Gson; only
                // a status of 0 changes the list.
                CardInfoListBean cardInfoListBean = mGson.fromJson(result, CardInfoListBean.class);
                int status = cardInfoListBean.getStatus();
                if(status==0){
                    // Empty totals count as 0, which keeps the card-number picker closed.
                    mIntTotalCnt = TextUtils.isEmpty(cardInfoListBean.getTotal_cnt())?0:Integer.parseInt(cardInfoListBean.getTotal_cnt()); 
                    mIntUnlockCnt = TextUtils.isEmpty(cardInfoListBean.getUnlock_cnt())?0:Integer.parseInt(cardInfoListBean.getUnlock_cnt()); 
                    // Only next-page loads drop the trailing unlock card; previous-page loads
                    // leave it where it is.
                    if(isNextPage&&mListData.size()>0){
                        //先删除上一页最后一个元素(广告或者vip元素)
                        CardBean cardBean = mListData.get(mListData.size() - 1);
                        if(CardUtil.isUnlockCard(cardBean.getResLayout())){
                            mListData.remove(cardBean);
                        }
                    }
                    List<CardInfoBean> items = cardInfoListBean.getItems();
                    // Both start at -1, so when the list is empty only a card numbered -1 could be
                    // treated as already loaded.
                    int beforeFirstCardXh = -1 ,beforeEndCardXh=-1;
                    //记录已有题目卡片的首尾序号
                    try {
                        // The first item is taken as the first card, and the last question card is
                        // found by scanning backward; a number that fails to parse is caught and
                        // leaves its value at -1.
                        if (mListData.size() > 0) {
                            CardBean firstCardBean = mListData.get(0);
                            CardBean endCardBean = null;
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean cardBean = mListData.get(i); 
                                if (!CardUtil.isUnlockCard(cardBean.getResLayout())) {
                                    endCardBean = cardBean;
                                    break;
                                }

                            }
                            beforeFirstCardXh = Integer.parseInt(firstCardBean.getCardxh());
                            if (endCardBean != null) {
                                beforeEndCardXh = Integer.parseInt(endCardBean.getCardxh());
                            }
                        }
                        
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    int scrollIndex = -1;
                    if(items!=null){
                        List<CardInfoBean> listLoadItem = new ArrayList<>();
                        for (CardInfoBean infoBean : items) {
                            String tmtype = infoBean.getTmtype();
                            // Skips numbers already inside the loaded range and any item whose
                            // tmtype is not "tk"; if 11 to 20 are loaded and 16 to 25 arrive, only
                            // 21 to 25 are kept.
                            int currentCardXh = Integer.parseInt(infoBean.getCardxh());
                            //已存在的卡片和非tk类型不添加
                            if (
                                    (currentCardXh >= beforeFirstCardXh&&currentCardXh<=beforeEndCardXh)
                                    || !"tk".equals(tmtype)
                            ) {
                                continue;
                            }
                            // Each kept item gets the question layout plus the page-level totals
                            // and ad unlock count, which the question and ad cards display.
                            infoBean.setResLayout(R.layout.item_sgyy_card);
                            infoBean.setTotal_cnt(cardInfoListBean.getTotal_cnt());
                            infoBean.setAd_unlock_cnt(cardInfoListBean.getAd_unlock_cnt());
                            listLoadItem.add(infoBean);
                        }
                        // Prepending shifts the current card right by the number added; viewing
                        // index 0 with 10 cards prepended gives scrollIndex 10.
                        if(isNextPage){//下一页，添加到最后
                            mListData.addAll(listLoadItem);
                        }else{
                            //上一页添加到前面
                            mListData.addAll(0, listLoadItem);
                            //上一页需要滚动位置
                            scrollIndex = mIntRecycCurrentIndex + listLoadItem.size();
                        }
                    }

                    //添加广告或VIP解锁卡片
                    String nextpage_locktype = cardInfoListBean.getNextpage_locktype();
                    // "1" appends an ad-unlock card and "2" a VIP-unlock card; any other value
                    // appends none. This happens in either direction.
                    if("1".equals(nextpage_locktype)||"2".equals(nextpage_locktype)){
                        CardInfoBean cardInfoBean = new CardInfoBean();
                        cardInfoBean.setResLayout("1".equals(nextpage_locktype)?R.layout.item_sgyy_card_ad:R.layout.item_sgyy_card_vip);
                        cardInfoBean.setTotal_cnt(cardInfoListBean.getTotal_cnt());
                        cardInfoBean.setAd_unlock_cnt(cardInfoListBean.getAd_unlock_cnt());
                        mListData.add(cardInfoBean);
                    }
                    // The whole set is refreshed before scrolling so the target index exists.
                    mCardView.notifyDataSetChanged();
                    if(scrollIndex>=0){
                        mCardView.scrollToPosition(scrollIndex);
                    }
                    // Runs only for status 0, after the list and scroll position are updated.
                    if(onSuccess!=null){
                        //跳转到对应卡片
                        onSuccess.onSuccess();
                    }
                }else{
                    // A non-zero status goes to RequestFailStausUtil, and onSuccess is not called.
                    RequestFailStausUtil.handlerRequestErrorStatus(SgyyCardActivity.this, result);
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
     * 点击相应操作
     * @param v
     */
    private void onPageViewClick(View v) {
        // Clicks for which the inherited mAntiShake.check returns true are ignored.
        if (mAntiShake.check(v)) return;
        int id = v.getId();
        if (id == R.id.iv_back) {//返回
            finish();
        } else if(id==R.id.iv_last_card){//上一页
            CardView cardView = mCardView;
            if(cardView==null){
                return;
            }
            // Movement is left to the card view; when it reports a new position,
            // onItemPositionChanged updates the arrows and saved progress.
            cardView.lastPage();
        } else if(id==R.id.iv_next_card){//下一页
            CardView cardView = mCardView;
            if(cardView==null){
                return;
            }
            cardView.nextPage();
             
        } else if(id==R.id.ll_show_cardxh_list){//显示卡片列表
            // The picker opens only after a successful load has reported positive totals and
            // unlock counts.
            if(mIntTotalCnt<=0||mIntUnlockCnt<=0||TextUtils.isEmpty(mStringCardXhKey)){//没有题目、未解锁卡片不允许查看
                return;
            }
            // The saved card number is passed in as the picker's current selection.
            int cardxhCurrent = SharedPreferencesUtil.getInstance(SgyyCardActivity.this).getCardXh(mStringCardXhKey);
            FloatShowUtil.showSelectCardxhFloat(this, mFrameFloat, mIntUnlockCnt, cardxhCurrent ,mIntTotalCnt,new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    if(objects!=null&&objects.length>0){
                        // The first argument is cast to int, so the picker must pass the selected
                        // card number as an Integer.
                        int selectCardxh = (int)objects[0];
                        int intSelectIndex = -1;
                        if(mListData==null){
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                            return;
                        }
                        // Unlock cards carry no card number and are skipped.
                        for (int i = 0; i < mListData.size(); i++) {
                            CardBean cardBean = mListData.get(i); 
                            if(CardUtil.isUnlockCard(cardBean.getResLayout())){
                                continue;
                            }
                            String cardxh = cardBean.getCardxh();
                            if((""+selectCardxh).equals(cardxh)){
                                intSelectIndex = i;
                                break;
                            }
                        }
                        // A card that is already loaded is scrolled to directly and the overlay
                        // closes.
                        if(intSelectIndex>=0){//已获取数据跳到对应页面
                            mCardView.scrollToPosition(intSelectIndex);
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                        }else if(!mBooleanIsGetCardData){//未获取该数据
                            //清空列表
                            mListData.clear();
                            // Reached only when no load is running; during a load the tap does
                            // nothing and the overlay stays open. Clearing the list makes the
                            // loader's range check keep every returned "tk" item.
                            mCardView.notifyDataSetChanged();
                            //重新获取数据
                            getCardData(selectCardxh, true, new IOnSuccess() {
                                @Override
                                public void onSuccess() {
                                    //跳转到对应卡片
                                    int intSelectIndex = -1;
                                    // After the reload the overlay closes whether or not the
                                    // selected card came back.
                                    for (int i = 0; i < mListData.size(); i++) {
                                        CardBean cardBean = mListData.get(i);
                                        String cardxh = cardBean.getCardxh();
                                        if((""+selectCardxh).equals(cardxh)){
                                            intSelectIndex = i;
                                            break;
                                        }
                                    }
                                    if(intSelectIndex>=0){
                                        mCardView.scrollToPosition(intSelectIndex);
                                    }
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                }
                            });
                        }
                    }else{
                        // A callback without a selection just closes the overlay.
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                    }
                }
            });
            
        }
    }

    /**
     * Passing null cancels any pending post-payment action.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, so the stored action stays pending.
        if(data==null){
            return;
        }
        //支付成功后执行回调
        if(requestCode==1&&resultCode==RESULT_OK&&data.getBooleanExtra("paysuccess", false)){
            // Runs the stored action once and then clears it, so a later payment result cannot run
            // it again.
            if(mRunnableAfterBuyVip!=null){
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
