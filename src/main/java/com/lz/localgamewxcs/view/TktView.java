/*
 * Shows one fill-in-the-blank level and judges the player's fill: a question text, a row of answer
 * cells, and a shuffled pool of candidate character tiles. setLevelData builds the level from a
 * TiMuBean and reuses cell and tile views inflated for earlier levels. Tapping a tile writes its
 * character into the selected cell, and tapping a filled cell sends its tile back to the pool.
 * Once every open cell is filled, the cells are compared with the answer and IOplayGameStatus is
 * told of success or failure; a wrong fill can be reset two seconds later through mHandler. The
 * mBooleanCanClick flag is shared by the hint button and every cell and tile listener, and blocks
 * taps while a step or a delayed reset is pending.
 */
package com.lz.localgamewxcs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.TiMuBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.interfac.IOplayGameStatus;
import com.lz.localgamewxcs.utils.FloatShowUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.TiLiUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds a single inflated view_tkt_tm content view. mHandler must be set before a player completes
 * a level, because both result branches post to it without a null check. The hint flow casts the
 * context to Activity, so the view has to be created from an Activity.
 */
public class TktView extends LinearLayout{
    private TextView mTextQuestion;
    private TextView mTextAnswer;
    private FrameLayout mFrameXztAnswer;
    private FrameLayout mFrameBottomGridContainer;
    /**
     * Set once in initView and used only to centre the tile rows horizontally.
     */
    private int mIntViewWidth;
    private Handler mHandler;
    private FrameLayout mFrameShowAnswerBtn;
    private LinearLayout mLinearQuestionContainer;
    private ImageView mImageRightWrongTiShiPic;
    /**
     * Assigned together with scene in setScene; it is handed to FloatShowUtil as the host for the
     * no-hint float.
     */
    private FrameLayout mFrameFloat;
    /**
     * Key passed to every TiLiUtil call, so hint counts are read and consumed per scene.
     */
    private String scene;
    /**
     * The "All" recycle lists only grow: index i of a new level reuses the view built at index i
     * by any earlier level, and views are inflated only past the largest size seen so far.
     */
    private List<View> mListAllRecyclerTopGrids=new ArrayList<>();//所有的上部回收视图
    /**
     * Rebuilt by each setLevelData call, with one entry per answer character in answer order;
     * clearLevel empties it.
     */
    private List<QuestionGrid> mListCurrentLevelTopGrids=new ArrayList<>();//本关卡的上部回收视图
    private List<View> mListAllRecyclerBottomGrids=new ArrayList<>();//所有的底部回收视图
    private List<AnswerGrids> mListCurrentLevelBottomGrids=new ArrayList<>();//本关卡的底部回收视图
    /**
     * Shared tap gate. Each handler sets it false on entry and true when done, so a tap that
     * arrives during a pending step or the two-second reset is ignored.
     */
    private boolean mBooleanCanClick;
    /**
     * The cell the next tapped tile goes into. At most one cell has the selected status at a time,
     * and this field points at it.
     */
    private QuestionGrid mGridSelected;//当前操作的格子
    /**
     * Read only in clearLevel, so a change takes effect at the next setLevelData.
     */
    private boolean mBooleanHasTiShi=true;//是否有提示功能
    private IOplayGameStatus iOplayGameStatus;

    /**
     * Question statuses use 0 to 6 and tile statuses use 7 and 8.
     */
    public static final int grid_queation_status_default_fill=0;
    public static final int grid_queation_status_clear=1;
    public static final int grid_queation_status_filled=2;
    public static final int grid_queation_status_right=3;
    public static final int grid_queation_status_error=4;
    public static final int grid_queation_status_selected=5;
    public static final int grid_queation_status_ok=6;

    public static final int grid_answer_status_unused=7;
    public static final int grid_answer_status_used=8;

    /**
     * When false, a wrong fill is not reset and taps stay blocked until setLevelData or
     * onCzvipSuccessClickTishi enables them again.
     */
    private boolean resumeLevelWhenWrong=true;

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public void setHasTishi(boolean hasTishi) {
        this.mBooleanHasTiShi = hasTishi;
    }

    public void setResumeLevelWhenWrong(boolean resume){resumeLevelWhenWrong=resume;}

    public void setiOplayGameStatus(IOplayGameStatus iOplayGameStatus) {
        this.iOplayGameStatus = iOplayGameStatus;
    }

    /**
     * Both values are read only when the hint button is tapped, so this must be called before the
     * first hint is requested.
     */
    public void setScene(String scene,FrameLayout frame) {
        this.scene = scene;
        this.mFrameFloat=frame;
    }

    public TktView(Context context) {
        this(context,null);
    }

    public TktView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TktView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Builds the static frame: the question panel, the hidden answer panel with its hint button,
     * and the empty container for tiles. All sizes go through getSize.
     */
    private void initView(){

        // Children may draw outside their bounds, such as the icons placed with negative margins
        // below and the cells scaled by the result animations.
        setClipChildren(false);
        setOrientation(VERTICAL);
        // On a pad the usable width is 70% of the screen; for example, a 2000 px screen gives 1400
        // px for centring tiles.
        if(ScreenUtils.isPad(getContext())){
            mIntViewWidth=(int) (ScreenUtils.getScreenWidth(getContext())*0.7f);
        }else{
            mIntViewWidth=ScreenUtils.getScreenWidth(getContext());
        }
        View viewContent=View.inflate(getContext(), R.layout.view_tkt_tm,null);
        //题目面板
        FrameLayout frameQuestionBg=viewContent.findViewById(R.id.fl_tm_content);
        LayoutParamsUtil.setLinearLayoutParams(frameQuestionBg,LayoutParamsUtil.ORIGINNAL_SIZE,getSize(230),new int[]{getSize(14),0,getSize(14),0});
        GradientDrawable questionBg=new GradientDrawable();questionBg.setColor(Color.parseColor("#80957b"));
        // GradientDrawable takes x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the top-left corner gets the large 15 radius here.
        questionBg.setCornerRadii(new float[]{getSize(15),getSize(15),getSize(2),getSize(2),getSize(2),getSize(2),getSize(2),getSize(2)});
        frameQuestionBg.setBackground(questionBg);
        LayoutParamsUtil.setFrameLayoutParams(viewContent.findViewById(R.id.iv_top_left),getSize(37),getSize(35),new int[]{getSize(24),-getSize(11),0,0});
        LayoutParamsUtil.setFrameLayoutParams(viewContent.findViewById(R.id.iv_top_fill),getSize(184.5f),getSize(25),new int[]{0,getSize(23),0,0});
        mTextQuestion =  viewContent.findViewById(R.id.tv_question);
        LayoutParamsUtil.setFrameLayoutParams(mLinearQuestionContainer=viewContent.findViewById(R.id.ll_question_container),LayoutParamsUtil.ORIGINNAL_SIZE,LayoutParamsUtil.ORIGINNAL_SIZE,new int[]{0,getSize(153),0,0});
        LayoutParamsUtil.setFrameLayoutParams(mImageRightWrongTiShiPic=viewContent.findViewById(R.id.iv_right_wrong_tishi_pic),getSize(96),getSize(90),null);
        LayoutParamsUtil.setLinearLayoutParams(viewContent.findViewById(R.id.fl_answer_content),LayoutParamsUtil.ORIGINNAL_SIZE,getSize(60),null);
        LayoutParamsUtil.setFrameLayoutParams(mFrameXztAnswer=viewContent.findViewById(R.id.fl_xzt_answer),LayoutParamsUtil.ORIGINNAL_SIZE,getSize(72),new int[]{getSize(14),-getSize(23),getSize(14),0});
        GradientDrawable xztBg=new GradientDrawable();xztBg.setColor(Color.parseColor("#e1cda4"));
        // Same pair order as the question panel, but the large radius sits on the bottom-right
        // corner.
        xztBg.setCornerRadii(new float[]{getSize(2),getSize(2),getSize(2),getSize(2),getSize(15),getSize(15),getSize(2),getSize(2)});
        mFrameXztAnswer.setBackground(xztBg);
        LayoutParamsUtil.setFrameLayoutParams(viewContent.findViewById(R.id.iv_top_right),getSize(37),getSize(35),new int[]{0,getSize(11),getSize(12),0});
        mTextAnswer =  viewContent.findViewById(R.id.tv_answer);
        LayoutParamsUtil.setFrameLayoutParams(mFrameShowAnswerBtn=viewContent.findViewById(R.id.fl_show_answer_btn),getSize(88),getSize(37),new int[]{0,getSize(10),getSize(22),0});
        mFrameShowAnswerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the gate first so a double tap cannot consume two hints.
                if(!mBooleanCanClick)return;
                mBooleanCanClick=false;
                // Consumes one hint for the scene, then swaps the button for the answer panel that
                // holds mTextAnswer.
                Runnable runnableShowTiShi=new Runnable() {
                    @Override
                    public void run() {
                        TiLiUtil.cutTili(getContext(),scene);
                        checkTsAdIcon();
                        mFrameShowAnswerBtn.setVisibility(GONE);
                        mFrameXztAnswer.setVisibility(VISIBLE);
                        mBooleanCanClick=true;
                    }
                };
                // With a hint available the answer shows at once; otherwise the float decides, and
                // the gate stays closed until one of its outcomes reopens it.
                if(TiLiUtil.hasTili(getContext(),scene)){//拥有提示
                    runnableShowTiShi.run();
                }else{
                    FloatShowUtil.showNoTiShiTiLiFloat((Activity) getContext(), mFrameFloat, scene, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... objects) {
                            if(objects!=null&&objects.length>0){
                                int status=(int) objects[0];
                                // Statuses 0 and 2 only forward to onTiShiCzVip and leave the gate
                                // closed; onCzvipSuccessClickTishi is the way back in.
                                if(status==0||status==2){//通知去开通会员
                                    if(iOplayGameStatus!=null){
                                        iOplayGameStatus.onTiShiCzVip(TktView.this);
                                    }
                                }else if(status==1){//清空
                                    // Status 1 clears the scene's count through TiLiUtil and then
                                    // runs the same reveal as the paid path, including its cutTili
                                    // call.
                                    TiLiUtil.clearTili(getContext(),scene);
                                    runnableShowTiShi.run();
                                }else if(status==3){
                                    // Status 3 only reopens the gate. Any other status, or an
                                    // empty callback, leaves taps blocked.
                                    mBooleanCanClick=true;
                                }
                            }
                        }
                    });
                }
            }
        });
        LayoutParamsUtil.setFrameLayoutParams(viewContent.findViewById(R.id.iv_show_answer_icon),getSize(28),getSize(31),new int[]{0,getSize(4),0,0});
        LayoutParamsUtil.setFrameLayoutParams(viewContent.findViewById(R.id.iv_answer_blow),getSize(319),getSize(3),null);
        LayoutParamsUtil.setLinearLayoutParams(mFrameBottomGridContainer=viewContent.findViewById(R.id.fl_bottom_grid_container),LayoutParamsUtil.ORIGINNAL_SIZE,LayoutParamsUtil.ORIGINNAL_SIZE,new int[]{0,getSize(15),0,0});
        addView(viewContent);
    }

    public void checkTsAdIcon() {
    }

    /**
     * Forces the gate open and replays the hint button tap, so the hint check runs again with
     * whatever TiLiUtil now reports for the scene.
     */
    public void onCzvipSuccessClickTishi(){
        if(mFrameShowAnswerBtn==null)return;
        mBooleanCanClick=true;
        mFrameShowAnswerBtn.performClick();
    }

    /**
     * Always clears the previous level first. A null bean returns early, which leaves the view
     * empty and the gate closed, so no tap does anything.
     */
    public void setLevelData(TiMuBean tiMuBean) {
        clearLevel();
        if(tiMuBean==null)return;
        String tm=tiMuBean.getTimu();
        if(!TextUtils.isEmpty(tm)){
            // The question, answer and distractor strings arrive URL-encoded and are decoded
            // before display or comparison.
            mTextQuestion.setText(URLDecoder.decode(tm));
        }
        List<Integer> fills=tiMuBean.getFills();
        String answer=tiMuBean.getAnswer();
        String rightAnswer=answer;
        if(!TextUtils.isEmpty(answer)){
            rightAnswer=URLDecoder.decode(answer);
            mTextAnswer.setText(rightAnswer);
            // One top cell per decoded answer character; each cell's rightString is that single
            // character.
            char[] chars = rightAnswer.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                View gridView;
                // Reuses the cell view from an earlier level at the same index when one exists,
                // and inflates a new one otherwise.
                if(mListAllRecyclerTopGrids.size()> i){
                    gridView=mListAllRecyclerTopGrids.get(i);
                }else{
                    gridView=View.inflate(getContext(), R.layout.view_tkt_question_grid,null);
                    mListAllRecyclerTopGrids.add(gridView);
                }
                LayoutParamsUtil.setLinearLayoutParams(gridView.findViewById(R.id.fl_grid_text),getSize(34),getSize(34),null);
                View viewBg=gridView.findViewById(R.id.view_bg);
                // A new stroke drawable is made per cell, so recycled views do not share one
                // background instance.
                GradientDrawable bgDrawable=new GradientDrawable();
                bgDrawable.setStroke(getSize(2),Color.parseColor("#c6e3bf"));
                viewBg.setBackground(bgDrawable);
                TextView gridText=gridView.findViewById(R.id.tv_grid);
                gridText.setGravity(Gravity.CENTER);
                gridText.setIncludeFontPadding(false);
                gridText.setPadding(0,0,0,0);
                View gridBottomLine=gridView.findViewById(R.id.view_gird_bottom_line);
                LayoutParamsUtil.setLinearLayoutParams(gridBottomLine,getSize(29),getSize(2),null);
                // The selection background stays hidden until the cell becomes the selected one.
                viewBg.setVisibility(INVISIBLE);
                gridBottomLine.setVisibility(VISIBLE);
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if(i!=0)layoutParams.leftMargin=getSize(5);
                mLinearQuestionContainer.addView(gridView,layoutParams);
                QuestionGrid questionGrid=new QuestionGrid();
                questionGrid.setRightString(chars[i]+"");
                // A prefilled position shows its character from the start and gets a zero-width
                // underline. It is never selectable and is skipped by the fill check.
                if(fills!=null&&fills.contains(i)){
                    questionGrid.setStatus(grid_queation_status_default_fill);
                    gridText.setText(chars[i]+"");
                    gridText.setTextColor(Color.parseColor("#fffaf5"));
                    LayoutParamsUtil.setLinearLayoutParams(gridBottomLine,0,LayoutParamsUtil.ORIGINNAL_SIZE,null);
                }else{
                    // An open cell starts empty with a visible underline. Text set on a recycled
                    // view by an earlier level is cleared here.
                    questionGrid.setStatus(grid_queation_status_clear);
                    gridText.setText("");
                    gridText.setTextColor(Color.parseColor("#fffaf5"));
                    LayoutParamsUtil.setLinearLayoutParams(gridBottomLine,getSize(29),LayoutParamsUtil.ORIGINNAL_SIZE,null);
                }
                questionGrid.setView(gridView);
                mListCurrentLevelTopGrids.add(questionGrid);
            }
        }
        String grx=tiMuBean.getGrx();
        // The candidate pool is the answer followed by the distractor characters, each decoded
        // again on its own.
        String allAnswerString=rightAnswer;//答案加干扰字
        if(!TextUtils.isEmpty(grx)){
            char[] chars = URLDecoder.decode(grx).toCharArray();
            int size=chars.length;
            for (int i = 0; i < size; i++) {
                allAnswerString+=(URLDecoder.decode(chars[i]+""));
            }
        }
        char[] answerChars=allAnswerString.toCharArray();//答案和干扰字
        List<String> listAllAnswerChars=new ArrayList<>();//所有待选答案
        if(answerChars!=null&&answerChars.length>0){
            for (int i = 0; i < answerChars.length; i++) {
                listAllAnswerChars.add(answerChars[i]+"");
            }
        }
        // The shuffle runs before prefilled letters are removed, so the removal takes whichever
        // matching entry comes first in the shuffled order.
        Collections.shuffle(listAllAnswerChars);//打乱所有待选答案
        // For example, answer "ABC" with fills [1] and distractors "XY" yields pool A,B,C,X,Y, and
        // one "B" is removed, leaving 4 tiles for the 2 open cells.
        if(fills!=null&&fills.size()<=rightAnswer.length()){//默认填充的个数不超过答案长度
            for (int i = 0; i < fills.size(); i++) {
                int posAnswer=fills.get(i);
                if(posAnswer<rightAnswer.length()){//默认填充的文字不再作为待选答案
                    // remove(Object) drops only the first equal string, so each prefilled position
                    // takes out at most one tile. A distractor equal to that letter can be the one
                    // removed.
                    if(listAllAnswerChars.contains(rightAnswer.charAt(posAnswer)+""))listAllAnswerChars.remove(rightAnswer.charAt(posAnswer)+"");//移除
                }
            }
        }
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) mFrameBottomGridContainer.getLayoutParams();
        // Tiles are laid out six to a row. For example, 8 tiles give ceil(8/6) = 2 rows, and the
        // container height becomes 2*gridSize + 1*gridItemMargin.
        int giridRows=(int) Math.ceil(listAllAnswerChars.size()*1.0/6);
        int gridSize=getSize(47);
        int gridItemMargin=getSize(7);
        layoutParams.height=giridRows*gridSize+(giridRows-1)*gridItemMargin;
        mFrameBottomGridContainer.setLayoutParams(layoutParams);

        //计算布局 只能6个一行
        int size=listAllAnswerChars.size();
        // A single row is centred on its real width: with 4 tiles the margin is (width - 4*size -
        // 3*margin)/2.
        int rowLeftMargin=(mIntViewWidth-listAllAnswerChars.size()*gridSize-(listAllAnswerChars.size()-1)*gridItemMargin)/2;
        if(giridRows>1){//多余一行
            // With more than one row every row starts at the margin of a full six-tile row, so a
            // partial last row lines up on the left rather than being centred.
            rowLeftMargin=(mIntViewWidth-gridSize*6-5*gridItemMargin)/2;
        }
        for (int i = 0; i < size; i++) {
            View gridView;
            if(mListAllRecyclerBottomGrids.size()> i){
                gridView=mListAllRecyclerBottomGrids.get(i);
            }else{
                gridView=View.inflate(getContext(), R.layout.view_tkt_bottom_grid,null);
                mListAllRecyclerBottomGrids.add(gridView);
            }
            // The view is added before its params are read: an inflated view with no root has no
            // params until addView gives it FrameLayout defaults, and that is what makes the cast
            // below valid.
            mFrameBottomGridContainer.addView(gridView);
            int row=i/6;
            int col=i%6;
            int whByFang=gridSize;
            FrameLayout.LayoutParams LayoutItemBottomParams=(FrameLayout.LayoutParams) gridView.getLayoutParams();
            // Tiles are placed by absolute margins. For example, tile 7 falls in row 1, column 1,
            // with leftMargin rowLeftMargin + size + margin and topMargin size + margin.
            LayoutItemBottomParams.width=whByFang;LayoutItemBottomParams.height=whByFang;LayoutItemBottomParams.leftMargin=rowLeftMargin+col*(whByFang+gridItemMargin);LayoutItemBottomParams.topMargin=row*(whByFang+gridItemMargin);
            gridView.setLayoutParams(LayoutItemBottomParams);
            RelativeLayout rvGridBg=gridView.findViewById(R.id.rl_grid);
            LinearLayout.LayoutParams itemGridParams=(LinearLayout.LayoutParams) rvGridBg.getLayoutParams();itemGridParams.height=whByFang;itemGridParams.width=whByFang;
            rvGridBg.setLayoutParams(itemGridParams);
            TextView textView=gridView.findViewById(R.id.tv_grid);
            // Visibility is reset because a recycled tile may have been hidden when it was used in
            // the earlier level.
            textView.setText(listAllAnswerChars.get(i));textView.setVisibility(VISIBLE);
            ImageView imageGridBg2=gridView.findViewById(R.id.iv_grid_bg2);imageGridBg2.setVisibility(VISIBLE);
            AnswerGrids answerGrids=new AnswerGrids();
            answerGrids.setStatus(grid_answer_status_unused);
            answerGrids.setViewGrid(gridView);
            mListCurrentLevelBottomGrids.add(answerGrids);
        }
        //默认第一个可选属性的，改为选择状态
        for(QuestionGrid questionGrid:mListCurrentLevelTopGrids){
            if(questionGrid==null)continue;
            int status=questionGrid.getStatus();
            View questionGridView=questionGrid.getView();
            if(status==grid_queation_status_clear){
                mGridSelected=questionGrid;
                View viewBg=questionGridView.findViewById(R.id.view_bg);
                viewBg.setVisibility(VISIBLE);
                mGridSelected.setStatus(grid_queation_status_selected);//默认第一个
                break;
            }
        }

        for(QuestionGrid questionGrid:mListCurrentLevelTopGrids){
            if(questionGrid==null)continue;
            View gridItemQuestionView=questionGrid.getView();
            LinearLayout linearGridContainer=gridItemQuestionView.findViewById(R.id.ll_grid_container);
            TextView gridQuestionText=gridItemQuestionView.findViewById(R.id.tv_grid);
            View questionViewBg=gridItemQuestionView.findViewById(R.id.view_bg);
            // Setting a new listener replaces the one a recycled view carried from the previous
            // level. The closures capture this level's QuestionGrid objects.
            linearGridContainer.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    if(!mBooleanCanClick)return;
                    mBooleanCanClick=false;
                    int questionStatus=questionGrid.getStatus();
                    //清空的才能被再次选择  已经被选择的也要能被点击，回滚数据
                    if(questionStatus==grid_queation_status_default_fill||questionStatus==grid_queation_status_selected){//不允许操作
                        mBooleanCanClick=true;
                        return;
                    }else if(questionStatus==grid_queation_status_clear||questionStatus==grid_queation_status_filled){//允许操作
                        SoundPoolUtil.getInstance().playSelGrid(getContext());
                        // Releases the old selection first so only one cell is ever selected. A
                        // selected cell never holds a tile, so no tile needs restoring here.
                        if(mGridSelected!=null){
                            mGridSelected.getView().findViewById(R.id.view_bg).setVisibility(INVISIBLE);
                            mGridSelected.setStatus(grid_queation_status_clear);
                            mGridSelected=null;
                        }
                        // Tapping a filled cell undoes its fill: the linked tile becomes visible
                        // and unused again, and the cell empties and becomes the selection.
                        AnswerGrids linkedAnswerGrids=questionGrid.getAnswerGrids();
                        if(linkedAnswerGrids!=null){
                            View viewStatus2=linkedAnswerGrids.getViewGrid();
                            TextView grid2Text=viewStatus2.findViewById(R.id.tv_grid);
                            ImageView viewAnswerBg2=viewStatus2.findViewById(R.id.iv_grid_bg2);
                            //回滚
                            viewAnswerBg2.setVisibility(VISIBLE);grid2Text.setVisibility(VISIBLE);
                            linkedAnswerGrids.setStatus(grid_answer_status_unused);//未使用
                            questionGrid.setAnswerGrids(null);//置空关联的选项
                        }
                        gridQuestionText.setText("");
                        questionViewBg.setVisibility(VISIBLE);
                        questionGrid.setStatus(grid_queation_status_selected);//选择状态
                        mGridSelected=questionGrid;
                        mBooleanCanClick=true;
                    }else{
                        mBooleanCanClick=true;
                    }
                }
            });
        }

        for(AnswerGrids answerGrids:mListCurrentLevelBottomGrids){
            if(answerGrids==null)continue;
            View viewGrid=answerGrids.getViewGrid();
            RelativeLayout rvGridItem=viewGrid.findViewById(R.id.rl_grid);
            TextView textView=viewGrid.findViewById(R.id.tv_grid);
            ImageView viewItemBg=viewGrid.findViewById(R.id.iv_grid_bg2);
            rvGridItem.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    // A used tile is hidden; this check also ignores any tap that still reaches
                    // it.
                    if(answerGrids.getStatus()==grid_answer_status_used)return;
                    // Without a selected cell there is nowhere to put the letter, so the tap is
                    // dropped before the gate is touched.
                    if(mGridSelected==null||!mBooleanCanClick)return;
                    mBooleanCanClick=false;
                    View viewGridQuestion=mGridSelected.getView();
                    TextView gridItem=viewGridQuestion.findViewById(R.id.tv_grid);
                    View viewQuestionBg=viewGridQuestion.findViewById(R.id.view_bg);viewQuestionBg.setVisibility(INVISIBLE);
                    gridItem.setText(textView.getText().toString());
                    mGridSelected.setStatus(grid_queation_status_filled);
                    viewItemBg.setVisibility(INVISIBLE);
                    textView.setVisibility(INVISIBLE);
                    answerGrids.setStatus(grid_answer_status_used);
                    // Linking the tile to the cell is what lets a later cell tap or the
                    // wrong-answer reset restore that tile.
                    mGridSelected.setAnswerGrids(answerGrids);
                    //首先判断所有格子是否被占满
                    boolean allFilled=true;
                    boolean allRight=true;
                    for(QuestionGrid questionGrid:mListCurrentLevelTopGrids){
                        View viewGrid=questionGrid.getView();
                        String questionRightString=questionGrid.getRightString();
                        TextView gridTextView=viewGrid.findViewById(R.id.tv_grid);
                        String gridTextString=gridTextView.getText().toString();
                        boolean thisGridRight;
                        if(!TextUtils.isEmpty(gridTextString)){//是否有填充答案
                            thisGridRight=gridTextString.equals(questionRightString);
                        }else{
                            thisGridRight=false;
                        }
                        allRight=allRight&&thisGridRight;

                        int questionStatus=questionGrid.getStatus();
                        // For example, answer "ABC" with B prefilled is full once cells 0 and 2
                        // are in the filled status, whatever B's status is.
                        if(questionStatus!=grid_queation_status_default_fill){
                            allFilled=allFilled&&questionStatus==grid_queation_status_filled;//所有格子被填充
                        }
                    }
                    // Still incomplete: moves the selection to the first empty open cell. One must
                    // exist, because the just-filled cell was the only selected one.
                    if(!allFilled){//所有格子是否被填充
                        //选中下一个可点击的格子
                        SoundPoolUtil.getInstance().playFillChar(getContext());
                        for(QuestionGrid questionItem:mListCurrentLevelTopGrids){
                            if(questionItem.getStatus()==grid_queation_status_clear){//可以返回
                                View questionGridView=questionItem.getView();
                                View viewBg=questionGridView.findViewById(R.id.view_bg);
                                viewBg.setVisibility(VISIBLE);
                                questionItem.setStatus(grid_queation_status_selected);
                                mGridSelected=questionItem;
                                break;
                            }
                        }
                        mBooleanCanClick=true;
                        return;
                    }
                    //所有格子数量都填满了，接下来判断是否是正确的
                    if(allRight){//正确 返回game Success
                        SoundPoolUtil.getInstance().playFillOk(getContext());
                        mImageRightWrongTiShiPic.setImageResource(R.mipmap.play_imgtk_right);
                        // The cells zoom in one after another, cell i at i*100 ms; four cells
                        // animate at 0, 100, 200 and 300 ms.
                        for(int i=0;i<mListCurrentLevelTopGrids.size();i++){
                            QuestionGrid questionGrid=mListCurrentLevelTopGrids.get(i);
                            if(questionGrid!=null){
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(questionGrid!=null){
                                            View viewGridQ=questionGrid.getView();
                                            TextView tv=viewGridQ.findViewById(R.id.tv_grid);
                                            YoYo.with(Techniques.ZoomIn).duration(100).playOn(tv);
                                        }
                                    }
                                },i*100);
                            }
                        }
                        // The gate is left closed after a success, so the finished level takes no
                        // more taps until new level data arrives.
                        if(iOplayGameStatus!=null){
                            iOplayGameStatus.onGameSuccess();
                            return;
                        }
                    }else{//不正确，执行左右晃动 queationGrid 清空answerGrid
                        for(QuestionGrid questionGrid:mListCurrentLevelTopGrids){
                            View viewQ=questionGrid.getView();
                            TextView tvQ=viewQ.findViewById(R.id.tv_grid);
                            String tvQstring=tvQ.getText().toString();
                            String rightString=questionGrid.getRightString();
                            if(questionGrid.getStatus()!=grid_queation_status_default_fill&&!TextUtils.isEmpty(rightString)&&!rightString.equals(tvQstring)){
                                tvQ.setTextColor(Color.parseColor("#fffaf5"));
                            }
                            // Every cell shakes, prefilled ones included; the colour set just
                            // above applies only to wrong open cells.
                            YoYo.with(Techniques.Shake).duration(100).playOn(tvQ);
                        }
                        SoundPoolUtil.getInstance().playFillError(getContext());
                        mImageRightWrongTiShiPic.setImageResource(R.mipmap.play_imgtk_wrong);
                        // The reset happens two seconds later through mHandler; until then the
                        // gate stays closed and the wrong letters stay visible.
                        if(resumeLevelWhenWrong){//2s后恢复本关重来
                            // The runnable resets only the level that was answered wrong. If a
                            // new level is loaded within the 2 s, its grids differ and the reset
                            // does nothing.
                            final List<QuestionGrid> wrongLevelGrids=new ArrayList<>(mListCurrentLevelTopGrids);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // QuestionGrid does not override equals, so list equality here
                                    // means the same cell objects in the same order, which only
                                    // the level that was answered wrong still has.
                                    if(!wrongLevelGrids.equals(mListCurrentLevelTopGrids))return;//已换关卡
                                    for(QuestionGrid questionGrid:mListCurrentLevelTopGrids){
                                        // Every open cell, right or wrong, is emptied and its tile
                                        // returned. This also releases the stale mGridSelected
                                        // reference, which still points at the last filled cell.
                                        if(questionGrid.getStatus()!=grid_queation_status_default_fill){//非默认填充的格子全部清空
                                            View viewGridQ=questionGrid.getView();
                                            TextView tv=viewGridQ.findViewById(R.id.tv_grid);
                                            tv.setText("");tv.setTextColor(Color.parseColor("#fffaf5"));
                                            questionGrid.setStatus(grid_queation_status_clear);
                                            View viewQItemBg=viewGridQ.findViewById(R.id.view_bg);viewQItemBg.setVisibility(INVISIBLE);

                                            AnswerGrids linkedAnswerGrids=questionGrid.getAnswerGrids();
                                            if(linkedAnswerGrids!=null){
                                                View viewStatus2=linkedAnswerGrids.getViewGrid();
                                                TextView grid2Text=viewStatus2.findViewById(R.id.tv_grid);
                                                ImageView viewAnswerBg2=viewStatus2.findViewById(R.id.iv_grid_bg2);
                                                viewAnswerBg2.setVisibility(VISIBLE);grid2Text.setVisibility(VISIBLE);
                                                linkedAnswerGrids.setStatus(grid_answer_status_unused);//未使用
                                                questionGrid.setAnswerGrids(null);//置空关联的选项
                                            }
                                        }
                                    }

                                    // After the reset, the first open cell is selected again, just
                                    // as in the initial setup.
                                    for(QuestionGrid questionItem:mListCurrentLevelTopGrids){
                                        if(questionItem==null)continue;
                                        int status=questionItem.getStatus();
                                        View questionGridView=questionItem.getView();
                                        if(status==grid_queation_status_clear){
                                            mGridSelected=questionItem;
                                            View viewBg=questionGridView.findViewById(R.id.view_bg);
                                            viewBg.setVisibility(VISIBLE);
                                            mGridSelected.setStatus(grid_queation_status_selected);//默认第一个
                                            break;
                                        }
                                    }
                                    mImageRightWrongTiShiPic.setImageDrawable(null);
                                    mBooleanCanClick=true;
                                }
                            },2000);
                        }
                        // Failure is reported right away, before the delayed reset runs, and
                        // whether or not a reset was scheduled.
                        if(iOplayGameStatus!=null){
                            iOplayGameStatus.onGameFailed();
                        }
                    }
                }
            });
        }
        checkTsAdIcon();
        // Taps are enabled only after every listener is wired, so a half-built level cannot be
        // played.
        mBooleanCanClick=true;
    }

    /**
     * Closes the gate, blanks the texts and hides the answer panel. The hint button is shown or
     * removed according to mBooleanHasTiShi.
     */
    private void clearLevel() {
        mBooleanCanClick=false;
        mTextQuestion.setText("");mLinearQuestionContainer.removeAllViews();mTextAnswer.setText("");
        mFrameXztAnswer.setVisibility(INVISIBLE);
        if(mBooleanHasTiShi){
            mFrameShowAnswerBtn.setVisibility(VISIBLE);
        }else{
            mFrameShowAnswerBtn.setVisibility(GONE);
        }

        mImageRightWrongTiShiPic.setImageDrawable(null);
        mListCurrentLevelBottomGrids.clear();
        mListCurrentLevelTopGrids.clear();
        // Detaching every recycled view from its container is required: setLevelData adds the same
        // views again, and a view that still has a parent cannot be added.
        mFrameBottomGridContainer.removeAllViews();
    }

    /**
     * Every dimension in this view passes through here, so one size from the design yields the
     * pixel value for the current screen.
     */
    private int getSize(float size){
        return ScreenUtils.getFitScreenSizeDp2Px(getContext(),size);
    }

    /**
     * State of one answer cell: its view, the expected character, its status (0 to 6), and the
     * tile currently filling it, if any.
     */
    public class QuestionGrid{
        /**
         * Non-null only while the cell is filled from a tile; it is cleared when the cell is
         * retapped or reset.
         */
        private AnswerGrids answerGrids;

        public AnswerGrids getAnswerGrids() {
            return answerGrids;
        }

        public void setAnswerGrids(AnswerGrids answerGrids) {
            this.answerGrids = answerGrids;
        }

        private View view;

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        private String rightString;

        public String getRightString() {
            return rightString;
        }

        public void setRightString(String rightString) {
            this.rightString = rightString;
        }

        private int status;//0默认填充1可操作2已经填充3正确4错误5选中6完成

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * State of one candidate tile: its view and whether it is unused (7) or placed in a cell (8).
     */
    public class AnswerGrids{
        private View viewGrid;
        private int status;//7未使用8已使用

        public View getViewGrid() {
            return viewGrid;
        }

        public void setViewGrid(View viewGrid) {
            this.viewGrid = viewGrid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

}
