/*
 * Builds a fixed grid once in the constructor: 7 header cells and 42 day cells, six weeks of
 * seven. update() then refills text, tags, colours and backgrounds for the stored year and month.
 * Each day cell's tag holds its PersianDate, so the click listener knows the tapped day, and a
 * cell with a null tag ignores taps. The handler holds the typeface, the holiday flag and the
 * month listener, and its setters call update. Navigation goes through showMonth, which redraws
 * and then tells the month listener.
 */
package controls.PersianCalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import controls.PersianCalendar.core.PersianCalendarHandler;
import controls.PersianCalendar.core.interfaces.OnDayClickedListener;
import controls.PersianCalendar.core.interfaces.OnMonthChangedListener;
import controls.PersianCalendar.core.models.PersianDate;
import controls.PersianCalendar.helpers.DateConverter;

/**
 * A month of Persian dates: a row of week-day initials and up to six weeks, Saturday on the right
 * and Friday on the left. Fridays, and official holidays when highlighting is on, are red; today
 * is ringed and the selected day filled. A tap on a day selects it and tells the listener.
 */
public class PersianCalendarView extends LinearLayout {
    private static final String[] WEEK_DAYS = {"ش", "ی", "د", "س", "چ", "پ", "ج"};
    private static final int HOLIDAY_COLOR = 0xFFE53935;
    private static final int ACCENT_COLOR = 0xFF1565C0;

    private final PersianCalendarHandler handler = new PersianCalendarHandler(this);
    private final TextView[] headers = new TextView[7];
    /**
     * Indexed week × 7 + column, where column 0 is Saturday and column 6 is Friday.
     */
    private final TextView[] cells = new TextView[42];
    private final LinearLayout[] weeks = new LinearLayout[6];
    private OnDayClickedListener onDayClickedListener;
    private PersianDate selected;
    private int year, month;

    public PersianCalendarView(Context context) {
        this(context, null);
    }

    public PersianCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(row(headers, false));
        for (int w = 0; w < 6; w++) {
            TextView[] week = new TextView[7];
            weeks[w] = row(week, true);
            // Copies the row's cells into the flat array, so cell i is week i / 7 and column i %
            // 7.
            System.arraycopy(week, 0, cells, w * 7, 7);
            addView(weeks[w]);
        }
        for (int i = 0; i < 7; i++)
            headers[i].setText(WEEK_DAYS[i]);
        // The selection starts at today, and the first month shown is today's month.
        selected = handler.getToday();
        year = selected.getYear();
        month = selected.getMonth();
        update();
    }

    /**
     * A row of seven cells; column 0 (Saturday) is put rightmost whatever the layout direction.
     */
    private LinearLayout row(TextView[] columns, boolean clickable) {
        LinearLayout row = new LinearLayout(getContext());
        // Forcing LTR keeps the column order fixed. Adding columns 6 down to 0 puts Saturday
        // rightmost even in an RTL locale.
        row.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        int height = Math.round(40 * getResources().getDisplayMetrics().density);
        for (int col = 6; col >= 0; col--) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            if (clickable)
                cell.setOnClickListener(v -> {
                    if (v.getTag() == null)
                        return;
                    selected = (PersianDate) v.getTag();
                    update();
                    if (onDayClickedListener != null)
                        onDayClickedListener.onClick(selected);
                });
            columns[col] = cell;
            // Zero width with weight 1 gives seven equal columns, each 40 dp high.
            row.addView(cell, new LayoutParams(0, height, 1));
        }
        return row;
    }

    public PersianCalendarHandler getCalendar() {
        return handler;
    }

    public void setOnDayClickedListener(OnDayClickedListener listener) {
        onDayClickedListener = listener;
    }

    public void goToNextMonth() {
        // December-style wrap: after month 12 of 1402 comes month 1 of 1403. goToPreviousMonth
        // wraps the other way.
        showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
    }

    public void goToPreviousMonth() {
        showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
    }

    /**
     * Shows today's month with today selected; the day listener is not told.
     */
    public void goToToday() {
        // Unlike a tap, this also moves the selection back to today.
        selected = handler.getToday();
        showMonth(selected.getYear(), selected.getMonth());
    }

    private void showMonth(int year, int month) {
        this.year = year;
        this.month = month;
        update();
        OnMonthChangedListener listener = handler.getOnMonthChangedListener();
        if (listener != null)
            listener.onChanged(new PersianDate(year, month, 1));
    }

    /**
     * Redraws the shown month.
     */
    public void update() {
        int days = PersianDate.daysInMonth(year, month);
        // JDN % 7 is 0 on a Monday, so adding 2 makes Saturday 0.
        int offset = (int) ((DateConverter.persianToJdn(year, month, 1) + 2) % 7);
        PersianDate today = handler.getToday();
        for (TextView header : headers)
            header.setTypeface(handler.getTypeface());
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            cell.setTypeface(handler.getTypeface());
            // The offset is the column of day 1. With offset 3, cells 0–2 stay blank and cell 3
            // shows day 1.
            int day = i - offset + 1;
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setBackground(null);
                continue;
            }
            PersianDate date = new PersianDate(year, month, day);
            cell.setTag(date);
            cell.setText(handler.formatNumber(day));
            // Column 6 is Friday. && binds tighter than ||, so official holidays count only while
            // highlighting is on.
            boolean holiday = i % 7 == 6 || handler.isHighlightOfficialEvents() && handler.isHoliday(date);
            GradientDrawable circle = null;
            // Today gets a ring. The selected day gets the ring filled, and white text that wins
            // over holiday red.
            if (same(date, selected) || same(date, today)) {
                circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setStroke(Math.round(2 * getResources().getDisplayMetrics().density), ACCENT_COLOR);
                if (same(date, selected))
                    circle.setColor(ACCENT_COLOR);
            }
            cell.setBackground(circle);
            cell.setTextColor(same(date, selected) ? Color.WHITE : holiday ? HOLIDAY_COLOR : Color.DKGRAY);
        }
        // A week row stays visible when its first cell is before offset + days. With offset 0 and
        // 29 days, rows 0–4 show and row 5 (index 35) is hidden.
        for (int w = 0; w < weeks.length; w++)
            weeks[w].setVisibility(w * 7 < offset + days ? VISIBLE : GONE);
    }

    /**
     * Compares year, month and day; a null on either side is never the same.
     */
    private static boolean same(PersianDate a, PersianDate b) {
        return a != null && b != null && a.getYear() == b.getYear() && a.getMonth() == b.getMonth()
                && a.getDayOfMonth() == b.getDayOfMonth();
    }
}
