/*
 * Checks that TimeFormatter.formatDuration shows a span over a day as unpadded
 * days:hours:minutes:seconds, 26 h 5 s as 1:2:0:5, and a shorter one as padded hh:mm:ss.
 */
package com.fenvomex.ruixin.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

    @Test
    public void aTimerOverADayShowsItsDaysApartFromItsHours() {
        assertEquals("1:2:0:5", TimeFormatter.formatDuration((26 * 60 * 60 + 5) * 1000L));
        assertEquals("02:00:05", TimeFormatter.formatDuration((2 * 60 * 60 + 5) * 1000L));
    }
}
