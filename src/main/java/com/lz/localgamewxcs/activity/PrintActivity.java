/*
 * Fetches questions for the class id passed in the intent, lays them out as printable pages, and
 * turns those pages into one PDF for the system print dialog or for sharing to one other app. A
 * form request returns the questions; calTm inflates one view per question and lets each lay out
 * invisibly to learn its height, and once every height is known setTm packs them onto page views,
 * appends an answer-key page and numbers all pages. Page, question and answer views are kept in
 * fields and lists and reused on later loads. Print and share both export the container's pages
 * through createPdfFromView, gated by badge icons that record VIP or free-use state, and a stored
 * runnable replays the tap after a successful purchase.
 */
package com.lz.localgamewxcs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.support.v4.content.FileProvider;
import android.support.v4.print.PrintHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.adapter.MoPrintPdfAdapter;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.bean.TiMuBean;
import com.lz.localgamewxcs.bean.ZskBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.ICreatePdfStatus;
import com.lz.localgamewxcs.utils.ApkFile;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.ClickUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.QRCodeUtils.QRCodeUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ThreadPoolUtils;
import com.lz.localgamewxcs.utils.TiLiUtil;
import com.lz.localgamewxcs.utils.ToastUtils;
import com.lz.localgamewxcs.utils.UserAccountUtil;
import com.lz.localgamewxcs.view.SelectCntPop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

/**
 * mGson, mAntiShake and getSize are used below without being declared here, so they are inherited
 * from BaseActivity or its ancestors.
 */
public class PrintActivity extends BaseActivity {
    private FrameLayout mFrameSelectCnt;
    /**
     * Screen width in pixels, read once in initView; getChangeSize scales every print-page
     * dimension from it, so it must be set before any page is built.
     */
    private int mIntScreenWidth;
    private TextView mTextPrintCnt;
    private ImageView mImageArrow;
    private LinearLayout mLinearPrintContainer;
    //当前所有题
    private List<TmView> mListAllCanRecyclerTimu;
    //所有打印
    private List<View> mListAllPage;
    //参考答案
    private List<TextView> mListAllRecyclerAnswers;
    /**
     * The single answer-key page, inflated on the first setTm and reused afterwards; it is
     * detached from its old parent before being appended again.
     */
    private View mViewCanKaoDaAn;
    private ImageView mImagePrintVipIcon;
    /**
     * Set the first time print or share runs while a free badge is visible, so TiLiUtil.cutTili is
     * called at most once per activity instance, shared by both buttons.
     */
    private boolean mBooleanHasCutLife;
    private ImageView mImagePrintFreeIcon;
    private SelectCntPop mSelectCntPop;
    private ImageView mImageShareVipIcon;
    private ImageView mImageShareFreeIcon;
    /**
     * Tap to replay after a purchase; onActivityResult runs it once and clears it.
     */
    private Runnable mRunnableAfterBuyVip;
    /**
     * Becomes true only after a load returns status 0, so print and share return early until there
     * are pages to export; the count selector also clears it briefly while showing its popup.
     */
    private boolean mBooleanCanClick;
    /**
     * Read from the intent in initView; when it is null or empty, getTmData returns at once and no
     * questions ever load.
     */
    private String mStringClassid;

    /**
     * One listener shared by back, count selector, print and share, all routed to onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * True while a question request is in flight; getTmData refuses to start a second one, and the
     * selector, print and share ignore taps meanwhile.
     */
    private boolean mBooleanIsLoadingData;
    private LinearLayout mLinearPrint;
    private LinearLayout mLinearShare;
    /**
     * Base context captured in attachBaseContext; print obtains PrintManager from it, and the
     * print button does nothing while it is null.
     */
    private Context primaryBaseActivity;
    /**
     * Set while a print PDF is being written and cleared by either callback, so repeated taps
     * don't start parallel writes of the same file.
     */
    private boolean mBooleanIsPrint;
    /**
     * Same guard as mBooleanIsPrint, for the share path.
     */
    private boolean mBooleanIsShare;

    /**
     * One question's inflated view, the pixel height measured after its first layout, and the
     * answer as received, which setTm decodes when it fills the answer page.
     */
    class TmView {
        private View tmView;
        private int tmHeight;
        private String answer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        StatusBarUtils.setStatusBarFontColor(this, true);
        // A missing extra leaves this null, which TextUtils.isEmpty treats as empty, so getTmData
        // will not send a request.
        mStringClassid = getIntent().getStringExtra("classid");


        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        FrameLayout flTitle = findViewById(R.id.fl_title);
        LayoutParamsUtil.setLinearLayoutParams(flTitle, LayoutParamsUtil.ORIGINNAL_SIZE, getSize(60), null);

        ImageView ivBack = findViewById(R.id.iv_back);
        LayoutParamsUtil.setFrameLayoutParams(ivBack, getSize(43), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        ivBack.setPadding(getSize(16), getSize(21), getSize(16), getSize(21));
        ivBack.setOnClickListener(mClickListener);

        mFrameSelectCnt = findViewById(R.id.fl_select_cnt);
        LayoutParamsUtil.setFrameLayoutParams(mFrameSelectCnt, getSize(75), getSize(25), new int[]{0, 0, getSize(14), 0});
        mFrameSelectCnt.setOnClickListener(mClickListener);

        LinearLayout llPrintCntContent = findViewById(R.id.ll_print_cnt_content);
        LayoutParamsUtil.setFrameLayoutParams(llPrintCntContent, getSize(52), LayoutParamsUtil.ORIGINNAL_SIZE, null);

        mTextPrintCnt = findViewById(R.id.tv_print_cnt);

        mImageArrow = findViewById(R.id.iv_arrow);
        LayoutParamsUtil.setFrameLayoutParams(mImageArrow, getSize(10), getSize(7), new int[]{0, 0, getSize(9), 0});
        mImageArrow.setImageResource(R.mipmap.arrow_print_down);

        View viewTopFenge = findViewById(R.id.view_top_fenge);
        LayoutParamsUtil.setLinearLayoutParams(viewTopFenge, LayoutParamsUtil.ORIGINNAL_SIZE, getSize(4), null);


        mLinearPrintContainer = findViewById(R.id.ll_print_container);


        FrameLayout flBottomContent = findViewById(R.id.fl_bottom_content);
        LayoutParamsUtil.setLinearLayoutParams(flBottomContent, LayoutParamsUtil.ORIGINNAL_SIZE, getSize(110), null);

        FrameLayout flPrintIconContent = findViewById(R.id.fl_print_icon_content);
        LayoutParamsUtil.setLinearLayoutParams(flPrintIconContent, getSize(45), getSize(45), null);

        mImagePrintFreeIcon = findViewById(R.id.iv_print_free_icon);
        LayoutParamsUtil.setFrameLayoutParams(mImagePrintFreeIcon, getSize(30), getSize(15), new int[]{0, -getSize(4), -getSize(20), 0});

        mImagePrintVipIcon = findViewById(R.id.iv_print_vip_icon);
        LayoutParamsUtil.setFrameLayoutParams(mImagePrintVipIcon, getSize(30), getSize(16), new int[]{0, -getSize(4), -getSize(16), 0});

        FrameLayout flShareIconContent = findViewById(R.id.fl_share_icon_content);
        LayoutParamsUtil.setLinearLayoutParams(flShareIconContent, getSize(45), getSize(45), null);


        mImageShareFreeIcon = findViewById(R.id.iv_share_free_icon);
        LayoutParamsUtil.setFrameLayoutParams(mImageShareFreeIcon, getSize(30), getSize(15), new int[]{0, -getSize(4), -getSize(20), 0});

        mImageShareVipIcon = findViewById(R.id.iv_share_vip_icon);
        LayoutParamsUtil.setFrameLayoutParams(mImageShareVipIcon, getSize(30), getSize(16), new int[]{0, -getSize(4), -getSize(16), 0});


        // Badge visibility doubles as entitlement state that onPageViewClick reads later: VIP
        // users see no badge and print freely, users with the "tl_free_print" allowance see the
        // free badge, and everyone else sees the VIP badge and is sent to purchase.
        if (UserAccountUtil.canUseVip(this)) {
            mImagePrintFreeIcon.setVisibility(View.GONE);
            mImagePrintVipIcon.setVisibility(View.GONE);
            mImageShareFreeIcon.setVisibility(View.GONE);
            mImageShareVipIcon.setVisibility(View.GONE);

        } else if (TiLiUtil.hasTili(this, "tl_free_print")) {
            mImagePrintFreeIcon.setVisibility(View.VISIBLE);
            mImagePrintVipIcon.setVisibility(View.GONE);

            mImageShareFreeIcon.setVisibility(View.VISIBLE);
            mImageShareVipIcon.setVisibility(View.GONE);
        } else {
            mImagePrintFreeIcon.setVisibility(View.GONE);
            mImagePrintVipIcon.setVisibility(View.VISIBLE);

            mImageShareFreeIcon.setVisibility(View.GONE);
            mImageShareVipIcon.setVisibility(View.VISIBLE);
        }

        mLinearPrint = findViewById(R.id.ll_print);
        mLinearPrint.setOnClickListener(mClickListener);
        mLinearShare = findViewById(R.id.ll_share);
        mLinearShare.setOnClickListener(mClickListener);

        ScrollView scrollView = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        // Created once here and kept for the activity's life so later loads can reuse the inflated
        // views.
        mListAllCanRecyclerTimu = new ArrayList<>();
        mListAllPage = new ArrayList<>();

        // The first request asks for 10 questions; the count selector later reloads with the
        // chosen count.
        getTmData(10);
    }

    /**
     * 获取题目
     */
    private void getTmData(int tmCnt) {
        // Only one request at a time; both callbacks clear the flag again.
        if (mBooleanIsLoadingData) {
            return;
        }
        if (TextUtils.isEmpty(mStringClassid)) {
            return;
        }
        mBooleanIsLoadingData = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryPrintTms");
        params.put("classid", mStringClassid);
        // The count goes into the form as a decimal string, e.g. 10 becomes "10".
        params.put("tmcnt", tmCnt + "");

        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String content) throws Exception {
                // Parsed with the inherited mGson; only status 0 rebuilds the pages and enables
                // print and share, while any other status just ends loading and keeps the pages
                // already shown.
                ZskBean zskBean = mGson.fromJson(content, ZskBean.class);
                if (zskBean.getStatus() == 0) {
                    calTm(zskBean.getItems());
                    mBooleanCanClick = true;
                }
                mBooleanIsLoadingData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsLoadingData = false;
                // The pages from the previous successful load, if any, stay as they were.
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * 计算
     */
    private void calTm(List<TiMuBean> items) {
        // Drops every page from the previous load; the views themselves stay in the reuse lists.
        mLinearPrintContainer.removeAllViews();

        // Temporary 5dp side padding while the questions are measured inside this container; it is
        // set back to zero once all heights are known.
        mLinearPrintContainer.setPadding(ScreenUtils.dp2px(this, 5), 0, ScreenUtils.dp2px(this, 5), 0);
        // An empty or null list stops here, leaving the container empty and still padded.
        if (items == null || items.size() <= 0) {
            return;
        }
        List<TmView> listCurrentPrintTm = new ArrayList<>();
        //空的题目不排版，也不计入
        final int intTmCnt = items.size() - Collections.frequency(items, null);
        // i also counts null slots, so numbering follows the server's positions: for items [A,
        // null, B], B is labelled "3、", and the reuse check below compares the list size with i
        // rather than with the count of real questions.
        for (int i = 0; i < items.size(); i++) {
            TiMuBean tiMuBean = items.get(i);
            if (tiMuBean == null) {
                continue;
            }
            TmView tmItem;
            // Reuses a previously inflated question view when one exists at this position,
            // otherwise inflates one and remembers it.
            if (mListAllCanRecyclerTimu.size() > i) {
                tmItem = mListAllCanRecyclerTimu.get(i);

            } else {
                tmItem = new TmView();
                tmItem.tmView = View.inflate(this, R.layout.view_print_tm_item, null);
                mListAllCanRecyclerTimu.add(tmItem);
            }
            // A view can have only one parent and addView throws if it already has one, so a
            // reused view still inside an old page frame is detached first.
            if (tmItem.tmView.getParent() != null) {
                ((ViewGroup) tmItem.tmView.getParent()).removeView(tmItem.tmView);
            }

            //给item赋值
            LinearLayout llItem = tmItem.tmView.findViewById(R.id.ll_item);
            //item
            LayoutParamsUtil.setFrameLayoutParams(llItem, LayoutParamsUtil.ORIGINNAL_SIZE,
                    LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{(int) getChangeSize(19), 0, (int) getChangeSize(13), 0});
            //序号
            TextView textXuhao = tmItem.tmView.findViewById(R.id.tv_xuhao);
            textXuhao.setText((i + 1) + "、");
            // Sizes are given in pixels from getChangeSize, so the text scales with screen width
            // and ignores the user's font-size setting.
            textXuhao.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(7));

            //题目
            String timu = tiMuBean.getTimu();
            String timutxt;
            if (TextUtils.isEmpty(timu)) {
                timutxt = "";
            } else {
                // The one-argument URLDecoder.decode uses the platform default charset and turns
                // '+' into a space as well as expanding %XX escapes.
                timutxt = URLDecoder.decode(timu);
            }
            TextView textTm = tmItem.tmView.findViewById(R.id.tv_tm);
            textTm.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(7));
            textTm.setLineSpacing(getChangeSize(5), 1);
            textTm.setText(timutxt);

            tmItem.answer = tiMuBean.getAnswer();

            //选项
            String a = tiMuBean.getOptiona();
            // Each option is decoded the same way; a missing option becomes "" so it is dropped
            // when the line is assembled below.
            String as;
            if (TextUtils.isEmpty(a)) {
                as = "";
            } else {
                as = URLDecoder.decode(a);
            }
            String b = tiMuBean.getOptionb();
            String bs;
            if (TextUtils.isEmpty(b)) {
                bs = "";
            } else {
                bs = URLDecoder.decode(b);
            }
            String c = tiMuBean.getOptionc();
            String cs;
            if (TextUtils.isEmpty(c)) {
                cs = "";
            } else {
                cs = URLDecoder.decode(c);
            }
            String d = tiMuBean.getOptiond();
            String ds;
            if (TextUtils.isEmpty(d)) {
                ds = "";
            } else {
                ds = URLDecoder.decode(d);
            }
            // Options are joined with a letter label and four spaces, skipping empty ones. For
            // a="3", b="5" and c, d empty the text is "a、3    b、5"; with only b set it starts with
            // the four spaces, which is why the emptiness check below trims.
            String text = "";
            if (!TextUtils.isEmpty(as)) {
                text = "a、" + as;
            }
            if (!TextUtils.isEmpty(bs)) {
                text = text + "    b、" + bs;
            }
            if (!TextUtils.isEmpty(cs)) {
                text = text + "    c、" + cs;
            }
            if (!TextUtils.isEmpty(ds)) {
                text = text + "    d、" + ds;
            }
            TextView textAnswer = tmItem.tmView.findViewById(R.id.tv_answer);
            textAnswer.setText(text);
            textAnswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(7));
            textAnswer.setLineSpacing(getChangeSize(5), 1);
            LayoutParamsUtil.setLinearLayoutParams(textAnswer, LayoutParamsUtil.ORIGINNAL_SIZE,
                    LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, (int) getChangeSize(5), 0, 0});

            // Hides the options row when no option survives, so a question without options adds no
            // blank line to its measured height.
            if (TextUtils.isEmpty(textAnswer.getText().toString().trim())) {
                textAnswer.setVisibility(View.GONE);
            } else {
                textAnswer.setVisibility(View.VISIBLE);
            }
            // Added INVISIBLE rather than GONE because invisible views still take part in layout,
            // so each question gets a real height without being seen before it is paged.
            tmItem.tmView.setVisibility(View.INVISIBLE);
            mLinearPrintContainer.addView(tmItem.tmView);
            TmView finalTmItem = tmItem;
            // Heights exist only after a layout pass, so each question waits for its own global
            // layout callback before it is handed to the pager.
            tmItem.tmView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first keeps this to a single run per question; later
                    // layouts would otherwise add the same question to the list again.
                    finalTmItem.tmView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Detached so setTm can place it inside a page; getHeight still reports the
                    // size from the layout that just finished.
                    mLinearPrintContainer.removeView(finalTmItem.tmView);
                    finalTmItem.tmView.setVisibility(View.VISIBLE);
                    finalTmItem.tmHeight = finalTmItem.tmView.getHeight();
                    // Questions enter this list in callback order, and setTm pages them in that
                    // order.
                    listCurrentPrintTm.add(finalTmItem);
                    // Completion is counted against the non-null items, so pages are built only
                    // after every question has reported a height.
                    if (listCurrentPrintTm.size() == intTmCnt) {
                        // Padding goes back to zero before the pages are added, so they span the
                        // container's full width.
                        mLinearPrintContainer.setPadding(0, 0, 0, 0);
                        setTm(listCurrentPrintTm);
                    }
                }
            });
        }
    }

    /**
     * Packs the measured questions onto pages top to bottom, opening a new page when the next one
     * would pass maxHeight, then builds the answer-key page and writes "n/total" on every page.
     */
    private void setTm(List<TmView> listCurrentPrintTm) {
        if (listCurrentPrintTm == null || listCurrentPrintTm.size() <= 0) {
            return;
        }
        // Packing limit in design units, 443, a little below the 453-unit question frame that
        // setPrintItemParams sets.
        int maxHeight = (int) getChangeSize(443);
        //第一道题的上边距
        int topMargin = (int) getChangeSize(19);
        //题目view间距
        int margin = (int) getChangeSize(23);
        // 已占用总高度
        int currHeight = topMargin;
        //打印重复使用
        View pageItem = null;
        // Position in mListAllPage for reuse; pages past the end of the list are inflated and
        // appended.
        int pageIndex = 0;
        for (int j = 0; j < listCurrentPrintTm.size(); j++) {
            TmView tmView = listCurrentPrintTm.get(j);
            // Worked example at scale 1 with heights 100, 150 and 200: 19 + 100 fits and opens
            // page one, currHeight becomes 142; 142 + 150 fits at top margin 142, currHeight 315;
            // 315 + 200 = 515 exceeds 443, so the third question opens a new page at top margin
            // 19.
            if (currHeight + tmView.tmHeight <= maxHeight) {
                //高度可以放得下
                if (pageItem == null) {
                    //还没有item
                    if (pageIndex < mListAllPage.size()) {
                        pageItem = mListAllPage.get(pageIndex);
                    } else {
                        pageItem = View.inflate(this, R.layout.view_print_item, null);
                        mListAllPage.add(pageItem);
                    }
                    pageIndex++;
                    if (pageItem.getParent() != null) {
                        ((ViewGroup) pageItem.getParent()).removeView(pageItem);
                    }
                    // setPrintItemParams sizes the page, empties its question frame and appends it
                    // to the container, so pages appear in the order they are opened here.
                    setPrintItemParams(pageItem, listCurrentPrintTm.size());
                } else {
                    //有item
                    topMargin = currHeight;
                }
                // Reserves this question plus the 23-unit gap below it; the next question on this
                // page uses the running total as its top margin.
                currHeight = currHeight + tmView.tmHeight + margin;

            } else {
                //高度放不下,重新申请一个pageItem
                pageIndex++;
                if (pageIndex < mListAllPage.size()) {
                    pageItem = mListAllPage.get(pageIndex);
                } else {
                    pageItem = View.inflate(this, R.layout.view_print_item, null);
                    mListAllPage.add(pageItem);
                }
                if (pageItem.getParent() != null) {
                    ((ViewGroup) pageItem.getParent()).removeView(pageItem);
                }

                setPrintItemParams(pageItem, listCurrentPrintTm.size());
                topMargin = (int) getChangeSize(19);
                margin = (int) getChangeSize(23);
                currHeight = topMargin + tmView.tmHeight + margin;
            }

            // Questions are positioned absolutely in the page's FrameLayout by top margin alone,
            // so the running height above is the only thing keeping them from overlapping.
            FrameLayout flSuanshiContainer = pageItem.findViewById(R.id.fl_suanshi_container);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = topMargin;
            flSuanshiContainer.addView(tmView.tmView, layoutParams);

        }
        //增加参考答案
        int topMarginDaAn = (int) getChangeSize(10);
        int leftMargin = (int) getChangeSize(20);
        int margin2 = (int) getChangeSize(8);
        int itemHeight = (int) getChangeSize(12);
        int itemWidth = (int) getChangeSize(110);

        // Created lazily on the first answer page and reused afterwards.
        if (mListAllRecyclerAnswers == null) {
            mListAllRecyclerAnswers = new ArrayList<>();
        }

        if (mViewCanKaoDaAn == null) {
            mViewCanKaoDaAn = View.inflate(this, R.layout.view_print_answer, null);
        }
        if (mViewCanKaoDaAn.getParent() != null) {
            ((ViewGroup) mViewCanKaoDaAn.getParent()).removeView(mViewCanKaoDaAn);
        }
        // Appended after every question page, so the answer key is the container's last child.
        setAnswerItemParams(mViewCanKaoDaAn, listCurrentPrintTm.size());

        FrameLayout flSuanshiContainer = mViewCanKaoDaAn.findViewById(R.id.fl_suanshi_container);
        for (int i = 0; i < listCurrentPrintTm.size(); i++) {
            TmView tmView = listCurrentPrintTm.get(i);
            TextView textView;
            // Reuses a label from an earlier load when there is one at this index, otherwise
            // creates and remembers a new one.
            if (mListAllRecyclerAnswers.size() > i) {
                textView = mListAllRecyclerAnswers.get(i);
            } else {
                textView = new TextView(this);
                mListAllRecyclerAnswers.add(textView);
            }
            if (textView.getParent() != null) {
                ((ViewGroup) textView.getParent()).removeView(textView);
            }
            // 每列20个答案
            int x = i / 20;
            // i = 23 gives column 1, row 3: top = 10 + 3 × (12 + 8) = 70 and left = 20 + 1 × 110 =
            // 130 design units, each scaled by getChangeSize.
            int y = i % 20;
            textView.setText((i + 1) + "、" + URLDecoder.decode(tmView.answer));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#212121"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));
            // Without font padding the text fits the 12-unit row height set below.
            textView.setIncludeFontPadding(false);
            // When the label has no params, addView gives it FrameLayout's default
            // FrameLayout.LayoutParams, which makes the cast below hold; only size and margins are
            // then changed.
            flSuanshiContainer.addView(textView);


            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            layoutParams.topMargin = topMarginDaAn + y * (itemHeight + margin2);
            layoutParams.leftMargin = leftMargin + x * itemWidth;
            textView.setLayoutParams(layoutParams);

        }
        // Every child is numbered, the answer page included: three question pages plus the key
        // read 1/4 through 4/4. This runs last because the total is known only now.
        for (int n = 0; n < mLinearPrintContainer.getChildCount(); n++) {
            View childAt = mLinearPrintContainer.getChildAt(n);
            TextView textPage = childAt.findViewById(R.id.tv_page_num);
            if (textPage != null) {
                textPage.setText((n + 1) + "/" + mLinearPrintContainer.getChildCount());
            }
        }

    }

    /**
     * Converts design units to pixels for a 368-unit-wide design mapped onto screen width minus
     * 8dp, i.e. dp × (width − 8dp) / 368. For a 1080 px screen where dp2px(8) is 24, scale = 1056
     * / 736 ≈ 1.435, so getChangeSize(19) ≈ 54.5 px and callers' (int) casts make it 54.
     */
    private float getChangeSize(int dp) {
        float baseWidth = 368 * 2;
        float scale = (mIntScreenWidth - ScreenUtils.dp2px(this, 8)) * 1.0f / baseWidth;
        return dp * 2 * scale;
    }

    /**
     * 设置item
     */
    private void setPrintItemParams(View item, int tmCnt) {
        // Sizes one question page for the current screen and appends it to the container. tmCnt,
        // the question count, is shown in the page subtitle.
        LinearLayout llTopTitle = item.findViewById(R.id.ll_top_title);
        LayoutParamsUtil.setLinearLayoutParams(llTopTitle, LayoutParamsUtil.ORIGINNAL_SIZE,
                (int) getChangeSize(50), null);

        LinearLayout llTopDes = item.findViewById(R.id.ll_top_des);
        //20
        LayoutParamsUtil.setLinearLayoutParams(llTopDes, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{(int) getChangeSize(20), 0, 0, 0});

        TextView textTitle = item.findViewById(R.id.tv_title);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(13));

        TextView textTitleMtype = item.findViewById(R.id.tv_title_mtype);
        textTitleMtype.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(9));
        textTitleMtype.setText("日积月累天天练  " + tmCnt + "题");
        //7
        LayoutParamsUtil.setLinearLayoutParams(textTitleMtype, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, (int) getChangeSize(7), 0, 0});

        //练习信息
        FrameLayout flExciseInfo = item.findViewById(R.id.fl_excise_info);
        LayoutParamsUtil.setLinearLayoutParams(flExciseInfo, (int) getChangeSize(165), LayoutParamsUtil.ORIGINNAL_SIZE,
                new int[]{0, 0, (int) getChangeSize(15), 0});

        LinearLayout llTopInfo1 = item.findViewById(R.id.ll_top_info1);
        //10
        LayoutParamsUtil.setFrameLayoutParams(llTopInfo1, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, (int) getChangeSize(10), 0, 0});
        TextView textName = item.findViewById(R.id.tv_name);
        textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));

        TextView textUseTime = item.findViewById(R.id.tv_usetime);
        textUseTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));
        //7
        LayoutParamsUtil.setLinearLayoutParams(textUseTime, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{(int) getChangeSize(7), 0, 0, 0});

        LinearLayout llTopInfo2 = item.findViewById(R.id.ll_top_info2);
        //30
        LayoutParamsUtil.setFrameLayoutParams(llTopInfo2, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, (int) getChangeSize(30), 0, 0});
        TextView textDate = item.findViewById(R.id.tv_date);
        textDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));

        LinearLayout llTopRightWrong = item.findViewById(R.id.ll_top_right_wrong);
        //7
        LayoutParamsUtil.setLinearLayoutParams(llTopRightWrong, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{(int) getChangeSize(7), 0, 0, 0});

        TextView textRight = item.findViewById(R.id.tv_right);
        textRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));

        TextView textWrong = item.findViewById(R.id.tv_wrong);
        textWrong.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));
        //7
        LayoutParamsUtil.setLinearLayoutParams(textWrong, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{(int) getChangeSize(7), 0, 0, 0});


        //分割线部分
        int startMargin = (int) getChangeSize(20);
        int endMargin = (int) getChangeSize(16);
        LayoutParamsUtil.setLinearLayoutParams(item.findViewById(R.id.view_top_xuxian), LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{startMargin, 0, endMargin, 0});
        FrameLayout flSuanshiContainer = item.findViewById(R.id.fl_suanshi_container);
        // The question frame is 453 units tall, 10 more than the 443-unit packing limit setTm
        // uses.
        LayoutParamsUtil.setLinearLayoutParams(flSuanshiContainer, LayoutParamsUtil.ORIGINNAL_SIZE,
                (int) getChangeSize(453), null);
        LayoutParamsUtil.setLinearLayoutParams(item.findViewById(R.id.view_bottom_xuxian), LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{(int) getChangeSize(20), 0, (int) getChangeSize(16), 0});

        //底部部分
        FrameLayout flBottomInfo = item.findViewById(R.id.fl_bottom_info);
        LayoutParamsUtil.setLinearLayoutParams(flBottomInfo, LayoutParamsUtil.ORIGINNAL_SIZE,
                (int) getChangeSize(35), null);
        TextView textPageNum = item.findViewById(R.id.tv_page_num);
        textPageNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(9));
        //14
        LayoutParamsUtil.setFrameLayoutParams(textPageNum, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, 0, (int) getChangeSize(14)});
        // Blanked here and filled by setTm after all pages exist, since the page total isn't known
        // yet.
        textPageNum.setText("");

        LinearLayout llEwmInfo = item.findViewById(R.id.ll_ewm_info);
        //16
        LayoutParamsUtil.setFrameLayoutParams(llEwmInfo, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, (int) getChangeSize(16), 0});

        TextView textEwm = item.findViewById(R.id.tv_ewm);
        textEwm.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));
        textEwm.setLineSpacing(getChangeSize(3), 1);
        //11
        LayoutParamsUtil.setLinearLayoutParams(textEwm, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, (int) getChangeSize(11), 0});

        ImageView iv_ewm = item.findViewById(R.id.iv_ewm);
        int qrCodeSize = (int) getChangeSize(30);
        LayoutParamsUtil.setLinearLayoutParams(iv_ewm, qrCodeSize, qrCodeSize, null);
        // The QR code encodes the stored share URL; it is built off the UI thread at
        // error-correction level H, qrCodeSize pixels square to match the image view, and set on
        // the UI thread. When no URL is stored nothing is generated and the image is left as it
        // was.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String shareUrl = SharedPreferencesUtil.getInstance(PrintActivity.this).getShareUrl();
                if (!TextUtils.isEmpty(shareUrl)) {
                    Bitmap qrcodeBitmap = QRCodeUtil.createQRCodeBitmap(shareUrl, qrCodeSize, qrCodeSize, ErrorCorrectionLevel.H, Color.BLACK, Color.WHITE, null, 0f, null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (qrcodeBitmap != null) {
                                iv_ewm.setImageBitmap(qrcodeBitmap);
                            }
                        }
                    });
                }
            }
        });

        //初始化
        flSuanshiContainer.removeAllViews();
        // Appended last, so pages keep the order setTm opens them in; the question frame was
        // emptied just before, so questions from an earlier load don't remain in a reused page.
        mLinearPrintContainer.addView(item);
    }

    /**
     * Sizes the answer-key page like setPrintItemParams and adds the heading row; its answer frame
     * is 423 units, 30 fewer than a question page's 453, the same as the 30-unit heading height.
     */
    private void setAnswerItemParams(View item, int tmCnt) {
        LinearLayout llTopTitle = item.findViewById(R.id.ll_top_title);
        LayoutParamsUtil.setLinearLayoutParams(llTopTitle, LayoutParamsUtil.ORIGINNAL_SIZE,
                (int) getChangeSize(50), null);

        LinearLayout llTopDes = item.findViewById(R.id.ll_top_des);
        //20
        LayoutParamsUtil.setLinearLayoutParams(llTopDes, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{(int) getChangeSize(20), 0, 0, 0});

        TextView textTitle = item.findViewById(R.id.tv_title);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(13));

        TextView textTitleMtype = item.findViewById(R.id.tv_title_mtype);
        textTitleMtype.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(9));
        textTitleMtype.setText("日积月累天天练  " + tmCnt + "题");
        //7
        LayoutParamsUtil.setLinearLayoutParams(textTitleMtype, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, (int) getChangeSize(7), 0, 0});

        //练习信息
        FrameLayout flExciseInfo = item.findViewById(R.id.fl_excise_info);
        LayoutParamsUtil.setLinearLayoutParams(flExciseInfo, (int) getChangeSize(165), LayoutParamsUtil.ORIGINNAL_SIZE,
                new int[]{0, 0, (int) getChangeSize(15), 0});

        LinearLayout llTopInfo1 = item.findViewById(R.id.ll_top_info1);
        //10
        LayoutParamsUtil.setFrameLayoutParams(llTopInfo1, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, (int) getChangeSize(10), 0, 0});
        TextView textName = item.findViewById(R.id.tv_name);
        textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));

        TextView textUseTime = item.findViewById(R.id.tv_usetime);
        textUseTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));
        //7
        LayoutParamsUtil.setLinearLayoutParams(textUseTime, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{(int) getChangeSize(7), 0, 0, 0});

        LinearLayout llTopInfo2 = item.findViewById(R.id.ll_top_info2);
        //30
        LayoutParamsUtil.setFrameLayoutParams(llTopInfo2, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, (int) getChangeSize(30), 0, 0});
        TextView textDate = item.findViewById(R.id.tv_date);
        textDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));

        LinearLayout llTopRightWrong = item.findViewById(R.id.ll_top_right_wrong);
        //7
        LayoutParamsUtil.setLinearLayoutParams(llTopRightWrong, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{(int) getChangeSize(7), 0, 0, 0});

        TextView textRight = item.findViewById(R.id.tv_right);
        textRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));

        TextView textWrong = item.findViewById(R.id.tv_wrong);
        textWrong.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));
        //7
        LayoutParamsUtil.setLinearLayoutParams(textWrong, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{(int) getChangeSize(7), 0, 0, 0});


        //分割线部分
        int startMargin = (int) getChangeSize(20);
        int endMargin = (int) getChangeSize(16);
        LayoutParamsUtil.setLinearLayoutParams(item.findViewById(R.id.view_top_xuxian), LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{startMargin, 0, endMargin, 0});

        //参考答案文字
        TextView tvCankaodaan = item.findViewById(R.id.tv_cankaodaan);
        LayoutParamsUtil.setLinearLayoutParams(tvCankaodaan, LayoutParamsUtil.ORIGINNAL_SIZE,
                (int) getChangeSize(30), new int[]{(int) getChangeSize(20), 0, 0, 0});
        tvCankaodaan.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(13));


        FrameLayout flSuanshiContainer = item.findViewById(R.id.fl_suanshi_container);
        // Emptied at the end of this method, before setTm adds the current answer labels.
        LayoutParamsUtil.setLinearLayoutParams(flSuanshiContainer, LayoutParamsUtil.ORIGINNAL_SIZE,
                (int) getChangeSize(423), null);
        LayoutParamsUtil.setLinearLayoutParams(item.findViewById(R.id.view_bottom_xuxian), LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{(int) getChangeSize(20), 0, (int) getChangeSize(16), 0});

        //底部部分
        FrameLayout flBottomInfo = item.findViewById(R.id.fl_bottom_info);
        LayoutParamsUtil.setLinearLayoutParams(flBottomInfo, LayoutParamsUtil.ORIGINNAL_SIZE,
                (int) getChangeSize(35), null);
        TextView textPageNum = item.findViewById(R.id.tv_page_num);
        textPageNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(9));
        //14
        LayoutParamsUtil.setFrameLayoutParams(textPageNum, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, 0, (int) getChangeSize(14)});
        textPageNum.setText("");

        LinearLayout llEwmInfo = item.findViewById(R.id.ll_ewm_info);
        //16
        LayoutParamsUtil.setFrameLayoutParams(llEwmInfo, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, (int) getChangeSize(16), 0});

        TextView textEwm = item.findViewById(R.id.tv_ewm);
        textEwm.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));
        textEwm.setLineSpacing(getChangeSize(3), 1);
        //11
        LayoutParamsUtil.setLinearLayoutParams(textEwm, LayoutParamsUtil.ORIGINNAL_SIZE,
                LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, (int) getChangeSize(11), 0});

        ImageView iv_ewm = item.findViewById(R.id.iv_ewm);
        int qrCodeSize = (int) getChangeSize(30);
        LayoutParamsUtil.setLinearLayoutParams(iv_ewm, qrCodeSize, qrCodeSize, null);
        // Same QR generation as on question pages.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String shareUrl = SharedPreferencesUtil.getInstance(PrintActivity.this).getShareUrl();
                if (!TextUtils.isEmpty(shareUrl)) {
                    Bitmap qrcodeBitmap = QRCodeUtil.createQRCodeBitmap(shareUrl, qrCodeSize, qrCodeSize, ErrorCorrectionLevel.H, Color.BLACK, Color.WHITE, null, 0f, null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (qrcodeBitmap != null) {
                                iv_ewm.setImageBitmap(qrcodeBitmap);
                            }
                        }
                    });
                }
            }
        });

        //初始化
        flSuanshiContainer.removeAllViews();
        // Appended after every question page that setTm has already added.
        mLinearPrintContainer.addView(item);
    }

    /**
     * 点击事件
     */
    private void onPageViewClick(View v) {
        // The inherited mAntiShake filters the tap when check returns true; every branch below
        // runs only after it passes.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_select_cnt:
                if (mBooleanIsLoadingData) {
                    return;
                }
                if (!mBooleanCanClick) {
                    return;
                }
                // Cleared while the popup is created and shown and set back right after, so a tap
                // handled in between returns early.
                mBooleanCanClick = false;
                // Built once and reused; its callback reloads questions for the chosen count.
                if (mSelectCntPop == null) {
                    mSelectCntPop = new SelectCntPop(this, mFrameSelectCnt, new SelectCntPop.PopWindowOnClickListener() {
                        @Override
                        public void onClick(int pos) {
                            // Position 0 only resets the arrow; any other position is taken as the
                            // question count, and choosing the count already shown does nothing.
                            if (pos == 0) {
                                mImageArrow.setImageResource(R.mipmap.arrow_print_down);
                            } else {
                                String printCntTxt = mTextPrintCnt.getText().toString().trim();
                                if ((pos + "").equals(printCntTxt)) {
                                    return;
                                }
                                // The label is updated first, then getTmData reloads with pos
                                // questions.
                                mTextPrintCnt.setText(pos + "");
                                getTmData(pos);
                            }
                        }
                    });
                }
                mSelectCntPop.showPop();
                mImageArrow.setImageResource(R.mipmap.arrow_print_up);
                mBooleanCanClick = true;
                break;
            case R.id.ll_share:
                if (!mBooleanCanClick || mBooleanIsLoadingData) {
                    return;
                }
                // A visible VIP badge means purchase is needed: the tap is stored for replay, the
                // purchase flow starts through ClickUtil with method "czVip", and nothing is
                // shared now. After a successful purchase onActivityResult hides all badges, so
                // the replayed tap skips this branch.
                if (mImageShareVipIcon.getVisibility() == View.VISIBLE) {
                    setmRunnableAfterBuyVip(new Runnable() {
                        @Override
                        public void run() {
                            mLinearShare.performClick();
                        }
                    });
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("czVip");
                    ClickUtil.click(this, clickBean);
                    return;
                }
                // Free use is deducted once per activity instance; later shares or prints skip
                // this because of mBooleanHasCutLife.
                if (mImageShareFreeIcon.getVisibility() == View.VISIBLE && !mBooleanHasCutLife) {
                    mBooleanHasCutLife = true;
                    TiLiUtil.cutTili(this, "tl_free_print");
                }
                // Sharing targets a single package, so its presence is checked before any PDF work
                // starts.
                if (!ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                    ToastUtils.showShortToast("请先安装微信");
                    return;
                }
                if (mBooleanIsShare) {
                    return;
                }
                // Stays true until a callback from the write clears it.
                mBooleanIsShare = true;
                // The callbacks run on the pool thread that wrote the PDF, so shareFile runs there
                // too.
                createPdfFromView("wxcs_print.pdf", new ICreatePdfStatus() {
                    @Override
                    public void onCreateSuccess(String pdfPath) {
                        shareFile(pdfPath);
                        mBooleanIsShare = false;
                    }

                    @Override
                    public void onCreateFailed() {
                        mBooleanIsShare = false;
                    }
                });
                // Reported when the export starts, whatever its outcome.
                tjPrint("print-share");
                break;
            case R.id.ll_print:
                // Without the captured base context there is no way to reach PrintManager below.
                if (primaryBaseActivity == null) {
                    return;
                }
                if (!mBooleanCanClick || mBooleanIsLoadingData) {
                    return;
                }
                if (mImagePrintVipIcon.getVisibility() == View.VISIBLE) {
                    setmRunnableAfterBuyVip(new Runnable() {
                        @Override
                        public void run() {
                            mLinearPrint.performClick();
                        }
                    });
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("czVip");
                    ClickUtil.click(this, clickBean);
                    return;
                }
                if (mImagePrintFreeIcon.getVisibility() == View.VISIBLE && !mBooleanHasCutLife) {
                    mBooleanHasCutLife = true;
                    TiLiUtil.cutTili(this, "tl_free_print");
                }
                // Reports whether the platform print framework is available on this device.
                boolean support = PrintHelper.systemSupportsPrint();
                if (!support) {
                    ToastUtils.showShortToast("该设备不支持打印");
                    return;
                }
                if (mBooleanIsPrint) {
                    return;
                }
                mBooleanIsPrint = true;
                createPdfFromView("wxcs_print.pdf", new ICreatePdfStatus() {
                    @Override
                    public void onCreateSuccess(String pdfPath) {
                        // The current time in milliseconds is appended so successive jobs get
                        // different names.
                        String name = "wxcs_print" + System.currentTimeMillis();
                        PrintManager printManager = (PrintManager) primaryBaseActivity.getSystemService(Context.PRINT_SERVICE);
                        // MoPrintPdfAdapter is handed the PDF path; the requested attributes ask
                        // for A4, colour and no minimum margins.
                        printManager.print(name, new MoPrintPdfAdapter(pdfPath),
                                new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                                        .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)//不设置边距
                                        .build());
                        mBooleanIsPrint = false;
                    }

                    @Override
                    public void onCreateFailed() {
                        mBooleanIsPrint = false;
                    }
                });
                tjPrint("print");
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Stored before super so it is set as soon as the activity is attached, ahead of onCreate.
        primaryBaseActivity = newBase;
        super.attachBaseContext(newBase);
    }


    /**
     * Posts a tap-count event named by tapid and passes no callback; an empty id is not sent.
     */
    private void tjPrint(String tapid) {
        if (TextUtils.isEmpty(tapid)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addTapTj");
        params.put("tapid", tapid);
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//webservice/game/tongji.ashx", params, "", null);
    }

    /**
     * 将所有打印页生成pdf文件
     */
    private void createPdfFromView(String pdfFileName, ICreatePdfStatus createPdfStatus) {
        // Builds one PDF page per child of the container, drawing each page's ll_page at its
        // measured size, so pages must already have been laid out. PdfDocument sizes are in points
        // (1/72 inch), so one pixel becomes one point. Print and share both write the same file
        // name in the app files directory, replacing any earlier file. The pages are drawn here,
        // on the UI thread that owns the views; only the file is written on a pool thread.
        final PdfDocument document = new PdfDocument();
        // Every child is exported, answer page included, and each must contain an ll_page view.
        final int pageCount = mLinearPrintContainer.getChildCount();
        for (int index = 0; index < pageCount; index++) {
            LinearLayout llPage = mLinearPrintContainer.getChildAt(index).findViewById(R.id.ll_page);
            // Page size equals ll_page's measured pixels; PDF page numbers start at 1.
            final PageInfo pageInfo = new PageInfo.Builder(llPage.getMeasuredWidth(), llPage.getMeasuredHeight(), index + 1)
                    .setContentRect(new Rect(0, 0, llPage.getMeasuredWidth(), llPage.getMeasuredHeight())).create();
            final Page page = document.startPage(pageInfo);
            // Draws the view as it currently stands, including a QR bitmap only if it has already
            // been set.
            llPage.draw(page.getCanvas());
            document.finishPage(page);
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Fixed path in the app files directory, so each export overwrites the last.
                final String path = getFilesDir().getPath() + File.separator + pdfFileName;
                final File pdfFile = new File(path);
                int result = -1;
                try {
                    if (pdfFile.exists()) {
                        pdfFile.delete();
                    }
                    // try-with-resources closes the stream before result is set, so a failure
                    // while closing also counts as a failure.
                    try (FileOutputStream out = new FileOutputStream(pdfFile)) {
                        document.writeTo(out);
                    }
                    result = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = -1;
                } finally {
                    // The document is closed whether writing succeeded or not; it cannot be
                    // written again afterwards.
                    document.close();
                }
                // Exactly one callback runs, and a null listener is skipped.
                if (result == 1) {
                    if (createPdfStatus != null) {
                        createPdfStatus.onCreateSuccess(path);
                    }
                } else {
                    if (createPdfStatus != null) {
                        createPdfStatus.onCreateFailed();
                    }
                }
            }
        });
    }

    /**
     * 分享到微信
     */
    private void shareFile(String path) {
        final File fileRelative = new File(path);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(getApplicationContext(), ApkFile.getProviderAuthor(this), fileRelative);
        } else {
            data = Uri.fromFile(fileRelative);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, data);
        intent.setType("application/pdf");
        // Needed because this runs from the pool thread rather than from a tap on the UI thread.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.DEFAULT");
        // Limits the send intent to the same package checked before the PDF was written.
        intent.setPackage("com.tencent.mm");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            // shareFile runs on the pool thread, so the toast is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortToast("没有可以处理该pdf文件的应用");
                }
            });
        }
    }

    /**
     * 购买vip后执行
     */
    public void setmRunnableAfterBuyVip(Runnable runnableAfterBuyVip) {
        // Only one pending action is kept; a later tap replaces an earlier one.
        this.mRunnableAfterBuyVip = runnableAfterBuyVip;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, so a closed purchase screen that returns nothing
        // leaves badges and the pending action unchanged.
        if (data == null) {
            return;
        }
        // Only request code 1 with result -1, the value of RESULT_OK, is handled, and only when
        // the "paysuccess" extra is true.
        if (1 == requestCode && -1 == resultCode) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            //开通成功
            if (paysuccess) {
                // Hiding all four badges puts the screen in the same state initView sets up for
                // VIP users.
                mImagePrintFreeIcon.setVisibility(View.GONE);
                mImagePrintVipIcon.setVisibility(View.GONE);
                mImageShareFreeIcon.setVisibility(View.GONE);
                mImageShareVipIcon.setVisibility(View.GONE);
                if (mRunnableAfterBuyVip != null) {
                    // Run once and then cleared, so the purchased print or share is replayed a
                    // single time.
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
