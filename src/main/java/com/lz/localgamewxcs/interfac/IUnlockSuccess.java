package com.lz.localgamewxcs.interfac;

public interface IUnlockSuccess {

    /**
     * Receives the number of the level that was unlocked.
     */
    void onSuccess(int level);
}
