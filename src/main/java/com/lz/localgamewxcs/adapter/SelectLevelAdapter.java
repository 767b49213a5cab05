/*
 * Binds level items into square cells sized so that five fit across the screen, or across 70% of
 * it on a pad. Locked items, marked by an islock of "1", hide the number, show the lock and have
 * no click handler. All other items show their level number and highlight the current one. When
 * tapped, they pass their bean to the IOnSelectLevelClick given to the constructor.
 */
package com.lz.localgamewxcs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.SelectLevelBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnSelectLevelClick;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SelectLevelAdapter extends CommonAdapter<SelectLevelBean.ItemsBean>{

    /**
     * Side length of each square cell, computed once in the constructor from the screen width.
     */
    private int itemSize;
    private int itemVerMargin;
    private int itemHorMargin;
    private IOnSelectLevelClick iOnSelectLevelClick;

    public SelectLevelAdapter(Context context, int layoutId, List<SelectLevelBean.ItemsBean> datas, IOnSelectLevelClick iOnSelectLevelClick) {
        super(context, layoutId, datas);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        if(ScreenUtils.isPad(context)){
            // Width minus 76 fitted dp, divided by five; if 76 dp comes to 228 px, a 1080 px
            // screen gives (1080 - 228) / 5 = 170 px per cell, and a pad uses only 70% of the
            // width before subtracting.
            itemSize = (int) ((screenWidth*0.7f-ScreenUtils.getFitScreenSizeDp2Px(context,76))/5);
        }else{
            itemSize = (screenWidth-ScreenUtils.getFitScreenSizeDp2Px(context,76))/5;
        }
        itemVerMargin = ScreenUtils.getFitScreenSizeDp2Px(context,15);
        itemHorMargin = ScreenUtils.getFitScreenSizeDp2Px(context,5);
        this.iOnSelectLevelClick = iOnSelectLevelClick;
    }

    @Override
    protected void convert(ViewHolder holder, final SelectLevelBean.ItemsBean itemsBean, int position) {

        FrameLayout flContainer = holder.getView(R.id.fl_container);
        // Each cell is itemSize square, with 5 dp fitted margins at the sides and 15 dp below.
        LayoutParamsUtil.setLinearLayoutParams(flContainer,itemSize,itemSize,new int[]{itemHorMargin,0,itemHorMargin,itemVerMargin});


        String level = itemsBean.getLv();
        String islock = itemsBean.getIslock();
        TextView tvLevel = holder.getView(R.id.tv_level);
        ImageView ivLock = holder.getView(R.id.iv_lock);
        LayoutParamsUtil.setFrameLayoutParams(ivLock,ScreenUtils.getFitScreenSizeDp2Px(mContext,15.5f),ScreenUtils.getFitScreenSizeDp2Px(mContext,20.5f),null);

        //1未解锁
        if("1".equals(islock)){
            tvLevel.setText("");
            tvLevel.setVisibility(View.INVISIBLE);
            ivLock.setVisibility(View.VISIBLE);
            flContainer.setBackgroundResource(R.mipmap.gk_js);
            // 复用的item去掉之前已解锁关卡的点击
            flContainer.setOnClickListener(null);
        }else{
            tvLevel.setVisibility(View.VISIBLE);
            ivLock.setVisibility(View.INVISIBLE);
            // With an empty or null level, the number text is left as it was.
            if (!TextUtils.isEmpty(level))
                tvLevel.setText(level);
            if(itemsBean.isCurrent()){
                flContainer.setBackgroundResource(R.mipmap.gk_pre);
                tvLevel.setTextColor(Color.parseColor("#d98c41"));
                tvLevel.getPaint().setFakeBoldText(true);
            }else{
                flContainer.setBackgroundResource(R.mipmap.gk_yz);
                tvLevel.setTextColor(Color.parseColor("#687e67"));
                tvLevel.getPaint().setFakeBoldText(false);
            }

            // A new listener captures this row's bean on every bind; with no IOnSelectLevelClick,
            // a tap does nothing.
            flContainer.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    if(iOnSelectLevelClick!=null){
                        iOnSelectLevelClick.onItemClick(itemsBean);
                    }
                }
            });
        }

    }

}
