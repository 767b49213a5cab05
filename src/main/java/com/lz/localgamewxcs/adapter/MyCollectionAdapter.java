/*
 * Binds collected question items into list rows. Each row shows the URL-decoded question and
 * answer, plus a toggle icon that reflects the item's collected flag. Tapping the icon hands the
 * add or remove to ThreadPoolUtils.execute through CollectionUtils. The bean's flag changes only
 * when that call returns true, and the icon swap and listener call are then posted back with
 * runOnUiThread. The listener gets 0 for a removal and 1 for an addition. Sizes go through
 * getSize, so margins and paddings scale with the screen.
 */
package com.lz.localgamewxcs.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.activity.CollectionActivity;
import com.lz.localgamewxcs.bean.TiMuBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.utils.CollectionUtils;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.ThreadPoolUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class MyCollectionAdapter extends CommonAdapter<TiMuBean> {

    /**
     * Optional listener that is told 0 after a removal and 1 after an addition; when it is null,
     * nobody is notified.
     */
    private IOnBtnClick iOnBtnClick;

    public void setiOnBtnClick(IOnBtnClick iOnBtnClick) {
        this.iOnBtnClick = iOnBtnClick;
    }

    public MyCollectionAdapter(Context context, int layoutId, List<TiMuBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final TiMuBean tiMuBean, int position) {

        LinearLayout llItemContainer = holder.getView(R.id.ll_item);
        // Margins are 17 left and right, 0 top and 11 bottom, each scaled by getSize.
        LayoutParamsUtil.setFrameLayoutParams(llItemContainer, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE,
                new int[]{getSize(17), 0,getSize(17),getSize(11)});

        TextView tvTm = holder.getView(R.id.tv_tm);
        String stem = tiMuBean.getTimu();
        // The stored text is URL-encoded, so it is decoded before display; an empty or null
        // question shows an empty string and skips decoding.
        tvTm.setText(TextUtils.isEmpty(stem) ? "" : URLDecoder.decode(stem));

        FrameLayout flBottomContent = holder.getView(R.id.fl_bottom_content);
        LayoutParamsUtil.setLinearLayoutParams(flBottomContent, LayoutParamsUtil.ORIGINNAL_SIZE,getSize(50),null);

        TextView tvAnswer = holder.getView(R.id.tv_answer);
        String answer = tiMuBean.getAnswer();
        tvAnswer.setText(TextUtils.isEmpty(answer)?"":URLDecoder.decode(answer));

        // Declared final so the click handler and its UI-thread runnable can reach this row's
        // icon.
        final ImageView ivSc = holder.getView(R.id.iv_sc);
        LayoutParamsUtil.setFrameLayoutParams(ivSc,getSize(59),LayoutParamsUtil.ORIGINNAL_SIZE,null);
        ivSc.setPadding(getSize(19),getSize(11),getSize(19),getSize(18));
        // The icon is set from the bean's flag on every bind, so a recycled row never keeps the
        // icon of the item it showed before.
        if(tiMuBean.isHasCollection()){
            ivSc.setImageResource(R.mipmap.public_btn_sced);
        }else{
            ivSc.setImageResource(R.mipmap.public_btn_sc);
        }
        // A new listener is attached on each bind, so it always captures the bean for this row.
        ivSc.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(final View v) {
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (tiMuBean == null) return;
                        if (tiMuBean.isHasCollection()) {
                            // The flag and the icon change only when removeCollect returns true;
                            // on false nothing on screen changes.
                            boolean removeCollect = CollectionUtils.getInstance().removeCollect(mContext, tiMuBean.getTid());
                            if(removeCollect)
                                tiMuBean.setHasCollection(false);
                            // The UI change is posted with runOnUiThread because this code runs
                            // inside the ThreadPoolUtils task; without an Activity context, the
                            // bean is updated but the icon and listener are not.
                            if (removeCollect && ivSc != null && mContext instanceof Activity) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(iOnBtnClick!=null){
                                            iOnBtnClick.onClick(0);
                                        }
                                        ivSc.setImageResource(R.mipmap.public_btn_sc);
                                    }
                                });
                            }
                        } else {
                            // Same rule as removal: the bean's flag flips to collected only when
                            // addCollect returns true.
                            boolean addCollect = CollectionUtils.getInstance().addCollect(mContext, tiMuBean);
                            if(addCollect){
                                tiMuBean.setHasCollection(true);
                            }else{
                                // When adding fails and the context is a CollectionActivity, the
                                // runnable stored through setmRunnableAfterBuyVip is cleared with
                                // null.
                                if (mContext instanceof CollectionActivity) {
                                    ((CollectionActivity) mContext).setmRunnableAfterBuyVip(null);
                                }
                            }
                            if(addCollect && ivSc != null && mContext instanceof Activity) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(iOnBtnClick!=null){
                                            // 1 tells the listener that an item was just added.
                                            iOnBtnClick.onClick(1);
                                        }
                                        ivSc.setImageResource(R.mipmap.public_btn_sced);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });


    }

    /**
     * Converts a design size to pixels fitted to the current screen through ScreenUtils; every
     * margin, padding and width in convert passes through here.
     */
    public int getSize(float size){
        return ScreenUtils.getFitScreenSizeDp2Px(mContext,size);
    }
}
