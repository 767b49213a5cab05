/*
 * Drop-down popup offering three counts, 10, 20 and 30, reported through PopWindowOnClickListener.
 * Any dismissal reports 0 and resets the host window's alpha to 1, and each choice calls dismiss
 * before reporting its count. Tapping 20 therefore delivers onClick(0) and then onClick(20).
 */
package com.lz.localgamewxcs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;

public class SelectCntPop extends PopupWindow {

    /**
     * Must be an Activity, because changeWindowAlpha casts it to read the window.
     */
    private Context mContext;

    private View outerView;//显示窗口view

    private View anchor;//相对于anchor的位置显示

    private PopWindowOnClickListener mOnClickListener;//按钮回调


    public SelectCntPop(Context context, View anchor, PopWindowOnClickListener mOnClickListener) {
        this.mContext = context;
        this.anchor = anchor;
        this.mOnClickListener = mOnClickListener;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // With focus and outside touches enabled, a tap outside closes the popup and triggers the
        // dismiss listener below.
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // 0 means closed without a choice, but it also arrives just before every real
                // choice, since each choice dismisses first.
                if (mOnClickListener != null) mOnClickListener.onClick(0);
                changeWindowAlpha(1, mContext);
            }
        });
        // Inflated before initViews, which looks up its children.
        outerView = LayoutInflater.from(context).inflate(R.layout.pop_select_cnt, null);
        initViews();
        setContentView(outerView);

    }

    private void initViews() {
        // 2 dp converted to pixels for the two outer rows' corners.
        int radius = getSize(2f);
        TextView tv_10 = outerView.findViewById(R.id.tv_10);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(Color.parseColor("#efefef"));
        // GradientDrawable radii follow the same pair order as Path; only the top two corners are
        // rounded here, and the bottom two corners for tv_30 below.
        normal.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        tv_10.setBackground(normal);

        TextView tv_20 = outerView.findViewById(R.id.tv_20);
        TextView tv_30 = outerView.findViewById(R.id.tv_30);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(Color.parseColor("#c8d3bc"));
        pressed.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        tv_30.setBackground(pressed);

        LinearLayout ll_pop_content = outerView.findViewById(R.id.ll_pop_content);
        // Content is sized 74 by 105 dp, converted to pixels.
        LayoutParamsUtil.setLinearLayoutParams(ll_pop_content, getSize(74f), getSize(105f), null);

        // dismiss runs first, so the listener sees 0 from the dismiss callback and then 10.
        tv_10.setOnClickListener(v -> {
            dismiss();
            if (mOnClickListener != null)
                mOnClickListener.onClick(10);
        });
        tv_20.setOnClickListener(v -> {
            dismiss();
            if (mOnClickListener != null)
                mOnClickListener.onClick(20);
        });
        tv_30.setOnClickListener(v -> {
            dismiss();
            if (mOnClickListener != null)
                mOnClickListener.onClick(30);
        });
    }

    public void showPop() {
        // Shows just below the anchor, 4 dp down, with no horizontal offset.
        showAsDropDown(anchor, 0, getSize(4f));
    }

    private void changeWindowAlpha(float alpha, Context context) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = alpha;
        window.setAttributes(attributes);
    }

    public int getSize(float size) {
        return ScreenUtils.getFitScreenSizeDp2Px(mContext, size);
    }


    /**
     * cnt is 10, 20 or 30 for a choice, or 0 when the popup is dismissed.
     */
    public interface PopWindowOnClickListener {
        void onClick(int cnt);
    }

}
