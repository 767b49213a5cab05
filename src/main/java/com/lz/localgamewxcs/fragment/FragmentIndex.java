/*
 * Runs the home page: each time it becomes visible it refreshes the VIP badge, avatar,
 * per-category progress counters and a top banner from the server, and redraws the lock badges of
 * four card entries and five category entries from LockUtil's unlock state. initView binds every
 * view once into fields. The network callbacks, resumeLockStatus and the single click handler all
 * share those fields, so initView must run before onPageVisible or any click. onPageViewClick
 * dispatches by view id. For locked entries it asks LockUtil.unLockScene to resolve the lock, then
 * either records the unlock and opens the target at once, or hands that same work to the activity
 * to run after a VIP purchase. mWxxzsBean carries the last good banner reply from queryWxxzsData
 * to the banner click.
 */
package com.lz.localgamewxcs.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.activity.CommonGreenCardActivity;
import com.lz.localgamewxcs.activity.FjtkActivity;
import com.lz.localgamewxcs.activity.HlmCardActivity;
import com.lz.localgamewxcs.activity.IndexActivity;
import com.lz.localgamewxcs.activity.PassLevelActivity;
import com.lz.localgamewxcs.activity.SgyyCardActivity;
import com.lz.localgamewxcs.activity.ShzCardActivity;
import com.lz.localgamewxcs.activity.WckCardType1Activity;
import com.lz.localgamewxcs.activity.WckCardType2Activity;
import com.lz.localgamewxcs.activity.WckCardType3Activity;
import com.lz.localgamewxcs.activity.WckCardType4Activity;
import com.lz.localgamewxcs.activity.WckCardType5Activity;
import com.lz.localgamewxcs.activity.XyjCardActivity;
import com.lz.localgamewxcs.activity.ZwjcActivity;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.bean.FltzLevelBean;
import com.lz.localgamewxcs.bean.LockPointBean;
import com.lz.localgamewxcs.bean.UserInfoBean;
import com.lz.localgamewxcs.bean.VipInfoBean;
import com.lz.localgamewxcs.bean.WxxzsBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IUnlockSuccess;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.ClickUtil;
import com.lz.localgamewxcs.utils.GlideUtils.GlideUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.JsonUtil;
import com.lz.localgamewxcs.utils.LockUtil;
import com.lz.localgamewxcs.utils.PageUtils;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.TiLiUtil;
import com.lz.localgamewxcs.view.MyScrollViewWithListener;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

/***首页**/
public class FragmentIndex extends BaseLazyFragment {
    /**
     * Set true in initView and cleared the first time onPageVisible runs; no other shown code
     * reads it.
     */
    private boolean mBooleanIsFirstVisible;
    /**
     * Avatar, VIP badge, and the ad-style lock badge of each entry. resumeLockStatus shows an
     * entry's ad badge when it is locked with any lock type other than "2".
     */
    private ImageView mImageUserHead,mImageUserVipIcon,
            mImageXyjLockAd, mImageHlmLockAd, mImageSgyyLockAd,mImageShzLockAd,
            mImageSwwxAdLock,  mImageQhwxLockAd, mImageSgwxAdLock,  mImageXqwxLockAd, mImageWjnbcwxLockAd;
    /**
     * VIP-style lock badges, shown by resumeLockStatus only when an entry is still locked and its
     * lock type is exactly "2".
     */
    private ImageView mImageXyjLockVip, mImageHlmLockVip, mImageSgyyLockVip,mImageShzLockVip, mImageQhwxLockVip, mImageWjnbcwxLockVip, mImageXqwxLockVip;
    /**
     * The two category entries whose VIP lock badge is a TextView rather than an image. Like the
     * other category badges they switch between VISIBLE and INVISIBLE, never GONE, so the row
     * keeps its layout space.
     */
    private TextView mTextSgwxVipLock, mTextSwwxVipLock;
    /**顶部*****/
    private TextView tv_wxxzs_title,tv_wxxzs_des;
    /***当前题目和本阶段总的题目数****/
    private TextView tv_cur_level_sgwx, tv_total_level_sgwx,tv_cur_level_swwx, tv_total_level_swwx, tv_cur_level_qhwx, tv_total_level_qhwx, tv_cur_level_wjnbcwx, tv_total_level_wjnbcwx,tv_cur_level_xqwx, tv_total_level_xqwx;
    /**
     * Banner container, made visible only when the banner reply carries both a non-empty title and
     * a non-empty intro.
     */
    private FrameLayout fl_wxxzs;

    /**
     * Last banner reply with status 0. It stays null until the first such reply, so the banner
     * click does nothing before then. Each later successful reply replaces it, and failed replies
     * leave it as it was.
     */
    private WxxzsBean mWxxzsBean;

    /**
     * One listener instance is shared by every clickable view, so all taps pass through the
     * anti-shake check in onPageViewClick.
     */
    private CustClickListener mClickListener=new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };


    /**
     * Both login branches end by redrawing the lock badges. The logged-out branch calls
     * resumeLockStatus directly; the logged-in branch only does so inside the VIP reply, so its
     * badges change after that reply arrives and stay unchanged if the request fails.
     */
    @Override
    protected void onPageVisible() {
        // The version check runs only when the activity reports it may, so repeated visits do not
        // each trigger one.
        if(mActivity.isCanVercheck()){
            mActivity.versionCheck();
        }
        if(mBooleanIsFirstVisible){
            mBooleanIsFirstVisible=false;
        }
        // Reads the stored login flag; the server calls for VIP state and avatar are made only
        // when it is set.
        boolean wxLogin = SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin();
        if (wxLogin) {
            getUserVipData();
            getUserData();
        } else {
            // Logged out: the badge is reset to the non-VIP image and made INVISIBLE so it keeps
            // its space, and the avatar returns to the default picture.
            mImageUserVipIcon.setVisibility(View.INVISIBLE);
            mImageUserVipIcon.setImageResource(R.mipmap.novips);
            mImageUserHead.setImageResource(R.mipmap.tx);
            resumeLockStatus();
        }
        // Progress and banner requests run whether or not the user is logged in. All four requests
        // are independent, so their replies may arrive in any order.
        queryFltzLevelsData();
        queryWxxzsData();
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_index;
    }

    @Override
    protected void initView(View content) {
        // Arms the first-visible flag before any visibility callback can clear it.
        mBooleanIsFirstVisible=true;
        // Tapping the head area switches the host to its mine tab; see the fl_head branch in
        // onPageViewClick.
        FrameLayout flHead = content.findViewById(R.id.fl_head);
        flHead.setOnClickListener(mClickListener);
        mImageUserHead=content.findViewById(R.id.iv_user_head);
        mImageUserVipIcon=content.findViewById(R.id.iv_user_vip_icon);
        ImageView ivGoVip = content.findViewById(R.id.iv_go_vip);
        ivGoVip.setOnClickListener(mClickListener);

        // The three fixed entries have no lock badge on this page; only ll_zh_cs is lock-checked,
        // and only at click time under scene "zwjc".
        LinearLayout ll_zh_zsk = content.findViewById(R.id.ll_zh_zsk);
        ll_zh_zsk.setOnClickListener(mClickListener);
        LinearLayout ll_zh_lx = content.findViewById(R.id.ll_zh_lx);
        ll_zh_lx.setOnClickListener(mClickListener);
        LinearLayout ll_zh_cs = content.findViewById(R.id.ll_zh_cs);
        ll_zh_cs.setOnClickListener(mClickListener);
        // Banner views are kept in fields because queryWxxzsData fills them later from its
        // callback.
        fl_wxxzs = content.findViewById(R.id.fl_wxxzs);
        tv_wxxzs_title = content.findViewById(R.id.tv_wxxzs_title);
        tv_wxxzs_des = content.findViewById(R.id.tv_wxxzs_des);
        fl_wxxzs.setOnClickListener(mClickListener);


        // This entry opens its activity directly, with no lock check.
        View rlFjtk = content.findViewById(R.id.rl_fjtk_content);
        rlFjtk.setOnClickListener(mClickListener);

        // Each card entry binds its container plus an ad badge and a VIP badge. resumeLockStatus
        // later toggles the badges using the scene keys sdmz_11 to sdmz_14.
        LinearLayout ll_sggy_card = content.findViewById(R.id.ll_sggy_card);
        mImageSgyyLockAd = content.findViewById(R.id.iv_lock_icon_sgyy_ad);
        mImageSgyyLockVip = content.findViewById(R.id.iv_lock_icon_sgyy_vip);
        ll_sggy_card.setOnClickListener(mClickListener);

        LinearLayout ll_shz_card = content.findViewById(R.id.ll_shz_card);
        mImageShzLockAd = content.findViewById(R.id.iv_lock_icon_shz_ad);
        mImageShzLockVip = content.findViewById(R.id.iv_lock_icon_shz_vip);
        ll_shz_card.setOnClickListener(mClickListener);

        LinearLayout ll_hlm_card = content.findViewById(R.id.ll_hlm_card);
        mImageHlmLockAd = content.findViewById(R.id.iv_lock_icon_hlm_ad);
        mImageHlmLockVip = content.findViewById(R.id.iv_lock_icon_hlm_vip);
        ll_hlm_card.setOnClickListener(mClickListener);

        LinearLayout ll_xyj_card = content.findViewById(R.id.ll_xyj_card);
        mImageXyjLockAd = content.findViewById(R.id.iv_lock_icon_xyj_ad);
        mImageXyjLockVip = content.findViewById(R.id.iv_lock_icon_xyj_vip);
        ll_xyj_card.setOnClickListener(mClickListener);

        // Each category entry also binds a current-level and a total-level TextView, which
        // queryFltzLevelsData fills for the matching classid.
        View llSgwx = content.findViewById(R.id.ll_sgwx);
        llSgwx.setOnClickListener(mClickListener);
        mImageSgwxAdLock = content.findViewById(R.id.iv_sgwx_ad_lock);
        mTextSgwxVipLock = content.findViewById(R.id.tv_sgwx_vip_lock);
        tv_cur_level_sgwx=content.findViewById(R.id.tv_cur_level_sgwx);
        tv_total_level_sgwx=content.findViewById(R.id.tv_total_level_sgwx);

        View llSwwx = content.findViewById(R.id.ll_swwx);
        llSwwx.setOnClickListener(mClickListener);
        mImageSwwxAdLock = content.findViewById(R.id.iv_swwx_ad_lock);
        mTextSwwxVipLock = content.findViewById(R.id.tv_swwx_vip_lock);
        tv_cur_level_swwx=content.findViewById(R.id.tv_cur_level_swwx);
        tv_total_level_swwx=content.findViewById(R.id.tv_total_level_swwx);

        View llXqwx = content.findViewById(R.id.ll_xqwx);
        llXqwx.setOnClickListener(mClickListener);
        mImageXqwxLockAd = content.findViewById(R.id.iv_lock_icon_xqwx_ad);
        mImageXqwxLockVip = content.findViewById(R.id.iv_lock_icon_xqwx_vip);
        tv_cur_level_xqwx=content.findViewById(R.id.tv_cur_level_xqwx);
        tv_total_level_xqwx=content.findViewById(R.id.tv_total_level_xqwx);


        View llQhwx = content.findViewById(R.id.ll_qhwx);
        llQhwx.setOnClickListener(mClickListener);
        mImageQhwxLockAd = content.findViewById(R.id.iv_lock_icon_qhwx_ad);
        mImageQhwxLockVip = content.findViewById(R.id.iv_lock_icon_qhwx_vip);
        tv_cur_level_qhwx=content.findViewById(R.id.tv_cur_level_qhwx);
        tv_total_level_qhwx=content.findViewById(R.id.tv_total_level_qhwx);

        View llWjnbcwx = content.findViewById(R.id.ll_wjnbcwx);
        llWjnbcwx.setOnClickListener(mClickListener);
        mImageWjnbcwxLockAd = content.findViewById(R.id.iv_lock_icon_wjnbcwx_ad);
        mImageWjnbcwxLockVip = content.findViewById(R.id.iv_lock_icon_wjnbcwx_vip);
        tv_cur_level_wjnbcwx=content.findViewById(R.id.tv_cur_level_wjnbcwx);
        tv_total_level_wjnbcwx=content.findViewById(R.id.tv_total_level_wjnbcwx);

        // The title bar background fades in as the page scrolls, reaching full opacity after maxH
        // pixels.
        MyScrollViewWithListener scrollview = content.findViewById(R.id.scrollview);
        final LinearLayout ll_title_bg = content.findViewById(R.id.ll_title_bg);
        // maxH is computed once from scaleSize(61f) and captured by the listener, so the fade
        // distance does not change while the view lives.
        final int maxH = scaleSize(61f);
        scrollview.setOnScrollListener(new MyScrollViewWithListener.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Alpha maps scroll to opacity, clamped at both ends. If maxH were 122: scrollY 0
                // or less gives 0, scrollY 61 gives 0.5, and scrollY 122 or more gives 1.
                if(scrollY<=0){
                    ll_title_bg.setAlpha(0f);
                }else{
                    if(scrollY>=maxH){
                        ll_title_bg.setAlpha(1f);
                    }else{
                        // Multiplying by 1f makes the division float. Integer division would give
                        // 0 for every scrollY below maxH, and the bar would jump straight from
                        // hidden to opaque.
                        ll_title_bg.setAlpha(scrollY*1f/maxH);
                    }
                }
            }
        });
        // Adds elastic overscroll to the same scroll view that drives the fade.
        OverScrollDecoratorHelper.setUpOverScroll(scrollview);
    }

    /**
     * Redraws every lock badge from LockUtil.checkUnLockStatus, one scene key per entry. Unlocked
     * hides both badges. Locked with lock type "2" shows only the VIP badge. Locked with any other
     * type, including null, shows only the ad badge. Card badges are hidden with GONE and category
     * badges with INVISIBLE. It runs on logged-out visibility, after the VIP reply, and after each
     * unlock, so those callers rely on it touching every entry.
     */
    private void resumeLockStatus() {
        // Scene sdmz_11 drives the Sgyy card badges; the click handler for ll_sggy_card unlocks
        // the same key.
        LockPointBean shoppingCardBean1 = LockUtil.checkUnLockStatus("sdmz_11");
        if (shoppingCardBean1.isUnlock()) {
            mImageSgyyLockAd.setVisibility(View.GONE);
            mImageSgyyLockVip.setVisibility(View.GONE);
        } else {
            // Writing "2".equals(...) with the constant first means a null lock type falls to the
            // ad-badge branch instead of throwing.
            if ("2".equals(shoppingCardBean1.getLocktype())) {
                mImageSgyyLockAd.setVisibility(View.GONE);
                mImageSgyyLockVip.setVisibility(View.VISIBLE);
            } else {
                mImageSgyyLockAd.setVisibility(View.VISIBLE);
                mImageSgyyLockVip.setVisibility(View.GONE);
            }
        }

        // Scene sdmz_12 drives the Shz card badges.
        LockPointBean shoppingCardBean2 = LockUtil.checkUnLockStatus("sdmz_12");
        if (shoppingCardBean2.isUnlock()) {
            mImageShzLockAd.setVisibility(View.GONE);
            mImageShzLockVip.setVisibility(View.GONE);
        } else {
            if ("2".equals(shoppingCardBean2.getLocktype())) {
                mImageShzLockAd.setVisibility(View.GONE);
                mImageShzLockVip.setVisibility(View.VISIBLE);
            } else {
                mImageShzLockAd.setVisibility(View.VISIBLE);
                mImageShzLockVip.setVisibility(View.GONE);
            }
        }

        // Scene sdmz_13 drives the Hlm card badges.
        LockPointBean shoppingCardBean3 = LockUtil.checkUnLockStatus("sdmz_13");
        if (shoppingCardBean3.isUnlock()) {
            mImageHlmLockAd.setVisibility(View.GONE);
            mImageHlmLockVip.setVisibility(View.GONE);
        } else {
            if ("2".equals(shoppingCardBean3.getLocktype())) {
                mImageHlmLockAd.setVisibility(View.GONE);
                mImageHlmLockVip.setVisibility(View.VISIBLE);
            } else {
                mImageHlmLockAd.setVisibility(View.VISIBLE);
                mImageHlmLockVip.setVisibility(View.GONE);
            }
        }

        // Scene sdmz_14 drives the Xyj card badges.
        LockPointBean shoppingCardBean4 = LockUtil.checkUnLockStatus("sdmz_14");
        if (shoppingCardBean4.isUnlock()) {
            mImageXyjLockAd.setVisibility(View.GONE);
            mImageXyjLockVip.setVisibility(View.GONE);
        } else {
            if ("2".equals(shoppingCardBean4.getLocktype())) {
                mImageXyjLockAd.setVisibility(View.GONE);
                mImageXyjLockVip.setVisibility(View.VISIBLE);
            } else {
                mImageXyjLockAd.setVisibility(View.VISIBLE);
                mImageXyjLockVip.setVisibility(View.GONE);
            }
        }

        // Category scenes are named zsk_class_ plus the classid. Here classid 22 drives the Sgwx
        // badges, matching the key the ll_sgwx click builds.
        LockPointBean shoppingCardBean5 = LockUtil.checkUnLockStatus("zsk_class_22");
        if (shoppingCardBean5.isUnlock()) {
            mImageSgwxAdLock.setVisibility(View.INVISIBLE);
            mTextSgwxVipLock.setVisibility(View.INVISIBLE);
        } else {
            if ("2".equals(shoppingCardBean5.getLocktype())) {
                mImageSgwxAdLock.setVisibility(View.INVISIBLE);
                mTextSgwxVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageSgwxAdLock.setVisibility(View.VISIBLE);
                mTextSgwxVipLock.setVisibility(View.INVISIBLE);
            }
        }

        // Classid 23 drives the Swwx badges.
        LockPointBean shoppingCardBean6 = LockUtil.checkUnLockStatus("zsk_class_23");
        if (shoppingCardBean6.isUnlock()) {
            mImageSwwxAdLock.setVisibility(View.INVISIBLE);
            mTextSwwxVipLock.setVisibility(View.INVISIBLE);
        } else {
            if ("2".equals(shoppingCardBean6.getLocktype())) {
                mImageSwwxAdLock.setVisibility(View.INVISIBLE);
                mTextSwwxVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageSwwxAdLock.setVisibility(View.VISIBLE);
                mTextSwwxVipLock.setVisibility(View.INVISIBLE);
            }
        }

        // Classid 41 drives the Xqwx badges, matching classid 41 in the progress reply and in the
        // ll_xqwx click.
        LockPointBean shoppingCardBean7 = LockUtil.checkUnLockStatus("zsk_class_41");
        if (shoppingCardBean7.isUnlock()) {
            mImageXqwxLockAd.setVisibility(View.INVISIBLE);
            mImageXqwxLockVip.setVisibility(View.INVISIBLE);
        } else {
            if ("2".equals(shoppingCardBean7.getLocktype())) {
                mImageXqwxLockAd.setVisibility(View.INVISIBLE);
                mImageXqwxLockVip.setVisibility(View.VISIBLE);
            } else {
                mImageXqwxLockAd.setVisibility(View.VISIBLE);
                mImageXqwxLockVip.setVisibility(View.INVISIBLE);
            }
        }

        // Classid 42 drives the Qhwx badges.
        LockPointBean shoppingCardBean8= LockUtil.checkUnLockStatus("zsk_class_42");
        if (shoppingCardBean8.isUnlock()) {
            mImageQhwxLockAd.setVisibility(View.INVISIBLE);
            mImageQhwxLockVip.setVisibility(View.INVISIBLE);
        } else {
            if ("2".equals(shoppingCardBean8.getLocktype())) {
                mImageQhwxLockAd.setVisibility(View.INVISIBLE);
                mImageQhwxLockVip.setVisibility(View.VISIBLE);
            } else {
                mImageQhwxLockAd.setVisibility(View.VISIBLE);
                mImageQhwxLockVip.setVisibility(View.INVISIBLE);
            }
        }

        // Classid 43 drives the Wjnbcwx badges.
        LockPointBean shoppingCardBean10= LockUtil.checkUnLockStatus("zsk_class_43");
        if (shoppingCardBean10.isUnlock()) {
            mImageWjnbcwxLockAd.setVisibility(View.INVISIBLE);
            mImageWjnbcwxLockVip.setVisibility(View.INVISIBLE);
        } else {
            if ("2".equals(shoppingCardBean10.getLocktype())) {
                mImageWjnbcwxLockAd.setVisibility(View.INVISIBLE);
                mImageWjnbcwxLockVip.setVisibility(View.VISIBLE);
            } else {
                mImageWjnbcwxLockAd.setVisibility(View.VISIBLE);
                mImageWjnbcwxLockVip.setVisibility(View.INVISIBLE);
            }
        }

    }


    /**
     * Posts action getUserVipInfo. On status 0 it stores the VIP flag, sets the badge image and
     * redraws the lock badges. A non-zero status is passed to RequestFailStausUtil. An empty body
     * or a transport failure changes nothing on screen.
     */
    public void getUserVipData() {
        String action="action";
        String getUserVipInfo="getUserVipInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put(action, getUserVipInfo);
        HttpUtil.getInstance().postFormRequest(mActivity, "https://service.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body returns before parsing, leaving the badge and lock badges as they
                // were.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                int status = vipInfoBean.getStatus();
                if (status == 0) {
                    String isvip = vipInfoBean.getIsvip();
                    // Only the exact string "1" counts as VIP. Null, "0" or any other value stores
                    // false.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));
                    // Both branches make the badge VISIBLE and differ only in image, unlike the
                    // logged-out path, which hides it.
                    if ("1".equals(isvip)) {
                        mImageUserVipIcon.setVisibility(View.VISIBLE);
                        mImageUserVipIcon.setImageResource(R.mipmap.vips);
                    } else {
                        mImageUserVipIcon.setVisibility(View.VISIBLE);
                        mImageUserVipIcon.setImageResource(R.mipmap.novips);
                    }
                    // The redraw comes after setIsVip, so the stored VIP flag is already current
                    // when the badges are recomputed.
                    resumeLockStatus();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            // Transport failures are ignored; the page keeps whatever state it last showed.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Posts action getUserInfo and, on status 0, loads the returned head URL as a circular avatar.
     * An empty URL leaves the current image in place.
     */
    public void getUserData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://service.example//webservice/account/UserInfo.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                int status = userInfoBean.getStatus();
                if (status == 0) {
                    String headurl = userInfoBean.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        // The URL arrives percent-encoded. The one-argument URLDecoder.decode uses
                        // the platform default charset, turns "%2F" into "/" and "+" into a space,
                        // before the loader gets it.
                        GlideUtil.loadCircleBitmap(mActivity, mImageUserHead, URLDecoder.decode(headurl));
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**获取当前分类题组的答题进度****/
    public void queryFltzLevelsData() {
        // The reply is a JSON object whose "status" is read with org.json; its "items" is then
        // re-parsed by Gson into a list of per-category progress beans.
        HashMap<String, String> params = new HashMap<>();
        params.put("action",  "queryFltzLevelsIndex");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://service.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if(TextUtils.isEmpty(result)){
                    return;
                }
                JSONObject jsonObject=new JSONObject(result);
                // A missing or unreadable status falls back to -1 and is treated as an error.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if(status==0){
                    // Items are read as a string so Gson can parse them. An empty value returns
                    // silently, and the old progress text stays on screen.
                    String items = JsonUtil.getStringInJson(jsonObject, "items", "");
                    if(TextUtils.isEmpty(items)){
                        return;
                    }
                    // The anonymous TypeToken subclass keeps the List<FltzLevelBean> element type
                    // that Gson needs at runtime.
                    List<FltzLevelBean> fltzLevelBeans = mGson.fromJson(items, new TypeToken<List<FltzLevelBean>>() {
                    }.getType());
                    // Items whose classid is not 22, 23, 41, 42 or 43 are skipped. If a classid
                    // appears twice, the later item's text overwrites the earlier one's.
                    for (FltzLevelBean item : fltzLevelBeans) {
                        if(item.getClassid()==22){
                            // user_level is parsed as an int. Example: user_level "5" with tmcnt
                            // 120 shows "5" and "/120"; user_level "1" hides the current view and
                            // shows "共120题". A null or non-numeric user_level throws
                            // NumberFormatException out of requestSuccess, and later items go
                            // unprocessed.
                            if(Integer.parseInt(item.getUser_level())>1){
                                tv_cur_level_sgwx.setVisibility(View.VISIBLE);
                                tv_cur_level_sgwx.setText(item.getUser_level());
                                tv_total_level_sgwx.setText("/"+item.getTmcnt());
                            }else{
                                tv_cur_level_sgwx.setVisibility(View.GONE);
                                // Level 1 or below counts as not started, so only the total is
                                // shown, e.g. tmcnt 80 gives "共80题".
                                tv_total_level_sgwx.setText("共"+item.getTmcnt()+"题");
                            }

                        }else if(item.getClassid()==23){
                            // Classid 23 fills the Swwx counters using the same rule as classid
                            // 22.
                            if(Integer.parseInt(item.getUser_level())>1){
                                tv_cur_level_swwx.setVisibility(View.VISIBLE);
                                tv_cur_level_swwx.setText(item.getUser_level());
                                tv_total_level_swwx.setText("/"+item.getTmcnt());
                            }else{
                                tv_cur_level_swwx.setVisibility(View.GONE);
                                tv_total_level_swwx.setText("共"+item.getTmcnt()+"题");
                            }

                        }else if(item.getClassid()==41){
                            // Classid 41 fills the Xqwx counters.
                            if(Integer.parseInt(item.getUser_level())>1){
                                tv_cur_level_xqwx.setVisibility(View.VISIBLE);
                                tv_cur_level_xqwx.setText(item.getUser_level());
                                tv_total_level_xqwx.setText("/"+item.getTmcnt());
                            }else{
                                tv_cur_level_xqwx.setVisibility(View.GONE);
                                tv_total_level_xqwx.setText("共"+item.getTmcnt()+"题");
                            }

                        }else if(item.getClassid()==42){
                            // Classid 42 fills the Qhwx counters.
                            if(Integer.parseInt(item.getUser_level())>1){
                                tv_cur_level_qhwx.setVisibility(View.VISIBLE);
                                tv_cur_level_qhwx.setText(item.getUser_level());
                                tv_total_level_qhwx.setText("/"+item.getTmcnt());
                            }else{
                                tv_cur_level_qhwx.setVisibility(View.GONE);
                                tv_total_level_qhwx.setText("共"+item.getTmcnt()+"题");
                            }

                        }else if(item.getClassid()==43){
                            // Classid 43 fills the Wjnbcwx counters.
                            if(Integer.parseInt(item.getUser_level())>1){
                                tv_cur_level_wjnbcwx.setVisibility(View.VISIBLE);
                                tv_cur_level_wjnbcwx.setText(item.getUser_level());
                                tv_total_level_wjnbcwx.setText("/"+item.getTmcnt());
                            }else{
                                tv_cur_level_wjnbcwx.setVisibility(View.GONE);
                                tv_total_level_wjnbcwx.setText("共"+item.getTmcnt()+"题");
                            }
                        }
                    }
                }else{
                    // A non-zero status goes to the shared error handler; the counters keep their
                    // previous text.
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /****获取顶部标题数据****/
    public void queryWxxzsData() {
        // Posts action queryWxxzsIndex to the same endpoint as the progress query. On status 0 it
        // keeps the whole reply for the banner click and shows or hides the banner by its title
        // and intro.
        HashMap<String, String> params = new HashMap<>();
        params.put("action",  "queryWxxzsIndex");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://service.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                WxxzsBean wxxzsBean = mGson.fromJson(result, WxxzsBean.class);
                int status = wxxzsBean.getStatus();
                if (status == 0) {
                    // The reply is kept whenever status is 0, even if the banner is then hidden
                    // because a text field is empty.
                    mWxxzsBean=wxxzsBean;
                    String title = wxxzsBean.getTitle();
                    String intro = wxxzsBean.getIntro();
                    // Both texts must be non-empty. If either is missing the whole banner is
                    // hidden rather than shown half filled, and both texts are URL-decoded before
                    // display.
                    if(!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(intro)){
                        tv_wxxzs_title.setText(URLDecoder.decode(title));
                        tv_wxxzs_des.setText(URLDecoder.decode(intro));
                        fl_wxxzs.setVisibility(View.VISIBLE);
                    }else{
                        fl_wxxzs.setVisibility(View.GONE);
                    }

                } else {
                    // A failed status leaves mWxxzsBean and the banner as they were.
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * A single dispatcher for every view registered in initView, keyed by view id; ids not listed
     * here do nothing.
     */
    private void onPageViewClick(View v) {
        // 快速多次点击 处理
        if(mAntiShake.check(v)){
            // Repeated taps that the anti-shake check rejects are dropped before any navigation or
            // unlock prompt starts.
            return;
        }
        int id=v.getId();
        if(id==R.id.iv_go_vip){
            // Clears any post-purchase runnable left on the activity by an earlier lock prompt, so
            // a purchase started here does not also run that entry's unlock-and-open step.
            mActivity.setmRunnableAfterBuyVip(null);
            // The purchase flow is started indirectly: ClickUtil receives a ClickBean whose method
            // is "czVip".
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(mActivity, clickBean);
        }else if(id==R.id.fl_head){
            PageUtils.selectPage(mActivity, IndexActivity.MENU_MINE,"");
        }else if(id==R.id.ll_zh_lx){
            // The mixed practice entry opens the level screen with classid "0" and its own tl_ and
            // ts_ scene keys, without a lock check.
            Intent passLevelIntent = new Intent(mActivity, PassLevelActivity.class);
            passLevelIntent.putExtra("classid","0");
            passLevelIntent.putExtra("tl_scene","tl_zhlx");
            passLevelIntent.putExtra("ts_scene","ts_zhlx");
            startActivity(passLevelIntent);

        }else if(id==R.id.ll_zh_zsk){
            // Opens the green-card screen for classid "0", without a lock check.
            Intent greenCardIntent = new Intent(mActivity, CommonGreenCardActivity.class);
            greenCardIntent.putExtra("classid","0");
            startActivity(greenCardIntent);
        }else if(id==R.id.fl_wxxzs){
            // Nothing happens until a banner reply with status 0 has been stored.
            if(mWxxzsBean==null){
                return;
            }
            String classid = mWxxzsBean.getClassid();
            String cardtype = mWxxzsBean.getCardtype();
            String cardxh = mWxxzsBean.getCardxh();
            // Both cardxh and classid must be non-empty. cardtype is not checked here, so a value
            // outside "1" to "5" simply opens nothing.
            if(TextUtils.isEmpty(cardxh)||TextUtils.isEmpty(classid)){
                return;
            }

            // cardtype "1" to "5" each select one WckCardTypeN activity, and all receive the same
            // classid and cardxh extras. The checks are separate ifs, but only one can match a
            // given string; e.g. "3" opens WckCardType3Activity.
            if("1".equals(cardtype)){
                Intent intent=new Intent(mActivity, WckCardType1Activity.class);
                intent.putExtra("classid", mWxxzsBean.getClassid());
                intent.putExtra("cardxh", cardxh);
                startActivity(intent);
            }
            if("2".equals(cardtype)){
                Intent intent=new Intent(mActivity, WckCardType2Activity.class);
                intent.putExtra("classid", mWxxzsBean.getClassid());
                intent.putExtra("cardxh", cardxh);
                startActivity(intent);
            }
            if("3".equals(cardtype)){
                Intent intent=new Intent(mActivity, WckCardType3Activity.class);
                intent.putExtra("classid", mWxxzsBean.getClassid());
                intent.putExtra("cardxh", cardxh);
                startActivity(intent);
            }
            if("4".equals(cardtype)){
                Intent intent=new Intent(mActivity, WckCardType4Activity.class);
                intent.putExtra("classid", mWxxzsBean.getClassid());
                intent.putExtra("cardxh", cardxh);
                startActivity(intent);
            }
            if("5".equals(cardtype)){
                Intent intent=new Intent(mActivity, WckCardType5Activity.class);
                intent.putExtra("classid", mWxxzsBean.getClassid());
                intent.putExtra("cardxh", cardxh);
                startActivity(intent);
            }



        }else if(id==R.id.ll_zh_cs){
            // This entry is lock-checked only at click time, under scene "zwjc". It has no badge
            // in resumeLockStatus, though resumeLockStatus is still called after its unlock.
            String realOpenScene="zwjc";
            LockPointBean lockPointBean = LockUtil.checkUnLockStatus(realOpenScene);
            // The launch is wrapped in a Runnable so the immediate path and the deferred
            // post-purchase path start the same screen with the same extras.
            final Runnable intoRunnable=new Runnable() {
                @Override
                public void run() {
                    Intent openCeshiIntent = new Intent(mActivity, ZwjcActivity.class);
                    openCeshiIntent.putExtra("classid", "0");
                    openCeshiIntent.putExtra("skinmode", "0");
                    openCeshiIntent.putExtra("tl_scene", "tl_zwjc");
                    startActivity(openCeshiIntent);
                }
            };

            // Passes the activity's floating frame for the unlock prompt. This entry passes true
            // as the fourth argument, where every other locked entry passes false.
            LockUtil.unLockScene(mActivity,  mActivity.getmFrameFloat(), lockPointBean, true, new IUnlockSuccess() {
                @Override
                public void onSuccess(int actionType) {
                    // actionType 0, 1 or 4 unlocks now. 2, 3 or 5 defers the unlock to after a VIP
                    // purchase. Any other value leaves the entry locked and opens nothing. Setting
                    // the unlock before resumeLockStatus lets the redraw read the new state before
                    // the screen opens.
                    if (actionType == 0
                            || actionType == 1
                            || actionType == 4) {
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene, true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (actionType == 2
                            || actionType == 3
                            || actionType == 5) {
                        //开通vip后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                // Runs only after a VIP purchase. It first hides and empties the
                                // floating frame left by the prompt, then records the unlock,
                                // redraws the badges and opens the screen, as the immediate path
                                // does.
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene, true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }

                }
            });
        }else if(id==R.id.rl_fjtk_content){
            // Opens its screen with no lock check.
            startActivity(new Intent(mActivity, FjtkActivity.class));

        }else if(id==R.id.ll_sggy_card){
            // The four card entries share one pattern and differ only in scene key and target
            // activity; their launches carry no extras.
            String realOpenScene = "sdmz_11";
            LockPointBean lockPointBean = LockUtil.checkUnLockStatus(realOpenScene);
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent openFltzIntent = new Intent(mActivity, SgyyCardActivity.class);
                    startActivity(openFltzIntent);
                }
            };
            // Same result handling as the zwjc entry: 0, 1 or 4 unlock now; 2, 3 or 5 unlock after
            // a VIP purchase.
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lockPointBean, false, new IUnlockSuccess() {
                @Override
                public void onSuccess(int actionType) {
                    if (actionType == 0
                            || actionType == 1
                            || actionType == 4) {
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene, true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (actionType == 2
                            || actionType == 3
                            || actionType == 5) {
                        //开通vip后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene, true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }

                }
            });
        }else if(id==R.id.ll_shz_card){
            // Scene sdmz_12 guards the Shz card, the same key resumeLockStatus checks for its
            // badges.
            String realOpenScene = "sdmz_12";
            LockPointBean lockPointBean = LockUtil.checkUnLockStatus(realOpenScene);
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intentListWebFl = new Intent(mActivity, ShzCardActivity.class);
                    startActivity(intentListWebFl);
                }
            };
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lockPointBean, false, new IUnlockSuccess() {
                @Override
                public void onSuccess(int actionType) {
                    if (actionType == 0
                            || actionType == 1
                            || actionType == 4) {
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene, true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (actionType == 2
                            || actionType == 3
                            || actionType == 5) {
                        //开通vip后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene, true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
        }else if(id==R.id.ll_hlm_card){
            // Scene sdmz_13 guards the Hlm card.
            String realOpenScene = "sdmz_13";
            LockPointBean lockPointBean = LockUtil.checkUnLockStatus(realOpenScene);
            Runnable intoRunnable =new Runnable() {
                @Override
                public void run() {
                    Intent openIntent = new Intent(mActivity, HlmCardActivity.class);
                    startActivity(openIntent);
                }
            };
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lockPointBean, false, new IUnlockSuccess() {
                @Override
                public void onSuccess(int actionType) {
                    if (actionType == 0
                            || actionType == 1
                            || actionType == 4) {
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene, true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (actionType == 2
                            || actionType == 3
                            || actionType == 5) {
                        //开通vip后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene, true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }

                }
            });
        }else if(id==R.id.ll_xyj_card){
            // Scene sdmz_14 guards the Xyj card.
            String realOpenScene = "sdmz_14";
            LockPointBean lockPointBean = LockUtil.checkUnLockStatus(realOpenScene);
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent openIntent = new Intent(mActivity, XyjCardActivity.class);
                    startActivity(openIntent);
                }
            };
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lockPointBean, false, new IUnlockSuccess() {
                @Override
                public void onSuccess(int actionType) {
                    if (actionType == 0
                            || actionType == 1
                            || actionType == 4) {
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene, true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (actionType == 2
                            || actionType == 3
                            || actionType == 5) {
                        //开通vip后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene, true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }

                }
            });
        }else if(id==R.id.ll_sgwx){
            // Category entries derive three keys from one classid. For "22": unlock scene
            // "zsk_class_22", tili scene "tl_zwjc_22", and launch extras "tl_fltz_22" and
            // "ts_fltz_22".
            final String classid="22";
            String  realOpenScene="zsk_class_"+classid;
            String jcTlScene="tl_zwjc_"+"22";
            LockPointBean lockPointBean = LockUtil.checkUnLockStatus(realOpenScene);
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent openFltzIntent = new Intent(mActivity, PassLevelActivity.class);
                    openFltzIntent.putExtra("classid", classid);
                    openFltzIntent.putExtra("tl_scene", "tl_fltz_"+classid);
                    openFltzIntent.putExtra("ts_scene", "ts_fltz_"+classid);
                    startActivity(openFltzIntent);
                }
            };
            LockUtil.unLockScene( mActivity, mActivity.getmFrameFloat(), lockPointBean, false, new IUnlockSuccess() {
                @Override
                public void onSuccess(int actionType) {
                    if (actionType == 0
                            || actionType == 1
                            || actionType == 4) {
                        // Only actionType 1 and 4 also clear the tili stored under the tl_zwjc_
                        // scene for this classid. Type 0 and the deferred post-purchase path leave
                        // it untouched.
                        if (actionType == 1 || actionType == 4) {
                            TiLiUtil.clearTili(mActivity,jcTlScene);
                        }
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene, true);
                        resumeLockStatus();
                        intoRunnable.run();
                    }else if(actionType==2
                            ||actionType==3
                            ||actionType==5){
                        //开通vip后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene,true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }

                }
            });



        }else if(id==R.id.ll_swwx){
            // Classid "23" builds "zsk_class_23", "tl_zwjc_23", "tl_fltz_23" and "ts_fltz_23" the
            // same way.
            final String classid="23";
            String  realOpenScene="zsk_class_"+classid;
            String jcTlScene="tl_zwjc_"+"23";
            LockPointBean lockPointBean = LockUtil.checkUnLockStatus(realOpenScene);
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent openFltzIntent = new Intent(mActivity, PassLevelActivity.class);
                    openFltzIntent.putExtra("classid", classid);
                    openFltzIntent.putExtra("tl_scene", "tl_fltz_"+classid);
                    openFltzIntent.putExtra("ts_scene", "ts_fltz_"+classid);
                    startActivity(openFltzIntent);
                }
            };
            LockUtil.unLockScene( mActivity, mActivity.getmFrameFloat(), lockPointBean, false, new IUnlockSuccess() {
                @Override
                public void onSuccess(int actionType) {
                    if (actionType == 0
                            || actionType == 1
                            || actionType == 4) {
                        // As with classid 22, the tili clear happens only for actionType 1 or 4,
                        // before the unlock is stored and the screen opens.
                        if (actionType == 1 || actionType == 4) {
                            TiLiUtil.clearTili(mActivity,jcTlScene);
                        }
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene, true);
                        resumeLockStatus();
                        intoRunnable.run();
                    }else if(actionType==2
                            ||actionType==3
                            ||actionType==5){
                        //开通vip后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene,true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }

                }
            });
        }else if(id==R.id.ll_xqwx){
            // Classid "41" uses "zsk_class_41" for the lock, the same key the Xqwx badges read in
            // resumeLockStatus.
            final String classid="41";
            String  realOpenScene="zsk_class_"+classid;
            String jcTlScene="tl_zwjc_"+"41";
            LockPointBean lockPointBean = LockUtil.checkUnLockStatus(realOpenScene);
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent openFltzIntent = new Intent(mActivity, PassLevelActivity.class);
                    openFltzIntent.putExtra("classid", classid);
                    openFltzIntent.putExtra("tl_scene", "tl_fltz_"+classid);
                    openFltzIntent.putExtra("ts_scene", "ts_fltz_"+classid);
                    startActivity(openFltzIntent);
                }
            };
            LockUtil.unLockScene( mActivity, mActivity.getmFrameFloat(), lockPointBean, false, new IUnlockSuccess() {
                @Override
                public void onSuccess(int actionType) {
                    if (actionType == 0
                            || actionType == 1
                            || actionType == 4) {
                        // Clears the "tl_zwjc_41" tili only for actionType 1 or 4.
                        if (actionType == 1 || actionType == 4) {
                            TiLiUtil.clearTili(mActivity,jcTlScene);
                        }
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene, true);
                        resumeLockStatus();
                        intoRunnable.run();
                    }else if(actionType==2
                            ||actionType==3
                            ||actionType==5){
                        //开通vip后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene,true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }

                }
            });
        }else if(id==R.id.ll_qhwx){
            // Classid "42" uses "zsk_class_42" for the lock, the same key the Qhwx badges read.
            final String classid="42";
            String  realOpenScene="zsk_class_"+classid;
            String jcTlScene="tl_zwjc_"+"42";
            LockPointBean lockPointBean = LockUtil.checkUnLockStatus(realOpenScene);
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent openFltzIntent = new Intent(mActivity, PassLevelActivity.class);
                    openFltzIntent.putExtra("classid", classid);
                    openFltzIntent.putExtra("tl_scene", "tl_fltz_"+classid);
                    openFltzIntent.putExtra("ts_scene", "ts_fltz_"+classid);
                    startActivity(openFltzIntent);
                }
            };
            LockUtil.unLockScene( mActivity, mActivity.getmFrameFloat(), lockPointBean, false, new IUnlockSuccess() {
                @Override
                public void onSuccess(int actionType) {
                    if (actionType == 0
                            || actionType == 1
                            || actionType == 4) {
                        // Clears the "tl_zwjc_42" tili only for actionType 1 or 4.
                        if (actionType == 1 || actionType == 4) {
                            TiLiUtil.clearTili(mActivity,jcTlScene);
                        }
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene, true);
                        resumeLockStatus();
                        intoRunnable.run();
                    }else if(actionType==2
                            ||actionType==3
                            ||actionType==5){
                        //开通vip后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene,true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }

                }
            });
        }else if(id==R.id.ll_wjnbcwx){
            // Classid "43" uses "zsk_class_43" for the lock, the same key the Wjnbcwx badges read.
            final String classid="43";
            String  realOpenScene="zsk_class_"+classid;
            String jcTlScene="tl_zwjc_"+"43";
            LockPointBean lockPointBean = LockUtil.checkUnLockStatus(realOpenScene);
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent openFltzIntent = new Intent(mActivity, PassLevelActivity.class);
                    openFltzIntent.putExtra("classid", classid);
                    openFltzIntent.putExtra("tl_scene", "tl_fltz_"+classid);
                    openFltzIntent.putExtra("ts_scene", "ts_fltz_"+classid);
                    startActivity(openFltzIntent);
                }
            };
            LockUtil.unLockScene( mActivity, mActivity.getmFrameFloat(), lockPointBean, false, new IUnlockSuccess() {
                @Override
                public void onSuccess(int actionType) {
                    if (actionType == 0
                            || actionType == 1
                            || actionType == 4) {
                        // Clears the "tl_zwjc_43" tili only for actionType 1 or 4.
                        if (actionType == 1 || actionType == 4) {
                            TiLiUtil.clearTili(mActivity,jcTlScene);
                        }
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene, true);
                        resumeLockStatus();
                        intoRunnable.run();
                    }else if(actionType==2
                            ||actionType==3
                            ||actionType==5){
                        //开通vip后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                // Deferred path for classid 43: it closes the floating prompt
                                // frame first, then stores the unlock, redraws the badges and
                                // opens the level screen.
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock(realOpenScene,true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }

                }
            });
        }
    }
}
