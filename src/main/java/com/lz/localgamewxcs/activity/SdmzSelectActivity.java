/*
 * Lists four selectable items, each shown as a card with one of three status icons, and opens
 * PassLevelActivity for the item the user taps. On every resume, setLockStatus asks LockUtil for
 * each item's lock state, so returning from another screen refreshes the icons. A tap sends the
 * item's LockPointBean to LockUtil.unLockScene, and its success callback decides the next step.
 * Some success types unlock and open the item at once. The rest store a runnable in
 * mRunnableAfterBuyVip, which runs only when onActivityResult gets request code 1, RESULT_OK and a
 * true "paysuccess" extra.
 */
package com.lz.localgamewxcs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.LockPointBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IUnlockSuccess;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.LockUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class SdmzSelectActivity extends BaseActivity {
    /**
     * The twelve icon fields are grouped four times three: per item a Jr icon, an AdLock icon and
     * a VipLock icon. setLockStatus keeps exactly one of each triple VISIBLE and the other two
     * INVISIBLE, so the card keeps its layout space.
     */
    private ImageView mImageSgyyJr;
    private ImageView mImageSgyyAdLock;
    private ImageView mImageSgyyVipLock;
    private ImageView mImageShzJr;
    private ImageView mImageShzAdLock;
    private ImageView mImageShzVipLock;
    private ImageView mImageHlmJr;
    private ImageView mImageHlmAdLock;
    private ImageView mImageHlmVipLock;
    private ImageView mImageXyjJr;
    private ImageView mImageXyjAdLock;
    private ImageView mImageXyjVipLock;
    /**
     * Measured once in initView and read only there, for the pad content width.
     */
    private int mIntScreenWidth;
    /**
     * Passed to LockUtil.unLockScene for each tap, and cleared (hidden, children removed) by the
     * deferred runnables before they unlock an item.
     */
    private FrameLayout mFrameFloat;
    /**
     * Holds at most one pending action; a later setmRunnableAfterBuyVip call overwrites an earlier
     * one, and onActivityResult nulls it after running it so it fires only once.
     */
    private Runnable mRunnableAfterBuyVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run here, before onResume, because setLockStatus dereferences the icon
        // fields that initView assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdmz_select);
        initView();
    }


    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        //获取屏幕宽度
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        //标题栏
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        FrameLayout frameTitle = findViewById(R.id.fl_title);
        // The title bar gets a fixed getSize(70) height and a top margin equal to the status bar
        // height, so it sits below the translucent status bar set just above.
        LayoutParamsUtil.setLinearLayoutParams(frameTitle, LayoutParamsUtil.ORIGINNAL_SIZE,
                getSize(70), new int[]{0, statusBarHeight, 0, 0});
        //返回
        ImageView ivBack = findViewById(R.id.iv_back);
        LayoutParamsUtil.setFrameLayoutParams(ivBack, getSize(45), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        // The padding enlarges the touch area around the back arrow without changing its drawn
        // size.
        ivBack.setPadding(getSize(17), getSize(26), getSize(17), getSize(26));
        ivBack.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        LinearLayout linearContent = findViewById(R.id.ll_content);
        // On a pad the content column is limited to 70% of screen width, truncated by the int
        // cast; for example, a 1000 px wide screen gives 700 px. Phones keep the layout's own
        // width. Both cases use the same side margins.
        if (ScreenUtils.isPad(this)) {
            LayoutParamsUtil.setFrameLayoutParams(linearContent, (int) (mIntScreenWidth * 0.7f),
                    LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{getSize(17), 0, getSize(17), 0});
        } else {
            LayoutParamsUtil.setFrameLayoutParams(linearContent, LayoutParamsUtil.ORIGINNAL_SIZE,
                    LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{getSize(17), 0, getSize(17), 0});
        }
        //三国演义
        FrameLayout frameSgyyContent = findViewById(R.id.fl_sgyy_content);
        ImageView ivSgyyBook = findViewById(R.id.iv_sgyy_book);
        LinearLayout linearSgyyInfo = findViewById(R.id.ll_sgyy_info);
        mImageSgyyJr = findViewById(R.id.iv_sgyy_jr);
        mImageSgyyAdLock = findViewById(R.id.iv_sgyy_ad_lock);
        mImageSgyyVipLock = findViewById(R.id.iv_sgyy_vip_lock);
        // The first card gets no top margin, the middle two only a top margin and the last one
        // also a bottom margin, so adjacent cards are separated by exactly one margin.
        setItemParams(frameSgyyContent, false, false, ivSgyyBook, linearSgyyInfo, mImageSgyyJr, mImageSgyyAdLock, mImageSgyyVipLock);
        //水浒传
        FrameLayout frameShzContent = findViewById(R.id.fl_shz_content);
        ImageView ivShzBook = findViewById(R.id.iv_shz_book);
        LinearLayout linearShzInfo = findViewById(R.id.ll_shz_info);
        mImageShzJr = findViewById(R.id.iv_shz_jr);
        mImageShzAdLock = findViewById(R.id.iv_shz_ad_lock);
        mImageShzVipLock = findViewById(R.id.iv_shz_vip_lock);
        setItemParams(frameShzContent, true, false, ivShzBook, linearShzInfo, mImageShzJr, mImageShzAdLock, mImageShzVipLock);
        //红楼梦
        FrameLayout frameHlmContent = findViewById(R.id.fl_hlm_content);
        ImageView ivHlmBook = findViewById(R.id.iv_hlm_book);
        LinearLayout linearHlmInfo = findViewById(R.id.ll_hlm_info);
        mImageHlmJr = findViewById(R.id.iv_hlm_jr);
        mImageHlmAdLock = findViewById(R.id.iv_hlm_ad_lock);
        mImageHlmVipLock = findViewById(R.id.iv_hlm_vip_lock);
        setItemParams(frameHlmContent, true, false, ivHlmBook, linearHlmInfo, mImageHlmJr, mImageHlmAdLock, mImageHlmVipLock);
        //西游记
        FrameLayout frameXyjContent = findViewById(R.id.fl_xyj_content);
        ImageView ivXyjBook = findViewById(R.id.iv_xyj_book);
        LinearLayout linearXyjInfo = findViewById(R.id.ll_xyj_info);
        mImageXyjJr = findViewById(R.id.iv_xyj_jr);
        mImageXyjAdLock = findViewById(R.id.iv_xyj_ad_lock);
        mImageXyjVipLock = findViewById(R.id.iv_xyj_vip_lock);
        setItemParams(frameXyjContent, true, true, ivXyjBook, linearXyjInfo, mImageXyjJr, mImageXyjAdLock, mImageXyjVipLock);
        //回弹效果
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.scrollview));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Lock state is re-read on every resume rather than once in onCreate, so an unlock made
        // elsewhere shows up when the user comes back.
        setLockStatus();
    }

    /**
     * Sizes one card and its children and attaches the shared click listener to the card
     * container. Every size goes through the inherited getSize. For example, needTopMargin=true
     * and needBottomMargin=false give margins {0, getSize(10), 0, 0}.
     */
    private void setItemParams(FrameLayout frameContainer, boolean needTopMargin, boolean needBottomMargin,
                               ImageView image, LinearLayout linearContent, ImageView jrImageView, ImageView adImageView,
                               ImageView vipImage) {
        int intHeight = getSize(100);
        int intMargin = getSize(10);
        int intTop = needTopMargin ? intMargin : 0;
        int intBottom = needBottomMargin ? intMargin : 0;
        LayoutParamsUtil.setLinearLayoutParams(frameContainer, LayoutParamsUtil.ORIGINNAL_SIZE, intHeight,
                new int[]{0, intTop, 0, intBottom});
        LayoutParamsUtil.setFrameLayoutParams(image, getSize(41.5f), getSize(54), new int[]{getSize(29), 0, 0, 0});
        // The left margin of getSize(102) places the info block to the right of the book image,
        // whose own margin is getSize(29).
        LayoutParamsUtil.setFrameLayoutParams(linearContent, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE,
                new int[]{getSize(102), 0, 0, 0});
        // The Jr and AdLock icons share the same size and right margin, and the VipLock icon uses
        // a different shape with that same margin. Only one of them is visible at a time.
        LayoutParamsUtil.setFrameLayoutParams(jrImageView, getSize(35), getSize(35), new int[]{0, 0, getSize(19), 0});
        LayoutParamsUtil.setFrameLayoutParams(adImageView, getSize(35), getSize(35), new int[]{0, 0, getSize(19), 0});
        LayoutParamsUtil.setFrameLayoutParams(vipImage, getSize(30), getSize(16), new int[]{0, 0, getSize(19), 0});
        frameContainer.setOnClickListener(mClickListener);
    }

    /**
     * Each item follows the same rule: unlocked shows Jr. Otherwise a lock type equal to "1" shows
     * AdLock, and any other lock type, null included, shows VipLock. The key strings here must
     * match the ones used in onPageViewClick and in the setUnLock calls.
     */
    private void setLockStatus() {
        LockPointBean sgyyLockPointBean = LockUtil.checkUnLockStatus("sdmz_11");
        if (sgyyLockPointBean.isUnlock()) {
            mImageSgyyJr.setVisibility(View.VISIBLE);
            mImageSgyyAdLock.setVisibility(View.INVISIBLE);
            mImageSgyyVipLock.setVisibility(View.INVISIBLE);
        } else {
            // The constant is on the left of equals, so a null lock type falls through to the
            // VipLock branch instead of throwing.
            if ("1".equals(sgyyLockPointBean.getLocktype())) {
                mImageSgyyJr.setVisibility(View.INVISIBLE);
                mImageSgyyAdLock.setVisibility(View.VISIBLE);
                mImageSgyyVipLock.setVisibility(View.INVISIBLE);
            } else {
                mImageSgyyJr.setVisibility(View.INVISIBLE);
                mImageSgyyAdLock.setVisibility(View.INVISIBLE);
                mImageSgyyVipLock.setVisibility(View.VISIBLE);
            }
        }

        LockPointBean shzLockPointBean = LockUtil.checkUnLockStatus("sdmz_12");
        if (shzLockPointBean.isUnlock()) {
            mImageShzJr.setVisibility(View.VISIBLE);
            mImageShzAdLock.setVisibility(View.INVISIBLE);
            mImageShzVipLock.setVisibility(View.INVISIBLE);
        } else {
            if ("1".equals(shzLockPointBean.getLocktype())) {
                mImageShzJr.setVisibility(View.INVISIBLE);
                mImageShzAdLock.setVisibility(View.VISIBLE);
                mImageShzVipLock.setVisibility(View.INVISIBLE);
            } else {
                mImageShzJr.setVisibility(View.INVISIBLE);
                mImageShzAdLock.setVisibility(View.INVISIBLE);
                mImageShzVipLock.setVisibility(View.VISIBLE);
            }
        }

        LockPointBean hlmLockPointBean = LockUtil.checkUnLockStatus("sdmz_13");
        if (hlmLockPointBean.isUnlock()) {
            mImageHlmJr.setVisibility(View.VISIBLE);
            mImageHlmAdLock.setVisibility(View.INVISIBLE);
            mImageHlmVipLock.setVisibility(View.INVISIBLE);
        } else {
            if ("1".equals(hlmLockPointBean.getLocktype())) {
                mImageHlmJr.setVisibility(View.INVISIBLE);
                mImageHlmAdLock.setVisibility(View.VISIBLE);
                mImageHlmVipLock.setVisibility(View.INVISIBLE);
            } else {
                mImageHlmJr.setVisibility(View.INVISIBLE);
                mImageHlmAdLock.setVisibility(View.INVISIBLE);
                mImageHlmVipLock.setVisibility(View.VISIBLE);
            }
        }

        LockPointBean xyjLockPointBean = LockUtil.checkUnLockStatus("sdmz_14");
        if (xyjLockPointBean.isUnlock()) {
            mImageXyjJr.setVisibility(View.VISIBLE);
            mImageXyjAdLock.setVisibility(View.INVISIBLE);
            mImageXyjVipLock.setVisibility(View.INVISIBLE);
        } else {
            if ("1".equals(xyjLockPointBean.getLocktype())) {
                mImageXyjJr.setVisibility(View.INVISIBLE);
                mImageXyjAdLock.setVisibility(View.VISIBLE);
                mImageXyjVipLock.setVisibility(View.INVISIBLE);
            } else {
                mImageXyjJr.setVisibility(View.INVISIBLE);
                mImageXyjAdLock.setVisibility(View.INVISIBLE);
                mImageXyjVipLock.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One listener instance serves the back button and all four cards; onPageViewClick tells them
     * apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private void onPageViewClick(View view) {
        // When the inherited mAntiShake check returns true, the click is dropped before any id
        // handling, so rapid repeat taps do not start unlock flows twice.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.fl_sgyy_content) {
            // The lock state is read fresh at tap time rather than reused from setLockStatus, so
            // the bean reflects any change since the last resume.
            LockPointBean sgyyLockPointBean = LockUtil.checkUnLockStatus("sdmz_11");
            // Built before the unlock call so that both the immediate path and the deferred path
            // below launch the same Intent with this item's extras.
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SdmzSelectActivity.this, PassLevelActivity.class);
                    intent.putExtra("tl_scene", "tl_fltz_11");
                    intent.putExtra("ts_scene", "ts_fltz_11");
                    intent.putExtra("classid", "11");
                    startActivity(intent);
                }
            };

            LockUtil.unLockScene(this, mFrameFloat, sgyyLockPointBean, false, new IUnlockSuccess() {
                @Override
                public void onSuccess(int successType) {
                    // Types 0, 1 and 4 unlock and open the item immediately. Types 2, 3 and 5
                    // defer the same steps until onActivityResult reports a paid result. Any other
                    // value matches no case and does nothing.
                    switch (successType) {
                        case 0:
                        case 1:
                        case 4:
                            // The unlock flag is written before setLockStatus so the icon refresh
                            // and the next tap see the item as unlocked.
                            SharedPreferencesUtil.getInstance(SdmzSelectActivity.this).setUnLock("sdmz_11", true);
                            setLockStatus();
                            intoRunnable.run();
                            break;
                        case 2:
                        case 3:
                        case 5:
                            // The deferred runnable first hides and empties mFrameFloat, then
                            // repeats the immediate path's three steps.
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    SharedPreferencesUtil.getInstance(SdmzSelectActivity.this).setUnLock("sdmz_11", true);
                                    setLockStatus();
                                    intoRunnable.run();
                                }
                            });
                            break;
                    }
                }
            });
        } else if (id == R.id.fl_shz_content) {
            // Same flow as the previous card, with key "sdmz_12" and extras ending in 12.
            LockPointBean shzLockPointBean = LockUtil.checkUnLockStatus("sdmz_12");
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SdmzSelectActivity.this, PassLevelActivity.class);
                    intent.putExtra("tl_scene", "tl_fltz_12");
                    intent.putExtra("ts_scene", "ts_fltz_12");
                    intent.putExtra("classid", "12");
                    startActivity(intent);
                }
            };

            LockUtil.unLockScene(this, mFrameFloat, shzLockPointBean, false, new IUnlockSuccess() {
                @Override
                public void onSuccess(int successType) {
                    switch (successType) {
                        case 0:
                        case 1:
                        case 4:
                            SharedPreferencesUtil.getInstance(SdmzSelectActivity.this).setUnLock("sdmz_12", true);
                            setLockStatus();
                            intoRunnable.run();
                            break;
                        case 2:
                        case 3:
                        case 5:
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    SharedPreferencesUtil.getInstance(SdmzSelectActivity.this).setUnLock("sdmz_12", true);
                                    setLockStatus();
                                    intoRunnable.run();
                                }
                            });
                            break;
                    }
                }
            });
        } else if (id == R.id.fl_hlm_content) {
            // Same flow again, with key "sdmz_13" and extras ending in 13.
            LockPointBean hlmLockPointBean = LockUtil.checkUnLockStatus("sdmz_13");
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SdmzSelectActivity.this, PassLevelActivity.class);
                    intent.putExtra("tl_scene", "tl_fltz_13");
                    intent.putExtra("ts_scene", "ts_fltz_13");
                    intent.putExtra("classid", "13");
                    startActivity(intent);
                }
            };

            LockUtil.unLockScene(this, mFrameFloat, hlmLockPointBean, false, new IUnlockSuccess() {
                @Override
                public void onSuccess(int successType) {
                    switch (successType) {
                        case 0:
                        case 1:
                        case 4:
                            SharedPreferencesUtil.getInstance(SdmzSelectActivity.this).setUnLock("sdmz_13", true);
                            setLockStatus();
                            intoRunnable.run();
                            break;
                        case 2:
                        case 3:
                        case 5:
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    SharedPreferencesUtil.getInstance(SdmzSelectActivity.this).setUnLock("sdmz_13", true);
                                    setLockStatus();
                                    intoRunnable.run();
                                }
                            });
                            break;
                    }
                }
            });
        } else if (id == R.id.fl_xyj_content) {
            // Same flow for the last card, with key "sdmz_14" and extras ending in 14.
            LockPointBean xyjLockPointBean = LockUtil.checkUnLockStatus("sdmz_14");
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SdmzSelectActivity.this, PassLevelActivity.class);
                    intent.putExtra("tl_scene", "tl_fltz_14");
                    intent.putExtra("ts_scene", "ts_fltz_14");
                    intent.putExtra("classid", "14");
                    startActivity(intent);
                }
            };

            LockUtil.unLockScene(this, mFrameFloat, xyjLockPointBean, false, new IUnlockSuccess() {
                @Override
                public void onSuccess(int successType) {
                    switch (successType) {
                        case 0:
                        case 1:
                        case 4:
                            SharedPreferencesUtil.getInstance(SdmzSelectActivity.this).setUnLock("sdmz_14", true);
                            setLockStatus();
                            intoRunnable.run();
                            break;
                        case 2:
                        case 3:
                        case 5:
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    SharedPreferencesUtil.getInstance(SdmzSelectActivity.this).setUnLock("sdmz_14", true);
                                    setLockStatus();
                                    intoRunnable.run();
                                }
                            });
                            break;
                    }
                }
            });
        }
    }

    /**
     * Public, so code outside this class can also store the action; only onActivityResult here
     * runs it.
     */
    public void setmRunnableAfterBuyVip(Runnable runnableAfterBuyVip) {
        mRunnableAfterBuyVip = runnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent returns early, so a cancelled result without data never touches the
        // pending runnable.
        if (data == null) {
            return;
        }
        if (1 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                boolean paySuccess = data.getBooleanExtra("paysuccess", false);
                if (paySuccess) {
                    // The null check covers results that arrive when no deferred unlock was
                    // stored; after running, the field is cleared so a second result cannot repeat
                    // the unlock.
                    if (mRunnableAfterBuyVip != null) {
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }
                }
            }
        }
    }
}
