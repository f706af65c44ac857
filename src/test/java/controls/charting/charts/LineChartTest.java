/*
 * Seeds two cash-box transactions in the current Iranian month, opens the dashboard's
 * cost-and-revenue page and taps its line chart near each edge. After each tap it checks that the
 * page's date, revenue and cost texts follow the tapped day. tap sends a down and an up touch at
 * the same moment at mid-height, then idles the looper so the page has updated before it is read.
 */
package controls.charting.charts;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gheyas.account.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import db.Bll;
import forms.Index;
import testing.AppTest;
import tools.CalendarTool;

import static org.junit.Assert.*;

/** The dashboard's revenue/cost line chart (Index → dashboard tab): a tap reports its entry to the page. */
public class LineChartTest extends AppTest {

    private static void tap(View chart, float x) {
        long now = SystemClock.uptimeMillis();
        float y = chart.getHeight() / 2f;
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    @Test
    public void dashboardLineReportsTheTappedDay() throws Exception {
        CalendarTool today = new CalendarTool();
        // Locale.US keeps the digits ASCII, so the prefix matches dates stored as year/month/day
        // with a zero-padded month.
        String month = String.format(java.util.Locale.US, "%d/%02d", today.getIranianYear(), today.getIranianMonth());
        Bll db = Bll.getInstance();
        // a receipt of 700 on the 1st, a payment of 300 on the 2nd, both from the cash box
        assertTrue(db.executeNonQuery("insert into PayReceive(Price,BehalfID,IsPayment,TransactStatus,IsView,WalletID,TransactDate,TransactTime) values(700,21,0,1,1,1,'" + month + "/01','10:00')"));
        assertTrue(db.executeNonQuery("insert into PayReceive(Price,BehalfID,IsPayment,TransactStatus,IsView,WalletID,TransactDate,TransactTime) values(300,31,1,1,1,1,'" + month + "/02','10:00')"));

        Index index = open(Index.class, intent(Index.class)).get();
        index.findViewById(R.id.index_tab_dashboard).performClick();
        for (int i = 0; i < 20; i++) { Thread.sleep(50); idle(50); }   // the pages load their charts on a thread
        TabLayout tabs = index.findViewById(R.id.activity_main_dashboard_tab);
        tabs.getTabAt(3).select();   // "هزینه و درآمد"
        idle(100);
        ViewPager pager = index.findViewById(R.id.activity_main_dashboard_pager);
        // The page is the pager's fourth fragment, index 3, which matches the tab just selected.
        View page = ((controls.ViewPagerAdapter) pager.getAdapter()).getItem(3).getView();
        LineChart chart = page.findViewById(R.id.activity_main_dashboard_chart_line);
        assertEquals(View.VISIBLE, chart.getVisibility());
        TextView revenue = page.findViewById(R.id.activity_main_dashboard_chart_month_revenue);
        TextView cost = page.findViewById(R.id.activity_main_dashboard_chart_month_cost);
        TextView date = page.findViewById(R.id.activity_main_dashboard_txtDate);

        // The right edge falls on the last day with data, the 2nd, which has a cost of 300 and no
        // revenue.
        tap(chart, chart.getWidth() - 1);   // the last day with data: the 2nd
        assertTrue(date.getText().toString().startsWith("02 "));
        assertTrue(cost.getText().toString().endsWith("300"));
        assertTrue(revenue.getText().toString().endsWith(" 0"));

        // x = 1 falls on the 1st, which has revenue of 700 and no cost.
        tap(chart, 1);   // the first day
        assertTrue(date.getText().toString().startsWith("01 "));
        assertTrue(revenue.getText().toString().endsWith("700"));
        assertTrue(cost.getText().toString().endsWith(" 0"));
    }
}
