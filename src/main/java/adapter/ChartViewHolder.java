/*
 * Holds every view of a dashboard item for both the chart layout and the second layout. All views
 * are looked up by id in one constructor and given fixed font sizes. Because one holder type
 * serves both layouts, findViewById returns null for any id absent from the inflated layout. The
 * adapter reads the two type fields to choose a chart and copies view references into the mask and
 * chart fields.
 */
package adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.charting.charts.LineChart;
import controls.charting.charts.PieChart;

import tools.Common;

class ChartViewHolder extends RecyclerView.ViewHolder {
    /**
     * mLine and mPie point at the chart currently shown, or are null. The adapter resets them each
     * time item 0 binds.
     */
    LineChart mLine = null;

    PieChart mPie = null;

    /**
     * The defaults, a RevenueCost dashboard by Day, make the adapter show the line chart.
     */
    DashboardType ChartDashboardType = DashboardType.RevenueCost;
    DateType ChartDateType = DateType.Day;

    /**
     * The mask fields start null. The adapter fills them with the same views as the matching plain
     * fields, so each pair names one view.
     */
    LinearLayout linearMonth_mask;
    TextView maskRemained;
    TextView maskRevenue;
    TextView maskCost;
    TextView maskMonthRemained;
    TextView maskMonthRevenue;
    TextView maskMonthCost;

    LineChart line;
    PieChart pie;
    TextView remained;
    TextView revenue;
    TextView cost;
    LinearLayout linearMonthMask;
    LinearLayout linearMask;

    TextView monthRemained;
    TextView monthRevenue;
    TextView monthCost;

    RecyclerView recycle;
    TextView noTransact;


    ChartViewHolder(ViewGroup v) {
        super(v);
        line = (LineChart) v.findViewById(R.id.activity_main_dashboard_chart_line);
        pie = (PieChart) v.findViewById(R.id.activity_main_dashboard_chart_pie);
        remained = (TextView) v.findViewById(R.id.activity_main_dashboard_chart_remained);
        revenue = (TextView) v.findViewById(R.id.activity_main_dashboard_chart_revenue);
        cost = (TextView) v.findViewById(R.id.activity_main_dashboard_chart_cost);
        linearMonthMask = (LinearLayout) v.findViewById(R.id.activity_main_dashboard_chart_month_mask);
        linearMask = (LinearLayout) v.findViewById(R.id.activity_main_dashboard_chart_mask);
        monthRemained = (TextView) v.findViewById(R.id.activity_main_dashboard_chart_month_remained);
        monthRevenue = (TextView) v.findViewById(R.id.activity_main_dashboard_chart_month_revenue);
        monthCost = (TextView) v.findViewById(R.id.activity_main_dashboard_chart_month_cost);
        recycle = (RecyclerView) v.findViewById(R.id.activity_main_dashboard_transact_recycle);
        noTransact = (TextView) v.findViewById(R.id.activity_main_dashboard_chart_noTransact);

        // Summary figures are sized at 10 and the no-transaction message at 12.
        Common.changeFont(remained, 10);
        Common.changeFont(revenue, 10);
        Common.changeFont(cost, 10);
        Common.changeFont(monthRemained, 10);
        Common.changeFont(monthRevenue, 10);
        Common.changeFont(monthCost, 10);
        Common.changeFont(noTransact, 12);
    }
}
