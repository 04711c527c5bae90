/*
 * Checks Utilities' time helpers. Timer text is h:m:ss with only the seconds padded, for example
 * 3725000 ms gives 1:2:05. Progress is computed in whole seconds: 30500 of 61000 ms becomes 30/61,
 * which is 49%, and 50% of 185500 ms becomes 92 s, which is 92000 ms.
 */
package com.velbezo.bhaktiringtones;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {
    private final Utilities util = new Utilities();

    @Test
    public void timerTextPadsSecondsAndShowsHoursOnlyWhenThere() {
        assertEquals("1:2:05", util.milliSecondsToTimer(3725000));
        assertEquals("1:05", util.milliSecondsToTimer(65000));
        assertEquals("0:00", util.milliSecondsToTimer(999));
    }

    @Test
    public void progressWorksInWholeSeconds() {
        assertEquals(49, util.getProgressPercentage(30500, 61000));
        assertEquals(0, util.getProgressPercentage(0, 500));
        assertEquals(92000, util.progressToTimer(50, 185500));
        assertEquals(0, util.progressToTimer(0, 185500));
    }
}
