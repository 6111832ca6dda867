/*
 * Checks that initEOSSDK does its work once: with isInitted reset by reflection, two calls leave a
 * single EOSSDK log line naming the package.
 */
package com.belroren;

import static org.junit.Assert.assertEquals;

import com.mivetix.gartcore.EngineTest;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EOSHelperTest extends EngineTest {
    @Test
    public void initEOSSDKRunsOnce() throws Exception {
        Field f = EOSHelper.class.getDeclaredField("isInitted");
        f.setAccessible(true);
        f.set(null, false);
        EOSHelper.initEOSSDK();
        EOSHelper.initEOSSDK();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EOSSDK");
        assertEquals(1, logs.size());
        assertEquals("init " + activity.getPackageName(), logs.get(0).msg);
    }
}
