package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.view.cardview.CardView;

import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

/**
 * What the card-screen tests share: the pager inside CardView, the card on screen, a swipe, the
 * tabs' views, and a user who has bought VIP.
 */
public abstract class CardTestBase extends AppTestBase {

    protected static View tab(IndexActivity index, String menu) {
        return index.getSupportFragmentManager().findFragmentByTag(menu).getView();
    }

    protected static RecyclerView pager(Activity activity) {
        return (RecyclerView) ((CardView) activity.findViewById(R.id.card_view)).getChildAt(0);
    }

    protected static int cardCount(Activity activity) {
        return pager(activity).getAdapter().getItemCount();
    }

    /** The card snapped on screen. */
    protected static View card(Activity activity) {
        LinearLayoutManager lm = (LinearLayoutManager) pager(activity).getLayoutManager();
        return lm.findViewByPosition(lm.findFirstCompletelyVisibleItemPosition());
    }

    /** The number on the card on screen; "ad" / "vip" on a lock card. */
    protected static String cardNo(Activity activity) {
        View card = card(activity);
        if (card.findViewById(R.id.tv_see_ad) != null) {
            return "ad";
        }
        if (card.findViewById(R.id.tv_czvip) != null) {
            return "vip";
        }
        return text(card, R.id.tv_cardxh);
    }

    /** Swipes the pager to the position, as a finger does, and lets any page load finish. */
    protected void swipe(Activity activity, int position) {
        pager(activity).smoothScrollToPosition(position);
        later(1000);
        settle();
    }

    /** The shown texts under root, joined with "|". */
    protected static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        if (root instanceof TextView && root.isShown()) {
            sb.append(((TextView) root).getText()).append('|');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The purchase screen was opened for a result (request 1), as ClickUtil "czVip" does. */
    protected static Intent assertOpensCzVip(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("CzVipActivity started", started);
        assertEquals(CzVipActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        return started.intent;
    }

    /** The purchase screen closes after a payment: what CzVipActivity hands back. */
    protected void payWith(Activity activity, Intent czVip) {
        shadowOf(activity).receiveResult(czVip, Activity.RESULT_OK, new Intent().putExtra("paysuccess", true));
        settle();
    }

    /** A WeChat user who bought VIP: the server holds the paid order and the app knows it. */
    protected void becomeVip(IndexActivity index) {
        login(index, "vip-user");
        HashMap<String, String> params = new HashMap<>();
        params.put("waresid", "1");
        HttpUtil.getInstance().postFormRequest(index, "https://app.example//miniapp/com/vip/pay/wx/createOrder_qr.ashx", params, "", null);
        waitUntil("order", () -> !mServer.getOrderIds().isEmpty());
        mServer.markOrderPaid(mServer.getOrderIds().get(0));
        // the home tab reads the VIP state on every show
        click(index, R.id.tv_tab_mine);
        click(index, R.id.tv_tab_index);
        waitUntil("vip", () -> SharedPreferencesUtil.getInstance(index).getIsVip());
        settle();
    }
}
