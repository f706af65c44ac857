/*
 * Drives a dashboard list: item 0 uses the chart layout and every later item uses a second
 * dashboard layout. The item count is the length of a string array, and the array's contents are
 * never read here. Binding item 0 shows only the chart that matches the holder's dashboard type,
 * copies summary views into the mask fields and fires the first listener. Binding item 1 either
 * highlights the pie or fires the second listener. Both listeners must be set through
 * EventListener and EventListener2 before the list binds.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import interfaces.EventListener;

public class ChartRecyclerAdapter extends RecyclerView.Adapter<ChartViewHolder> {
    private String[]container;
    private Context context;
    private EventListener eventListener;
    private EventListener eventListener2;

    public ChartRecyclerAdapter(String[]container,Context context) {
        this.container = container;
        this.context = context;
    }

    @Override
    public ChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewGroup v = null;
        // getItemViewType returns only 0 or 1, so every view type it returns inflates a layout
        // here.
        switch (viewType) {
            case 0:
                v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_dashboard_chart, parent, false);
                break;
            case 1:
                v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_dashboard, parent, false);
                break;
        }
        ChartViewHolder vh = new ChartViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(ChartViewHolder holder, int position) {
        if (position == 0) {
            holder.line.setVisibility(View.GONE);
            holder.pie.setVisibility(View.GONE);

            // Both chart references are cleared first so that a recycled holder keeps no chart
            // from an earlier bind. Only the chart made visible below is then assigned.
            holder.mLine = null;
            holder.mPie = null;
            // RevenueCost and Debt share the line chart, and Pie alone uses the pie chart.
            switch (holder.ChartDashboardType) {
                case RevenueCost:
                    holder.mLine = holder.line;
                    holder.line.setVisibility(View.VISIBLE);
                    break;
                case Debt:
                    holder.mLine = holder.line;
                    holder.line.setVisibility(View.VISIBLE);
                    break;
                case Pie:
                    holder.mPie = holder.pie;
                    holder.pie.setVisibility(View.VISIBLE);
                    break;
            }
            holder.maskRemained = holder.remained;
            holder.maskRevenue = holder.revenue;
            holder.maskCost = holder.cost;
            holder.maskMonthRemained = holder.monthRemained;
            holder.maskMonthRevenue = holder.monthRevenue;
            holder.maskMonthCost = holder.monthCost;
            holder.linearMonth_mask = holder.linearMonthMask;

            eventListener.onEvent();
        } else if (position == 1) {
            // Day views and Debt or Pie dashboards take this branch. A Month view of a RevenueCost
            // dashboard fires the second listener below. An AllMonth RevenueCost item matches
            // neither branch and does nothing.
            if (holder.ChartDateType == DateType.Day || holder.ChartDashboardType == DashboardType.Debt || holder.ChartDashboardType == DashboardType.Pie) {
                if (holder.ChartDashboardType == DashboardType.Pie) {
                    // Only a pie that already holds data gets highlighted.
                    if (holder.mPie.getData() != null)
                        holder.mPie.highlightValue(0f, 0);
                } else
                    eventListener2.onEvent();
            } else if (holder.ChartDateType == DateType.Month) {
                eventListener2.onEvent();
            }
        }
    }

    @Override
    public int getItemCount() {
        return container.length;
    }

    public void EventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void EventListener2(EventListener eventListener) {
        this.eventListener2 = eventListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else
            return 1;
    }
}
