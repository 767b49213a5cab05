/*
 * Single no-argument success callback that carries no result payload.
 */
package com.lz.localgamewxcs.interfac;

public interface IOnSuccess {
    void onSuccess();
}
