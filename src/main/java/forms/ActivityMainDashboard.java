/*
 * Hosts a four-tab dashboard and a toolbar that shows the chosen year as two digits and the wallet
 * filter label. Initialize builds the toolbar, wires the wallet picker (request 10) and year
 * picker (request 11), then fills the ViewPager through setupViewPager. Page 0 is a
 * BudgetDashboard and pages 1 to 3 are ActivityMainFragDashboard charts. onActivityResult writes
 * the picks into the static walletId, selectDay and selectMonth and into
 * StaticManager.selectedYear, then rebuilds the three charts. It finds pages by index, so it
 * depends on the order setupViewPager adds them.
 */
package forms;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.gheyas.account.R;
import com.google.android.material.tabs.TabLayout;

import controls.ViewPagerAdapter;
import controls.gheyas.GheyasView;

import tools.BaseFragment;
import tools.CalendarTool;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.Messages;
import tools.StaticManager;

public class ActivityMainDashboard extends BaseFragment {

    /**
     * Static, so it can be read without an instance; null means no wallet filter and is set when
     * the wallet picker returns no item.
     */
    public static Integer walletId;
    /**
     * An empty name means all wallets: setWalletNameFilter then shows R.string.all after the
     * wallet label.
     */
    private String walletName = "";

    /**
     * Two-digit, zero-padded strings that are set only when a year comes back from the year
     * picker.
     */
    public static String selectDay, selectMonth;

    private Events event = Events.getInstance();
    private CalendarTool ct = new CalendarTool();

    private GheyasView txtAcc;

    private GheyasView year_text;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private BudgetDashboard frag4;

    public static ActivityMainDashboard newInstance() {
        ActivityMainDashboard fragment = new ActivityMainDashboard();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_dashboard, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Initialize();
    }

    private void Initialize() {
        adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());

        final Toolbar toolbar = getView().findViewById(R.id.main_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageView year_icon = toolbar.findViewById(R.id.toolbar_year);
        LinearLayout layoutWlt = toolbar.findViewById(R.id.toolbar_wallet);
        year_text = toolbar.findViewById(R.id.toolbar_year_text);
        final Drawable yearBackground = year_text.getBackground();
        // Tints the label's existing background drawable in place, then sets it back on the label.
        int widgetColor = Color.parseColor("#235067");
        yearBackground.setColorFilter(widgetColor, PorterDuff.Mode.SRC_ATOP);
        year_text.setBackgroundDrawable(yearBackground);
        // An empty selectedYear falls back to the current Iranian year. substring(2, 4) keeps the
        // third and fourth characters, so "1402" shows "02"; the year needs at least four
        // characters.
        String year = StaticManager.selectedYear.isEmpty() ?
                String.valueOf(ct.getIranianYear()) :
                StaticManager.selectedYear;
        year_text.setText(year.substring(2, 4));

        txtAcc = getView().findViewById(R.id.toolbar_txtAcc);
        GheyasView title = getView().findViewById(R.id.toolbar_title);
        viewPager = getView().findViewById(R.id.activity_main_dashboard_pager);
        TabLayout tabLayout = getView().findViewById(R.id.activity_main_dashboard_tab);

        // The pickers are started on the host activity, so their results reach the activity's
        // onActivityResult first. This fragment's handler sees them only if the activity passes
        // them on.
        layoutWlt.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), WalletListItem.class);
            getActivity().startActivityForResult(i, 10);
        });

        year_icon.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), YearListItem.class);
            getActivity().startActivityForResult(i, 11);
        });

        // The year label and the year icon open the same picker with the same request code 11.
        year_text.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), YearListItem.class);
            getActivity().startActivityForResult(i, 11);
        });

        Common.changeFont(title);
        Common.changeFont(txtAcc);

        setupViewPager();

        // With four pages, a limit of 3 keeps every other page retained whichever page is current.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);


        // Tab views exist only after setupWithViewPager. This walks the tab strip (the TabLayout's
        // first child) and each tab's children, and sets size 10 on every TextView found.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    Common.changeFont(tabViewChild, 10);
                }
            }
        }
        setWalletNameFilter();
    }

    private void setWalletNameFilter() {
        // For example, walletName "Cash" shows the wallet string followed by "Cash".
        txtAcc.setText(getString(R.string.wallet) + (walletName.isEmpty() ? getString(R.string.all) : walletName));
    }

    /**
     * Adds pages in a fixed order: 0 budget, 1 "Pie", 2 "Debt", 3 "RevenueCost". onActivityResult
     * casts pages by these indexes, so reordering breaks those casts.
     */
    private void setupViewPager() {
        Bundle bundle = new Bundle();

        frag4 = BudgetDashboard.newInstance();
        bundle.putString("id", "Budget");
        frag4.setArguments(bundle);
        adapter.addFrag(frag4, "بودجه");

        ActivityMainFragDashboard frag1 = ActivityMainFragDashboard.newInstance();
        bundle.putString("id", "Pie");
        frag1.setArguments(bundle);
        adapter.addFrag(frag1, getString(R.string.separate_chart));

        ActivityMainFragDashboard frag2 = ActivityMainFragDashboard.newInstance();
        // Each of the remaining pages gets its own new Bundle for its "id".
        bundle = new Bundle();
        bundle.putString("id", "Debt");
        frag2.setArguments(bundle);
        adapter.addFrag(frag2, getString(R.string.debt_demand_chart));

        ActivityMainFragDashboard frag3 = ActivityMainFragDashboard.newInstance();
        bundle = new Bundle();
        bundle.putString("id", "RevenueCost");
        frag3.setArguments(bundle);
        adapter.addFrag(frag3, getString(R.string.cost_income_chart));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, and 200 is accepted too. Any other result code is ignored
        // completely.
        if (resultCode == -1 || resultCode == 200) {
            // Starts as true so that wallet and year picks redraw the charts; only a failed delete
            // sets it to false.
            boolean refresh = true;
            if (requestCode == 10) { // wallet page
                // Item 0 is the wallet name and item 1 is its id as text. Integer.valueOf throws
                // if the id is not numeric.
                String[] tmp = data.getStringArrayExtra("item");
                if (tmp != null) {
                    walletName = tmp[0];
                    walletId = Integer.valueOf(tmp[1]);
                } else {
                    walletName = "";
                    walletId = null;
                }
            } else if (requestCode == 11) { // year page refresh
                // Needs a non-null intent whose "item" has at least four characters, for the same
                // substring as the toolbar.
                StaticManager.selectedYear = data.getStringExtra("item");
                year_text.setText(StaticManager.selectedYear.substring(2, 4));
                // In the current year, month 3 and day 7 give "03" and "07". Any other year gives
                // "01" and "01".
                if (StaticManager.selectedYear.equals("" + ct.getIranianYear())) {
                    selectMonth = "" + ((ct.getIranianMonth() < 10) ?
                            "0" + ct.getIranianMonth() :
                            ct.getIranianMonth() + "");
                    selectDay = "" + ((ct.getIranianDay() < 10) ?
                            "0" + ct.getIranianDay() :
                            ct.getIranianDay() + "");
                } else {
                    selectMonth = "01";
                    selectDay = "01";
                }
                // The budget page is told to move to the new date only when it is the page
                // showing.
                if (viewPager.getCurrentItem() == 0) {
                    ((BudgetDashboard) adapter.getItem(viewPager.getCurrentItem())).jumpToDate();
                }
            } else if (requestCode == 20) { // delete transaction
                try {
                    // The result of deleteTransaction decides whether the charts refresh. An
                    // exception shows its message and skips the refresh.
                    refresh = event.deleteTransaction(data.getStringExtra("id"), data.getStringExtra("type"));
                    MessageBox.Toast(getActivity(), Messages.deleteSuccess);
                } catch (Exception e) {
                    refresh = false;
                    MessageBox.Show(getActivity(), getString(R.string.error), e.getMessage());
                }
            }
            // Refreshes the wallet label and the three chart pages. The budget page at index 0 is
            // not rebuilt here.
            if (refresh) {  // chart page
                setWalletNameFilter();
                final ActivityMainFragDashboard frag1 = (ActivityMainFragDashboard) adapter.getItem(1);
                final ActivityMainFragDashboard frag2 = (ActivityMainFragDashboard) adapter.getItem(2);
                final ActivityMainFragDashboard frag3 = (ActivityMainFragDashboard) adapter.getItem(3);
                frag1.initChart();
                frag2.initChart();
                frag3.initChart();
            }
        }
    }
}
