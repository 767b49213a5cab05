/*
 * Single no-argument callback named for a successful payment.
 */
package com.lz.localgamewxcs.interfac;

public interface IOnPaySuccess {
    void onSuccess();
}
