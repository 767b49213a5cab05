/*
 * Runs a practice session over a queue of previously recorded question items received in the
 * launching intent, one question at a time. getNextLevelData posts the head item's tmtype and tid
 * to the server and shows the returned question in either the fill-in view (TktView) or the choice
 * view (XztView). Those views report back through IOplayGameStatus. On success, onGameSuccess
 * removes the head item from the queue and from the local DB, then loads the next question after a
 * delay. When the queue is empty, the end page shows the count. A VIP purchase started from a hint
 * is finished in onActivityResult through a one-shot stored Runnable.
 */
package com.lz.localgamewxcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.bean.CtMxBean;
import com.lz.localgamewxcs.bean.TiMuBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOplayGameStatus;
import com.lz.localgamewxcs.utils.ClickUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ThreadPoolUtils;
import com.lz.localgamewxcs.utils.ToastUtils;
import com.lz.localgamewxcs.utils.db.DbService;
import com.lz.localgamewxcs.view.TktView;
import com.lz.localgamewxcs.view.XztView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class ExciseActivity extends BaseActivity implements IOplayGameStatus {

    /**
     * Container handed to both question views through setScene; after a VIP purchase it is hidden
     * and emptied.
     */
    private FrameLayout mFrameFloat;
    private XztView mXztView;
    private TktView mTktView;

    private TextView mTextLv;
    private LinearLayout mLinearEndPage;
    private TextView mTextEndCnt;
    private TiMuBean mCurrentTiMuBean;
    /**
     * Queue of pending items; index 0 is always the current question, and an item leaves only
     * through onGameSuccess.
     */
    private List<CtMxBean> mListCt;
    /**
     * Rises once for each request that gets past both guards in getNextLevelData. It is shown in
     * mTextLv and on the end page. With three items all answered, calls one to three raise it to
     * 3, and the fourth call finds the queue empty and shows 3.
     */
    private int mIntAnswerCnt;
    //记录全局变量-屏幕宽度
    private int mIntScreenWidth;
    //是否在处于获取题目中
    private boolean mBooleanIsGetNextLevelData;
    //开通VIP成功后执行的操作
    private Runnable mRunnableAfterBuyVip;
    //按钮点击
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Bound to the main looper, so delayed posts run on the UI thread; it is shared with both
     * question views and cleared in finish.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    //限制体力的情况处理
    private int mIntTLNum_ts_ctlx = 1;//答案体力-错题记录-错题练习
    /**
     * Overwritten in initView from intent extras; the initializers equal the defaults used there.
     */
    private int mIntTLResetDay_ts_ctlx = 99999;//答案体力-错题记录-错题练习
    private int mIntTLNumZS_ts_ctlx = 0;//答案体力-错题记录-错题练习

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excise);
        initView();
    }

    private void initView() {
        //隐藏虚拟按键
        ScreenUtils.hideSystemUI(this);
        //修改状态栏
        StatusBarUtils.setTranslucentStatusBar(this);
        //修改状态栏文字颜色
        StatusBarUtils.setStatusBarFontColor(this, true);

        mIntTLNum_ts_ctlx = getIntent().getIntExtra("ts_tl_num",1);
        mIntTLResetDay_ts_ctlx = getIntent().getIntExtra("ts_reset_day",99999);
        mIntTLNumZS_ts_ctlx = getIntent().getIntExtra("ts_zs_num",0);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // The queue arrives as the serializable extra "items".
            mListCt  = (List<CtMxBean>) bundle.getSerializable("items");
        }

        // A null or empty queue closes the activity before any view is bound, so getNextLevelData
        // can index mListCt without a null check.
        if(mListCt==null||mListCt.size()<=0){
            finish();return;
        }
        mFrameFloat = findViewById(R.id.fl_float);

        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        //标题栏
        int titleHeight = getSize(60);
        int statusBarH = StatusBarUtils.getStatusBarHeight(this);

        FrameLayout frameTitle = findViewById(R.id.fl_title);
        LayoutParamsUtil.setLinearLayoutParams(frameTitle,LayoutParamsUtil.ORIGINNAL_SIZE,titleHeight,new int[]{0,statusBarH,0,0});
        //返回按钮
        ImageView imageBack = findViewById(R.id.iv_back);
        LayoutParamsUtil.setFrameLayoutParams(imageBack,getSize(45),LayoutParamsUtil.ORIGINNAL_SIZE,null);
        imageBack.setPadding(getSize(17),getSize(21),getSize(17),getSize(21));
        imageBack.setOnClickListener(mClickListener);
        //答题等级
        mTextLv = findViewById(R.id.tv_lv);
        //选字题
        mXztView = findViewById(R.id.view_xzt);
        // Both views get the same scene key, float container, handler and this activity as their
        // status callback, so either one can drive onGameSuccess and onTiShiCzVip.
        mXztView.setScene("ts_ctlx",mFrameFloat);
        mXztView.checkTsAdIcon();
        mXztView.setmHandler(mHandler);
        mXztView.setiOplayGameStatus(this);
        //填空题
        mTktView = findViewById(R.id.view_tkt);
        mTktView.setScene("ts_ctlx",mFrameFloat);
        mTktView.checkTsAdIcon();
        mTktView.setmHandler(mHandler);
        mTktView.setiOplayGameStatus(this);

        // On tablets both views are narrowed to 70% of screen width; for example, 1600 px gives
        // 1120 px.
        if(ScreenUtils.isPad(this)){
            //选字图宽度设置
            LayoutParamsUtil.setFrameLayoutParams(mXztView,(int) (0.7f*mIntScreenWidth),LayoutParamsUtil.ORIGINNAL_SIZE,null);
            LayoutParamsUtil.setFrameLayoutParams(mTktView,(int) (0.7f*mIntScreenWidth),LayoutParamsUtil.ORIGINNAL_SIZE,null);
        }

        //结束页面
        mLinearEndPage = findViewById(R.id.ll_end_page);
        //标题栏
        FrameLayout frameTitleEnd = findViewById(R.id.fl_title_end);
        LayoutParamsUtil.setLinearLayoutParams(frameTitleEnd,LayoutParamsUtil.ORIGINNAL_SIZE,titleHeight,new int[]{0,statusBarH,0,0});
        //返回按钮
        ImageView imageBackEnd = findViewById(R.id.iv_back_end);
        LayoutParamsUtil.setFrameLayoutParams(imageBackEnd,getSize(45),LayoutParamsUtil.ORIGINNAL_SIZE,null);
        imageBackEnd.setPadding(getSize(17),getSize(21),getSize(17),getSize(21));
        imageBackEnd.setOnClickListener(mClickListener);
        //完成图标
        ImageView imageEnd = findViewById(R.id.iv_end_icon);
        LayoutParamsUtil.setLinearLayoutParams(imageEnd,getSize(206),getSize(174),null);
        //完成统计
        mTextEndCnt = findViewById(R.id.tv_end_cnt);
        //知道了
        TextView textConfirm = findViewById(R.id.tv_end_confirm);
        //尺寸大小
        LayoutParamsUtil.setFrameLayoutParams(textConfirm,getSize(164),getSize(43),new int[]{0,getSize(65),0,0});
        setDrawable(textConfirm,"#ab906a",getSize(2));
        textConfirm.setOnClickListener(mClickListener);
        //获取题目
        getNextLevelData();
    }

    /**
     * 获取题目
     */
    private void getNextLevelData() {
        // Emptiness is checked before the busy flag, so a finished queue shows the end page even
        // while a request is pending.
        if(mListCt.size()<=0){
            showEndPage();
            return;
        }
        // Drops calls made while a request is in flight, so two requests never race to fill the
        // views.
        if(mBooleanIsGetNextLevelData){
            return;
        }
        //开始获取题目
        mBooleanIsGetNextLevelData = true;
        mIntAnswerCnt++;
        //获取题目类型
        CtMxBean ctMxBean = mListCt.get(0);

        String tmltype = ctMxBean.getTmtype();
        String tid = ctMxBean.getTid();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "queryCtlxNext");
        hashMap.put("tmtype",tmltype);
        hashMap.put("tid",tid);

        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/wxcs/wxcs.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mCurrentTiMuBean = mGson.fromJson(result, TiMuBean.class);
                if (mCurrentTiMuBean.getStatus() == 0) {
                    //设置答题数
                    mTextLv.setText(mIntAnswerCnt+"");
                    //获取题目类型
                    String tmtype = mCurrentTiMuBean.getTmtype();
                    // The server's tmtype picks the view: "tk" shows TktView, "xz" shows XztView,
                    // and any other value hides both.
                    if("tk".equals(tmtype)){
                        mTktView.setVisibility(View.VISIBLE);
                        mTktView.setLevelData(mCurrentTiMuBean);
                        mXztView.setVisibility(View.GONE);
                    }else if("xz".equals(tmtype)){
                        mTktView.setVisibility(View.GONE);
                        mXztView.setVisibility(View.VISIBLE);
                        mXztView.setLevelData(mCurrentTiMuBean);
                    }else{
                        mTktView.setVisibility(View.GONE);
                        mXztView.setVisibility(View.GONE);
                    }
                }else{
                    // A non-zero status is handed to RequestFailStausUtil; the views keep their
                    // previous state.
                    RequestFailStausUtil.handlerRequestErrorStatus(ExciseActivity.this,result);
                }
                // Cleared on both callbacks, so a failed request does not block later loads.
                mBooleanIsGetNextLevelData = false;
            }
            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetNextLevelData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * Overlays the end page; mIntAnswerCnt already includes the last answered question.
     */
    private void showEndPage() {
        mLinearEndPage.setVisibility(View.VISIBLE);
        mTextEndCnt.setText("" + mIntAnswerCnt);
    }

    private void onPageViewClick(View v) {
        //防止按钮重复点击
        if(mAntiShake.check(v)){
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_back_end:
            case R.id.tv_end_confirm:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removing pending callbacks stops the 1500 ms delayed load in onGameSuccess from firing
        // after the activity has closed.
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        SoundPoolUtil.getInstance().release();
    }

    @Override
    public void onGameSuccess() {
        // The guard means a success reported after the queue has emptied still schedules a load,
        // which then shows the end page.
        if(mListCt!=null&&mListCt.size()>0){
            final CtMxBean ctMxBean = mListCt.get(0);
            //从列表中移除已答对的题目
            mListCt.remove(ctMxBean);
            //删除db中数据
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    DbService.getInstance().deleteCtmx(ExciseActivity.this,ctMxBean.getMtype(),ctMxBean.getClassid(),ctMxBean.getTmtype(),ctMxBean.getTid());
                }
            });
        }
        // The 1500 ms pause leaves the answered question on screen before getNextLevelData
        // replaces it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getNextLevelData();
            }
        },1500);
    }

    /**
     * Does nothing, so the head item stays in mListCt.
     */
    @Override
    public void onGameFailed() {

    }

    @Override
    public void onGridClick() {

    }

    @Override
    public void onTiShiCzVip(final View view) {
        setmRunnableAfterBuyVip(new Runnable() {
            @Override
            public void run() {
                mFrameFloat.setVisibility(View.GONE);
                mFrameFloat.removeAllViews();
                // The stored Runnable calls the purchase-success handler of whichever view type
                // raised the hint request.
                if(view instanceof XztView){
                    ((XztView)view).onCzvipSuccessClickTishi();
                }else if(view instanceof TktView){
                    ((TktView)view).onCzvipSuccessClickTishi();
                }
            }
        });
        // A ClickBean with method "czVip" is passed to ClickUtil; the result is expected back in
        // onActivityResult.
        ClickBean clickBean = new ClickBean();
        clickBean.setMethod("czVip");
        ClickUtil.click(this,clickBean);
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data Intent is ignored, even when the result code is OK.
        if (data == null) {
            return;
        }
        // Only request code 1 with RESULT_OK and a true "paysuccess" extra counts as a completed
        // purchase; both views then refresh their hint icons.
        if(1 == requestCode){//查看是否开通VIP
            if(RESULT_OK == resultCode && data.getBooleanExtra("paysuccess",false)){
                if(mTktView!=null){
                    mTktView.checkTsAdIcon();
                }
                if(mXztView!=null){
                    mXztView.checkTsAdIcon();
                }
                if(mRunnableAfterBuyVip!=null){
                    mRunnableAfterBuyVip.run();
                    // Cleared after one run, so a later payment result cannot replay the same
                    // action.
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
