/*
 * Binds each question card of a RecyclerView list built on the zhy CommonAdapter. Each card gets
 * one of two palettes by row parity and a VIP or normal layout. A normal card shows the decoded
 * question, up to three options stacked one character per line, and an answer that stays hidden
 * until its button is tapped. All sizes are design values passed through scaleSize. When the
 * recycler height given to the constructor is below the scaled 676-unit card height, fitScreenSize
 * shrinks the blocks in fixed stages. Taps on the two side icons and the open-VIP button go to
 * IOnBtnClick as codes 0, 1 and 2.
 */
package com.lz.localgamewxcs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.TiMuBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

/**
 * Holders are reused for other rows, so convert sets every size, colour, visibility and listener
 * it touches in both branches of each choice. A value set for one row must not carry over to the
 * next.
 */
public class ZskAdapter extends CommonAdapter<TiMuBean> {

    /**
     * Height the card must fit into, in the same pixel units that scaleSize returns. It is
     * compared with scaleSize(676) in convert and with each stage threshold in fitScreenSize.
     */
    private int mIntRecyclerHeight;
    /**
     * Receives button codes 0, 1 and 2. It may be null, so every listener checks it before
     * calling.
     */
    private IOnBtnClick iOnBtnClick;
    /**
     * Screen width, read once at construction. It is used only for the 80% card width on tablets.
     */
    private int mIntScreenWidth;

    /**
     * recyclerHeight must be measured before the adapter is built, because it is stored once and
     * never refreshed.
     */
    public ZskAdapter(Context context, int layoutId, List<TiMuBean> datas, int recyclerHeight, IOnBtnClick clickListener) {
        super(context, layoutId, datas);

        mIntScreenWidth = ScreenUtils.getScreenWidth(context);

        mIntRecyclerHeight = recyclerHeight;
        this.iOnBtnClick = clickListener;
    }

    /**
     * Called for each row bind. It styles the card, sets sizes for the available height, then
     * fills in question data unless the row is a VIP card. Drawables are created per bind and not
     * shared between rows.
     */
    @Override
    protected void convert(ViewHolder holder, TiMuBean timuBean, int position) {
        LinearLayout llCard = holder.getView(R.id.ll_card);

        // On a tablet the card is 80% of the screen width. Elsewhere it is a fixed design width.
        if (ScreenUtils.isPad(mContext)) {
            LayoutParamsUtil.setFrameLayoutParams(llCard, (int) (mIntScreenWidth * 0.8f), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        } else {
            LayoutParamsUtil.setFrameLayoutParams(llCard, scaleSize(322), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        }

        FrameLayout flTitle = holder.getView(R.id.fl_title);
        View viewTitleBg = holder.getView(R.id.view_title_bg);
        // The oval is filled with the parity colour further down and set as the background of the
        // title circle view.
        GradientDrawable gdTitleBg = new GradientDrawable();
        gdTitleBg.setShape(GradientDrawable.OVAL);

        TextView tvTitleZhi = holder.getView(R.id.tv_title_zhi);
        TextView tvTitleShi = holder.getView(R.id.tv_title_shi);
        TextView tvTitleKa = holder.getView(R.id.tv_title_ka);

        GradientDrawable gdTitleText = new GradientDrawable();
        gdTitleText.setShape(GradientDrawable.OVAL);

        // Position 0 is even and takes the else branch, so the list starts with the else palette
        // and alternates from there: rows 1, 3, 5 use this branch.
        if (position % 2 != 0) { //绿色
            gdTitleBg.setColor(Color.parseColor("#80957b"));
            gdTitleText.setColor(Color.parseColor("#c4cfbc"));
            gdTitleText.setStroke(scaleSize(1), Color.parseColor("#41643f"));
            tvTitleZhi.setTextColor(Color.parseColor("#41643f"));
            tvTitleShi.setTextColor(Color.parseColor("#41643f"));
            tvTitleKa.setTextColor(Color.parseColor("#41643f"));
        } else { //棕色
            gdTitleBg.setColor(Color.parseColor("#a48964"));
            gdTitleText.setColor(Color.parseColor("#e6eadbbe"));
            gdTitleText.setStroke(scaleSize(1), Color.parseColor("#e6987b54"));
            tvTitleZhi.setTextColor(Color.parseColor("#856645"));
            tvTitleShi.setTextColor(Color.parseColor("#856645"));
            tvTitleKa.setTextColor(Color.parseColor("#856645"));
        }
        viewTitleBg.setBackground(gdTitleBg);
        // The same gdTitleText instance backs all three title texts.
        tvTitleZhi.setBackground(gdTitleText);
        tvTitleShi.setBackground(gdTitleText);
        tvTitleKa.setBackground(gdTitleText);

        FrameLayout flTopQuestionContent = holder.getView(R.id.fl_top_question_content);
        TextView tvQuestion = holder.getView(R.id.tv_question);
        View viewQuestionTopBg = holder.getView(R.id.view_question_top_bg);
        View viewQuestionBottomBg = holder.getView(R.id.view_question_bottom_bg);
        FrameLayout flQuestionBottomBg = holder.getView(R.id.fl_question_bottom_bg);

        GradientDrawable gdQuest = new GradientDrawable();
        // GradientDrawable takes eight radii, an x/y pair for each corner in the order top-left,
        // top-right, bottom-right, bottom-left. Only the first four are non-zero, so only the top
        // corners of the question block are rounded.
        gdQuest.setCornerRadii(new float[]{scaleSize(3), scaleSize(3), scaleSize(3), scaleSize(3), 0, 0, 0, 0});

        ImageView ivTopBgLeft = holder.getView(R.id.iv_top_bg_left);
        // The left decoration has one fixed size for every card. Only the right one depends on the
        // VIP flag.
        LayoutParamsUtil.setFrameLayoutParams(ivTopBgLeft, scaleSize(32), scaleSize(183), null);

        ImageView ivTopBgRight = holder.getView(R.id.iv_top_bg_right);
        // VIP cards use a larger right decoration, 66 by 164 design units against 35 by 73 for a
        // normal card.
        if (timuBean.isVipCard()) {
            LayoutParamsUtil.setFrameLayoutParams(ivTopBgRight, scaleSize(66), scaleSize(164), null);
        } else {
            LayoutParamsUtil.setFrameLayoutParams(ivTopBgRight, scaleSize(35), scaleSize(73), null);
        }

        if (position % 2 != 0) { //绿色
            gdQuest.setColor(Color.parseColor("#80957b"));
            tvQuestion.setTextColor(Color.parseColor("#fffaf5"));

            // The VIP flag changes images only in this branch. The other palette uses the same
            // bottom background and right image for VIP and normal cards.
            if (timuBean.isVipCard()) {
                viewQuestionBottomBg.setBackgroundResource(R.mipmap.zsk_db3);
                ivTopBgLeft.setImageResource(R.mipmap.zsk_bg_greenl);
                ivTopBgRight.setImageResource(R.mipmap.zsk_bg_greenr2);
            } else {
                viewQuestionBottomBg.setBackgroundResource(R.mipmap.zsk_db);
                ivTopBgLeft.setImageResource(R.mipmap.zsk_bg_greenl);
                ivTopBgRight.setImageResource(R.mipmap.zsk_bg_greenr);
            }

        } else { //棕色
            gdQuest.setColor(Color.parseColor("#a48964"));
            tvQuestion.setTextColor(Color.parseColor("#f6eddc"));
            viewQuestionBottomBg.setBackgroundResource(R.mipmap.zsk2_db);
            ivTopBgLeft.setImageResource(R.mipmap.zsk_bg_brownl);
            ivTopBgRight.setImageResource(R.mipmap.zsk_bg_brownr);
        }
        viewQuestionTopBg.setBackground(gdQuest);
        // The bottom padding of 30 keeps question text off the lower edge. The 40 on each side
        // keeps it clear of the left and right decorations.
        tvQuestion.setPadding(scaleSize(40), 0, scaleSize(40), scaleSize(30));

        FrameLayout flBottomContent = holder.getView(R.id.fl_bottom_content);
        GradientDrawable gdContent = new GradientDrawable();
        // This is the mirror of gdQuest: only the last four radii are set, so only the bottom
        // corners are rounded. The question block and this block meet with square edges and read
        // as one card.
        gdContent.setCornerRadii(new float[]{0, 0, 0, 0, scaleSize(3), scaleSize(3), scaleSize(3), scaleSize(3)});
        gdContent.setColor(Color.parseColor("#fffaf5"));
        flBottomContent.setBackground(gdContent);

        LinearLayout llBottomContentCard = holder.getView(R.id.ll_bottom_content_card);
        LinearLayout llBottomContentVip = holder.getView(R.id.ll_bottom_content_vip);

        // Exactly one of the two bottom layouts is visible. Both are set each time, so a reused
        // holder cannot show both.
        if (timuBean.isVipCard()) {
            llBottomContentCard.setVisibility(View.GONE);
            llBottomContentVip.setVisibility(View.VISIBLE);
        } else {
            llBottomContentCard.setVisibility(View.VISIBLE);
            llBottomContentVip.setVisibility(View.GONE);
        }

        TextView tvOpenVipDes = holder.getView(R.id.tv_openvip_des);
        // Html.fromHtml renders the font tag as a coloured span and br as a line break. The span
        // uses the same colour as the open-VIP button below.
        tvOpenVipDes.setText(Html.fromHtml("<font color=#d37700>开通</font>VIP<br/>解锁知识卡"));

        TextView tvOpenVip = holder.getView(R.id.tv_open_vip);
        GradientDrawable gdOpenVip = new GradientDrawable();
        gdOpenVip.setCornerRadius(scaleSize(2));
        gdOpenVip.setColor(Color.parseColor("#d37700"));
        tvOpenVip.setBackground(gdOpenVip);
        // Code 2 is sent no matter which row was tapped. The listener carries no position, so the
        // receiver cannot tell rows apart.
        tvOpenVip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                if (iOnBtnClick != null)
                    iOnBtnClick.onClick(2);
            }
        });

        View viewJianjuQuestionAnswer = holder.getView(R.id.view_jianju_question_answer);
        LinearLayout llAnswerContent = holder.getView(R.id.ll_answer_content);
        View viewJianjuAnswerBtn = holder.getView(R.id.view_jianju_answer_btn);

        FrameLayout flSeeContent = holder.getView(R.id.fl_see_content);
        // The see-answer area has a fixed height of 46 units in every height stage. fitScreenSize
        // never changes it.
        LayoutParamsUtil.setLinearLayoutParams(flSeeContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(46), null);

        TextView tvSeeBtn = holder.getView(R.id.tv_see_btn);
        LayoutParamsUtil.setFrameLayoutParams(tvSeeBtn, scaleSize(180), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        GradientDrawable gdSeeBtn = new GradientDrawable();
        gdSeeBtn.setColor(Color.parseColor("#687e67"));
        gdSeeBtn.setCornerRadius(scaleSize(2));
        tvSeeBtn.setBackground(gdSeeBtn);

        TextView tvAnswerShow = holder.getView(R.id.tv_answer_show);

        // Horizontal padding of 20 units keeps the revealed answer text off the card edges.
        tvAnswerShow.setPadding(scaleSize(20), 0, scaleSize(20), 0);

        LinearLayout llBottomLeftRight = holder.getView(R.id.ll_bottom_left_right);
        // The row holding the two side icons keeps 75 units in all stages. The icons are 51 units,
        // so this leaves vertical room around them.
        LayoutParamsUtil.setLinearLayoutParams(llBottomLeftRight, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(75), null);


        ImageView ivLeft = holder.getView(R.id.iv_left);
        // The 7-unit margin is placed in opposite slots of the margin array for this icon and the
        // right one, so it falls on the side facing the other icon.
        LayoutParamsUtil.setLinearLayoutParams(ivLeft, scaleSize(51), scaleSize(51), new int[]{0, 0, scaleSize(7), 0});
        // With 10 units of padding on a 51-unit box, the image is drawn in about 31 units while
        // the tap area stays at 51.
        ivLeft.setPadding(scaleSize(10), scaleSize(10), scaleSize(10), scaleSize(10));
        // The left icon sends code 0 and the right icon sends code 1. Neither sends the row
        // position.
        ivLeft.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                if (iOnBtnClick != null)
                    iOnBtnClick.onClick(0);
            }
        });

        ImageView ivRight = holder.getView(R.id.iv_right);
        LayoutParamsUtil.setLinearLayoutParams(ivRight, scaleSize(51), scaleSize(51), new int[]{scaleSize(7), 0, 0, 0});
        ivRight.setPadding(scaleSize(10), scaleSize(10), scaleSize(10), scaleSize(10));
        ivRight.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                if (iOnBtnClick != null)
                    iOnBtnClick.onClick(1);
            }
        });

        // If the scaled full card height of 676 units is taller than the available height,
        // fitScreenSize shrinks it. Otherwise the else branch sets full design sizes.
        if (scaleSize(676) > mIntRecyclerHeight) { //动态适配屏幕

            fitScreenSize(flTitle, viewTitleBg, flTopQuestionContent, tvQuestion, flQuestionBottomBg, viewJianjuQuestionAnswer, llAnswerContent, viewJianjuAnswerBtn);

        } else {

            // These are the full heights that every fitScreenSize stage starts shrinking from. The
            // title frame scale is not set here.
            LayoutParamsUtil.setFrameLayoutParams(flTitle, scaleSize(48), scaleSize(129), null);
            LayoutParamsUtil.setFrameLayoutParams(viewTitleBg, scaleSize(48), scaleSize(48), null);
            LayoutParamsUtil.setLinearLayoutParams(flTopQuestionContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(320), new int[]{0, scaleSize(20), 0, 0});
            LayoutParamsUtil.setLinearLayoutParams(tvQuestion, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(185), null);
            LayoutParamsUtil.setLinearLayoutParams(flQuestionBottomBg, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(185), null);
            LayoutParamsUtil.setLinearLayoutParams(viewJianjuQuestionAnswer, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(25), null);
            LayoutParamsUtil.setLinearLayoutParams(llAnswerContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(160), null);
            LayoutParamsUtil.setLinearLayoutParams(viewJianjuAnswerBtn, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(30), null);
        }

        //VIP卡片不加载数据
        if (!timuBean.isVipCard()) {
            // The question and options are stored URL-encoded. The one-argument decode uses the
            // platform default charset and turns plus signs into spaces. A malformed percent
            // escape throws IllegalArgumentException, which is not caught here.
            String timu = timuBean.getTimu();
            tvQuestion.setText(TextUtils.isEmpty(timu) ? "" : URLDecoder.decode(timu));
            String optiona = timuBean.getOptiona();
            String optionb = timuBean.getOptionb();
            String optionc = timuBean.getOptionc();
            TextView tvOptiona = holder.getView(R.id.tv_optiona);
            TextView tvOptionb = holder.getView(R.id.tv_optionb);
            TextView tvOptionc = holder.getView(R.id.tv_optionc);
            View viewAnswerJiange1 = holder.getView(R.id.view_answer_jiange1);
            View viewAnswerJiange2 = holder.getView(R.id.view_answer_jiange2);
            if (TextUtils.isEmpty(optiona)) {
                tvOptiona.setVisibility(View.GONE);
                viewAnswerJiange1.setVisibility(View.GONE);
            } else {
                tvOptiona.setVisibility(View.VISIBLE);
                viewAnswerJiange1.setVisibility(View.VISIBLE);
                // Each character of the decoded option goes on its own line, so the option reads
                // top to bottom. For example, "ABC" gives "A\nB\nC", with no newline after the
                // last character. A single character gives the character alone.
                char[] chars = URLDecoder.decode(optiona).toCharArray();
                String optionAStr = "";
                for (int i = 0; i < chars.length; i++) {
                    if (i == chars.length - 1)
                        optionAStr = optionAStr + chars[i];
                    else
                        optionAStr = optionAStr + chars[i] + "\n";
                }
                tvOptiona.setText(optionAStr);
            }
            // Option B works like option A. Its separator, jiange2, is hidden along with it, so an
            // empty B leaves no gap.
            if (TextUtils.isEmpty(optionb)) {
                tvOptionb.setVisibility(View.GONE);
                viewAnswerJiange2.setVisibility(View.GONE);
            } else {
                tvOptionb.setVisibility(View.VISIBLE);
                viewAnswerJiange2.setVisibility(View.VISIBLE);
                char[] chars = URLDecoder.decode(optionb).toCharArray();
                String optionBStr = "";
                for (int i = 0; i < chars.length; i++) {
                    if (i == chars.length - 1)
                        optionBStr = optionBStr + chars[i];
                    else
                        optionBStr = optionBStr + chars[i] + "\n";
                }
                tvOptionb.setText(optionBStr);
            }
            // Option C has no separator of its own, so only its text view is toggled.
            if (TextUtils.isEmpty(optionc)) {
                tvOptionc.setVisibility(View.GONE);
            } else {
                tvOptionc.setVisibility(View.VISIBLE);
                char[] chars = URLDecoder.decode(optionc).toCharArray();
                String optionCStr = "";
                for (int i = 0; i < chars.length; i++) {
                    if (i == chars.length - 1)
                        optionCStr = optionCStr + chars[i];
                    else
                        optionCStr = optionCStr + chars[i] + "\n";
                }
                tvOptionc.setText(optionCStr);
            }

            // The answer key must be exactly "A", "B" or "C". Any other value, including null or
            // lowercase, leaves answerStr empty. The chosen option is decoded but not split into
            // lines, unlike the option views above.
            String answerStr = "";
            String answer = timuBean.getAnswer();
            if ("A".equals(answer)) {
                if (!TextUtils.isEmpty(timuBean.getOptiona()))
                    answerStr = URLDecoder.decode(timuBean.getOptiona());
            } else if ("B".equals(answer)) {
                if (!TextUtils.isEmpty(timuBean.getOptionb()))
                    answerStr = URLDecoder.decode(timuBean.getOptionb());
            } else if ("C".equals(answer)) {
                if (!TextUtils.isEmpty(timuBean.getOptionc()))
                    answerStr = URLDecoder.decode(timuBean.getOptionc());
            }
            tvAnswerShow.setText(answerStr);
            // INVISIBLE keeps the answer's layout space, so revealing it does not move other
            // views. On every bind the answer is hidden again and the button restored, so a reused
            // holder does not show an earlier row's answer.
            tvAnswerShow.setVisibility(View.INVISIBLE);
            tvSeeBtn.setVisibility(View.VISIBLE);
            // The listener captures this bind's tvAnswerShow and tvSeeBtn. When the holder is
            // rebound, the listener is replaced along with them.
            tvSeeBtn.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View view) {
                    // If the answer is already shown, a second tap does nothing, so the animation
                    // is not restarted.
                    if (tvAnswerShow.getVisibility() == View.VISIBLE)
                        return;
                    tvAnswerShow.setVisibility(View.VISIBLE);
                    tvSeeBtn.setVisibility(View.GONE);
                    // The duration set here overrides the one in the grid_in resource, so the
                    // reveal takes 100 ms.
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.grid_in);
                    animation.setDuration(100);//动画持续时间100ms
                    tvAnswerShow.startAnimation(animation);
                }
            });
        } else {
            // VIP cards only clear the question text. This removes text left by a reused holder.
            // The option views are left unchanged.
            tvQuestion.setText("");
        }
    }

    /**
     * Shrinks the card to fit mIntRecyclerHeight. Below 676 design units, the height is split into
     * five bands, each trimming one more block, and a final floor. The bands are 637 to 675 (title
     * and top block), 612 to 636 (question), 587 to 611 (answer area), 577 to 586 (question-answer
     * gap) and 562 to 576 (answer-button gap). Each band first applies every earlier band's full
     * cut, so heights stay continuous across boundaries.
     */
    private void fitScreenSize(FrameLayout flTitle, View viewTitleBg,
                               FrameLayout flTopQuestionContent, TextView tvQuestion, FrameLayout flQuestionBottomBg,
                               View viewJianjuQuestionAnswer, LinearLayout llAnswerContent, View viewJianjuAnswerBtn) {
        // Stage 1, heights 637 to 675. jianji runs from 1 to 39 and comes out of the question
        // block and the title scale. At 637, jianji is 39 and titleScale is 90/129, which is exactly
        // what the later stages fix.
        if (scaleSize(637) <= mIntRecyclerHeight) {

            // Shortfall below the full height, in scaled pixels, so band boundaries can shift by a
            // pixel from rounding in scaleSize.
            int jianji = scaleSize(676) - mIntRecyclerHeight;
            // Example: with a height of 656, jianji is 20 and
            // titleScale = (129 - 20) / 129 ≈ 0.845.
            float titleScale = (scaleSize(129) - jianji) * 1f / scaleSize(129);
            // The title frame is reset to its full 48 by 129 size so the scale always acts on a
            // known base size.
            LayoutParamsUtil.setFrameLayoutParams(flTitle, scaleSize(48), scaleSize(129), null);
            LayoutParamsUtil.setFrameLayoutParams(viewTitleBg, scaleSize(48), scaleSize(48), null);
            // The pivot sits on the horizontal middle of the 48-wide frame, 20 units from its top.
            // The title shrinks toward that point, keeping its top area in place.
            flTitle.setPivotX(scaleSize(24));
            flTitle.setPivotY(scaleSize(20));
            flTitle.setScaleY(titleScale);
            flTitle.setScaleX(titleScale);

            // At 656, for example, the top block is 320 - 20 = 300 units. At 637 it reaches 281,
            // the value the next band starts from.
            LayoutParamsUtil.setLinearLayoutParams(flTopQuestionContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(320) - jianji, new int[]{0, scaleSize(20), 0, 0});
            LayoutParamsUtil.setLinearLayoutParams(tvQuestion, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(185), null);
            LayoutParamsUtil.setLinearLayoutParams(flQuestionBottomBg, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(185), null);
            LayoutParamsUtil.setLinearLayoutParams(viewJianjuQuestionAnswer, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(25), null);
            LayoutParamsUtil.setLinearLayoutParams(llAnswerContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(160), null);
            LayoutParamsUtil.setLinearLayoutParams(viewJianjuAnswerBtn, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(30), null);
        } else if (scaleSize(612) <= mIntRecyclerHeight) {

            // From here on the title stays at its smallest scale, 90/129, about 0.70. This matches
            // stage 1's value at its lower edge, 637.
            float titleScale = scaleSize(90) * 1f / scaleSize(129);
            LayoutParamsUtil.setFrameLayoutParams(flTitle, scaleSize(48), scaleSize(129), null);
            LayoutParamsUtil.setFrameLayoutParams(viewTitleBg, scaleSize(48), scaleSize(48), null);
            flTitle.setPivotX(scaleSize(24));
            flTitle.setPivotY(scaleSize(20));
            flTitle.setScaleY(titleScale);
            flTitle.setScaleX(titleScale);

            // The 39 units taken in stage 1 are subtracted in full, and jianji becomes the new
            // shortfall below 637. For example, at 620 jianji is 17.
            int jianjuTopContent = scaleSize(39);
            int jianji = scaleSize(676) - jianjuTopContent - mIntRecyclerHeight;
            // At 620 the top block is 320 - 39 - 17 = 264 units. The question text and its
            // background each drop to 185 - 17 = 168.
            LayoutParamsUtil.setLinearLayoutParams(flTopQuestionContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(320) - jianjuTopContent - jianji, new int[]{0, scaleSize(20), 0, 0});
            LayoutParamsUtil.setLinearLayoutParams(tvQuestion, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(185) - jianji, null);
            LayoutParamsUtil.setLinearLayoutParams(flQuestionBottomBg, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(185) - jianji, null);
            LayoutParamsUtil.setLinearLayoutParams(viewJianjuQuestionAnswer, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(25), null);
            LayoutParamsUtil.setLinearLayoutParams(llAnswerContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(160), null);
            LayoutParamsUtil.setLinearLayoutParams(viewJianjuAnswerBtn, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(30), null);

        } else if (scaleSize(587) <= mIntRecyclerHeight) {

            float titleScale = scaleSize(90) * 1f / scaleSize(129);
            LayoutParamsUtil.setFrameLayoutParams(flTitle, scaleSize(48), scaleSize(129), null);
            LayoutParamsUtil.setFrameLayoutParams(viewTitleBg, scaleSize(48), scaleSize(48), null);
            flTitle.setPivotX(scaleSize(24));
            flTitle.setPivotY(scaleSize(20));
            flTitle.setScaleY(titleScale);
            flTitle.setScaleX(titleScale);

            int jianjuTopContent = scaleSize(39);
            int jianjuBottomBg = scaleSize(25);
            LayoutParamsUtil.setLinearLayoutParams(flTopQuestionContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(320) - jianjuTopContent - jianjuBottomBg, new int[]{0, scaleSize(20), 0, 0});
            LayoutParamsUtil.setLinearLayoutParams(tvQuestion, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(185) - jianjuBottomBg, null);
            LayoutParamsUtil.setLinearLayoutParams(flQuestionBottomBg, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(185) - jianjuBottomBg, null);
            // Shortfall below 612. At 600 it is 12, so the answer area becomes 160 - 12 = 148. At
            // 587 it reaches 135.
            int jianji = scaleSize(676) - jianjuTopContent - jianjuBottomBg - mIntRecyclerHeight;
            LayoutParamsUtil.setLinearLayoutParams(llAnswerContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(160) - jianji, null);
            LayoutParamsUtil.setLinearLayoutParams(viewJianjuQuestionAnswer, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(25), null);
            LayoutParamsUtil.setLinearLayoutParams(viewJianjuAnswerBtn, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(30), null);

        } else if (scaleSize(577) <= mIntRecyclerHeight) {

            float titleScale = scaleSize(90) * 1f / scaleSize(129);
            LayoutParamsUtil.setFrameLayoutParams(flTitle, scaleSize(48), scaleSize(129), null);
            LayoutParamsUtil.setFrameLayoutParams(viewTitleBg, scaleSize(48), scaleSize(48), null);
            flTitle.setPivotX(scaleSize(24));
            flTitle.setPivotY(scaleSize(20));
            flTitle.setScaleY(titleScale);
            flTitle.setScaleX(titleScale);

            int jianjuTopContent = scaleSize(39);
            int jianjuBottomBg = scaleSize(25);
            LayoutParamsUtil.setLinearLayoutParams(flTopQuestionContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(320) - jianjuTopContent - jianjuBottomBg, new int[]{0, scaleSize(20), 0, 0});
            LayoutParamsUtil.setLinearLayoutParams(tvQuestion, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(185) - jianjuBottomBg, null);
            LayoutParamsUtil.setLinearLayoutParams(flQuestionBottomBg, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(185) - jianjuBottomBg, null);
            // The answer area is now fixed at 135, after its full 25-unit cut.
            int jianjuAnswerContent = scaleSize(25);
            LayoutParamsUtil.setLinearLayoutParams(llAnswerContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(160) - jianjuAnswerContent, null);
            // Shortfall below 587. At 580 it is 7, so the gap between question and answer drops
            // from 25 to 18. It reaches 15 at 577.
            int jianji = scaleSize(676) - jianjuTopContent - jianjuBottomBg - jianjuAnswerContent - mIntRecyclerHeight;
            LayoutParamsUtil.setLinearLayoutParams(viewJianjuQuestionAnswer, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(25) - jianji, null);
            LayoutParamsUtil.setLinearLayoutParams(viewJianjuAnswerBtn, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(30), null);

        } else if (scaleSize(562) <= mIntRecyclerHeight) {

            float titleScale = scaleSize(90) * 1f / scaleSize(129);
            LayoutParamsUtil.setFrameLayoutParams(flTitle, scaleSize(48), scaleSize(129), null);
            LayoutParamsUtil.setFrameLayoutParams(viewTitleBg, scaleSize(48), scaleSize(48), null);
            flTitle.setPivotX(scaleSize(24));
            flTitle.setPivotY(scaleSize(20));
            flTitle.setScaleY(titleScale);
            flTitle.setScaleX(titleScale);

            int jianjuTopContent = scaleSize(39);
            int jianjuBottomBg = scaleSize(25);
            LayoutParamsUtil.setLinearLayoutParams(flTopQuestionContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(320) - jianjuTopContent - jianjuBottomBg, new int[]{0, scaleSize(20), 0, 0});
            LayoutParamsUtil.setLinearLayoutParams(tvQuestion, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(185) - jianjuBottomBg, null);
            LayoutParamsUtil.setLinearLayoutParams(flQuestionBottomBg, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(185) - jianjuBottomBg, null);
            int jianjuAnswerContent = scaleSize(25);
            LayoutParamsUtil.setLinearLayoutParams(llAnswerContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(160) - jianjuAnswerContent, null);

            // The question-answer gap is fixed at 15 after its full 10-unit cut.
            int jianjuQuestionAnswer = scaleSize(10);
            LayoutParamsUtil.setLinearLayoutParams(viewJianjuQuestionAnswer, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(25) - jianjuQuestionAnswer, null);
            // Shortfall below 577. At 570 it is 7, so the gap above the button goes from 30 to 23.
            // It reaches 15 at 562.
            int jianji = scaleSize(676) - jianjuTopContent - jianjuBottomBg - jianjuAnswerContent - jianjuQuestionAnswer - mIntRecyclerHeight;
            LayoutParamsUtil.setLinearLayoutParams(viewJianjuAnswerBtn, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(30) - jianji, null);

        } else {
            // Below 562 every block is at its floor. The cuts are 39, 25, 25, 10 and 15, 114 in
            // all, so the card needs 562 units. Shorter heights get no further shrinking.
            float titleScale = scaleSize(90) * 1f / scaleSize(129);
            LayoutParamsUtil.setFrameLayoutParams(flTitle, scaleSize(48), scaleSize(129), null);
            LayoutParamsUtil.setFrameLayoutParams(viewTitleBg, scaleSize(48), scaleSize(48), null);
            flTitle.setPivotX(scaleSize(24));
            flTitle.setPivotY(scaleSize(20));
            flTitle.setScaleY(titleScale);
            flTitle.setScaleX(titleScale);

            int jianjuTopContent = scaleSize(39);
            int jianjuBottomBg = scaleSize(25);
            LayoutParamsUtil.setLinearLayoutParams(flTopQuestionContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(320) - jianjuTopContent - jianjuBottomBg, new int[]{0, scaleSize(20), 0, 0});
            LayoutParamsUtil.setLinearLayoutParams(tvQuestion, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(185) - jianjuBottomBg, null);
            LayoutParamsUtil.setLinearLayoutParams(flQuestionBottomBg, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(185) - jianjuBottomBg, null);
            int jianjuAnswerContent = scaleSize(25);
            LayoutParamsUtil.setLinearLayoutParams(llAnswerContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(160) - jianjuAnswerContent, null);
            int jianjuQuestionAnswer = scaleSize(10);
            LayoutParamsUtil.setLinearLayoutParams(viewJianjuQuestionAnswer, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(25) - jianjuQuestionAnswer, null);
            int jianjuAnswerBtn = scaleSize(15);
            LayoutParamsUtil.setLinearLayoutParams(viewJianjuAnswerBtn, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(30) - jianjuAnswerBtn, null);
        }
    }

    /**
     * Every design size in this adapter goes through here. The float is converted to an int pixel
     * value by ScreenUtils using mContext. Results are rounded per call, so sums of separately
     * scaled values can differ by a pixel from one scaled total.
     */
    private int scaleSize(float size) {
        return ScreenUtils.getFitScreenSizeDp2Px(mContext, size);
    }
}
