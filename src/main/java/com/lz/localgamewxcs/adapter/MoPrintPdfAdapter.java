/*
 * Feeds a file to the Android print framework unchanged. onLayout reports one document named after
 * the file, with no page count set, and onWrite streams the file's bytes into the print
 * destination. The path given to the constructor is the only state, and both getJobName and
 * onWrite read it. The framework calls onLayout before onWrite, so a cancelled layout ends the job
 * before any bytes are copied.
 */
package com.lz.localgamewxcs.adapter;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 自定义的 PrintDocumentAdapter，将文件内容原样写入打印输出
 */
public class MoPrintPdfAdapter extends PrintDocumentAdapter {

    /**
     * Path of the file whose raw bytes are printed; its last path segment also becomes the job
     * name.
     */
    private String mFilePath;

    public MoPrintPdfAdapter(String filePath) {
        mFilePath = filePath;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback,
                         Bundle metadata) {
        // Cancellation is checked first, so a cancelled layout reports only onLayoutCancelled and
        // never onLayoutFinished.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // No page count is set on the builder, so the print system treats the page count as
        // unknown.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(getJobName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();
        // Passing true marks the content as changed, so the framework asks for a fresh write after
        // this layout.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        FileInputStream input = null;
        OutputStream output = null;
        try {
            // The file is opened again on every write, so each write copies it from the start.
            input = new FileInputStream(mFilePath);
            output = new FileOutputStream(destination.getFileDescriptor());

            // Copies in 1024-byte chunks; a 2500-byte file takes reads of 1024, 1024 and 452
            // bytes, and the loop stops when read returns -1 at end of file.
            byte[] buf = new byte[1024];
            int bytesRead;

            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }

            // All pages are reported as written, whatever pageRanges asked for, because the whole
            // file was copied.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

        } catch (FileNotFoundException ee) {
            // missing file: nothing is written, the job is told it failed
            callback.onWriteFailed(ee.getMessage());
        } catch (Exception e) {
            // Any other error during opening or copying is logged and reported as a failed write.
            e.printStackTrace();
            callback.onWriteFailed(e.getMessage());
        } finally {
            // Runs on success and on failure; the null checks cover a stream whose constructor
            // threw before it was assigned.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取打印作业名
     */
    private String getJobName() {
        String jobName;
        try {
            // Keeps the text after the last separator, so /sdcard/docs/a.pdf gives a.pdf; a null
            // path makes split throw, and the name falls back to the current time in milliseconds.
            String[] segments = mFilePath.split(File.separator);
            jobName = segments[segments.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
            jobName = String.valueOf(System.currentTimeMillis());
        }
        return jobName;
    }
}
