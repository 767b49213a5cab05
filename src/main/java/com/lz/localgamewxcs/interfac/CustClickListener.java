/*
 * Base click listener that reports each tap to a statistics endpoint before running the subclass's
 * onViewClick. onClick first asks interceptViewClick. It then builds a path string for the view
 * from the activity's simple name and a walk up the view tree. It looks up a TjPointBean for that
 * path through the IndexActivity held by AppManager and posts that bean's tjid. Reporting stops
 * quietly whenever the context, IndexActivity, bean or tjid is missing.
 */
package com.lz.localgamewxcs.interfac;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lz.localgamewxcs.activity.IndexActivity;
import com.lz.localgamewxcs.bean.TjPointBean;
import com.lz.localgamewxcs.utils.AppManager;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;

import java.util.HashMap;

public abstract class CustClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Returning true from interceptViewClick skips onViewClick as well as the report.
        if (interceptViewClick(v))return;
        uploadTj(v);
        onViewClick(v);
    }

    private void uploadTj(View v) {
        Context context = v.getContext();
        if (context == null)return;
        // Tracked points are looked up through IndexActivity, so nothing is sent unless AppManager
        // still holds that activity.
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity == null)return;
        TjPointBean tjPointBnea = ((IndexActivity) activity).getTjPointBnea(getViewPath(v));
        if (tjPointBnea == null)return;
        String tjid = tjPointBnea.getTjid();
        if (TextUtils.isEmpty(tjid))return;

        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("action","addTapTj");
        hashMap.put("tapid",tjid);
        HttpUtil.getInstance().postFormRequest(context, "https://app.example//webservice/game/tongji.ashx",hashMap,"", null);
    }

    /*
    * 通过view获取路径
    * */
    private String getViewPath(View view) {
        // Produces a string such as "ActivityName:LinearLayout/Button[1]", or an empty string when
        // no Activity wraps the view's context.
        Activity activity = getActivity(view);
        if (activity == null)return "";
        String simpleName = activity.getClass().getSimpleName();
        String viewTreePath = getViewTreePath(view);
        return simpleName+":"+viewTreePath;
    }

    /**
     * 通过view获取当前activity
     */
    private Activity getActivity(View view) {
        Context context = view.getContext();

        // Unwraps ContextWrapper layers through getBaseContext until an Activity appears; reaching
        // a base context that is not a wrapper yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 获取view路径
     */
    private String getViewTreePath(View currView) {
        StringBuilder stringBuilder = new StringBuilder();
        ViewParent parent = currView.getParent();
        while (parent != null && parent instanceof ViewGroup) {
            ViewGroup currViewGroup = (ViewGroup) parent;
            // 找到setContentView放的布局
            if (((View) currView.getParent()).getId() == android.R.id.content) {
                stringBuilder.insert(0, currView.getClass().getSimpleName());
                break;
            } else {// 找到和点击的View的类型一样的View时，添加索引
                int postion = getChildIndex(currViewGroup, currView);
                stringBuilder.insert(0, "/" + currView.getClass().getSimpleName() + "["
                        + (postion == -1 ? "-" : postion) + "]");
            }
            // Moves one level up. The loop ends at the first parent that is not a ViewGroup, so a
            // view outside the content tree gets a path that begins with "/".
            parent = currViewGroup.getParent();
            currView = currViewGroup;
        }
        return stringBuilder.toString();
    }

    private int getChildIndex(ViewGroup group, View view) {
        if (group == null || view == null) {
            return -1;
        }
        // The index counts only earlier siblings of exactly the same class. Children [TextView,
        // Button, TextView, Button] give the last Button index 1. A view not found among the
        // children gives -1, which the path shows as "-".
        String className = view.getClass().getName();
        int index = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View childAt = group.getChildAt(i);
            String name = childAt.getClass().getName();
            if (name.equals(className)) {
                if (childAt == view) {
                    return index;
                } else {
                    index++;
                }
            }
        }

        return -1;
    }

    /*
    * 是否拦截当前view的埋点统计，默认不开启
    * */
    protected boolean interceptViewClick(View v){
        return false;
    }

    protected abstract void onViewClick(View v);
}
