/*
 * Tests the print-sheet screen opened from the library tab and from the catalogue. The sheet lays
 * out numbered question pages followed by an answer page. Printing hands a PDF adapter to the
 * print manager and either uses the free allowance or waits for a VIP purchase. Sharing sends the
 * PDF to WeChat through a content URI. The print manager's service is replaced by a proxy that
 * records the job, and PDFBox counts the PDF's pages against the laid-out pages.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.adapter.MoPrintPdfAdapter;
import com.lz.localgamewxcs.utils.TiLiUtil;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Printing a question sheet (free allowance, then VIP) and sharing its PDF to WeChat.
 * The PDF is written through the host's PdfDocument stand-in (stubs/host).
 */
public class PrintActivityTest extends AppTestBase {

    /** The first open (not locked) row of the list that holds 打印 buttons of the given id. */
    static View openRow(RecyclerView list, int printId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View lock = row.findViewById(R.id.fl_lock_fuceng);
            // A row counts only if it has the print button and a lock overlay that is not visible.
            // Rows with no overlay at all are skipped, not treated as open.
            if (row.findViewById(printId) != null && lock != null && lock.getVisibility() != View.VISIBLE) {
                return row;
            }
        }
        throw new AssertionError("no open row");
    }

    /** Zsk tab: 打印 on an open class row. */
    PrintActivity printFromTheLibrary(IndexActivity index) {
        click(index, R.id.tv_tab_zsk);
        settle();
        View zsk = index.getSupportFragmentManager().findFragmentByTag(IndexActivity.MENU_ZSK).getView();
        click(openRow(zsk.findViewById(R.id.recyclerview), R.id.iv_print).findViewById(R.id.iv_print));
        return sheetLaidOut(next(PrintActivity.class));
    }

    static PrintActivity sheetLaidOut(PrintActivity print) {
        ViewGroup pages = print.findViewById(R.id.ll_print_container);
        // Polls in 20 ms clock steps until the last page shows a non-empty page number; a page
        // without that view does not count.
        waitUntil("the pages", () -> {
            later(20);
            View last = pages.getChildAt(pages.getChildCount() - 1);
            return last != null && last.findViewById(R.id.tv_page_num) != null
                    && ((TextView) last.findViewById(R.id.tv_page_num)).getText().length() > 0;
        });
        return print;
    }

    /** Question pages then the answer page, numbered "1/n" to "n/n". */
    static void checkPages(PrintActivity print) {
        ViewGroup pages = print.findViewById(R.id.ll_print_container);
        int n = pages.getChildCount();
        assertTrue(n >= 2);
        for (int i = 0; i < n; i++) {
            // For example, with three pages the numbers read 1/3, 2/3, 3/3, and every page carries
            // the same six-question title.
            assertEquals((i + 1) + "/" + n, text(pages.getChildAt(i), R.id.tv_page_num));
            assertEquals("日积月累天天练  6题", text(pages.getChildAt(i), R.id.tv_title_mtype));
        }
        assertEquals("参考答案", text(pages.getChildAt(n - 1), R.id.tv_cankaodaan));
    }

    /** The PDF has one page for each page the sheet shows. */
    static void checkPdf(PrintActivity print, File pdf) throws Exception {
        // loadPDF parses the file, and the try block closes the document.
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertEquals(((ViewGroup) print.findViewById(R.id.ll_print_container)).getChildCount(), document.getNumberOfPages());
        }
    }

    @Test
    public void printingASheetUsesTheFreeAllowance() throws Exception {
        IndexActivity index = startApp();
        PrintActivity print = printFromTheLibrary(index);
        checkPages(print);
        // 10 is the count shown when the screen opens.
        assertEquals("10", text(print, R.id.tv_print_cnt));

        // 20 questions asked for: the class has 6, laid out again
        click(print, R.id.fl_select_cnt);
        // The latest popup is the count selector; choosing 20 closes it and lays the sheet out
        // again.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        click(pop.getContentView().findViewById(R.id.tv_20));
        assertFalse(pop.isShowing());
        assertEquals("20", text(print, R.id.tv_print_cnt));
        settle();
        checkPages(sheetLaidOut(print));

        assertEquals(View.VISIBLE, print.findViewById(R.id.iv_print_free_icon).getVisibility());
        // the host has no print service, and its activities' base context is the application's:
        // the print manager gets the activity, as on a device, and a service that records the job
        List<Object[]> jobs = new CopyOnWriteArrayList<>();
        Class<?> service = Class.forName("android.print.IPrintManager");
        Context base = ReflectionHelpers.getField(print, "primaryBaseActivity");
        Object manager = base.getSystemService(Context.PRINT_SERVICE);
        // The reflection writes into framework fields, so these field names must exist in the
        // Android version the tests run on.
        ReflectionHelpers.setField(manager, "mContext", print);
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(
                service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
                    // Every call on the proxy records its arguments and returns null.
                    jobs.add(args);
                    return null;
                }));
        click(print, R.id.ll_print);
        waitUntil("the print job", () -> !jobs.isEmpty());
        // The second argument of the first recorded call holds the adapter in its mDocumentAdapter
        // field.
        Object adapter = ReflectionHelpers.getField(jobs.get(0)[1], "mDocumentAdapter");
        assertTrue(adapter instanceof MoPrintPdfAdapter);
        File pdf = new File(ReflectionHelpers.<String>getField(adapter, "mFilePath"));
        assertEquals(new File(print.getFilesDir(), "wxcs_print.pdf"), pdf);
        checkPdf(print, pdf);
        settle();
        // One print spends the day's free print, and the server counts one print tap.
        assertFalse("the day's free print is used", TiLiUtil.hasTili(print, "tl_free_print"));
        assertEquals(1, mServer.getTapCount("print"));

        // the sheet's file gone when the print service asks for it: the job is told it failed
        assertTrue(pdf.delete());
        String[] failed = new String[1];
        try (FileOutputStream out = new FileOutputStream(new File(print.getCacheDir(), "print_out.pdf"))) {
            ParcelFileDescriptor destination = new ParcelFileDescriptor(out.getFD());
            ((MoPrintPdfAdapter) adapter).onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFailed(CharSequence error) {
                            failed[0] = String.valueOf(error);
                        }
                    });
        }
        assertNotNull("the write reports its failure", failed[0]);
    }

    @Test
    public void afterTheFreeAllowancePrintingWaitsForVip() {
        IndexActivity index = startApp();
        // Buying needs a logged-in user, and cutTili spends the free print first.
        CzVipActivityTest.loggedInMine(index, "wx-print-1");
        TiLiUtil.cutTili(index, "tl_free_print");
        PrintActivity print = printFromTheLibrary(index);
        assertEquals(View.VISIBLE, print.findViewById(R.id.iv_print_vip_icon).getVisibility());

        click(print, R.id.ll_print);
        // The print tap starts the VIP screen for a result with request code 1, and nothing is
        // counted as printed yet.
        ShadowActivity.IntentForResult request = shadowOf(print).peekNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        CzVipActivity vip = next(CzVipActivity.class);
        settle();
        assertEquals(0, mServer.getTapCount("print"));

        CzVipActivityTest.openPaySheet(vip);
        // paying takes the user more than the second in which the app drops a repeated tap
        LoginTest.waitBeforeTappingAgain();
        // The server marks the first order paid; the VIP screen finishes once its polling sees the
        // payment.
        mServer.markOrderPaid(mServer.getOrderIds().get(0));
        waitUntil("the payment", () -> {
            later(1000);
            return vip.isFinishing();
        });
        // The VIP screen's result reaches the print screen under request 1, and the print then
        // goes on.
        CzVipActivityTest.returnResult(print, request, vip);
        settle();
        assertEquals(View.GONE, print.findViewById(R.id.iv_print_vip_icon).getVisibility());
        assertEquals("the print went on after the purchase", 1, mServer.getTapCount("print"));
    }

    @Test
    public void sharingFromTheCatalogueNeedsWeChat() throws Exception {
        IndexActivity index = startApp();
        click(index.getSupportFragmentManager().findFragmentByTag(IndexActivity.MENU_INDEX).getView()
                .findViewById(R.id.rl_fjtk_content));
        FjtkActivity catalogue = next(FjtkActivity.class);
        settle();
        click(openRow(catalogue.findViewById(R.id.recyclerview), R.id.fl_print).findViewById(R.id.fl_print));
        PrintActivity print = sheetLaidOut(next(PrintActivity.class));
        assertEquals("51", print.getIntent().getStringExtra("classid"));
        assertEquals(View.VISIBLE, print.findViewById(R.id.iv_share_free_icon).getVisibility());

        // Without WeChat the share only toasts. The allowance is already spent, but no share is
        // counted.
        click(print, R.id.ll_share);
        assertEquals("请先安装微信", lastToast());
        assertFalse("the allowance goes before the WeChat check", TiLiUtil.hasTili(print, "tl_free_print"));
        settle();
        assertEquals(0, mServer.getTapCount("print-share"));

        LoginTest.installWeChat();
        // A WeChat activity that answers ACTION_SEND for application/pdf lets the share intent
        // resolve.
        ComponentName weChatShare = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity");
        shadowOf(print.getPackageManager()).addActivityIfNotPresent(weChatShare);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "application/pdf");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(print.getPackageManager()).addIntentFilterForActivity(weChatShare, filter);
        // The second tap on the same share button must come after the throttle window.
        LoginTest.waitBeforeTappingAgain();
        click(print, R.id.ll_share);
        Intent[] sent = new Intent[1];
        waitUntil("the share", () -> {
            // Starts are drained until a SEND intent appears, and the first one found is kept; any
            // other start is skipped.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            sent[0] = started != null && Intent.ACTION_SEND.equals(started.getAction()) ? started : sent[0];
            return sent[0] != null;
        });
        assertEquals("com.tencent.mm", sent[0].getPackage());
        Uri pdf = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is the app's file-provider URI for wxcs_print.pdf, the same file checked
        // next.
        assertEquals("content://com.lz.wxcs.fileprovider/files/wxcs_print.pdf", pdf.toString());
        checkPdf(print, new File(print.getFilesDir(), "wxcs_print.pdf"));
        settle();
        assertEquals(1, mServer.getTapCount("print-share"));
    }
}
