/*
 * Collects free-text feedback and posts it to the server. A TextWatcher keeps a live character
 * counter. It also switches the submit button between a dimmed and an active colour, based on
 * whether the trimmed text is empty. Submitting hides the keyboard, rejects blank input, sends the
 * URL-encoded text under action "addFeedback", shows the decoded server message, and closes on
 * status 0. A busy flag stops duplicate submissions until the request ends.
 */
package com.lz.localgamewxcs.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.JsonUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ToastUtils;
import com.lz.localgamewxcs.view.TextMidBlodTextView;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class FanKuiActivity extends BaseActivity {

    private EditText mEditText;
    /**
     * Fetched lazily on first use, in either onPageViewClick or finish.
     */
    private InputMethodManager mInputManager;
    //是否在处于提交反馈中
    private boolean mBooleanIsUpload;
    //按钮点击
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    private TextView mTextLength;
    private TextMidBlodTextView mTextUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_fankui));
        StatusBarUtils.setStatusBarFontColor(this, true);
        initView();
    }

    private void initView() {
        //标题栏
        FrameLayout frameTitleLayout = findViewById(R.id.fl_title);
        // Sizes go through scaleSize, so they scale with the screen rather than using raw dp.
        LayoutParamsUtil.setLinearLayoutParams(frameTitleLayout,LayoutParamsUtil.ORIGINNAL_SIZE,scaleSize(54),null);
        //返回按钮
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setPadding(scaleSize(15),0,scaleSize(15),0);
        imageBack.setOnClickListener(mClickListener);

        //提交按钮
        mTextUpload = findViewById(R.id.tv_upload);
        mTextUpload.setOnClickListener(mClickListener);
        // The button starts dimmed to match the empty editor; the first edit sets the state from
        // then on.
        mTextUpload.setBackgroundColor(Color.parseColor("#99687e67"));
        mTextUpload.setTextColor(Color.parseColor("#d6dfce"));
        //编辑框内容
        FrameLayout frameContent = findViewById(R.id.fl_et_content);
        LayoutParamsUtil.setLinearLayoutParams(frameContent,LayoutParamsUtil.ORIGINNAL_SIZE,scaleSize(160),new int[]{scaleSize(17),0,scaleSize(17),0});
        //编辑框长度
        mTextLength = findViewById(R.id.tv_text_length);
        mTextLength.setText("0");
        //编辑框
        mEditText = findViewById(R.id.et_fankui);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // The counter shows the untrimmed length, but the button state uses the trimmed
                // text. For example, two spaces show "2" and leave the button dimmed.
                if(TextUtils.isEmpty(content)){
                    mTextLength.setText("0");
                }else{
                    mTextLength.setText(""+content.length());
                }
                if(TextUtils.isEmpty(content.trim())){
                    // Only the background changes between states; the text colour is the same in
                    // both branches.
                    mTextUpload.setBackgroundColor(Color.parseColor("#99687e67"));
                    mTextUpload.setTextColor(Color.parseColor("#d6dfce"));
                }else{
                    mTextUpload.setBackgroundColor(Color.parseColor("#687e67"));
                    mTextUpload.setTextColor(Color.parseColor("#d6dfce"));
                }
            }
        });
    }

    private int scaleSize(float size) {
        // Converts a design size to pixels through ScreenUtils' screen-fit conversion.
        return ScreenUtils.getFitScreenSizeDp2Px(this, size);
    }

    private void onPageViewClick(View v) {
        //防止按钮重复点击
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_upload:
                if (mEditText == null) {
                    break;
                }
                if (mInputManager == null) {
                    mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                }
                // The keyboard is hidden before validation, so the empty-input toast is not
                // covered by it.
                mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Trimmed before the check, so whitespace-only input counts as empty and is never
                // sent.
                String sugestion = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(sugestion)) {
                    ToastUtils.showShortToast("意见和建议不能为空");
                    return;
                }
                startUploadSugestion(sugestion);
                break;

        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mInputManager == null) {
            mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        // Closing by any path also hides the keyboard, including the status-0 success path.
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void startUploadSugestion(String sugestion) {
        // The input is checked again here, so empty text is refused no matter which caller invokes
        // this method.
        if (TextUtils.isEmpty(sugestion)) {
            ToastUtils.showShortToast("意见和建议不能为空");
            return;
        }
        // A second tap during an upload returns without sending a duplicate.
        if (mBooleanIsUpload) {
            return;
        }
        mBooleanIsUpload = true;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "addFeedback");
        // The content is URL-encoded for the form post; the reply's msg is URL-decoded before
        // display.
        hashMap.put("content", URLEncoder.encode(sugestion));

        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/com/feedback.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The flag is cleared first, so a JSON parse exception on a malformed reply cannot
                // leave submission blocked.
                mBooleanIsUpload = false;
                JSONObject jsonObject = new JSONObject(result);
                // A missing status becomes -1 and a missing msg becomes "", so neither closes the
                // screen nor shows an empty toast.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                String msg = JsonUtil.getStringInJson(jsonObject, "msg", "");
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShortToast(URLDecoder.decode(msg));
                }
                if (status == 0) {
                    finish();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure only re-enables submission; the typed text stays for another
                // try.
                mBooleanIsUpload = false;
            }
        });
    }
}
