/*
 * Serializable value holder for one calendar day, carrying its day of month, a title and a holiday
 * flag; the constructor sets all three and they are only read afterwards.
 */
package controls;

import java.io.Serializable;

public class CalendarDto implements Serializable {

    private Integer mDayOfMonth;
    private String mTitle;
    private boolean mHoliday;

    public CalendarDto(Integer dayOfMonth, String title, boolean holiday) {
        mDayOfMonth = dayOfMonth;
        mTitle = title;
        mHoliday = holiday;
    }

    public Integer getDayOfMonth() {
        return mDayOfMonth;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isHoliday() {
        return mHoliday;
    }
}
