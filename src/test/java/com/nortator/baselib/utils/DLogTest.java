package com.nortator.baselib.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DLogTest {
    @Test
    public void logsOnlyAfterInitTrue() {
        DLog.init(false);
        DLog.d("T", "hidden");
        DLog.init(true);
        DLog.d("T", "shown");
        assertTrue(ShadowLog.getLogsForTag("T").stream().noneMatch(l -> l.msg.equals("hidden")));
        assertTrue(ShadowLog.getLogsForTag("T").stream().anyMatch(l -> l.msg.equals("shown")));
    }
}
