/*
 * Shows the signed-in user's account page with avatar, user id and nickname, plus an entry that
 * opens ZhuXiaoActivity. onCreate inflates the layout, and initView sizes every view through
 * scaleSize, closes the page when no user id is stored, and then starts getData. A successful
 * response with status 0 and all three fields present is URL-decoded into the fields, and initData
 * copies them into the views. When ZhuXiaoActivity returns "zhuxiao_status" true, the flag is
 * passed on to this page's caller and the page closes.
 */
package com.lz.localgamewxcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.UserInfoBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.GlideUtils.GlideUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.UnicodeUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

public class AccountActivity extends BaseActivity {

    //第三方用户id
    private String mStringUserid;
    //用户信息
    private String mStringHeadUrl;
    /**
     * Server values filled in getData, URL-decoded before initData reads them; an empty value for
     * any of the three closes the page instead.
     */
    private String mStringNickName;
    private String mStringBindWx;

    //加载用的id
    private ImageView mImageHead;
    /**
     * Bound in initView and written only in initData, so they must exist before the request
     * callback arrives.
     */
    private TextView mTextUserid;
    private EditText mEditNickName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account);

        // initView also starts the network request, so all view lookups finish before any response
        // can be applied.
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_fankui));
        StatusBarUtils.setStatusBarFontColor(this, true);

        //返回
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        // Sizes are design units that scaleSize turns into pixels for the current screen, for
        // example 45 by 50 for the back area.
        LayoutParamsUtil.setFrameLayoutParams(rl_back, scaleSize(45), scaleSize(50), null);
        rl_back.setOnClickListener(mClickListener);

        ImageView iv_back = findViewById(R.id.iv_back);
        LayoutParamsUtil.setRelativeLayoutParams(iv_back, scaleSize(11), scaleSize(18), null);

        LinearLayout ll_content = findViewById(R.id.ll_content);
        ll_content.setPadding(0, scaleSize(13), 0, 0);

        //判断有没有第三方用户id
        mStringUserid = SharedPreferencesUtil.getInstance(this).getUserid();
        // Without a stored user id there is nothing to show; the return also skips the remaining
        // setup and the request.
        if (TextUtils.isEmpty(mStringUserid)) {
            finish();
            return;
        }

        //头像
        LinearLayout ll_head_content = findViewById(R.id.ll_head_content);
        LayoutParamsUtil.setLinearLayoutParams(ll_head_content, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(58), null);
        ll_head_content.setPadding(scaleSize(19), 0, 0, 0);

        mImageHead = findViewById(R.id.iv_head);
        LayoutParamsUtil.setLinearLayoutParams(mImageHead, scaleSize(50), scaleSize(50), new int[]{0, 0, scaleSize(18), 0});

        //用户id
        LinearLayout ll_userid_content = findViewById(R.id.ll_userid_content);
        LayoutParamsUtil.setLinearLayoutParams(ll_userid_content, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(58), null);
        ll_userid_content.setPadding(scaleSize(19), 0, 0, 0);

        mTextUserid = findViewById(R.id.tv_userid);

        //昵称
        LinearLayout ll_nickname_content = findViewById(R.id.ll_nickname_content);
        LayoutParamsUtil.setLinearLayoutParams(ll_nickname_content, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(58), null);
        ll_nickname_content.setPadding(scaleSize(19), 0, 0, 0);

        mEditNickName = findViewById(R.id.et_nickname);
        LayoutParamsUtil.setLinearLayoutParams(mEditNickName, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, scaleSize(19), 0});

        //注销
        LinearLayout ll_zhuxiao = findViewById(R.id.ll_zhuxiao);
        LayoutParamsUtil.setLinearLayoutParams(ll_zhuxiao, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(58), null);
        ll_zhuxiao.setPadding(scaleSize(19), 0, 0, 0);
        // Both clickable rows share mClickListener, which routes to onPageViewClick and branches
        // on the view id.
        ll_zhuxiao.setOnClickListener(mClickListener);

        ImageView tv_jt = findViewById(R.id.tv_jt);
        LayoutParamsUtil.setLinearLayoutParams(tv_jt, scaleSize(5), scaleSize(9), new int[]{scaleSize(7), 0, scaleSize(19), 0});

        // Runs last, because the callback writes into mImageHead, mTextUserid and mEditNickName.
        getData();
    }

    private void getData() {
        //请求数据
        HashMap<String, String> params = new HashMap<>();
        // The form carries only the action name; HttpUtil adds anything else the request needs.
        params.put("action", "getUserInfo");

        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/UserInfo.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is ignored, so the views keep their layout defaults.
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                if (userInfoBean == null) {
                    return;
                }

                // Only status 0 fills the page; any other status passes the raw body to
                // RequestFailStausUtil.
                if (userInfoBean.getStatus() == 0) {
                    mStringHeadUrl = userInfoBean.getHeadurl();
                    mStringNickName = userInfoBean.getNickname();
                    mStringBindWx = userInfoBean.getBindwx();
                    // All three values are required. If any one is empty the page closes before
                    // any view is filled.
                    if (TextUtils.isEmpty(mStringBindWx) || TextUtils.isEmpty(mStringNickName) || TextUtils.isEmpty(mStringHeadUrl)) {
                        finish();
                        return;
                    }
                    // The single-argument URLDecoder.decode uses the platform default charset; the
                    // nickname is decoded again in initData by UnicodeUtil.
                    mStringNickName = URLDecoder.decode(mStringNickName);
                    mStringHeadUrl = URLDecoder.decode(mStringHeadUrl);
                    mStringBindWx = URLDecoder.decode(mStringBindWx);

                    initData();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(AccountActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    private void initData() {
        GlideUtil.loadCircleBitmap(this, mImageHead, mStringHeadUrl);
        mTextUserid.setText(mStringUserid);
        // The nickname goes through two steps: URL decoding in getData, then
        // UnicodeUtil.unicodeToString here.
        mEditNickName.setText(UnicodeUtil.unicodeToString(mStringNickName));
    }

    /**
     * Same conversion as BaseActivity.getSize: a design size in dp becomes screen-fitted pixels.
     */
    private int scaleSize(float size) {
        return ScreenUtils.getFitScreenSizeDp2Px(this, size);
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View view) {
        // When mAntiShake.check reports the view, the click is dropped before any branch runs.
        if (mAntiShake.check(view)) {
            return;
        }

        int viewId = view.getId();
        if (viewId == R.id.rl_back) {
            finish();
        } else if (viewId == R.id.ll_zhuxiao) {
            Intent intent = new Intent(this, ZhuXiaoActivity.class);
            // Request code 0 is the one onActivityResult matches to read the result of this
            // screen.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // super runs first, so BaseActivity's install handling still sees results that come back
        // without data.
        if (data == null) {
            return;
        }

        if (requestCode == 0 && resultCode == RESULT_OK) {
            boolean status = data.getBooleanExtra("zhuxiao_status", false);
            if (status) {
                Intent dataIntent = new Intent();
                dataIntent.putExtra("zhuxiao_status", true);
                // Passes the same flag to whichever activity started this page, so it can react
                // after this page closes.
                setResult(RESULT_OK, dataIntent);

                finish();
            }
        }
    }
}
