/*
 * Lists grouped report entries for one type, with their total in a header and the active filters
 * in a horizontal strip. The intent supplies title, type and an optional parentName; parentName
 * and title are joined into a breadcrumb that is handed to the adapter. The filter icon opens
 * ReportFilter in minimum mode. An OK result reloads both lists, while a cancelled result from any
 * child closes this screen with RESULT_CANCELED too.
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

public class ReportGroupListActivity extends BaseActivity {

    private RecyclerView groupRecycler;
    private GheyasView txtHeaderPrice;
    private RecyclerView filterRecycler;
    private String parentNameNext;
    private String type;
    private GheyasView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        GheyasBarNoAction gheyasBarNoAction = findViewById(R.id.gheyasbar);
        groupRecycler = findViewById(R.id.behalf_group_list_recycler);
        GheyasView filterHeaderParent = findViewById(R.id.filter_header_parent);
        ImageView filterHeaderBackGheyas = findViewById(R.id.filter_header_back);
        txtHeaderPrice = findViewById(R.id.filter_header_price);
        filterRecycler = findViewById(R.id.filter_header_recycler);
        emptyView = findViewById(R.id.empty_view);
        String title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        String parentName = getIntent().getStringExtra("parentName");
        // Breadcrumb: parentName "A" and title "B" give "A / B"; a null or empty parentName gives
        // just "B".
        parentNameNext = parentName != null && !parentName.isEmpty() ? parentName + " / " + title : title;
        gheyasBarNoAction.setTitleText(title);
        filterHeaderParent.setText(parentNameNext);

        gheyasBarNoAction.getImageAction1().setImageResource(R.drawable.filter_list);
        gheyasBarNoAction.setOnImageAction1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReportGroupListActivity.this, ReportFilter.class);
                intent.putExtra("isMinimumFilter", true);
                startActivityForResult(intent, 8879);
            }
        });

        // The close icon returns RESULT_CANCELED, and a caller that handles results as this
        // class's onActivityResult does will finish in turn; the header back arrow instead goes
        // through onBackPressed and returns RESULT_OK.
        gheyasBarNoAction.getImageBack().setImageResource(R.drawable.close);
        gheyasBarNoAction.getImageBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        filterHeaderBackGheyas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loadGroupRecycler();
        loadFilterRecycler();
    }

    private void loadGroupRecycler() {
        // type must be non-null, since it is compared with equals below.
        List dataModelList = AccountUtils.getGroupBehalfList(type);
        double price = AccountUtils.getPriceAll(dataModelList);
        // For Estate the total is never shown below zero; for example, a sum of -250 displays as
        // 0.
        if (type.equals("Estate")) {
            if (price < 0)
                price = 0;
        }
        txtHeaderPrice.setText(Common.toFormatNumber(price));
        LinearLayoutManager addedLinearLayoutManager = new LinearLayoutManager(this);
        groupRecycler.setLayoutManager(addedLinearLayoutManager);
        RemindedAdapter remindedAdapter = new RemindedAdapter(ReportGroupListActivity.this, dataModelList, type, parentNameNext) {
            @Override
            public void onNothingFound() {
                groupRecycler.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        };
        // Visibility is reset before the adapter is attached, so a reload after an empty result
        // shows the list again; the adapter's onNothingFound may hide it once more.
        groupRecycler.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        groupRecycler.setAdapter(remindedAdapter);
    }

    private void loadFilterRecycler() {
        List<FilterItem> filterItemList = AccountUtils.getFilterItemList();
        // Horizontal with reverseLayout set to true, so items start from the end side of the
        // strip.
        LinearLayoutManager addedLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true);
        filterRecycler.setLayoutManager(addedLinearLayoutManager);
        FilterListAdapter filterListAdapter = new FilterListAdapter(filterItemList);
        filterRecycler.setAdapter(filterListAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is handled the same way here, not only the filter's 8879.
        if (resultCode == RESULT_OK) {
            loadGroupRecycler();
            loadFilterRecycler();
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Unlike the close icon, back reports RESULT_OK, so a caller of the same kind reloads instead
     * of closing.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
