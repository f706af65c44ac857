/*
 * Shows a dashboard with one of two kinds of chart, a set of totals labels, and a list of
 * transactions for the selected period. The line chart plots revenue and cost, or debt and demand,
 * for each day or month. The pie chart plots category totals. onActivityCreated binds the views,
 * reads the mode from the "id" argument and wires the click and swipe handlers. chartLoading then
 * resets the defaults and calls initChart, which picks the chart, runs the SQL aggregates through
 * chartRender and loads the transaction list. The selected year, month and day live in static
 * fields of StaticManager and ActivityMainDashboard as zero-padded strings. The three enum fields
 * decide every query filter.
 */
package forms;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bll.GeneralBll;

import com.gheyas.account.R;

import controls.charting.charts.LineChart;
import controls.charting.charts.PieChart;
import controls.charting.components.AxisBase;
import controls.charting.components.XAxis;
import controls.charting.data.Entry;
import controls.charting.data.LineData;
import controls.charting.data.LineDataSet;
import controls.charting.data.PieData;
import controls.charting.data.PieDataSet;
import controls.charting.data.PieEntry;
import controls.charting.formatter.IAxisValueFormatter;
import controls.charting.formatter.PercentFormatter;
import controls.charting.highlight.Highlight;
import controls.charting.interfaces.datasets.ILineDataSet;
import controls.charting.listener.OnChartValueSelectedListener;
import controls.charting.utils.ColorTemplate;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.Behalf;
import model.ChartPayReceive;
import model.ReportListModel;

import tools.BaseActivity;
import tools.BaseFragment;
import tools.CalendarTool;
import tools.Common;
import tools.EnumManager;
import tools.Events;
import tools.MessageBox;
import tools.StaticManager;

public class ActivityMainFragDashboard extends BaseFragment {
    /**
     * Returns a fragment with no arguments. setMode later calls getArguments().getString("id"), so
     * the caller must attach an arguments bundle holding "id" before the fragment is created.
     */
    public static ActivityMainFragDashboard newInstance() {
        return new ActivityMainFragDashboard();
    }
    /**
     * Host activity captured in onActivityCreated. It is used to load font assets and to resolve
     * theme attributes, so it is only valid after that callback.
     */
    private FragmentActivity context;

    private Events event = Events.getInstance();
    private Bll dal = Bll.getInstance();
    public LineChart line;
    public PieChart pie;
    /**
     * The mask* fields are aliases that initChart points at the matching chart labels on every
     * call. chartRender, pieChart and the selection listeners write their text through these
     * aliases rather than the original fields.
     */
    private GheyasView txtAll, txtRemind, txtRevenue, txtCost, txtMonth, txtAllMonth, txtDay, txtDate, remained, revenue, cost,
            monthRemained, monthRevenue, monthCost, maskRemained, maskRevenue, maskCost, maskMonthRemained, maskMonthRevenue, maskMonthCost,noTransact;
    private RecyclerView recycle;
    private RelativeLayout relativeLoading;
    /**
     * The chart in use, chosen by initChart: mLine in RevenueCost and Debt modes, mPie in Pie
     * mode. The other one is left null, so line-only methods must only run when mLine was chosen.
     */
    private LineChart mLine = null;
    private PieChart mPie = null;
    private ImageView imgPrevious, imgNext;
    private LinearLayout linearChange, linearMask, linearMonth_mask,linearMonthmask;
    /**
     * Map from period number (day 1..31 or month 1..12) to the plotted value. AddLine fills them
     * and the line selection listener reads them. chartRender replaces them with new empty maps
     * each time, so values from an earlier chart never show.
     */
    private HashMap<Integer, Double> chartRemained, chartRevenueGet, chartCostGive;
    /**
     * Twelve labels indexed by month number minus one, so a selected month of "01" reads index 0
     * and "12" reads index 11.
     */
    private String[] listMonth = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    /**
     * Set to false when loading starts and to true at the end of chartRender. Both selection
     * listeners check it before loading transactions, so a highlight fired while a chart is first
     * being built does not reload the list.
     */
    private boolean isLoad = false;
    /**
     * Starting values only; defaultValues overwrites the price type and date type for each
     * dashboard type.
     */
    private EnumManager.PriceType enumChartPriceType = EnumManager.PriceType.All;
    private EnumManager.DateType enumChartDateType = EnumManager.DateType.Day;
    private EnumManager.DashboardType enumChartDashboardType = EnumManager.DashboardType.RevenueCost;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters. initView must bind the views before any other step uses them, and
        // setMode must set the dashboard type before chartLoading runs defaultValues, which
        // branches on it.
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        initView();
        setFontColor();
        setMode();
        initEvent();
        chartLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_main_frag_dashboard, container, false);
        return view;
    }


    public void initChart() {
        // Both charts are hidden and both references cleared first, so only the chart chosen below
        // is shown and mLine or mPie is non-null only for the matching mode.
        line.setVisibility(View.GONE);
        pie.setVisibility(View.GONE);
        mLine = null;
        mPie = null;
        switch (enumChartDashboardType) {
            case RevenueCost:
            case Debt:
                mLine = line;
                mLine.setVisibility(View.VISIBLE);
                break;
            case Pie:
                mPie = pie;
                mPie.setVisibility(View.VISIBLE);
                break;
        }
        // The aliases are set again on each call, before chartRender writes through them.
        maskRemained = remained;
        maskRevenue = revenue;
        maskCost = cost;
        maskMonthRemained = monthRemained;
        maskMonthRevenue = monthRevenue;
        maskMonthCost = monthCost;
        linearMonth_mask=linearMonthmask;
         chartRender();

        // Chooses how to load the transaction list. Day view, Debt mode and Pie mode load here.
        // Otherwise only Month view does, so RevenueCost in AllMonth view reaches neither branch
        // and loads nothing.
        if (enumChartDateType == EnumManager.DateType.Day || enumChartDashboardType == EnumManager.DashboardType.Debt ||
                enumChartDashboardType == EnumManager.DashboardType.Pie) {
            if (enumChartDashboardType == EnumManager.DashboardType.Pie) {
                // When the pie has slices, highlighting x 0 of data set 0 selects the first slice.
                // Its listener then shows that slice's total and loads its category transactions.
                // With no data the label is cleared and the whole period is listed instead.
                if (mPie.getData() != null && mPie.getVisibility() == View.VISIBLE) {
                    mPie.highlightValue(0f, 0);
                } else {
                    maskRemained.setText("");
                    loadTransactionDay(null);
                }
            } else
                loadTransactionDay(null);
        } else if (enumChartDateType == EnumManager.DateType.Month) {
            loadTransactionDay(null);
        }
    }

    private void setMode() {
        if (enumChartDashboardType == EnumManager.DashboardType.Debt) {
            txtRevenue.setText(getString(R.string.demand));
            txtCost.setText(getString(R.string.debt));
        }

        // Maps the "id" argument onto the dashboard type. Any string other than "Debt", "Pie" or
        // "RevenueCost" keeps the current value. A null id makes the String switch throw a
        // NullPointerException.
        String id = getArguments().getString("id");
        switch (id) {
            case "Debt":
                enumChartDashboardType = EnumManager.DashboardType.Debt;
                break;
            case "Pie":
                enumChartDashboardType = EnumManager.DashboardType.Pie;
                break;
            case "RevenueCost":
                enumChartDashboardType = EnumManager.DashboardType.RevenueCost;
                break;
        }
    }

    /**
     * Horizontal touch positions recorded by the swipe handler on txtDate. MIN_DISTANCE is the
     * pixel distance a swipe must exceed to count as a step.
     */
    private float x1, x2;
    private final int MIN_DISTANCE = 300;

    private void initView() {
        // getView() only returns the inflated layout after onCreateView, which is why this runs
        // from onActivityCreated.
        relativeLoading = (RelativeLayout) getView().findViewById(R.id.activity_main_dashboard_loading);
        txtAll = (GheyasView) getView().findViewById(R.id.activity_main_dashboard_txtAll);
        txtRemind = (GheyasView) getView().findViewById(R.id.activity_main_dashboard_txtRemind);
        txtRevenue = (GheyasView) getView().findViewById(R.id.activity_main_dashboard_txtRevenue);
        txtCost = (GheyasView) getView().findViewById(R.id.activity_main_dashboard_txtCost);
        txtMonth = (GheyasView) getView().findViewById(R.id.activity_main_dashboard_txtMonth);
        txtAllMonth = (GheyasView) getView().findViewById(R.id.activity_main_dashboard_txtAllMonth);
        txtDay = (GheyasView) getView().findViewById(R.id.activity_main_dashboard_txtDay);
        txtDate = (GheyasView) getView().findViewById(R.id.activity_main_dashboard_txtDate);
        linearChange = (LinearLayout) getView().findViewById(R.id.activity_main_dashboard_linearChange);
        imgPrevious = (ImageView) getView().findViewById(R.id.activity_main_dashboard_imgPrevious);
        imgNext = (ImageView) getView().findViewById(R.id.activity_main_dashboard_imgNext);

        line = (LineChart) getView().findViewById(R.id.activity_main_dashboard_chart_line);
        pie = (PieChart) getView().findViewById(R.id.activity_main_dashboard_chart_pie);
        remained = (GheyasView) getView().findViewById(R.id.activity_main_dashboard_chart_remained);
        revenue = (GheyasView) getView().findViewById(R.id.activity_main_dashboard_chart_revenue);
        cost = (GheyasView) getView().findViewById(R.id.activity_main_dashboard_chart_cost);
        monthRemained = (GheyasView) getView().findViewById(R.id.activity_main_dashboard_chart_month_remained);
        monthRevenue = (GheyasView) getView().findViewById(R.id.activity_main_dashboard_chart_month_revenue);
        monthCost = (GheyasView) getView().findViewById(R.id.activity_main_dashboard_chart_month_cost);
        linearMonthmask=(LinearLayout) getView().findViewById(R.id.activity_main_dashboard_chart_month_mask);
        linearMask = (LinearLayout) getView().findViewById(R.id.activity_main_dashboard_chart_mask);
        noTransact = (GheyasView) getView().findViewById(R.id.activity_main_dashboard_chart_noTransact);
        recycle = (RecyclerView) getView().findViewById(R.id.activity_main_dashboard_transact_recycle);
    }

    private void initEvent() {
        // Each date-type button acts only when it changes the type: it marks itself selected and
        // rebuilds the chart. Day and Month views show the date label and arrows for stepping.
        txtDay.setOnClickListener((View v) -> {
            if (enumChartDateType != EnumManager.DateType.Day) {
                enumChartDateType = EnumManager.DateType.Day;
                resetColorDay(v);
                initChart();
                txtDate.setVisibility(View.VISIBLE);
                imgPrevious.setVisibility(View.VISIBLE);
                imgNext.setVisibility(View.VISIBLE);
            }
        });

        txtMonth.setOnClickListener((View v) -> {
            if (enumChartDateType != EnumManager.DateType.Month) {
                enumChartDateType = EnumManager.DateType.Month;
                resetColorDay(v);
                initChart();
                txtDate.setVisibility(View.VISIBLE);
                imgPrevious.setVisibility(View.VISIBLE);
                imgNext.setVisibility(View.VISIBLE);
            }
        });
        txtAllMonth.setOnClickListener((View v) -> {
            if (enumChartDateType != EnumManager.DateType.AllMonth) {
                enumChartDateType = EnumManager.DateType.AllMonth;
                resetColorDay(v);
                initChart();
                // AllMonth covers the whole year, so the date label and the step arrows are
                // hidden.
                txtDate.setVisibility(View.GONE);
                imgPrevious.setVisibility(View.GONE);
                imgNext.setVisibility(View.GONE);
            }
        });

        // The price-type buttons work the same way. Each changes the type, highlights itself and
        // rebuilds the chart, which re-runs every query with the new filter.
        txtAll.setOnClickListener((View v) -> {
            if (enumChartPriceType != EnumManager.PriceType.All) {
                enumChartPriceType = EnumManager.PriceType.All;
                resetColorType(v);
                initChart();
            }
        });

        txtRemind.setOnClickListener((View v) -> {
            if (enumChartPriceType != EnumManager.PriceType.Remind) {
                enumChartPriceType = EnumManager.PriceType.Remind;
                resetColorType(v);
                initChart();
            }
        });

        txtRevenue.setOnClickListener((View v) -> {
            if (enumChartPriceType != EnumManager.PriceType.Revenue) {
                enumChartPriceType = EnumManager.PriceType.Revenue;
                resetColorType(v);
                initChart();
            }
        });

        txtCost.setOnClickListener((View v) -> {
            if (enumChartPriceType != EnumManager.PriceType.Cost) {
                enumChartPriceType = EnumManager.PriceType.Cost;
                resetColorType(v);
                initChart();
            }
        });

        // Both arrows pass null as the view. In the step methods a null view is what triggers the
        // short slide animation of the date label.
        imgPrevious.setOnClickListener((View view) -> {
            imgPrevious_Click(null);
        });
        imgNext.setOnClickListener((View view) -> {
            imgNext_Click(null);
        });

        // Swipe detection: ACTION_DOWN stores the start x and ACTION_UP compares the end x. For
        // example, down at 100 and up at 450 gives a delta of 350, which exceeds 300, and since x2
        // is greater than x1 it steps forward. A drag of 200 does nothing.
        txtDate.setOnTouchListener((View view, MotionEvent ev) -> {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    x1 = ev.getX();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    x2 = ev.getX();
                    float deltaX = x2 - x1;
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        if (x2 > x1)
                            imgNext_Click(null);
                        else
                            imgPrevious_Click(null);
                    }
                    break;
                }
            }
            // Returning true consumes ACTION_DOWN, which is needed for the matching ACTION_UP to
            // reach this listener.
            return true;
        });

        chartLoading();
    }

    private void defaultValues() {
        // Shows the buttons that some modes hide, and marks All and Day as selected before the
        // per-mode overrides below.
        txtAll.setVisibility(View.VISIBLE);
        txtRemind.setVisibility(View.VISIBLE);
        txtDay.setVisibility(View.VISIBLE);

        resetColorType(txtAll);
        resetColorDay(txtDay);
        txtDate.setText("");
        CalendarTool calendarTool = new CalendarTool();
        // The year is kept if another screen already chose one. The month and day are always reset
        // to today's Iranian date, zero-padded; for example month 3 becomes "03" and day 12 stays
        // "12".
        if (StaticManager.selectedYear.isEmpty())
            StaticManager.selectedYear = calendarTool.getIranianYear() + "";
        ActivityMainDashboard.selectMonth = calendarTool.getIranianMonth() < 10 ? "0" + calendarTool.getIranianMonth() : calendarTool.getIranianMonth() + "";
        ActivityMainDashboard.selectDay = calendarTool.getIranianDay() < 10 ? "0" + calendarTool.getIranianDay() : calendarTool.getIranianDay() + "";


        switch (enumChartDashboardType) {
            case RevenueCost:
                enumChartPriceType = EnumManager.PriceType.All;
                enumChartDateType = EnumManager.DateType.Day;
                break;
            // Debt mode starts in Month view and hides the Remind and Day buttons. The Month
            // button is made INVISIBLE rather than GONE, so it keeps its space in the layout.
            case Debt:
                enumChartPriceType = EnumManager.PriceType.All;
                enumChartDateType = EnumManager.DateType.Month;
                txtRevenue.setText("طلب");
                txtCost.setText("بدهی");
                txtRemind.setVisibility(View.GONE);
                txtDay.setVisibility(View.GONE);
                txtMonth.setVisibility(View.INVISIBLE);
                break;
            // Pie mode starts with Cost slices for the current month. It hides the All, Remind and
            // Day buttons, shows AllMonth, and marks Cost and Month as selected.
            case Pie:
                enumChartPriceType = EnumManager.PriceType.Cost;
                enumChartDateType = EnumManager.DateType.Month;
                txtAll.setVisibility(View.GONE);
                txtRemind.setVisibility(View.GONE);
                txtDay.setVisibility(View.GONE);
                txtAllMonth.setVisibility(View.VISIBLE);
                txtDate.setText(listMonth[Integer.parseInt(ActivityMainDashboard.selectMonth) - 1]);
                resetColorType(txtCost);
                resetColorDay(txtMonth);
                break;
        }
    }

    private void chartLoading() {
        // Shows the loading overlay. The thread's only work is to post back to the UI thread,
        // because all the view and chart updates below must run there. The overlay is hidden once
        // initChart returns.
        isLoad = false;
        relativeLoading.setVisibility(View.VISIBLE);
        new Thread() {
            public void run() {
                getActivity().runOnUiThread(() -> {
                    defaultValues();
                    initChart();
                    relativeLoading.setVisibility(View.GONE);
                });
            }
        }.start();
    }

    private void chartRender() {
        chartRemained = new HashMap<Integer, Double>();
        chartRevenueGet = new HashMap<Integer, Double>();
        chartCostGive = new HashMap<Integer, Double>();

        // Month view shows only the month name. Every other view, AllMonth included, shows the day
        // followed by the month name.
        if (enumChartDateType == EnumManager.DateType.Month)
            txtDate.setText(listMonth[Integer.parseInt(ActivityMainDashboard.selectMonth) - 1]);
        else
            txtDate.setText(ActivityMainDashboard.selectDay + " " + listMonth[Integer.parseInt(ActivityMainDashboard.selectMonth) - 1]);

        switch (enumChartDashboardType) {
            case RevenueCost:
                // Year totals use the net amount Price minus PonyPrice. They only count rows of
                // the Cost or Revenue document type that have a wallet and a TrackingStatus of
                // null or 3, narrowed to one wallet when walletId is set.
                String costPrice = "select sum(Pr.Price-Pr.PonyPrice) from PayReceive Pr where " +
                        "Pr.BehalfID IN (Select ID from Behalf Where DocType='" + Behalf._DocType.Cost + "') AND " +
                        "substr(Pr.TransactDate,1,4)='" + StaticManager.selectedYear + "'" +
                        " AND Pr.WalletID Is Not Null AND (Pr.TrackingStatus Is Null Or Pr.TrackingStatus=3)" +
                        (ActivityMainDashboard.walletId != null ? " AND WalletID=" + ActivityMainDashboard.walletId : "");
                String revenuePrice = "select sum(Pr.Price-Pr.PonyPrice) from PayReceive Pr where " +
                        "Pr.BehalfID IN (Select ID from Behalf Where DocType='" + Behalf._DocType.Revenue + "') AND " +
                        "substr(Pr.TransactDate,1,4)='" + StaticManager.selectedYear + "'" +
                        " AND Pr.WalletID Is Not Null AND (Pr.TrackingStatus Is Null Or Pr.TrackingStatus=3)" +
                        (ActivityMainDashboard.walletId != null ? " AND WalletID=" + ActivityMainDashboard.walletId : "");
                // Builds the line chart before the totals are queried; the totals only fill the
                // three mask labels.
                lineChart();
                double cost = (double) dal.executeScalar(costPrice, double.class);
                maskCost.setText("هزینه کل\n" + Common.toFormatNumber(cost));

                double revenue = (double) dal.executeScalar(revenuePrice, double.class);
                maskRevenue.setText("درآمد کل\n" + Common.toFormatNumber(revenue));

                // Profit is revenue minus cost; for example, revenue 500 and cost 200 show 300.
                maskRemained.setText("سود کل\n" + Common.toFormatNumber(revenue - cost));
                break;
            case Debt:
                // Debt mode totals only unsettled rows (TransactStatus=0) of the selected year,
                // without a wallet filter. IsPayment=1 rows count as debt and IsPayment=0 rows as
                // demand. The balance below is demand minus debt.
                String debtPrice = "select sum(Pr.Price-Pr.PonyPrice) from PayReceive Pr where " +
                        "Pr.IsPayment=1 AND TransactStatus=0 AND " +
                        "substr(Pr.TransactDate,1,4)='" + StaticManager.selectedYear + "'";
                String demandPrice = "select sum(Pr.Price-Pr.PonyPrice) from PayReceive Pr where " +
                        "Pr.IsPayment=0 AND TransactStatus=0 AND " +
                        "substr(Pr.TransactDate,1,4)='" + StaticManager.selectedYear + "'";
                lineChart();
                double debt = (double) dal.executeScalar(debtPrice, double.class);
                maskCost.setText("بدهی کل\n" + Common.toFormatNumber(debt));
                double demand = (double) dal.executeScalar(demandPrice, double.class);
                maskRevenue.setText("طلب کل\n" + Common.toFormatNumber(demand));

                maskRemained.setText("مانده کل\n" + Common.toFormatNumber((demand - debt)));
                break;
            case Pie:
                // The price type's enum name, such as "Cost", is used directly as the Behalf
                // DocType in the pie query.
                pieChart(enumChartPriceType.name());
                break;
        }
        isLoad = true;
    }

    private void pieChart(String myBehalf) {
        // pie chart
        String dateStr = StaticManager.selectedYear + (enumChartDateType == EnumManager.DateType.Month ? "/" + ActivityMainDashboard.selectMonth : "");
        // Sums net amounts per parent category of each transaction's Behalf, then joins the sums
        // onto root Behalf rows (no ParentID) of the requested DocType. The inner join drops root
        // categories with no matching transactions.
        String query = "Select Bb.id, Bb.name,T.price from Behalf bb inner join " +
                "(Select Bh.ParentID, Ifnull(sum(IfNull(Pr.Price,0)-IfNull(Pr.PonyPrice,0)),0) As Price " +
                " From PayReceive Pr inner join Behalf Bh on Bh.ID=Pr.BehalfID" +
                " Where SubStr(Pr.TransactDate,1," + dateStr.length() + ")='" + dateStr + "' " +
                (ActivityMainDashboard.walletId == null ? " AND Pr.WalletID Is Not Null AND (Pr.TrackingStatus Is Null Or Pr.TrackingStatus=3)" : " AND Pr.WalletID=" + ActivityMainDashboard.walletId) +
                " Group by Bh.ParentID) T" +
                " on T.ParentID =Bb.id where Bb.ParentID Is Null AND Bb.DocType='" + myBehalf + "'";
        List<ChartPayReceive> list = dal.select(ChartPayReceive.class, query, 0);
        // The pie uses only maskRemained, for the selected slice, so the monthly labels and the
        // revenue and cost labels are hidden.
        linearMonth_mask.setVisibility(View.GONE);
        maskRevenue.setVisibility(View.GONE);
        maskCost.setVisibility(View.GONE);
        // With no rows the chart is made invisible and a message takes its place. Month view gets
        // the monthly message; AllMonth falls to the yearly one.
        if (list.size() == 0) {
            mPie.setNoDataText("");
            if (enumChartDateType == EnumManager.DateType.Month)
                noTransact.setText(getString(R.string.no_transaction_months));
            else
                noTransact.setText(getString(R.string.no_transaction_in_year));
            noTransact.setVisibility(View.VISIBLE);
            mPie.setVisibility(View.INVISIBLE);
        } else {
            noTransact.setVisibility(View.GONE);
            mPie.setVisibility(View.VISIBLE);
            mPie.setData(generateDataPie(list));
            mPie.setUsePercentValues(true);
            mPie.getDescription().setEnabled(false);
            mPie.setExtraOffsets(5, 10, 5, 5);

            mPie.setDragDecelerationFrictionCoef(0.95f);
            mPie.setCenterTextTypeface(Typeface.createFromAsset(context.getAssets(), "IRANSans.ttf"));
            mPie.setExtraOffsets(20, 0, 20, 0);
            mPie.setDrawHoleEnabled(true);
            mPie.setHoleColor(Color.WHITE);
            mPie.setTransparentCircleColor(Color.WHITE);
            mPie.setTransparentCircleAlpha(110);
            mPie.setHoleRadius(58f);
            mPie.setTransparentCircleRadius(61f);
            mPie.setEntryLabelColor(Color.BLACK);
            mPie.setEntryLabelTypeface(Typeface.createFromAsset(context.getAssets(), "IRANSans.ttf"));
            mPie.setEntryLabelTextSize(9f);

            mPie.setDrawCenterText(true);
            mPie.setRotationAngle(0);
            mPie.setRotationEnabled(true);
            mPie.setHighlightPerTapEnabled(true);

            mPie.getLegend().setEnabled(false);
            // Each entry's data is the {id, name} array built in generateDataPie. Selecting a
            // slice shows its name and value, then lists transactions whose category is a child of
            // that root id. The isLoad guard skips this while the chart is first being built.
            mPie.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    if (isLoad) {
                        String[] str = (String[]) e.getData();
                        maskRemained.setText(str[1] + ": " + Common.toFormatNumber(e.getY()));
                        loadTransactionDay(" AND Pr.BehalfID IN (Select ID From Behalf Where ParentID=" + str[0] + ")");
                    }
                }

                @Override
                public void onNothingSelected() {
                }
            });

            // In AllMonth view there is no month to step through, so the navigation row is made
            // INVISIBLE.
            if (enumChartDateType == EnumManager.DateType.AllMonth)
                linearChange.setVisibility(View.INVISIBLE);
            else
                linearChange.setVisibility(View.VISIBLE);
        }
    }

    private PieData generateDataPie(List<ChartPayReceive> list) {
        // Each row becomes one slice, in query order. Its value is the net price and its label the
        // category name, and it carries a String array of the id and name that the slice listener
        // reads back.
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        for (int i = 0; i < list.size(); i++) {
            entries.add(new PieEntry(
                    (float) (list.get(i).getPrice()),
                    list.get(i).getName(), new String[]{
                    list.get(i).getID() + "", list.get(i).getName()}));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setDrawValues(false);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);
        // Values are formatted as percentages to match setUsePercentValues. They are only drawn if
        // drawing values is re-enabled, since the data set turns it off above.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(Typeface.createFromAsset(context.getAssets(), "IRANSans.ttf"));
        return data;
    }

    private void resetColorType(View v) {
        // Returns all four price-type buttons to the borderless ripple and white text, then marks
        // v with a rounded background and the selected colour. v must be a GheyasView, or the cast
        // throws.
        defaultBackground(txtAll);
        txtAll.setTextColor(getResources().getColor(R.color.white));

        defaultBackground(txtRemind);
        txtRemind.setTextColor(getResources().getColor(R.color.white));

        defaultBackground(txtRevenue);
        txtRevenue.setTextColor(getResources().getColor(R.color.white));

        defaultBackground(txtCost);
        txtCost.setTextColor(getResources().getColor(R.color.white));
        v.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.rounded_corner));
        ((GheyasView) (v)).setTextColor(getResources().getColor(R.color.acc_selected));
    }

    private void resetColorDay(View v) {
        // Same scheme for the three date-type buttons, with v marked as the selected one.
        defaultBackground(txtAllMonth);
        txtAllMonth.setTextColor(getResources().getColor(R.color.white));
        defaultBackground(txtMonth);
        txtMonth.setTextColor(getResources().getColor(R.color.white));
        defaultBackground(txtDay);
        txtDay.setTextColor(getResources().getColor(R.color.white));
        v.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.rounded_corner));
        ((GheyasView) (v)).setTextColor(getResources().getColor(R.color.acc_selected));
    }

    private void defaultBackground(View view) {
        // Resolves the theme's selectableItemBackgroundBorderless to a drawable id. If the
        // attribute is missing, getResourceId returns 0 and setBackgroundResource(0) clears the
        // background. recycle() returns the TypedArray to the system and must follow each
        // obtainStyledAttributes.
        int[] attrs = new int[]{R.attr.selectableItemBackgroundBorderless};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        view.setBackgroundResource(ta.getResourceId(0, 0));
        ta.recycle();
    }

    private void imgNext_Click(View v) {
        int position;
        if (enumChartDateType == EnumManager.DateType.Month) {
            // Month view stops at the last month. The check is a string compare, so selectMonth
            // must stay zero-padded, for example "09" and not "9".
            if (!ActivityMainDashboard.selectMonth.equals("12")) {
                if (v == null) {
                    TranslateAnimation translate = new TranslateAnimation(50, 0, 0, 0);
                    translate.setDuration(100);
                    txtDate.startAnimation(translate);
                }
                // Re-pads after incrementing; for example "09" becomes 10 and is stored as "10".
                int a = Integer.parseInt(ActivityMainDashboard.selectMonth) + 1;
                ActivityMainDashboard.selectMonth = a < 10 ? "0" + a : a + "";

                // The pie depends on the month, so it is rebuilt entirely. The line chart instead
                // highlights the new x on a data set that has an entry there, and its selection
                // listener updates the date label, the period labels and the list.
                if (enumChartDashboardType == EnumManager.DashboardType.Pie) {
                    txtDate.setText(listMonth[Integer.parseInt(ActivityMainDashboard.selectMonth) - 1]);
                    initChart();
                } else {
                    position = getChartDataSetIndex(Float.parseFloat(ActivityMainDashboard.selectMonth));
                    mLine.highlightValue(Float.parseFloat(ActivityMainDashboard.selectMonth), position);
                }
            }
        } else {
            int monthDay;
            CalendarTool calendar = new CalendarTool();
            calendar.setIranianDate(Integer.parseInt(StaticManager.selectedYear), Integer.parseInt(ActivityMainDashboard.selectMonth), Integer.parseInt(ActivityMainDashboard.selectDay));
            // Days in the selected Iranian month: months 1 to 6 have 31 days and 7 to 11 have 30.
            // Month 12 has 30 days in a leap year and 29 otherwise. For example, in a non-leap
            // month 12, day "29" does not advance.
            if (calendar.getIranianMonth() < 7)
                monthDay = 31;
            else if (calendar.getIranianMonth() == 12) {
                if (calendar.IsLeap(calendar.getIranianYear()))
                    monthDay = 30;
                else
                    monthDay = 29;
            } else
                monthDay = 30;


            if (Integer.parseInt(ActivityMainDashboard.selectDay) < monthDay) {
                if (v == null) {
                    TranslateAnimation translate = new TranslateAnimation(50, 0, 0, 0);
                    translate.setDuration(100);
                    txtDate.startAnimation(translate);
                }
                int a = Integer.parseInt(ActivityMainDashboard.selectDay) + 1;
                ActivityMainDashboard.selectDay = a < 10 ? "0" + a : a + "";
                if (enumChartDashboardType == EnumManager.DashboardType.Pie) {
                    txtDate.setText(listMonth[Integer.parseInt(ActivityMainDashboard.selectMonth) - 1]);
                    initChart();
                } else {
                    position = getChartDataSetIndex(Float.parseFloat(ActivityMainDashboard.selectDay));
                    mLine.highlightValue(Float.parseFloat(ActivityMainDashboard.selectDay), position);
                }
            }
        }
    }

    private void imgPrevious_Click(View v) {
        int position;
        if (enumChartDateType == EnumManager.DateType.Month) {
            // Stepping back stops at "01" for both month and day, so no month-length check is
            // needed. The new value is re-padded, so 10 minus 1 is stored as "09".
            if (!ActivityMainDashboard.selectMonth.equals("01")) {
                if (v == null) {
                    TranslateAnimation translate = new TranslateAnimation(-50, 0, 0, 0);
                    translate.setDuration(100);
                    txtDate.startAnimation(translate);
                }
                int a = Integer.parseInt(ActivityMainDashboard.selectMonth) - 1;
                ActivityMainDashboard.selectMonth = a < 10 ? "0" + a : a + "";
                if (enumChartDashboardType == EnumManager.DashboardType.Pie) {
                    txtDate.setText(listMonth[Integer.parseInt(ActivityMainDashboard.selectMonth) - 1]);
                    initChart();
                } else {
                    position = getChartDataSetIndex(Float.parseFloat(ActivityMainDashboard.selectMonth));
                    mLine.highlightValue(Float.parseFloat(ActivityMainDashboard.selectMonth), position);
                }
            }
        } else if (!ActivityMainDashboard.selectDay.equals("01")) {
            if (v == null) {
                TranslateAnimation translate = new TranslateAnimation(-50, 0, 0, 0);
                translate.setDuration(100);
                txtDate.startAnimation(translate);
            }
            int a = Integer.parseInt(ActivityMainDashboard.selectDay) - 1;
            ActivityMainDashboard.selectDay = a < 10 ? "0" + a : a + "";
            if (enumChartDashboardType == EnumManager.DashboardType.Pie) {
                txtDate.setText(listMonth[Integer.parseInt(ActivityMainDashboard.selectMonth) - 1]);
                initChart();
            } else {
                position = getChartDataSetIndex(Float.parseFloat(ActivityMainDashboard.selectDay));
                mLine.highlightValue(Float.parseFloat(ActivityMainDashboard.selectDay), position);
            }
        }
    }

    private void loadTransactionDay(String where) {
        String tDate;
        // Builds the date prefix of the listed period. Pie uses the year in AllMonth view and
        // year/month otherwise. Other modes use year/month/day in Day view and year/month
        // otherwise, so a Day prefix is ten characters long.
        if (enumChartDashboardType == EnumManager.DashboardType.Pie)
            tDate = enumChartDateType == EnumManager.DateType.AllMonth ? StaticManager.selectedYear : StaticManager.selectedYear + "/" + ActivityMainDashboard.selectMonth;
        else
            tDate = enumChartDateType == EnumManager.DateType.Day ? StaticManager.selectedYear + "/" + ActivityMainDashboard.selectMonth + "/" + ActivityMainDashboard.selectDay : StaticManager.selectedYear + "/" + ActivityMainDashboard.selectMonth;


        // A filter passed in by the caller, such as a pie slice's category, is kept only for
        // Revenue and Cost. Otherwise those types filter by their DocType. Remind always uses the
        // Debt DocType and All uses no type filter, so a caller's filter is discarded for both.
        if (enumChartPriceType == EnumManager.PriceType.Revenue)
            where = where != null ? where : " AND Be.DocType='" + Behalf._DocType.Revenue.toString() + "'";
        else if (enumChartPriceType == EnumManager.PriceType.Cost)
            where = where != null ? where : " AND Be.DocType='" + Behalf._DocType.Cost.toString() + "'";
        else if (enumChartPriceType == EnumManager.PriceType.Remind)
            where = " AND Be.DocType='" + Behalf._DocType.Debt.toString() + "'";
        else
            where = "";

        where = "SubStr(Pr.TransactDate,1," + tDate.length() + ")='" + tDate + "'" +
                (ActivityMainDashboard.walletId == null ? " AND Pr.IsView=1" : "") + " AND Pr.Price-Pr.PonyPrice>0" +
                " AND Pr.TransactStatus=" + (enumChartDashboardType == EnumManager.DashboardType.RevenueCost
                || enumChartDashboardType == EnumManager.DashboardType.Pie ? "1" : "0") +
                (ActivityMainDashboard.walletId == null ?
                        (enumChartDashboardType == EnumManager.DashboardType.RevenueCost
                                || enumChartDashboardType == EnumManager.DashboardType.Pie ? " AND Pr.WalletID Is Not Null AND (Pr.TrackingStatus Is Null Or Pr.TrackingStatus=3)" : "") :
                        (enumChartDashboardType == EnumManager.DashboardType.RevenueCost
                                || enumChartDashboardType == EnumManager.DashboardType.Pie ? " AND Pr.WalletID=" + ActivityMainDashboard.walletId :
                                " AND IfNull(Pr.WalletID," + ActivityMainDashboard.walletId + ")=" + ActivityMainDashboard.walletId)) +
                where;

        where = where + (!where.isEmpty() ? " AND " : "") +
                " ((Pr.behalfid<>81 AND Pr.behalfid<>83) or ((Pr.behalfid=81 or Pr.behalfid=83) AND (Pr.SourceName is null OR Pr.TransactStatus=1)))";

        // A new vertical layout manager is set on every load, before the host fills the list.
        recycle.setLayoutManager(new LinearLayoutManager(recycle.getContext(), LinearLayoutManager.VERTICAL, false));


        try {
            // Orders by transaction date. The last flag is true only for price type All. The host
            // activity must be a BaseActivity, or the cast throws. Any exception is shown in a
            // message box and not rethrown, so the previous list stays.
            List<ReportListModel> list = GeneralBll.readReportList(where, "Pr.TransactDate", (enumChartPriceType == EnumManager.PriceType.All));
            ((BaseActivity) getActivity()).loadTransaction(list, recycle, "Pr.TransactDate", ActivityMainFragDashboard.class.getName(), false);
        } catch (Exception ex) {
            MessageBox.Show(context, getString(R.string.error), ex.getMessage());
        }

    }


    private void lineChart() {
        mLine.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mLine.getXAxis().setTextColor(getResources().getColor(android.R.color.black));
        mLine.getXAxis().setTypeface(Typeface.createFromAsset(context.getAssets(), "IRANSans.ttf"));
        mLine.getAxisLeft().setTypeface(Typeface.createFromAsset(context.getAssets(), "IRANSans.ttf"));

        mLine.getAxisLeft().setTextSize(7f);
        mLine.getAxisLeft().setTextColor(getResources().getColor(android.R.color.black));

        // Month labels are names and get larger text; day labels are numbers in up to 31 positions
        // and get smaller text.
        if (enumChartDateType == EnumManager.DateType.Month)
            mLine.getXAxis().setTextSize(9f);
        else
            mLine.getXAxis().setTextSize(7f);

        mLine.getXAxis().setDrawGridLines(false);
        mLine.getAxisRight().setEnabled(false);
        mLine.getAxisLeft().setEnabled(true);
        mLine.getAxisRight().setDrawGridLines(false);
        mLine.getAxisLeft().setDrawGridLines(false);
        mLine.getLegend().setEnabled(false);
        mLine.setDescription(null);
        mLine.setScaleEnabled(false);

        // Label-count hint for the x axis: 11 in Month view and 29 otherwise. Labels are rotated
        // -90 degrees so they fit vertically.
        int count = enumChartDateType == EnumManager.DateType.Month ? 11 : 29;


        mLine.getXAxis().setLabelCount(count);

        mLine.getXAxis().setLabelRotationAngle(-90);

        LineData lineData = generateDataLine();
        mLine.setData(lineData);

        mLine.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Values past the axis maximum get an empty label. In Month view x 1 maps to the
                // first name in listMonth; in other views the integer x is shown.
                if (value > axis.mAxisMaximum) return "";
                return enumChartDateType == EnumManager.DateType.Month ? listMonth[(int) value - 1] : "" + (int) value;
            }
        });

        mLine.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (enumChartDateType == EnumManager.DateType.Month) {
                    // The selected x becomes the current month or day, zero-padded; for example x
                    // 4 is stored as "04". The date label is rebuilt from it.
                    ActivityMainDashboard.selectMonth = (int) e.getX() < 10 ? "0" + (int) e.getX() : String.valueOf((int) e.getX());
                    txtDate.setText(listMonth[Integer.parseInt(ActivityMainDashboard.selectMonth) - 1]);
                } else {
                    ActivityMainDashboard.selectDay = (int) e.getX() < 10 ? "0" + (int) e.getX() : String.valueOf((int) e.getX());
                    txtDate.setText(ActivityMainDashboard.selectDay + " " + listMonth[Integer.parseInt(ActivityMainDashboard.selectMonth) - 1]);
                }

                maskMonthRemained.setVisibility(View.VISIBLE);
                maskMonthRevenue.setVisibility(View.VISIBLE);
                maskMonthCost.setVisibility(View.VISIBLE);

                Double revenue = 0.0, cost = 0.0;
                if (enumChartPriceType == EnumManager.PriceType.All || enumChartPriceType == EnumManager.PriceType.Revenue) {
                    // A period with no stored revenue shows 0 instead of failing on a null lookup.
                    // Cost below does the same.
                    revenue = chartRevenueGet.get((int) e.getX());
                    revenue = revenue != null ? revenue : 0D;

                    maskMonthRevenue.setText((enumChartDashboardType == EnumManager.DashboardType.RevenueCost ?
                            (enumChartDateType == EnumManager.DateType.Month ? getString(R.string.monthly_income) : getResources().getString(R.string.daily_income)) :
                            (enumChartDateType == EnumManager.DateType.Month ? getString(R.string.monthly_demand) : getResources().getString(R.string.daily_demand))) + " \n " +
                            Common.toFormatNumber(revenue));
                } else {
                    maskMonthRevenue.setVisibility(View.GONE);
                }

                if (enumChartPriceType == EnumManager.PriceType.All || enumChartPriceType == EnumManager.PriceType.Cost) {
                    cost = chartCostGive.get((int) e.getX());
                    cost = cost != null ? cost : 0D;
                    maskMonthCost.setText((enumChartDashboardType == EnumManager.DashboardType.RevenueCost ?
                            (enumChartDateType == EnumManager.DateType.Month ? getResources().getString(R.string.monthly_fee) : getResources().getString(R.string.daily_cost)) :
                            (enumChartDateType == EnumManager.DateType.Month ? getResources().getString(R.string.debt_of_month) : getString(R.string.daily_cost))) + " \n " +
                            Common.toFormatNumber(cost));
                } else {
                    maskMonthCost.setVisibility(View.GONE);
                }


                if (enumChartPriceType == EnumManager.PriceType.All || enumChartPriceType == EnumManager.PriceType.Remind) {
                    // With price type All in Debt mode, the period balance is that period's demand
                    // minus its debt, for example 300 minus 120 shows 180.
                    if (enumChartPriceType == EnumManager.PriceType.All && enumChartDashboardType == EnumManager.DashboardType.Debt) {
                        Double remained = revenue - cost;
                        maskMonthRemained.setText(getString(R.string.demand_debt_month) + " \n " + Common.toFormatNumber(remained));
                    } else {
                        // After the last period with data the running balance stays at its last value.
                        Double remainedValue = null;
                        // Checks the selected period and then earlier ones. If balances are stored
                        // only up to period 5, selecting 8 checks 8, 7 and 6, then shows the value
                        // for 5. If nothing is found down to 1, it shows 0.
                        for (int k = (int) e.getX(); remainedValue == null && k > 0; k--)
                            remainedValue = chartRemained.get(k);
                        maskMonthRemained.setText((enumChartDateType == EnumManager.DateType.Month ? getString(R.string.month_balance) : getResources().getString(R.string.day_balance)) + " \n " +
                                Common.toFormatNumber(remainedValue != null ? remainedValue : 0D));
                    }
                } else {
                    maskMonthRemained.setVisibility(View.GONE);
                }

                // Reloads the list for the new period only after the chart has finished its first
                // build.
                if (isLoad)
                    loadTransactionDay(null);
            }

            @Override
            public void onNothingSelected() {
            }
        });

        // EmptyLine always adds one data set, so more than one means at least one real line
        // exists. Highlighting the current period then runs the listener above and fills the
        // period labels.
        if (((LineData) mLine.getData()).getDataSetCount() > 1) {
            noTransact.setVisibility(View.GONE);
            linearMonth_mask.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            if (enumChartDateType == EnumManager.DateType.Month) {
                int position = getChartDataSetIndex(Float.parseFloat(ActivityMainDashboard.selectMonth));
                mLine.highlightValue(Float.parseFloat(ActivityMainDashboard.selectMonth), position);
            } else {
                int position = getChartDataSetIndex(Float.parseFloat(ActivityMainDashboard.selectDay));
                mLine.highlightValue(Float.parseFloat(ActivityMainDashboard.selectDay), position);
            }
        } else {
            // With no real line, the chart is made invisible and a message takes its place. Month
            // view gets the monthly message; Day and AllMonth get the daily one.
            if (enumChartDateType == EnumManager.DateType.Month)
                noTransact.setText(getString(R.string.no_transaction_months));
            else
                noTransact.setText(getString(R.string.no_transaction_in_day));
            noTransact.setVisibility(View.VISIBLE);
            linearMonth_mask.setVisibility(View.GONE);
            mLine.setVisibility(View.INVISIBLE);
        }
        // The step row is shown only when a date label exists.
        if (txtDate.getText().toString().isEmpty())
            linearChange.setVisibility(View.INVISIBLE);
        else
            linearChange.setVisibility(View.VISIBLE);
    }

    private int getChartDataSetIndex(float x) {
        // Returns the first data set with an entry at x. Lines stop at their last period with
        // data, so with a cost line covering days 1 to 10 and a revenue line covering 1 to 20, x
        // 15 returns 1. When no set has x, 0 is returned.
        for (int position = 0; position < ((LineData) mLine.getData()).getDataSetCount(); position++) {
            if (((ILineDataSet) ((LineData) mLine.getData()).getDataSetByIndex(position)).getEntriesForXValue(x).size() > 0)
                return position;
        }
        return 0;
    }

    private List<ChartPayReceive> RevenueOrCost(String myBehalf) {
        // In Day view the prefix is year/month and the period is the day. Otherwise it is the year
        // and the period is the month, so AllMonth groups by month too.
        String dateStr = StaticManager.selectedYear + (enumChartDateType == EnumManager.DateType.Day ? "/" + ActivityMainDashboard.selectMonth : "");
        // SubStr from prefix length plus 2 skips the separator and takes two characters. After a
        // four-character year that is the month; after a seven-character year/month it is the day.
        // This assumes TransactDate is written as year/month/day. The rows come back ordered by
        // period.
        String query = "Select Sum(Pr.Price-Pr.PonyPrice) As Remained,SubStr(TransactDate," + (dateStr.length() + 2) + ",2) as TransactDate" +
                " From PayReceive Pr" +
                " Where SubStr(Pr.TransactDate,1," + dateStr.length() + ")='" + dateStr + "'" +
                " AND Pr.BehalfID IN (Select ID from Behalf Where DocType='" + myBehalf + "')" +
                (ActivityMainDashboard.walletId == null ? " AND Pr.WalletID Is Not Null AND (Pr.TrackingStatus Is Null Or Pr.TrackingStatus=3)" : " AND Pr.WalletID=" + ActivityMainDashboard.walletId) +
                " Group By SubStr(Pr.TransactDate," + (dateStr.length() + 2) + ",2)" +
                " Order by SubStr(Pr.TransactDate," + (dateStr.length() + 2) + ",2)";
        List<ChartPayReceive> list = dal.select(ChartPayReceive.class, query, 0);
        return list;
    }

    private List<ChartPayReceive> RemainedPrice() {
        String dateStr = StaticManager.selectedYear + (enumChartDateType == EnumManager.DateType.Day ? "/" + ActivityMainDashboard.selectMonth : "");

        // A correlated subquery over the outer PayReceive row. Receipts (IsPayment=0) minus
        // payments (IsPayment=1) are summed from the start of the range through that row's period,
        // giving a running balance. For example, 100 in and 30 out in period 01 gives 70, and
        // another 50 in during 02 gives 120.
        String amount = "(select Sum(Case When Pr.IsPayment=0 then Pr.Price-Pr.PonyPrice else 0 end)" +
                "-Sum(Case When Pr.IsPayment=1 then Pr.Price-Pr.PonyPrice else 0 end) from PayReceive Pr Where" +
                " SubStr(Pr.TransactDate,1," + dateStr.length() + ")='" + dateStr + "' AND " +
                "SubStr(Pr.TransactDate," + (dateStr.length() + 2) + ",2)<=SubStr(PayReceive.TransactDate," + (dateStr.length() + 2) + ",2)"+
                (ActivityMainDashboard.walletId == null ? (enumChartDashboardType == EnumManager.DashboardType.RevenueCost ? " AND Pr.WalletID Is Not Null AND (Pr.TrackingStatus Is Null Or Pr.TrackingStatus=3)" : "") : (enumChartDashboardType == EnumManager.DashboardType.RevenueCost ? " AND WalletID=" + ActivityMainDashboard.walletId : " AND IfNull(WalletID," + ActivityMainDashboard.walletId + ")=" + ActivityMainDashboard.walletId)) + ") as Remained";

        // Groups the outer rows by period, so each period yields one running balance, in period
        // order. The wallet filter matches the one inside the subquery.
        String query = "select Remained,SubStr(TransactDate," + (dateStr.length() + 2) + ",2) as TransactDate from (" +
                "Select " + amount + ",TransactDate" +
                " From PayReceive" +
                " Where SubStr(TransactDate,1," + dateStr.length() + ")='" + dateStr + "'" +
                (ActivityMainDashboard.walletId == null ? (enumChartDashboardType == EnumManager.DashboardType.RevenueCost ? " AND WalletID Is Not Null AND (TrackingStatus Is Null Or TrackingStatus=3)" : "") : (enumChartDashboardType == EnumManager.DashboardType.RevenueCost ? " AND WalletID=" + ActivityMainDashboard.walletId : " AND IfNull(WalletID," + ActivityMainDashboard.walletId + ")=" + ActivityMainDashboard.walletId)) +
                " Group By SubStr(TransactDate," + (dateStr.length() + 2) + ",2)) Order by SubStr(TransactDate," + (dateStr.length() + 2) + ",2)";

        List<ChartPayReceive> list = dal.select(ChartPayReceive.class, query, 0);
        return list;
    }

    private List<ChartPayReceive> GiveOrGet(boolean isCost) {
        String dateStr = StaticManager.selectedYear + (enumChartDateType == EnumManager.DateType.Day ? "/" + ActivityMainDashboard.selectMonth : "");
        // Per-period totals of unsettled rows (TransactStatus=0) with positive net amounts, with
        // no wallet filter. isCost selects payments (IsPayment=1) and otherwise receipts.
        String query = "Select Sum(Price-PonyPrice) As Remained,SubStr(TransactDate," + (dateStr.length() + 2) + ",2) as TransactDate" +
                " From PayReceive" +
                " Where SubStr(TransactDate,1," + dateStr.length() + ")='" + dateStr + "' AND Price-PonyPrice>0 AND TransactStatus=0" +
                " AND IsPayment=" + (isCost ? "1" : "0") + " Group By SubStr(TransactDate," + (dateStr.length() + 2) + ",2)" +
                " Order by SubStr(TransactDate," + (dateStr.length() + 2) + ",2)";

        List<ChartPayReceive> list = dal.select(ChartPayReceive.class, query, 0);
        return list;
    }

    private LineData generateDataLine() {
        // The x range is 12 for Month and AllMonth views. In Day view it is the length of the
        // selected month, using the same rule as imgNext_Click.
        int maxX = 12;
        if (enumChartDateType == EnumManager.DateType.Day) {
            CalendarTool calendar = new CalendarTool();
            calendar.setIranianDate(Integer.parseInt(StaticManager.selectedYear), Integer.parseInt(ActivityMainDashboard.selectMonth), Integer.parseInt(ActivityMainDashboard.selectDay));
            if (calendar.getIranianMonth() < 7)
                maxX = 31;
            else if (calendar.getIranianMonth() == 12) {
                if (calendar.IsLeap(calendar.getIranianYear()))
                    maxX = 30;
                else
                    maxX = 29;
            } else
                maxX = 30;
        }


        List<ChartPayReceive> list = null;
        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();

        if (enumChartPriceType == EnumManager.PriceType.All || enumChartPriceType == EnumManager.PriceType.Cost) {
            // RevenueCost takes per-period totals by DocType. Debt takes unsettled payments and
            // receipts instead. Lines are added cost first, then revenue, then balance, which
            // fixes their data set order.
            list = enumChartDashboardType == EnumManager.DashboardType.RevenueCost ? RevenueOrCost(EnumManager.PriceType.Cost.toString()) : GiveOrGet(true);
            if (list != null && list.size() > 0)
                AddLine(sets, maxX, list, 0, R.color.red_home, chartCostGive, EnumManager.PriceType.Cost.toString());
        }

        if (enumChartPriceType == EnumManager.PriceType.All || enumChartPriceType == EnumManager.PriceType.Revenue) {
            list = enumChartDashboardType == EnumManager.DashboardType.RevenueCost ? RevenueOrCost(EnumManager.PriceType.Revenue.toString()) : GiveOrGet(false);
            if (list.size() > 0)
                AddLine(sets, maxX, list, 0, R.color.green_home, chartRevenueGet, EnumManager.PriceType.Revenue.toString());
        }

        // The balance line is drawn only for All in RevenueCost mode, or for Remind.
        if ((enumChartPriceType == EnumManager.PriceType.All && enumChartDashboardType == EnumManager.DashboardType.RevenueCost) ||
                (enumChartPriceType == EnumManager.PriceType.Remind)) {
            list = RemainedPrice();
            if (list.size() > 0) {
                String dateStr = StaticManager.selectedYear + (enumChartDateType == EnumManager.DateType.Day ? "/" + ActivityMainDashboard.selectMonth : "");
                // The opening balance comes from rows dated before the range, found by string
                // comparison of the prefix with the same wallet filter. It is added to every
                // running value, so an opening 1,000 and a period total of 70 plot as 1,070.
                double firstBalanced = event.RemainedWallet(" AND SubStr(Pr.TransactDate,1," + dateStr.length() + ")<'" + dateStr + "'" +
                        (ActivityMainDashboard.walletId == null ? (enumChartDashboardType == EnumManager.DashboardType.RevenueCost ? " AND Pr.WalletID Is Not Null AND (Pr.TrackingStatus Is Null Or Pr.TrackingStatus=3)" : "") : (enumChartDashboardType == EnumManager.DashboardType.RevenueCost ? " AND Pr.WalletID=" + ActivityMainDashboard.walletId : " AND IfNull(Pr.WalletID," + ActivityMainDashboard.walletId + ")=" + ActivityMainDashboard.walletId)));

                AddLine(sets, maxX, list, firstBalanced, R.color.blue_home, chartRemained, EnumManager.PriceType.Remind.toString());
            }
        }
        // The hidden zero line goes last, so the real lines keep their indexes.
        EmptyLine(sets, maxX);
        return new LineData(sets);
    }

    // Add line to chart
    private void AddLine(ArrayList<ILineDataSet> mSet, int maxX, List<ChartPayReceive> list, double first, int colorId, HashMap<Integer, Double> chartItem, String status) {
        // For each period 1..maxX, the matching row is found by a linear scan, and its value plus
        // first is both plotted and stored in chartItem for the selection listener. Periods after
        // the last row's period get no entry, so the line ends there. This relies on the list
        // being ordered by period.
        boolean isFind = false;
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 1; i <= maxX; i++) {
            isFind = false;
            for (int j = 0; j < list.size(); j++) {
                if (Integer.parseInt(list.get(j).getTransactDate()) == i) {
                    values.add(new Entry(i, (float) (list.get(j).getRemained() + first)));
                    chartItem.put(i, (double) (list.get(j).getRemained() + first));
                    isFind = true;
                    break;
                }
            }

            // Days/months without transactions repeat the previous balance on the remained line, otherwise zero
            if (!isFind && list.size() > 0 && i <= Integer.parseInt(list.get(list.size() - 1).getTransactDate())) {
                // A gap at period 1 uses first; a later gap repeats the previous point on the
                // balance line and is 0 on other lines. For example, with first 100 and balance
                // rows only for 2 and 4, period 1 plots 100 and period 3 repeats period 2. The
                // previous entry always exists because every earlier period was filled in order.
                values.add(new Entry(i, i == 1 ? (float) first : status.equals(EnumManager.PriceType.Remind.toString()) ? values.get(values.size() - 1).getY() : 0));
                chartItem.put(i, i == 1 ? Double.valueOf(first) : status.equals(EnumManager.PriceType.Remind.toString()) ? chartItem.get(i - 1) : Double.valueOf(0));
            }
        }

        // The data set label is the status string; the legend is disabled, so it is not shown.
        LineDataSet set1 = new LineDataSet(values, status);
        set1.setLineWidth(1.5f);
        set1.setCircleRadius(3.5f);
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setDrawValues(false);

        set1.setColor(getResources().getColor(colorId));
        set1.setCircleColor(getResources().getColor(colorId));
        set1.setHighLightColor(getResources().getColor(R.color.graydark));
        mSet.add(set1);
    }

    // Add empty line for select day / month
    private void EmptyLine(ArrayList<ILineDataSet> mSet, int maxX) {

        // A zero point for each period, hidden and never highlighted. It gives the x axis its full
        // range even when real lines end early.
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 1; i <= maxX; i++) {
            values.add(new Entry(i, 0));
        }

        LineDataSet set1 = new LineDataSet(values, "Empty");
        set1.setHighlightEnabled(false);
        set1.setVisible(false);
        mSet.add(set1);
    }

    /**
     * Has an empty body.
     */
    private void setFontColor() {
    }
}
