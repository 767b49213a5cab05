/*
 * Shows a scrollable deck of quiz cards for one class id, loaded page by page from a server form
 * endpoint into mListData, which is the same list the CardView adapter renders. getCardData
 * fetches a page around a card number, drops cards already loaded, keeps only "tk" items, and
 * appends or prepends them. It may then add one placeholder card that asks the user to watch a
 * reward ad or buy VIP before more cards load. The card the user is on is saved in
 * SharedPreferences, so the next launch reopens at it. The card-number picker uses the same path.
 * A single flag, mBooleanIsGetCardData, lets only one page request run at a time.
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

public class HlmCardActivity extends BaseActivity
{
    private CardView mCardView;
    private ImageView mImageLast;
    private ImageView mImageNext;
    /**
     * Preference key for the saved card number, built in initView from a prefix plus
     * mStringClassId so each class keeps its own position; the picker in onPageViewClick also
     * needs it non-empty.
     */
    private String mStringCardXhKey;
    /**
     * Backing list of the CardView adapter, changed in place by getCardData and the picker and
     * then redrawn with notifyDataSetChanged; it holds question cards in card-number order, and
     * may end with an ad or VIP unlock placeholder.
     */
    private List<CardBean> mListData;
    /**
     * True while a page request is running; getCardData returns at once while it is set, so an
     * overlapping request is dropped along with its onSuccess callback, and both request callbacks
     * clear it.
     */
    private boolean mBooleanIsGetCardData;
    /**
     * One listener shared by the back button, both arrows and the card-number bar, all routed to
     * onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener()
    {
        @Override
        protected void onViewClick(View v)
        {
            onPageViewClick(v);
        }
    };
    /**
     * Class id sent with every page and unlock request; it is also part of the preference key and
     * of the reported ad action name.
     */
    private String mStringClassId = "13";
    private FrameLayout mFrameFloat;
    /**
     * Total and unlocked card counts from the latest successful page response; the picker opens
     * only when both are above zero.
     */
    private int mIntTotalCnt;
    private int mIntUnlockCnt;
    /**
     * Action to run once after a successful payment result in onActivityResult; both unlock
     * placeholders set it to load the next page.
     */
    private Runnable mRunnableAfterBuyVip;
    /**
     * Pixel width of the answer grid container, measured on the first bind that has an answer; 0
     * means not measured yet, and later binds reuse the cached value.
     */
    private int mIntCardWidth;
    /**
     * Last position reported by CardView, used by getCardData to keep the same card in view after
     * a prepend.
     */
    private int mIntRecycCurrentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xyj_card);
        initView();
    }

    private void initView()
    {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);

        LinearLayout llShowXh = findViewById(R.id.ll_show_cardxh_list);
        llShowXh.setOnClickListener(mClickListener);

        mImageLast = findViewById(R.id.iv_last_card);
        mImageNext = findViewById(R.id.iv_next_card);
        mImageLast.setOnClickListener(mClickListener);
        mImageNext.setOnClickListener(mClickListener);

        // For class "13" the key ends in "_13", so progress for other classes is stored
        // separately.
        mStringCardXhKey = "key_cardxh_zsk_" + mStringClassId;
        mCardView = findViewById(R.id.card_view);
        mListData = new ArrayList<CardBean>();
        // Three item layouts are registered; each CardBean's resLayout selects the one used.
        // mListData is passed by reference, so later edits to it show after notifyDataSetChanged.
        mCardView.setAdapter(new int[]{R.layout.item_hlm_card,R.layout.item_hlm_card_ad,R.layout.item_hlm_card_vip}, mListData, new OnItemStatusChange()
        {
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean bean, int position)
            {
                // Dispatch by layout id; a bean with any other layout is left unbound, and all
                // three branches cast the bean to CardInfoBean.
                int resLayout = bean.getResLayout();
                if (resLayout == R.layout.item_hlm_card)
                {
                    setCardData(holder, (CardInfoBean) bean, position);
                }
                else if (resLayout == R.layout.item_hlm_card_ad)
                {
                    setAdCardData(holder, (CardInfoBean) bean, position);
                }
                else if (resLayout == R.layout.item_hlm_card_vip)
                {
                    setVipCardData(holder, (CardInfoBean) bean, position);
                }
            }

            @Override
            public void onItemPositionChanged(int position,boolean isUnlockPage)
            {
                super.onItemPositionChanged(position,isUnlockPage);
                // Stored before the unlock-page check so prepends in getCardData always start from
                // the card actually on screen, placeholder or not.
                mIntRecycCurrentIndex = position;
                if (!isUnlockPage)
                {
                    if (mListData != null && mListData.size() > position)
                    {
                        // Progress is saved as the current card's cardxh only when
                        // isUnlockPage is false. The next launch reads it back to reopen at
                        // this card.
                        SharedPreferencesUtil.getInstance(HlmCardActivity.this).setCardXh(mStringCardXhKey, Integer.parseInt(mListData.get(position).getCardxh()));
                    }
                }

                // Arrow icons show the ends of the loaded list: with 5 entries, position 0 turns
                // the left arrow off and position 4 turns the right arrow off, even when entry 4
                // is a placeholder.
                if (position == 0)
                {
                    mImageLast.setImageResource(R.mipmap.cardgreen_btn_leftoff);
                }
                else
                {
                    mImageLast.setImageResource(R.mipmap.cardgreen_btn_lefton);
                }

                if (mListData != null && mListData.size() > 0 && position == mListData.size() - 1)
                {
                    mImageNext.setImageResource(R.mipmap.cardgreen_btn_rightoff);
                }
                else
                {
                    mImageNext.setImageResource(R.mipmap.cardgreen_btn_righton);
                }
            }

            @Override
            public void onLoadLastPage(int presentCardxh)
            {
                super.onLoadLastPage(presentCardxh);
                // CardView asks for earlier cards when the start is reached, passing the current
                // card number; false makes getCardData prepend the results.
                getCardData(presentCardxh, false,null);
            }

            @Override
            public void onLoadNextPage(int presentCardxh)
            {
                super.onLoadNextPage(presentCardxh);
                // Same request as for earlier cards, but true makes the results append after the
                // last loaded question card.
                getCardData(presentCardxh, true,null);
            }
        });

        // Saved card number for this class, used as the starting point of the first page request.
        int localCardXh = SharedPreferencesUtil.getInstance(HlmCardActivity.this).getCardXh(mStringCardXhKey);
        // After the first page loads, the card whose cardxh string equals the saved number is
        // found and scrolled to; if none matches, for example because it was not a "tk" item, the
        // deck stays at position 0.
        getCardData(localCardXh, true, new IOnSuccess()
        {
            @Override
            public void onSuccess()
            {
                int searchIndex = -1;
                for (int i = 0; i < mListData.size(); i++)
                {
                    String tmpCardXh = mListData.get(i).getCardxh();
                    if (("" + localCardXh).equals(tmpCardXh))
                    {
                        searchIndex = i;
                        break;
                    }
                }
                if (searchIndex >= 0){
                    mCardView.scrollToPosition(searchIndex);
                }
            }
        });
    }

    /**
     * Binds a question card: number and total, question text, the collect toggle, the answer grid
     * of hidden characters with a reveal button, and the bottom image.
     */
    private void setCardData(ViewHolder holder, CardInfoBean cardBean, int position)
    {
        TextView tvCardXh = holder.getView(R.id.tv_cardxh);
        String cardxh = cardBean.getCardxh();
        // Server strings are URL-decoded before display, and an empty or null value shows as blank
        // text.
        tvCardXh.setText(TextUtils.isEmpty(cardxh) ? "" : URLDecoder.decode(cardxh));

        TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardBean.getTotal_cnt();
        // The total is shown after a slash, for example "/ 120", so it reads next to the card
        // number.
        tvTotalCnt.setText("/ " + (TextUtils.isEmpty(total_cnt) ? "" : URLDecoder.decode(total_cnt)));

        TextView tvTm = holder.getView(R.id.tv_tm);
        String timu = cardBean.getTimu();
        tvTm.setText(TextUtils.isEmpty(timu) ? "" : URLDecoder.decode(timu));

        TextView tvSeeAnswer = holder.getView(R.id.tv_see_answer);
        // Whether the answer is already revealed is read from the bean, so a revealed card stays
        // revealed when its row is rebound.
        boolean isShowAnswer = cardBean.isShowAnswer();
        String tid = cardBean.getTid();
        LinearLayout llSc = holder.getView(R.id.ll_sc);
        ImageView ivSc = holder.getView(R.id.iv_sc);
        // The row is tagged with its card: a lookup that ends after the row was rebound to
        // another card sets neither icon nor click handler.
        llSc.setTag(cardBean);
        // The collection lookup runs on a pool thread and the icon is updated on the main thread.
        // gsHasCollection belongs to this runnable and is shared by the click handler below, so
        // later toggles start from the state the last toggle left.
        ThreadPoolUtils.execute(new Runnable()
        {
            private boolean gsHasCollection;
            @Override
            public void run()
            {
                gsHasCollection = DbService.getInstance().hasCollectTm(HlmCardActivity.this, tid);
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (llSc.getTag() != cardBean) return;
                        ivSc.setImageResource(gsHasCollection ? R.mipmap.cardgreen_btn_scon : R.mipmap.cardgreen_btn_scoff);

                        // The click handler is installed after the lookup finishes. Each click
                        // runs the database change on a pool thread. The flag and icon change only
                        // when the add or remove call returns true.
                        llSc.setOnClickListener(new CustClickListener()
                        {
                            @Override
                            protected void onViewClick(View v)
                            {
                                ThreadPoolUtils.execute(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (gsHasCollection)
                                        {
                                            // Removing a card from the collection: on success the
                                            // flag flips to false and the icon switches to its off
                                            // image on the main thread.
                                            boolean removeCollect = CollectionUtils.getInstance().removeCollect(HlmCardActivity.this, tid);
                                            if (removeCollect)
                                            {
                                                gsHasCollection = false;
                                            }
                                            if (removeCollect && ivSc != null)
                                            {
                                                runOnUiThread(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        ivSc.setImageResource(R.mipmap.cardgreen_btn_scoff);
                                                    }
                                                });
                                            }
                                        }
                                        else
                                        {
                                            // Adding stores the card converted by CardUtil; on
                                            // success the flag flips to true and the icon switches
                                            // to its on image.
                                            boolean addCollect = CollectionUtils.getInstance().addCollect(HlmCardActivity.this, CardUtil.chageCardToTiMuBean(cardBean));
                                            if (addCollect)
                                            {
                                                gsHasCollection = true;
                                            }
                                            else
                                            {
                                                // When adding fails, any pending post-payment action
                                                // is cleared, so a payment result that arrives later
                                                // runs nothing.
                                                setmRunnableAfterBuyVip(null);
                                            }
                                            if (addCollect && ivSc != null)
                                            {
                                                runOnUiThread(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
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

        // The answer grid is built only when the card has an answer; with an empty answer the
        // container is left as it is.
        final LinearLayout llGridsContainer = holder.getView(R.id.ll_answer_container);
        final String answer = cardBean.getAnswer();
        if (!TextUtils.isEmpty(answer))
        {
            // Renders the grid: hides every existing cell, then reuses or creates one
            // StrokeTextView per decoded answer character, sizes them to fit mIntCardWidth, and
            // shows "?" in each until the answer is revealed.
            final Runnable xuanRanTktRunnanle = new Runnable()
            {
                @Override
                public void run()
                {
                    // All cells are hidden first because rows are recycled; if a reused row has 6
                    // cells and the new answer has 4 characters, cells 4 and 5 stay hidden.
                    int gzzGridsCount = llGridsContainer.getChildCount();
                    for (int k = 0; k < gzzGridsCount; k++)
                    {
                        View childAt = llGridsContainer.getChildAt(k);
                        childAt.setVisibility(View.GONE);
                    }
                    final char[] chars = URLDecoder.decode(answer).toCharArray();
                    for (int i = 0; i < chars.length; i++)
                    {
                        StrokeTextView childAt = null;
                        if (i < gzzGridsCount)
                        {
                            childAt = (StrokeTextView) llGridsContainer.getChildAt(i);
                        }
                        else
                        {
                            // A new cell is created only when the answer is longer than the cells
                            // already present; addView without params gives it LinearLayout
                            // params, which the cast below relies on.
                            childAt = new StrokeTextView(HlmCardActivity.this);
                            llGridsContainer.addView(childAt);
                        }
                        childAt.setVisibility(View.VISIBLE);

                        //重新设置
                        //大小50dp 间隔4dp 首尾空白31dp
                        int whiteBound = ScreenUtils.getFitScreenSizeDp2Px(HlmCardActivity.this, 31);
                        int spaceBound = ScreenUtils.getFitScreenSizeDp2Px(HlmCardActivity.this, 4);
                        int itemSize = ScreenUtils.getFitScreenSizeDp2Px(HlmCardActivity.this, 50);
                        // Fit check in pixels. Take a 50 px cell, 4 px gap, 31 px edge and width
                        // 300. For 5 characters the row needs 250 + 62 + 16 = 328 > 300, so the
                        // cell shrinks to (300 - 62 - 16) / 5 = 44.4, truncated to 44, and the
                        // edge stays 31.
                        if (chars.length * itemSize + 2 * whiteBound + (chars.length - 1) * spaceBound > mIntCardWidth)
                        {
                            float baseItemWidth = (mIntCardWidth - 2 * whiteBound - (chars.length - 1) * spaceBound) * 1.0F / chars.length;
                            itemSize = (int) baseItemWidth;
                        }
                        else
                        {
                            // When the row fits, cells keep full size and the edge is widened to
                            // center them: for 4 characters (300 - 200 - 12) / 2 = 44 px on each
                            // side.
                            float baseWhiteWidth = (mIntCardWidth - chars.length * itemSize - (chars.length - 1) * spaceBound) * 1.0F / 2;
                            whiteBound = (int) baseWhiteWidth;
                        }

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                        layoutParams.height = itemSize;
                        layoutParams.width = itemSize;
                        // Only the first cell gets the outer margin; every later cell is offset
                        // from its neighbour by the gap.
                        if (i == 0)
                        {
                            layoutParams.leftMargin = whiteBound;
                        }
                        else
                        {
                            layoutParams.leftMargin = spaceBound;
                        }
                        childAt.setLayoutParams(layoutParams);

                        childAt.setBackgroundResource(R.mipmap.card_tx_fontbg);
                        // Text size scales with the cell at 27/50 of its side, so a 44 px cell
                        // gets 23.76 px text.
                        childAt.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemSize * 27.0F / 50);
                        childAt.setOutlineTextViewColor("#d8bdaa");
                        childAt.setOutlineTextViewGravity(Gravity.CENTER);
                        childAt.setGravity(Gravity.CENTER);

                        childAt.setText("?");
                        childAt.setTextColor(Color.parseColor("#d8bdaa"));
                    }

                    // Reveal step: writes each character into its cell in the darker color, hides
                    // the reveal button and marks the bean as revealed; the index check guards
                    // against a container with fewer cells than characters.
                    final Runnable showAnswerRunnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            for (int j = 0; j < chars.length; j++)
                            {
                                if (j < llGridsContainer.getChildCount())
                                {
                                    StrokeTextView childAt = (StrokeTextView) llGridsContainer.getChildAt(j);
                                    childAt.setTextColor(Color.parseColor("#ac7141"));
                                    childAt.setText(chars[j] + "");
                                }
                            }
                            tvSeeAnswer.setVisibility(View.GONE);
                            cardBean.setShowAnswer(true);
                        }
                    };

                    // A card revealed earlier shows its characters right away; otherwise the
                    // button is shown and reveals on click.
                    if (isShowAnswer)
                    {
                        showAnswerRunnable.run();
                    }
                    else
                    {
                        tvSeeAnswer.setVisibility(View.VISIBLE);
                        tvSeeAnswer.setOnClickListener(new CustClickListener()
                        {
                            @Override
                            protected void onViewClick(View v)
                            {
                                showAnswerRunnable.run();
                            }
                        });
                    }
                }
            };

            // Before the first layout the container width is not known, so rendering is posted to
            // run after layout, caching the width it reads; later binds render at once with that
            // width.
            if (mIntCardWidth <= 0)
            {
                llGridsContainer.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mIntCardWidth = llGridsContainer.getWidth();
                        xuanRanTktRunnanle.run();
                    }
                });
            }
            else
            {
                xuanRanTktRunnanle.run();
            }
        }

        final RoundedImageView bottoIvBg = holder.getView(R.id.iv_bottom_bg);
        // The bottom image height is set from its laid-out width times 0.46583852, so a 1000 px
        // wide image becomes 465 px tall, with only its bottom corners rounded by a fit-scaled 10
        // dp.
        bottoIvBg.post(new Runnable()
        {
            @Override
            public void run()
            {
                int width = bottoIvBg.getWidth();
                LayoutParamsUtil.setFrameLayoutParams(bottoIvBg, LayoutParamsUtil.ORIGINNAL_SIZE, (int) (width * 0.46583852F), null);

                int cornorPx = ScreenUtils.getFitScreenSizeDp2Px(HlmCardActivity.this, 10);
                bottoIvBg.setCornerRadius(0,0,cornorPx,cornorPx);
                bottoIvBg.setImageResource(R.mipmap.card_sdmzbt_hlm);
            }
        });
    }

    /**
     * Binds the ad-unlock placeholder: how many cards one ad unlocks, the total, the top image, a
     * watch-ad button and a VIP button that both end by loading the next page.
     */
    private void setAdCardData(ViewHolder holder, CardInfoBean bean, int position)
    {
        TextView tvUnlockCnt = holder.getView(R.id.tv_ad_unlock_cnt);
        final String ad_unlock_cnt = bean.getAd_unlock_cnt();
        // Counts are shown as received, with no URL decoding, and an empty value shows as "0".
        tvUnlockCnt.setText(TextUtils.isEmpty(ad_unlock_cnt) ? "0" : ad_unlock_cnt);

        TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = bean.getTotal_cnt();
        tvTotalCnt.setText(TextUtils.isEmpty(total_cnt) ? "0" : total_cnt);

        RoundedImageView ivTopBg = holder.getView(R.id.iv_top_bg);
        LayoutParamsUtil.setFrameLayoutParams(ivTopBg, getSize(180), getSize(140), null);
        ivTopBg.setCornerRadius(0, getSize(10), 0, 0);
        ivTopBg.setImageResource(R.mipmap.cardgreen_rbg_1);

        TextView tvSeeAd = holder.getView(R.id.tv_see_ad);
        tvSeeAd.setOnClickListener(new CustClickListener()
        {
            // Per-listener guard against double taps while the ad or the unlock request is
            // running; it is cleared when the ad fails and when the request succeeds or fails.
            private boolean isShowAd;

            @Override
            protected void onViewClick(View v)
            {
                if (isShowAd)
                {
                    return;
                }
                isShowAd = true;
                // After a reward ad finishes, the unlock is recorded on the server with the ad's
                // unlock count and this class id.
                AdPlayUtil.getInstance(HlmCardActivity.this).playJlAd(HlmCardActivity.this, new AdPlayUtil.AdPlayStatus()
                {
                    @Override
                    public void playSuccess(AdSuccessBean bean)
                    {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("action", "addUnlockCardCnt");
                        map.put("mtype", "zsk");
                        map.put("classid", mStringClassId);
                        map.put("unlock_cnt", ad_unlock_cnt);
                        HttpUtil.getInstance().postFormRequest(HlmCardActivity.this, "https://app.game.example//miniapp/wxcs/wxcs.ashx", map, "", new HttpUtil.DataCallBack()
                        {
                            @Override
                            public void requestSuccess(String result) throws Exception
                            {
                                JSONObject jsonObject = new JSONObject(result);
                                int intInJson = JsonUtil.getIntInJson(jsonObject, "status", -1);
                                // Status 0 means the unlock was recorded; the list is scanned from
                                // the end for the last question card, and the page after it is
                                // requested, so last card 20 loads from 21.
                                if (intInJson == 0)
                                {
                                    if (mListData != null)
                                    {
                                        for (int i = mListData.size() - 1; i >= 0; i--)
                                        {
                                            CardBean cardBean = mListData.get(i);
                                            int resLayout = cardBean.getResLayout();
                                            // Placeholders are skipped so the next page starts
                                            // after the last real card, not after the ad card.
                                            if (CardUtil.isUnlockCard(resLayout))
                                            {
                                                continue;
                                            }
                                            String cardxh = cardBean.getCardxh();
                                            if (!TextUtils.isEmpty(cardxh))
                                            {
                                                getCardData(Integer.parseInt(cardxh) + 1, true,null);
                                                break;
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    // Any other status goes to the shared error handler, and no
                                    // new page is loaded.
                                    RequestFailStausUtil.handlerRequestErrorStatus(HlmCardActivity.this, result);
                                }
                                isShowAd = false;
                            }

                            @Override
                            public void requestFailure(Request request, IOException e)
                            {
                                isShowAd = false;
                                ToastUtils.showShortToast("请检查当前网络");
                            }
                        });
                        // The ad action is reported as soon as the ad succeeds, without waiting
                        // for the unlock request, under a name that includes the class id.
                        if (bean != null)
                        {
                            String codeid = bean.getCodeid();
                            String type = bean.getType();
                            int clickCnt = bean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(HlmCardActivity.this, "jiesuo_wck_card_" + mStringClassId, type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean bean)
                    {
                        isShowAd = false;
                        // An ad error with code -1 closes silently; any other failure shows a
                        // toast.
                        if (bean != null && bean.getErrorCode() != -1)
                        {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }

                    @Override
                    public void playShow(AdShowBean bean)
                    {

                    }
                });
            }
        });

        LinearLayout llVip = holder.getView(R.id.ll_czvip);
        llVip.setOnClickListener(new CustClickListener()
        {
            @Override
            protected void onViewClick(View v)
            {
                // Stores the next-page loader to run after a successful VIP payment; like the ad
                // path, it requests from the last question card's number plus one.
                setmRunnableAfterBuyVip(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mListData != null)
                        {
                            for (int i = mListData.size() - 1; i >= 0; i--)
                            {
                                CardBean cardBean = mListData.get(i);
                                int resLayout = cardBean.getResLayout();
                                if (CardUtil.isUnlockCard(resLayout))
                                {
                                    continue;
                                }
                                String cardxh = cardBean.getCardxh();
                                if (!TextUtils.isEmpty(cardxh))
                                {
                                    getCardData(Integer.parseInt(cardxh) + 1, true,null);
                                    break;
                                }
                            }
                        }
                    }
                });

                // Opens the VIP purchase through ClickUtil with method "czVip"; the result comes
                // back through onActivityResult.
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(HlmCardActivity.this, clickBean);
            }
        });
    }

    /**
     * Binds the VIP-only placeholder: the top image and a recharge button that stores the same
     * next-page loader as the ad card and then opens the VIP purchase.
     */
    private void setVipCardData(ViewHolder holder, CardInfoBean bean, int position)
    {
        RoundedImageView ivTopBg = holder.getView(R.id.iv_top_bg);
        LayoutParamsUtil.setFrameLayoutParams(ivTopBg, getSize(180), getSize(140), null);
        ivTopBg.setCornerRadius(0, getSize(10), 0, 0);
        ivTopBg.setImageResource(R.mipmap.cardgreen_rbg_1);

        TextView tvCz = holder.getView(R.id.tv_czvip);
        tvCz.setOnClickListener(new CustClickListener()
        {
            @Override
            protected void onViewClick(View v)
            {
                setmRunnableAfterBuyVip(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mListData != null)
                        {
                            for (int i = mListData.size() - 1; i >= 0; i--)
                            {
                                CardBean cardBean = mListData.get(i);
                                int resLayout = cardBean.getResLayout();
                                if (CardUtil.isUnlockCard(resLayout))
                                {
                                    continue;
                                }
                                String cardxh = cardBean.getCardxh();
                                if (!TextUtils.isEmpty(cardxh))
                                {
                                    getCardData(Integer.parseInt(cardxh) + 1, true,null);
                                    break;
                                }
                            }
                        }
                    }
                });

                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(HlmCardActivity.this, clickBean);
            }
        });
    }

    /**
     * Loads the page that starts from lastCardXh for this class. The server only receives the card
     * number; getCardxhBigger only chooses whether new cards go at the end or the front of the
     * list. onSuccess runs after the list is updated and redrawn, and only when the status is 0.
     */
    private void getCardData(int lastCardXh, boolean getCardxhBigger,IOnSuccess onSuccess)
    {
        // A call made while another request is running is ignored completely, so its onSuccess
        // never runs.
        if (mBooleanIsGetCardData)
        {
            return;
        }
        if (TextUtils.isEmpty(mStringClassId))
        {
            return;
        }
        mBooleanIsGetCardData = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryZskCardPage");
        map.put("classid", mStringClassId);
        map.put("cardxh", "" + lastCardXh);
        HttpUtil.getInstance().postFormRequest(this, "https://app.game.example//miniapp/wxcs/wxcs.ashx", map, "", new HttpUtil.DataCallBack()
        {
            @Override
            public void requestSuccess(String result) throws Exception
            {
                // Parsed with the activity's shared Gson instance; a status other than 0 skips
                // every list change.
                CardInfoListBean bean = mGson.fromJson(result, CardInfoListBean.class);
                if (bean.getStatus() == 0)
                {
                    // Page totals are kept for the picker; an empty value counts as 0.
                    mIntTotalCnt = TextUtils.isEmpty(bean.getTotal_cnt()) ? 0 : Integer.parseInt(bean.getTotal_cnt());
                    mIntUnlockCnt = TextUtils.isEmpty(bean.getUnlock_cnt()) ? 0 : Integer.parseInt(bean.getUnlock_cnt());
                    //向后追加
                    if (getCardxhBigger && mListData.size() > 0)
                    {
                        // When appending, a trailing placeholder is removed first so new cards are
                        // not placed after it; this response may add a new one at the end.
                        CardBean lastBean = mListData.get(mListData.size() - 1);
                        if (CardUtil.isUnlockCard(lastBean.getResLayout()))
                        {
                            mListData.remove(lastBean);
                        }
                    }
                    List<CardInfoBean> items = bean.getItems();

                    //去重处理
                    int gsSmallItem = -1;
                    // Both bounds start at -1 so that, with an empty list, the range check below
                    // can only match card number -1 and keeps everything else.
                    int gsBigItem = -1;
                    try
                    {
                        // The loaded range runs from the first entry's number to the last question
                        // card's number. A parse failure is caught and leaves the bound that was
                        // not yet set at -1.
                        if (mListData.size() > 0)
                        {
                            CardBean firstBean = mListData.get(0);
                            CardBean lastBean = null;
                            for (int i = mListData.size() - 1; i >= 0; i--)
                            {
                                CardBean itemBean = mListData.get(i);
                                if (CardUtil.isUnlockCard(itemBean.getResLayout()))
                                {
                                    continue;
                                }
                                else
                                {
                                    lastBean = itemBean;
                                    break;
                                }
                            }

                            gsSmallItem = Integer.parseInt(firstBean.getCardxh());
                            if (lastBean != null)
                            {
                                gsBigItem = Integer.parseInt(lastBean.getCardxh());
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    int scrollIndex = -1;
                    if (items != null)
                    {
                        List<CardInfoBean> gsHavedList = new ArrayList<>();
                        // Cards inside the loaded range are treated as duplicates: with cards 10
                        // to 19 loaded and a response of 15 to 24, 15 to 19 are skipped and 20 to
                        // 24 are kept.
                        for (CardInfoBean itemInfoBean : items)
                        {
                            String tmtype = itemInfoBean.getTmtype();
                            // Every returned item must have a numeric cardxh; a bad one throws out
                            // of requestSuccess before the list changes.
                            int cardxh = Integer.parseInt(itemInfoBean.getCardxh());

                            //剔除重复
                            if (cardxh >= gsSmallItem && cardxh <= gsBigItem)
                            {
                                continue;
                            }
                            //栏位过滤
                            if (!"tk".equals(tmtype))
                            {
                                // Only items with tmtype "tk" become cards; others are dropped
                                // after the duplicate check.
                                continue;
                            }

                            // Each kept item gets the question layout plus the page's total and
                            // ad-unlock counts, since the item binders read them from the card
                            // itself.
                            itemInfoBean.setResLayout(R.layout.item_hlm_card);
                            itemInfoBean.setTotal_cnt(bean.getTotal_cnt());
                            itemInfoBean.setAd_unlock_cnt(bean.getAd_unlock_cnt());
                            gsHavedList.add(itemInfoBean);
                        }

                        if (getCardxhBigger)
                        {
                            mListData.addAll(gsHavedList);
                        }
                        else
                        {
                            // Prepending pushes the current card down by the number inserted, so
                            // the view is moved to keep it in place: viewing index 3 with 10 cards
                            // prepended scrolls to 13.
                            mListData.addAll(0, gsHavedList);
                            scrollIndex = mIntRecycCurrentIndex + gsHavedList.size();
                        }
                    }

                    //向后追加
                    String nextpageLocktype = bean.getNextpage_locktype();
                    // Lock type "1" adds an ad-unlock placeholder and "2" a VIP placeholder,
                    // always at the end of the list and in either direction; any other value adds
                    // none.
                    if ("1".equals(nextpageLocktype) || "2".equals(nextpageLocktype))
                    {
                        CardInfoBean impurBean = new CardInfoBean();
                        impurBean.setResLayout("1".equals(nextpageLocktype) ? R.layout.item_hlm_card_ad : R.layout.item_hlm_card_vip);
                        impurBean.setTotal_cnt(bean.getTotal_cnt());
                        impurBean.setAd_unlock_cnt(bean.getAd_unlock_cnt());
                        mListData.add(impurBean);
                    }

                    // Redraw comes before the scroll and the callback, so both see the updated
                    // list.
                    mCardView.notifyDataSetChanged();
                    if (scrollIndex >= 0)
                    {
                        mCardView.scrollToPosition(scrollIndex);
                    }
                    if (onSuccess != null){
                        onSuccess.onSuccess();
                    }
                }
                else
                {
                    // Error statuses go to the shared handler and skip onSuccess, and the guard is
                    // still cleared below.
                    RequestFailStausUtil.handlerRequestErrorStatus(HlmCardActivity.this, result);
                }
                mBooleanIsGetCardData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e)
            {
                // Network failures clear the guard so a later scroll or retry can request again.
                mBooleanIsGetCardData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    private void onPageViewClick(View v)
    {
        // The activity's anti-shake check drops repeated taps on the same view.
        if (mAntiShake.check(v))
        {
            return;
        }

        int id = v.getId();

        if (id == R.id.iv_back)
        {
            finish();
        }
        else if (id == R.id.iv_last_card)
        {
            if (mCardView == null)
            {
                return;
            }
            mCardView.lastPage();
        }
        else if (id == R.id.iv_next_card)
        {
            if (mCardView == null)
            {
                return;
            }
            mCardView.nextPage();
        }
        else if (id == R.id.ll_show_cardxh_list)
        {
            // The picker opens only after a successful page has given both counts, and it starts
            // at the saved card number for this class.
            if (mIntTotalCnt > 0 && mIntUnlockCnt > 0 && !TextUtils.isEmpty(mStringCardXhKey))
            {
                final int localCardXh = SharedPreferencesUtil.getInstance(HlmCardActivity.this).getCardXh(mStringCardXhKey);
                FloatShowUtil.showSelectCardxhFloat(this, mFrameFloat, mIntUnlockCnt, localCardXh, mIntTotalCnt, new IOnBtnClick()
                {
                    @Override
                    public void onClick(Object... objects)
                    {
                        // The picker passes the chosen card number as its first argument; an empty
                        // result just closes the overlay.
                        if (objects != null && objects.length > 0){
                            int selectCardxh = (int) objects[0];
                            if (mListData == null)
                            {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                return;
                            }
                            //遍历选中的卡序号是否存在
                            boolean isExistInList = false;
                            int existIndex = 0;
                            // Only question cards are searched; a loaded match is scrolled to
                            // directly with no request.
                            for (int i = 0; i < mListData.size(); i++)
                            {
                                CardBean cardBean = mListData.get(i);
                                if (!CardUtil.isUnlockCard(cardBean.getResLayout()))
                                {
                                    String cardxh = cardBean.getCardxh();
                                    if (("" + selectCardxh).equals(cardxh))
                                    {
                                        isExistInList = true;
                                        existIndex = i;
                                        break;
                                    }
                                }
                            }
                            if (isExistInList)
                            {
                                mCardView.scrollToPosition(existIndex);
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                            }
                            else
                            {
                                // An unloaded choice replaces the whole list with the page
                                // starting at that card. The overlay is closed only from
                                // onSuccess, after scrolling to the chosen card.
                                mListData.clear();
                                getCardData(selectCardxh, true,new IOnSuccess()
                                {
                                    @Override
                                    public void onSuccess()
                                    {
                                        int searchIndex = -1;
                                        for (int i = 0; i < mListData.size(); i++)
                                        {
                                            String tmpCardXh = mListData.get(i).getCardxh();
                                            if (("" + selectCardxh).equals(tmpCardXh))
                                            {
                                                searchIndex = i;
                                                break;
                                            }
                                        }
                                        if (searchIndex >= 0){
                                            mCardView.scrollToPosition(searchIndex);
                                        }
                                        mFrameFloat.setVisibility(View.GONE);
                                        mFrameFloat.removeAllViews();
                                    }
                                });
                            }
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
     * Replaces the pending post-payment action; null clears it.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip)
    {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null){
            return;
        }
        // Only request code 1 with RESULT_OK and a true "paysuccess" extra runs the pending
        // action, which is cleared after running so it runs once.
        if (1 == requestCode && -1 == resultCode)
        {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (!paysuccess)
            {
                return;
            }
            if (mRunnableAfterBuyVip != null)
            {
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
