/*
 * Shows a swipeable deck of fill-in-the-blank question cards for one fixed class id. Cards are
 * paged in from a form-POST endpoint, and an ad-unlock or VIP-unlock card is appended when the
 * response says the next page is locked. initView registers the CardView adapter, whose callbacks
 * bind each layout, save the resting card's cardxh in SharedPreferences and call getCardData when
 * the deck reaches either end. getCardData is the one loader: it merges new items into the shared
 * mListData, skips cardxh values already present, and refuses to start while mBooleanIsGetCardData
 * marks a request in flight. Both unlock paths finish by loading from the card after the last real
 * card, the VIP path only once onActivityResult reports a successful purchase.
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
 * Owns the card list, the paging state and the pending after-purchase action; every network
 * callback and adapter callback below reads and writes these same fields.
 */
public class ShzCardActivity extends BaseActivity {
    /**
     * Overlay that hosts the cardxh picker; each path that closes the picker both hides it and
     * removes its children, so the next open starts from an empty container.
     */
    private FrameLayout mFrameFloat;
    /**
     * Backing list shared with the CardView adapter: real question cards plus any unlock card
     * appended after them. getCardData, the unlock handlers and the picker all read or rewrite it
     * in place, then notify the CardView.
     */
    private List<CardBean> mListData;
    private CardView mCardView;
    private ImageView mImageLast;
    private ImageView mImageNext;
    /**
     * Adapter position last reported by onItemPositionChanged; getCardData reads it when
     * prepending an earlier page so the view can be moved back onto the same card.
     */
    private int mIntRecycCurrentIndex;
    /**
     * True while a getCardData request is in flight. It is set before the request and cleared in
     * the success and failure callbacks, so overlapping calls are dropped rather than queued.
     */
    private boolean mBooleanIsGetCardData;
    /**
     * Width in px of the answer container, measured once on the first bound card that has an
     * answer and reused for every later card; 0 means not measured yet.
     */
    private int mIntCardWidth;

    /**
     * 请求卡片时使用的classid
     */
    private String mStringClassId = "12";
    /**
     * 总题数
     */
    private int mIntTotalCnt;
    /**
     * 已解锁的题数
     */
    private int mIntUnlockCnt;
    /**
     * 缓存卡片学习到的题目大题序号的key
     */
    private String mStringCardXhKey;
    /**
     * 购买vip成功后执行的操作
     */
    private Runnable mRunnableAfterBuyVip;
    /**
     * One listener shared by the back button, both arrows and the cardxh list row, all routed to
     * onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgyy_card);
        initView();

    }

    /**
     * Sets up window chrome and views, registers the adapter callbacks, then starts the first load
     * at the saved cardxh.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        LinearLayout ll_show_cardxh_list = findViewById(R.id.ll_show_cardxh_list);
        ll_show_cardxh_list.setOnClickListener(mClickListener);
        mImageLast = findViewById(R.id.iv_last_card);
        mImageNext = findViewById(R.id.iv_next_card);
        mImageLast.setOnClickListener(mClickListener);
        mImageNext.setOnClickListener(mClickListener);
        // The key includes the class id so each class keeps its own saved position; it has to be
        // built before getCardXh below and before any adapter callback saves progress.
        mStringCardXhKey = "key_cardxh_zsk_" + mStringClassId;
        mCardView = findViewById(R.id.card_view);
        mListData = new ArrayList<>();
        // The three layouts the CardView can inflate; each bean carries one of these ids in
        // resLayout, and onCardItemConvert binds by that id.
        int[] cardLayoutIds = {R.layout.item_shz_card, R.layout.item_shz_card_ad, R.layout.item_shz_card_vip};
        mCardView.setAdapter(cardLayoutIds, mListData, new OnItemStatusChange() {
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean cardBean, int position) {
                // Every bean in mListData is created as a CardInfoBean in getCardData, which is
                // why each branch can cast before binding.
                int resLayout = cardBean.getResLayout();
                if (resLayout == R.layout.item_shz_card) {
                    setCardData(holder, (CardInfoBean) cardBean, position);
                } else if (resLayout == R.layout.item_shz_card_ad) {
                    setAdCardData(holder, (CardInfoBean) cardBean, position);
                } else if (resLayout == R.layout.item_shz_card_vip) {
                    setVipCardData(holder, (CardInfoBean) cardBean, position);
                }
            }

            @Override
            public void onItemPositionChanged(int adapterPosition, boolean isUnlockPage) {
                // Runs when the deck settles on a card; it records the index, saves progress and
                // updates both arrow icons.
                super.onItemPositionChanged(adapterPosition, isUnlockPage);
                //当前选中的下标
                mIntRecycCurrentIndex = adapterPosition;
                // The saved cardxh lets the next launch and the picker start from this card; the
                // size check keeps a stale position from indexing past the list.
                if (!isUnlockPage) {
                    //页面停下来时，记录当前卡片大题的序号
                    if (mListData != null && mListData.size() > adapterPosition) {
                        // Progress is persisted only for a real card, not for an unlock card.
                        int currentCardxh = Integer.parseInt(mListData.get(adapterPosition).getCardxh());
                        SharedPreferencesUtil.getInstance(ShzCardActivity.this).setCardXh(mStringCardXhKey,
                                currentCardxh);
                    }
                }
                //第一页时，将左指示设为disable状态
                if (adapterPosition == 0) {
                    // On the first card the left arrow shows its off icon, otherwise its on icon.
                    mImageLast.setImageResource(R.mipmap.cardyellow_btn_leftoff);
                } else {
                    mImageLast.setImageResource(R.mipmap.cardyellow_btn_lefton);
                }
                //最后一页时，将右指示设为disable状态
                if (mListData != null && mListData.size() > 0 && adapterPosition == mListData.size() - 1) {
                    // The size check means an empty list never shows the right arrow as off.
                    mImageNext.setImageResource(R.mipmap.cardyellow_btn_rightoff);
                } else {
                    mImageNext.setImageResource(R.mipmap.cardyellow_btn_righton);
                }
            }

            @Override
            public void onLoadLastPage(int positon) {
                super.onLoadLastPage(positon);
                // The value CardView passes is used directly as the starting cardxh; false makes
                // getCardData prepend the result and keep the current card in view.
                getCardData(positon, false, null);
            }

            @Override
            public void onLoadNextPage(int positon) {
                super.onLoadNextPage(positon);
                // true makes getCardData drop a trailing unlock card and append the new cards
                // after the last one.
                getCardData(positon, true, null);
            }
        });

        // The starting cardxh comes from the saved progress; what is returned when nothing was
        // saved yet is up to SharedPreferencesUtil.
        int cardxh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);
        //加载完题目后，滚到当前卡片大题序号对应的子卡片位置
        getCardData(cardxh, true, new IOnSuccess() {
            @Override
            public void onSuccess() {
                // Finds the card whose cardxh equals the saved one. For example, with saved 7 and
                // loaded cards 5 to 9 it finds index 2 and scrolls there; if no card matches, for
                // example because that question was not a "tk" item, the deck stays at the start.
                int index = -1;
                for (int i = 0; i < mListData.size(); i++) {
                    CardBean itemBean = mListData.get(i);
                    String tempCardxh = itemBean.getCardxh();
                    if (("" + cardxh).equals(tempCardxh)) {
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
     * Binds a question card: number and total, prompt, favourite toggle, answer tiles and bottom
     * image. Text fields are URL-decoded with the one-argument URLDecoder.decode, so the platform
     * default charset applies.
     */
    private void setCardData(ViewHolder holder, CardInfoBean cardInfoBean, int position) {
        TextView tv_cardxh = holder.getView(R.id.tv_cardxh);
        String cardxh = cardInfoBean.getCardxh();
        // A null or empty field is shown blank instead of being passed to the decoder.
        tv_cardxh.setText(TextUtils.isEmpty(cardxh) ? "" : URLDecoder.decode(cardxh));
        TextView tv_total_cnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardInfoBean.getTotal_cnt();
        // The total is prefixed with "/ ", so a card reads as its number followed by "/ total".
        tv_total_cnt.setText("/ " + (TextUtils.isEmpty(total_cnt) ? "" : URLDecoder.decode(total_cnt)));
        TextView tv_tm = holder.getView(R.id.tv_tm);
        String timu = cardInfoBean.getTimu();
        tv_tm.setText(TextUtils.isEmpty(timu) ? "" : URLDecoder.decode(timu));
        //点击后直接展示答案
        TextView tv_see_answer = holder.getView(R.id.tv_see_answer);
        boolean showAnswer = cardInfoBean.isShowAnswer();
        //题目id
        String tid = cardInfoBean.getTid();
        LinearLayout ll_sc = holder.getView(R.id.ll_sc);
        ImageView iv_sc = holder.getView(R.id.iv_sc);
        // The row is tagged with its card: a lookup that ends after the row was rebound to
        // another card sets neither icon nor click handler.
        ll_sc.setTag(cardInfoBean);
        // The favourite state is read from the database on a pool thread, and the icon and click
        // handler are applied on the UI thread only after the lookup returns.
        ThreadPoolUtils.execute(new Runnable() {
            // Favourite state for this one binding, shared by the lookup and the click handler
            // below. It changes only after a successful add or remove, so it stays in step with
            // the icon.
            private boolean gsHasCollection;

            @Override
            public void run() {
                gsHasCollection = DbService.getInstance().hasCollectTm(ShzCardActivity.this, tid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ll_sc.getTag() != cardInfoBean) return;
                        //根据数据库中保存的收藏状态来显示
                        iv_sc.setImageResource(gsHasCollection ? R.mipmap.cardyellow_btn_scon :
                                R.mipmap.cardyellow_btn_scoff);
                        //收藏按钮点击监听
                        ll_sc.setOnClickListener(new CustClickListener() {
                            @Override
                            protected void onViewClick(View v) {
                                // Each toggle runs its database work on a pool thread again and
                                // posts only the icon change back to the UI thread.
                                ThreadPoolUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed remove leaves both the flag and the icon as
                                        // they were.
                                        if (gsHasCollection) {
                                            boolean success = CollectionUtils.getInstance().removeCollect(ShzCardActivity.this, tid);
                                            if (success) {
                                                gsHasCollection = false;
                                            }
                                            if (success && iv_sc != null) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        iv_sc.setImageResource(R.mipmap.cardyellow_btn_scoff);
                                                    }
                                                });
                                            }
                                        } else {
                                            // The card is converted by CardUtil into the stored
                                            // question shape before it is saved.
                                            boolean success = CollectionUtils.getInstance().addCollect(ShzCardActivity.this, CardUtil.chageCardToTiMuBean(cardInfoBean));
                                            if (success) {
                                                gsHasCollection = true;
                                            } else {
                                                //收藏失败时清除充值成功后要执行的操作
                                                setmRunnableAfterBuyVip(null);
                                            }
                                            // On a failed add, the flag and the icon stay off.
                                            if (success && iv_sc != null) {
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

        // Container whose children are reused as one tile per answer character.
        LinearLayout ll_answer_container = holder.getView(R.id.ll_answer_container);
        String answer = cardInfoBean.getAnswer();

        //展示题目的函数
        if (!TextUtils.isEmpty(answer)) {
            //展示题目答案的操作
            Runnable xuanRanTktRunnanle = new Runnable() {
                @Override
                public void run() {
                    //先隐藏答案容器中已有的控件
                    int answerContainerChildCount = ll_answer_container.getChildCount();
                    // Hides every existing tile first, so a recycled holder that last showed a
                    // longer answer keeps no extra tiles visible; only the tiles needed are shown
                    // again below.
                    for (int i = 0; i < answerContainerChildCount; i++) {
                        View childAt = ll_answer_container.getChildAt(i);
                        childAt.setVisibility(View.GONE);
                    }
                    //答案对应的 字 数组，一个字一个字来展示
                    char[] chars = URLDecoder.decode(answer).toCharArray();
                    // Tile i reuses child i when the container already has one and otherwise
                    // creates a new StrokeTextView; the cast assumes the container holds only
                    // these views.
                    for (int i = 0; i < chars.length; i++) {
                        StrokeTextView wordView = null;
                        if (i < answerContainerChildCount) {
                            wordView = (StrokeTextView) ll_answer_container.getChildAt(i);
                        } else {
                            wordView = new StrokeTextView(ShzCardActivity.this);
                            ll_answer_container.addView(wordView);
                        }
                        wordView.setVisibility(View.VISIBLE);
                        //图像的边长
                        int iconSize = 50;
                        //需要对容器适配大小，这样在横屏竖屏均可以满屏显示答案对应的图形
                        int padding = 31;
                        // The dp values are converted on each pass, and each pass derives the same
                        // sizes from the same inputs.
                        int paddingPx = ScreenUtils.getFitScreenSizeDp2Px(ShzCardActivity.this, padding);
                        int marginPx = ScreenUtils.getFitScreenSizeDp2Px(ShzCardActivity.this, 4);
                        int iconSizePx = ScreenUtils.getFitScreenSizeDp2Px(ShzCardActivity.this, iconSize);
                        //最少所需宽度
                        float minWidth = iconSizePx * chars.length + paddingPx * 2 + marginPx * (chars.length - 1);
                        // Fits a row of square tiles into the card width. If the conversions gave
                        // padding 62, margin 8 and tile 100 for 4 characters, the minimum is
                        // 400+124+24=548. A 500 px card shrinks the tiles to (500-124-24)/4=88; a
                        // 600 px card keeps 100 and centres the row with a side padding of
                        // (600-400-24)/2=88.
                        if (minWidth > mIntCardWidth) {
                            //宽度不够时，缩小图形边长
                            iconSizePx = (int) ((mIntCardWidth - paddingPx * 2 - marginPx * (chars.length - 1)) * 1.0f /
                                    chars.length);
                        } else {
                            //宽度还有剩余时，将多余的宽度平分给两侧
                            paddingPx = (int) ((mIntCardWidth - (iconSizePx * chars.length) - marginPx * (chars.length -
                                    1)) * 1.0f / 2);
                        }
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) wordView.getLayoutParams();
                        // Tiles are square: height and width both get the computed size.
                        layoutParams.height = iconSizePx;
                        layoutParams.width = iconSizePx;
                        // Only the first tile gets the outer padding as its left margin; later
                        // tiles are spaced by marginPx, and the space to the right is what remains
                        // of the width.
                        if (i == 0) {
                            layoutParams.leftMargin = paddingPx;
                        } else {
                            layoutParams.leftMargin = marginPx;
                        }
                        wordView.setLayoutParams(layoutParams);
                        wordView.setBackgroundResource(R.mipmap.card_tx_fontbg);
                        // Text size follows the tile size at 27 px per 50 units of iconSize; for
                        // example, a 100 px tile gives 27*100/50=54 px.
                        wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27 * iconSizePx * 1.0f / iconSize);
                        wordView.setOutlineTextViewColor("#d8bdaa");
                        wordView.setOutlineTextViewGravity(Gravity.CENTER);
                        wordView.setGravity(Gravity.CENTER);
                        // Until the answer is revealed, every tile shows a "?" in the muted
                        // colour.
                        wordView.setText("?");
                        wordView.setTextColor(Color.parseColor("#d8bdaa"));
                    }

                    // Fills the visible tiles with the decoded characters in the darker colour,
                    // hides the reveal button, and marks the bean so that a later rebinding of
                    // this card reveals the answer at once.
                    Runnable showAnswerRunnable = new Runnable() {
                        @Override
                        public void run() {
                            //给每个字对应的控件赋值
                            for (int i = 0; i < chars.length; i++) {
                                //只给容器中已有的控件赋值
                                if (i < ll_answer_container.getChildCount()) {
                                    // The index check keeps the loop inside the children that were
                                    // laid out above.
                                    StrokeTextView wordView = (StrokeTextView) ll_answer_container.getChildAt(i);
                                    //给字体颜色赋值
                                    wordView.setTextColor(Color.parseColor("#ac7141"));
                                    //给字控件赋值
                                    wordView.setText("" + chars[i]);
                                }
                            }
                            tv_see_answer.setVisibility(View.GONE);
                            // Stored on the bean rather than the holder, so the revealed state
                            // follows the card through view recycling.
                            cardInfoBean.setShowAnswer(true);
                        }
                    };

                    //如果当前题目已经点击了查看答案
                    if (showAnswer) {
                        // A card already revealed is shown with its answer without waiting for a
                        // tap.
                        showAnswerRunnable.run();
                    } else {
                        // Set visible explicitly, since a recycled holder may have had the button
                        // hidden by a revealed card.
                        tv_see_answer.setVisibility(View.VISIBLE);
                        tv_see_answer.setOnClickListener(new CustClickListener() {
                            @Override
                            protected void onViewClick(View v) {
                                //将当前题目的显示答案修改为true
                                showAnswerRunnable.run();
                            }
                        });
                    }
                }
            };
            //卡片宽度还未获取时，等布局完成后再展示
            if (mIntCardWidth <= 0) {
                // Deferring with post lets the container finish layout so getWidth returns its
                // measured size; the result is kept in mIntCardWidth, so later cards size their
                // tiles without waiting.
                ll_answer_container.post(new Runnable() {
                    @Override
                    public void run() {
                        mIntCardWidth = ll_answer_container.getWidth();
                        //展示答案对应图片的操作
                        xuanRanTktRunnanle.run();
                    }
                });
            } else {
                //展示答案对应图片的操作
                xuanRanTktRunnanle.run();
            }
        }

        RoundedImageView iv_bottom_bg = holder.getView(R.id.iv_bottom_bg);
        // post waits for layout so the width is known. The height is set to width * 0.46583852, so
        // a 322 px wide image gets 150 px.
        iv_bottom_bg.post(new Runnable() {
            @Override
            public void run() {
                //给图片设置图像，并且设置固定尺寸
                int bottom_bg_width = iv_bottom_bg.getWidth();
                //高宽比 0.4658
                LayoutParamsUtil.setFrameLayoutParams(iv_bottom_bg, LayoutParamsUtil
                        .ORIGINNAL_SIZE, (int) (bottom_bg_width * 0.46583852F), null);
                int padding = 10;
                int px = ScreenUtils.getFitScreenSizeDp2Px(ShzCardActivity.this, padding);
                //圆角
                iv_bottom_bg.setCornerRadius(0, 0, px, px);
                iv_bottom_bg.setImageResource(R.mipmap.card_sdmzbt_shz);
            }
        });
    }

    /**
     * Binds the ad-unlock card: unlock count and total, header image, a watch-ad button that
     * reports the unlock to the server, and a VIP button.
     */
    private void setAdCardData(ViewHolder holder, CardInfoBean cardInfoBean, int position) {
        TextView tv_ad_unlock_cnt = holder.getView(R.id.tv_ad_unlock_cnt);
        String ad_unlock_cnt = cardInfoBean.getAd_unlock_cnt();
        // Unlike the question card, these counts are shown raw, not URL-decoded, with "0" for a
        // null or empty value.
        tv_ad_unlock_cnt.setText(TextUtils.isEmpty(ad_unlock_cnt) ? "0" : ad_unlock_cnt);
        TextView tv_total_cnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardInfoBean.getTotal_cnt();
        tv_total_cnt.setText(TextUtils.isEmpty(total_cnt) ? "0" : total_cnt);

        RoundedImageView iv_top_bg = holder.getView(R.id.iv_top_bg);
        LayoutParamsUtil.setFrameLayoutParams(iv_top_bg, getSize(180), getSize(140), null);
        //圆角适配
        iv_top_bg.setCornerRadius(0, getSize(10), 0, 0);
        iv_top_bg.setImageResource(R.mipmap.cardyellow_rbg_1);

        TextView tv_see_ad = holder.getView(R.id.tv_see_ad);
        // The guard flag lives on this listener instance, so it blocks repeat taps on this binding
        // until the ad or the unlock request finishes.
        tv_see_ad.setOnClickListener(new CustClickListener() {
            //避免用户点多次，多次下发请求添加题目
            private boolean isShowAd;

            @Override
            protected void onViewClick(View v) {
                // Set before the ad plays and cleared on request success, request failure and ad
                // failure.
                if (isShowAd) {
                    return;
                }
                isShowAd = true;
                //播放激励视频广告
                AdPlayUtil.getInstance(ShzCardActivity.this).playJlAd(ShzCardActivity.this, new AdPlayUtil
                        .AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        //观看完广告后，记录已经解锁的题目数
                        HashMap<String, String> paramsMap = new HashMap<>();
                        // The request reports the unlock for this class; unlock_cnt sends the same
                        // raw count string the card shows.
                        paramsMap.put("action", "addUnlockCardCnt");
                        paramsMap.put("mtype", "zsk");
                        paramsMap.put("classid", mStringClassId);
                        paramsMap.put("unlock_cnt", ad_unlock_cnt);
                        HttpUtil.getInstance().postFormRequest(ShzCardActivity.this,
                                "https://app.example//miniapp/wxcs/wxcs.ashx", paramsMap, "", new HttpUtil.DataCallBack() {
                            @Override
                            public void requestSuccess(String result) throws Exception {

                                // Only status 0 counts as success; a missing status reads as -1
                                // and goes to the error handler.
                                int status = JsonUtil.getIntInJson(new JSONObject(result), "status", -1);
                                if (status == 0) {
                                    //添加解锁题目成功
                                    //此时可能会碰到两种情况
                                    //1.一种是原先列表中没有广告位/vip位，则直接加载下一页即可
                                    //2.一种是原先列表中已经有广告位/vip位， 那就要在原先广告位的位置刷新展示
                                    //从后往前找到最后一张题目卡片，加载它之后的卡片
                                    if (mListData != null) {
                                        // Scans from the end, skips unlock cards, and reloads from
                                        // the first real card's cardxh + 1. For example, with
                                        // [..., 20, 21, ad] it loads from 22; getCardData removes
                                        // the trailing ad card before appending.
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
                                    // Any non-zero status is passed as the raw response to
                                    // RequestFailStausUtil, and the list is left unchanged.
                                    RequestFailStausUtil.handlerRequestErrorStatus(ShzCardActivity.this, result);
                                }
                                // Reset after either status so the button works again on this
                                // binding.
                                isShowAd = false;
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {
                                // After a network failure the button can be tapped again; nothing
                                // is reloaded.
                                isShowAd = false;
                                ToastUtils.showShortToast("请检查当前网络");
                            }
                        });

                        // Ad reporting runs whatever the outcome of the unlock request, using the
                        // code id, type and click count from the success bean.
                        if (adSuccessBean != null) {
                            //获取当前广告码id
                            String codeId = adSuccessBean.getCodeid();
                            String showType = adSuccessBean.getType();
                            //获得点击次数
                            int clickCount = adSuccessBean.getClickCnt();
                            //提交广告行为数据
                            GameActionUpLoadUtil.submitAdAction(ShzCardActivity.this, "jiesuo_wck_card_" +
                                    mStringClassId, showType, codeId, clickCount);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        // Cleared first so the user can retry; any error code other than -1 shows
                        // a toast, and -1 shows none.
                        isShowAd = false;
                        //展示激励视频广告失败
                        if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {
                    }
                });
            }
        });
        LinearLayout ll_czvip = holder.getView(R.id.ll_czvip);
        // Stores the reload action first, then opens the purchase flow through ClickUtil with
        // method czVip. The action runs only if onActivityResult later sees request code 1 with a
        // successful payment.
        ll_czvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                //充值成功后的操作
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        //从后往前找到最后一张题目卡片，加载它之后的卡片
                        if (mListData != null) {
                            // Same reload as the ad path: find the last real card and load from
                            // its cardxh + 1.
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
                    }
                });
                // The ClickBean carries only the method name; ClickUtil decides how the purchase
                // screen is opened.
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(ShzCardActivity.this, clickBean);
            }
        });
    }

    /**
     * Binds the VIP-unlock card: same header image and purchase action as the ad card, without the
     * ad option.
     */
    private void setVipCardData(ViewHolder holder, CardInfoBean cardInfoBean, int position) {
        RoundedImageView iv_top_bg = holder.getView(R.id.iv_top_bg);
        LayoutParamsUtil.setFrameLayoutParams(iv_top_bg, getSize(180), getSize(140), null);
        //圆角适配
        iv_top_bg.setCornerRadius(0, getSize(10), 0, 0);
        iv_top_bg.setImageResource(R.mipmap.cardyellow_rbg_1);
        TextView tv_czvip = holder.getView(R.id.tv_czvip);
        tv_czvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Replaces any earlier pending action, so only the last tapped purchase button
                // decides what runs after payment.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        //从后往前找到最后一张题目卡片，加载它之后的卡片
                        if (mListData != null) {
                            // Scans from the end for the last real card and loads from its cardxh
                            // + 1 once payment succeeds.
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
                    }
                });
                // Opens the purchase flow the same way as the ad card's VIP button.
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(ShzCardActivity.this, clickBean);
            }
        });
    }

    /**
     * 获取卡片大题
     *
     * @param isNextPage true  代表下一页 ，下一组题目
     *                   false 代表上一页，上一组题目
     * @param onSuccess  数据加载成功后的操作
     */
    private void getCardData(int startCardxh, boolean isNextPage, IOnSuccess onSuccess) {
        //如果classid为空或者正在请求中，则直接返回
        if (mBooleanIsGetCardData || TextUtils.isEmpty(mStringClassId)) {
            // A call made while a request is in flight is dropped, not retried, and its onSuccess
            // never runs; the picker checks the flag itself before clearing the list.
            return;
        }
        //正在请求中
        mBooleanIsGetCardData = true;
        // startCardxh is sent as the cardxh parameter, and the response decides which cards come
        // back.
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryZskCardPage");
        map.put("classid", mStringClassId);
        map.put("cardxh", "" + startCardxh);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/wxcs/wxcs.ashx", map, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // The whole response is parsed with Gson into CardInfoListBean before the
                        // status is read.
                        CardInfoListBean listBean = mGson.fromJson(result, CardInfoListBean.class);
                        int status = listBean.getStatus();
                        if (status == 0) {
                            // Empty counts become 0; onPageViewClick will not open the picker
                            // until both are above 0.
                            mIntTotalCnt = TextUtils.isEmpty(listBean.getTotal_cnt()) ? 0 : Integer.parseInt
                                    (listBean.getTotal_cnt());
                            mIntUnlockCnt = TextUtils.isEmpty(listBean.getUnlock_cnt()) ? 0 : Integer.parseInt
                                    (listBean.getUnlock_cnt());
                            //先将当前数据中的末尾广告位/vip位删除
                            if (isNextPage && mListData.size() > 0) {
                                // When appending, a trailing unlock card is removed so new cards
                                // follow the last real card; a new unlock card may be added again
                                // below. When prepending, it is kept.
                                CardBean cardBean = mListData.get(mListData.size() - 1);
                                if (CardUtil.isUnlockCard(cardBean.getResLayout())) {
                                    //移除最后一个广告位/vip位
                                    mListData.remove(cardBean);
                                }
                            }
                            //数据加载成功后，拿到第一张卡片的 cardxh  和最后一张卡片的cardxh，作为过滤参数
                            List<CardInfoBean> items = listBean.getItems();
                            //数据加载成功后要显示的下标位置索引
                            int indexResult = -1;

                            //当前列表中第一张卡片
                            int firstCardxh = -1;
                            //当前列表中最后一张不是广告位/vip位的卡片
                            int lastCardxh = -1;
                            // firstCardxh comes from the head of the list and lastCardxh from the
                            // last real card; both stay -1 when the list is empty or a value
                            // cannot be parsed.
                            try {
                                //数据中已经有卡片了，则需要过滤重复的卡片
                                if (mListData.size() > 0) {
                                    CardBean firstCardBean = mListData.get(0);
                                    CardBean lastCardBean = null;
                                    for (int i = mListData.size() - 1; i >= 0; i--) {
                                        CardBean cardBean = mListData.get(i);
                                        if (!CardUtil.isUnlockCard(cardBean.getResLayout())) {
                                            lastCardBean = cardBean;
                                            break;
                                        }
                                    }
                                    firstCardxh = Integer.parseInt(firstCardBean.getCardxh());
                                    if (lastCardBean != null) {
                                        lastCardxh = Integer.parseInt(lastCardBean.getCardxh());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (items != null) {
                                List<CardInfoBean> beanList = new ArrayList<>();
                                for (CardInfoBean item : items) {
                                    String tmType = item.getTmtype();
                                    // Items already in the list are skipped by range. For example,
                                    // with 5 to 9 loaded and items 8 to 12 returned, 8 and 9 are
                                    // skipped and 10 to 12 are kept; with an empty list only
                                    // cardxh -1 would match.
                                    int cardxh = Integer.parseInt(item.getCardxh());
                                    //根据cardxh过滤掉列表中已有的卡片
                                    if (cardxh >= firstCardxh && cardxh <= lastCardxh) {
                                        continue;
                                    }
                                    //只保留填空题
                                    if ("tk".equals(tmType)) {
                                        // Only items whose tmtype is "tk" are kept; each gets the
                                        // question-card layout plus the total and ad-unlock counts
                                        // copied from the response.
                                        item.setResLayout(R.layout.item_shz_card);
                                        item.setTotal_cnt(listBean.getTotal_cnt());
                                        item.setAd_unlock_cnt(listBean.getAd_unlock_cnt());
                                        beanList.add(item);
                                    }
                                }
                                // A next page goes at the end of the list, a previous page at the
                                // front.
                                if (isNextPage) {
                                    mListData.addAll(beanList);
                                } else {
                                    //当前选择的下标
                                    int currentIndex = mIntRecycCurrentIndex;
                                    // Prepending shifts the current card right by the number of
                                    // new cards: if the current index is 3 and 10 cards are added
                                    // in front, indexResult is 13, the same card.
                                    mListData.addAll(0, beanList);
                                    //此时需要记录当前的位置
                                    indexResult = currentIndex + beanList.size();
                                }
                            }
                            //如果需要显示广告位或者vip位，在末尾加上一项扩展项来展示
                            String lockType = listBean.getNextpage_locktype();
                            // Any lock type other than "1" or "2" adds no extra card, so the deck
                            // ends on the last real card.
                            if ("1".equals(lockType) || "2".equals(lockType)) {
                                CardInfoBean cardInfoBean = new CardInfoBean();
                                //1：广告解锁，2：vip解锁
                                cardInfoBean.setResLayout("1".equals(lockType) ? R.layout.item_shz_card_ad : R.layout
                                        .item_shz_card_vip);
                                cardInfoBean.setTotal_cnt(listBean.getTotal_cnt());
                                cardInfoBean.setAd_unlock_cnt(listBean.getAd_unlock_cnt());
                                mListData.add(cardInfoBean);
                            }
                            // The full data set is refreshed first, so the scroll below targets an
                            // index that already exists in the adapter.
                            mCardView.notifyDataSetChanged();
                            if (indexResult >= 0) {
                                mCardView.scrollToPosition(indexResult);
                            }
                            //加载成功后的回调
                            if (onSuccess != null) {
                                // onSuccess runs only for status 0, after the list update and any
                                // restoring scroll, so callers can search mListData for their
                                // card.
                                onSuccess.onSuccess();
                            }

                        } else {
                            // For a non-zero status the list is left as it was and the raw
                            // response goes to RequestFailStausUtil.
                            RequestFailStausUtil.handlerRequestErrorStatus(ShzCardActivity.this, result);
                        }
                        // Cleared for both statuses so the next page request can start.
                        mBooleanIsGetCardData = false;
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // After a network failure nothing is retried; the next edge swipe or tap
                        // calls getCardData again.
                        mBooleanIsGetCardData = false;
                        ToastUtils.showShortToast("请检查当前网络");
                    }
                });
    }

    /**
     * 卡片页面点击监听
     */
    private void onPageViewClick(View v) {
        // The mAntiShake check from BaseActivity runs first; when it returns true the tap does
        // nothing.
        if (mAntiShake.check(v)) return;
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_last_card) {
            // The arrow buttons do nothing before the CardView has been found.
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
            //选择编号
            if (mIntTotalCnt <= 0 || mIntUnlockCnt <= 0 || TextUtils.isEmpty(mStringCardXhKey)) {
                // The picker needs totals from a successful load; before one, the tap does
                // nothing.
                return;
            }

            // The saved cardxh is passed so the picker opens on the card last viewed.
            int currentCardxh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);
            FloatShowUtil.showSelectCardxhFloat(this, mFrameFloat, mIntUnlockCnt, currentCardxh, mIntTotalCnt, new
                    IOnBtnClick() {
                        @Override
                        public void onClick(Object... data) {
                            // data[0] is the chosen cardxh, unboxed from an Integer; a call with
                            // no data just closes the float.
                            if (data != null && data.length > 0) {
                                //筛选的cardxh
                                int cardxh = (int) data[0];
                                if (mListData == null) {
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    return;
                                }
                                //如果当前数据中已经有了
                                for (int i = 0; i < mListData.size(); i++) {
                                    // Unlock cards are skipped because they carry no question
                                    // number; a match already in the list only scrolls and closes
                                    // the float, with no network request.
                                    CardBean itemBean = mListData.get(i);
                                    boolean isUnlockItem = CardUtil.isUnlockCard(itemBean.getResLayout());
                                    if (!isUnlockItem) {
                                        String tempCardxh = itemBean.getCardxh();
                                        if (("" + cardxh).equals(tempCardxh)) {
                                            //当前卡片在列表中，则滚到当前位置上
                                            mCardView.scrollToPosition(i);
                                            mFrameFloat.setVisibility(View.GONE);
                                            mFrameFloat.removeAllViews();
                                            return;
                                        }
                                    }
                                }
                                //当前卡片不在列表中
                                //清除所有数据后，重新加载选择的卡片
                                if (mBooleanIsGetCardData) return;
                                // The busy check just above keeps the list from being cleared when
                                // getCardData would drop the new request; in that case the float
                                // stays open.
                                mListData.clear();
                                mCardView.notifyDataSetChanged();
                                // The deck is reloaded from the chosen card, and the float is
                                // closed only after the load succeeds.
                                getCardData(cardxh, true, new IOnSuccess() {
                                    @Override
                                    public void onSuccess() {
                                        // Same lookup as on first load: scroll to the card whose
                                        // cardxh equals the chosen one, if the response contains
                                        // it.
                                        int index = -1;
                                        for (int i = 0; i < mListData.size(); i++) {
                                            CardBean itemBean = mListData.get(i);
                                            String tempCardxh = itemBean.getCardxh();
                                            if (("" + cardxh).equals(tempCardxh)) {
                                                index = i;
                                                break;
                                            }
                                        }
                                        if (index >= 0) {
                                            mCardView.scrollToPosition(index);
                                        }
                                        // Closing in onSuccess keeps the float open after a failed
                                        // or rejected load, so the user can pick again.
                                        mFrameFloat.setVisibility(View.GONE);
                                        mFrameFloat.removeAllViews();
                                    }
                                });
                            } else {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                            }
                        }
                    });
        }
    }

    /**
     * Set by both VIP buttons and cleared to null when adding a favourite fails; onActivityResult
     * runs the action at most once.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored, including a purchase result.
        if (data == null) {
            return;
        }
        //充值Vip页面返回, 如果购买成功，则执行对应的任务
        if (1 == requestCode) {
            // Runs the pending action only for request code 1 with RESULT_OK and a true paysuccess
            // extra; anything else keeps the action for a later result.
            if (RESULT_OK == resultCode && data.getBooleanExtra("paysuccess", false)) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    // Cleared after running so a later successful purchase does not repeat this
                    // reload.
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
