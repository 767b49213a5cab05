/*
 * Fills each list row from a WckBean.ItemsBean. After the row's content frame is first laid out,
 * its height is set from its width. A click on the frame passes the bound item to the callback.
 * The background image and label come from URL-decoded icon and class-name values. Empty values
 * clear the views so a recycled row does not keep the previous item's data.
 */
package com.lz.localgamewxcs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.WckBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnSelectWckClick;
import com.lz.localgamewxcs.utils.GlideUtils.GlideUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class WckAdapter extends CommonAdapter<WckBean.ItemsBean> {
    /**
     * May be null, in which case clicks on a row do nothing.
     */
    private IOnSelectWckClick iOnSelectWckClick;

    public WckAdapter(Context context, int layoutId, List<WckBean.ItemsBean> datas,IOnSelectWckClick iOnSelectWckClick) {
        super(context, layoutId, datas);
        this.iOnSelectWckClick = iOnSelectWckClick;
    }

    @Override
    protected void convert(ViewHolder holder, final WckBean.ItemsBean itemsBean, int position) {
        final FrameLayout flContent = holder.getView(R.id.fl_content);
        // The frame's width is only known after layout, so the height is computed in a layout
        // listener rather than directly in convert.
        flContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it run once, so the resize below does not
                // trigger it again on the next layout pass.
                flContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Height is width divided by about 2.63, truncated to an int; for example, a width
                // of 1000 px gives a height of 380 px.
                int height = (int) (flContent.getWidth()/2.6307693f);
                LayoutParamsUtil.setFrameLayoutParams(flContent,LayoutParamsUtil.ORIGINNAL_SIZE, height, null);
            }
        });
        flContent.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                if (iOnSelectWckClick!=null){
                    // itemsBean is final, so each listener reports the item bound at the time this
                    // row was converted.
                    iOnSelectWckClick.onWckClick(itemsBean);
                }
            }
        });
        ImageView imageView = holder.getView(R.id.iv_bg);
        String icon = itemsBean.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            // Icon values arrive URL-encoded and are decoded before being passed to Glide as the
            // image source.
            GlideUtil.loadBitmap(mContext, imageView, URLDecoder.decode(icon));
        } else {
            // Clearing the drawable keeps a recycled holder from showing the previous row's image
            // when this item has no icon.
            imageView.setImageDrawable(null);
        }
        TextView tv_class_name = holder.getView(R.id.tv_class_name);
        String classname = itemsBean.getClassname();
        if (!TextUtils.isEmpty(classname)) {
            tv_class_name.setText(URLDecoder.decode(classname));
        } else {
            // Reset to empty for the same reason: holders are reused across positions.
            tv_class_name.setText("");
        }
    }

    public int scaleSize(float size){
        return ScreenUtils.getFitScreenSizeDp2Px(mContext,size);
    }
    public void setDrawable(View v, String color, float cornerRadius) {
        if (v == null) {
            return;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. A null
        // view returns earlier without any work.
        gradientDrawable.setColor(Color.parseColor(color));
        gradientDrawable.setCornerRadius(cornerRadius);
        v.setBackground(gradientDrawable);
    }
}
