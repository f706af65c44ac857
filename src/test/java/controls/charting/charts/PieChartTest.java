package controls.charting.charts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gheyas.account.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import db.Bll;
import forms.Index;
import testing.AppTest;
import tools.CalendarTool;

import static org.junit.Assert.*;

/**
 * The dashboard's pie of the month's costs by category (Index → dashboard tab → "نمودار تفکیکی"): each slice
 * takes its share of the circle, is labelled, and a tap on it reports that category to the page.
 */
public class PieChartTest extends AppTest {

    /** Taps the pie at the given angle (degrees clockwise from three o'clock), halfway out from the centre. */
    private static void tap(View pie, double degrees) {
        float r = Math.min(pie.getWidth(), pie.getHeight()) / 6f;
        float x = pie.getWidth() / 2f + r * (float) Math.cos(Math.toRadians(degrees));
        float y = pie.getHeight() / 2f + r * (float) Math.sin(Math.toRadians(degrees));
        long now = SystemClock.uptimeMillis();
        pie.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    @Test
    public void monthCostsPieBySharesAndTaps() throws Exception {
        CalendarTool today = new CalendarTool();
        String month = String.format(Locale.US, "%d/%02d", today.getIranianYear(), today.getIranianMonth());
        Bll db = Bll.getInstance();
        // food 300 (three quarters), housing 100 (a quarter), paid from the cash box this month
        assertTrue(db.executeNonQuery("insert into PayReceive(Price,BehalfID,IsPayment,TransactStatus,IsView,WalletID,TransactDate,TransactTime) values(300,31,1,1,1,1,'" + month + "/01','10:00')"));
        assertTrue(db.executeNonQuery("insert into PayReceive(Price,BehalfID,IsPayment,TransactStatus,IsView,WalletID,TransactDate,TransactTime) values(100,34,1,1,1,1,'" + month + "/01','11:00')"));

        Index index = open(Index.class, intent(Index.class)).get();
        index.findViewById(R.id.index_tab_dashboard).performClick();
        for (int i = 0; i < 20; i++) { Thread.sleep(50); idle(50); }   // the pages load their charts on a thread
        ((TabLayout) index.findViewById(R.id.activity_main_dashboard_tab)).getTabAt(1).select();
        idle(100);
        ViewPager pager = index.findViewById(R.id.activity_main_dashboard_pager);
        View page = ((controls.ViewPagerAdapter) pager.getAdapter()).getItem(1).getView();
        PieChart pie = page.findViewById(R.id.activity_main_dashboard_chart_pie);
        assertEquals(View.VISIBLE, pie.getVisibility());
        TextView selected = page.findViewById(R.id.activity_main_dashboard_chart_remained);

        // slices go clockwise from three o'clock: food to nine o'clock and on to twelve, housing the last quarter
        tap(pie, 315);
        assertEquals("مسکن: 100", selected.getText().toString());
        tap(pie, 100);
        assertEquals("خوراک: 300", selected.getText().toString());
        tap(pie, 260);
        assertEquals("خوراک: 300", selected.getText().toString());

        // both slices are labelled with their category
        List<String> drawn = new ArrayList<>();
        pie.draw(new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertTrue(drawn.contains("خوراک"));
        assertTrue(drawn.contains("مسکن"));
    }
}
