/*
 * Binds practice-record rows. It shows the decoded class title, the practised and wrong counts, a
 * truncated correct rate and a completion percentage. The percentage is drawn both as text and as
 * weights on two LinearLayouts that together sum to 100, and a side strip cycles through five
 * colours by row position.
 */
package com.lz.localgamewxcs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.LxjlBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class LxjlAdapter extends CommonAdapter<LxjlBean> {
    public LxjlAdapter(Context context, int layoutId, List<LxjlBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, LxjlBean bean, int position) {
        View lineView = holder.getView(R.id.lineV);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_ylx_cnt = holder.getView(R.id.tv_ylx_cnt);
        TextView tv_right_rate = holder.getView(R.id.tv_right_rate);
        TextView tv_wrong_cnt = holder.getView(R.id.tv_wrong_cnt);
        TextView tv_finish_rate = holder.getView(R.id.tv_finish_rate);
        LinearLayout ll_progress = holder.getView(R.id.ll_progress);
        LinearLayout ll_progress_empty = holder.getView(R.id.ll_progress_empty);

        tv_title.setText(URLDecoder.decode(bean.getClassname()));

        int practiced = bean.getFinish_cnt();
        int wrong_cnt = bean.getWrong_cnt();

        // Practised is raised to the wrong count so that practised - wrong never goes negative and
        // the correct rate stays within 0..100.
        if(wrong_cnt>0&&practiced<wrong_cnt){
            practiced = wrong_cnt;
        }

        int process = 0;
        if (practiced > 0) {
            tv_ylx_cnt.setText("" + practiced);
            tv_wrong_cnt.setText("" + wrong_cnt);
            // The correct rate is truncated; 7 practised with 2 wrong gives 500/7 = 71.4, shown as
            // 71.
            tv_right_rate.setText("" + (int) (((float) (practiced - wrong_cnt)) * 100 / practiced));
            // Completion is rounded up; 3 practised out of 40 questions gives 7.5, shown as 8%.
            process = (int) Math.ceil(((float) practiced) * 100 / (bean.getTmcnt()));
            tv_finish_rate.setText(process + "%");
            tv_finish_rate.setTextColor(Color.parseColor("#41643f"));
        } else {
            tv_ylx_cnt.setText("--");
            tv_wrong_cnt.setText("--");
            tv_right_rate.setText("--");
            tv_finish_rate.setText("未练习");
            tv_finish_rate.setTextColor(Color.parseColor("#ab906a"));
        }
        // Any practised row gets at least 5 so that the filled bar stays visible. For example, 1
        // of 200 gives ceil(0.5) = 1, which is raised to 5 with an empty weight of 95; an
        // unpractised row keeps weight 0.
        if(practiced>0 && process<5){
            process = 5;
        }
        // The filled and empty parts take weights process and 100 - process, so they split the bar
        // in proportion.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_progress.getLayoutParams();
        linearParams.weight = process;
        ll_progress.setLayoutParams(linearParams);
        LinearLayout.LayoutParams linearEmptyParams = (LinearLayout.LayoutParams) ll_progress_empty.getLayoutParams();
        linearEmptyParams.weight = 100-process;
        ll_progress_empty.setLayoutParams(linearEmptyParams);
        // Only the local copy of position changes, cycling the five strip colours every five rows.
        position = position%5;
        if (position == 0) {
            lineView.setBackgroundColor(Color.parseColor("#e6d9be"));
        } else if (position == 1) {
            lineView.setBackgroundColor(Color.parseColor("#dfc9a0"));
        } else if (position == 2) {
            lineView.setBackgroundColor(Color.parseColor("#c3ae80"));
        } else if (position == 3) {
            lineView.setBackgroundColor(Color.parseColor("#b1c19f"));
        } else if (position == 4) {
            lineView.setBackgroundColor(Color.parseColor("#859b80"));
        }
    }
}
