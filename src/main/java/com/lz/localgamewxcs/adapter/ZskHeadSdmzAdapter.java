/*
 * Binds ZskClassBean items for a header list: each row loads an optional icon, shows the decoded
 * class name and question count, checks the lock state through LockUtil, and wires the study,
 * practice, test and print buttons. Classids 11 to 14 get fixed "sdmz_" lock scenes and their own
 * card activities. Other ids fall back to the "zsk_class_" scene and to the green or yellow card
 * screens. The comprehensive test checks stamina first, and its ad path and VIP path both end in
 * one shared runnable that starts ZwjcActivity. Popups are placed in the host IndexActivity's
 * float frame.
 */
package com.lz.localgamewxcs.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.activity.CommonGreenCardActivity;
import com.lz.localgamewxcs.activity.CommonYellowCardActivity;
import com.lz.localgamewxcs.activity.HlmCardActivity;
import com.lz.localgamewxcs.activity.IndexActivity;
import com.lz.localgamewxcs.activity.PassLevelActivity;
import com.lz.localgamewxcs.activity.PrintActivity;
import com.lz.localgamewxcs.activity.SgyyCardActivity;
import com.lz.localgamewxcs.activity.ShzCardActivity;
import com.lz.localgamewxcs.activity.XyjCardActivity;
import com.lz.localgamewxcs.activity.ZwjcActivity;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.bean.LockPointBean;
import com.lz.localgamewxcs.bean.ZskClassBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.interfac.IUnlockSuccess;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.ClickUtil;
import com.lz.localgamewxcs.utils.FloatShowUtil;
import com.lz.localgamewxcs.utils.GlideUtils.GlideUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamewxcs.utils.LockUtil;
import com.lz.localgamewxcs.utils.TiLiUtil;
import com.lz.localgamewxcs.utils.ToastUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

/**
 * 类别 适配器
 */
public class ZskHeadSdmzAdapter extends CommonAdapter<ZskClassBean> {
    /**
     * Kept with its IndexActivity type because the float frame getter and the after-purchase
     * runnable setter are called on that class.
     */
    private IndexActivity mIndexActivity;
    public ZskHeadSdmzAdapter(IndexActivity context, int layoutId, List<ZskClassBean> datas) {
        super(context, layoutId, datas);
        mIndexActivity=context;
    }

    /**
     * The icon and the lock overlay are reset in their else branches, because RecyclerView rebinds
     * recycled holders that still carry the previous row's image, visibility and listener.
     */
    @Override
    protected void convert(ViewHolder holder,final ZskClassBean zskClassBean, int position) {

        //是否有图标
        String icon = zskClassBean.getIcon();
        ImageView ivSdmzIcon = holder.getView(R.id.iv_sdmz_icon);
        // A present icon is URL-decoded into the path handed to GlideUtil. An empty one clears the
        // drawable so a recycled view does not keep another row's icon.
        if(!TextUtils.isEmpty(icon)){
            GlideUtil.loadBitmap(mContext,ivSdmzIcon,URLDecoder.decode(icon));
        }else{
            ivSdmzIcon.setImageDrawable(null);
        }
        String className = zskClassBean.getClassname();
        // Empty names show blank text. Non-empty ones go through URLDecoder, which turns '+' into
        // a space and throws IllegalArgumentException on a broken % escape.
        if(TextUtils.isEmpty(className)){
            className ="";
        }else{
            className = URLDecoder.decode(className);
        }
        TextView tvClassTitle = holder.getView(R.id.tv_class_name);
        tvClassTitle.setText(className);
        String tmcnt = zskClassBean.getTmcnt();
        // An empty count becomes "0", so the label reads 共0题.
        if(TextUtils.isEmpty(tmcnt)){
            tmcnt ="0";
        }else{
            tmcnt = URLDecoder.decode(tmcnt);
        }
        TextView tvTmCnt = holder.getView(R.id.tv_tm_cnt);
        tvTmCnt.setText("共"+tmcnt+"题");
        final String classid = zskClassBean.getClassid();
        //是否有锁
        final String locktype = zskClassBean.getLocktype();
        LockPointBean lockBean;
        // For example, classid "12" checks "sdmz_12" without the locktype, while classid "20"
        // falls through to "zsk_class_20" and passes the locktype.
        if ("11".equals(classid)){
            lockBean = LockUtil.checkUnLockStatus("sdmz_11");
        }else if("12".equals(classid)){
            lockBean = LockUtil.checkUnLockStatus("sdmz_12");
        }else if("13".equals(classid)){
            lockBean = LockUtil.checkUnLockStatus("sdmz_13");
        }else if("14".equals(classid)){
            lockBean = LockUtil.checkUnLockStatus("sdmz_14");
        }else {
            String sceneName = "zsk_class_"+classid;
            lockBean = LockUtil.checkUnLockStatus(mContext,sceneName,locktype);
        }
        final FrameLayout flLockFuCeng = holder.getView(R.id.fl_lock_fuceng);
        ImageView ivLockIcon = holder.getView(R.id.iv_lock_icon);
        // Locktype "2" gives js_vip; anything else, null included, gives js_ad.
        if(!lockBean.isUnlock()){
            flLockFuCeng.setVisibility(View.VISIBLE);
            if("2".equals(locktype)){
                ivLockIcon.setImageResource(R.mipmap.js_vip);
            }else{
                ivLockIcon.setImageResource(R.mipmap.js_ad);
            }
            // Final copy so the anonymous click listener can capture it.
            final LockPointBean lockPointBean = lockBean;
            flLockFuCeng.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View v) {
                    // LockUtil receives the float frame and the false flag. The from code it
                    // reports chooses between hiding the overlay now and deferring the unlock.
                    LockUtil.unLockScene(mIndexActivity, mIndexActivity.getmFrameFloat(), lockPointBean, false, new IUnlockSuccess() {
                        @Override
                        public void onSuccess(int from) {
                            // For 0, 1 or 4, only the overlay view is hidden and the adapter data
                            // is left unchanged. What a later rebind shows depends on what
                            // checkUnLockStatus returns then. Codes 1 and 4 also clear the test's
                            // stamina key, e.g. "tl_zwjc_12".
                            if(from==0 || from==1 || from==4){
                                flLockFuCeng.setVisibility(View.GONE);
                                //类型为广告点击后 清除该类别体力
                                if(from==1 || from ==4){
                                    String tlSceneId ="tl_zwjc_"+classid;
                                    TiLiUtil.clearTili(mContext,tlSceneId);
                                }
                            }else if(from==2 || from==3 || from==5){
                                // Codes 2, 3 and 5 keep the overlay up. They hand the activity a
                                // runnable that closes the float frame and records a lasting
                                // unlock for lockPointBean's scene.
                                mIndexActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        mIndexActivity.getmFrameFloat().setVisibility(View.GONE);
                                        mIndexActivity.getmFrameFloat().removeAllViews();
                                        //永久
                                        SharedPreferencesUtil.getInstance(mIndexActivity).setUnLock(lockPointBean.getScene(),true);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }else{
            // Drops a click listener left from an earlier locked binding of this recycled view.
            flLockFuCeng.setVisibility(View.GONE);
            flLockFuCeng.setOnClickListener(null);
        }
        FrameLayout flStudy = holder.getView(R.id.fl_study);
        final String skinmode = zskClassBean.getSkinmode();
        flStudy.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intent intent = new Intent();
                // Classids 11 to 14 each open a dedicated card screen and get no extras. Other ids
                // pick green for skinmode "0" and yellow otherwise, and only these receive the
                // classid extra.
                if("11".equals(classid)){
                    intent.setClass(mContext,SgyyCardActivity.class);
                }else if("12".equals(classid)){
                    intent.setClass(mContext,ShzCardActivity.class);
                }else if("13".equals(classid)){
                    intent.setClass(mContext,HlmCardActivity.class);
                }else if("14".equals(classid)){
                    intent.setClass(mContext,XyjCardActivity.class);
                }else{
                    if("0".equals(skinmode)){
                        intent.setClass(mContext,CommonGreenCardActivity.class);
                    }else{
                        intent.setClass(mContext,CommonYellowCardActivity.class);
                    }
                    intent.putExtra("classid",classid);
                }
                mContext.startActivity(intent);
            }
        });

        //专项练习
        FrameLayout flLx = holder.getView(R.id.fl_lx);
        flLx.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Per-class keys: classid "11" sends tl_scene "tl_fltz_11" and ts_scene
                // "ts_fltz_11".
                Intent intent = new Intent(mContext, PassLevelActivity.class);
                intent.putExtra("classid",classid);
                intent.putExtra("tl_scene","tl_fltz_"+classid);
                intent.putExtra("ts_scene","ts_fltz_"+classid);
                mContext.startActivity(intent);
            }
        });
        //综合测试
        FrameLayout flCeshi = holder.getView(R.id.fl_ceshi);
        flCeshi.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Stamina key for the test, e.g. "tl_zwjc_13"; an unlock with code 1 or 4 clears
                // this same key.
                final String tlScene = "tl_zwjc_"+classid;
                // A single launch step reused by the direct path, the ad path and the VIP path.
                final Runnable intoRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext,ZwjcActivity.class);
                        intent.putExtra("classid",classid);
                        intent.putExtra("skinmode",skinmode);
                        intent.putExtra("tl_scene",tlScene);
                        mContext.startActivity(intent);
                    }
                };
                // The popup appears only when hasTili is false, and its button choice arrives as
                // params[0].
                if(!TiLiUtil.hasTili(mContext,tlScene)){
                    //无体力
                    FloatShowUtil.showNoTiliZhlx(mContext,mIndexActivity.getmFrameFloat(),0,true,new IOnBtnClick() {
                        // Belongs to this popup's listener, so it starts false for each test
                        // click. It blocks a second ad request until a play callback resets it.
                        private boolean isShowAd;
                        @Override
                        public void onClick(Object... params) {
                            if(params!=null && params.length>0){
                                // Auto-unboxes: a non-Integer first argument throws
                                // ClassCastException, and null throws NullPointerException.
                                int popFrom = (int)params[0];
                                if(popFrom==0){
                                    //看广告恢复体力
                                    if(isShowAd){
                                        return;
                                    }
                                    isShowAd = true;
                                    AdPlayUtil.getInstance(mIndexActivity).playJlAd(mIndexActivity, new AdPlayUtil.AdPlayStatus() {
                                        @Override
                                        public void playShow(AdShowBean adShowBean) {

                                        }

                                        @Override
                                        public void playSuccess(AdSuccessBean adSuccessBean) {
                                            // Closes the popup, clears stamina, then launches the
                                            // test. The guard is reset after the launch, and the
                                            // reward is reported as "tl" only for a non-null bean.
                                            mIndexActivity.getmFrameFloat().setVisibility(View.GONE);
                                            mIndexActivity.getmFrameFloat().removeAllViews();
                                            //广告播放完毕
                                            TiLiUtil.clearTili(mContext,tlScene);
                                            intoRunnable.run();
                                            isShowAd = false;
                                            if(adSuccessBean!=null){
                                                String codeid = adSuccessBean.getCodeid();
                                                String type = adSuccessBean.getType();
                                                int clickCnt = adSuccessBean.getClickCnt();
                                                GameActionUpLoadUtil.submitAdAction(mContext,"tl",type,codeid,clickCnt);
                                            }
                                        }

                                        @Override
                                        public void playFailed(AdErrorBean adErrorBean) {
                                            // Failure also resets the guard so the ad button works
                                            // again. A toast appears only for a non-null bean
                                            // whose code is not -1.
                                            isShowAd = false;
                                            if(adErrorBean !=null){
                                                if(adErrorBean.getErrorCode()!=-1){
                                                    //显示广告加载失败
                                                    ToastUtils.showShortToast("广告加载失败");
                                                }
                                            }
                                        }
                                    });
                                }else if(popFrom==1){
                                    //开通会员 开通完成后 进入测试
                                    mIndexActivity.setmRunnableAfterBuyVip(new Runnable() {
                                        @Override
                                        public void run() {
                                            //开通会员完成后进入测试
                                            mIndexActivity.getmFrameFloat().setVisibility(View.GONE);
                                            mIndexActivity.getmFrameFloat().removeAllViews();
                                            intoRunnable.run();
                                        }
                                    });
                                    // The runnable is stored first, then the czVip click bean goes
                                    // to ClickUtil, so the stored step exists before that flow
                                    // begins. PopFrom values other than 0 and 1 are ignored.
                                    ClickBean clickBean = new ClickBean();
                                    clickBean.setMethod("czVip");
                                    ClickUtil.click(mIndexActivity,clickBean);
                                }
                            }
                        }
                    });
                }else{
                    // Stamina is available, so the test starts directly.
                    intoRunnable.run();
                }

            }
        });
        //整套试题打印
        ImageView ivPrint = holder.getView(R.id.iv_print);
        ivPrint.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The print screen receives the classid alone.
                Intent intent = new Intent(mContext,PrintActivity.class);
                intent.putExtra("classid",classid);
                mContext.startActivity(intent);
            }
        });
    }
}
