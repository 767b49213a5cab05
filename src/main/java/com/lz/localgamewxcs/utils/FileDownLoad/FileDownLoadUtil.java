/*
 * Downloads a URL to a file using OkHttp's background threads and reports the outcome on the main
 * thread through IDownLoadListener. init must run first with the Application; until then every
 * download fails at once. Data streams into a .tmp file, and only a fully read download deletes
 * and replaces the target, so an interrupted download leaves an existing target untouched.
 */
package com.lz.localgamewxcs.utils.FileDownLoad;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件（新版本安装包）到应用自己的目录，结果回到主线程
 */
public class FileDownLoadUtil {

    private static Application mApplication;
    private static OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper, so results posted from OkHttp's worker threads reach listeners on
     * the UI thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        mApplication = application;
        mOkHttpClient = new OkHttpClient();
    }

    /**
     * 下载到应用的外部文件目录 Download（不可用时用缓存目录），同名文件会被覆盖
     */
    public static void downLoadFile(String url, String fileName, final IDownLoadListener listener) {
        if (mApplication == null) {
            postResult(listener, null);
            return;
        }
        File dir = mApplication.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            // getExternalFilesDir returns null when shared storage is unavailable, so internal
            // cache storage is used instead.
            dir = mApplication.getCacheDir();
        }
        final File file = new File(dir, fileName);
        final File tmpFile = new File(dir, fileName + ".tmp");
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed or non-http(s)
            // URL; that becomes a failure callback instead of a crash.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            postResult(listener, null);
            return;
        }
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postResult(listener, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        postResult(listener, null);
                        return;
                    }
                    InputStream in = response.body().byteStream();
                    // If opening the temp file throws, the IOException is caught below and the
                    // temp file is removed.
                    OutputStream out = new FileOutputStream(tmpFile);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                    // How File.renameTo treats an existing target depends on the platform, so the
                    // old file is removed first; if the rename still fails, the listener gets a
                    // failure.
                    if (file.exists()) {
                        file.delete();
                    }
                    postResult(listener, tmpFile.renameTo(file) ? file : null);
                } catch (IOException e) {
                    tmpFile.delete();
                    postResult(listener, null);
                } finally {
                    // Closing the response releases the connection whether the copy succeeded,
                    // failed or was never attempted.
                    response.close();
                }
            }
        });
    }

    private static void postResult(final IDownLoadListener listener, final File file) {
        // With a null listener the download still runs, but nobody is told the result.
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null file is the single failure signal used by every path above.
                if (file != null) {
                    listener.onSuccess(file);
                } else {
                    listener.onFailure();
                }
            }
        });
    }

    public interface IDownLoadListener {
        void onSuccess(File file);

        void onFailure();
    }
}
