/*
 * Renders each detail item as one padded text block built from its URL-decoded wcinfo string.
 * Within that block, the first occurrence of the decoded bigtext is shown bold, 21dp and in a
 * fixed color. The whole text also gets a 28dp first-line indent. Margins and padding are
 * re-applied, scaled to the screen, on every bind.
 */
package com.lz.localgamewxcs.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.WckDetailBean;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class WckDetailAdapter extends CommonAdapter<WckDetailBean.ItemsBean> {
    public WckDetailAdapter(Context context, int layoutId, List<WckDetailBean.ItemsBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, WckDetailBean.ItemsBean itemsBean, int position) {
        TextView tv_content = holder.getView(R.id.tv_content);
        // Margins and padding are set on every bind, so a recycled view always gets the same
        // screen-scaled spacing.
        LayoutParamsUtil.setFrameLayoutParams(tv_content, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE,new int[]{scaleSize(17),0,scaleSize(17),scaleSize(8)});
        tv_content.setPadding(scaleSize(20), scaleSize(20), scaleSize(20), scaleSize(20));
        String text;
        String wcinfo = itemsBean.getWcinfo();
        // An empty or null wcinfo becomes "", so the span ranges below stay valid; the indent span
        // then covers 0 to 0.
        if (TextUtils.isEmpty(wcinfo)){
            text = "";
        }else {
            text = URLDecoder.decode(wcinfo);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        String bigtext = itemsBean.getBigtext();
        if (!TextUtils.isEmpty(bigtext)) {
            bigtext = URLDecoder.decode(bigtext);
            // Only the first match is styled, and nothing happens when bigtext is absent. For
            // example, text "ab key cd" with bigtext "key" gives start 3 and a span from 3 to 6.
            int start = text.indexOf(bigtext);
            if (start >= 0) {
                ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#687e67"));
                // The span expects its text size in pixels, so 21dp is converted with dp2px.
                spannableStringBuilder.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, ScreenUtils.dp2px(mContext, 21), colorStateList,null), start, start + bigtext.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        // Standard(first, rest) indents only each paragraph's first line by 28dp; the following
        // lines get a margin of 0.
        spannableStringBuilder.setSpan(new LeadingMarginSpan.Standard(ScreenUtils.dp2px(mContext,28),0),0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content.setText(spannableStringBuilder);
    }

    public int scaleSize(float size){
        return ScreenUtils.getFitScreenSizeDp2Px(mContext,size);
    }

    public void setDrawable(View v, String color, float cornerRadius) {
        if (v == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        // An unparseable color string makes parseColor throw, and a null view makes the method
        // return without doing anything.
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(cornerRadius);
        v.setBackground(drawable);
    }
}
