/*
 * Hosts the budget screen: a toolbar, a week calendar and a two-tab pager whose cost page (index
 * 0) and revenue page (index 1) render the same SeparateCostRevenueModel for the calendar's month.
 * The first load builds the pager and passes the model through both pages' arguments. Later month
 * changes push a freshly read model into the live pages through createMonthModel instead. The add
 * button opens BudgetNewActivity for a result. Delete and add-ok results rebuild the pager, and
 * deletion either zeroes one detail's price or removes the whole budget in a transaction.
 */
package forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import bll.BudgetBll;

import com.gheyas.account.R;
import com.google.android.material.tabs.TabLayout;

import controls.ViewPagerAdapter;
import controls.WeekView.CalendarWeekView;
import controls.floatingmenu.FloatingActionButton;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.List;

import model.BudgetDetails;
import model.BudgetViewModel;
import model.SeparateCostRevenueModel;

import tools.BaseFragment;
import tools.Common;
import tools.MessageBox;

public class BudgetFragment extends BaseFragment {

    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private BudgetFragmentCost frag2;
    private BudgetFragmentRevenue frag1;
    private ImageView imgToolbarBack;
    private CalendarWeekView calendarWeekView;
    private FloatingActionButton fabAdd;
    private GheyasView toolbarViewTitle;
    private ImageView imgEmptyAdd;
    /**
     * Request code sent with the add intent.
     */
    private static final int REQ_ADD_BUDGET_FRAGMENT = 419;
    /**
     * Combined with result code 200, this deletes the detail whose id is in the intent's "id"
     * extra.
     */
    private static final int REQ_DEL_BUDGET = 501;
    /**
     * Result code, checked without regard to the request code, that signals a saved budget; the
     * intent carries an "isCost" extra.
     */
    private static final int addOk = 934;


    /**
     * Both tab fragments are created once here and reused each time the pager is rebuilt,
     * receiving new arguments, unless the pager supplies its own restored instances.
     */
    public BudgetFragment() {
        frag2 = BudgetFragmentCost.newInstance();
        frag1 = BudgetFragmentRevenue.newInstance();
    }

    public static BudgetFragment newInstance() {
        return new BudgetFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.budget_fragment, container, false);
        context = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager is built before the month callback is registered, so readMonthBudget with
        // false always finds a non-null adapter.
        loadDefault();
        initEvent();
    }

    /**
     * Rebuilds the whole pager for the calendar's current year and month. onActivityResult also
     * calls it, so the pages get fresh arguments after an add or a delete.
     */
    private void loadDefault() {
        toolbarViewTitle.setText("بودجه");
        readMonthBudget(calendarWeekView.getYear(), calendarWeekView.getMonth(), true);
    }

    private void initView(View view) {
        tabLayout = view.findViewById(R.id.fragment_budget_tablayout);
        viewPager = view.findViewById(R.id.fragment_budget_viewpager);
        View toolbar = view.findViewById(R.id.budget_toolbar);
        toolbarViewTitle = toolbar.findViewById(R.id.toolbar_title);
        imgToolbarBack = toolbar.findViewById(R.id.toolbar_back);
        calendarWeekView = view.findViewById(R.id.budget_calendar);
        fabAdd = view.findViewById(R.id.budget_add_fab);
        imgEmptyAdd = view.findViewById(R.id.budget_cost_empty_add_img);

    }

    /**
     * set tab page adapter
     */
    private void createTabLayoutViewPager(SeparateCostRevenueModel separateCostRevenueModel) {
        // A new adapter on the activity's fragment manager is made on every rebuild. Cost is added
        // first, so it is page 0 and revenue is page 1; readMonthBudget and onActivityResult rely
        // on these indexes.
        adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());

        // Each page gets its own Bundle holding the same model under "CostRevenueModel", which the
        // page's loadDefault reads back.
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("CostRevenueModel", separateCostRevenueModel);
        frag2.setArguments(bundle2);
        adapter.addFrag(frag2, context.getResources().getString(R.string.costs));

        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("CostRevenueModel", separateCostRevenueModel);
        frag1.setArguments(bundle1);
        adapter.addFrag(frag1, context.getResources().getString(R.string.revenues));

        // With two pages and an offscreen limit of 1, both stay alive. Revenue, page 1, is
        // selected after each rebuild.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(1);

        // Walks the tab strip (the TabLayout's first child) and each tab's children, passing every
        // TextView to Common.changeFont with size 10. This must follow setupWithViewPager, which
        // creates those tab views.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    Common.changeFont(tabViewChild, 10);
                }
            }
        }
    }

    /**
     * initialize control evens
     */
    private void initEvent() {
        imgToolbarBack.setOnClickListener(v -> getActivity().onBackPressed());
        calendarWeekView.setWeekViewMonthCallback(weekView -> readMonthBudget(calendarWeekView.getYear(), calendarWeekView.getMonth(), false));
        fabAdd.setOnClickListener(v -> addBudget());
    }

    /**
     * read month and create model
     */
    private void readMonthBudget(int year, int month, Boolean isCreateTab) {
        // Uses a fresh BudgetBll for each read. When isCreateTab is false, the pages must already
        // have their views, because createMonthModel writes to them directly.
        BudgetBll budgetBll = BudgetBll.getNewInstance();
        List<BudgetViewModel> budgetViewModelList = budgetBll.fetchBudgetViewModelList(year, month);
        SeparateCostRevenueModel costRevenueModel = budgetBll.separateCostRevenue(budgetViewModelList);
        if (isCreateTab)
            createTabLayoutViewPager(costRevenueModel);
        else {
            // The pager's live pages, which after a re-creation are its restored ones.
            frag2 = (BudgetFragmentCost) adapter.getItem(0);
            frag1 = (BudgetFragmentRevenue) adapter.getItem(1);
            frag2.createMonthModel(costRevenueModel);
            frag1.createMonthModel(costRevenueModel);
        }
    }

    /**
     * open activity for adding budget
     */
    void addBudget() {
        Intent intent = new Intent(context, BudgetNewActivity.class);
        // Started from this fragment so the result reaches this fragment's onActivityResult.
        startActivityForResult(intent, REQ_ADD_BUDGET_FRAGMENT);
    }

    private void deleteBudget(String id) {
        Bll bll = Bll.getInstance();
        // Selects every positive-price detail that belongs to the same budget as the given detail
        // id. With more than one, only this detail's price becomes 0 and the budget stays;
        // otherwise all its details and the budget row are deleted. For example, three priced
        // details lose one price, while a last one removes the budget.
        List<BudgetDetails> details = bll.select(BudgetDetails.class, "BudgetId = (Select BudgetId From BudgetDetails Where ID = " + id + " )" +
                "AND BudgetDetails.Price>0");
        if (details.size() > 1) {
            if (bll.executeNonQuery("Update BudgetDetails set Price = 0 where ID=" + id)) {
                Toast.makeText(context, getResources().getString(R.string.information_registered_successfully), Toast.LENGTH_LONG).show();
            } else
                MessageBox.Show(context, "خطا", bll.Error);
        } else {
            bll.transaction();
            // The budget row is deleted only if the details delete succeeded. Either failure rolls
            // both back and shows bll.Error.
            boolean isOk = bll.executeNonQuery("Delete From BudgetDetails where BudgetId='" + details.get(0).getBudgetId() + "'");
            if (isOk)
                isOk = bll.executeNonQuery("Delete From Budget where ID='" + details.get(0).getBudgetId() + "'");
            if (isOk) {
                bll.commit();
                Toast.makeText(context, getResources().getString(R.string.information_registered_successfully), Toast.LENGTH_LONG).show();
            } else {
                bll.rollback();
                MessageBox.Show(context, "خطا", bll.Error);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Delete path: after the delete, the pager is rebuilt so both pages show the changed
        // month.
        if (requestCode == REQ_DEL_BUDGET && resultCode == 200) {
            String id = data.getExtras().getString("id");
            deleteBudget(id);
            loadDefault();
        }
        if (resultCode == addOk) {
            Boolean isCost = data.getExtras().getBoolean("isCost");
            // The pager is rebuilt before the tab is chosen, because rebuilding reselects revenue.
            // isCost then picks page 0 for cost or page 1 for revenue.
            loadDefault();
            if (isCost != null)
                viewPager.setCurrentItem(isCost ? 0 : 1);
        }
    }
}
