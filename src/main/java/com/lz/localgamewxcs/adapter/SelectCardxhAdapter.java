/*
 * Binds card numbers into grid cells, one cell per Integer in the list, using the unlocked count
 * and the current number. Numbers up to mIntUnLockCnt show their digit on one of two backgrounds,
 * depending on whether they equal mIntCurrentxh. Higher numbers hide the digit and show the lock.
 */
package com.lz.localgamewxcs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SelectCardxhAdapter extends CommonAdapter<Integer>{

    private int mIntUnLockCnt;

    /**
     * Number drawn as current; the setter does not redraw, so the list must be refreshed after a
     * change.
     */
    private int mIntCurrentxh;

    public void setmIntCurrentxh(int mIntCurrentxh) {
        this.mIntCurrentxh = mIntCurrentxh;
    }

    public SelectCardxhAdapter(Context context, int layoutId, List<Integer> datas, int mIntUnLockCnt, int mIntCurrentxh) {
        super(context, layoutId, datas);
        this.mIntUnLockCnt = mIntUnLockCnt;
        this.mIntCurrentxh = mIntCurrentxh;
    }

    @Override
    protected void convert(ViewHolder holder, Integer item, int position) {
        FrameLayout flContainer = holder.getView(R.id.fl_container);
        TextView tvLevel = holder.getView(R.id.tv_level);
        ImageView ivLock = holder.getView(R.id.iv_lock);

        // The list must hold no null entries, because item is unboxed in these comparisons.
        if (item <= mIntUnLockCnt) {
            tvLevel.setVisibility(View.VISIBLE);
            ivLock.setVisibility(View.INVISIBLE);
            // Text, visibility, background, color and boldness are all set here, so a recycled
            // cell keeps nothing from its previous item.
            tvLevel.setText(""+item);
            if(item==mIntCurrentxh){
                flContainer.setBackgroundResource(R.mipmap.gk_pre);
                tvLevel.setTextColor(Color.parseColor("#d98c41"));
                tvLevel.getPaint().setFakeBoldText(true);
            }else{
                flContainer.setBackgroundResource(R.mipmap.gk_yz);
                tvLevel.setTextColor(Color.parseColor("#687e67"));
                tvLevel.getPaint().setFakeBoldText(false);
            }

        } else {
            // The text is cleared and hidden so a recycled cell never shows an old number behind
            // the lock.
            tvLevel.setText("");
            tvLevel.setVisibility(View.INVISIBLE);
            ivLock.setVisibility(View.VISIBLE);
            flContainer.setBackgroundResource(R.mipmap.gk_js);
        }

    }
}
