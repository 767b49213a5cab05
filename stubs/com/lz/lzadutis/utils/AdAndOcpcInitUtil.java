// Plain stand-in of the maker's ad SDK (not served by any registry): the SDK set-up. The stand-in
// shows no ads and reports nothing, so there is nothing to set up.
package com.lz.lzadutis.utils;

import android.app.Application;

public class AdAndOcpcInitUtil {

    public static void initIds(Application application, String lzAppId, String curAppId, long lzUserId, String curAppKey, String appName) {
    }
}
