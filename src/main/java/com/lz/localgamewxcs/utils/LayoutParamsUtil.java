/*
 * Changes a view's width, height and margins in place, with one method each for views whose parent
 * is a LinearLayout, FrameLayout or RelativeLayout. All three apply the same rules.
 */
package com.lz.localgamewxcs.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 修改view的宽高
 */
public class LayoutParamsUtil {

    /**
     * Passing ORIGINNAL_SIZE as w or h keeps the current value, because only values above -1 are
     * applied. That also means MATCH_PARENT (-1) and WRAP_CONTENT (-2) cannot be set through these
     * methods.
     */
    public static final int ORIGINNAL_SIZE = -1;

    /**
     * The view must already carry LinearLayout.LayoutParams, or the cast throws
     * ClassCastException. A null view is ignored.
     */
    public static void setLinearLayoutParams(View v, int w, int h, int[] margins) {
        if (v == null) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        if (w > -1) {
            lp.width = w;
        }
        if (h > -1) {
            lp.height = h;
        }
        if (margins != null) {
            // Margins are read in the order left, top, right, bottom, and only as many as the
            // array holds. For example, {10, 20} sets left 10 and top 20 and keeps the right and
            // bottom margins.
            if (margins.length > 0) {
                lp.leftMargin = margins[0];
            }
            if (margins.length > 1) {
                lp.topMargin = margins[1];
            }
            if (margins.length > 2) {
                lp.rightMargin = margins[2];
            }
            if (margins.length > 3) {
                lp.bottomMargin = margins[3];
            }
        }
        // The params are set back on the view so that it requests a new layout with the changed
        // values.
        v.setLayoutParams(lp);
    }

    /**
     * Same rules as setLinearLayoutParams, but the view must have FrameLayout.LayoutParams.
     */
    public static void setFrameLayoutParams(View v, int w, int h, int[] margins) {
        if (v == null) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        if (w > -1) {
            lp.width = w;
        }
        if (h > -1) {
            lp.height = h;
        }
        if (margins != null) {
            if (margins.length > 0) {
                lp.leftMargin = margins[0];
            }
            if (margins.length > 1) {
                lp.topMargin = margins[1];
            }
            if (margins.length > 2) {
                lp.rightMargin = margins[2];
            }
            if (margins.length > 3) {
                lp.bottomMargin = margins[3];
            }
        }
        v.setLayoutParams(lp);
    }

    /**
     * Same rules as setLinearLayoutParams, but the view must have RelativeLayout.LayoutParams.
     */
    public static void setRelativeLayoutParams(View v, int w, int h, int[] margins) {
        if (v == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        if (w > -1) {
            lp.width = w;
        }
        if (h > -1) {
            lp.height = h;
        }
        if (margins != null) {
            if (margins.length > 0) {
                lp.leftMargin = margins[0];
            }
            if (margins.length > 1) {
                lp.topMargin = margins[1];
            }
            if (margins.length > 2) {
                lp.rightMargin = margins[2];
            }
            if (margins.length > 3) {
                lp.bottomMargin = margins[3];
            }
        }
        v.setLayoutParams(lp);
    }

}
