/*
 * Shows one level of a drill-down list of behalf groups. The parent id, title, parent breadcrumb
 * and type arrive in the intent, AccountUtils supplies the rows and their total, and a horizontal
 * strip shows the filter items. The filter icon opens ReportFilter for a result. An OK result
 * rebuilds both lists, while a canceled result finishes this screen with RESULT_CANCELED too, so a
 * cancel passes back up through every screen of this kind that was started for a result. The back
 * arrow instead returns RESULT_OK.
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

public class ReportListActivity extends BaseActivity {
    private RecyclerView itemRecycler, filterRecycler;
    private GheyasView txtHeaderPrice, emptyView;
    /**
     * Breadcrumb text for this level, shown in the header and handed to RemindedAdapter.
     */
    private String parentNameNext;
    private int parentId;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        GheyasBarNoAction gheyasBar = findViewById(R.id.gheyasbar);
        itemRecycler = findViewById(R.id.behalf_group_list_recycler);
        GheyasView parentHeader = findViewById(R.id.filter_header_parent);
        ImageView headerBack = findViewById(R.id.filter_header_back);
        txtHeaderPrice = findViewById(R.id.filter_header_price);
        filterRecycler = findViewById(R.id.filter_header_recycler);
        emptyView = findViewById(R.id.empty_view);
        //get data
        parentId = getIntent().getIntExtra("parentId", -1);
        String title = getIntent().getStringExtra("title");
        String parentName = getIntent().getStringExtra("parentName");
        type = getIntent().getStringExtra("type");
        // Builds the breadcrumb. With parent "Costs" and title "Fuel" it becomes "Costs / Fuel";
        // with a null or empty parent it is just the title.
        if (parentName != null && !parentName.isEmpty()) {
            parentNameNext = parentName + " / " + title;
        } else {
            parentNameNext = title;
        }
        //setting
        gheyasBar.setTitleText(title);
        parentHeader.setText(parentNameNext);
        gheyasBar.getImageAction1().setImageResource(R.drawable.filter_list); // filter
        gheyasBar.setOnImageAction1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReportListActivity.this, ReportFilter.class);
                intent.putExtra("isMinimumFilter", true);
                // onActivityResult never checks 8879; only the result code decides between
                // reloading and closing.
                startActivityForResult(intent, 8879);
            }
        });
        gheyasBar.getImageBack().setImageResource(R.drawable.close); // close
        gheyasBar.getImageBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_CANCELED is the close signal that onActivityResult in a parent instance
                // of this screen also answers by finishing.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadItemsRecycler();
        loadFilterRecycler();
    }

    private void loadItemsRecycler() {
        List behalfGroupList = AccountUtils.getBehalfListItem(parentId, type);
        // The header total is computed from the same list the adapter receives, and it is
        // recomputed on every reload.
        txtHeaderPrice.setText(Common.toFormatNumber(AccountUtils.getPriceAll(behalfGroupList)));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(ReportListActivity.this);
        itemRecycler.setLayoutManager(layoutManager);
        // onNothingFound is the adapter's hook for an empty result; this override swaps the list
        // for the empty view.
        RemindedAdapter adapter = new RemindedAdapter(ReportListActivity.this, behalfGroupList, parentNameNext, true) {
            @Override
            public void onNothingFound() {
                itemRecycler.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        };
        // Each reload first restores the list and hides the empty view, undoing an earlier
        // onNothingFound, before the new adapter is attached.
        itemRecycler.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        itemRecycler.setAdapter(adapter);
    }

    private void loadFilterRecycler() {
        List<FilterItem> filterItemList = AccountUtils.getFilterItemList();
        // Horizontal, with reverseLayout set to true, so the filter items are laid out starting
        // from the end side.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(ReportListActivity.this, LinearLayoutManager.HORIZONTAL, true);
        filterRecycler.setLayoutManager(layoutManager);
        FilterListAdapter adapter = new FilterListAdapter(filterItemList);
        filterRecycler.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the filter screen or from a child rebuilds both the rows and the
        // filter strip.
        if (resultCode == RESULT_OK) {
            loadItemsRecycler();
            loadFilterRecycler();
        } else if (resultCode == RESULT_CANCELED) { // close
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK, which a parent instance of this screen answers by reloading
        // instead of closing.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
