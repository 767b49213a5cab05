/*
 * Shows one multiple-choice question with up to four options (A to D) and a hint button that
 * reveals the text of the correct option. setLevelData first resets everything through clearLevel,
 * then fills the question, the hint box and the options from a TiMuBean, URL-decoding each string.
 * It also attaches new click listeners that compare the tapped letter with the bean's answer. One
 * flag, mBooleanCanClick, gates both option taps and the hint button, so only one interaction runs
 * at a time. Outcomes go out through IOplayGameStatus, and the hint spends stamina through
 * TiLiUtil or opens an overlay in mFrameFloat when none is left.
 */
package com.lz.localgamewxcs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.TiMuBean;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.interfac.IOplayGameStatus;
import com.lz.localgamewxcs.utils.FloatShowUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.TiLiUtil;

import java.net.URLDecoder;

public class XztView extends LinearLayout {

    /**
     * Container handed to FloatShowUtil when the hint is tapped without stamina; set only through
     * setScene.
     */
    private FrameLayout mFrameFloat;
    /**
     * Read only in clearLevel, so changing it through setHasTishi takes effect on the next
     * setLevelData call, not on the question already shown.
     */
    private boolean mBooleanHasTiShi = true;

    /**
     * When true, a wrong tap is undone after 1500 ms and taps are allowed again. When false,
     * mBooleanCanClick stays false after a wrong tap, so no option or hint tap is accepted until
     * something sets it true again, such as the next setLevelData.
     */
    private boolean resumeLevelWhenWrong = true;

    /**
     * Both values are used by the hint button (stamina check, stamina cut and overlay), so this
     * must be called before the user can tap the hint.
     */
    public void setScene(String scene,FrameLayout mFrameFloat) {
        this.scene = scene;
        this.mFrameFloat = mFrameFloat;
    }

    private String scene;

    /**
     * The handler runs the 1500 ms reset after a wrong answer; it is dereferenced without a null
     * check whenever resumeLevelWhenWrong is true, so it must be set before any option can be
     * tapped.
     */
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    private Handler mHandler;

    /**
     * The other two constructors chain to this one, so initView runs exactly once per instance
     * whichever constructor inflation uses.
     */
    public XztView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Only decides whether clearLevel shows or removes the hint button; see mBooleanHasTiShi.
     */
    public void setHasTishi(boolean hasTishi) {
        this.mBooleanHasTiShi = hasTishi;
    }

    public void setResumeLevelWhenWrong(boolean resumeLevelWhenWrong) {
        this.resumeLevelWhenWrong = resumeLevelWhenWrong;
    }

    public XztView(Context context) {
        this(context, null);
    }

    public XztView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private TextView mTextQuestion;
    private FrameLayout mFrameXztAnswer;
    private TextView mTextAnswer;

    private FrameLayout mFrameOptiona;
    private ImageView mImageRightOptionA;
    private ImageView mImageErrorOptionA;
    private TextView mTextOptionA;
    private TextView mTextOptionAContent;

    private FrameLayout mFrameOptionb;
    private ImageView mImageRightOptionB;
    private ImageView mImageErrorOptionB;
    private TextView mTextOptionB;
    private TextView mTextOptionBContent;

    private FrameLayout mFrameOptionc;
    private ImageView mImageRightOptionC;
    private ImageView mImageErrorOptionC;
    private TextView mTextOptionC;
    private TextView mTextOptionCContent;

    private FrameLayout mFrameOptiond;
    private ImageView mImageRightOptionD;
    private ImageView mImageErrorOptionD;
    private TextView mTextOptionD;
    private TextView mTextOptionDContent;

    private FrameLayout mFrameShowAnswerBtn;


    /**
     * Builds the static layout: it inflates the question layout, sizes every piece through getSize
     * and paints the rounded backgrounds. Option listeners are not attached here, and
     * mBooleanCanClick starts false, so the hint button ignores taps until setLevelData has run.
     */
    private void initView() {
        // Turned off so that children pushed past this view's bounds by the negative margins below
        // are not cut off at its edge.
        setClipChildren(false);
        setOrientation(LinearLayout.VERTICAL);
        View inflate = View.inflate(getContext(), R.layout.view_xzt_tm, null);

        FrameLayout fl_tm_content = inflate.findViewById(R.id.fl_tm_content);
        LayoutParamsUtil.setLinearLayoutParams(fl_tm_content, LayoutParamsUtil.ORIGINNAL_SIZE, getSize(230), new int[]{getSize(14), 0, getSize(14), 0});
        GradientDrawable bgContent = new GradientDrawable();
        bgContent.setColor(Color.parseColor("#80957b"));
        // GradientDrawable reads the eight radii as x/y pairs for top-left, top-right,
        // bottom-right and bottom-left, so here only the top-left corner is rounded to 15 and the
        // other three corners use 2.
        bgContent.setCornerRadii(new float[]{getSize(15), getSize(15), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2),});

        fl_tm_content.setBackground(bgContent);

        ImageView iv_top_left = inflate.findViewById(R.id.iv_top_left);
        LayoutParamsUtil.setFrameLayoutParams(iv_top_left, getSize(37), getSize(35), new int[]{getSize(24), -getSize(11), 0, 0});

        ImageView iv_top_choose = inflate.findViewById(R.id.iv_top_choose);
        LayoutParamsUtil.setFrameLayoutParams(iv_top_choose, getSize(184.5f), getSize(25), new int[]{0, getSize(23), 0, 0});

        mTextQuestion = inflate.findViewById(R.id.tv_question);

        FrameLayout fl_answer_content = inflate.findViewById(R.id.fl_answer_content);
        LayoutParamsUtil.setLinearLayoutParams(fl_answer_content, LayoutParamsUtil.ORIGINNAL_SIZE, getSize(60), null);
        mFrameXztAnswer = inflate.findViewById(R.id.fl_xzt_answer);
        LayoutParamsUtil.setFrameLayoutParams(mFrameXztAnswer, LayoutParamsUtil.ORIGINNAL_SIZE, getSize(72), new int[]{getSize(14), -getSize(26), getSize(14), 0});
        GradientDrawable bgXztAnswer = new GradientDrawable();
        bgXztAnswer.setColor(Color.parseColor("#e1cda4"));
        // By the same pair order, this makes the bottom-right corner the large 15 radius,
        // mirroring the question box above, which rounds its top-left.
        bgXztAnswer.setCornerRadii(new float[]{getSize(2), getSize(2), getSize(2), getSize(2), getSize(15), getSize(15), getSize(2), getSize(2)});
        mFrameXztAnswer.setBackground(bgXztAnswer);

        ImageView iv_top_right = inflate.findViewById(R.id.iv_top_right);
        LayoutParamsUtil.setFrameLayoutParams(iv_top_right, getSize(37), getSize(35), new int[]{0, getSize(11), getSize(12), 0});

        mTextAnswer = inflate.findViewById(R.id.tv_answer);

        mFrameShowAnswerBtn = inflate.findViewById(R.id.fl_show_answer_btn);
        LayoutParamsUtil.setFrameLayoutParams(mFrameShowAnswerBtn, getSize(88), getSize(37), new int[]{0, getSize(10), getSize(22), 0});
        // Hint button handler. The flag is cleared before anything else so that a quick second tap
        // cannot spend stamina twice or open a second overlay.
        mFrameShowAnswerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mBooleanCanClick) return;
                mBooleanCanClick = false;

                // Shared by the direct path and the overlay's type 1 callback. It spends stamina,
                // swaps the button for the revealed answer box and only then allows taps again.
                Runnable runnableShowTiShi = new Runnable() {
                    @Override
                    public void run() {

                        TiLiUtil.cutTili(getContext(), scene);

                        checkTsAdIcon();

                        mFrameShowAnswerBtn.setVisibility(GONE);
                        mFrameXztAnswer.setVisibility(VISIBLE);

                        mBooleanCanClick = true;

                    }
                };


                // With stamina the hint is shown at once. Otherwise mBooleanCanClick stays false
                // while the overlay decides what happens next.
                if (TiLiUtil.hasTili(getContext(), scene)) {
                    runnableShowTiShi.run();
                } else {
                    // The cast needs this view's context to be an Activity; any other context type
                    // throws ClassCastException here.
                    FloatShowUtil.showNoTiShiTiLiFloat((Activity) getContext(), mFrameFloat, scene, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... objects) {
                            // objects[0] must be an Integer, or the unboxing cast throws. Types 0
                            // and 2 hand this view to onTiShiCzVip, and the flag stays false until
                            // onCzvipSuccessClickTishi or setLevelData runs. Type 1 calls
                            // clearTili and then runs the hint, which itself calls cutTili. Type 3
                            // only re-enables taps. Any other type, or an empty callback, leaves
                            // taps blocked.
                            if (objects != null && objects.length > 0) {
                                int type = (int) objects[0];
                                switch (type) {
                                    case 0:
                                    case 2:
                                        if (iOplayGameStatus != null) {
                                            iOplayGameStatus.onTiShiCzVip(XztView.this);
                                        }
                                        break;
                                    case 1:
                                        TiLiUtil.clearTili(getContext(), scene);
                                        runnableShowTiShi.run();
                                        break;
                                    case 3:
                                        mBooleanCanClick = true;
                                        break;
                                }
                            }
                        }
                    });
                }
            }
        });

        ImageView iv_show_answer_icon = inflate.findViewById(R.id.iv_show_answer_icon);
        LayoutParamsUtil.setFrameLayoutParams(iv_show_answer_icon, getSize(28), getSize(31), new int[]{0, getSize(4), 0, 0});


        mFrameOptiona = inflate.findViewById(R.id.fl_optiona_content);
        mFrameOptiona.setMinimumHeight(getSize(46));
        LayoutParamsUtil.setLinearLayoutParams(mFrameOptiona, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{getSize(28), getSize(11), getSize(28), 0});
        GradientDrawable bgOptiona = new GradientDrawable();
        bgOptiona.setColor(Color.parseColor("#fffaf5"));
        bgOptiona.setCornerRadii(new float[]{getSize(15), getSize(15), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2),});
        mFrameOptiona.setBackground(bgOptiona);
        mTextOptionA = inflate.findViewById(R.id.tv_optiona);
        mTextOptionAContent = inflate.findViewById(R.id.tv_optiona_content);
        mImageRightOptionA = inflate.findViewById(R.id.iv_right_optiona);
        LayoutParamsUtil.setFrameLayoutParams(mImageRightOptionA, getSize(60), getSize(46), new int[]{0, -getSize(11), -getSize(8), 0});
        mImageErrorOptionA = inflate.findViewById(R.id.iv_error_optiona);
        LayoutParamsUtil.setFrameLayoutParams(mImageErrorOptionA, getSize(39), getSize(43), new int[]{0, 0, getSize(8), 0});

        mFrameOptionb = inflate.findViewById(R.id.fl_optionb_content);
        mFrameOptionb.setMinimumHeight(getSize(46));
        LayoutParamsUtil.setLinearLayoutParams(mFrameOptionb, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{getSize(28), getSize(15), getSize(28), 0});
        GradientDrawable bgOptionb = new GradientDrawable();
        bgOptionb.setColor(Color.parseColor("#fffaf5"));
        bgOptionb.setCornerRadii(new float[]{getSize(15), getSize(15), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2),});
        mFrameOptionb.setBackground(bgOptionb);
        mTextOptionB = inflate.findViewById(R.id.tv_optionb);
        mTextOptionBContent = inflate.findViewById(R.id.tv_optionb_content);
        mImageRightOptionB = inflate.findViewById(R.id.iv_right_optionb);
        LayoutParamsUtil.setFrameLayoutParams(mImageRightOptionB, getSize(60), getSize(46), new int[]{0, -getSize(11), -getSize(8), 0});
        mImageErrorOptionB = inflate.findViewById(R.id.iv_error_optionb);
        LayoutParamsUtil.setFrameLayoutParams(mImageErrorOptionB, getSize(39), getSize(43), new int[]{0, 0, getSize(8), 0});

        mFrameOptionc = inflate.findViewById(R.id.fl_optionc_content);
        mFrameOptionc.setMinimumHeight(getSize(46));
        LayoutParamsUtil.setLinearLayoutParams(mFrameOptionc, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{getSize(28), getSize(15), getSize(28), 0});
        GradientDrawable bgOptionc = new GradientDrawable();
        bgOptionc.setColor(Color.parseColor("#fffaf5"));
        bgOptionc.setCornerRadii(new float[]{getSize(15), getSize(15), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2),});
        mFrameOptionc.setBackground(bgOptionc);
        mTextOptionC = inflate.findViewById(R.id.tv_optionc);
        mTextOptionCContent = inflate.findViewById(R.id.tv_optionc_content);
        mImageRightOptionC = inflate.findViewById(R.id.iv_right_optionc);
        LayoutParamsUtil.setFrameLayoutParams(mImageRightOptionC, getSize(60), getSize(46), new int[]{0, -getSize(11), -getSize(8), 0});
        mImageErrorOptionC = inflate.findViewById(R.id.iv_error_optionc);
        LayoutParamsUtil.setFrameLayoutParams(mImageErrorOptionC, getSize(39), getSize(43), new int[]{0, 0, getSize(8), 0});

        mFrameOptiond = inflate.findViewById(R.id.fl_optiond_content);
        mFrameOptiond.setMinimumHeight(getSize(46));
        LayoutParamsUtil.setLinearLayoutParams(mFrameOptiond, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{getSize(28), getSize(15), getSize(28), 0});
        GradientDrawable bgOptiond = new GradientDrawable();
        bgOptiond.setColor(Color.parseColor("#fffaf5"));
        bgOptiond.setCornerRadii(new float[]{getSize(15), getSize(15), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2),});
        mFrameOptiond.setBackground(bgOptiond);
        mTextOptionD = inflate.findViewById(R.id.tv_optiond);
        mTextOptionDContent = inflate.findViewById(R.id.tv_optiond_content);
        mImageRightOptionD = inflate.findViewById(R.id.iv_right_optiond);
        LayoutParamsUtil.setFrameLayoutParams(mImageRightOptionD, getSize(60), getSize(46), new int[]{0, -getSize(11), -getSize(8), 0});
        mImageErrorOptionD = inflate.findViewById(R.id.iv_error_optiond);
        LayoutParamsUtil.setFrameLayoutParams(mImageErrorOptionD, getSize(39), getSize(43), new int[]{0, 0, getSize(8), 0});


        addView(inflate);
    }

    /**
     * Has no body here. It is called after a hint is revealed and at the end of setLevelData, so
     * an override in a subclass runs at exactly those two points.
     */
    public void checkTsAdIcon() {

    }

    /**
     * Called back after onTiShiCzVip. It re-enables the flag and replays the hint tap, so the full
     * stamina check runs again: with stamina the answer is revealed, and without it the overlay
     * opens again.
     */
    public void onCzvipSuccessClickTishi() {
        if (mFrameShowAnswerBtn == null)
            return;
        mBooleanCanClick = true;
        mFrameShowAnswerBtn.performClick();
    }

    /**
     * Optional: every call site checks it for null, so without a listener the view still marks
     * answers and plays sounds but reports nothing.
     */
    private IOplayGameStatus iOplayGameStatus;

    public void setiOplayGameStatus(IOplayGameStatus iOplayGameStatus) {
        this.iOplayGameStatus = iOplayGameStatus;
    }

    /**
     * Shared gate for the hint button and all four options; false by default. It is set true only
     * at the end of setLevelData, at the end of a hint reveal, by overlay type 3, by
     * onCzvipSuccessClickTishi and by the delayed wrong-answer reset.
     */
    private boolean mBooleanCanClick;

    /**
     * clearLevel runs first even for a null bean, so a null bean leaves every option hidden and
     * taps blocked. Only exact uppercase "A" to "D" match an option. Any other answer value leaves
     * the hint box empty and sends every tap down the wrong-answer branch.
     */
    public void setLevelData(TiMuBean mTiMuBean) {
        clearLevel();
        if (mTiMuBean == null) return;

        String timu = mTiMuBean.getTimu();
        // The one-argument URLDecoder.decode turns "+" into a space and %XX escapes into
        // characters, so "a+b%3F" shows as "a b?". A malformed escape such as a lone "%" throws
        // IllegalArgumentException.
        if (!TextUtils.isEmpty(timu)) mTextQuestion.setText(URLDecoder.decode(timu));

        String answer = mTiMuBean.getAnswer();
        String optiona = mTiMuBean.getOptiona();
        String optionb = mTiMuBean.getOptionb();
        String optionc = mTiMuBean.getOptionc();
        String optiond = mTiMuBean.getOptiond();

        // The answer letter picks which option's text fills the hint box. For example, answer "C"
        // with optionc "x%2By" puts "x+y" in the box, and an empty optionc gives an empty box.
        if ("A".equals(answer)) {
            mTextAnswer.setText(TextUtils.isEmpty(optiona) ? "" : URLDecoder.decode(optiona));
        } else if ("B".equals(answer)) {
            mTextAnswer.setText(TextUtils.isEmpty(optionb) ? "" : URLDecoder.decode(optionb));
        } else if ("C".equals(answer)) {
            mTextAnswer.setText(TextUtils.isEmpty(optionc) ? "" : URLDecoder.decode(optionc));
        } else if ("D".equals(answer)) {
            mTextAnswer.setText(TextUtils.isEmpty(optiond) ? "" : URLDecoder.decode(optiond));
        }

        // An option with a null or empty text stays hidden. A bean with only optiona and optionb
        // therefore shows two rows, and C and D keep the GONE set by clearLevel.
        if (!TextUtils.isEmpty(optiona)) {
            mFrameOptiona.setVisibility(VISIBLE);
            mTextOptionAContent.setText(URLDecoder.decode(optiona));
        } else {
            mFrameOptiona.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(optionb)) {
            mFrameOptionb.setVisibility(VISIBLE);
            mTextOptionBContent.setText(URLDecoder.decode(optionb));
        } else {
            mFrameOptionb.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(optionc)) {
            mFrameOptionc.setVisibility(VISIBLE);
            mTextOptionCContent.setText(URLDecoder.decode(optionc));
        } else {
            mFrameOptionc.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(optiond)) {
            mFrameOptiond.setVisibility(VISIBLE);
            mTextOptionDContent.setText(URLDecoder.decode(optiond));
        } else {
            mFrameOptiond.setVisibility(GONE);
        }


        // The listeners are rebuilt for every question because each one captures this call's local
        // answer; clearLevel removed the previous set first.
        mFrameOptiona.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mBooleanCanClick) return;
                mBooleanCanClick = false;
                // On a correct tap the flag is never restored, so the question stays locked in its
                // solved state until the next setLevelData.
                if ("A".equals(answer)) {
                    GradientDrawable bgSuccessOption = new GradientDrawable();
                    bgSuccessOption.setColor(Color.parseColor("#6e826f"));
                    bgSuccessOption.setCornerRadii(new float[]{getSize(15), getSize(15), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2),});
                    mFrameOptiona.setBackground(bgSuccessOption);

                    mImageRightOptionA.setVisibility(VISIBLE);
                    mTextOptionA.setTextColor(Color.parseColor("#fffaf5"));
                    mTextOptionAContent.setTextColor(Color.parseColor("#fffaf5"));

                    SoundPoolUtil.getInstance().playFillOk(getContext());

                    if (iOplayGameStatus != null) {
                        iOplayGameStatus.onGameSuccess();
                    }
                } else {
                    mImageErrorOptionA.setVisibility(VISIBLE);
                    mTextOptionA.setTextColor(Color.parseColor("#c4694e"));
                    mTextOptionAContent.setTextColor(Color.parseColor("#c4694e"));

                    if (resumeLevelWhenWrong) {
                        // clearLevel does not remove this runnable. If a new question loads within
                        // 1500 ms it still runs, but it only restores the same default colours,
                        // icon state and flag that setLevelData leaves anyway.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mImageErrorOptionA.setVisibility(INVISIBLE);
                                mTextOptionA.setTextColor(Color.parseColor("#927250"));
                                mTextOptionAContent.setTextColor(Color.parseColor("#927250"));
                                mBooleanCanClick = true;
                            }
                        }, 1500);
                    }

                    // The error sound and onGameFailed fire on every wrong tap. With retries
                    // enabled, a listener can therefore receive several failures for one question
                    // before one success.
                    SoundPoolUtil.getInstance().playFillError(getContext());

                    if (iOplayGameStatus != null) {
                        iOplayGameStatus.onGameFailed();
                    }
                }
            }
        });
        // Same logic as option A, matched against "B" and using B's views.
        mFrameOptionb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mBooleanCanClick) return;
                mBooleanCanClick = false;
                if ("B".equals(answer)) {
                    GradientDrawable bgSuccessOption = new GradientDrawable();
                    bgSuccessOption.setColor(Color.parseColor("#6e826f"));
                    bgSuccessOption.setCornerRadii(new float[]{getSize(15), getSize(15), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2),});
                    mFrameOptionb.setBackground(bgSuccessOption);

                    mImageRightOptionB.setVisibility(VISIBLE);
                    mTextOptionB.setTextColor(Color.parseColor("#fffaf5"));
                    mTextOptionBContent.setTextColor(Color.parseColor("#fffaf5"));

                    SoundPoolUtil.getInstance().playFillOk(getContext());

                    if (iOplayGameStatus != null) {
                        iOplayGameStatus.onGameSuccess();
                    }
                } else {
                    mImageErrorOptionB.setVisibility(VISIBLE);
                    mTextOptionB.setTextColor(Color.parseColor("#c4694e"));
                    mTextOptionBContent.setTextColor(Color.parseColor("#c4694e"));

                    if (resumeLevelWhenWrong) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mImageErrorOptionB.setVisibility(INVISIBLE);
                                mTextOptionB.setTextColor(Color.parseColor("#927250"));
                                mTextOptionBContent.setTextColor(Color.parseColor("#927250"));
                                mBooleanCanClick = true;
                            }
                        }, 1500);
                    }

                    SoundPoolUtil.getInstance().playFillError(getContext());

                    if (iOplayGameStatus != null) {
                        iOplayGameStatus.onGameFailed();
                    }
                }
            }
        });
        // Same logic as option A, matched against "C" and using C's views.
        mFrameOptionc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mBooleanCanClick) return;
                mBooleanCanClick = false;
                if ("C".equals(answer)) {
                    GradientDrawable bgSuccessOption = new GradientDrawable();
                    bgSuccessOption.setColor(Color.parseColor("#6e826f"));
                    bgSuccessOption.setCornerRadii(new float[]{getSize(15), getSize(15), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2),});
                    mFrameOptionc.setBackground(bgSuccessOption);

                    mImageRightOptionC.setVisibility(VISIBLE);
                    mTextOptionC.setTextColor(Color.parseColor("#fffaf5"));
                    mTextOptionCContent.setTextColor(Color.parseColor("#fffaf5"));

                    SoundPoolUtil.getInstance().playFillOk(getContext());

                    if (iOplayGameStatus != null) {
                        iOplayGameStatus.onGameSuccess();
                    }
                } else {
                    mImageErrorOptionC.setVisibility(VISIBLE);
                    mTextOptionC.setTextColor(Color.parseColor("#c4694e"));
                    mTextOptionCContent.setTextColor(Color.parseColor("#c4694e"));

                    if (resumeLevelWhenWrong) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mImageErrorOptionC.setVisibility(INVISIBLE);
                                mTextOptionC.setTextColor(Color.parseColor("#927250"));
                                mTextOptionCContent.setTextColor(Color.parseColor("#927250"));
                                mBooleanCanClick = true;
                            }
                        }, 1500);
                    }

                    SoundPoolUtil.getInstance().playFillError(getContext());

                    if (iOplayGameStatus != null) {
                        iOplayGameStatus.onGameFailed();
                    }
                }
            }
        });
        // Same logic as option A, matched against "D" and using D's views.
        mFrameOptiond.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mBooleanCanClick) return;
                mBooleanCanClick = false;
                if ("D".equals(answer)) {
                    GradientDrawable bgSuccessOption = new GradientDrawable();
                    bgSuccessOption.setColor(Color.parseColor("#6e826f"));
                    bgSuccessOption.setCornerRadii(new float[]{getSize(15), getSize(15), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2),});
                    mFrameOptiond.setBackground(bgSuccessOption);

                    mImageRightOptionD.setVisibility(VISIBLE);
                    mTextOptionD.setTextColor(Color.parseColor("#fffaf5"));
                    mTextOptionDContent.setTextColor(Color.parseColor("#fffaf5"));

                    SoundPoolUtil.getInstance().playFillOk(getContext());

                    if (iOplayGameStatus != null) {
                        iOplayGameStatus.onGameSuccess();
                    }
                } else {
                    mImageErrorOptionD.setVisibility(VISIBLE);
                    mTextOptionD.setTextColor(Color.parseColor("#c4694e"));
                    mTextOptionDContent.setTextColor(Color.parseColor("#c4694e"));

                    if (resumeLevelWhenWrong) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mImageErrorOptionD.setVisibility(INVISIBLE);
                                mTextOptionD.setTextColor(Color.parseColor("#927250"));
                                mTextOptionDContent.setTextColor(Color.parseColor("#927250"));
                                mBooleanCanClick = true;
                            }
                        }, 1500);
                    }

                    SoundPoolUtil.getInstance().playFillError(getContext());

                    if (iOplayGameStatus != null) {
                        iOplayGameStatus.onGameFailed();
                    }
                }
            }
        });

        checkTsAdIcon();

        // Taps are enabled only after all text, visibility and listeners are in place, so nothing
        // can be tapped while the question is half set up.
        mBooleanCanClick = true;

    }

    /**
     * Returns the view to a neutral, locked state. It blocks taps, blanks all text, hides the
     * options, drops the old listeners and their captured answer, hides the revealed answer, and
     * restores the default option look.
     */
    private void clearLevel() {
        mBooleanCanClick = false;

        mTextQuestion.setText("");
        mTextAnswer.setText("");
        mTextOptionAContent.setText("");
        mTextOptionBContent.setText("");
        mTextOptionCContent.setText("");
        mTextOptionDContent.setText("");

        mFrameOptiona.setVisibility(GONE);
        mFrameOptionb.setVisibility(GONE);
        mFrameOptionc.setVisibility(GONE);
        mFrameOptiond.setVisibility(GONE);

        mFrameOptiona.setOnClickListener(null);
        mFrameOptionb.setOnClickListener(null);
        mFrameOptionc.setOnClickListener(null);
        mFrameOptiond.setOnClickListener(null);

        // INVISIBLE rather than GONE keeps the answer box's space, so revealing it later does not
        // shift the options below.
        mFrameXztAnswer.setVisibility(INVISIBLE);

        // The button is shown again for every question, so a hint revealed on one question does
        // not carry over to the next.
        if (mBooleanHasTiShi) {
            mFrameShowAnswerBtn.setVisibility(VISIBLE);
        } else {
            mFrameShowAnswerBtn.setVisibility(GONE);
        }

        // Each option gets a fresh default drawable because a correct tap replaced its background
        // with a new green one. Only the text colours and icons would otherwise be reset.
        GradientDrawable bgOptiona = new GradientDrawable();
        bgOptiona.setColor(Color.parseColor("#fffaf5"));
        bgOptiona.setCornerRadii(new float[]{getSize(15), getSize(15), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2),});
        mFrameOptiona.setBackground(bgOptiona);
        mTextOptionA.setTextColor(Color.parseColor("#927250"));
        mTextOptionAContent.setTextColor(Color.parseColor("#927250"));
        mImageRightOptionA.setVisibility(INVISIBLE);
        mImageErrorOptionA.setVisibility(INVISIBLE);

        GradientDrawable bgOptionb = new GradientDrawable();
        bgOptionb.setColor(Color.parseColor("#fffaf5"));
        bgOptionb.setCornerRadii(new float[]{getSize(15), getSize(15), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2),});
        mFrameOptionb.setBackground(bgOptionb);
        mTextOptionB.setTextColor(Color.parseColor("#927250"));
        mTextOptionBContent.setTextColor(Color.parseColor("#927250"));
        mImageRightOptionB.setVisibility(INVISIBLE);
        mImageErrorOptionB.setVisibility(INVISIBLE);

        GradientDrawable bgOptionc = new GradientDrawable();
        bgOptionc.setColor(Color.parseColor("#fffaf5"));
        bgOptionc.setCornerRadii(new float[]{getSize(15), getSize(15), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2),});
        mFrameOptionc.setBackground(bgOptionc);
        mTextOptionC.setTextColor(Color.parseColor("#927250"));
        mTextOptionCContent.setTextColor(Color.parseColor("#927250"));
        mImageRightOptionC.setVisibility(INVISIBLE);
        mImageErrorOptionC.setVisibility(INVISIBLE);

        GradientDrawable bgOptiond = new GradientDrawable();
        bgOptiond.setColor(Color.parseColor("#fffaf5"));
        bgOptiond.setCornerRadii(new float[]{getSize(15), getSize(15), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2),});
        mFrameOptiond.setBackground(bgOptiond);
        mTextOptionD.setTextColor(Color.parseColor("#927250"));
        mTextOptionDContent.setTextColor(Color.parseColor("#927250"));
        mImageRightOptionD.setVisibility(INVISIBLE);
        mImageErrorOptionD.setVisibility(INVISIBLE);

    }

    /**
     * Converts a design size in dp to an int pixel size through ScreenUtils. Every margin, size
     * and corner radius in this view goes through it, so all of them scale together with the
     * screen.
     */
    private int getSize(float dpSize) {
        return ScreenUtils.getFitScreenSizeDp2Px(getContext(), dpSize);
    }


}
