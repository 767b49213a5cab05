/*
 * Shows the question cards of one class as a swipeable card deck and fetches them from the server
 * a page at a time. getCardData is the only loader: it appends or prepends a page to mListData,
 * drops duplicate and unsupported cards, and may append an ad-unlock or VIP-unlock card after the
 * page. The card view's adapter picks one of three binders by each item's layout id. The current
 * card number is saved per class in SharedPreferences, and the first load and the number picker
 * both scroll back to a saved or chosen card. Unlocking through a rewarded ad or a VIP purchase
 * loads the page that follows the last question card.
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
 * Owns the deck state: mListData is the adapter's backing list, and mutating it must be followed
 * by mCardView.notifyDataSetChanged(), as getCardData and the picker do.
 */
public class CommonGreenCardActivity extends BaseActivity {

    /**
     * mStringClassId comes from the "classid" extra and goes into every request; mStringCardXhKey
     * is derived from it, so each class remembers its own position.
     */
    private String mStringClassId, mStringCardXhKey;
    private FrameLayout mFrameFloat;
    private ImageView mImageLast, mImageNext;
    /**
     * Width in pixels of the fill-in answer row, measured on the first fill-in card that needs it;
     * it stays 0 until then and drives the answer box sizing.
     */
    private int mIntCardWidth;
    private CardView mCardView;
    /**
     * Question cards in load order, with unlock cards appended after a page; CardView renders
     * exactly this list.
     */
    private List<CardBean> mListData;
    /**
     * Totals from the last successful page response, and the last position the card view reported,
     * which getCardData uses to keep the same card on screen after prepending.
     */
    private int mIntTotalCnt, mIntUnlockCnt, mIntRecycCurrentIndex;
    /**
     * Action to run once after a successful purchase result in onActivityResult; replaced by each
     * VIP click and cleared after it runs.
     */
    private Runnable mRunnableAfterBuyVip;

    /**
     * True while a page request is pending; getCardData returns at once while it is set, so
     * overlapping next or previous triggers are dropped, not queued.
     */
    private boolean mBooleanIsGetCardData;

    /**
     * Every page-level button is routed through onPageViewClick, where the anti-shake check runs
     * first.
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
        setContentView(R.layout.activity_common_green_card);
        initView();
    }

    private void initView() {
        // Full-screen mode with a translucent status bar and dark status-bar text, set before any
        // view lookups.
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // finish() only schedules closing, so the rest of initView still runs; getCardData then
        // refuses to send a request because the id is empty.
        mStringClassId = getIntent().getStringExtra("classid");
        if (TextUtils.isEmpty(mStringClassId)) {
            finish();
        }

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(mClickListener);

        mFrameFloat = findViewById(R.id.fl_float);

        LinearLayout llShowCardxh = findViewById(R.id.ll_show_cardxh_list);
        llShowCardxh.setOnClickListener(mClickListener);

        mImageLast = findViewById(R.id.iv_last_card);
        mImageNext = findViewById(R.id.iv_next_card);
        mImageLast.setOnClickListener(mClickListener);
        mImageNext.setOnClickListener(mClickListener);

        // With class id "12" the key is "key_cardxh_zsk_12", so positions saved for different
        // classes do not overwrite each other.
        mStringCardXhKey = "key_cardxh_zsk_" + mStringClassId;
        mCardView = findViewById(R.id.card_view);
        mListData = new ArrayList<>();
        // Every CardBean in mListData must carry one of these three layout ids; onCardItemConvert
        // casts each item to CardInfoBean and binds it by that id.
        int resLayouts[] = new int[]{R.layout.item_common_green_card, R.layout.item_common_green_card_ad
                , R.layout.item_common_green_card_vip};
        mCardView.setAdapter(resLayouts, mListData, new OnItemStatusChange() {
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean cardBean, int position) {
                // Question, ad-unlock and VIP-unlock items share one bean type; only the layout id
                // set in getCardData tells them apart.
                int resLayout = cardBean.getResLayout();
                if (resLayout == R.layout.item_common_green_card) {
                    setCardData(holder, (CardInfoBean) cardBean, position);
                } else if (resLayout == R.layout.item_common_green_card_ad) {
                    setAdCardData(holder, (CardInfoBean) cardBean, position);
                } else if (resLayout == R.layout.item_common_green_card_vip) {
                    setVipCardData(holder, (CardInfoBean) cardBean, position);
                }
            }

            @Override
            public void onItemPositionChanged(int position, boolean isUnlockPage) {
                super.onItemPositionChanged(position, isUnlockPage);
                // Recorded for every change, including unlock pages, because getCardData adds the
                // prepended count to it to compute its scroll target.
                mIntRecycCurrentIndex = position;
                // The card number is saved only for changes not flagged isUnlockPage. The saved value
                // is what the next opening of this class starts from.
                if (!isUnlockPage && mListData != null && mListData.size() > position) {
                    CardBean bean = mListData.get(position);
                    // Integer.parseInt needs a numeric card number here.
                    SharedPreferencesUtil.getInstance(CommonGreenCardActivity.this).setCardXh(mStringCardXhKey, Integer.parseInt(bean.getCardxh()));
                }

                //0位置
                if (position == 0) {
                    mImageLast.setImageResource(R.mipmap.cardgreen_btn_leftoff);
                } else {
                    mImageLast.setImageResource(R.mipmap.cardgreen_btn_lefton);
                }

                // With nothing loaded the right arrow stays in its enabled image.
                if (mListData == null || mListData.size() <= 0) {
                    mImageNext.setImageResource(R.mipmap.cardgreen_btn_righton);
                } else {
                    if (position == mListData.size() - 1) {
                        mImageNext.setImageResource(R.mipmap.cardgreen_btn_rightoff);
                    } else {
                        mImageNext.setImageResource(R.mipmap.cardgreen_btn_righton);
                    }
                }

            }

            @Override
            public void onLoadLastPage(int position) {
                super.onLoadLastPage(position);
                // The value the card view reports is sent as the card number to request; false
                // makes getCardData prepend the returned cards.
                getCardData(position, false, null);
            }

            @Override
            public void onLoadNextPage(int position) {
                super.onLoadNextPage(position);
                // true makes getCardData remove a trailing unlock card first and then append the
                // page.
                getCardData(position, true, null);
            }
        });

        // The saved card number is both the request start and the card to scroll to once the first
        // page arrives.
        int cardxh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);

        // Runs only after a successful first page has been merged into mListData and the view
        // notified.
        getCardData(cardxh, true, new IOnSuccess() {
            @Override
            public void onSuccess() {
                int scrollIndex = -1;
                for (int i = 0; i < mListData.size(); i++) {
                    CardBean bean = mListData.get(i);
                    String xh = bean.getCardxh();
                    // Matching is by string, so it needs the server's card number to be the plain
                    // decimal form of the saved int; for example 23 matches "23". If no card
                    // matches, the deck stays at its start.
                    if (("" + cardxh).equals(xh)) {
                        scrollIndex = i;
                        break;
                    }
                }
                if (scrollIndex >= 0) {
                    mCardView.scrollToPosition(scrollIndex);
                }
            }
        });
    }

    /**
     * Binds one question card: number, total, question text, top image and collect toggle, then
     * either the fill-in boxes or the choice options depending on tmtype. Each view is set in both
     * branches because holders are reused across cards.
     */
    private void setCardData(ViewHolder holder, CardInfoBean cardBean, int position) {
        TextView tvCardxh = holder.getView(R.id.tv_cardxh);
        String cardxh = cardBean.getCardxh();
        // Card fields arrive URL-encoded; a null or empty value shows as blank rather than being
        // decoded.
        if (TextUtils.isEmpty(cardxh)) {
            cardxh = "";
        } else {
            cardxh = URLDecoder.decode(cardxh);
        }
        tvCardxh.setText(cardxh);

        TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String totalCnt = cardBean.getTotal_cnt();
        if (TextUtils.isEmpty(totalCnt)) {
            totalCnt = "";
        } else {
            totalCnt = URLDecoder.decode(totalCnt);
        }
        // The total is drawn after a slash next to the number, for example "/ 120".
        tvTotalCnt.setText("/ " + totalCnt);

        TextView tvTm = holder.getView(R.id.tv_tm);
        String timu = cardBean.getTimu();
        if (TextUtils.isEmpty(timu)) {
            timu = "";
        } else {
            timu = URLDecoder.decode(timu);
        }
        tvTm.setText(timu);

        RoundedImageView ivTopBg = holder.getView(R.id.iv_top_bg);
        // The top image is resized and rounded on every bind before its picture is chosen.
        LayoutParamsUtil.setFrameLayoutParams(ivTopBg, getSize(180), getSize(140), null);
        ivTopBg.setCornerRadius(0, getSize(10), 0, 0);
        // The top image cycles through five pictures by card number mod 5. For example, 7 gives
        // remainder 2 and rbg_2, while 10 gives 0 and falls to rbg_5; negative remainders also
        // land on rbg_5.
        if (!TextUtils.isEmpty(cardxh)) {
            // Parses the decoded number, so a non-numeric cardxh throws here.
            int xh = Integer.parseInt(cardxh);
            int remainder = xh % 5;
            if (remainder == 1) {
                ivTopBg.setImageResource(R.mipmap.cardgreen_rbg_1);
            } else if (remainder == 2) {
                ivTopBg.setImageResource(R.mipmap.cardgreen_rbg_2);
            } else if (remainder == 3) {
                ivTopBg.setImageResource(R.mipmap.cardgreen_rbg_3);
            } else if (remainder == 4) {
                ivTopBg.setImageResource(R.mipmap.cardgreen_rbg_4);
            } else {
                ivTopBg.setImageResource(R.mipmap.cardgreen_rbg_5);
            }
        } else {
            // Clears the image so a reused holder does not keep the previous card's picture.
            ivTopBg.setImageDrawable(null);
        }

        TextView tvSeeAnswer = holder.getView(R.id.tv_see_answer);
        // Read once at bind time. The reveal step stores true on the bean, so when the card is
        // bound again it opens with its answer showing.
        boolean isShowAnswer = cardBean.isShowAnswer();
        String tid = cardBean.getTid();
        LinearLayout llSc = holder.getView(R.id.ll_sc);
        ImageView ivSc = holder.getView(R.id.iv_sc);

        // The collection state is read off the UI thread, and the icon and click handler are set
        // only after it is known. gsHasCollection is shared by the toggle, so each click removes
        // or adds according to the last successful change.
        // The row is tagged with its card: a lookup that ends after the row was rebound to
        // another card sets neither icon nor click handler.
        llSc.setTag(cardBean);
        ThreadPoolUtils.execute(new Runnable() {
            // A field of this Runnable, so the UI callback and the click handler created inside it
            // read and write the same flag.
            private boolean gsHasCollection;

            @Override
            public void run() {
                // The database lookup runs on a pool thread; only its boolean result is taken back
                // to the UI thread.
                gsHasCollection = DbService.getInstance().hasCollectTm(CommonGreenCardActivity.this, tid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (llSc.getTag() != cardBean) return;
                        ivSc.setImageResource(gsHasCollection ? R.mipmap.cardgreen_btn_scon : R.mipmap.cardgreen_btn_scoff);

                        llSc.setOnClickListener(new CustClickListener() {
                            @Override
                            protected void onViewClick(View v) {
                                ThreadPoolUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each click does the database change on a pool thread,
                                        // and the icon only changes on the UI thread once the
                                        // change reports success.
                                        if (gsHasCollection) {
                                            boolean remove = CollectionUtils.getInstance().removeCollect(CommonGreenCardActivity.this, tid);
                                            if (remove) {
                                                gsHasCollection = false;
                                            }
                                            if (remove && ivSc != null) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ivSc.setImageResource(R.mipmap.cardgreen_btn_scoff);
                                                    }
                                                });
                                            }
                                        } else {
                                            boolean sucess = CollectionUtils.getInstance().addCollect(CommonGreenCardActivity.this, CardUtil.chageCardToTiMuBean(cardBean));
                                            if (sucess) {
                                                gsHasCollection = true;
                                            } else {
                                                // A failed add clears any pending post-purchase
                                                // action, so a later successful payment result runs
                                                // nothing.
                                                setmRunnableAfterBuyVip(null);
                                            }
                                            if (sucess && ivSc != null) {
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

        LinearLayout llTktContent = holder.getView(R.id.ll_tkt_content);
        LinearLayout llAnswerContainer = holder.getView(R.id.ll_tkt_answer_container);
        LinearLayout llXztContent = holder.getView(R.id.ll_xzt_content);

        // "tk" shows the fill-in boxes, "xz" shows the three options, and any other type hides
        // both sections and the reveal button.
        boolean isTk = "tk".equals(cardBean.getTmtype());
        if (isTk) {
            llTktContent.setVisibility(View.VISIBLE);
            llXztContent.setVisibility(View.GONE);

            TextView tvXztAnswerShow = holder.getView(R.id.tv_xzt_answer);
            // The choice-answer text lives in the same holder, so it is hidden here in case a
            // choice card used this holder before.
            tvXztAnswerShow.setVisibility(View.INVISIBLE);

            String answer = cardBean.getAnswer();
            if (!TextUtils.isEmpty(answer)) {
                // Builds one box per answer character. It needs mIntCardWidth, so it runs now or
                // after the first layout pass.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        // Existing children are hidden and the first ones reused; new boxes are
                        // added only when the answer is longer than any earlier one. Extra
                        // children stay hidden.
                        int childCount = llAnswerContainer.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            llAnswerContainer.getChildAt(i).setVisibility(View.GONE);
                        }

                        char[] answerArr = URLDecoder.decode(answer).toCharArray();

                        for (int i = 0; i < answerArr.length; i++) {
                            StrokeTextView tvWord;
                            if (i < childCount) {
                                tvWord = (StrokeTextView) llAnswerContainer.getChildAt(i);
                            } else {
                                tvWord = new StrokeTextView(CommonGreenCardActivity.this);
                                llAnswerContainer.addView(tvWord);
                            }
                            tvWord.setVisibility(View.VISIBLE);

                            // Taking the converted sizes as margin 31, gap 4 and box 50 px on a
                            // 300 px row: 4 characters need 200 + 12 = 212 plus 62 of margin,
                            // which is 274 and fits, so the margin becomes (300 - 212) / 2 = 44 to
                            // centre the row. With 6 characters, 320 + 62 exceeds 300, so each box
                            // shrinks to (300 - 62 - 20) / 6 = 36 and the margin stays 31.
                            int margin = ScreenUtils.getFitScreenSizeDp2Px(CommonGreenCardActivity.this, 31);
                            int leftMargin = ScreenUtils.getFitScreenSizeDp2Px(CommonGreenCardActivity.this, 4);
                            int wordSize = ScreenUtils.getFitScreenSizeDp2Px(CommonGreenCardActivity.this, 50);
                            int marginTotal = margin * 2;
                            int allWords = wordSize * answerArr.length + (answerArr.length - 1) * leftMargin;
                            if (allWords + marginTotal > mIntCardWidth) {
                                wordSize = (int) ((mIntCardWidth - marginTotal - (answerArr.length - 1) * leftMargin) * 1.0f / answerArr.length);
                            } else {
                                allWords = wordSize * answerArr.length + (answerArr.length - 1) * leftMargin;
                                margin = (int) ((mIntCardWidth - allWords) * 1.0f / 2);
                            }

                            LinearLayout.LayoutParams wordlp = (LinearLayout.LayoutParams) tvWord.getLayoutParams();
                            wordlp.width = wordSize;
                            wordlp.height = wordSize;
                            // Only the first box gets the outer margin; the rest are spaced by the
                            // fixed gap.
                            if (i == 0) {
                                wordlp.leftMargin = margin;
                            } else {
                                wordlp.leftMargin = leftMargin;
                            }
                            tvWord.setLayoutParams(wordlp);
                            tvWord.setBackgroundResource(R.mipmap.card_tx_fontbg);
                            // The text is 27/50 of the box size, so a 50 px box gets 27 px text
                            // and a 36 px box gets about 19.4 px.
                            tvWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize * 27 * 1.0f / 50);
                            tvWord.setOutlineTextViewColor("#d8bdaa");
                            tvWord.setOutlineTextViewGravity(Gravity.CENTER);
                            tvWord.setGravity(Gravity.CENTER);
                            // Every box starts as a placeholder in the light colour until the
                            // answer is revealed.
                            tvWord.setText("?");
                            tvWord.setTextColor(Color.parseColor("#d8bdaa"));
                        }

                        // Writes each character into the matching box in the darker colour. It
                        // hides the reveal button and marks the bean so that the card opens with
                        // its answer when bound again.
                        Runnable revealAnswer = new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < answerArr.length; i++) {
                                    if (i < llAnswerContainer.getChildCount()) {
                                        StrokeTextView tvWord = (StrokeTextView) llAnswerContainer.getChildAt(i);
                                        tvWord.setTextColor(Color.parseColor("#ac7141"));
                                        tvWord.setText(answerArr[i] + "");
                                    }
                                }
                                tvSeeAnswer.setVisibility(View.GONE);
                                cardBean.setShowAnswer(true);
                            }
                        };
                        if (isShowAnswer) {
                            revealAnswer.run();
                        } else {
                            tvSeeAnswer.setVisibility(View.VISIBLE);
                            tvSeeAnswer.setOnClickListener(new CustClickListener() {
                                @Override
                                protected void onViewClick(View v) {
                                    revealAnswer.run();
                                }
                            });
                        }

                    }
                };

                // The width is measured once, after the container has been laid out; post defers
                // the build until getWidth() returns a real value, and later binds reuse the
                // stored width.
                if (mIntCardWidth <= 0) {
                    llAnswerContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            mIntCardWidth = llAnswerContainer.getWidth();
                            runnable.run();
                        }
                    });
                } else {
                    runnable.run();
                }
            }
        } else if ("xz".equals(cardBean.getTmtype())) {
            llTktContent.setVisibility(View.GONE);
            llXztContent.setVisibility(View.VISIBLE);

            String optiona, optionb, optionc;
            optiona = cardBean.getOptiona();
            optionb = cardBean.getOptionb();
            optionc = cardBean.getOptionc();

            TextView tvA, tvB, tvC;
            tvA = holder.getView(R.id.tv_optiona);
            tvB = holder.getView(R.id.tv_optionb);
            tvC = holder.getView(R.id.tv_optionc);

            View viewB = holder.getView(R.id.view_answer_jiange1);
            View viewC = holder.getView(R.id.view_answer_jiange2);

            // The characters are joined with line breaks and no trailing break, so "ABC" becomes
            // "A\nB\nC".
            if (TextUtils.isEmpty(optiona)) {
                tvA.setVisibility(View.GONE);
            } else {
                tvA.setVisibility(View.VISIBLE);
                char[] arr = URLDecoder.decode(optiona).toCharArray();
                String aText = "";
                for (int i = 0; i < arr.length; i++) {
                    if (i == arr.length - 1) {
                        aText += arr[i];
                    } else {
                        aText += arr[i] + "\n";
                    }
                }
                tvA.setText(aText);
            }

            // Option B and C each have a separator view before them, hidden along with an empty
            // option; A has none.
            if (TextUtils.isEmpty(optionb)) {
                tvB.setVisibility(View.GONE);
                viewB.setVisibility(View.GONE);
            } else {
                tvB.setVisibility(View.VISIBLE);
                viewB.setVisibility(View.VISIBLE);
                char[] arr = URLDecoder.decode(optionb).toCharArray();
                String bText = "";
                for (int i = 0; i < arr.length; i++) {
                    if (i == arr.length - 1) {
                        bText += arr[i];
                    } else {
                        bText += arr[i] + "\n";
                    }
                }
                tvB.setText(bText);
            }

            if (TextUtils.isEmpty(optionc)) {
                tvC.setVisibility(View.GONE);
                viewC.setVisibility(View.GONE);
            } else {
                tvC.setVisibility(View.VISIBLE);
                viewC.setVisibility(View.VISIBLE);
                char[] arr = URLDecoder.decode(optionc).toCharArray();
                String cText = "";
                for (int i = 0; i < arr.length; i++) {
                    if (i == arr.length - 1) {
                        cText += arr[i];
                    } else {
                        cText += arr[i] + "\n";
                    }
                }
                tvC.setText(cText);
            }

            // The answer field holds the letter of the correct option. The shown text is that
            // option's decoded content; an unknown letter or an empty option leaves it blank.
            String answer = cardBean.getAnswer();

            String textAnswer = "";
            if ("A".equals(answer) && !TextUtils.isEmpty(cardBean.getOptiona())) {
                textAnswer = URLDecoder.decode(cardBean.getOptiona());
            } else if ("B".equals(answer) && !TextUtils.isEmpty(cardBean.getOptionb())) {
                textAnswer = URLDecoder.decode(cardBean.getOptionb());
            } else if ("C".equals(answer) && !TextUtils.isEmpty(cardBean.getOptionc())) {
                textAnswer = URLDecoder.decode(cardBean.getOptionc());
            }

            TextView tvXztAnswer = holder.getView(R.id.tv_xzt_answer);
            tvXztAnswer.setText(textAnswer);
            // INVISIBLE keeps the answer line's space reserved, so revealing it does not shift the
            // layout.
            tvXztAnswer.setVisibility(View.INVISIBLE);

            // The reveal only makes the prepared text visible, hides the button and records the
            // revealed state on the bean.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    tvXztAnswer.setVisibility(View.VISIBLE);
                    tvSeeAnswer.setVisibility(View.GONE);
                    cardBean.setShowAnswer(true);

                }
            };

            if (isShowAnswer) {
                runnable.run();
            } else {
                tvSeeAnswer.setVisibility(View.VISIBLE);
                tvSeeAnswer.setOnClickListener(new CustClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        runnable.run();
                    }
                });
            }

        } else {
            // Unknown types hide both sections and the reveal button, leaving just the number,
            // total and question text.
            llTktContent.setVisibility(View.GONE);
            llXztContent.setVisibility(View.GONE);
            tvSeeAnswer.setVisibility(View.GONE);
        }

    }

    /**
     * Binds an ad-unlock card: it shows how many cards one ad unlocks and the total, and offers a
     * rewarded ad or a VIP purchase.
     */
    private void setAdCardData(ViewHolder holder, CardInfoBean cardBean, int position) {
        TextView tvAdUnlockCnt = holder.getView(R.id.tv_ad_unlock_cnt);
        String adUnlockCnt = cardBean.getAd_unlock_cnt();
        tvAdUnlockCnt.setText(TextUtils.isEmpty(adUnlockCnt) ? "0" : adUnlockCnt);

        TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String stringTotalCnt = cardBean.getTotal_cnt();
        if (TextUtils.isEmpty(stringTotalCnt)) {
            stringTotalCnt = "0";
        }
        tvTotalCnt.setText(stringTotalCnt);

        RoundedImageView ivTopBg = holder.getView(R.id.iv_top_bg);
        LayoutParamsUtil.setFrameLayoutParams(ivTopBg, getSize(180), getSize(140), null);
        ivTopBg.setCornerRadius(0, getSize(10), 0, 0);
        ivTopBg.setImageResource(R.mipmap.cardgreen_rbg_1);

        TextView tvAd = holder.getView(R.id.tv_see_ad);
        tvAd.setOnClickListener(new CustClickListener() {
            // Blocks a second ad while one is playing or its unlock request is pending. It is
            // reset by an ad failure and by either HTTP callback, not when the ad finishes.
            private boolean isShowAd;

            @Override
            protected void onViewClick(View v) {
                if (isShowAd) return;
                isShowAd = true;
                AdPlayUtil.getInstance(CommonGreenCardActivity.this).playJlAd(CommonGreenCardActivity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean adShowBean) {
                    }

                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        // After a completed ad, asks the server to add adUnlockCnt unlocked cards
                        // for this class, using the count captured when the card was bound.
                        HashMap<String, String> param = new HashMap<>();
                        param.put("action", "addUnlockCardCnt");
                        param.put("mtype", "zsk");
                        param.put("classid", mStringClassId);
                        param.put("unlock_cnt", adUnlockCnt);

                        HttpUtil.getInstance().postFormRequest(CommonGreenCardActivity.this, "https://app.example//miniapp/wxcs/wxcs.ashx", param, "", new HttpUtil.DataCallBack() {
                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject obj = new JSONObject(result);
                                int status = JsonUtil.getIntInJson(obj, "status", -1);
                                if (status == 0) { //成功则获取后续的数据
                                    if (mListData != null) {
                                        // Finds the last question card by scanning back past
                                        // unlock cards and cards without a number, then requests
                                        // the card after it. For example, if the last question
                                        // card is 30, the request starts at 31 and appends.
                                        for (int i = mListData.size() - 1; i >= 0; i--) {
                                            CardBean tempBean = mListData.get(i);
                                            int resLayout = tempBean.getResLayout();
                                            if (!CardUtil.isUnlockCard(resLayout)) {
                                                String cardXh = tempBean.getCardxh();
                                                if (TextUtils.isEmpty(cardXh)) {
                                                    continue;
                                                }
                                                int nextCardXh = Integer.parseInt(cardXh);
                                                getCardData(nextCardXh + 1, true, null);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    RequestFailStausUtil.handlerRequestErrorStatus(CommonGreenCardActivity.this, result);
                                }
                                isShowAd = false;
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {
                                isShowAd = false;
                                ToastUtils.showShortToast("请检查当前网络");
                            }
                        });

                        // The ad report is sent right after the unlock request is queued, so it
                        // does not depend on the server's reply.
                        if (adSuccessBean != null) {
                            String codeid = adSuccessBean.getCodeid();
                            String type = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            // For class id "12" the reported action is "jiesuo_wck_card_12".
                            String actionName = "jiesuo_wck_card_" + mStringClassId;
                            GameActionUpLoadUtil.submitAdAction(CommonGreenCardActivity.this, actionName, type, codeid, clickCnt);
                        }

                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        isShowAd = false;
                        // An error code of -1 fails without a toast; any other error shows one.
                        if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                });
            }
        });

        // The VIP button stores what to do after payment and then triggers the "czVip" click
        // action. The stored action only runs if onActivityResult later sees request code 1,
        // RESULT_OK and paysuccess set to true.
        LinearLayout llVip = holder.getView(R.id.ll_czvip);
        llVip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // After payment, the page following the last question card is appended, the same
                // step a successful ad unlock takes.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        if (mListData != null) {
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean tempBean = mListData.get(i);
                                int resLayout = tempBean.getResLayout();
                                if (!CardUtil.isUnlockCard(resLayout)) {
                                    String cardXh = tempBean.getCardxh();
                                    if (TextUtils.isEmpty(cardXh)) {
                                        continue;
                                    }
                                    int nextCardXh = Integer.parseInt(cardXh);
                                    getCardData(nextCardXh + 1, true, null);
                                    break;
                                }
                            }
                        }
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(CommonGreenCardActivity.this, clickBean);
            }
        });
    }

    /**
     * Binds a VIP-unlock card; buying VIP is its only action.
     */
    private void setVipCardData(ViewHolder holder, CardInfoBean cardBean, int position) {
        RoundedImageView ivTopBg = holder.getView(R.id.iv_top_bg);
        LayoutParamsUtil.setFrameLayoutParams(ivTopBg, getSize(180), getSize(140), null);
        ivTopBg.setCornerRadius(0, getSize(10), 0, 0);
        ivTopBg.setImageResource(R.mipmap.cardgreen_rbg_1);

        TextView tvCzvip = holder.getView(R.id.tv_czvip);
        tvCzvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Same post-payment step as the ad card's VIP button: append the page following
                // the last question card.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        if (mListData != null) {
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean tempBean = mListData.get(i);
                                int resLayout = tempBean.getResLayout();
                                if (!CardUtil.isUnlockCard(resLayout)) {
                                    String cardXh = tempBean.getCardxh();
                                    if (TextUtils.isEmpty(cardXh)) {
                                        continue;
                                    }
                                    int nextCardXh = Integer.parseInt(cardXh);
                                    getCardData(nextCardXh + 1, true, null);
                                    break;
                                }
                            }
                        }
                    }
                });

                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(CommonGreenCardActivity.this, clickBean);

            }
        });

    }

    /**
     * Requests the page containing cardxh and merges it into mListData, appending when isNext and
     * prepending otherwise. onSuccess runs only after the list is updated, the view is notified
     * and any scroll is applied.
     */
    private void getCardData(int cardxh, boolean isNext, IOnSuccess onSuccess) {
        // Drops the call while another page is loading; the callers retry when the card view next
        // asks for a page.
        if (mBooleanIsGetCardData) return;
        if (TextUtils.isEmpty(mStringClassId)) return;
        mBooleanIsGetCardData = true;
        HashMap<String, String> param = new HashMap<>();
        param.put("action", "queryZskCardPage");
        param.put("classid", mStringClassId);
        param.put("cardxh", cardxh + "");

        HttpUtil.getInstance().postFormRequest(CommonGreenCardActivity.this, "https://app.example//miniapp/wxcs/wxcs.ashx", param, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Parses with the Gson instance inherited from BaseActivity; a non-zero status is
                // passed to the shared error handler.
                CardInfoListBean bean = mGson.fromJson(result, CardInfoListBean.class);
                if (bean.getStatus() == 0) {

                    String totalCnt = bean.getTotal_cnt();
                    // Stored for the number picker, which refuses to open until both values are
                    // positive.
                    mIntTotalCnt = TextUtils.isEmpty(totalCnt) ? 0 : Integer.parseInt(bean.getTotal_cnt());
                    String unlockCnt = bean.getUnlock_cnt();
                    mIntUnlockCnt = TextUtils.isEmpty(unlockCnt) ? 0 : Integer.parseInt(unlockCnt);

                    //先移除解锁项
                    if (isNext) {
                        if (mListData.size() > 0) {
                            CardBean cardBeanRemove = mListData.get(mListData.size() - 1);
                            int resLayout = cardBeanRemove.getResLayout();
                            if (CardUtil.isUnlockCard(resLayout)) {
                                mListData.remove(cardBeanRemove);
                            }
                        }
                    }

                    List<CardInfoBean> listPageData = bean.getItems();

                    int scrollPosition = -1;
                    int firstCardXh = -1, lastCardXh = -1;
                    // The loaded range runs from the first item to the last question card. If
                    // either number fails to parse, the matching bound stays -1 and the error is
                    // only printed.
                    if (mListData.size() > 0) {
                        try {
                            CardBean cardBeanFirst = mListData.get(0);

                            CardBean cardBeanLast = null;
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean tempBean = mListData.get(i);
                                int resLayout = tempBean.getResLayout();
                                if (!CardUtil.isUnlockCard(resLayout)) {
                                    cardBeanLast = tempBean;
                                    break;
                                }
                            }

                            firstCardXh = Integer.parseInt(cardBeanFirst.getCardxh());
                            if (cardBeanLast != null) {
                                lastCardXh = Integer.parseInt(cardBeanLast.getCardxh());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (listPageData != null) {
                        List<CardInfoBean> adDatas = new ArrayList<>();
                        for (CardInfoBean data : listPageData) {
                            String tmType = data.getTmtype();
                            //如果卡片重复，直接移除
                            int currentCardxh = Integer.parseInt(data.getCardxh());
                            // Cards inside the loaded range are skipped as duplicates; for
                            // example, with 11 to 20 loaded and a page of 18 to 27, cards 18 to 20
                            // are dropped. With an empty list both bounds are -1, so only a card
                            // numbered -1 would be skipped. Types other than "tk" and "xz" are
                            // also dropped.
                            if ((currentCardxh >= firstCardXh && currentCardxh <= lastCardXh)
                                    || (!"tk".equals(tmType) && !"xz".equals(tmType))) {
                                //如果卡片类型不是填空题 或者不是选择题则移除
                                continue;
                            }
                            // Each kept card gets the question layout plus the page's totals,
                            // which the card binders display.
                            data.setResLayout(R.layout.item_common_green_card);
                            data.setTotal_cnt(bean.getTotal_cnt());
                            data.setAd_unlock_cnt(bean.getAd_unlock_cnt());
                            adDatas.add(data);
                        }

                        if (isNext) {
                            //添加到末尾显示
                            mListData.addAll(adDatas);
                        } else {
                            //移到开始添加到列表
                            mListData.addAll(0, adDatas);
                            // Prepending shifts the current card right. For example, at index 5
                            // with 10 cards prepended, scrolling to 15 keeps the same card on
                            // screen.
                            scrollPosition = mIntRecycCurrentIndex + adDatas.size();
                        }
                    }
                    //添加解锁项
                    String nextPageLockType = bean.getNextpage_locktype();
                    // "1" appends an ad-unlock card and "2" a VIP-unlock card; any other value
                    // leaves the loaded cards open to the end.
                    if ("1".equals(nextPageLockType) || "2".equals(nextPageLockType)) {
                        CardInfoBean lockBean = new CardInfoBean();
                        lockBean.setResLayout("1".equals(nextPageLockType) ? R.layout.item_common_green_card_ad : R.layout.item_common_green_card_vip);
                        lockBean.setTotal_cnt(bean.getTotal_cnt());
                        lockBean.setAd_unlock_cnt(bean.getAd_unlock_cnt());
                        mListData.add(lockBean);
                    }

                    // The view is notified before scrolling, so the scroll target exists in the
                    // adapter.
                    mCardView.notifyDataSetChanged();
                    if (scrollPosition >= 0) {
                        mCardView.scrollToPosition(scrollPosition);
                    }
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(CommonGreenCardActivity.this, result);
                }
                // Cleared only after the merge, so a load triggered by this refresh is still
                // refused while it runs.
                mBooleanIsGetCardData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure only clears the flag and shows a toast; mListData is left
                // unchanged.
                mBooleanIsGetCardData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    private void onPageViewClick(View view) {
        // Ignores repeated taps on the same view that come too close together.
        if (mAntiShake.check(view)) return;
        int vId = view.getId();
        if (vId == R.id.iv_back) {
            finish();
        } else if (vId == R.id.iv_last_card) {
            if (mCardView == null) return;
            mCardView.lastPage();
        } else if (vId == R.id.iv_next_card) {
            if (mCardView == null) return;
            mCardView.nextPage();
        } else if (vId == R.id.ll_show_cardxh_list) {
            // The picker needs the totals from a successful page response; before one arrives,
            // taps do nothing.
            if (mIntTotalCnt <= 0 || mIntUnlockCnt <= 0 || TextUtils.isEmpty(mStringCardXhKey)) {
                return;
            }
            int cardxh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);
            // The picker gets the unlocked count, the saved card number and the total, and calls
            // back with the chosen number, or with no arguments when it is dismissed.
            FloatShowUtil.showSelectCardxhFloat(this, mFrameFloat, mIntUnlockCnt, cardxh, mIntTotalCnt, new IOnBtnClick() {
                @Override
                public void onClick(Object... v) {
                    if (v == null || v.length <= 0) {
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                        return;
                    }
                    // The first callback argument is the chosen card number as an int.
                    int selectCardxh = (int) v[0];
                    if (mListData == null) {
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                        return;
                    }
                    boolean gsSuccess = false;
                    // Only question cards are compared; unlock cards are skipped even if their
                    // number matched.
                    for (int i = 0; i < mListData.size(); i++) {
                        CardBean cardBean = mListData.get(i);
                        int resLayout = cardBean.getResLayout();
                        if (!CardUtil.isUnlockCard(resLayout)) {
                            String cardXh = cardBean.getCardxh();
                            if (("" + selectCardxh).equals(cardXh)) {
                                mCardView.scrollToPosition(i);
                                gsSuccess = true;
                                break;
                            }
                        }
                    }

                    // If the chosen card is already loaded, the view scrolls to it. If not, the
                    // list is emptied and a page starting at that card is loaded, and the picker
                    // closes only once that load succeeds. While another page load is in flight
                    // the pick is ignored and the picker stays open.
                    if (gsSuccess) {
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                    } else if (!mBooleanIsGetCardData) {
                        // Emptying the list first makes getCardData treat the loaded range as
                        // empty, so no card of the new page is dropped as a duplicate.
                        mListData.clear();
                        mCardView.notifyDataSetChanged();
                        getCardData(selectCardxh, true, new IOnSuccess() {
                            @Override
                            public void onSuccess() {
                                int scrollIndex = -1;
                                for (int i = 0; i < mListData.size(); i++) {
                                    CardBean bean = mListData.get(i);
                                    String xh = bean.getCardxh();
                                    if (("" + selectCardxh).equals(xh)) {
                                        scrollIndex = i;
                                        break;
                                    }
                                }
                                if (scrollIndex >= 0) {
                                    mCardView.scrollToPosition(scrollIndex);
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
     * Called with null on a failed collect and with an action before each VIP purchase; only the
     * latest value is kept.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    /**
     * Runs the pending post-purchase action once, when request code 1 returns RESULT_OK with
     * paysuccess true. It is then cleared, so a repeated result does nothing. A result with no
     * data is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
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
