/*
 * Shows a week strip of Iranian-calendar days for a chosen year, together with the wallet balance,
 * the selected day's revenue, cost and other totals, and that day's transactions grouped by
 * document type. Start-up runs through Initialize: it binds the views, attaches listeners and then
 * calls loadDefault, which draws today's week and loads the data. Paging by arrows, swipes or taps
 * changes the shared fields selectMonth, selectedInMonth and selectedInDay, plus the app-wide
 * StaticManager.selectedYear, and then redraws through setCurrentForDay and renderDay. The
 * floating menu starts pay, receive, loan, transfer and conflict screens. onActivityResult turns
 * the returned results into a refresh through bindDataWallet, which reloads the balance and then
 * the transactions.
 */
package forms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bll.GeneralBll;

import com.gheyas.account.R;

import controls.floatingmenu.FadingBackgroundView;
import controls.floatingmenu.FloatingActionMenu;
import controls.floatingmenu.FloatingActionToggleButton;
import controls.gheyas.GheyasView;
import controls.linear.LinearTouch;
import controls.linear.OnSwipeListener;

import db.Bll;

import java.util.List;

import model.BannerModel;
import model.PayReceive;
import model.Wallet;

import tools.BaseActivity;
import tools.BaseFragment;
import tools.CalendarTool;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;
import tools.StaticManager;

/**
 * Every view field is null until iniView runs from Initialize, which onActivityCreated calls.
 * loadTransaction casts the host activity to BaseActivity.
 */
public class ActivityMainTransact extends BaseFragment {
    /**
     * Request code for a price review result: onActivityResult reloads the PayReceive by the
     * returned id and saves it inside a database transaction.
     */
    private static final int _RReviewPrice = 25;

    private Events event = Events.getInstance();
    /**
     * Weekday labels are read by renderDay as array[i] with i up to 7, so the week_names array
     * needs at least eight entries.
     */
    private String[] array;
    /**
     * Month names are indexed by selectMonth minus one, so months 01 to 12 read entries 0 to 11.
     */
    private String[] listMonth;

    public static ActivityMainTransact newInstance() {
        ActivityMainTransact fragment = new ActivityMainTransact();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main_transact, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Initialize();
    }

    /**
     * Horizontal positions on the month title, taken at ACTION_DOWN and ACTION_UP. A move longer
     * than MIN_DISTANCE pixels counts as a swipe.
     */
    private float x1, x2;
    private final int MIN_DISTANCE = 50;
    /**
     * Two-digit month shown in the strip, "01" to "12". It changes as the user pages and is
     * separate from the month of the selected day.
     */
    private String selectMonth;
    /**
     * Two-digit day of the highlighted day and the month it was picked in. selectedInMonth follows
     * selectMonth only when a day is tapped or the date is reset.
     */
    private String selectedInDay, selectedInMonth;
    private LinearLayout toolbar;
    /**
     * Cached wallet. A null id with an empty name means the balance covers all wallets, matching a
     * stored wallet id of -1.
     */
    private Integer walletId = null;
    private String walletName = "";

    private FloatingActionToggleButton toggle;
    private ImageView imgNotification, imgBanner, more, imgPrevious, imgNext;
    private GheyasView txtDate;
    private GheyasView txtAcc;
    private LinearLayout linearWallet;
    private LinearTouch linearWeek;
    private GheyasView txtRevenue, txtCost, txtOther, title, txtPrice, txtItem, txtBanner, lblPrice, jumpTodayTitle;
    private RecyclerView listView;
    private GheyasView txtWeek7, txtWeek6, txtWeek5, txtWeek4, txtWeek3, txtWeek2, txtWeek1;
    private FragmentActivity context;
    private ImageView year_img;
    private GheyasView txtYear, viewNotification;
    private RelativeLayout jumpTodayRelative, bannerRelative;

    /**
     * context must already be set, because the two string arrays are read through it.
     * floatingActionMenu must be found here before initEvent attaches the label listeners.
     */
    private void iniView() {
        toolbar = (LinearLayout) getView().findViewById(R.id.main_toolbar);
        txtYear = (GheyasView) toolbar.findViewById(R.id.toolbar_year_text);
        txtBanner = (GheyasView) toolbar.findViewById(R.id.toolbar_banner_2);
        imgBanner = (ImageView) toolbar.findViewById(R.id.toolbar_banner);
        imgNotification = (ImageView) toolbar.findViewById(R.id.toolbar_notification_img);
        viewNotification = (GheyasView) toolbar.findViewById(R.id.toolbar_notification_view);
        title = (GheyasView) toolbar.findViewById(R.id.toolbar_title);
        linearWallet = (LinearLayout) getView().findViewById(R.id.activity_main_transact_linearWallet);
        linearWeek = (LinearTouch) getView().findViewById(R.id.activity_main_transact_linearWeek);
        listView = (RecyclerView) getView().findViewById(R.id.activity_main_transact_recycle);
        Drawable background = txtYear.getBackground(); // get current
        // Tints the year badge's current background with SRC_ATOP and sets it back on the view.
        background.setColorFilter(Color.parseColor("#235067"), PorterDuff.Mode.SRC_ATOP);
        bannerRelative = (RelativeLayout) getView().findViewById(R.id.banner_relative);
        txtYear.setBackgroundDrawable(background);

        year_img = (ImageView) toolbar.findViewById(R.id.toolbar_year);
        more = (ImageView) toolbar.findViewById(R.id.toolbar_more);

        txtAcc = (GheyasView) getView().findViewById(R.id.activity_main_transact_txtAcc);
        txtDate = (GheyasView) getView().findViewById(R.id.activity_main_transact_txtDate);
        imgPrevious = (ImageView) getView().findViewById(R.id.activity_main_transact_imgPrevious);
        imgNext = (ImageView) getView().findViewById(R.id.activity_main_transact_imgNext);
        toggle = (FloatingActionToggleButton) getView().findViewById(R.id.activity_main_transact_toggle);
        fadingBackgroundView = (FadingBackgroundView) getView().findViewById(R.id.fading);
        txtWeek1 = (GheyasView) getView().findViewById(R.id.activity_main_transact_week1);
        txtWeek2 = (GheyasView) getView().findViewById(R.id.activity_main_transact_week2);
        txtWeek3 = (GheyasView) getView().findViewById(R.id.activity_main_transact_week3);
        txtWeek4 = (GheyasView) getView().findViewById(R.id.activity_main_transact_week4);
        txtWeek5 = (GheyasView) getView().findViewById(R.id.activity_main_transact_week5);
        txtWeek6 = (GheyasView) getView().findViewById(R.id.activity_main_transact_week6);
        txtWeek7 = (GheyasView) getView().findViewById(R.id.activity_main_transact_week7);
        lblPrice = (GheyasView) getView().findViewById(R.id.activity_main_transact_lblPrice);
        txtPrice = (GheyasView) getView().findViewById(R.id.activity_main_transact_txtPrice);
        txtItem = (GheyasView) getView().findViewById(R.id.activity_main_transact_txtItem);
        txtRevenue = (GheyasView) getView().findViewById(R.id.activity_main_transact_txtRevenue);
        txtCost = (GheyasView) getView().findViewById(R.id.activity_main_transact_txtCost);
        txtOther = (GheyasView) getView().findViewById(R.id.activity_main_transact_txtOther);

        jumpTodayTitle = (GheyasView) getView().findViewById(R.id.activity_main_transact_today_title);
        jumpTodayRelative = (RelativeLayout) getView().findViewById(R.id.activity_main_transact_today_relative);

        floatingActionMenu = (FloatingActionMenu) getView().findViewById(R.id.fam);

        array = context.getResources().getStringArray(R.array.week_names);
        listMonth = context.getResources().getStringArray(R.array.month_names);
    }

    private void setFont() {
        Common.changeFont(title);
        Common.changeFont(txtAcc);
        Common.changeFont(txtDate);
    }

    private Bll bll = Bll.getInstance();
    private PrefManager prefManager = new PrefManager();


    private FloatingActionMenu floatingActionMenu;
    private FadingBackgroundView fadingBackgroundView;
    /**
     * Kept so loadDefault can remove the previous listener before adding a new one. Initialize
     * runs again from jumpToday and on result code 1000, and without the removal each run would
     * add another listener to the list.
     */
    private RecyclerView.OnScrollListener fabScrollListener;


    /**
     * Order matters: iniView needs context, fonts and listeners need the bound views, and
     * loadDefault draws the calendar and loads data last.
     */
    private void Initialize() {
        this.context = getActivity();
        iniView();
        setFont();
        initEvent();
        loadDefault();
    }

    /**
     * Sets up the action menu and the list, draws today's month and day within the selected year,
     * then loads the wallet balance and that day's transactions.
     */
    private void loadDefault() {

        setBadge();
        imgNotification.setVisibility(View.VISIBLE);

        floatingActionMenu.setFadingBackgroundView(fadingBackgroundView);
        // Each menu button id maps to one action. Index.exit is set to false before the action
        // runs.
        floatingActionMenu.setOnFloatingActionMenuSelectedListener(button -> {
            Index.exit = false;
            switch (button.getId()) {
                case R.id.activity_main_transact_toggleTransfer:
                    Transfer_Click();
                    break;
                case R.id.activity_main_transact_togglePay:
                    Pay_Click();
                    break;
                case R.id.activity_main_transact_toggleReceive:
                    Receive_Click();
                    break;
                case R.id.activity_main_transact_toggleConflict:
                    Conflict_Click();
                    break;
                case R.id.activity_main_transact_toggleLoan:
                    Loan_Click();
                    break;
            }

        });

        // Labels are set by position. initEvent binds clicks to the same positions 0 to 4 (pay,
        // receive, loan, transfer, conflict), so both lists must change together.
        floatingActionMenu.setLabelText(0, "    پرداخت");
        floatingActionMenu.setLabelText(1, "    دریافت");
        floatingActionMenu.setLabelText(2, getString(R.string.receive_loan));
        floatingActionMenu.setLabelText(3, getString(R.string.inventory_transfer));
        floatingActionMenu.setLabelText(4, getString(R.string.inventory_conflict));

        if (floatingActionMenu != null) {
            if (fabScrollListener != null)
                listView.removeOnScrollListener(fabScrollListener);
            fabScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // A positive dy hides the visible menu. Any upward scroll shows it again.
                    if (dy > 0 && floatingActionMenu.getVisibility() == View.VISIBLE)
                        // hide fab
                        floatingActionMenu.setVisibility(View.INVISIBLE);

                    else if (dy < 0 && floatingActionMenu.getVisibility() != View.VISIBLE)
                        // show fab
                        floatingActionMenu.setVisibility(View.VISIBLE);
                }
            };
            listView.addOnScrollListener(fabScrollListener);
        }

        listView.setLayoutManager(new LinearLayoutManager(listView.getContext(), LinearLayoutManager.VERTICAL, false));


        CalendarTool cal = new CalendarTool();
        //روز جاری
        if (StaticManager.selectedYear.isEmpty()) {
            StaticManager.selectedYear = "" + cal.getIranianYear();
        }
        {
            // Month and day are always reset to today, even when another year is selected. The
            // strip then shows today's month and day number inside that year.
            selectMonth = selectedInMonth = (cal.getIranianMonth() < 10 ? "0" + cal.getIranianMonth() : cal.getIranianMonth() + "");
            selectedInDay = (cal.getIranianDay() < 10 ? "0" + cal.getIranianDay() : cal.getIranianDay() + "");
        }
        setCurrentForDay(Integer.parseInt(StaticManager.selectedYear), cal.getIranianMonth(), cal.getIranianDay());

        // عنوان سال
        txtYear.setText((StaticManager.selectedYear.isEmpty() ? String.valueOf(cal.getIranianYear()) : StaticManager.selectedYear).substring(2, 4));

        //ولت
        bindDataWallet();

        updateBannerIconVisibility();

        // Marks the last banner as clicked before opening it, so updateBannerIconVisibility later
        // keeps the banner area visible. The banner text is hidden at once.
        imgBanner.setOnClickListener(view -> {
            BannerModel bannerModel = prefManager.getLastBanner();
            bannerModel.setClicked(true);
            prefManager.setLastBanner(bannerModel);
            context.startActivityForResult(new Intent(context, BannerActivity.class), REQ_BANNER);
            txtBanner.setVisibility(View.GONE);
        });
        jumpTodayRelative.setOnClickListener(view -> {
            jumpToday();
        });
        updateJumpTodayButtonVisibility();
    }

    /**
     * Only attaches listeners and reads no data.
     */
    private void initEvent() {
        // تنظیمات-------------------------------------------------
        more.setOnClickListener(view -> {
            Intent in = new Intent(context, ActivityMainSettings.class);
            context.startActivityForResult(in, RSetting);
        });
        // انتخاب حساب برای نمایش --------------------------
        linearWallet.setOnClickListener(view -> {
            Intent intent = new Intent(context, WalletListItem.class);
            context.startActivityForResult(intent, RSelectedAccount);
        });
        // سال مالی------------------------------------------------------------
        year_img.setOnClickListener(view -> {
            Intent in = new Intent(context, YearListItem.class);
            context.startActivityForResult(in, RSelectedYear);
        });
        // سال مالی------------------------------------------------------------
        txtYear.setOnClickListener(view -> {
            Intent in = new Intent(context, YearListItem.class);
            context.startActivityForResult(in, RSelectedYear);
        });
        //ماه قبلی----------------------------------------------------
        imgPrevious.setOnClickListener(view -> imgPrevious_Click(null));
        //ماه بعدی-----------------------------------------------------
        imgNext.setOnClickListener(view -> imgNext_Click(null));
        // Returning true consumes every touch on the month title, so ACTION_UP always reaches this
        // listener. A horizontal move longer than 50 pixels pages the month, and a shorter move
        // does nothing.
        txtDate.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    x2 = event.getX();
                    float deltaX = x2 - x1;
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        // Left to Right swipe

                        if (x2 > x1) {
                            imgNext_Click(null);
                        }
                        // Right to left swipe
                        else {
                            imgPrevious_Click(null);
                        }
                    }

                    break;
            }
            return true;
        });
        // Swipes page by whole strips. Next starts from the day after the last in-month day shown,
        // Previous from the day before the first one. selectMonth moves only when that edge day is
        // the month's boundary.
        linearWeek.setOnSwipeListener(swipe -> {
            if (swipe == OnSwipeListener.SwipeType.Next) {
                // Example: with month 06 shown and 31 as the last tagged day, lastDay is 31, so
                // selectMonth becomes "07" and the strip is redrawn around the first day of month
                // 07.
                int lastDay = lastDayOfMonth(Integer.parseInt(StaticManager.selectedYear), Integer.parseInt(selectMonth));
                int[] view = getNextView();
                // Paging stops at the last day of month 12 and, below, at day 1 of month 1, so
                // swiping never changes the selected year.
                if (Integer.parseInt(selectMonth) == 12 && view[1] == lastDay)
                    return;
                CalendarTool cal = new CalendarTool();
                cal.setIranianDate(Integer.parseInt(StaticManager.selectedYear), Integer.parseInt(selectMonth), view[1]);
                cal.nextDay(1);

                if (view[1] == lastDay) {
                    selectMonth = (Integer.parseInt(selectMonth) + 1) + "";
                    selectMonth = selectMonth.length() == 1 ? "0" + selectMonth : selectMonth;
                }
                setCurrentForDay(cal.getIranianYear(), cal.getIranianMonth(), cal.getIranianDay());
            } else {
                int[] view = getPreviousView();
                if (Integer.parseInt(selectMonth) == 1 && view[1] == 1)
                    return;
                CalendarTool cal = new CalendarTool();
                cal.setIranianDate(Integer.parseInt(StaticManager.selectedYear), Integer.parseInt(selectMonth), view[1]);
                cal.nextDay(-1);

                if (view[1] == 1) {
                    selectMonth = (Integer.parseInt(selectMonth) - 1) + "";
                    selectMonth = selectMonth.length() == 1 ? "0" + selectMonth : selectMonth;
                }
                setCurrentForDay(cal.getIranianYear(), cal.getIranianMonth(), cal.getIranianDay());
            }
            // The shown month may have changed, so the today button is checked again.
            updateJumpTodayButtonVisibility();
        });

        imgNotification.setOnClickListener(view -> {
            Intent in = new Intent(context, Notifications.class);
            context.startActivityForResult(in, REQ_NOTICE);
        });
        //روزهای هفته
        txtWeek1.setOnClickListener(v -> Day_Click(v));
        // All seven day views share Day_Click. Greyed days from neighbouring months carry no tag
        // and are ignored there.
        txtWeek2.setOnClickListener(v -> Day_Click(v));
        txtWeek3.setOnClickListener(v -> Day_Click(v));
        txtWeek4.setOnClickListener(v -> Day_Click(v));
        txtWeek5.setOnClickListener(v -> Day_Click(v));
        txtWeek6.setOnClickListener(v -> Day_Click(v));
        txtWeek7.setOnClickListener(v -> Day_Click(v));

        floatingActionMenu.getLabel(0).setOnClickListener(view -> Pay_Click());
        floatingActionMenu.getLabel(1).setOnClickListener(view -> Receive_Click());
        floatingActionMenu.getLabel(2).setOnClickListener(view -> Loan_Click());
        floatingActionMenu.getLabel(3).setOnClickListener(v -> Transfer_Click());
        floatingActionMenu.getLabel(4).setOnClickListener(v -> Conflict_Click());

    }

    private static final int REQ_NOTICE = 83;
    private static final int REQ_BANNER = 1458;
    /**
     * RSetting, RPayReceive, RLoan, RTransfer and RConflict all share the value 1 and have no case
     * in onActivityResult. An OK result from any of them only triggers the final bindDataWallet
     * refresh.
     */
    private static final int RSetting = 1;
    private static final int RPayReceive = 1;
    private static final int RLoan = 1;
    private static final int RTransfer = 1;
    private static final int RConflict = 1;
    private static final int RSelectedAccount = 10;
    private static final int RSelectedYear = 11;
    private static final int RDeleteTransact = 20;

    /**
     * The badge count is new notices (Notice.IsNew=1) plus SmsBank rows with Status=1. A total of
     * zero hides the badge.
     */
    private void setBadge() {
        int countNotice = bll.getCount("Notice", "IsNew=1");
        int countAutoNotice = bll.getCount("SmsBank", "Status=1");
        int newNotifyCount = countAutoNotice + countNotice;

        if (newNotifyCount > 0) {
            viewNotification.setText(String.valueOf(newNotifyCount));
            viewNotification.setVisibility(View.VISIBLE);
        } else
            viewNotification.setVisibility(View.GONE);
    }

    /**
     * Resets year, month and selected day to today and redraws the strip. Initialize then rebinds
     * views and listeners and reloads the balance and the day's transactions.
     */
    private void jumpToday() {
        CalendarTool cal = new CalendarTool();
        StaticManager.selectedYear = "" + cal.getIranianYear();
        {
            selectMonth = selectedInMonth = (cal.getIranianMonth() < 10 ? "0" + cal.getIranianMonth() : cal.getIranianMonth() + "");
            selectedInDay = (cal.getIranianDay() < 10 ? "0" + cal.getIranianDay() : cal.getIranianDay() + "");
        }
        setCurrentForDay(cal.getIranianYear(), cal.getIranianMonth(), cal.getIranianDay());

        // عنوان سال
        txtYear.setText((StaticManager.selectedYear.isEmpty() ? String.valueOf(cal.getIranianYear()) : StaticManager.selectedYear).substring(2, 4));
        Initialize();
    }

    /**
     * Hidden only when the shown year, the shown month and the selected day all equal today.
     * Otherwise it is shown with today's two-digit day, e.g. on the 5th with day 07 selected the
     * button reads 05.
     */
    private void updateJumpTodayButtonVisibility() {
        CalendarTool cal = new CalendarTool();
        String day = cal.getIranianDay() >= 10 ? "" + cal.getIranianDay() : "0" + cal.getIranianDay();
        String month = cal.getIranianMonth() >= 10 ? "" + cal.getIranianMonth() : "0" + cal.getIranianMonth();

        if (StaticManager.selectedYear.equals("" + cal.getIranianYear()) && selectMonth.equals(month) && selectedInDay.equals(day))
            jumpTodayRelative.setVisibility(View.INVISIBLE);
        else {
            jumpTodayRelative.setVisibility(View.VISIBLE);
            jumpTodayTitle.setText(day);
        }
    }

    /**
     * An expired banner hides the banner area and its text. Otherwise the area is made visible
     * only after the last banner was clicked, and an unclicked banner keeps its current
     * visibility.
     */
    private void updateBannerIconVisibility() {
        if (prefManager.isBannerExpired()) {
            bannerRelative.setVisibility(View.GONE);
            txtBanner.setVisibility(View.GONE);
        } else {
            if (prefManager.getLastBanner().isClicked())
                bannerRelative.setVisibility(View.VISIBLE);
            imgNotification.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Steps back to the first day of the week that holds the date and takes its day number as the
     * strip's first number. It then walks forward, at most seven days, until it reaches the given
     * year and month. The weekday of that day is the first column that belongs to the month.
     */
    private void setCurrentForDay(Integer year, Integer month, Integer day) {
        CalendarTool cal = new CalendarTool();
        cal.setIranianDate(year, month, day);

        Integer persianDayOfWeek = cal.getPersianDayOfWeek();
        // Weekday 1 is the strip's first column, so weekday n steps back n minus 1 days.
        if (persianDayOfWeek > 1) {
            cal.nextDay((persianDayOfWeek - 1) * -1);
        }

        Integer start = cal.getIranianDay();
        Integer lastDay = lastDayOfMonth(cal.getIranianYear(), cal.getIranianMonth());
        // Example: if month 07 day 03 is weekday 5, the week starts on 06/30, so start=30 and
        // lastDay=31. The loop stops at 07/01 on weekday 3, so views 1 and 2 show 30 and 31 greyed
        // and views 3 to 7 show 01 to 05. A week already inside the month stops at once with
        // weekday 1.
        for (int i = 1; i < 8; i++) {
            // Comparing year and month together lets a week that starts in month 12 of the
            // previous year advance into month 1.
            if (cal.getIranianYear() >= year && cal.getIranianMonth() >= month)
                break;
            cal.nextDay();
        }

        Integer dayOfWeek = cal.getPersianDayOfWeek();
        renderDay(dayOfWeek, start, lastDay, true);
        // The title follows selectMonth, not the month argument, so callers that change months
        // update selectMonth first.
        txtDate.setText(listMonth[Integer.parseInt(selectMonth) - 1]);
    }


    /**
     * Scans views 7 down to 1 and returns the column and day of the first tagged view, which is
     * the last day of the shown month in the strip. Returns {0, 0} when no view is tagged.
     */
    private int[] getNextView() {
        for (int i = 7; i > 0; i--) {
            int resID = getResources().getIdentifier("activity_main_transact_week" + i, "id", context.getPackageName());
            if (getView().findViewById(resID).getTag() != null)
                return new int[]{i, Integer.parseInt(getView().findViewById(resID).getTag().toString())};
        }
        return new int[]{0, 0};
    }

    /**
     * Same scan from view 1 upward, giving the first in-month day of the strip.
     */
    private int[] getPreviousView() {
        for (int i = 1; i < 8; i++) {
            int resID = getResources().getIdentifier("activity_main_transact_week" + i, "id", context.getPackageName());
            if (getView().findViewById(resID).getTag() != null)
                return new int[]{i, Integer.parseInt(getView().findViewById(resID).getTag().toString())};
        }
        return new int[]{0, 0};
    }


    /**
     * Months 1 to 6 have 31 days and 7 to 11 have 30. Month 12 has 30 in a leap year and 29
     * otherwise, as CalendarTool.IsLeap decides.
     */
    private int lastDayOfMonth(int year, int month) {
        CalendarTool cal = new CalendarTool();
        if (month < 7) {
            return 31;
        } else if (month == 12 && !cal.IsLeap(year)) {
            return 29;
        }
        return 30;
    }

    /**
     * start is the first column of the shown month (1 to 7), day is the number shown in column 1,
     * and lastDay is the length of the month that day belongs to. Columns before start get the
     * previous month's days, greyed and untagged. From start on, days up to lastDay get a weekday
     * label, a tag and today or selected styling, and later days wrap into the next month, greyed
     * and untagged.
     */
    private void renderDay(int start, int day, int lastDay, boolean right) {
        floatingActionMenu.setVisibility(View.VISIBLE);
        CalendarTool cal = new CalendarTool();
        GheyasView tview;
        // setCurrentForDay always passes true, so views slide in from 50 pixels on the left over
        // 100 ms.
        TranslateAnimation translate = new TranslateAnimation(right ? -50 : 50, 0, 0, 0);
        translate.setDuration(100);
        for (int i = 1; i < start; i++) {
            int resID = getResources().getIdentifier("activity_main_transact_week" + i, "id", context.getPackageName());
            tview = (GheyasView) getView().findViewById(resID);
            tview.startAnimation(translate);
            // Greyed columns keep the first text line already there, the weekday label, and only
            // replace the day number.
            String[] s = tview.getText().toString().split("\n");
            tview.setTag(null);
            if (day > lastDay)
                day = 1;
            tview.setText(s[0] + "\n" + (day < 10 ? "0" + day : day));
            tview.setBackgroundDrawable(null);
            tview.setTextColor(Color.parseColor("#ffbdc3c7"));
            day++;
            // After the previous month's last day the counter restarts at 1 for the shown month's
            // first column.
            if (day > lastDay)
                day = 1;
        }

        for (int i = start; i < 8; i++) {
            int resID = getResources().getIdentifier("activity_main_transact_week" + i, "id", context.getPackageName());
            tview = (GheyasView) getView().findViewById(resID);
            // Past lastDay the counter keeps rising, so day 33 with lastDay 31 is shown as 02.
            if (day > lastDay) {
                String[] s = tview.getText().toString().split("\n");
                // day number in the following month
                int nextMonthDay = day - lastDay;
                tview.startAnimation(translate);
                tview.setTag(null);
                tview.setText(s[0] + "\n" + (nextMonthDay < 10 ? "0" + nextMonthDay : nextMonthDay));
                tview.setBackgroundDrawable(null);
                tview.setTextColor(Color.parseColor("#ffbdc3c7"));
            } else {
                // The filled circle marks the selected day, but only when the shown month is the
                // month it was selected in. The outline circle marks today when the shown year and
                // month are the current ones.
                if ((Integer.parseInt(selectMonth) == Integer.parseInt(selectedInMonth))
                        && day == Integer.parseInt(selectedInDay)) {
                    tview.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_fill_view));
                    tview.setTextColor(getResources().getColor(R.color.white));
                } else if (StaticManager.selectedYear.equals("" + cal.getIranianYear()) && cal.getIranianMonth() == Integer.parseInt(selectMonth) && cal.getIranianDay() == day) {
                    tview.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_view));
                    tview.setTextColor(getResources().getColor(R.color.acc_text));
                } else {
                    tview.setBackgroundDrawable(null);
                    tview.setTextColor(getResources().getColor(R.color.acc_text));
                    tview.startAnimation(translate);
                }
                // The tag is the zero-padded day, e.g. "07". Day_Click, resetDay and the swipe
                // helpers read it to tell real days from spill-over.
                tview.setText(array[i] + "\n" + (day < 10 ? "0" + day : day) + "");
                tview.setTag(day < 10 ? "0" + day : day + "");
            }
            day++;
        }
    }

    /**
     * Only tagged views, which are days of the shown month, can be selected. Tapping one moves the
     * selection into the shown month and reloads that day's transactions.
     */
    private void Day_Click(View v) {
        if (v.getTag() != null) {
            resetDay((GheyasView) v);
            selectedInDay = v.getTag().toString();
            selectedInMonth = selectMonth;
            loadTransaction();
            updateJumpTodayButtonVisibility();
        }
    }

    /**
     * Resets each tagged view to today's outline or no background, then fills the tapped view. A
     * null tView only clears.
     */
    private void resetDay(TextView tView) {
        CalendarTool cal = new CalendarTool();
        for (int i = 1; i < 8; i++) {
            int resID = getResources().getIdentifier("activity_main_transact_week" + i, "id", context.getPackageName());
            if (getView().findViewById(resID).getTag() != null) {
                if (StaticManager.selectedYear.equals("" + cal.getIranianYear()) && (cal.getIranianMonth() == Integer.parseInt(selectMonth)) &&
                        cal.getIranianDay() == Integer.parseInt(getView().findViewById(resID).getTag().toString())) {
                    getView().findViewById(resID).setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_view));
                } else {
                    getView().findViewById(resID).setBackgroundDrawable(null);
                }
                ((GheyasView) getView().findViewById(resID)).setTextColor(getResources().getColor(R.color.acc_text));
            }
        }
        if (tView != null) {
            tView.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_fill_view));
            tView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Resolves the stored wallet, computes and shows its balance, pushes values to the widget and
     * finally reloads the day's transactions. Callers use it as the general refresh.
     */
    private void bindDataWallet() {
        // A stored id whose wallet row no longer exists is reset to -1, so the balance falls back
        // to all wallets.
        if (prefManager.getCurrentWalletID() != -1) {
            List list = bll.select(Wallet.class, "ID=" + prefManager.getCurrentWalletID());
            if (list != null && !list.isEmpty()) {
                walletId = ((Wallet) list.get(0)).getID();
                walletName = ((Wallet) list.get(0)).getName();
            } else {
                walletName = "";
                walletId = null;
                prefManager.setCurrentWalletID(-1);
            }
        }


        // Balance filter: rows with a wallet, TrackingStatus null or 3, and only the stored wallet
        // unless the id is -1.
        StringBuilder str = new StringBuilder();
        str.append(" AND Pr.WalletID" + " Is Not Null");
        str.append(" AND (Pr.TrackingStatus Is Null Or Pr.TrackingStatus=3)");
        str.append(prefManager.getCurrentWalletID() == -1 ? "" : " AND Pr.WalletID=" + prefManager.getCurrentWalletID());
        double total = event.RemainedWallet(str.toString());
        // The sign goes after the number: a total of -1500 shows the formatted 1500, then "-",
        // then the currency.
        String amount = (walletName.isEmpty() ? getResources().getString(R.string.current_balance) : walletName + ": ") +
                getResources().getString(R.string.space) + Common.toFormatNumber((double) Math.abs(total)) + getResources().getString(R.string.space)
                + (total < 0 ? "-" : "") + prefManager.getCurrency();
        txtAcc.setText(amount);
        // ارسال مقادیر به ویجت
        event.updateWidgetData();

        loadTransaction();
    }

    /**
     * The day is built from the selected year, selectMonth and selectedInDay.
     */
    private void loadTransaction() {
        floatingActionMenu.setVisibility(View.VISIBLE);
        Index.exit = false;


        // تراکنش ها
        String date = StaticManager.selectedYear + "/" + selectMonth + "/" + selectedInDay;
        // Only the leading characters of TransactDate are compared. For "1403/07/05" the length is
        // 10, so any TransactDate starting with that day matches whatever follows it.
        date = "SubStr(Pr.TransactDate,1," + date.length() + ")='" + date + "'";
        // Rows with behalf 81 or 83 count only when SourceName is null or TransactStatus is 1, and
        // PonyPrice differs from Price. Other behalfs need only IsView=1.
        date += " AND Pr.IsView=1 AND ((Pr.behalfid<>81 AND Pr.behalfid<>83) or ((Pr.behalfid=81 or Pr.behalfid=83) AND ((Pr.SourceName is null OR Pr.TransactStatus=1)" +
                "AND pr.PonyPrice <> pr.Price))) ";///تراکنشهای که از نوع باج هستند فقط آنهایی که در وضعیت پرداخت شده هست نمایش داده شود

        // Columns are the revenue, cost and other sums, and the headline total adds all three. A
        // null cursor shows zeros instead.
        Cursor res = getCursor(date);
        if (res != null) {
            txtRevenue.setText(getString(R.string.receive_income) + "\n" + Common.toFormatNumber(res.getDouble(0)));
            txtCost.setText(getString(R.string.pay) + "\n" + Common.toFormatNumber(res.getDouble(1)));
            txtOther.setText(getString(R.string.other) + "\n" + Common.toFormatNumber(res.getDouble(2)));
            txtPrice.setText(Common.toFormatNumber(res.getDouble(0) + res.getDouble(1) + res.getDouble(2)));
            res.close();
        } else {
            txtRevenue.setText(getString(R.string.receive_income) + "\n0");
            txtCost.setText(getResources().getString(R.string.cost) + "\n0");
            txtOther.setText("سایر" + "\n0");
            txtPrice.setText("0");
        }

        //Groupبندی تراکنشها بر حسب نوع حرکت
        try {
            // Groups by Be.DocType and passes the list to the host activity to fill the
            // RecyclerView. Any exception is shown in a message box, not thrown.
            List l = GeneralBll.readReportList(date, "Be.DocType", true);
            ((BaseActivity) getActivity()).loadTransaction(l, listView, "Be.DocType",
                    ActivityMainTransact.class.getName(), false);
            if (l != null)
                txtItem.setText(getString(R.string.item) + "\n" + l.size());
        } catch (Exception ex) {
            MessageBox.Show(context, getString(R.string.error), ex.getMessage());
        }
    }

    /**
     * Each sum is Price minus PonyPrice, split by the joined Behalf's DocType into Revenue, Cost
     * and everything else. value is appended after an AND, so it must be a complete SQL condition.
     */
    public static Cursor getCursor(String value) {
        String sql = "Select Sum(case when Be.DocType='Revenue' then Pr.Price - Pr.PonyPrice Else 0 end)," +
                "Sum(case when Be.DocType='Cost' then Pr.Price - Pr.PonyPrice Else 0 end)," +
                "Sum(case when Be.DocType<>'Revenue' AND Be.DocType<>'Cost' then Pr.Price - Pr.PonyPrice Else 0 end) from PayReceive as Pr" +
                " Join Behalf as Be  On Pr.BehalfID=Be.ID where (Pr.WalletID is Not Null) AND " + value;

        return Bll.getInstance().select(sql);
    }

    /**
     * Pages one month forward within the selected year and stops at 12. The selected day number
     * anchors the new week, while the selection itself stays in its old month. Every caller passes
     * null, so the title always animates.
     */
    private void imgNext_Click(View v) {
        if (!selectMonth.equals("12")) {
            if (v == null) {
                TranslateAnimation translate = new TranslateAnimation(-50, 0, 0, 0);
                translate.setDuration(100);
                txtDate.startAnimation(translate);
            }
            int month = Integer.parseInt(selectMonth) + 1;
            selectMonth = month < 10 ? "0" + month : month + "";
            setCurrentForDay(Integer.parseInt(StaticManager.selectedYear), month, Integer.parseInt(selectedInDay));
            updateJumpTodayButtonVisibility();
        }
    }

    /**
     * Mirror of imgNext_Click: pages one month back and stops at 01.
     */
    private void imgPrevious_Click(View v) {
        if (!selectMonth.equals("01")) {
            if (v == null) {
                TranslateAnimation translate = new TranslateAnimation(50, 0, 0, 0);
                translate.setDuration(100);
                txtDate.startAnimation(translate);
            }
            int month = Integer.parseInt(selectMonth) - 1;
            selectMonth = month < 10 ? "0" + month : month + "";
            setCurrentForDay(Integer.parseInt(StaticManager.selectedYear), month, Integer.parseInt(selectedInDay));
            updateJumpTodayButtonVisibility();
        }
    }

    /**
     * دکمه پرداخت انتخاب شد*
     */
    private void Pay_Click() {
        // The date passed on uses selectedInMonth, the month of the highlighted day, not the month
        // being shown.
        Intent intent = new Intent(context, PayReceiveMain.class);
        intent.putExtra("isPay", true);
        intent.putExtra("date", StaticManager.selectedYear + "/" + selectedInMonth + "/" + selectedInDay);
        context.startActivityForResult(intent, RPayReceive);
        closeToggle();
    }

    /**
     * دکمه وام انتخاب شد*
     */
    private void Loan_Click() {
        Intent intent = new Intent(context, LoanMain.class);
        intent.putExtra("date", StaticManager.selectedYear + "/" + selectedInMonth + "/" + selectedInDay);
        context.startActivityForResult(intent, RLoan);
        closeToggle();
    }

    /**
     * دکمه دریافت انتخاب شد*
     */
    private void Receive_Click() {
        Intent intent = new Intent(context, PayReceiveMain.class);
        intent.putExtra("isPay", false);
        intent.putExtra("date", StaticManager.selectedYear + "/" + selectedInMonth + "/" + selectedInDay);
        context.startActivityForResult(intent, RPayReceive);
        closeToggle();
    }

    private void Transfer_Click() {
        Intent intent = new Intent(context, CashTransferSave.class);
        intent.putExtra("date", StaticManager.selectedYear + "/" + selectedInMonth + "/" + selectedInDay);
        context.startActivityForResult(intent, RTransfer);
        closeToggle();
    }

    /**
     * دکمه تراز انتخاب شد*
     */
    private void Conflict_Click() {
        // Unlike the other actions, no date is passed.
        Intent intent = new Intent(context, ConflictSave.class);
        context.startActivityForResult(intent, RConflict);
        closeToggle();
    }

    private void closeToggle() {
        // Posts toggleOff 500 ms later through a Handler on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toggle.toggleOff();
            }
        }, 500);
        Index.exit = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Notice results refresh data and the badge whatever the result code. Results with code OK
        // or 200 are then handled per request, and while ShowMessage stays true bindDataWallet
        // refreshes the screen. Code 1000 reruns the full setup.
        boolean ShowMessage = true;
        if (requestCode == REQ_NOTICE) {
            Events.UpdateNotificationCount();
            loadTransaction();
            bindDataWallet();
            setBadge();
        }
        if (resultCode == Activity.RESULT_OK || resultCode == 200) {
            switch (requestCode) {
                case RSelectedYear:
                    CalendarTool cal = new CalendarTool();
                    // The year list returns the year as text in "item". The current year jumps to
                    // today, any other year to 01/01.
                    StaticManager.selectedYear = data.getStringExtra("item");
                    // substring(2, 4) keeps the last two digits of a four-digit year, e.g. "1403"
                    // gives "03".
                    txtYear.setText(StaticManager.selectedYear.substring(2, 4));

                    if (StaticManager.selectedYear.equals("" + cal.getIranianYear())) {
                        selectMonth = selectedInMonth = (cal.getIranianMonth() < 10 ? "0" + cal.getIranianMonth() : cal.getIranianMonth() + "");
                        selectedInDay = (cal.getIranianDay() < 10 ? "0" + cal.getIranianDay() : cal.getIranianDay() + "");
                    } else {
                        selectMonth = selectedInMonth = "01";
                        selectedInDay = "01";
                    }

                    setCurrentForDay(Integer.parseInt(StaticManager.selectedYear), Integer.parseInt(selectedInMonth), Integer.parseInt(selectedInDay));
                    break;

                case RSelectedAccount:
                    // "item" holds the wallet name and then its id as text. A null array means all
                    // wallets.
                    String[] name = data.getStringArrayExtra("item");
                    if (name != null) {
                        walletName = name[0];
                        walletId = Integer.valueOf(name[1]);
                        prefManager.setCurrentWalletID(walletId);
                    } else {
                        walletName = "";
                        walletId = null;
                        prefManager.setCurrentWalletID(-1);
                    }
                    break;

                case RDeleteTransact:
                    try {
                        // deleteTransaction's return value decides the later refresh. The success
                        // toast is shown whenever the call does not throw.
                        ShowMessage = event.deleteTransaction(data.getStringExtra("id"), data.getStringExtra("type"));
                        MessageBox.Toast(context, getString(R.string.information_deleted_successfully));

                    } catch (Exception ex) {
                        MessageBox.Show(context, getString(R.string.error), ex.getMessage());
                        ShowMessage = false;
                    }
                    break;
                case REQ_BANNER:
                    updateBannerIconVisibility();
                    break;
                case _RReviewPrice:

                    PayReceive m = ReportTransact.getPayReceiveFromIntent(Integer.parseInt(data.getStringExtra("id")));
                    Bll bll = Bll.getInstance();
                    bll.transaction();
                    try {
                        // The save result decides commit or rollback. An exception rolls back and
                        // skips the refresh.
                        ShowMessage = event.savePayRec(context, null, null, null, 0.0, m, m.getIsPayment(),
                                "", "", null, false);
                        if (ShowMessage)
                            bll.commit();
                        else
                            bll.rollback();
                    } catch (Exception ex) {
                        bll.rollback();
                        MessageBox.Show(context, getString(R.string.error), ex.getMessage());
                        ShowMessage = false;
                    }
                    break;
            }
            if (ShowMessage)
                bindDataWallet();
        } else if (resultCode == 1000) {
            Initialize();
        }
    }
}
