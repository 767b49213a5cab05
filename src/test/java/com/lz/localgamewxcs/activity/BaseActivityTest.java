/*
 * Exercises the version check that runs when a tab page of IndexActivity is shown, against the
 * test server's latest-version setting. checkOn switches tabs and returns the newest AlertDialog,
 * so every assertion reads the dialog that follows a tab change. Forceupdate 1 is offered once per
 * version and can be closed. Forceupdate 2 cannot be cancelled, hides its negative button, and
 * comes back after dismissal without stacking. The last two tests follow the update button through
 * a download that either reaches the install-permission and installer intents or fails and offers
 * a retry.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The update check (BaseActivity.versionCheck) and its dialog.
 */
public class BaseActivityTest extends AppTestBase {

    private IndexActivity loggedIn() {
        IndexActivity index = startApp();
        login(index, "wx-update-1");
        return index;
    }

    /** Switches to the tab: its page shows and runs the check. */
    private AlertDialog checkOn(IndexActivity index, int tab) {
        // settle lets the tab's page show and the check's request finish before the dialog is
        // read; the result is null when no dialog has been shown yet in the test.
        click(index, tab);
        settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewerVersionIsOfferedOnceForForceupdate1() {
        mServer.setLatestVersion("2.0", "1");
        IndexActivity index = startApp();
        // Without a login the check shows no dialog at all, so the newest dialog is still null.
        assertNull("no check without a session", checkOn(index, R.id.tv_tab_zsk));

        login(index, "wx-update-1");
        AlertDialog dialog = checkOn(index, R.id.tv_tab_mine);
        assertTrue(dialog.isShowing());
        assertEquals("修复已知问题，优化答题体验", shadowOf(dialog).getMessage().toString());
        assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());

        AlertDialog again = checkOn(index, R.id.tv_tab_index);
        // The same dialog object coming back means no new dialog was built for version 2.0 after
        // it was closed, and it stays hidden.
        assertSame("the same version is not offered again", dialog, again);
        assertFalse(again.isShowing());

        // Raising the version to 2.1 brings the dialog back, so the once-only rule applies per
        // version number.
        mServer.setLatestVersion("2.1", "1");
        assertTrue(checkOn(index, R.id.tv_tab_zsk).isShowing());
    }

    @Test
    public void forceupdate2IsOfferedEveryTimeAndCannotBeClosed() {
        mServer.setLatestVersion("2.0", "2");
        IndexActivity index = loggedIn();
        AlertDialog dialog = checkOn(index, R.id.tv_tab_mine);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // While the forced dialog is showing, another tab switch reuses it instead of building a
        // second one.
        assertSame("not stacked while showing", dialog, checkOn(index, R.id.tv_tab_index));
        dialog.dismiss();
        // Only after dismissal does the next check build a new dialog, which shows again.
        AlertDialog again = checkOn(index, R.id.tv_tab_zsk);
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
    }

    @Test
    public void updatingDownloadsThePackageAndHandsItToTheInstaller() {
        mServer.setLatestVersion("2.0", "1");
        IndexActivity index = loggedIn();
        AlertDialog dialog = checkOn(index, R.id.tv_tab_mine);
        Button update = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        update.performClick();
        // Right after the tap the button reads 下载中… and is disabled while the dialog stays open;
        // it is enabled again once the download ends.
        assertEquals("下载中…", update.getText().toString());
        assertFalse(update.isEnabled());
        assertTrue("the dialog stays", dialog.isShowing());
        waitUntil("the download to end", update::isEnabled);
        assertEquals("立即安装", update.getText().toString());

        // the app may not install packages yet: the system's setting page is asked first (request 101)
        ShadowActivity.IntentForResult settings = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(BaseActivity.REQUEST_INSTALL, settings.requestCode);
        // Handing back RESULT_OK for the settings request lets the activity go on to start the
        // installer's VIEW intent.
        shadowOf(index).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over as a content URI from the com.lz.wxcs.fileprovider provider.
        assertEquals("com.lz.wxcs.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void aFailedDownloadCanBeTriedAgain() {
        mServer.setLatestVersion("2.0", "1");
        IndexActivity index = loggedIn();
        AlertDialog dialog = checkOn(index, R.id.tv_tab_mine);
        Button update = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Stopping the test server before the tap makes the download fail: the button is enabled
        // again, relabelled 立即更新, and a toast asks for a retry.
        mServer.stop();
        update.performClick();
        waitUntil("the download to end", update::isEnabled);
        assertEquals("下载失败，请重试", lastToast());
        assertEquals("立即更新", update.getText().toString());
    }
}
