/*
 * Checks that JsonUtil.JsonStringFormat gives a JSONObject for object text, whose fields then read
 * normally, and null when the top level is an array, a string or a number.
 */
package com.lz.localgamewxcs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JsonUtil.JsonStringFormat, which nothing calls today: JSON text of any top level. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void anObjectParsesAndOtherTopLevelsGiveNull() {
        assertEquals("1", JsonUtil.JsonStringFormat("{\"status\":\"1\"}").optString("status"));
        assertNull(JsonUtil.JsonStringFormat("[1,2]"));
        assertNull(JsonUtil.JsonStringFormat("\"ok\""));
        assertNull(JsonUtil.JsonStringFormat("12"));
    }
}
