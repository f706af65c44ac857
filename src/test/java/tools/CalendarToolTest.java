/*
 * Checks CalendarTool conversions between Persian and Gregorian dates, stepping by days across
 * month, Esfand and year ends, and weekday and month-name output. Each check builds a fresh
 * CalendarTool with one date setter (through the gregorian or iranian helper) and reads the other
 * calendar's fields from that same object.
 */
package tools;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * CalendarTool's Persian and Gregorian readings of one moment, on dates where the tree's 2820-year arithmetic
 * (DateConverter) and the official calendar agree.
 */
public class CalendarToolTest {

    private static CalendarTool gregorian(int year, int month, int day) {
        CalendarTool calendar = new CalendarTool();
        calendar.setGregorianDate(year, month, day);
        return calendar;
    }

    private static CalendarTool iranian(int year, int month, int day) {
        CalendarTool calendar = new CalendarTool();
        calendar.setIranianDate(year, month, day);
        return calendar;
    }

    @Test
    public void convertsKnownDatesBothWays() {
        // Nowruz of 1403 and 1405, 30 Esfand of the leap years 1399 and 1395, and the first day of
        // the seventh month, where the 31-day months end.
        String[][] pairs = {{"1403/01/01", "2024-03-20"}, {"1405/01/01", "2026-03-21"},
                {"1399/12/30", "2021-03-20"}, {"1395/12/30", "2017-03-20"}, {"1403/07/01", "2024-09-22"}};
        for (String[] pair : pairs) {
            String[] p = pair[0].split("/"), g = pair[1].split("-");
            // Persian in, Gregorian out as yyyy-MM-dd.
            assertEquals(pair[1], iranian(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).getGregorianDate());
            CalendarTool calendar = gregorian(Integer.parseInt(g[0]), Integer.parseInt(g[1]), Integer.parseInt(g[2]));
            // Gregorian in, Persian out as zero-padded yyyy/MM/dd, with the same values from the
            // separate year, month and day getters.
            assertEquals(pair[0], calendar.getIranianDate());
            assertEquals(Integer.parseInt(p[0]), calendar.getIranianYear());
            assertEquals(Integer.parseInt(p[1]), calendar.getIranianMonth());
            assertEquals(Integer.parseInt(p[2]), calendar.getIranianDay());
        }
        // The leap years match the two 30 Esfand dates above; 1400 and 1402 have no 30 Esfand.
        assertTrue(new CalendarTool().IsLeap(1399));
        assertTrue(new CalendarTool().IsLeap(1395));
        assertFalse(new CalendarTool().IsLeap(1400));
        assertFalse(new CalendarTool().IsLeap(1402));
    }

    @Test
    public void nextDayCrossesMonthEsfandAndYearEnds() {
        // 1399 is leap, so 29 Esfand is followed by 30 Esfand before the new year; nextDay(-2)
        // steps back across the year end.
        CalendarTool calendar = iranian(1399, 12, 29);
        calendar.nextDay();
        assertEquals("1399/12/30", calendar.getIranianDate());
        calendar.nextDay();
        assertEquals("1400/01/01", calendar.getIranianDate());
        calendar.nextDay(-2);
        assertEquals("1399/12/29", calendar.getIranianDate());

        // 1400 is not leap, so 29 Esfand is its last day.
        calendar = iranian(1400, 12, 29);
        calendar.nextDay();
        assertEquals("1401/01/01", calendar.getIranianDate());
        calendar = iranian(1403, 6, 31);
        calendar.nextDay(1);
        assertEquals("1403/07/01", calendar.getIranianDate());
        // Worked: six 31-day months are 186 days, so stepping back from 1403/07/01 lands on
        // 1403/01/01, which is 2024-03-20 as in the pairs.
        calendar.nextDay(-186);
        assertEquals("1403/01/01", calendar.getIranianDate());
        assertEquals("2024-03-20", calendar.getGregorianDate());
    }

    @Test
    public void formatsWeekdaysAndNames() {
        CalendarTool calendar = gregorian(2024, 3, 5);
        assertEquals("1402/12/15", calendar.getIranianDate());
        assertEquals("2024-03-05", calendar.getGregorianDate());
        assertEquals("اسفند", calendar.getIranianMonthFull());
        // getTime is the instance's hour and minute, zero-padded to two digits each.
        assertEquals(String.format("%02d:%02d", calendar.getHour(), calendar.getMinute()), calendar.getTime());
        assertTrue(calendar.getTime().matches("\\d\\d:\\d\\d"));

        // 2024-03-20 is a Wednesday; 0 = Monday for the week view, 1 = Saturday for the Persian week.
        int[][] days = {{20, 2, 5}, {22, 4, 7}, {23, 5, 1}, {24, 6, 2}, {25, 0, 3}};
        // For example 2024-03-23, a Saturday, gives 5 on the Monday-based scale and 1 on the
        // Saturday-based one.
        for (int[] day : days) {
            calendar = gregorian(2024, 3, day[0]);
            assertEquals(day[1], calendar.getDayOfWeek());
            assertEquals(day[2], (int) calendar.getPersianDayOfWeek());
        }
        assertEquals("شنبه", gregorian(2024, 3, 23).getDayOfWeekFull());
        assertEquals("جمعه", gregorian(2024, 3, 22).getDayOfWeekFull());
        // 2024-03-22 is 1403/01/03, so the name is of the first month, not Esfand.
        assertEquals("فروردین", gregorian(2024, 3, 22).getIranianMonthFull());
    }
}
