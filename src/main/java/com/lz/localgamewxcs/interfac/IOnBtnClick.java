/*
 * Generic click callback that takes any number of untyped arguments.
 */
package com.lz.localgamewxcs.interfac;

public interface IOnBtnClick {

    void onClick(Object... objs);
}
