/*
 * Lists the wallets from AccountUtils.getWalletList(2) through a RemindedAdapter, shows their
 * getPriceAll total in the header, and shows the getFilterItemList entries in a horizontal strip.
 * The filter icon opens ReportFilter in minimum mode. A RESULT_OK from any child reloads both
 * lists, while RESULT_CANCELED closes this screen with RESULT_CANCELED as well. The close icon
 * also cancels, whereas back returns RESULT_OK, so a caller can tell a single step back from
 * closing the whole chain.
 */
package forms;

import android.app.Activity;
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

public class BankListActivity extends BaseActivity {

    //region [Members]
    private GheyasView emptyView , txtHeaderPrice;
    private RecyclerView recyclerView , filterRecycler;
    /**
     * Breadcrumb made of the caller's "parentName" plus " / بانک ها", shown in the header and
     * passed to the adapter. If the extra is missing, Java string concatenation yields "null /
     * بانک ها".
     */
    private String parentNameNext;
    //endregion

    //region [State]
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        GheyasBarNoAction gheyasbar = findViewById(R.id.gheyasbar);
        recyclerView = findViewById(R.id.bank_list_recycler);
        filterRecycler = findViewById(R.id.filter_header_recycler);
        GheyasView txtParent = findViewById(R.id.filter_header_parent);
        ImageView imgBack = findViewById(R.id.filter_header_back);
        txtHeaderPrice = findViewById(R.id.filter_header_price);
        emptyView = findViewById(R.id.empty_view);

        parentNameNext = getIntent().getStringExtra("parentName") + " / " + "بانک ها";

        gheyasbar.setTitleText("بانک ها");
        txtParent.setText(parentNameNext);

        gheyasbar.getImageAction1().setImageResource(R.drawable.filter_list);
        gheyasbar.setOnImageAction1ClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BankListActivity.this,ReportFilter.class);
                        intent.putExtra("isMinimumFilter",true);
                        // Request code 8879 is not checked in onActivityResult, so results from
                        // any child are handled the same way.
                        startActivityForResult(intent,8879);
                    }
                }
        );

        gheyasbar.getImageBack().setImageResource(R.drawable.close);
        gheyasbar.getImageBack().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                }
        );

        imgBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                }
        );

        loadItemRecycler();
        loadFilterRecycler();
    }
    //endregion

    //region [Methods]
    private void loadItemRecycler(){
        List walletList = AccountUtils.getWalletList(2);
        // The total is passed to toFormatNumber through Double.valueOf.
        txtHeaderPrice.setText(Common.toFormatNumber(Double.valueOf(AccountUtils.getPriceAll(walletList))));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The anonymous subclass swaps in the empty view when the adapter reports no items. The
        // list is made visible before setAdapter, so a reload after an empty result shows the list
        // again unless onNothingFound fires once more.
        RemindedAdapter adapter = new RemindedAdapter(this, walletList, parentNameNext, false) {
            @Override
            public void onNothingFound() {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        };
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);
    }

    private void loadFilterRecycler(){
        List<FilterItem> filterItemList = AccountUtils.getFilterItemList();
        // With reverseLayout set to true, the horizontal strip lays out its first item at the end
        // side rather than the start.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL , true);
        filterRecycler.setLayoutManager(layoutManager);
        FilterListAdapter adapter = new FilterListAdapter(filterItemList);
        filterRecycler.setAdapter(adapter);
    }
    //endregion

    //region [Event]
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK){

            loadItemRecycler();
            loadFilterRecycler();
        }
        else if (resultCode == Activity.RESULT_CANCELED){
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the launching intent back as the result data, so the caller gets its own extras
        // with RESULT_OK.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
    //endregion
}
