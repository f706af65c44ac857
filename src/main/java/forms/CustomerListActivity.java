/*
 * Lists customers from AccountUtils with a total-amount header and a horizontal strip of active
 * filters, under a breadcrumb built from the caller's "parentName". The filter button opens
 * ReportFilter with request 8879. Any OK result reloads both lists, while a CANCELED result closes
 * this screen with CANCELED too, so a close further down unwinds back to the caller. The bar's
 * close button reports CANCELED, while the header back arrow and system back report OK.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.FilterListAdapter;
import controls.RemindedAdapter;
import controls.gheyas.GheyasBarNoAction;
import controls.gheyas.GheyasView;

import java.util.List;

import model.FilterItem;

import tools.AccountUtils;
import tools.BaseActivity;
import tools.Common;

public class CustomerListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private GheyasView emptyView;
    private RecyclerView filterRecycler;
    private GheyasView txtHeaderPrice;
    /**
     * Breadcrumb "parent / people", shown in the header and passed to RemindedAdapter. With no
     * "parentName" extra, string concatenation makes it start with "null".
     */
    private String parentNameNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);


        GheyasBarNoAction gheyasBar = findViewById(R.id.gheyasbar);
        recyclerView = findViewById(R.id.customer_list_recycler);
        filterRecycler = findViewById(R.id.filter_header_recycler);
        GheyasView filterHeader = findViewById(R.id.filter_header_parent);
        ImageView imgBack = findViewById(R.id.filter_header_back);
        txtHeaderPrice = findViewById(R.id.filter_header_price);
        emptyView = findViewById(R.id.empty_view);

        String parentName = getIntent().getStringExtra("parentName");
        String text = getString(R.string.people);

        parentNameNext = parentName + " / " + text;
        gheyasBar.setTitleText(text);
        filterHeader.setText(parentNameNext);

        gheyasBar.getImageAction1().setImageResource(R.drawable.filter_list);
        gheyasBar.setOnImageAction1ClickListener(v -> {
            Intent intent = new Intent(this, ReportFilter.class);
            intent.putExtra("isMinimumFilter", true);
            startActivityForResult(intent, 8879);
        });

        gheyasBar.getImageBack().setImageResource(R.drawable.close);
        gheyasBar.getImageBack().setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        imgBack.setOnClickListener(v -> onBackPressed());

        loadItemRecycler();
        loadFilterRecycler();
    }

    /**
     * Loads the customers, sums them with getPriceAll for the header and attaches a new adapter on
     * each call.
     */
    private void loadItemRecycler() {
        List customerList = AccountUtils.getCustomerList();
        double price = AccountUtils.getPriceAll(customerList);
        txtHeaderPrice.setText(Common.toFormatNumber(Double.valueOf(price)));


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        RemindedAdapter relatedArticleAdapter = new RemindedAdapter(this
                , customerList, parentNameNext, false) {
            // The adapter decides when nothing matched; the list is then replaced by the empty
            // view.
            @Override
            public void onNothingFound() {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        };
        // Visibility is reset before attaching, because onNothingFound may have hidden the list
        // during an earlier load.
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setAdapter(relatedArticleAdapter);
    }

    private void loadFilterRecycler() {
        List<FilterItem> filterItemList = AccountUtils.getFilterItemList();
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true);
        filterRecycler.setLayoutManager(linearLayoutManager);
        FilterListAdapter filterListAdapter = new FilterListAdapter(filterItemList);
        filterRecycler.setAdapter(filterListAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both lists are rebuilt from AccountUtils, picking up filters changed in ReportFilter.
        if (resultCode == RESULT_OK) {
            loadItemRecycler();
            loadFilterRecycler();
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports OK, unlike the close button, so the caller can tell a step back from a full
        // close.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
