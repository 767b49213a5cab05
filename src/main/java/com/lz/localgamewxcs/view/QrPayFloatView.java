/*
 * Shows a pay-by-QR panel for one VIP item: setConfig fills in the name and prices, then asks the
 * server to create an order. On success, a pool thread renders the returned payment link as a QR
 * bitmap, and the UI thread shows it with a deadline and starts polling. Each poll tick reposts
 * itself on the caller's Handler every second until the server reports the order paid or the
 * deadline passes. A flag keeps at most one query outstanding. Payment marks the user as VIP in
 * preferences, closes the panel and notifies the delegate; closing cancels the pending tick and
 * hides and empties the parent container.
 */
package com.lz.localgamewxcs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.VipWaresBean;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.JsonUtil;
import com.lz.localgamewxcs.utils.QRCodeUtils.QRCodeUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.ShakeUtils.AntiShake;
import com.lz.localgamewxcs.utils.ThreadPoolUtils;
import com.lz.localgamewxcs.utils.ToastUtils;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Description: vip扫码支付view
 */
public class QrPayFloatView extends FrameLayout {
    private TextView tv_nprice;
    private TextView tv_oprice;
    private TextView tv_waresname;
    private SVGAImageView svg_loading;
    private ImageView iv_qrcode;
    private TextView tv_msg;

    /**
     * Item last passed to setConfig; may be null, in which case the panel closes at once.
     */
    private VipWaresBean.ItemsBean waresBean;
    /**
     * Caller-supplied Handler that runs the one-second poll ticks; it stays null until setConfig
     * runs, so polling depends on setConfig.
     */
    private Handler mHandler;
    private IQrPayFloatDelegate delegate;

    /**
     * Created once and reused for every tick, so a single removeCallbacks with this reference
     * cancels the whole poll chain.
     */
    private Runnable mRunnableCheckPayinfo;
    /**
     * True from sending a query until its success or failure callback; ticks arriving in between
     * only reschedule.
     */
    private boolean isCheckPayinfo;
    /**
     * Epoch milliseconds after which polling stops; it is zero until the QR bitmap is shown.
     */
    private long expire_timestamp;
    public AntiShake mAntiShake;

    public QrPayFloatView(Context context) {
        this(context, null, 0);
    }

    public QrPayFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The inflated layout fills this frame, and the findViewById calls below search it as this
        // view's child.
        View view = View.inflate(getContext(), R.layout.view_float_qr_pay, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mAntiShake = new AntiShake();
        view.findViewById(R.id.iv_close).setOnClickListener(mClickListener);
        tv_nprice = findViewById(R.id.tv_nprice);
        tv_oprice = findViewById(R.id.tv_oprice);
        tv_waresname = findViewById(R.id.tv_waresname);
        svg_loading = findViewById(R.id.svg_loading);
        iv_qrcode = findViewById(R.id.iv_qrcode);
        tv_msg = findViewById(R.id.tv_msg);
        // Hidden until a QR bitmap has been generated.
        iv_qrcode.setVisibility(GONE);

        //文本添加删除线
        tv_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }


    /**
     * Stores the item, handler and delegate before anything else, because later steps read them; a
     * null item closes the panel without sending any request.
     */
    public void setConfig(VipWaresBean.ItemsBean waresBean, Handler handler, IQrPayFloatDelegate delegate) {
        this.waresBean = waresBean;
        this.mHandler = handler;
        this.delegate = delegate;
        if (waresBean == null) {
            Close();
            return;
        }
        String waresid = waresBean.getWaresid();
        String waresname = waresBean.getWaresname();
        // Null or empty fields become "" so URLDecoder always gets a string; for example "12%2E9"
        // decodes to "12.9".
        if (TextUtils.isEmpty(waresname)) waresname = "";
        waresname = URLDecoder.decode(waresname);

        String nprice = waresBean.getNprice();
        if (TextUtils.isEmpty(nprice)) nprice = "";
        nprice = URLDecoder.decode(nprice);

        String oprice = waresBean.getOprice();
        if (!TextUtils.isEmpty(oprice)) oprice = URLDecoder.decode(oprice);
        else oprice = "";

        tv_nprice.setText(nprice);
        // The old price always gets the currency sign, so an empty value shows the sign alone; the
        // constructor's flag draws it struck through.
        tv_oprice.setText("¥" + oprice);
        tv_waresname.setText(waresname);

        CreateOrder(waresid);
    }


    /**
     * Posts waresid as a form field; on status 0 the response supplies orderid, code_url and
     * expire_min, and expire_min defaults to 10.
     */
    private void CreateOrder(String waresid) {
        HashMap<String, String> requestParamsMap = new HashMap<String, String>();
        requestParamsMap.put("waresid", waresid);
        HttpUtil.getInstance().postFormRequest(getContext(), "https://app.example//miniapp/com/vip/pay/wx/createOrder_qr.ashx", requestParamsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body ends here, leaving the loading animation and message unchanged.
                if (TextUtils.isEmpty(result)) return;
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    String orderid = JsonUtil.getStringInJson(jsonObject, "orderid", "");
                    String code_url = JsonUtil.getStringInJson(jsonObject, "code_url", "");
                    final String finalCode_url = URLDecoder.decode(code_url);
                    int expire_min = JsonUtil.getIntInJson(jsonObject, "expire_min", 10);

                    // The check uses the decoded link; an empty one shows a message, and no QR
                    // code or polling follows.
                    if (TextUtils.isEmpty(finalCode_url)) {
                        showMsg("支付二维码生成失败");
                        return;
                    }

                    // QR encoding runs on a pool thread, and views are touched only inside
                    // runOnUiThread, which requires the context to be an Activity.
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Side of the square QR bitmap: 200 dp converted to pixels for this
                            // screen, drawn black on white at error correction level H.
                            int qr_size = ScreenUtils.getFitScreenSizeDp2Px(getContext(), 200);
                            Bitmap qrcodeBitmap = QRCodeUtil.createQRCodeBitmap(finalCode_url, qr_size, qr_size, ErrorCorrectionLevel.H, Color.BLACK, Color.WHITE, null, 0.0f, null);
                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null bitmap only hides the loading animation; no deadline
                                    // is set and no polling starts.
                                    if (qrcodeBitmap != null) {
                                        iv_qrcode.setImageBitmap(qrcodeBitmap);
                                        iv_qrcode.setVisibility(VISIBLE);

                                        // For example, expire_min 10 adds 10*60*1000 = 600000 ms;
                                        // the product is int arithmetic and stays in range up to
                                        // 35791 minutes.
                                        expire_timestamp = System.currentTimeMillis() + expire_min * 60 * 1000;
                                        Date date = new Date(expire_timestamp);
                                        // Uses the device's default time zone, so a 14:05 start
                                        // with 10 minutes shows 14:15 in the colored font tag
                                        // rendered by Html.fromHtml.
                                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                        String expire_time_msg = sdf.format(date);
                                        tv_msg.setText(Html.fromHtml("请于 <font color=#ff7678>" + expire_time_msg + "</font> 前付款"));

                                        // Polling starts only after expire_timestamp is set, since
                                        // every tick compares the current time against it.
                                        startCheckPayResult(orderid);
                                    }
                                    svg_loading.setVisibility(GONE);
                                }
                            });
                        }
                    });
                } else {
                    // A nonzero status hides the animation and passes the raw body to
                    // RequestFailStausUtil with true.
                    svg_loading.setVisibility(GONE);
                    RequestFailStausUtil.handlerRequestErrorStatus(getContext(), result, true);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                svg_loading.setVisibility(GONE);
                showMsg("支付二维码生成异常");
            }
        });
    }


    /**
     * One poll tick: it either ends the chain at the deadline or schedules the next tick, then
     * sends a query unless one is already outstanding.
     */
    private void startCheckPayResult(String orderid) {
        // The runnable captures the orderid of the first call; later calls reuse it unchanged.
        if (mRunnableCheckPayinfo == null) {
            mRunnableCheckPayinfo = new Runnable() {
                @Override
                public void run() {
                    startCheckPayResult(orderid);
                }
            };
        }
        // Past the deadline, the tick shows a message and does not repost, so the chain stops
        // here.
        if (System.currentTimeMillis() > expire_timestamp) {
            showMsg("未查询到支付信息，请联系客服");
            return;
        }

        // The next tick is scheduled before the outstanding-query check, so a slow query never
        // stalls the chain; each tick posts exactly one successor.
        mHandler.postDelayed(mRunnableCheckPayinfo, 1000);
        if (isCheckPayinfo) return;
        isCheckPayinfo = true;

        HashMap<String, String> requestParamsMap = new HashMap<String, String>();
        requestParamsMap.put("orderid", orderid);
        HttpUtil.getInstance().postFormRequest(getContext(), "https://app.example//miniapp/com/vip/pay/wx/queryOrder.ashx", requestParamsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                isCheckPayinfo = false;
                if (TextUtils.isEmpty(result)) return;
                JSONObject jsonObject = new JSONObject(result);
                // A missing paystatus counts as "0"; only the exact string "1" is treated as paid.
                String paystatus = jsonObject.has("paystatus") ? jsonObject.getString("paystatus") : "0";
                if ("1".equals(paystatus)) {
                    SharedPreferencesUtil.getInstance(getContext()).setIsVip(true);
                    ToastUtils.showShortToast("VIP升级成功，已开启无限畅玩");

                    // Removes the tick already posted by this round so no query follows a
                    // confirmed payment.
                    mHandler.removeCallbacks(mRunnableCheckPayinfo);
                    Close();

                    if (delegate != null)
                        delegate.pay_success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A failed request only clears the flag; the next tick retries.
                isCheckPayinfo = false;
            }
        });
    }


    private void showMsg(String msg) {
        tv_msg.setText(msg);
        ToastUtils.showShortToast(msg);
    }


    /**
     * Cancels the poll only if it was ever created, then hides the parent and removes all its
     * children, which detaches this view.
     */
    private void Close() {
        if (mRunnableCheckPayinfo != null)
            mHandler.removeCallbacks(mRunnableCheckPayinfo);
        ViewGroup container = (ViewGroup) getParent();
        if (container != null) {
            container.setVisibility(View.GONE);
            container.removeAllViews();
        }
    }


    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it to iv_close.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v) {
        // Returns early whenever mAntiShake.check reports that this click should be ignored.
        if (mAntiShake.check(v)) return;
        int id = v.getId();
        // A user close reports delegate.close, never pay_success.
        if (id == R.id.fl_root || id == R.id.iv_close) {
            Close();
            if (delegate != null) delegate.close();
        }
    }


    /**
     * Callbacks to the host: close after the user dismisses the panel, pay_success after the
     * server confirms payment and the panel has closed.
     */
    public interface IQrPayFloatDelegate {
        void close();

        void pay_success();
    }

}
