/*
 * Shows three totals, for estate, revenue and cost, computed by AccountUtils and formatted for
 * display. ReportFilter.clearReportFilterModel is called on opening and again on back. The filter
 * button and the three rows all open child screens with REQ_FILTER. A child returning RESULT_OK
 * makes the totals be recomputed, while RESULT_CANCELED closes this screen too.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.gheyas.account.R;

import controls.gheyas.GheyasBarNoSearch;
import controls.gheyas.GheyasView;

import tools.AccountUtils;
import tools.BaseActivity;
import tools.Common;

public class ReportRemainedNew extends BaseActivity {

    private GheyasView estate, revenue, cost;
    /**
     * Raw totals from the last updateView; the formatted strings shown on screen are separate
     * locals with the same names.
     */
    double estatePriceAll = 0.0, revenuePriceAll = 0.0, costPriceAll = 0.0;
    /**
     * Shared by all four child launches; onActivityResult ignores the request code and acts on the
     * result code alone.
     */
    public static final int REQ_FILTER = 8879;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_remained_new);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        GheyasBarNoSearch gBar = (GheyasBarNoSearch) findViewById(R.id.gheyasbar);
        estate = (GheyasView) findViewById(R.id.report_remained_estate_price);
        revenue = (GheyasView) findViewById(R.id.report_remained_revenue_price);
        cost = (GheyasView) findViewById(R.id.report_remained_cost_price);
        LinearLayout btnEstate = (LinearLayout) findViewById(R.id.report_remained_estate_linear);
        LinearLayout btnRevenue = (LinearLayout) findViewById(R.id.report_remained_revenue_linear);
        LinearLayout btnCost = (LinearLayout) findViewById(R.id.report_remained_cost_linear);

        //drawable
        gBar.setTitleText(getString(R.string.account_balance));
        ReportFilter.clearReportFilterModel();
        gBar.getImageAction1().setImageResource(R.drawable.filter_list);
        gBar.getImageBack().setImageResource(R.drawable.close);

        gBar.setOnImageAction1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReportRemainedNew.this, ReportFilter.class);
                intent.putExtra("isMinimumFilter", true);
                startActivityForResult(intent, REQ_FILTER);
            }
        });

        btnEstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ReportRemainedNew.this, ReportEstateActivity.class);
                startActivityForResult(i, REQ_FILTER);
            }
        });

        btnRevenue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ReportRemainedNew.this, ReportGroupListActivity.class);
                i.putExtra("title", "درآمد");
                i.putExtra("type", "Revenue");
                startActivityForResult(i, REQ_FILTER);
            }
        });

        btnCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ReportRemainedNew.this, ReportGroupListActivity.class);
                i.putExtra("title", "هزینه");
                i.putExtra("type", "Cost");
                startActivityForResult(i, REQ_FILTER);
            }
        });

        updateView();
    }

    /**
     * Reads all three totals fresh on each call, so it runs on creation and again after any child
     * reports RESULT_OK.
     */
    private void updateView() {
        // get all estate prices
        this.estatePriceAll = AccountUtils.getWholeEstatePriceAll();

        this.revenuePriceAll = AccountUtils.getBehalfPriceAll("Revenue");
        this.costPriceAll = AccountUtils.getBehalfPriceAll("Cost");

        // These locals shadow the fields, which is why the fields are read through this.
        String estatePriceAll = Common.toFormatNumber(this.estatePriceAll);
        String revenuePriceAll = Common.toFormatNumber(this.revenuePriceAll);
        String costPriceAll = Common.toFormatNumber(this.costPriceAll);

        //set text
        estate.setText(estatePriceAll);
        revenue.setText(revenuePriceAll);
        cost.setText(costPriceAll);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: pressing back in a child that sets no result returns RESULT_CANCELED, the
        // default, so this screen also closes and hands RESULT_CANCELED to its own caller; any
        // other code, such as RESULT_FIRST_USER, changes nothing.
        if (resultCode == RESULT_OK) {
            updateView();
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Cleared again on leaving, matching the call in onCreate.
        ReportFilter.clearReportFilterModel();
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
