/*
 * Binds each ZskClassBean row: it loads the decoded icon URL, shows the question count and draws a
 * lock overlay based on LockUtil's status for the scene "fjtz_class_" + classid. Tapping the
 * overlay starts an unlock through the hosting FjtkActivity. Some unlock methods hide the overlay
 * at once, and others register a runnable on the activity to finish after a purchase. Two buttons
 * open PassLevelActivity and PrintActivity with the row's classid.
 */
package com.lz.localgamewxcs.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.activity.FjtkActivity;
import com.lz.localgamewxcs.activity.PassLevelActivity;
import com.lz.localgamewxcs.activity.PrintActivity;
import com.lz.localgamewxcs.bean.LockPointBean;
import com.lz.localgamewxcs.bean.ZskClassBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IUnlockSuccess;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.GlideUtils.GlideUtil;
import com.lz.localgamewxcs.utils.LockUtil;
import com.lz.localgamewxcs.utils.TiLiUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class FjtkAdapter extends CommonAdapter<ZskClassBean> {

    /**
     * The concrete activity is kept because unlocking needs its float frame and its post-purchase
     * runnable setter, which the generic mContext does not offer.
     */
    private FjtkActivity mFjtkActivity;

    public FjtkAdapter(FjtkActivity context, int layoutId, List<ZskClassBean> datas) {
        super(context, layoutId, datas);
        mFjtkActivity = context;
    }

    @Override
    protected void convert(ViewHolder holder, final ZskClassBean homeAdClassBean, int position) {

        ImageView iv_icon = holder.getView(R.id.iv_icon);
        final String icon = homeAdClassBean.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            // The one-argument URLDecoder.decode uses the platform default charset.
            GlideUtil.loadBitmap(mContext, iv_icon, URLDecoder.decode(icon));
        } else {
            // The image is cleared so that a recycled holder does not show the previous row's
            // icon.
            iv_icon.setImageDrawable(null);
        }

        TextView tv_tm_cnt = holder.getView(R.id.tv_tm_cnt);
        String total_cnt = homeAdClassBean.getTotal_cnt();
        tv_tm_cnt.setText(TextUtils.isEmpty(total_cnt) ? "0" : total_cnt);


        final String classid = homeAdClassBean.getClassid();
        // The lock scene depends only on classid, so rows with the same classid share one unlock
        // state.
        final String scene = "fjtz_class_" + classid;
        //锁定类型 locktype 2为会员解锁
        final String locktype = homeAdClassBean.getLocktype();
        final FrameLayout fl_lock_fuceng = holder.getView(R.id.fl_lock_fuceng);
        ImageView iv_lock_icon = holder.getView(R.id.iv_lock_icon);
        // Lock status is looked up on every bind, so the overlay reflects the current state
        // whenever a row is redrawn.
        final LockPointBean lockPointBean = LockUtil.checkUnLockStatus(mContext, scene, locktype);
        if (!lockPointBean.isUnlock()) {
            fl_lock_fuceng.setVisibility(View.VISIBLE);
            //设置锁定图标
            if ("2".equals(locktype)) {
                // Any other locktype, including null, gets the ad icon.
                iv_lock_icon.setImageResource(R.mipmap.js_vip);
            } else {
                iv_lock_icon.setImageResource(R.mipmap.js_ad);
            }

            fl_lock_fuceng.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {

                    LockUtil.unLockScene(mFjtkActivity, mFjtkActivity.getmFrameFloat(), lockPointBean, false, new IUnlockSuccess() {
                        @Override
                        public void onSuccess(int unlockMethod) {
                            //直接解锁的方式,隐藏锁定浮层
                            if (unlockMethod == 0 || unlockMethod == 1 || unlockMethod == 4) {
                                // Methods 1 and 4 also clear the tili entry "tl_fltz_" + classid,
                                // the same scene later passed to PassLevelActivity as tl_scene.
                                fl_lock_fuceng.setVisibility(View.GONE);
                                if (unlockMethod == 1 || unlockMethod == 4) {
                                    String tiLiScene = "tl_fltz_" + classid;
                                    TiLiUtil.clearTili(mContext, tiLiScene);
                                }
                            } else if (unlockMethod == 2 || unlockMethod == 3
                                    || unlockMethod == 5) {
                                //需要在开通vip或者购买成功后再进行下一步操作
                                mFjtkActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs later from the activity: it hides and empties
                                        // the float frame, then stores the bean's scene as
                                        // unlocked. This row's overlay is not touched here. Unlock
                                        // method values outside 0 to 5 do nothing.
                                        mFjtkActivity.getmFrameFloat().setVisibility(View.GONE);
                                        mFjtkActivity.getmFrameFloat().removeAllViews();
                                        SharedPreferencesUtil.getInstance(mFjtkActivity).setUnLock(lockPointBean.getScene(), true);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            fl_lock_fuceng.setVisibility(View.GONE);
            // The listener is removed so that a recycled holder does not keep a previous locked
            // row's unlock handler.
            fl_lock_fuceng.setOnClickListener(null);
        }

        FrameLayout fl_lx = holder.getView(R.id.fl_lx);
        fl_lx.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intent intent = new Intent(mContext, PassLevelActivity.class);
                // The practice screen gets the classid plus tili and ts scene keys built from it
                // with their own prefixes, which differ from the lock scene prefix.
                intent.putExtra("classid", classid);
                intent.putExtra("tl_scene", "tl_fltz_" + classid);
                intent.putExtra("ts_scene","ts_fltz_" + classid);
                mContext.startActivity(intent);
            }
        });


        FrameLayout fl_print = holder.getView(R.id.fl_print);
        fl_print.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The print screen receives only the classid.
                Intent intent = new Intent(mContext, PrintActivity.class);
                intent.putExtra("classid", classid);
                mContext.startActivity(intent);
            }
        });
    }
}
