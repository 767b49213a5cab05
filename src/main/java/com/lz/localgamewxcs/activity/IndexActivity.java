/*
 * Hosts the main screen: four bottom tabs that each create one fragment on first use and later
 * hide or show it, a full-screen float layer used for the login overlay, and server config fetched
 * once at creation. Tab clicks, intents passed to handleIntent, and restore after recreation all
 * go through selectTab, which keeps mFragments and mIntCurrentTab in step. Login results arrive
 * through wxLogin or onLoginSuccess, which WxQrLoginActivity also calls, and go once to a
 * registered IOnWxLoginOrBind callback. queryAppConfig fills the lock-point and stat-point maps
 * read through getUnLockBean and getTjPointBnea, and onActivityResult runs the pending VIP action
 * after a purchase result.
 */
package com.lz.localgamewxcs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.LockPointBean;
import com.lz.localgamewxcs.bean.TjPointBean;
import com.lz.localgamewxcs.bean.UserAccountBean;
import com.lz.localgamewxcs.fragment.BaseLazyFragment;
import com.lz.localgamewxcs.fragment.FragmentIndex;
import com.lz.localgamewxcs.fragment.FragmentMine;
import com.lz.localgamewxcs.fragment.FragmentWck;
import com.lz.localgamewxcs.fragment.FragmentZsk;
import com.lz.localgamewxcs.interfac.IOnWxLoginOrBind;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.DialogUtil;
import com.lz.localgamewxcs.utils.FloatShowUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.JsonUtil;
import com.lz.localgamewxcs.utils.PageUtils;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 首页：底部四个页签（首页、知识库、文常库、我的），全屏浮层，登录回调，服务端配置
 */
public class IndexActivity extends BaseActivity {
    /**
     * These tags serve both as fragment-manager tags and as the tabid values matched in
     * handleIntent.
     */
    public static final String MENU_INDEX = "index";
    public static final String MENU_ZSK = "zsk";
    public static final String MENU_WCK = "wck";
    public static final String MENU_MINE = "mine";

    /**
     * Index i in MENUS, TAB_IDS and mFragments means the same tab, so all three arrays must keep
     * the same order and a length of four.
     */
    private static final String[] MENUS = {MENU_INDEX, MENU_ZSK, MENU_WCK, MENU_MINE};
    private static final int[] TAB_IDS = {R.id.tv_tab_index, R.id.tv_tab_zsk, R.id.tv_tab_wck, R.id.tv_tab_mine};

    /**
     * Entries stay null until their tab is first selected or restored from the fragment manager.
     */
    private BaseLazyFragment[] mFragments = new BaseLazyFragment[4];
    /**
     * -1 means no tab is selected yet, so the first selectTab call is never skipped by its
     * same-tab check, even for tab 0.
     */
    private int mIntCurrentTab = -1;
    //全屏浮层
    private FrameLayout mFrameFloat;
    //开通VIP后要执行的操作
    private Runnable mRunnableAfterBuyVip;
    //登录结果回调
    private IOnWxLoginOrBind iOnWxLoginOrBind;
    /**
     * Set when the login float is opened; isShowLogin combines it with the float's current
     * visibility.
     */
    private boolean mBooleanIsShowLogin;

    //服务端配置
    private HashMap<String, LockPointBean> mMapLockPoint = new HashMap<>();
    /**
     * Keyed by the view path from the config; a later entry with the same path replaces an earlier
     * one.
     */
    private HashMap<String, TjPointBean> mMapTjPoint = new HashMap<>();
    /**
     * Both strings stay null until queryAppConfig succeeds, so their getters can return null early
     * on.
     */
    private String mStringShow_pay_confirm;
    private String mStringShareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mFrameFloat = findViewById(R.id.fl_float);
        // Each listener captures its own final index, so a click selects the matching tab.
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        //系统重建时沿用恢复的页签，不再重复添加
        int tab = 0;
        // After recreation the fragment manager already holds the fragments under their MENUS
        // tags, and the one not hidden becomes the start tab; for example if only the wck fragment
        // is visible, tab becomes 2. If several were visible, the last one wins.
        if (savedInstanceState != null) {
            for (int i = 0; i < MENUS.length; i++) {
                mFragments[i] = (BaseLazyFragment) getSupportFragmentManager().findFragmentByTag(MENUS[i]);
                if (mFragments[i] != null && !mFragments[i].isHidden()) {
                    tab = i;
                }
            }
        }
        selectTab(tab);
        // Called after selectTab so mIntCurrentTab is already set when the config callback
        // refreshes the current fragment.
        queryAppConfig();

        //开屏页盖在首页之上，重建时不再打开
        if (savedInstanceState == null) {
            // Passing 0, 0 removes the transition animation so the splash screen appears at once.
            startActivity(new Intent(this, SplashActivity.class));
            overridePendingTransition(0, 0);
        }
        // A cold start can carry a login or tab-switch request just like a later onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this latest request instead of the one that first
        // started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    //处理 PageUtils 的跳转：登录、切换页签
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // PageUtils.LOGIN opens the login float, PageUtils.MENU switches to the tab whose MENUS
        // tag equals the tabid extra, and any other or missing type does nothing.
        String type = intent.getStringExtra("type");
        if (PageUtils.LOGIN.equals(type)) {
            showLogin();
        } else if (PageUtils.MENU.equals(type)) {
            // A tabid matching no MENUS entry leaves the current tab unchanged.
            for (int i = 0; i < MENUS.length; i++) {
                if (MENUS[i].equals(intent.getStringExtra("tabid"))) {
                    selectTab(i);
                }
            }
        }
    }

    /**
     * Shows the tab at index and hides every other created fragment in one transaction,
     * recolouring all four labels; selecting the current tab does nothing.
     */
    private void selectTab(int index) {
        if (index == mIntCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            // Hidden fragments get a false visibility hint before being hidden.
            if (i != index && mFragments[i] != null) {
                mFragments[i].setUserVisibleHint(false);
                transaction.hide(mFragments[i]);
            }
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(Color.parseColor(i == index ? "#3f8f5a" : "#8a8a8a"));
        }
        // Decided before the add, so the true hint below only goes to a fragment that was already
        // attached.
        boolean isAdded = mFragments[index] != null;
        if (!isAdded) {
            // Index 0 is FragmentIndex, 1 FragmentZsk, 2 FragmentWck and anything else
            // FragmentMine, in the same order as MENUS.
            mFragments[index] = index == 0 ? new FragmentIndex() : index == 1 ? new FragmentZsk()
                    : index == 2 ? new FragmentWck() : new FragmentMine();
            // The MENUS tag is what onCreate uses to find this fragment again after recreation.
            transaction.add(R.id.fl_content, mFragments[index], MENUS[index]);
        } else {
            transaction.show(mFragments[index]);
        }
        // Committed synchronously so the fragment is attached before the hint call below, and
        // allowing state loss so the commit does not throw when it runs after onSaveInstanceState,
        // for example from a network callback.
        transaction.commitNowAllowingStateLoss();
        mIntCurrentTab = index;
        //已添加的页面再次显示时刷新数据，新添加的在 onStart 里刷新
        if (isAdded) {
            mFragments[index].setUserVisibleHint(true);
        }
    }

    //登录浮层
    private void showLogin() {
        // The flag stays set after the float closes; the callback below only hides the float.
        mBooleanIsShowLogin = true;
        FloatShowUtil.showWxLoginFloat(this, mFrameFloat, new IOnWxLoginOrBind() {
            @Override
            public void onBindOrLoginResult(UserAccountBean accountInfo) {
                // On login the float is hidden and the current tab's fragment gets a fresh true
                // hint, so the page shown under the float refreshes.
                FloatShowUtil.HideFC(mFrameFloat);
                if (mFragments[mIntCurrentTab] != null) {
                    mFragments[mIntCurrentTab].setUserVisibleHint(true);
                }
            }
        });
    }

    /**
     * The flag alone only says login was opened at some point; the visibility check says the float
     * is still on screen.
     */
    public boolean isShowLogin() {
        return mBooleanIsShowLogin && mFrameFloat.getVisibility() == View.VISIBLE;
    }

    /**
     * 微信授权返回的 code 换取账号
     */
    public void wxLogin(String code) {
        // Sends the WeChat auth code as form fields along with the wxLogin action.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "wxLogin");
        params.put("code", code);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/account.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // A status of 0 (-1 when the field is missing) means success, and the whole
                // response is parsed as UserAccountBean; any other status goes to the shared error
                // handler.
                if (JsonUtil.getIntInJson(new JSONObject(result), "status", -1) == 0) {
                    onLoginSuccess(mGson.fromJson(result, UserAccountBean.class));
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result, true);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    /**
     * 登录成功：保存账号并交给登录前注册的回调
     */
    public void onLoginSuccess(UserAccountBean accountBean) {
        // Userid, token and the WeChat flag are stored before the callback runs, so anything it
        // triggers already sees the new account.
        SharedPreferencesUtil.getInstance(this).setUserid(accountBean.getUserid());
        SharedPreferencesUtil.getInstance(this).setToken(accountBean.getToken());
        SharedPreferencesUtil.getInstance(this).setIsWxLogin(true);
        // The callback is one-shot: it is cleared after use, so a later login with no new
        // setiOnWxLoginOrBind notifies nobody.
        if (iOnWxLoginOrBind != null) {
            iOnWxLoginOrBind.onBindOrLoginResult(accountBean);
            iOnWxLoginOrBind = null;
        }
    }

    /**
     * Replaces any earlier callback that has not yet fired.
     */
    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    //获取服务端配置：解锁方式、统计点、支付确认、分享
    private void queryAppConfig() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryAppConfig");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                // A non-zero status leaves every config field at its current value.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) != 0) {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                    return;
                }
                mStringShow_pay_confirm = JsonUtil.getStringInJson(jsonObject, "show_pay_confirm", "");
                mStringShareInfo = JsonUtil.getStringInJson(jsonObject, "shareinfo", "");
                String shareUrl = JsonUtil.getStringInJson(jsonObject, "shareurl", "");
                // shareurl arrives URL-encoded; an empty value is stored as empty without
                // decoding.
                SharedPreferencesUtil.getInstance(IndexActivity.this).setShareUrl(TextUtils.isEmpty(shareUrl) ? "" : URLDecoder.decode(shareUrl));
                JSONArray lockPoints = jsonObject.optJSONArray("lockpoints");
                // The null check in the loop condition skips the loop when lockpoints is missing;
                // entries with the same scene overwrite earlier ones.
                for (int i = 0; lockPoints != null && i < lockPoints.length(); i++) {
                    LockPointBean lockPointBean = new LockPointBean();
                    lockPointBean.setScene(lockPoints.getJSONObject(i).optString("scene"));
                    lockPointBean.setLocktype(lockPoints.getJSONObject(i).optString("locktype"));
                    // Keyed by scene, so getUnLockBean returns null for any scene the server did
                    // not list.
                    mMapLockPoint.put(lockPointBean.getScene(), lockPointBean);
                }
                JSONArray tjPoints = jsonObject.optJSONArray("tjpoints");
                for (int i = 0; tjPoints != null && i < tjPoints.length(); i++) {
                    // Each entry is parsed whole into TjPointBean and keyed by its path.
                    mMapTjPoint.put(tjPoints.getJSONObject(i).optString("path"), mGson.fromJson(tjPoints.getJSONObject(i).toString(), TjPointBean.class));
                }
                //配置到达前已显示的页面按新的解锁方式刷新
                mFragments[mIntCurrentTab].setUserVisibleHint(true);
            }

            // A network failure is ignored: the maps stay empty and the getters keep returning
            // null.
            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    /**
     * Returns null for an unknown scene or before the config arrives, so callers must handle null.
     */
    public LockPointBean getUnLockBean(String scene) {
        return mMapLockPoint.get(scene);
    }

    public TjPointBean getTjPointBnea(String viewPath) {
        return mMapTjPoint.get(viewPath);
    }

    public String getmStringShow_pay_confirm() {
        return mStringShow_pay_confirm;
    }

    public String getmStringShareInfo() {
        return mStringShareInfo;
    }

    public FrameLayout getmFrameFloat() {
        return mFrameFloat;
    }

    //更新弹窗显示时不再重复检测
    public boolean isCanVercheck() {
        // True when DialogUtil holds no dialog or the held dialog is not showing.
        return DialogUtil.getInstance().getMyDialog() == null || !DialogUtil.getInstance().getMyDialog().isShowing();
    }

    /**
     * Callers set the action to run after a VIP purchase succeeds.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        // Only the last runnable set is kept, and onActivityResult runs it at most once.
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored for every request code.
        if (data == null) {
            return;
        }
        if (1 == requestCode) {//查看是否开通VIP
            // Runs the pending action only for RESULT_OK with paysuccess true, then clears it so a
            // second result does not repeat it.
            if (RESULT_OK == resultCode && data.getBooleanExtra("paysuccess", false)) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        } else if (data.getBooleanExtra("zhuxiao_status", false) && mFragments[3] != null) {//注销成功
            ((FragmentMine) mFragments[3]).onZhuXiaoSuccess();
        }
    }
}
