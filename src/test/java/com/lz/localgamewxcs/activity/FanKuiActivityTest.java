/*
 * Sends feedback from Mine and checks the server's copy. Whitespace-only text counts toward the
 * length label but is refused as empty, and nothing reaches the server. Real text is sent trimmed,
 * the thank-you toast shows and the screen closes.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;

import org.junit.Test;

import java.util.Collections;

/**
 * Feedback from Mine 意见反馈.
 */
public class FanKuiActivityTest extends AppTestBase {

    @Test
    public void feedbackIsStoredByTheServerAndTheScreenCloses() {
        IndexActivity index = startApp();
        click(LoginTest.mineTab(index).findViewById(R.id.ll_yjfk));
        FanKuiActivity fanKui = next(FanKuiActivity.class);
        EditText editText = fanKui.findViewById(R.id.et_fankui);

        editText.setText("   ");
        assertEquals("3", text(fanKui, R.id.tv_text_length));
        click(fanKui, R.id.tv_upload);
        assertEquals("意见和建议不能为空", lastToast());
        settle();
        assertTrue(mServer.getFeedback().isEmpty());
        assertFalse(fanKui.isFinishing());

        String text = "希望多一些宋词题目 100% + 好";
        editText.setText("  " + text + " ");
        // The second upload tap is spaced from the first.
        LoginTest.waitBeforeTappingAgain();
        click(fanKui, R.id.tv_upload);
        waitUntil("the reply", fanKui::isFinishing);
        assertEquals("感谢您的反馈", lastToast());
        // The server stores the text with its outer spaces trimmed and the inner text unchanged.
        assertEquals(Collections.singletonList(text), mServer.getFeedback());
    }
}
