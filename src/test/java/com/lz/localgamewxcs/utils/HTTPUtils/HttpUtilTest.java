/*
 * Starts a local HTTP server that logs each request's target and decoded form body and answers a
 * fixed JSON status, then points HttpUtil at it through a system property. Tests post forms with
 * callbacks that record the result, the error and whether they ran on the main thread, and poll
 * until a callback fires. Checks cover the target kept from the written URL, the credentials added
 * from SharedPreferencesUtil, a 404 failure, a throwing callback and the property left unset.
 */
package com.lz.localgamewxcs.utils.HTTPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private HttpServer mServer;
    private Context mContext;
    // "target body" of every request the server got
    private final List<String> mListRequests = new CopyOnWriteArrayList<>();

    /** Records what one callback saw. */
    private static class Result implements HttpUtil.DataCallBack {
        String body;
        IOException error;
        boolean done;
        boolean onMainThread;
        RuntimeException toThrow;

        @Override
        public void requestSuccess(String result) {
            body = result;
            finish();
            // done is set before throwing, so a callback that throws still counts as answered.
            if (toThrow != null) {
                throw toThrow;
            }
        }

        @Override
        public void requestFailure(Request request, IOException e) {
            error = e;
            finish();
        }

        private void finish() {
            done = true;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Before
    public void setUp() throws IOException {
        mContext = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, read back later through getAddress.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            // the request target as sent; "//path" would parse as an authority
            String target = exchange.getRequestURI().toString();
            String body = read(exchange.getRequestBody());
            mListRequests.add(target + " " + URLDecoder.decode(body, "UTF-8"));
            // missing.ashx gets a 404 with the same body, which HttpUtil reports as a failure.
            int code = target.contains("missing.ashx") ? 404 : 200;
            byte[] reply = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        mServer.start();
        // With the property set, requests reach this server whatever host the test URL names; the
        // path and query stay.
        System.setProperty(HttpUtil.BACKEND_PROPERTY, "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Cleared so no later test inherits the address of a stopped server.
        System.clearProperty(HttpUtil.BACKEND_PROPERTY);
        mServer.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void await(Result result) throws InterruptedException {
        // Up to ten seconds in 20 ms steps; each step idles the main looper so callbacks posted to
        // it can run.
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no callback", result.done);
    }

    @Test
    public void postGoesToTheBackendWithUserAndTokenAndAnswersOnTheMainThread() throws Exception {
        SharedPreferencesUtil.getInstance(mContext).setUserid("1001");
        SharedPreferencesUtil.getInstance(mContext).setToken("tk-1");
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addFeedback");
        params.put("content", "好题");
        Result result = new Result();
        // The host is replaced but the double-slash path and query go through unchanged.
        HttpUtil.getInstance().postFormRequest(mContext, "https://api.example//miniapp/com/feedback.ashx?from=app", params, "", result);
        await(result);

        assertEquals("{\"status\":0}", result.body);
        assertTrue(result.onMainThread);
        String request = mListRequests.get(0);
        // Each logged entry is the target, a space, then the decoded body.
        assertTrue(request, request.startsWith("//miniapp/com/feedback.ashx?from=app "));
        // userid and token come from the preferences set above; the order of parameters is not
        // checked.
        for (String part : new String[]{"action=addFeedback", "content=好题", "userid=1001", "token=tk-1"}) {
            assertTrue(request, request.contains(part));
        }
    }

    @Test
    public void guestSendsEmptyCredentialsAndFailuresAndThrowsReachNoCaller() throws Exception {
        Result guest = new Result();
        guest.toThrow = new IllegalStateException("bad reply");
        HttpUtil.getInstance().postFormRequest(mContext, "https://app.quizhost.example//webservice/account/LoginOut.ashx", null, "", guest);
        await(guest);
        String request = mListRequests.get(0);
        assertTrue(request, request.startsWith("//webservice/account/LoginOut.ashx "));
        // With null params the body holds only the two credentials, both empty for a guest.
        assertTrue(request, request.endsWith(" userid=&token="));

        Result missing = new Result();
        HttpUtil.getInstance().postFormRequest(mContext, "https://app.example//webservice/missing.ashx", new HashMap<>(), "", missing);
        await(missing);
        // The 404 reaches requestFailure on the main thread and leaves body null.
        assertNull(missing.body);
        assertNotNull(missing.error);
        assertTrue(missing.onMainThread);

        // without the property the URL goes as written
        System.clearProperty(HttpUtil.BACKEND_PROPERTY);
        Result direct = new Result();
        HttpUtil.getInstance().postFormRequest(mContext, "http://127.0.0.1:" + mServer.getAddress().getPort() + "//webservice/direct.ashx", null, "", direct);
        await(direct);
        assertEquals("{\"status\":0}", direct.body);
        // Entry 2 is the third request of this test.
        assertTrue(mListRequests.get(2), mListRequests.get(2).startsWith("//webservice/direct.ashx "));
    }
}
