/*
 * Lets the user edit report filters and keeps them across screens in the static reportFilterModel.
 * On creation the views are filled from that model if one exists, and rows are hidden according to
 * the isMinimumFilter extra. Each picker field opens a list activity with its own request code.
 * onActivityResult stores the returned String[] in that field's tag and shows the array's first
 * element. Saving builds a new model from the texts, tags and switches, publishes it to the static
 * field, returns RESULT_OK and closes; leaving any other way sets no result, which the caller
 * receives as RESULT_CANCELED.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.gheyas.account.R;

import controls.GheyasDropDown;
import controls.gheyas.GheyasBarNoAction;
import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import java.io.Serializable;

import tools.BaseActivity;
import tools.Events;

/**
 * The tags on the picker fields, not their texts, carry the selections that get saved; the texts
 * are only for display.
 */
public class ReportFilter extends BaseActivity {

    /**
     * Picker fields; each one's tag holds the String[] chosen in its list activity, or null when
     * nothing is chosen.
     */
    private GheyasDropDown txtDateFrom, txtDateTo, txtBehalf, txtWallet, txtAccCustomer, txtType, txtCost, txtBehalfParent, txtProject, txtThirdParty;
    private GheyasText txtDescription;
    /**
     * Row containers toggled by hideSomeViews: the six category and description rows are hidden in
     * minimum mode, and the two switch rows are hidden otherwise.
     */
    private LinearLayout descriptionLinear, typeLinear, customerLinear, walletLinear, behalfLinear, gardeshdarLinear, notZeroPriceLinear;
    private LinearLayout behalfParentLinear;
    private SwitchCompat switchGardeshdar, switchNotZeroPrice;
    /**
     * Shared helper, used here for the picker decorations, the date pickers and the fillDown call
     * after a value is set.
     */
    private Events event = Events.getInstance();
    /**
     * Read from the isMinimumFilter extra; it is false when the extra is absent.
     */
    boolean isMinimumFilter;
    /**
     * Static, so it outlives this activity and can be read by other code after a save; it is null
     * until the first save or the first clearReportFilterModel call.
     */
    public static ReportFilterModel reportFilterModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_filter);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        GheyasBarNoAction gheyasBar = findViewById(R.id.gheyasbar);
        behalfParentLinear = findViewById(R.id.report_filter_behalfParent_linear);
        behalfLinear = findViewById(R.id.report_filter_behalf_linear);
        walletLinear = findViewById(R.id.report_filter_wallet_linear);
        customerLinear = findViewById(R.id.report_filter_customer_linear);
        typeLinear = findViewById(R.id.report_filter_type_linear);
        descriptionLinear = findViewById(R.id.report_filter_description_linear);
        txtDateFrom = findViewById(R.id.report_filter_txtDateFrom);
        txtDateTo = findViewById(R.id.report_filter_txtDateTo);
        txtBehalf = findViewById(R.id.report_filter_txtBehalf);
        txtBehalfParent = findViewById(R.id.report_filter_txtBehalfParent);
        txtWallet = findViewById(R.id.report_filter_txtWallet);
        txtAccCustomer = findViewById(R.id.report_filter_txtAccCustomer);
        txtThirdParty = findViewById(R.id.report_filter_txtThirdParty);
        txtType = findViewById(R.id.report_filter_txtType);
        txtDescription = findViewById(R.id.report_filter_txtDescription);
        txtCost = findViewById(R.id.report_filter_txtCost);
        txtProject = findViewById(R.id.report_filter_txtProject);
        gardeshdarLinear = findViewById(R.id.report_filter_gardeshdar_linear);
        switchGardeshdar = findViewById(R.id.report_filter_gardeshdar);
        notZeroPriceLinear = findViewById(R.id.report_filter_notZeroPrice_linear);
        switchNotZeroPrice = findViewById(R.id.report_filter_notZeroPrice);
        GheyasView txtSave = findViewById(R.id.report_filter_save);
        GheyasView txtDelete = findViewById(R.id.report_filter_delete);
        gheyasBar.setTitleText(getString(R.string.filters));
        isMinimumFilter = getIntent().getBooleanExtra("isMinimumFilter", false);
        event.drawableLeft_Click(txtBehalf, true);
        event.drawableLeft_Click(txtBehalfParent, true);
        event.drawableLeft_Click(txtWallet, true);
        event.drawableLeft_Click(txtAccCustomer, true);
        event.drawableLeft_Click(txtThirdParty, true);
        event.drawableLeft_Click(txtType, true);
        event.drawableLeft_Click(txtCost, true);
        event.drawableLeft_Click(txtProject, true);

        // Restoring happens before rows are hidden, so hidden fields still carry their earlier
        // values, and getReportFilterModel saves them again unchanged.
        if (reportFilterModel != null) {
            updateViewsByReportFilterModel();
        }
        hideSomeViews(isMinimumFilter);
        txtBehalf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3 is matched in onActivityResult to send the pick back to this
                // field; each picker below uses its own distinct code.
                Intent intent = new Intent(ReportFilter.this, BehalfExpandableList.class);
                intent.putExtra("title", "بابت");
                startActivityForResult(intent, 3);
            }
        });

        txtBehalfParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportFilter.this, BehalfExpandableList.class);
                intent.putExtra("title", "دسته بندی");
                // The showOnlyParents extra asks the same list activity for parent rows only; code
                // 30 keeps this result apart from the plain behalf pick.
                intent.putExtra("showOnlyParents", true);
                startActivityForResult(intent, 30);
            }
        });

        txtWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportFilter.this, WalletExpandableList.class);
                intent.putExtra("title", "کیف پول");
                startActivityForResult(intent, 32);
            }
        });

        txtAccCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportFilter.this, AccCustomerExpandableList.class);
                intent.putExtra("title", "طرف حساب");
                startActivityForResult(intent, 4);
            }
        });

        txtType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type picker uses a fixed two-entry list instead of a data-backed list
                // activity.
                Intent intent = new Intent(ReportFilter.this, TwoItem.class);
                intent.putExtra("title", "ماهیت");
                intent.putExtra("items", new String[]{"درآمد", "هزینه"});
                startActivityForResult(intent, 5);
            }
        });

        txtThirdParty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportFilter.this, ThirdPartyExpandableList.class);
                intent.putExtra("title", "اعضای خانواده");
                startActivityForResult(intent, 6);
            }
        });

        txtCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportFilter.this, CostCenterExpandableList.class);
                intent.putExtra("title", "رویداد");
                // Cost and project share CostCenterExpandableList; the isCost flag and request
                // codes 7 and 8 tell them apart.
                intent.putExtra("isCost", true);
                startActivityForResult(intent, 7);
            }
        });

        txtProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportFilter.this, CostCenterExpandableList.class);
                intent.putExtra("title", "پروژه");
                intent.putExtra("isCost", false);
                startActivityForResult(intent, 8);
            }
        });

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new model replaces the static one, so any field emptied with delete is saved
                // as null and drops its filter.
                reportFilterModel = getReportFilterModel();
                // The result must be set before onBackPressed finishes the activity; without it
                // the caller gets RESULT_CANCELED, which ReportGroupListActivity treats as a
                // signal to close itself.
                setResult(RESULT_OK);
                ReportFilter.this.onBackPressed();
            }
        });

        txtDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the views are cleared; the static model stays as it was until save is
                // pressed, so backing out afterwards keeps the old filter.
                clearFilters();
            }
        });

        // Both date fields get a date picker; they hold plain text, and that text is saved as-is.
        event.setDatePicker(getFragmentManager(), txtDateFrom, null, false);
        event.setDatePicker(getFragmentManager(), txtDateTo, null, false);
    }

    /**
     * Resets every field to the no-filter state: empty texts, null tags, and the switches set to
     * the same defaults a fresh ReportFilterModel has (gardeshdar on, non-zero price off).
     */
    private void clearFilters() {
        txtDateFrom.setText("");
        txtDateTo.setText("");
        txtDescription.setText("");
        txtBehalf.setText("");
        txtWallet.setText("");
        txtBehalfParent.setText("");
        txtAccCustomer.setText("");
        txtThirdParty.setText("");
        txtType.setText("");
        txtCost.setText("");
        txtProject.setText("");
        txtBehalf.setTag(null);
        txtWallet.setTag(null);
        txtBehalfParent.setTag(null);
        txtAccCustomer.setTag(null);
        txtThirdParty.setTag(null);
        txtType.setTag(null);
        txtCost.setTag(null);
        txtProject.setTag(null);
        switchGardeshdar.setChecked(true);
        switchNotZeroPrice.setChecked(false);

    }

    /**
     * Copies the static model into the views and skips null fields, so the layout defaults stay.
     * For each array, the first element becomes the visible text and the whole array goes into the
     * tag, matching what onActivityResult does for a new pick.
     */
    private void updateViewsByReportFilterModel() {
        if (reportFilterModel.getDateF() != null) {
            txtDateFrom.setText(reportFilterModel.getDateF());
            event.fillDown(txtDateFrom);
        }
        if (reportFilterModel.getDateT() != null) {
            txtDateTo.setText(reportFilterModel.getDateT());
            event.fillDown(txtDateTo);
        }
        if (reportFilterModel.getDescription() != null) {
            txtDescription.setText(reportFilterModel.getDescription());
        }
        if (reportFilterModel.getBehalf() != null) {
            txtBehalf.setText(reportFilterModel.getBehalf()[0]);
            txtBehalf.setTag(reportFilterModel.getBehalf());
            event.fillDown(txtBehalf);
        }
        if (reportFilterModel.getBehalfParent() != null) {
            txtBehalfParent.setText(reportFilterModel.getBehalfParent()[0]);
            txtBehalfParent.setTag(reportFilterModel.getBehalfParent());
            event.fillDown(txtBehalfParent);
        }
        if (reportFilterModel.getWallet() != null) {
            txtWallet.setText(reportFilterModel.getWallet()[0]);
            txtWallet.setTag(reportFilterModel.getWallet());
            event.fillDown(txtWallet);
        }
        if (reportFilterModel.getAccCustomer() != null) {
            txtAccCustomer.setText(reportFilterModel.getAccCustomer()[0]);
            txtAccCustomer.setTag(reportFilterModel.getAccCustomer());
            event.fillDown(txtAccCustomer);
        }
        if (reportFilterModel.getThirdParty() != null) {
            txtThirdParty.setText(reportFilterModel.getThirdParty()[0]);
            txtThirdParty.setTag(reportFilterModel.getThirdParty());
            event.fillDown(txtThirdParty);
        }
        if (reportFilterModel.getCostType() != null) {
            txtType.setText(reportFilterModel.getCostType()[0]);
            txtType.setTag(reportFilterModel.getCostType());
            event.fillDown(txtType);
        }
        if (reportFilterModel.getCostCenter() != null) {
            txtCost.setText(reportFilterModel.getCostCenter()[0]);
            txtCost.setTag(reportFilterModel.getCostCenter());
            event.fillDown(txtCost);
        }
        if (reportFilterModel.getProject() != null) {
            txtProject.setText(reportFilterModel.getProject()[0]);
            txtProject.setTag(reportFilterModel.getProject());
            event.fillDown(txtProject);
        }
        // The switches are set unconditionally because a boolean has no unset state; a model from
        // clearReportFilterModel turns gardeshdar on and the price switch off.
        switchGardeshdar.setChecked(reportFilterModel.isGardeshdar());
        switchNotZeroPrice.setChecked(reportFilterModel.isNotZiroPrice());
    }

    /**
     * Builds a fresh model in which empty date or description text leaves that field null, meaning
     * no filter; for example, an empty From date gives getDateF() == null. Tags are cast straight
     * to String[], so only arrays or null may ever be stored in them.
     */
    private ReportFilterModel getReportFilterModel() {
        ReportFilterModel reportFilterModel = new ReportFilterModel();
        if (!txtDateFrom.getText().toString().isEmpty())
            reportFilterModel.setDateF(txtDateFrom.getText().toString());
        if (!txtDateTo.getText().toString().isEmpty())
            reportFilterModel.setDateT(txtDateTo.getText().toString());
        if (!txtDescription.getText().toString().isEmpty())
            reportFilterModel.setDescription(txtDescription.getText().toString());
        reportFilterModel.setBehalf((String[]) txtBehalf.getTag());
        reportFilterModel.setWallet((String[]) txtWallet.getTag());
        reportFilterModel.setBehalfParent((String[]) txtBehalfParent.getTag());
        reportFilterModel.setAccCustomer((String[]) txtAccCustomer.getTag());
        reportFilterModel.setThirdParty((String[]) txtThirdParty.getTag());
        reportFilterModel.setCostType((String[]) txtType.getTag());
        reportFilterModel.setCostCenter((String[]) txtCost.getTag());
        reportFilterModel.setProject((String[]) txtProject.getTag());
        reportFilterModel.setNotZiroPrice(switchNotZeroPrice.isChecked());
        reportFilterModel.setGardeshdar(switchGardeshdar.isChecked());
        return reportFilterModel;
    }

    /**
     * With true, the six category and description rows are hidden, leaving the dates, third party,
     * cost, project and both switches visible; with false, everything shows except the two switch
     * rows.
     */
    private void hideSomeViews(boolean isMinimumFilter) {
        if (isMinimumFilter) {
            behalfParentLinear.setVisibility(View.GONE);
            behalfLinear.setVisibility(View.GONE);
            walletLinear.setVisibility(View.GONE);
            customerLinear.setVisibility(View.GONE);
            typeLinear.setVisibility(View.GONE);
            descriptionLinear.setVisibility(View.GONE);

        } else {
            gardeshdarLinear.setVisibility(View.GONE);
            notZeroPriceLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Installs a default model instead of null, so the next ReportFilter screen still runs
     * updateViewsByReportFilterModel and shows the default switch states.
     */
    public static void clearReportFilterModel() {
        reportFilterModel = new ReportFilterModel();
    }

    /**
     * Filter values shared through ReportFilter.reportFilterModel; a null field means that filter
     * is not applied. Each array field holds what a picker returned, with element 0 used as the
     * display text.
     */
    public static class ReportFilterModel implements Serializable {
        private String dateF, dateT, Description;
        private String[] behalf, wallet, accCustomer, thirdParty, costType, costCenter, behalfParent, project;
        /**
         * These defaults match what clearFilters puts on the switches: gardeshdar on, non-zero
         * price off.
         */
        private boolean isGardeshdar = true, notZiroPrice = false;

        public String getDateF() {
            return dateF;
        }

        public void setDateF(String dateF) {
            this.dateF = dateF;
        }

        public String getDateT() {
            return dateT;
        }

        public void setDateT(String dateT) {
            this.dateT = dateT;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String[] getBehalf() {
            return behalf;
        }

        public void setBehalf(String[] behalf) {
            this.behalf = behalf;
        }

        public String[] getBehalfParent() {
            return behalfParent;
        }

        public void setBehalfParent(String[] behalfParent) {
            this.behalfParent = behalfParent;
        }

        public String[] getWallet() {
            return wallet;
        }

        public void setWallet(String[] wallet) {
            this.wallet = wallet;
        }

        public String[] getAccCustomer() {
            return accCustomer;
        }

        public void setAccCustomer(String[] accCustomer) {
            this.accCustomer = accCustomer;
        }

        public String[] getThirdParty() {
            return thirdParty;
        }

        public void setThirdParty(String[] thirdParty) {
            this.thirdParty = thirdParty;
        }

        public String[] getCostType() {
            return costType;
        }

        public void setCostType(String[] costType) {
            this.costType = costType;
        }

        public String[] getCostCenter() {
            return costCenter;
        }

        public void setCostCenter(String[] costCenter) {
            this.costCenter = costCenter;
        }

        public String[] getProject() {
            return project;
        }

        public void setProject(String[] project) {
            this.project = project;
        }

        public boolean isGardeshdar() {
            return isGardeshdar;
        }

        public void setGardeshdar(boolean gardeshdar) {
            isGardeshdar = gardeshdar;
        }

        public boolean isNotZiroPrice() {
            return notZiroPrice;
        }

        public void setNotZiroPrice(boolean notZiroPrice) {
            this.notZiroPrice = notZiroPrice;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, missing data and intents without an item array are ignored, so backing
        // out of a picker leaves the field unchanged. The array must be non-empty, since element 0
        // is shown as the text.
        if (resultCode == RESULT_OK && data != null && data.getStringArrayExtra("item") != null) {
            String[] selectedItem = data.getStringArrayExtra("item");
            // Each request code maps back to the field that launched the picker in onCreate; an
            // unknown code is ignored.
            switch (requestCode) {
                case 3:
                    txtBehalf.setTag(selectedItem);
                    txtBehalf.setText(selectedItem[0]);
                    event.fillDown(txtBehalf);
                    break;

                case 30:
                    txtBehalfParent.setTag(selectedItem);
                    txtBehalfParent.setText(selectedItem[0]);
                    event.fillDown(txtBehalfParent);
                    break;

                case 32:
                    txtWallet.setTag(selectedItem);
                    txtWallet.setText(selectedItem[0]);
                    event.fillDown(txtWallet);
                    break;

                case 4:
                    txtAccCustomer.setTag(selectedItem);
                    txtAccCustomer.setText(selectedItem[0]);
                    event.fillDown(txtAccCustomer);
                    break;

                case 5:
                    txtType.setTag(selectedItem);
                    txtType.setText(selectedItem[0]);
                    event.fillDown(txtType);
                    break;

                case 6:
                    txtThirdParty.setTag(selectedItem);
                    txtThirdParty.setText(selectedItem[0]);
                    event.fillDown(txtThirdParty);
                    break;

                case 7:
                    txtCost.setTag(selectedItem);
                    txtCost.setText(selectedItem[0]);
                    event.fillDown(txtCost);
                    break;

                case 8:
                    txtProject.setTag(selectedItem);
                    txtProject.setText(selectedItem[0]);
                    event.fillDown(txtProject);
                    break;

            }

        }
    }

    /**
     * Finishes without setting a result, so unless save has already set RESULT_OK, the caller
     * receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
