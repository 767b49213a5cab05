/*
 * Builds the app's modal pop-up panels inside a host ViewGroup supplied by the caller, one panel
 * per host at a time. Every show method follows the same contract: it does nothing if the host
 * already has a child, otherwise it makes the host visible, inflates a layout into it and sizes
 * and styles the views in screen-fitted pixels. Closing a panel means hiding the host and removing
 * all its children, which lets the next show call through. Taps are reported through IOnBtnClick
 * codes that differ per panel. Some panels also start WeChat login, copy text, load a list from
 * the server or play a rewarded ad recorded through TiLiUtil.
 */
package com.lz.localgamewxcs.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.activity.IndexActivity;
import com.lz.localgamewxcs.activity.WxQrLoginActivity;
import com.lz.localgamewxcs.adapter.SelectCardTitleAdapter;
import com.lz.localgamewxcs.adapter.SelectCardxhAdapter;
import com.lz.localgamewxcs.bean.CardSelectBean;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.interfac.IOnWxLoginOrBind;
import com.lz.localgamewxcs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹窗显示
 */
public class FloatShowUtil {

    /**
     * Shows the login panel with an agreement checkbox, WeChat app login, QR-code login, two
     * document links and a close button. The checkbox state is held both in the checkbox
     * listener's own field and as a Boolean tag on ivCheck, and both login buttons read only the
     * tag. Nothing is reported to onWxLoginOrBind here; it is only handed to IndexActivity before
     * a login attempt starts.
     */
    public static void showWxLoginFloat(Context context, final ViewGroup parent, final IOnWxLoginOrBind onWxLoginOrBind) {
        if (context == null || parent == null) {
            return;
        }
        // A host that already has children is showing a panel, so returning here keeps panels from
        // stacking when the trigger fires twice; close handlers empty the host again.
        if (parent.getChildCount() > 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View inflate = View.inflate(context, R.layout.view_float_wx_login, null);
        parent.addView(inflate);

        LinearLayout ll_bottom = inflate.findViewById(R.id.ll_bottom);

        FrameLayout flCheckBox = inflate.findViewById(R.id.fl_check_box);
        // The tappable checkbox area is 50 fitted dp square, but the padding (25 left, 8 right,
        // 16.5 top and bottom) shrinks the drawn content to 50-25-8 = 17 wide and 50-33 = 17 high,
        // giving a small box with a larger touch target.
        LayoutParamsUtil.setLinearLayoutParams(flCheckBox, ScreenUtils.getFitScreenSizeDp2Px(context, 50f), ScreenUtils.getFitScreenSizeDp2Px(context, 50f), null);
        flCheckBox.setPadding(ScreenUtils.getFitScreenSizeDp2Px(context, 25f), ScreenUtils.getFitScreenSizeDp2Px(context, 16.5f), ScreenUtils.getFitScreenSizeDp2Px(context, 8f), ScreenUtils.getFitScreenSizeDp2Px(context, 16.5f));
        final ImageView ivCheck = inflate.findViewById(R.id.iv_check_box);
        final View viewCheckBg = inflate.findViewById(R.id.view_check_box_bg);

        // The tag must be set to false before any tap, because both login handlers cast getTag()
        // to a primitive boolean and a null tag would throw there.
        ivCheck.setImageDrawable(null);
        ivCheck.setTag(false);

        // Two circle backgrounds for the box: an outlined ring while unticked and a filled disc
        // while ticked. They are swapped behind the tick image on every tap.
        GradientDrawable notConfirnDrawable = new GradientDrawable();
        notConfirnDrawable.setShape(GradientDrawable.OVAL);
        notConfirnDrawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(context, 1f), Color.parseColor("#687e67"));
        final GradientDrawable hasConfirnDrawable = new GradientDrawable();
        hasConfirnDrawable.setShape(GradientDrawable.OVAL);
        hasConfirnDrawable.setColor(Color.parseColor("#6ca66c"));

        viewCheckBg.setBackground(notConfirnDrawable);


        // The listener's checked field starts false, matching the initial tag. Each tap flips the
        // look first, then the flag, then mirrors the flag into the tag the login buttons read.
        flCheckBox.setOnClickListener(new CustClickListener() {
            boolean checked = false;

            @Override
            public void onViewClick(View view) {
                if (checked) {
                    ivCheck.setImageDrawable(null);
                    viewCheckBg.setBackground(notConfirnDrawable);
                } else {
                    ivCheck.setImageResource(R.mipmap.g);
                    viewCheckBg.setBackground(hasConfirnDrawable);
                }
                checked = !checked;
                ivCheck.setTag(checked);
            }
        });

        // Both document links go through ClickUtil with the "WebViewWithoutParams" method and a
        // JSON config whose only key is the page location of a bundled HTML asset. A JSONException
        // from building the config is only printed.
        inflate.findViewById(R.id.tv_yinsi).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(context, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        inflate.findViewById(R.id.tv_xieyi).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(context, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // App login requires the agreement to be ticked. Otherwise it shows a toast asking the
        // user to tick it and shakes the bottom bar for 500 ms so the checkbox draws attention,
        // and sends nothing.
        inflate.findViewById(R.id.fl_login_wx).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                boolean checked = (boolean) ivCheck.getTag();
                if (!checked) {
                    ToastUtils.showShortToast(context, "请先勾选同意用户协议与隐私政策");
                    YoYo.with(Techniques.Shake)
                            .duration(500)
                            .playOn(ll_bottom);
                    return;
                }

                // The package-manager check and the SDK's isWXAppInstalled check below both end
                // with the same toast, so a failing check on either side stops the request before
                // it is sent.
                if (!ApkFile.isAPKinstall(context, "com.tencent.mm")) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }
                // The callback is stored on IndexActivity only when AppManager finds that
                // activity; if it is absent, the auth request is still sent but no callback is
                // registered on it.
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null) {
                    IndexActivity indexActivity = (IndexActivity) activity;
                    indexActivity.setiOnWxLoginOrBind(onWxLoginOrBind);
                }

                // The API object is created and registered with the app id on every tap, and the
                // request goes out through that instance.
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
                api.registerApp("YOUR_WX_APP_ID");
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }

                // send oauth request
                SendAuth.Req req = new SendAuth.Req();
                // The snsapi_userinfo scope asks WeChat to authorise reading the user's profile;
                // the state value is returned unchanged in the SDK's response.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                api.sendReq(req);
            }
        });

        // QR-code login has the same agreement gate and the same callback hand-off, but no
        // installed-app check, because it only opens WxQrLoginActivity.
        inflate.findViewById(R.id.ll_login_sm).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                boolean checked = (boolean) ivCheck.getTag();
                if (!checked) {
                    ToastUtils.showShortToast(context, "请先勾选同意用户协议与隐私政策");
                    YoYo.with(Techniques.Shake)
                            .duration(500)
                            .playOn(ll_bottom);
                    return;
                }
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null) {
                    IndexActivity indexActivity = (IndexActivity) activity;
                    indexActivity.setiOnWxLoginOrBind(onWxLoginOrBind);
                }

                Intent intent = new Intent(context, WxQrLoginActivity.class);
                context.startActivity(intent);
            }
        });

        // The close icon gets a 46 fitted dp hit box with 16.5 padding on every side, leaving
        // 46-33 = 13 for the drawn glyph.
        final ImageView ivClose = inflate.findViewById(R.id.iv_close);
        LayoutParamsUtil.setFrameLayoutParams(ivClose, ScreenUtils.getFitScreenSizeDp2Px(context, 46f), ScreenUtils.getFitScreenSizeDp2Px(context, 46f), null);
        int closePadding = ScreenUtils.getFitScreenSizeDp2Px(context, 16.5f);
        ivClose.setPadding(closePadding, closePadding, closePadding, closePadding);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                // Hiding and emptying the host is what re-arms the one-panel guard of every show
                // method.
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        // This is the same ll_bottom view that the login buttons shake. It is 58 high with a 7
        // bottom padding.
        LinearLayout llBottom = inflate.findViewById(R.id.ll_bottom);
        LayoutParamsUtil.setLinearLayoutParams(llBottom, LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(context, 58f), null);
        llBottom.setPadding(0, 0, 0, ScreenUtils.getFitScreenSizeDp2Px(context, 7f));

        FrameLayout flView = inflate.findViewById(R.id.fl_root);
        // Taps that reach the root backdrop reuse the close icon through performClick, so
        // dismissal logic lives in one listener.
        flView.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                ivClose.performClick();
            }
        });
    }

    /**
     * Shows a confirmation panel; content goes into tv_money and buttonText into tv_des. If either
     * string is null or empty, nothing is shown and the host is left untouched.
     */
    public static void showConfirmPayFloat(Context context, final ViewGroup parent, String content, String buttonText, final IOnBtnClick iOnBtnClick) {
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        // This check comes after the child-count guard and before setVisibility, so rejected input
        // never makes the host visible.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(buttonText)) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View inflate = View.inflate(context, R.layout.view_confirm_pay_float, null);
        parent.addView(inflate);

        LinearLayout llFloat = inflate.findViewById(R.id.ll_float);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor("#ffffff"));
        int dp2Px = ScreenUtils.getFitScreenSizeDp2Px(context, 10f);
        // Radii are given as x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Here the top two corners are rounded by 10 fitted dp and the bottom corners
        // stay square.
        bgDrawable.setCornerRadii(new float[]{dp2Px, dp2Px, dp2Px, dp2Px, 0, 0, 0, 0});
        llFloat.setBackground(bgDrawable);

        // Horizontal padding of 17 and vertical padding of 24 enlarge the close icon's touch area
        // without changing the glyph.
        final ImageView ivClose = inflate.findViewById(R.id.iv_close);
        ivClose.setPadding(ScreenUtils.getFitScreenSizeDp2Px(context, 17f), ScreenUtils.getFitScreenSizeDp2Px(context, 24f), ScreenUtils.getFitScreenSizeDp2Px(context, 17f), ScreenUtils.getFitScreenSizeDp2Px(context, 24f));
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        LinearLayout llPrice = inflate.findViewById(R.id.ll_price);
        LayoutParamsUtil.setLinearLayoutParams(llPrice, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 8f), 0, 0});

        FrameLayout flRoot = inflate.findViewById(R.id.fl_root);

        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                ivClose.performClick();
            }
        });

        // content goes into tv_money and buttonText into tv_des.
        TextView tvMoney = inflate.findViewById(R.id.tv_money);
        tvMoney.setText(content);

        TextView tvDes = inflate.findViewById(R.id.tv_des);
        tvDes.setText(buttonText);

        TextView tvConfirm = inflate.findViewById(R.id.tv_confirm);
        // Confirm closes the panel before calling the no-argument onClick(). Because the host is
        // already empty at that point, the callback can open another panel in the same host.
        tvConfirm.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                ivClose.performClick();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick();
                }
            }
        });
    }

    /**
     * Shows a share panel whose copy button puts the URL-decoded shareInfo on the clipboard and
     * flashes a confirmation row. An empty or null shareInfo shows nothing.
     */
    public static void showShareFloat(Context context, final ViewGroup parent, final String shareInfo) {
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        if (TextUtils.isEmpty(shareInfo)) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View inflate = View.inflate(context, R.layout.view_share_float, null);
        parent.addView(inflate);

        final FrameLayout flFrameLayout = inflate.findViewById(R.id.fl_float);

        // On a pad the panel is 70% of the screen width, for example 1000 px wide gives 700 px. On
        // phones it is 290 fitted dp wide. The height is 246 fitted dp in both cases.
        if (ScreenUtils.isPad(context)) {
            LayoutParamsUtil.setLinearLayoutParams(flFrameLayout, (int) (ScreenUtils.getScreenWidth(context) * 0.7f), ScreenUtils.getFitScreenSizeDp2Px(context, 246f), null);
        } else {
            LayoutParamsUtil.setLinearLayoutParams(flFrameLayout, ScreenUtils.getFitScreenSizeDp2Px(context, 290f), ScreenUtils.getFitScreenSizeDp2Px(context, 246f), null);
        }
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor("#fffaf5"));
        // In top-left, top-right, bottom-right, bottom-left order, the top-left and bottom-right
        // corners get a 15 fitted dp radius and the other two get 2. The same radii are used by
        // the other card panels here.
        bgDrawable.setCornerRadii(new float[]{ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f)});
        flFrameLayout.setBackground(bgDrawable);

        // A 33 square box with 10 padding on every side leaves 13 for the close glyph.
        final ImageView ivClose = inflate.findViewById(R.id.iv_close);
        LayoutParamsUtil.setFrameLayoutParams(ivClose, ScreenUtils.getFitScreenSizeDp2Px(context, 33f), ScreenUtils.getFitScreenSizeDp2Px(context, 33f), null);
        int closePadding = ScreenUtils.getFitScreenSizeDp2Px(context, 10f);
        ivClose.setPadding(closePadding, closePadding, closePadding, closePadding);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        FrameLayout flRoot = inflate.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                ivClose.performClick();
            }
        });

        ImageView imageView = inflate.findViewById(R.id.iv_top_icon);
        // The negative 28 top margin lifts the 82 square icon so that it overlaps the panel's top
        // edge.
        LayoutParamsUtil.setFrameLayoutParams(imageView, ScreenUtils.getFitScreenSizeDp2Px(context, 82f), ScreenUtils.getFitScreenSizeDp2Px(context, 82f), new int[]{0, -ScreenUtils.getFitScreenSizeDp2Px(context, 28f), 0, 0});

        LinearLayout llShareDes = inflate.findViewById(R.id.ll_share_des);
        // The description block starts 75 below the top, under the overlapping icon.
        LayoutParamsUtil.setFrameLayoutParams(llShareDes, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 75f), 0, 0});


        // This row is the copy confirmation. The copy handler makes it visible and hides it again
        // 2500 ms later; it sits 7 above the bottom.
        final LinearLayout llSuccessDes = inflate.findViewById(R.id.ll_success_des);
        LayoutParamsUtil.setFrameLayoutParams(llSuccessDes, ScreenUtils.getFitScreenSizeDp2Px(context, 200f), ScreenUtils.getFitScreenSizeDp2Px(context, 35f), new int[]{0, 0, 0, ScreenUtils.getFitScreenSizeDp2Px(context, 7f)});


        FrameLayout flcheckBox = inflate.findViewById(R.id.fl_check_box);
        LayoutParamsUtil.setLinearLayoutParams(flcheckBox, ScreenUtils.getFitScreenSizeDp2Px(context, 17f), ScreenUtils.getFitScreenSizeDp2Px(context, 17f), new int[]{0, 0, ScreenUtils.getFitScreenSizeDp2Px(context, 5f), 0});

        TextView tvCopy = inflate.findViewById(R.id.tv_copy);
        // The listener owns a main-looper Handler for the hide timer, shared by all taps on this
        // copy button.
        tvCopy.setOnClickListener(new CustClickListener() {
            // Because it is tied to the main looper, the delayed hide runs on the UI thread, where
            // view visibility may be changed.
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onViewClick(View view) {
                try {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    if (cm != null) {
                        ClipData clipData = null;
                        // shareInfo arrives URL-encoded and is decoded before copying; the clip
                        // has no label. The single-argument URLDecoder.decode uses the platform
                        // default charset.
                        clipData = ClipData.newPlainText(null, URLDecoder.decode(shareInfo));
                        cm.setPrimaryClip(clipData);
                        if (cm.hasPrimaryClip()) {
                            // 获取剪切板的内容
                            cm.getPrimaryClip().getItemAt(0).getText();
                        }
                    }
                    // Dropping pending callbacks first means that a second tap within 2.5 s
                    // restarts the timer, instead of the earlier tap's hide cutting the new
                    // confirmation short.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    // clearAnimation stops any running entry animation so it can restart from the
                    // beginning. The grid_in animation is reloaded each time and shortened to 50
                    // ms.
                    llSuccessDes.clearAnimation();
                    llSuccessDes.setVisibility(View.VISIBLE);
                    Animation quickBringIn = AnimationUtils.loadAnimation(context, R.anim.grid_in);
                    quickBringIn.setDuration(50);
                    llSuccessDes.startAnimation(quickBringIn);
                    // Hides the row with INVISIBLE rather than GONE, so the row keeps its layout
                    // space.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (llSuccessDes != null) {
                                llSuccessDes.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 2500);
                } catch (Exception e) {
                    // Any failure in copying or animating is only printed: the user gets no
                    // feedback and the panel stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Convenience overload that passes isZY = false, so the title reads as a practice count.
     */
    public static void showNoTiliZhlx(Context context, ViewGroup viewGroup, int type, IOnBtnClick iOnBtnClick) {
        showNoTiliZhlx(context, viewGroup, type, false, iOnBtnClick);
    }

    /**
     * 无体力综合练习弹窗
     */
    public static void showNoTiliZhlx(Context context, final ViewGroup parent, final int type, boolean isZY, final IOnBtnClick iOnBtnClick) {
        // Shows the panel for running out of attempts. type selects its behaviour. With type 0 it
        // is 253 high, shows the close icon, and backdrop taps close it. With any other type it is
        // 268 high and shows a back-to-index button instead of the close icon. Only type 1 ignores
        // backdrop taps; other non-zero types still close on a backdrop tap.
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View inflate = View.inflate(context, R.layout.view_float_no_tili_zhlx, null);
        parent.addView(inflate);

        FrameLayout flFrameLayout = inflate.findViewById(R.id.fl_float);
        // The height depends only on whether type is 0; any non-zero value takes the 268 branch.
        int floatHeight;
        if (type == 0) {
            floatHeight = ScreenUtils.getFitScreenSizeDp2Px(context, 253f);
        } else {
            floatHeight = ScreenUtils.getFitScreenSizeDp2Px(context, 268f);
        }
        // On a pad the width is 70% of the screen minus 100 fitted dp. For example, a 1000 px
        // screen whose fitted 100 dp is 150 px gives 700 - 150 = 550 px.
        if (ScreenUtils.isPad(context)) {
            LayoutParamsUtil.setLinearLayoutParams(flFrameLayout, (int) (ScreenUtils.getScreenWidth(context) * 0.7f) - ScreenUtils.getFitScreenSizeDp2Px(context, 100f), floatHeight, null);
        } else {
            LayoutParamsUtil.setLinearLayoutParams(flFrameLayout, ScreenUtils.getFitScreenSizeDp2Px(context, 244f), floatHeight, null);
        }
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor("#fffaf5"));
        bgDrawable.setCornerRadii(new float[]{ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f)});
        flFrameLayout.setBackground(bgDrawable);

        TextView tvBackIndex = inflate.findViewById(R.id.tv_back_index);
        // The back button finishes the screen itself, which requires context to be an Activity,
        // and it leaves the host's children in place. It is visible only when type is not 0.
        tvBackIndex.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                ((Activity) context).finish();
            }
        });

        // A 31x37 box with 9 horizontal and 12 vertical padding leaves a 13x13 glyph.
        final ImageView ivClose = inflate.findViewById(R.id.iv_close);
        LayoutParamsUtil.setFrameLayoutParams(ivClose, ScreenUtils.getFitScreenSizeDp2Px(context, 31f), ScreenUtils.getFitScreenSizeDp2Px(context, 37f), null);
        ivClose.setPadding(ScreenUtils.getFitScreenSizeDp2Px(context, 9f), ScreenUtils.getFitScreenSizeDp2Px(context, 12f), ScreenUtils.getFitScreenSizeDp2Px(context, 9f), ScreenUtils.getFitScreenSizeDp2Px(context, 12f));
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        // The close icon and the back button are mutually exclusive, so exactly one exit is
        // visible for any type value.
        if (type == 0) {
            ivClose.setVisibility(View.VISIBLE);
            tvBackIndex.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.GONE);
            tvBackIndex.setVisibility(View.VISIBLE);
        }

        FrameLayout flTopContent = inflate.findViewById(R.id.fl_top_content);
        LayoutParamsUtil.setFrameLayoutParams(flTopContent, LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(context, 111f), null);
        GradientDrawable topContentDrawable = new GradientDrawable();
        topContentDrawable.setColor(Color.parseColor("#80957b"));
        // The header has a 15 radius top-left, 2 top-right, 0 bottom-right and 2 bottom-left,
        // which differs from the card's 15/2/15/2 pattern.
        topContentDrawable.setCornerRadii(new float[]{ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 0f), ScreenUtils.getFitScreenSizeDp2Px(context, 0f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f)});
        flTopContent.setBackground(topContentDrawable);

        TextView tvDes1 = inflate.findViewById(R.id.tv_title1);
        // isZY only switches the first title between the "today's test count" and "today's
        // practice count" wording; the rest of the panel is the same.
        if (isZY) {
            tvDes1.setText("今日测试次数");
        } else {
            tvDes1.setText("今日练习次数");
        }
        LinearLayout llTopTitle2 = inflate.findViewById(R.id.ll_top_title2_container);
        LayoutParamsUtil.setFrameLayoutParams(llTopTitle2, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 56f), 0, 0});

        FrameLayout flRoot = inflate.findViewById(R.id.fl_root);
        // The comparison is against 1 exactly, so a backdrop tap dismisses the panel for type 0
        // and for any type other than 1.
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                if (1 == type) {
                    return;
                }
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        // The more-chances button is 135x36 and placed 139 from the top; the recharge button below
        // it sits at 186, leaving 186-139-36 = 11 between them.
        FrameLayout flMoreChance = inflate.findViewById(R.id.fl_more_chance);
        LayoutParamsUtil.setFrameLayoutParams(flMoreChance, ScreenUtils.getFitScreenSizeDp2Px(context, 135f), ScreenUtils.getFitScreenSizeDp2Px(context, 36f), new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 139f), 0, 0});
        GradientDrawable buttonDrawable = new GradientDrawable();
        buttonDrawable.setColor(Color.parseColor("#687e67"));
        buttonDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, 2f));
        flMoreChance.setBackground(buttonDrawable);

        ImageView ivAdIcon = inflate.findViewById(R.id.iv_ad_icon);
        // Negative top and right margins push the ad badge past the button's top-right corner.
        LayoutParamsUtil.setFrameLayoutParams(ivAdIcon, ScreenUtils.getFitScreenSizeDp2Px(context, 21f), ScreenUtils.getFitScreenSizeDp2Px(context, 21f), new int[]{0, -ScreenUtils.getFitScreenSizeDp2Px(context, 6f), -ScreenUtils.getFitScreenSizeDp2Px(context, 7f), 0});

        // Reports code 0 for the more-chances button and code 1 for the recharge button. Neither
        // closes the panel, so the caller must empty the host, for example with HideFC.
        flMoreChance.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });

        LinearLayout llCzvip = inflate.findViewById(R.id.ll_czvip);
        LayoutParamsUtil.setFrameLayoutParams(llCzvip, ScreenUtils.getFitScreenSizeDp2Px(context, 135f), ScreenUtils.getFitScreenSizeDp2Px(context, 36f), new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 186f), 0, 0});
        GradientDrawable czBtnDrawable = new GradientDrawable();
        czBtnDrawable.setColor(Color.parseColor("#ab8f6a"));
        czBtnDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, 2f));
        llCzvip.setBackground(czBtnDrawable);

        llCzvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
    }

    /**
     * Shows the unlock panel with an ad button reporting 0 and a recharge button reporting 1.
     * Unlike the attempts panel, it always has the close icon and backdrop taps always close it.
     * Its height is fixed at 244.
     */
    public static void showUnLockFloat(Context context, final ViewGroup parent, final IOnBtnClick iOnBtnClick) {
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View inflate = View.inflate(context, R.layout.view_float_jiesuo, null);
        parent.addView(inflate);

        FrameLayout flFrameLayout = inflate.findViewById(R.id.fl_float);
        // The height is fixed. The width follows the same pad and phone rule as the attempts
        // panel, 70% of the screen minus 100 fitted dp on a pad and 244 on phones.
        int floatHeight = ScreenUtils.getFitScreenSizeDp2Px(context, 244f);
        if (ScreenUtils.isPad(context)) {
            LayoutParamsUtil.setLinearLayoutParams(flFrameLayout, (int) (ScreenUtils.getScreenWidth(context) * 0.7f) - ScreenUtils.getFitScreenSizeDp2Px(context, 100f), floatHeight, null);
        } else {
            LayoutParamsUtil.setLinearLayoutParams(flFrameLayout, ScreenUtils.getFitScreenSizeDp2Px(context, 244f), floatHeight, null);
        }
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor("#fffaf5"));
        bgDrawable.setCornerRadii(new float[]{ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f)});
        flFrameLayout.setBackground(bgDrawable);

        final ImageView ivClose = inflate.findViewById(R.id.iv_close);
        LayoutParamsUtil.setFrameLayoutParams(ivClose, ScreenUtils.getFitScreenSizeDp2Px(context, 31f), ScreenUtils.getFitScreenSizeDp2Px(context, 37f), null);
        ivClose.setPadding(ScreenUtils.getFitScreenSizeDp2Px(context, 9f), ScreenUtils.getFitScreenSizeDp2Px(context, 12f), ScreenUtils.getFitScreenSizeDp2Px(context, 9f), ScreenUtils.getFitScreenSizeDp2Px(context, 12f));
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        FrameLayout flTopContent = inflate.findViewById(R.id.fl_top_content);
        LayoutParamsUtil.setFrameLayoutParams(flTopContent, LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(context, 103f), null);
        GradientDrawable topContentDrawable = new GradientDrawable();
        topContentDrawable.setColor(Color.parseColor("#80957b"));
        topContentDrawable.setCornerRadii(new float[]{ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 0f), ScreenUtils.getFitScreenSizeDp2Px(context, 0f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f)});
        flTopContent.setBackground(topContentDrawable);

        LinearLayout llTopTitle2 = inflate.findViewById(R.id.ll_top_title2_container);
        LayoutParamsUtil.setFrameLayoutParams(llTopTitle2, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 47f), 0, 0});

        FrameLayout flRoot = inflate.findViewById(R.id.fl_root);
        // A backdrop tap empties the host directly instead of going through the close icon, with
        // the same effect.
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        ImageView ivJiesuo = inflate.findViewById(R.id.iv_unlock_icon);
        // The 63 unlock icon is pulled up by 34 so it straddles the top edge of the card.
        LayoutParamsUtil.setFrameLayoutParams(ivJiesuo, ScreenUtils.getFitScreenSizeDp2Px(context, 63f), ScreenUtils.getFitScreenSizeDp2Px(context, 63f), new int[]{0, -ScreenUtils.getFitScreenSizeDp2Px(context, 34f), 0, 0});


        FrameLayout flJiesuo = inflate.findViewById(R.id.fl_jiesuo);
        // The buttons are 36 high at offsets 131 and 177, leaving a gap of 177-131-36 = 10 between
        // them.
        LayoutParamsUtil.setFrameLayoutParams(flJiesuo, ScreenUtils.getFitScreenSizeDp2Px(context, 135f), ScreenUtils.getFitScreenSizeDp2Px(context, 36f), new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 131f), 0, 0});
        GradientDrawable buttonDrawable = new GradientDrawable();
        buttonDrawable.setColor(Color.parseColor("#687e67"));
        buttonDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, 2f));
        flJiesuo.setBackground(buttonDrawable);

        ImageView ivAdIcon = inflate.findViewById(R.id.iv_ad_icon);
        LayoutParamsUtil.setFrameLayoutParams(ivAdIcon, ScreenUtils.getFitScreenSizeDp2Px(context, 21f), ScreenUtils.getFitScreenSizeDp2Px(context, 21f), new int[]{0, -ScreenUtils.getFitScreenSizeDp2Px(context, 6f), -ScreenUtils.getFitScreenSizeDp2Px(context, 7f), 0});

        // Code 0 is reported without closing the panel, so closing stays with the caller.
        flJiesuo.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });

        LinearLayout llCzvip = inflate.findViewById(R.id.ll_czvip);
        LayoutParamsUtil.setFrameLayoutParams(llCzvip, ScreenUtils.getFitScreenSizeDp2Px(context, 135f), ScreenUtils.getFitScreenSizeDp2Px(context, 36f), new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 177f), 0, 0});
        GradientDrawable czBtnDrawable = new GradientDrawable();
        czBtnDrawable.setColor(Color.parseColor("#ab8f6a"));
        czBtnDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, 2f));
        llCzvip.setBackground(czBtnDrawable);

        llCzvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
    }

    /**
     * Shows the member unlock-all panel; sizes come from its layout. The close icon empties the
     * host and then reports code 3. The recharge button reports 0 and leaves the panel open. There
     * is no backdrop listener, so only the icon dismisses the panel.
     */
    public static void showVipUnLockAllFloat(Context context, final ViewGroup parent, final IOnBtnClick iOnBtnClick) {
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View inflate = View.inflate(context, R.layout.view_float_vip_unlock_all, null);
        parent.addView(inflate);


        ImageView ivClose = inflate.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                // The callback runs after the host is emptied, so the caller may immediately show
                // another panel in it.
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(3);
                }
            }
        });
        ivClose.setVisibility(View.VISIBLE);

        LinearLayout llCzvip = inflate.findViewById(R.id.ll_czvip);
        llCzvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
    }

    /**
     * Shows the panel for running out of free pages, whose only action is the recharge button
     * (code 0). Close and backdrop both empty the host silently, without any callback.
     */
    public static void showNoFreePage(Context context, final ViewGroup parent, final IOnBtnClick iOnBtnClick) {
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View inflate = View.inflate(context, R.layout.view_float_no_free_page, null);
        parent.addView(inflate);

        FrameLayout flFrameLayout = inflate.findViewById(R.id.fl_float);
        // The height is fixed at 233. The width uses the same pad and phone rule as the other card
        // panels.
        int height = ScreenUtils.getFitScreenSizeDp2Px(context, 233f);
        if (ScreenUtils.isPad(context)) {
            LayoutParamsUtil.setLinearLayoutParams(flFrameLayout, (int) (ScreenUtils.getScreenWidth(context) * 0.7f) - ScreenUtils.getFitScreenSizeDp2Px(context, 100f), height, null);
        } else {
            LayoutParamsUtil.setLinearLayoutParams(flFrameLayout, ScreenUtils.getFitScreenSizeDp2Px(context, 244f), height, null);
        }
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor("#fffaf5"));
        bgDrawable.setCornerRadii(new float[]{ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f)});
        flFrameLayout.setBackground(bgDrawable);

        final ImageView ivClose = inflate.findViewById(R.id.iv_close);
        LayoutParamsUtil.setFrameLayoutParams(ivClose, ScreenUtils.getFitScreenSizeDp2Px(context, 31f), ScreenUtils.getFitScreenSizeDp2Px(context, 37f), null);
        ivClose.setPadding(ScreenUtils.getFitScreenSizeDp2Px(context, 9f), ScreenUtils.getFitScreenSizeDp2Px(context, 12f), ScreenUtils.getFitScreenSizeDp2Px(context, 9f), ScreenUtils.getFitScreenSizeDp2Px(context, 12f));
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        // The close icon is forced visible whatever the layout declares, so this panel always has
        // a close control.
        ivClose.setVisibility(View.VISIBLE);

        FrameLayout flTopContent = inflate.findViewById(R.id.fl_top_content);
        LayoutParamsUtil.setFrameLayoutParams(flTopContent, LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(context, 111f), null);
        GradientDrawable topContentDrawable = new GradientDrawable();
        topContentDrawable.setColor(Color.parseColor("#80957b"));
        topContentDrawable.setCornerRadii(new float[]{ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 15f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 0f), ScreenUtils.getFitScreenSizeDp2Px(context, 0f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f), ScreenUtils.getFitScreenSizeDp2Px(context, 2f)});
        flTopContent.setBackground(topContentDrawable);

        LinearLayout llTopTitle2 = inflate.findViewById(R.id.ll_top_title2_container);
        LayoutParamsUtil.setFrameLayoutParams(llTopTitle2, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 56f), 0, 0});

        FrameLayout flRoot = inflate.findViewById(R.id.fl_root);
        // A backdrop tap empties the host directly and sends nothing to the caller.
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        LinearLayout llCzvip = inflate.findViewById(R.id.ll_czvip);
        LayoutParamsUtil.setFrameLayoutParams(llCzvip, ScreenUtils.getFitScreenSizeDp2Px(context, 135f), ScreenUtils.getFitScreenSizeDp2Px(context, 36f), new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 141f), 0, 0});
        GradientDrawable czBtnDrawable = new GradientDrawable();
        czBtnDrawable.setColor(Color.parseColor("#ab8f6a"));
        czBtnDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, 2f));
        llCzvip.setBackground(czBtnDrawable);

        // Code 0 is reported without closing, so the panel stays until the caller or a close
        // action removes it.
        llCzvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
    }

    /**
     * Shows a 5-column grid of numbers from 1 to maxCnt. Numbers above unlockCnt cannot be chosen.
     * A valid tap marks the number as current in the adapter and reports the number itself, not
     * the position, through onClick. The panel stays open after a choice; only the close icon
     * removes it.
     */
    public static void showSelectCardxhFloat(Activity activity, final ViewGroup parent, final int unlockCnt, final int currentCardxh, final int maxCnt, final IOnBtnClick iOnBtnClick) {
        if (activity == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View inflate = View.inflate(activity, R.layout.view_select_txh_float, null);
        parent.addView(inflate);

        ImageView ivClose = inflate.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        RecyclerView recyclerView = inflate.findViewById(R.id.recyclerview);
        // The column count is fixed at 5, which the pre-scroll offset below relies on.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(activity, 5);
        recyclerView.setLayoutManager(mGridLayoutManager);

        final List<Integer> mListData = new ArrayList<>();
        // For example, maxCnt 3 yields [1, 2, 3], so position p holds p + 1. A maxCnt of 0 or less
        // gives an empty grid.
        for (int i = 1; i < maxCnt + 1; i++) {
            mListData.add(i);
        }
        // The adapter receives unlockCnt and currentCardxh for its own rendering; the list
        // instance is shared with the click handler below.
        final SelectCardxhAdapter mAdapter = new SelectCardxhAdapter(activity, R.layout.item_select_cardxh, mListData, unlockCnt, currentCardxh);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Taps on locked numbers are ignored, with no feedback and no callback.
                if (mListData.get(position) > unlockCnt) {
                    return;
                }
                // The whole data set is refreshed so the old current item loses its mark and the
                // new one gains it.
                mAdapter.setmIntCurrentxh(mListData.get(position));
                mAdapter.notifyDataSetChanged();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(mListData.get(position));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(mAdapter);

        // Adds a vertical over-scroll effect to the grid.
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        // Subtracting 1 turns the number into an index; subtracting 10 (two rows of 5) leaves the
        // current item two rows below the top row. For example, current 25 gives index 24 and pos
        // 14, so the row holding indexes 10–14 is scrolled to the top. A current value of 11 or
        // less gives pos < 0, so no scroll happens.
        int pos = currentCardxh - 1 - 10;
        if (pos >= 0 && pos < mListData.size()) {
            mGridLayoutManager.scrollToPositionWithOffset(pos, 0);
        }
    }

    /**
     * Shows the same grid panel, filled with CardSelectBean items loaded from the server for
     * classid, with spanCount columns. The grid starts empty and fills when the request returns.
     * Selection rules match the numeric grid, but they compare and report each item's cardxh
     * rather than the position. The size argument is not read.
     */
    public static void showSelectCardTitleFloat(final Activity activity, final ViewGroup viewGroup, final String classid, final int cardType
            , final int spanCount, final int unlockCnt, final int currentCardxh, int size, final IOnBtnClick iOnBtnClick) {
        if (activity == null || viewGroup == null) {
            return;
        }
        if (viewGroup.getChildCount() > 0) {
            return;
        }

        viewGroup.setVisibility(View.VISIBLE);
        View inflate = View.inflate(activity, R.layout.view_select_txh_float, null);
        viewGroup.addView(inflate);

        ImageView ivClose = inflate.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                viewGroup.setVisibility(View.GONE);
                viewGroup.removeAllViews();
            }
        });

        RecyclerView recyclerView = inflate.findViewById(R.id.recyclerview);
        // The manager is final because the request callback scrolls it after the data arrives.
        final GridLayoutManager mGridLayoutManager = new GridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(mGridLayoutManager);

        // One list instance is shared by the adapter, the click handler and the response handler;
        // it must be updated in place, never replaced.
        final List<CardSelectBean> mListData = new ArrayList<>();
        final SelectCardTitleAdapter mAdapter = new SelectCardTitleAdapter(activity, cardType, spanCount, mListData, unlockCnt, currentCardxh);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Until the request succeeds the list is empty, so no item clicks can occur before
                // then.
                if (mListData.get(position).getCardxh() > unlockCnt) {
                    return;
                }
                mAdapter.setmIntCurrentxh(mListData.get(position).getCardxh());
                mAdapter.notifyDataSetChanged();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(mListData.get(position).getCardxh());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(mAdapter);

        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        // The form carries action=queryWckTitleList and the classid passed in.
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryWckTitleList");
        map.put("classid", classid);
        // The post is a form request through HttpUtil with an empty string as its fourth argument.
        // The callback keeps the panel's list and adapter alive until it answers.
        HttpUtil.getInstance().postFormRequest(activity, "https://app.example//miniapp/wxcs/wxcs.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as -1. Any status other than 0 is dropped silently,
                // leaving the grid empty without a toast.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    String items = JsonUtil.getStringInJson(jsonObject, "items", "");
                    // An empty or missing items string also leaves the grid unchanged.
                    if (TextUtils.isEmpty(items)) {
                        return;
                    }
                    // Gson parses items as a JSON array of CardSelectBean. requestSuccess is
                    // declared to throw, so parse errors are passed up to HttpUtil instead of
                    // being caught here.
                    List<CardSelectBean> listData = gson.fromJson(items, new TypeToken<List<CardSelectBean>>() {
                    }.getType());
                    // Clearing and refilling in place keeps the shared list reference valid for
                    // the adapter and the click handler.
                    mListData.clear();
                    mListData.addAll(listData);
                    mAdapter.notifyDataSetChanged();
                    // As in the numeric grid, the current item is kept two rows below the top. For
                    // example, with spanCount 4 and current 13, pos = 13 - 1 - 8 = 4, which
                    // scrolls the row holding index 4 to the top while index 12 sits two rows
                    // lower.
                    int pos = currentCardxh - 1 - spanCount * 2;
                    if (pos >= 0 && pos < mListData.size()) {
                        mGridLayoutManager.scrollToPositionWithOffset(pos, 0);
                    }
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Network failure only shows a toast asking the user to check the network; the
                // panel stays open with an empty grid.
                ToastUtils.showShortToast("请检查当前网络");
            }
        });

    }

    /**
     * Asks TiLiUtil which panel fits tlScene. For a VIP result it shows the member unlock-all
     * panel instead. Otherwise it shows the level panel, with codes 3 for close, 1 after a
     * completed rewarded ad, and 2 for recharge.
     */
    public static void showUnLockLevelFloat(final Activity activity, final ViewGroup parent, final String tlScene, final IOnBtnClick iOnBtnClick) {
        if (activity == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        // The type check happens after the one-panel guard, so the delegated panel is only shown
        // in an empty host.
        TiLiUtil.TiliFloatType tiliFloatType = TiLiUtil.checkFloatType(activity, tlScene);
        if (tiliFloatType == TiLiUtil.TiliFloatType.VIP) {
            // The delegate repeats the guards and shows the panel that reports 3 on close and 0
            // for recharge, with no code 1 or 2.
            showVipUnLockAllFloat(activity, parent, iOnBtnClick);
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View inflate = View.inflate(activity, R.layout.view_float_unlock_level, null);
        parent.addView(inflate);

        ImageView imageView = inflate.findViewById(R.id.iv_close);
        // Closing empties the host before reporting code 3.
        imageView.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(3);
                }
            }
        });

        TextView tvUnlockLevel = inflate.findViewById(R.id.tv_unlock_cnt);
        // The button label builds its number from TiLiUtil's default count for this scene, reading
        // "watch a video to play N more levels".
        tvUnlockLevel.setText("看视频再挑战" + TiLiUtil.getDefaultTiliCnt(tlScene) + "关");

        inflate.findViewById(R.id.fl_more_chance).setOnClickListener(new CustClickListener() {
            // isShowAd blocks a second ad request while one is in progress. It belongs to this
            // listener, so it resets only when the ad reports success or failure.
            boolean isShowAd;

            @Override
            protected void onViewClick(View view) {
                // Repeated taps while an ad is loading or playing are ignored.
                if (isShowAd) {
                    return;
                }
                isShowAd = true;

                // playJlAd reports back through playSuccess, playFailed or playShow. Only success
                // and failure release the isShowAd lock.
                AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean successBean) {
                        // The ad credit is recorded before the panel closes and before the caller
                        // gets code 1, so the credit is in place when the caller handles the
                        // reward.
                        TiLiUtil.addAdTimes(activity, tlScene);
                        parent.setVisibility(View.GONE);
                        parent.removeAllViews();
                        if (iOnBtnClick != null) {
                            iOnBtnClick.onClick(1);
                        }
                        // The lock is released only after the host is emptied, so no second ad can
                        // start from this panel.
                        isShowAd = false;
                        // With a null successBean the reward still applies, but no ad action is
                        // uploaded.
                        if (successBean != null) {
                            //play success
                            String codeid = successBean.getCodeid();
                            String type = successBean.getType();
                            int clickCnt = successBean.getClickCnt();
                            // The upload tags the action with "tili_" plus the scene, along with
                            // the ad's type, code id and click count.
                            GameActionUpLoadUtil.submitAdAction(activity, "tili_" + tlScene, type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean errorBean) {
                        // The lock is released on every failure so the user can retry.
                        isShowAd = false;
                        if (errorBean != null) {
                            int errorCode = errorBean.getErrorCode();
                            // An error code of -1 is silent. Any other code shows a toast that the
                            // ad failed to load, and a null errorBean shows nothing. The panel
                            // stays open either way.
                            if (errorCode != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    }

                    // Ad display events are received but not acted on.
                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                });
            }
        });

        LinearLayout llCzvip = inflate.findViewById(R.id.ll_czvip);
        llCzvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(2);
                }
            }
        });
    }

    /**
     * The same flow as the level panel, but for hints. A VIP result delegates to the
     * unlimited-hints member panel. Otherwise the codes are 3 for close (also on backdrop taps), 1
     * after a completed rewarded ad that credited tiliScene, and 2 for recharge.
     */
    public static void showNoTiShiTiLiFloat(final Activity activity, final ViewGroup parent, final String tiliScene, final IOnBtnClick iOnBtnClick) {
        if (activity == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        // The type check uses the same scene string that is later credited and uploaded.
        TiLiUtil.TiliFloatType tiliFloatType = TiLiUtil.checkFloatType(activity, tiliScene);
        if (tiliFloatType == TiLiUtil.TiliFloatType.VIP) {
            showVipWuXianTiShiFloat(activity, parent, iOnBtnClick);
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View inflate = View.inflate(activity, R.layout.view_float_no_ts_tl, null);
        parent.addView(inflate);

        final ImageView imageView = inflate.findViewById(R.id.iv_close);
        imageView.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(3);
                }
            }
        });

        FrameLayout flRoot = inflate.findViewById(R.id.fl_root);
        // A backdrop tap runs the close listener through performClick, so it also reports code 3
        // to the caller.
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                imageView.performClick();
            }
        });

        TextView tvUnlockLevel = inflate.findViewById(R.id.tv_unlock_cnt);
        // The label reads "watch a video for +N hints", using TiLiUtil's default count for the
        // scene.
        tvUnlockLevel.setText("看视频+" + TiLiUtil.getDefaultTiliCnt(tiliScene) + "次提示");

        // The same one-ad-at-a-time lock as in the level panel, held by this listener's field.
        inflate.findViewById(R.id.fl_more_chance).setOnClickListener(new CustClickListener() {
            boolean isShowAd;

            @Override
            protected void onViewClick(View view) {
                if (isShowAd) {
                    return;
                }
                isShowAd = true;

                AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean successBean) {
                        // The credit is recorded before the caller receives code 1, then the lock
                        // is released and the action uploaded with the "tili_" prefix.
                        TiLiUtil.addAdTimes(activity, tiliScene);
                        parent.setVisibility(View.GONE);
                        parent.removeAllViews();
                        if (iOnBtnClick != null) {
                            iOnBtnClick.onClick(1);
                        }
                        isShowAd = false;
                        if (successBean != null) {
                            //play success
                            String codeid = successBean.getCodeid();
                            String type = successBean.getType();
                            int clickCnt = successBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(activity, "tili_" + tiliScene, type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean errorBean) {
                        // Failure handling matches the level panel: the lock is released, and
                        // codes other than -1 show a toast.
                        isShowAd = false;
                        if (errorBean != null) {
                            int errorCode = errorBean.getErrorCode();
                            if (errorCode != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                });
            }
        });

        LinearLayout llCzvip = inflate.findViewById(R.id.ll_czvip);
        // Code 2 leaves the panel open; recharge handling belongs to the caller.
        llCzvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(2);
                }
            }
        });
    }

    /**
     * Shows the unlimited-hints member panel. Close and backdrop taps empty the host and report
     * code 3; the recharge button reports 0 and keeps the panel open.
     */
    public static void showVipWuXianTiShiFloat(Context context, final ViewGroup parent, final IOnBtnClick iOnBtnClick) {
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View inflate = View.inflate(context, R.layout.view_vip_wuxian_tishi, null);
        parent.addView(inflate);

        ImageView ivClose = inflate.findViewById(R.id.iv_close);
        // Reporting happens after the host is emptied, matching the other member panel.
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(3);
                }
            }
        });
        ivClose.setVisibility(View.VISIBLE);

        FrameLayout flRoot = inflate.findViewById(R.id.fl_root);
        // The backdrop goes through performClick, so backdrop taps also produce code 3.
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                ivClose.performClick();
            }
        });

        LinearLayout llCzvip = inflate.findViewById(R.id.ll_czvip);
        // Code 0 is reported without closing the panel.
        llCzvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
    }

    /**
     * Puts a caller-built view into the host under the same one-child rule as the inflated panels.
     * The view must not already have a parent, because addView throws IllegalStateException in
     * that case.
     */
    public static void ShowFC(ViewGroup parent, View view) {
        if (parent == null) {
            return;
        }
        // An occupied host silently drops the view, so callers should check the host first or
        // empty it with HideFC.
        if (parent.getChildCount() > 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        // Visibility is set before adding, in the same order as the inflated panels.
        parent.addView(view);
    }

    /**
     * Closes whatever panel the host holds, using the same hide-and-empty step as each panel's
     * close icon. This is the way callers dismiss panels whose buttons leave them open.
     */
    public static void HideFC(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        // An already empty host is left as it is, including its visibility, so a host that is
        // visible but empty stays visible.
        if (parent.getChildCount() == 0) {
            return;
        }
        // Emptying the host lets the next show call pass its child-count guard.
        parent.setVisibility(View.GONE);
        parent.removeAllViews();
    }


    /**
     * Shows a panel that sends the user to WeChat customer service. Close and backdrop taps
     * dismiss it silently. The forward button acts only when WeChat is installed.
     */
    public static void showGoWxkfFloat(final Context context, final ViewGroup parent) {
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }

        parent.setVisibility(View.VISIBLE);
        View inflate = View.inflate(context, R.layout.view_float_go_wxkf, null);
        parent.addView(inflate);

        ImageView ivClose = inflate.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });
        FrameLayout flRoot = inflate.findViewById(R.id.fl_root);
        // A backdrop tap empties the host directly, without a callback, because this panel takes
        // no IOnBtnClick.
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        inflate.findViewById(R.id.tv_turn).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                // If WeChat is missing, a toast says the WeChat client is not installed and the
                // panel stays open.
                if (!ApkFile.isAPKinstall(context, "com.tencent.mm")) {
                    ToastUtils.showShortToast("您的设备未安装微信客户端");
                    return;
                } else {
                    // The jump is delegated to ClickUtil's "OpenWxfk" method with no config set on
                    // the bean.
                    ClickBean bean = new ClickBean();
                    bean.setMethod("OpenWxfk");
                    ClickUtil.click(context, bean);
                    // The panel is removed only after ClickUtil has been asked to open the
                    // service, so a failed install check leaves it on screen.
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            }
        });
    }
}
