/*
 * Base for lazily loaded pages hosted in IndexActivity: subclasses give a layout id, bind views in
 * initView and get onPageVisible whenever setUserVisibleHint(true) arrives after
 * onActivityCreated. isPrepared gates lazyLoad: it is set in onActivityCreated and cleared in
 * onDestroyView, so a hint that arrives earlier is dropped, and onStart replays the hint to cover
 * that case. It also holds the shared Gson and AntiShake instances and helpers for rounded
 * background drawables.
 */
package com.lz.localgamewxcs.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgamewxcs.activity.IndexActivity;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.ShakeUtils.AntiShake;

public abstract class BaseLazyFragment extends Fragment {
    /**
     * Inflated on the first onCreateView and returned again on later calls, since onDestroyView
     * does not clear it; onViewCreated still runs initView on it each time.
     */
    View rootView;
    private boolean isPrepared;

    public IndexActivity mActivity;
    public Gson mGson;

    public AntiShake mAntiShake;

    protected abstract int onLayoutRes();

    protected abstract void initView(View view);

    protected abstract void onPageVisible();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(onLayoutRes(), container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not an IndexActivity, so
        // these pages can only be hosted there.
        mActivity = (IndexActivity) this.getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These must exist before initView runs, because FragmentZsk's initView fires a click that
        // goes through mAntiShake.
        mGson = new Gson();
        mAntiShake = new AntiShake();
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A pager may set the hint before onActivityCreated, when lazyLoad ignores it; replaying
        // it here delivers onPageVisible for the page already showing.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);//首次进页面时，修改一下状态
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetState();
    }

    private void lazyLoad() {
        if (!isPrepared) {
            return;
        }
        onPageVisible();
    }

    private void resetState() {
        isPrepared = false;
    }

    // 不保存状态
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 适配大小
     */
    public int scaleSize(float size) {
        return ScreenUtils.getFitScreenSizeDp2Px(mActivity, size);
    }

    public void setDrawable(View v, String color, float corner) {
        if (v == null) {
            return;
        }

        GradientDrawable mGradientDrawable = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        mGradientDrawable.setColor(Color.parseColor(color));
        mGradientDrawable.setCornerRadius(corner);

        v.setBackground(mGradientDrawable);
    }


    public void setDrawableWithStroke(View v, String color, float corner, String strokeColor, int strokeWidth) {
        if (v == null) {
            return;
        }

        GradientDrawable mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setColor(Color.parseColor(color));
        mGradientDrawable.setCornerRadius(corner);
        mGradientDrawable.setStroke(strokeWidth, Color.parseColor(strokeColor));


        v.setBackground(mGradientDrawable);
    }
}
