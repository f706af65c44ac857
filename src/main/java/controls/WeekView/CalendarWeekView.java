/*
 * Shows one week of the Iranian calendar as seven day cells under a month-and-year header, with
 * arrows that move by a month, swipes that move by a week, and a button that returns to today. The
 * fields year and month hold the displayed month, day holds the selected day, and selectedYear and
 * selectedMonth hold the month in which that day was picked. setCurrentForDay and renderDay redraw
 * the strip: cells in the target month are tagged with their Integer day number, while
 * neighbouring-month cells get a null tag and grey text, and all later lookups rely on those tags.
 * initViews must run before jumpToday, which reads the cells and txtToday.
 */
package controls.WeekView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;
import controls.linear.LinearTouch;
import controls.linear.OnSwipeListener;
import controls.persianpicker.utils.LanguageUtils;
import controls.persianpicker.utils.PersianCalendar;

import interfaces.WeekViewCallback;
import interfaces.WeekViewMonthCallback;

import java.util.ArrayList;
import java.util.List;

import tools.CalendarTool;

public class CalendarWeekView extends LinearTouch {
    private GheyasView txtDate;
    /**
     * Holds the seven cells in column order 1 to 7; the other methods index it as column - 1.
     */
    private List<GheyasView> dayList = new ArrayList<>();
    private LinearLayout linearDays;
    private ImageView imgNext;
    private ImageView imgPrevious;
    private String[] weekNameList;
    private String[] monthNameList;
    private WeekViewCallback weekViewCallback;
    private Integer day;
    private Integer month;
    private Integer year;
    /**
     * renderDay fills the selected day's circle only while these match month and year.
     */
    private Integer selectedMonth;
    private Integer selectedYear;
    private WeekViewMonthCallback weekViewMonthCallback;
    private TextView txtToday;

    private void initViews() {
        inflate(getContext(), R.layout.week_view_calendar, this);

        imgPrevious = (ImageView) findViewById(R.id.calendar_month_previous_img);
        imgNext = (ImageView) findViewById(R.id.calendar_month_next_img);
        txtDate = (GheyasView) findViewById(R.id.calendar_month_txt_view);
        linearDays = (LinearLayout) findViewById(R.id.calendar_week_days_touch);

        GheyasView txtDay1 = (GheyasView) findViewById(R.id.calendar_week_day_1);
        GheyasView txtDay2 = (GheyasView) findViewById(R.id.calendar_week_day_2);
        GheyasView txtDay3 = (GheyasView) findViewById(R.id.calendar_week_day_3);
        GheyasView txtDay4 = (GheyasView) findViewById(R.id.calendar_week_day_4);
        GheyasView txtDay5 = (GheyasView) findViewById(R.id.calendar_week_day_5);
        GheyasView txtDay6 = (GheyasView) findViewById(R.id.calendar_week_day_6);
        GheyasView txtDay7 = (GheyasView) findViewById(R.id.calendar_week_day_7);

        dayList.add(txtDay1);
        dayList.add(txtDay2);
        dayList.add(txtDay3);
        dayList.add(txtDay4);
        dayList.add(txtDay5);
        dayList.add(txtDay6);
        dayList.add(txtDay7);

        // Every cell routes to onDayClick, which ignores cells with a null tag.
        for (TextView item : dayList) {
            item.setOnClickListener(this::onDayClick);
        }

        monthNameList = getResources().getStringArray(R.array.month_names);
        weekNameList = getResources().getStringArray(R.array.week_names);

        // A swipe moves by one week. Next starts from the day after the last tagged cell, and
        // Previous from the day before the first tagged cell. The month field is moved by hand
        // when that edge cell is the month's last or first day. Swiping stops at the end of month
        // 12 and the start of month 1, so the year field never changes here.
        setOnSwipeListener(swipeType -> {
            CalendarTool calendarTool = new CalendarTool();
            boolean next = swipeType == OnSwipeListener.SwipeType.Next;
            if (next) {
                int lastDay = lastDayOfMonth(year, month);
                int[] nextView = getNextView();
                if (month == 12 && nextView[1] == lastDay) {
                    return;
                } else {
                    calendarTool.setIranianDate(year, month, nextView[1]);
                    calendarTool.nextDay(1);
                    if (nextView[1] == lastDay) month += 1;
                }
            } else {
                int[] previousView = getPreviousView();
                if (month == 1 && previousView[1] == 1) {
                    return;
                } else {
                    calendarTool.setIranianDate(year, month, previousView[1]);
                    calendarTool.nextDay(-1);
                    if (previousView[1] == 1) month -= 1;
                }
            }
            // calendarTool now holds the day just past the edge of the shown week, and
            // setCurrentForDay draws the week containing it.
            setCurrentForDay(calendarTool.getIranianYear(), calendarTool.getIranianMonth(), calendarTool.getIranianDay(), next);
        });

        imgPrevious.setOnClickListener(v -> {
            // The header slides in from 50 pixels to the right; the next arrow mirrors this from
            // -50.
            TranslateAnimation translateAnimation = new TranslateAnimation(50, 0, 0, 0);
            translateAnimation.setDuration(100);

            txtDate.startAnimation(translateAnimation);
            // The month must move before onMonthClick so that the callback sees the new month.
            onPreviousClick();
            onMonthClick(v);
            showGoToday();
        });

        imgNext.setOnClickListener(v -> {

            TranslateAnimation translateAnimation = new TranslateAnimation(-50, 0, 0, 0);
            translateAnimation.setDuration(100);

            txtDate.startAnimation(translateAnimation);
            onNextClick();
            onMonthClick(v);
            showGoToday();
        });

        txtToday = (TextView) findViewById(R.id.calendar_week_today_txt);
        // Shows today's day number in Persian digits.
        txtToday.setText(LanguageUtils.getPersianNumbers(new CalendarTool().getIranianDay()));
        txtToday.setOnClickListener(v -> jumpToday());
    }

    private void onDayClick(View v) {
        // resetDay runs first so that only the clicked cell keeps the filled circle.
        if (v != null && v.getTag() != null) {
            resetDay((TextView) v);
            day = (Integer) v.getTag();
            selectedMonth = month;
            selectedYear = year;
            showGoToday();
            if (weekViewCallback != null) {
                weekViewCallback.onDayClicked(v);
            }
        }
    }

    private void showGoToday() {
        // PersianCalendar's month is compared after adding 1, while CalendarTool months are used
        // as they are. The Integer fields are unboxed for ==, so they must be non-null; jumpToday
        // sets them in both constructors.
        if (day == new PersianCalendar().getPersianDay()
                && month == new PersianCalendar().getPersianMonth() + 1
                && year == new PersianCalendar().getPersianYear()) {
            txtToday.setVisibility(GONE);
        } else {
            txtToday.setVisibility(VISIBLE);
        }
    }

    private void onMonthClick(View v) {
        // Only a view with a tag updates the selected month and year, but the callback runs either
        // way.
        if (v.getTag() != null) {
            selectedMonth = month;
            selectedYear = year;
        }
        if (weekViewMonthCallback != null) {
            weekViewMonthCallback.onMonthClicked(v);
        }
    }

    public CalendarWeekView(Context context) {
        super(context);
        initViews();
        jumpToday();
    }

    public CalendarWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        jumpToday();

        // Runs after initViews because dayVisible uses linearDays; the attribute defaults to true.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarWeekView, 0, 0);
        try {
            dayVisible(a.getBoolean(R.styleable.CalendarWeekView_dayVisible, true));
        } finally {
            a.recycle();
        }
    }

    public void setWeekViewCallback(WeekViewCallback weekViewCallback) {
        this.weekViewCallback = weekViewCallback;
    }

    /**
     * Draws the week containing the given date. After backing up to column 1, firstNumber is that
     * cell's day number and lastDay is the length of its month, which may be the month before
     * _month. The loop then steps forward at most seven days to the first date in _year/_month,
     * and that date's column becomes firstIndex. For example, day 2 in column 4 backs up three
     * days into the previous month, and day 1 is then found in column 3.
     */
    public void setCurrentForDay(final Integer _year, final Integer _month, final Integer _day, final boolean swiped) {
        CalendarTool calendarTool = new CalendarTool();
        calendarTool.setIranianDate(_year, _month, _day);

        // getDayOfWeek turns CalendarTool's weekday value into a column from 1 to 7.
        int firstIndex = getDayOfWeek(calendarTool.getDayOfWeek());
        if (firstIndex > 1) {
            calendarTool.nextDay((firstIndex - 1) * -1);
        }
        int firstNumber = calendarTool.getIranianDay();
        int lastDay = lastDayOfMonth(calendarTool.getIranianYear(), calendarTool.getIranianMonth());

        for (int i = 1; i < 8; i++) {
            if (!(calendarTool.getIranianYear() < _year || calendarTool.getIranianMonth() < _month)) {
                break;
            }
            calendarTool.nextDay();
        }
        firstIndex = getDayOfWeek(calendarTool.getDayOfWeek());
        renderDay(firstIndex, firstNumber, lastDay, swiped);
        String strMonth = getCurrentMonth();
        // The header uses the field month, not _month, so callers must set month first.
        txtDate.setText(strMonth + " " + _year);
    }

    private String getCurrentMonth() {
        return monthNameList[month - 1];
    }

    private int lastDayOfMonth(int year, int month) {
        CalendarTool calendarTool = new CalendarTool();
        // Months 1 to 6 have 31 days and months 7 to 11 have 30. Month 12 has 30 only when IsLeap
        // reports a leap year, and 29 otherwise.
        if (month < 7) {
            return 31;
        } else {
            if (month == 12 && !calendarTool.IsLeap(year)) {
                return 29;
            } else
                return 30;
        }
    }

    /**
     * Columns before firstDay show earlier days in grey with null tags, counting from firstNumber
     * and wrapping to 1 after lastDay. From firstDay onward, a number above lastDay is shown grey
     * as firstNumber - lastDay, so 31 with lastDay 30 shows 01; all other cells are tagged. Plain
     * and grey cells animate from -50 when swiped and from 50 otherwise.
     */
    private void renderDay(int firstDay, int firstNumber, int lastDay, boolean swiped) {

        CalendarTool calendarTool = new CalendarTool();
        int i = 0;
        TranslateAnimation translateAnimation = new TranslateAnimation(swiped ? -50 : 50, 0, 0, 0);
        translateAnimation.setDuration(100);

        for (i = 1; i < firstDay; i++) {
            GheyasView textView = dayList.get(i - 1);
            textView.startAnimation(translateAnimation);
            // Keeps the weekday name on the first line of the text and replaces only the number.
            String weekName = textView.getText().toString().split("\n")[0];
            textView.setTag(null);
            if (firstNumber > lastDay)
                firstNumber = 1;
            textView.setText(weekName + "\n" + (firstNumber < 10 ? "0" + firstNumber : firstNumber));
            textView.setBackgroundDrawable(null);
            textView.setTextColor(Color.parseColor("#ffbdc3c7"));
            firstNumber++;
            if (firstNumber > lastDay)
                firstNumber = 1;
        }

        int secondDay = 0;
        for (i = firstDay; i < 8; i++) {
            GheyasView textView = dayList.get(i - 1);
            if (firstNumber > lastDay) {
                String weekName = textView.getText().toString().split("\n")[0];
                secondDay = firstNumber - lastDay;
                textView.startAnimation(translateAnimation);
                textView.setTag(null);
                textView.setText(weekName + "\n" + (secondDay < 10 ? "0" + secondDay : secondDay));
                textView.setBackgroundDrawable(null);
                textView.setTextColor(Color.parseColor("#ffbdc3c7"));
            } else {
                // The picked day gets the filled circle only inside the month where it was picked.
                // day is unboxed here.
                if (month.equals(selectedMonth) && year.equals(selectedYear) && firstNumber == (int) day) {
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_fill_view));
                    textView.setTextColor(getResources().getColor(R.color.white));
                } else if (calendarTool.getIranianYear() == year && calendarTool.getIranianMonth() == month && calendarTool.getIranianDay() == firstNumber) {
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_view));
                    textView.setTextColor(getResources().getColor(R.color.black));
                } else {
                    textView.setBackgroundDrawable(null);
                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.startAnimation(translateAnimation);
                }
                // weekNameList is looked up by column number i, from 1 to 7.
                textView.setText(weekNameList[i] + "\n" + (firstNumber < 10 ? "0" + firstNumber : firstNumber) + "");
                // This Integer tag is what getNextView, getPreviousView, findDayView and
                // onDayClick read.
                textView.setTag(firstNumber);
            }
            firstNumber++;
        }
    }

    /**
     * Returns {column, day} for the last tagged cell, or {0, 0} when no cell is tagged.
     */
    private int[] getNextView() {
        GheyasView textView;
        for (int i = 7; i > 0; i--) {
            textView = dayList.get(i - 1);
            if (textView.getTag() != null) {
                return new int[]{i, (Integer) textView.getTag()};
            }
        }
        return new int[]{0, 0};
    }

    /**
     * Same as getNextView but for the first tagged cell; it parses the tag from its string form.
     */
    public int[] getPreviousView() {
        GheyasView textView;
        for (int i = 1; i < 8; i++) {
            textView = dayList.get(i - 1);
            if (textView.getTag() != null) {
                return new int[]{i, Integer.parseInt(textView.getTag().toString())};
            }
        }
        return new int[]{0, 0};
    }

    /**
     * Removes highlights from tagged cells except today's outline, then fills selectedView if it
     * is not null.
     */
    private void resetDay(TextView selectedView) {
        CalendarTool calendarTool = new CalendarTool();
        for (int i = 1; i < 8; i++) {
            GheyasView textView = dayList.get(i - 1);
            if (textView.getTag() != null) {
                if (calendarTool.getIranianYear() == year && calendarTool.getIranianMonth() == month && textView.getTag().equals(calendarTool.getIranianDay())) {
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_view));
                } else {
                    textView.setBackgroundDrawable(null);
                }
                textView.setTextColor(getResources().getColor(R.color.black));
            }
        }
        if (selectedView != null) {
            selectedView.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_fill_view));
            selectedView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * onDayClick at the end calls showGoToday again. getSelectedDayView finds the cell that
     * renderDay highlighted for today, so onDayClick selects it and notifies weekViewCallback.
     */
    public void jumpToday() {
        txtToday.setVisibility(GONE);
        CalendarTool calendarTool = new CalendarTool();
        day = calendarTool.getIranianDay();
        month = calendarTool.getIranianMonth();
        selectedMonth = month;
        year = calendarTool.getIranianYear();
        selectedYear = year;
        setCurrentForDay(year, month, day, false);
        onDayClick(getSelectedDayView());
    }

    public void setWeekViewMonthCallback(WeekViewMonthCallback weekViewMonthCallback) {
        this.weekViewMonthCallback = weekViewMonthCallback;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Pads to two digits; for example, 7 becomes "07".
     */
    public String getDayTwoDigits() {
        String strDay;
        if (day >= 10)
            strDay = day + "";
        else
            strDay = "0" + day;
        return strDay;
    }

    public String getSelectedMonthTwoDigits() {
        String strMonth = "";
        if (selectedMonth >= 10)
            strMonth = selectedMonth + "";
        else
            strMonth = "0" + selectedMonth;
        return strMonth;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Shows or hides only the row of day cells; the header and arrows stay visible.
     */
    public void dayVisible(boolean visible) {
        if (!visible)
            linearDays.setVisibility(GONE);
        else
            linearDays.setVisibility(VISIBLE);
    }

    /**
     * Month 12 wraps to month 1 of the next year. day is kept unchanged, and the redraw passes
     * swiped as true.
     */
    private void onNextClick() {
        if (month == 12) {
            setYear(year + 1);
            setMonth(1);
        } else {
            setMonth(month + 1);
        }
        setCurrentForDay(year, month, day, true);
    }

    private void onPreviousClick() {
        if (month == 1) {
            setYear(year - 1);
            setMonth(12);
        } else {
            setMonth(month - 1);
        }
        setCurrentForDay(year, month, day, true);
    }

    public int getYearTwoDigits() {
        return year % 100;
    }

    /**
     * Produces year/MM/dd from selectedYear, selectedMonth and day.
     */
    public String getCurrentDateTenDigits() {
        return selectedYear + "/" + getSelectedMonthTwoDigits() + "/" + getDayTwoDigits();
    }

    /**
     * Sets both the displayed and selected month to the given date and redraws. It then selects
     * the cell tagged with day; if no cell has that tag, findDayView returns null and onDayClick
     * does nothing.
     */
    public void jumpToDate(Integer year, Integer month, Integer day, boolean swiped) {
        this.setYear(year);
        this.setMonth(month);
        this.setDay(day);
        this.selectedMonth = month;
        this.selectedYear = year;
        this.setCurrentForDay(year, month, day, swiped);
        this.onDayClick(findDayView(day));
    }

    private View findDayView(int dayNumber) {
        for (View item : dayList) {
            // Only Integer tags can equal the boxed dayNumber.
            if (Integer.valueOf(dayNumber).equals(item.getTag()))
                return item;
        }
        return null;
    }

    /**
     * Returns the last cell with any background, so an outlined today cell also counts, and a
     * later column wins.
     */
    public View getSelectedDayView() {
        View result = null;
        for (View item : dayList) {
            if (item.getBackground() != null)
                result = item;
        }
        return result;
    }

    /**
     * Maps weekday values to columns: 5 goes to 1, 6 to 2, and 0 through 4 to 3 through 7; any
     * other value gives 0.
     */
    private int getDayOfWeek(int day) {
        int i;
        switch (day) {
            case 5:
                i = 1;
                break;
            case 6:
                i = 2;
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                i = 3 + day;
                break;
            default:
                i = 0;
        }
        return i;
    }
}
