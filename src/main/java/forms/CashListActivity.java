/*
 * Shows the funds list, loaded as wallet list type 1, under a breadcrumb title, with the summed
 * balance in the header and a horizontal row of the current filter items above it. The bar's
 * filter icon opens ReportFilter, and onActivityResult either reloads both lists or closes this
 * screen. Closing through the bar's close button or a cancelled filter returns RESULT_CANCELED to
 * the caller, while the back arrow or back press returns RESULT_OK. The breadcrumb is passed to
 * RemindedAdapter for the rows it shows.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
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

public class CashListActivity extends BaseActivity {

    private GheyasView txtHeaderPrice, emptyView;
    private RecyclerView recyclerView, filterRecycler;
    /**
     * Breadcrumb for this level, e.g. a parentName of "Reports" gives "Reports / " followed by the
     * funds label. A missing extra yields "null / ...".
     */
    private String parentNameNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_list);

        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        GheyasBarNoAction gheyasBar = findViewById(R.id.gheyasbar);
        recyclerView = findViewById(R.id.cash_list_recycler);
        filterRecycler = findViewById(R.id.filter_header_recycler);
        GheyasView title = findViewById(R.id.filter_header_parent);
        ImageView imgBack = findViewById(R.id.filter_header_back);
        txtHeaderPrice = findViewById(R.id.filter_header_price);
        emptyView = findViewById(R.id.empty_view);

        String parentName = getIntent().getStringExtra("parentName");
        String cashName = getString(R.string.funds);

        parentNameNext = parentName + " / " + cashName;
        gheyasBar.setTitleText(cashName);
        title.setText(parentNameNext);

        // The first bar action is turned into the filter button. ReportFilter opens in its minimum
        // mode with request code 8879.
        gheyasBar.getImageAction1().setImageResource(R.drawable.filter_list);
        gheyasBar.setOnImageAction1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CashListActivity.this, ReportFilter.class);
                intent.putExtra("isMinimumFilter", true);
                startActivityForResult(intent, 8879);
            }
        });
        gheyasBar.getImageBack().setImageResource(R.drawable.close);
        gheyasBar.getImageBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loadRecycler();
        loadFilterRecycler();
    }

    /**
     * Horizontal and reversed, so the first filter item sits at the end edge and the row fills
     * from there. The items come from AccountUtils.
     */
    private void loadFilterRecycler() {
        List<FilterItem> items = AccountUtils.getFilterItemList();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        filterRecycler.setLayoutManager(linearLayoutManager);

        FilterListAdapter adapter = new FilterListAdapter(items);
        filterRecycler.setAdapter(adapter);
    }

    /**
     * The raw list is used both for the header total and for the adapter.
     */
    private void loadRecycler() {
        List items = AccountUtils.getWalletList(1);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        txtHeaderPrice.setText(Common.toFormatNumber(AccountUtils.getPriceAll(items)));
        recyclerView.setLayoutManager(linearLayoutManager);

        RemindedAdapter remindedAdapter = new RemindedAdapter(this, items, parentNameNext, false) {
            @Override
            public void onNothingFound() {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        };

        // Visibility is reset before each load so a previous empty state is cleared. The adapter's
        // onNothingFound switches back to the empty view when it finds no rows.
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setAdapter(remindedAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The request code is not checked: any RESULT_OK reloads both lists, and any
        // RESULT_CANCELED cancels this screen too, passing the cancel back to its caller. Other
        // codes are ignored.
        if (resultCode == RESULT_OK) {
            loadRecycler();
            loadFilterRecycler();
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports success to the caller. The reverse slide animation is applied after
        // finish.
        setResult(RESULT_OK);
        finish();

        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
