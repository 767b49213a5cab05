/*
 * Callback for a PDF creation result, passing the file path on success.
 */
package com.lz.localgamewxcs.interfac;

public interface ICreatePdfStatus {
    void onCreateSuccess(String pdfFilePath);

    void onCreateFailed();
}
