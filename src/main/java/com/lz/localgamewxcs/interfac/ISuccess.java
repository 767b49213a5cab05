/*
 * Single no-argument callback that signals success to its implementer.
 */
package com.lz.localgamewxcs.interfac;

public interface ISuccess {
    void success();
}
