/*
 * Shows a summary screen with four balances (bank, cash, estate and customer), their grand total,
 * and a horizontal strip of the current filters. Tapping the filter icon or any balance row starts
 * a child screen for a result. When that child returns RESULT_OK, the totals and filter strip are
 * rebuilt. When it returns RESULT_CANCELED, this screen also cancels and closes, so a cancel
 * passes up the chain of screens. The views must be bound in onCreate before updateViews and
 * loadFilterRecycler run, because both read the view fields.
 */
package forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.FilterListAdapter;
import controls.gheyas.GheyasBarNoSearch;
import controls.gheyas.GheyasView;

import java.util.List;

import model.FilterItem;

import tools.AccountUtils;
import tools.BaseActivity;
import tools.Common;

public class ReportEstateActivity extends BaseActivity {

    /**
     * Holds the activity itself so the anonymous click listeners can build intents. It is set in
     * onCreate before any listener can fire.
     */
    private Context context;
    /**
     * Filled only by updateViews. txtHeaderPrice shows the sum of the other four values.
     */
    private GheyasView txtBankPrice, txtCashPrice, txtEstatePrice,
            txtCustomerPrice, txtHeaderPrice;
    private RecyclerView filterRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_estate);
        // Plays the slide-in pair of animations. onBackPressed plays the mirrored pair when the
        // screen leaves.
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        context = this;

        GheyasBarNoSearch gheyasBar = findViewById(R.id.gheyasbar);
        txtBankPrice = findViewById(R.id.report_estate_bank_price);
        txtCashPrice = findViewById(R.id.report_estate_cash_price);
        txtEstatePrice = findViewById(R.id.report_estate_estate_price);
        txtCustomerPrice = findViewById(R.id.report_estate_customer_price);
        LinearLayout bankLinear = findViewById(R.id.report_estate_bank_linear);
        LinearLayout cashLinear = findViewById(R.id.report_estate_cash_linear);
        LinearLayout estateLinear = findViewById(R.id.report_estate_estate_linear);
        LinearLayout customerLinear = findViewById(R.id.report_estate_customer_linear);
        filterRecycler = findViewById(R.id.filter_header_recycler);
        GheyasView filterHeaderParent = findViewById(R.id.filter_header_parent);
        ImageView filterHeaderBack = findViewById(R.id.filter_header_back);
        txtHeaderPrice = findViewById(R.id.filter_header_price);

        String title = getString(R.string.estate_bank_chest_customers);
        gheyasBar.setTitleText(title);
        filterHeaderParent.setText(title);
        gheyasBar.getImageAction1().setImageResource(R.drawable.filter_list);
        // Opens ReportFilter in its minimum-filter mode. A RESULT_OK return reloads the filtered
        // totals through onActivityResult.
        gheyasBar.setOnImageAction1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filterIntent = new Intent(context, ReportFilter.class);
                filterIntent.putExtra("isMinimumFilter", true);
                // Every child screen is started with request code 8879, and onActivityResult never
                // checks requestCode. A result from any child is therefore handled the same way.
                startActivityForResult(filterIntent, 8879);
            }
        });
        gheyasBar.getImageBack().setImageResource(R.drawable.close);
        // The close icon returns RESULT_CANCELED. The filter header's back arrow goes through
        // onBackPressed and returns RESULT_OK, so the two exits report different results to the
        // caller.
        gheyasBar.getImageBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        filterHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bankLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bankIntent = new Intent(context, BankListActivity.class);
                // Each list screen receives the same parentName, taken from the same string
                // resource as this screen's title.
                bankIntent.putExtra("parentName", getString(R.string.estate_bank_chest_customers));
                startActivityForResult(bankIntent, 8879);
            }
        });

        cashLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cashIntent = new Intent(context, CashListActivity.class);
                cashIntent.putExtra("parentName", getString(R.string.estate_bank_chest_customers));
                startActivityForResult(cashIntent, 8879);
            }
        });

        estateLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent estateIntent = new Intent(context, ReportGroupListActivity.class);
                estateIntent.putExtra("title", "دارایی");
                estateIntent.putExtra("parentName", getString(R.string.estate_bank_chest_customers));
                // "Estate" is the same key that updateViews passes to getBehalfPriceAll, so the
                // group list and the estate total describe the same category.
                estateIntent.putExtra("type", "Estate");
                startActivityForResult(estateIntent, 8879);
            }
        });

        customerLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent customerIntent = new Intent(context, CustomerListActivity.class);
                customerIntent.putExtra("parentName", getString(R.string.estate_bank_chest_customers));
                startActivityForResult(customerIntent, 8879);
            }
        });

        updateViews();
        loadFilterRecycler();
    }

    private void updateViews() {
        // wallet type 2 is bank, 1 is cash
        double bankPrice = AccountUtils.getWalletPriceAll(2);
        double cashPrice = AccountUtils.getWalletPriceAll(1);
        double estatePrice = AccountUtils.getBehalfPriceAll("Estate");
        double customerPrice = AccountUtils.getCustomerPriceAll();

        String bankPriceStr = Common.toFormatNumber(bankPrice);
        String cashPriceStr = Common.toFormatNumber(cashPrice);
        String estatePriceStr = Common.toFormatNumber(estatePrice);
        String customerPriceStr = Common.toFormatNumber(customerPrice);
        // The total is summed from the raw doubles and formatted once. For example, 1000 + 500 + 0
        // + 250 gives 1750 before formatting.
        String headerPriceStr = Common.toFormatNumber(bankPrice + cashPrice + estatePrice + customerPrice);

        txtBankPrice.setText(bankPriceStr);
        txtCashPrice.setText(cashPriceStr);
        txtEstatePrice.setText(estatePriceStr);
        txtCustomerPrice.setText(customerPriceStr);
        txtHeaderPrice.setText(headerPriceStr);
    }

    private void loadFilterRecycler() {
        List<FilterItem> filters = AccountUtils.getFilterItemList();
        // With reverseLayout set to true, the first filter sits at the right-hand end and the
        // items run from right to left.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        filterRecycler.setLayoutManager(llm);
        // A new adapter is built on every call and replaces the old one. This is how a reload
        // after a filter change shows the new filter list.
        FilterListAdapter filterListAdapter = new FilterListAdapter(filters);
        filterRecycler.setAdapter(filterListAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes other than OK and CANCELED are ignored. A child that finishes without
        // calling setResult returns RESULT_CANCELED, so backing out of such a child also closes
        // this screen.
        if (resultCode == RESULT_OK) {
            updateViews();
            loadFilterRecycler();
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK, which tells the caller this exit differs from the close icon's
        // cancel.
        setResult(RESULT_OK);
        finish();
        // Called after finish so the slide-out pair replaces the default exit animation.
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
