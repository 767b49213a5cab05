/*
 * Exposes one permission name string as a compile-time constant for other code to reference.
 */
package com.lz.wxcs;

/** 
 *  自动生成，请勿修改
 * */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String TT_PANGOLIN = "com.lz.wxcs.openadsdk.permission.TT_PANGOLIN";
    }
}
