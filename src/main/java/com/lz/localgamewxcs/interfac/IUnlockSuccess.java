package com.lz.localgamewxcs.interfac;

public interface IUnlockSuccess {

    /**
     * Receives the code of the unlock method that succeeded.
     */
    void onSuccess(int unlockMethod);
}
