/*
 * Pins DateUtil.countTime's output for counts of seconds: zero gives an empty string, and 3600
 * gives sixty minutes while 7200 gives two hours.
 */
package cn.solredor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {
    @Test
    public void countTimeSpellsOutDaysHoursMinutesSeconds() {
        assertEquals("", DateUtil.countTime(0));
        assertEquals("59秒", DateUtil.countTime(59));
        assertEquals("60钟", DateUtil.countTime(3600));
        assertEquals("2时", DateUtil.countTime(7200));
        assertEquals("1天1时1钟1秒", DateUtil.countTime(90061));
    }
}
