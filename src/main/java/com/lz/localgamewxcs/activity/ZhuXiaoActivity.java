/*
 * Account deletion screen whose title is built from the app name in SharedPreferencesUtil, with a
 * button that opens a confirmation dialog. Confirming posts a WriteOff request. Only a response
 * whose status field is 0 leads to a second dialog, and acknowledging it clears the stored login
 * data, then returns RESULT_OK with "zhuxiao_status" true to the caller and finishes. Any other
 * status, an empty body or a network failure leaves the screen unchanged with no message.
 */
package com.lz.localgamewxcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.DialogUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;

import java.io.IOException;
import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

public class ZhuXiaoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_fankui));
        StatusBarUtils.setStatusBarFontColor(this, true);

        //标题
        RelativeLayout backLayout = findViewById(R.id.rl_back);
        LayoutParamsUtil.setFrameLayoutParams(backLayout, scaleSize(45), scaleSize(50), null);
        backLayout.setOnClickListener(mClickListener);

        ImageView backImg = findViewById(R.id.iv_back);
        LayoutParamsUtil.setRelativeLayoutParams(backImg, scaleSize(11), scaleSize(18), null);

        TextView tvZhuxiaoName = findViewById(R.id.tv_zhuxiao_name);
        String appName = SharedPreferencesUtil.getInstance(this).getAppName();
        tvZhuxiaoName.setText("注销"+appName+"账号");

        LinearLayout contentLayout = findViewById(R.id.ll_content);
        LayoutParamsUtil.setFrameLayoutParams(contentLayout, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{scaleSize(20),0,scaleSize(20),0});

        ImageView ivNotice = findViewById(R.id.iv_notice);
        LayoutParamsUtil.setLinearLayoutParams(ivNotice, scaleSize(82),scaleSize(82),new int[]{0,scaleSize(27),0,0});

        ScrollView scrollView = findViewById(R.id.scrollview);
        LayoutParamsUtil.setRelativeLayoutParams(scrollView,LayoutParamsUtil.ORIGINNAL_SIZE,LayoutParamsUtil.ORIGINNAL_SIZE,new int[]{0,0,0,scaleSize(80)});
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        TextView tvStartZhuxiao = findViewById(R.id.tv_start_zhuxiao);
        tvStartZhuxiao.setOnClickListener(mClickListener);
    }

    /**
     * Delegates to ScreenUtils.getFitScreenSizeDp2Px, so every size on this page goes through the
     * same conversion.
     */
    private int scaleSize(float value){
        return ScreenUtils.getFitScreenSizeDp2Px(this,value);
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v) {
        // Clicks that mAntiShake.check reports are dropped, so a quick double tap cannot open two
        // confirmation dialogs.
        if (mAntiShake.check(v)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.tv_start_zhuxiao) {
            // This dialog gets a second button label and true, but only index 0, the first button,
            // starts the deletion; any other index does nothing here.
            DialogUtil.getInstance().showZhuxiaoDialog(this, "温馨提示", "请谨记：注销帐号，你将无法再使用本帐号或找回你添加或绑定的任何内容或信息!", "开始注销",
                    "取消注销", true, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... object) {
                            if (object == null || object.length <= 0) return;
                            int index = (int) object[0];
                            if (index == 0) {
                                startZhuxiao();
                            }
                        }
                    });
        }
    }

    private void startZhuxiao() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "WriteOff");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//webservice/account/account.ashx", paramsMap, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body is ignored without parsing.
                        if (TextUtils.isEmpty(result)) return;
                        JSONObject jsonObject = new JSONObject(result);
                        // Defaults to -1 so a response without a status field counts as not
                        // deleted and nothing is shown.
                        int status = -1;
                        if (jsonObject.has("status")) {
                            status = jsonObject.getInt("status");
                        }
                        if (status == 0) {
                            DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this, "温馨提示", "感谢使用，您的账号已注销成功！", "知道了",
                                    "", false, new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... object) {
                                            if(object == null || object.length <= 0) return;
                                            int index = (int) object[0];
                                            if(index == 0){
                                                // The login flag and stored data are cleared before
                                                // setResult, so the caller already sees the
                                                // logged-out state when it reads "zhuxiao_status".
                                                SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).setIsWxLogin(false);
                                                SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).clearData();

                                                Intent intent = new Intent();
                                                intent.putExtra("zhuxiao_status", true);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        }
                                    });
                        }
                    }

                    // Network failures are ignored: no message is shown, the user stays on the
                    // page, and the start button can be tapped again.
                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
    }
}
