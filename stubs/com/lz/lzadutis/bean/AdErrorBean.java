// Plain stand-in of the maker's ad SDK (not served by any registry): the failure of an ad, as the
// app reads it (error code -1 = no message to the user). The stand-in never fails an ad.
package com.lz.lzadutis.bean;

public class AdErrorBean {

    private int errorCode;

    public AdErrorBean(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
