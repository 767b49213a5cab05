/*
 * Binds each CtbBean to a row with margins and sizes scaled to the screen. It colours a side strip
 * by position and shows the bean's class name and the number of items it holds. Tapping a row
 * whose item list is not empty opens ExciseActivity with that list passed as a Serializable extra.
 */
package com.lz.localgamewxcs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.activity.ExciseActivity;
import com.lz.localgamewxcs.bean.CtbBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class CtbAdapter extends CommonAdapter<CtbBean> {

    public CtbAdapter(Context context, int layoutId, List<CtbBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CtbBean ctbBean, int position) {
        LinearLayout llItem = holder.getView(R.id.ll_item);
        // Height 90, left and right margins 14 and bottom margin 10, all converted through
        // getSize.
        LayoutParamsUtil.setFrameLayoutParams(llItem, LayoutParamsUtil.ORIGINNAL_SIZE, getSize(90),
                new int[]{getSize(14), 0, getSize(14), getSize(10)});


        View viewColor = holder.getView(R.id.view_color);
        LayoutParamsUtil.setLinearLayoutParams(viewColor, getSize(6), getSize(15),
                new int[]{-getSize(1), 0, 0, 0});
        // The first three rows get their own colours, and every later row shares the fourth.
        if (position == 0) {
            viewColor.setBackgroundColor(Color.parseColor("#e6d9be"));
        } else if (position == 1) {
            viewColor.setBackgroundColor(Color.parseColor("#dfc9a0"));
        } else if (position == 2) {
            viewColor.setBackgroundColor(Color.parseColor("#c3ae80"));
        } else {
            viewColor.setBackgroundColor(Color.parseColor("#b1c19f"));
        }
        TextView tv_mtype = holder.getView(R.id.tv_mtype);
        String label = ctbBean.getClassName();
        // An empty name is set explicitly to "" so that a recycled holder does not keep the
        // previous row's text.
        if (!TextUtils.isEmpty(label)) {
            tv_mtype.setText(label);
        } else {
            tv_mtype.setText("");
        }

        TextView tv_cnt = holder.getView(R.id.tv_cnt);
        List items = ctbBean.getItems();

        if (items != null) {
            tv_cnt.setText("" + items.size());
        } else {
            tv_cnt.setText("0");
        }

        llItem.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // A null or empty list makes the tap do nothing.
                if (items != null && items.size() > 0) {
                    Intent intent = new Intent(mContext, ExciseActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast throws ClassCastException if the list implementation is not
                    // Serializable.
                    bundle.putSerializable("items", (Serializable) items);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Converts a design size through ScreenUtils using the adapter's context; every dimension in
     * convert goes through here.
     */
    public int getSize(float size) {
        return ScreenUtils.getFitScreenSizeDp2Px(mContext, size);
    }

}
