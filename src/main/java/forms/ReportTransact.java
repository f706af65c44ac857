/*
 * Shows the transactions of one account, behalf, wallet, customer or report, picked by the "type"
 * extra, with optional totals, date and field filters, and PDF or Excel export. onCreate reads the
 * intent extras, builds a date-range clause and wires the toolbar actions. updateCriteria then
 * turns the static ReportFilter model into SQL clauses, and bindData appends them to a per-type
 * WHERE string before loading rows through GeneralBll or Events. onActivityResult handles the
 * results of child screens and then calls bindData again. The criteria, criteriaTemp, costType,
 * list and exportMenuId fields carry state between these steps, so updateCriteria must run before
 * bindData, and list must be loaded before an export reads it.
 */
package forms;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bll.GeneralBll;

import com.gheyas.account.R;

import controls.FilterListAdapter;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.List;

import model.Behalf;
import model.FilterItem;
import model.PayReceive;
import model.ReportListModel;

import tools.AccountUtils;
import tools.BaseActivity;
import tools.CalendarTool;
import tools.Common;
import tools.Events;
import tools.MessageBox;

import static forms.ReportFilter.reportFilterModel;

public class ReportTransact extends BaseActivity {

    /**
     * Shared data-access singleton; the Behalf case of bindData uses it to look up the behalf row
     * by id.
     */
    private Bll bll = Bll.getInstance();
    private Context context;
    private GheyasView txtCost, txtRevenue, txtOther, txtItem, txtPrice, txtTitle, txtNo, txtHeaderPrice;
    private ImageView more, fabFilter;
    private RecyclerView recyclerView;
    private CardView cardView;
    /**
     * Raw intent extras, kept as strings and concatenated straight into SQL criteria. type picks
     * the bindData branch; recordType only matters for the Before case, and masterType only for
     * the ReportBehalf header total.
     */
    private String id, type, isPay, masterType, recordType;
    private Events event = Events.getInstance();
    /**
     * Request codes for ExportReport. onActivityResult tells PDF from Excel by these values and
     * passes the matching list export to Common.
     */
    private static final int REQ_MONTH_TRANSACT_PDF = 30;
    private static final int REQ_MONTH_TRANSACT_EXCEL = 35;
    /**
     * Request code used when the storage-permission Confirm screen is opened after a denial.
     */
    private static final int REQ_EXTERNAL_PERMISSION = 1208;
    /**
     * Rows last loaded by bindData; the PDF and Excel exports write this list, and its size fills
     * the item count.
     */
    private List<ReportListModel> list;
    /**
     * criteria holds clauses built from the filter model by updateCriteria; criteriaTemp holds
     * only the TransactDate range built from dateF and dateT. Both start empty, so with no filter
     * the queries get no extra clauses.
     */
    private String criteria = "", criteriaTemp = "", dateF = "", dateT = "";
    /**
     * Cost-type pair taken from the filter model; index 1 is compared with "1" and "2" in
     * updateCriteria and bindData.
     */
    private String[] costType = null;
    private boolean isFromRemained = false, isDateFilter;
    private RecyclerView filterRecycler;
    /**
     * Menu id of the export the user chose while storage permission was missing;
     * onRequestPermissionsResult replays it once permission is granted.
     */
    private int exportMenuId;

    /**
     * Builds the screen in a fixed order: read extras, pick header mode, compute the date clause,
     * wire listeners, then updateCriteria, bindData and loadFilterRecycler. updateCriteria has to
     * come first because bindData appends its criteria string.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_transact);

        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        context = this;
        CalendarTool date = new CalendarTool();

        recyclerView = (RecyclerView) findViewById(R.id.report_transact_recycle);
        cardView = (CardView) findViewById(R.id.report_transact_cv);
        txtNo = (GheyasView) findViewById(R.id.report_transact_txtNo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        txtTitle = (GheyasView) toolbar.findViewById(R.id.toolbar_title);
        ImageView ivBack = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        fabFilter = (ImageView) toolbar.findViewById(R.id.toolbar_fabFilter);
        more = (ImageView) toolbar.findViewById(R.id.toolbar_more);

        txtPrice = (GheyasView) findViewById(R.id.activity_main_transact_txtPrice);
        txtItem = (GheyasView) findViewById(R.id.activity_main_transact_txtItem);
        txtRevenue = (GheyasView) findViewById(R.id.activity_main_transact_txtRevenue);
        txtCost = (GheyasView) findViewById(R.id.activity_main_transact_txtCost);
        txtOther = (GheyasView) findViewById(R.id.activity_main_transact_txtOther);
        filterRecycler = (RecyclerView) findViewById(R.id.filter_header_recycler);

        GheyasView txtHeader = findViewById(R.id.filter_header_parent);
        ImageView ivHeaderBack = findViewById(R.id.filter_header_back);
        txtHeaderPrice = findViewById(R.id.filter_header_price);
        ViewGroup vgHeader = findViewById(R.id.report_transact_filter_header);

        // All extras are read once here. isFromRemained switches the screen between the compact
        // filter header, with a close icon and a cancel result, and the summary card, with a back
        // arrow.
        String title = getIntent().getStringExtra("title");
        String parentName = getIntent().getStringExtra("parentName");
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        recordType = getIntent().getStringExtra("recordType");
        isPay = getIntent().getStringExtra("isPay");
        masterType = getIntent().getStringExtra("masterType");
        isFromRemained = getIntent().getBooleanExtra("isFromRemained", false);
        isDateFilter = getIntent().getBooleanExtra("dateFilter", false);

        txtHeader.setText(parentName + " / " + title);
        txtTitle.setText(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));

        if (isFromRemained) {
            vgHeader.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
        } else {
            vgHeader.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
        }

        // Overwrites indexes 8 and 9 with "01" to get the first day of the current month. For a
        // date shaped like 1402/05/17 this gives 1402/05/01.
        StringBuilder startDate = new StringBuilder(date.getIranianDate());
        startDate.setCharAt(8, '0');
        startDate.setCharAt(9, '1');

        if (isDateFilter) {
            dateF = startDate.toString();

            // Last day of the current Iranian month
            int month = date.getIranianMonth();
            // Months 1 to 6 end on day 31, months 7 to 11 on day 30, and month 12 on 30 in a leap
            // year or 29 otherwise. For example, month 12 of a non-leap year turns 1402/12/01 into
            // 1402/12/29.
            if (month < 7) {
                startDate.setCharAt(8, '3');
                startDate.setCharAt(9, '1');
            } else {
                if (month < 12 || date.IsLeap(date.getIranianYear())) {
                    startDate.setCharAt(8, '3');
                    startDate.setCharAt(9, '0');
                } else {
                    startDate.setCharAt(8, '2');
                    startDate.setCharAt(9, '9');
                }
            }

            dateT = startDate.toString();

            // Because the dates are compared as strings, they must share one fixed-width format
            // for >= and <= to order them correctly. An empty bound adds no clause.
            criteriaTemp = dateF != null && !dateF.isEmpty() ? (" AND Pr.TransactDate>='" + dateF + "'") : "";
            criteriaTemp += dateT != null && !dateT.isEmpty() ? (" AND Pr.TransactDate<='" + dateT + "'") : "";

        } else {
            // Without the dateFilter extra, the date range comes from the static filter model, but
            // only if at least one of its two bounds is non-empty; otherwise criteriaTemp stays
            // empty.
            if (reportFilterModel != null &&
                    ((reportFilterModel.getDateF() != null && !reportFilterModel.getDateF().isEmpty())
                            ||
                            (reportFilterModel.getDateT() != null && !reportFilterModel.getDateT().isEmpty()))) {

                dateF = reportFilterModel.getDateF();
                dateT = reportFilterModel.getDateT();

                criteriaTemp = dateF != null && !dateF.isEmpty() ? (" AND Pr.TransactDate>='" + dateF + "'") : "";
                criteriaTemp += dateT != null && !dateT.isEmpty() ? (" AND Pr.TransactDate<='" + dateT + "'") : "";
            }
        }

        if (isFromRemained) {
            ivBack.setImageResource(R.drawable.close);
        } else {
            ivBack.setImageResource(R.drawable.arrow_forward);
        }

        Common.changeFont(txtPrice, 10);
        Common.changeFont(txtCost, 10);
        Common.changeFont(txtRevenue, 10);
        Common.changeFont(txtItem, 10);
        Common.changeFont(txtOther, 10);
        Common.changeFont(txtTitle);
        Common.changeFont(txtNo);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In remained mode the close button reports RESULT_CANCELED, while the system back
                // path in onBackPressed reports RESULT_OK, so the caller can tell the two apart.
                if (isFromRemained) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });

        // The three item ids, 1 to 3, match the cases in openReportByMenuId.
        more.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(this, view);

            popup.getMenu().add(1, 1, 1, Common.getCustomTitle("خروجی PDF"));
            popup.getMenu().add(2, 2, 2, Common.getCustomTitle("خروجی Excel"));
            popup.getMenu().add(3, 3, 3, Common.getCustomTitle("نمایش فایل های خروجی"));

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // External Storage Permission required from SDK = 23
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Common.hasPermission(ReportTransact.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // The choice is stored before the permission request, because the grant
                        // arrives later in onRequestPermissionsResult and only the item id can be
                        // carried there. Returning false leaves the click unhandled for now.
                        exportMenuId = item.getItemId();
                        Common.verifyStoragePermissionsWrite(ReportTransact.this);
                        return false;
                    } else {
                        openReportByMenuId(item.getItemId());
                    }
                    return true;
                }
            });

            popup.show();
        });

        ivHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Opens ReportFilter with request code 100, which onActivityResult handles by rebuilding
        // the filters. Remained mode asks for a reduced filter set.
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReportTransact.this, ReportFilter.class);

                if (isFromRemained)
                    intent.putExtra("isMinimumFilter", true);

                startActivityForResult(intent, 100);
            }
        });

        updateCriteria();
        bindData();
        loadFilterRecycler();
    }

    /**
     * Shows the active filter chips from AccountUtils in a horizontal list with reverseLayout set
     * to true, so items run from the end edge. It is called again after every successful result so
     * the chips match the current filter.
     */
    private void loadFilterRecycler() {
        List<FilterItem> filterItemList = AccountUtils.getFilterItemList();

        LinearLayoutManager hm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        filterRecycler.setLayoutManager(hm);
        filterRecycler.setAdapter(new FilterListAdapter(filterItemList));
    }

    /**
     * Ids 1 and 2 both open ExportReport and differ only in request code. The export file itself
     * is written later in onActivityResult, using the rows ExportReport returns. Any other id does
     * nothing.
     */
    final void openReportByMenuId(Integer menuId) {
        switch (menuId) {
            case 1:
                startActivityForResult(new Intent(this, ExportReport.class), REQ_MONTH_TRANSACT_PDF);
                break;
            case 2:
                startActivityForResult(new Intent(this, ExportReport.class), REQ_MONTH_TRANSACT_EXCEL);
                break;
            case 3:
                intentShowExport();
                break;
        }

    }

    /**
     * Passes the report type so the list of exported files matches this report.
     */
    private void intentShowExport() {
        Intent ins = new Intent();
        ins = new Intent(this, ShowExportsActivity.class);
        ins.putExtra("type", type);
        startActivity(ins);
    }

    /**
     * Only the first grant result is checked. On a grant the stored export choice runs; on a
     * denial a Confirm screen asks again. An empty result array, as happens when the request is
     * interrupted, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length == 0)
            return;

        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openReportByMenuId(exportMenuId);
        } else {
            Intent intent = new Intent(this, Confirm.class);
            intent.putExtra("title", "دسترسی حافظه");
            intent.putExtra("message", "آیا مایل به تایید اعتبار دسترسی به حافظه خارجی هستید ؟");
            startActivityForResult(intent, REQ_EXTERNAL_PERMISSION);
        }
    }

    /**
     * Builds one WHERE string per type, loads the rows into recyclerView, then sets the
     * empty-state text, summary card and menu visibility. The filter button starts hidden, and
     * only the AccCustomer, Wallet, Report, ReportBehalf, ReportNoPayment and Cheque branches show
     * it. The visibility checks further down use it as the marker for those types.
     */
    private void bindData() {
        String criteria1 = "";
        // This prefix leaves out rows whose behalfid is 81 or 83 unless they have no SourceName or
        // have TransactStatus 1. It ends with " AND " so the += branches can append their own
        // condition. The Behalf and Before branches assign criteria1 instead, which drops this
        // prefix.
        if (!type.equals("ReportNoPayment") && !type.equals("Cheque")) {
            criteria1 = "((Pr.behalfid<>81 AND Pr.behalfid<>83) or ((Pr.behalfid=81 or Pr.behalfid=83) AND (Pr.SourceName is null OR Pr.TransactStatus=1)))  AND ";
        }

        fabFilter.setVisibility(View.GONE);

        if (type != null)
            switch (type) {
                case "Behalf":
                    // Uses index 0 of the select result. A behalf whose ParentID is 7 loads
                    // installments of loans tied to it through Events; every other behalf loads
                    // its open rows, where Price exceeds PonyPrice and TransactStatus is 0.
                    // Neither path adds the date clause criteriaTemp.
                    if (((Behalf) bll.select(Behalf.class, "ID=" + id).get(0)).getParentID() == 7) {
                        list = event.loadInstallment(context, recyclerView, "Pr.LoanID IN (Select ID From Loan Where BehalfID=" + this.id + ")" + criteria, true);
                    } else {
                        criteria1 = "Pr.IsPayment=" + this.isPay + " AND Pr.BehalfID=" + this.id + " AND Pr.TransactStatus=0 AND Pr.Price-Pr.PonyPrice>0" + criteria;
                        try {
                            list = GeneralBll.readReportList(criteria1, "", false);
                            loadTransaction(list, recyclerView, "", ReportTransact.class.getName(), true);
                        } catch (Exception e) {
                            MessageBox.Show(context, context.getString(R.string.error), e.getMessage());
                        }
                    }
                    break;
                case "Before":
                    // For an installment, rows are the InstallmentPayment records of that
                    // installment. Any other recordType loads the rows whose BeforeID points at
                    // this id.
                    if (recordType.equals("Installment")) {
                        try {
                            criteria1 = "Pr.RecordType='InstallmentPayment' AND Pr.InstallmentID=" + this.id + criteria;
                            list = GeneralBll.readReportList(criteria1, "", true);
                            loadTransaction(list, recyclerView, "", ReportTransact.class.getName(), false);
                        } catch (Exception e) {
                            MessageBox.Show(context, context.getString(R.string.error), e.getMessage());
                        }
                    } else {
                        try {
                            list = GeneralBll.readReportList("Pr.BeforeID=" + this.id + criteria, "", false);
                            loadTransaction(list, recyclerView, "", ReportTransact.class.getName(), false);
                        } catch (Exception e) {
                            MessageBox.Show(context, context.getString(R.string.error), e.getMessage());
                        }
                    }
                    break;
                case "AccCustomer":
                    criteria1 += "Pr.AccCustomerID Is Not Null AND Pr.AccCustomerID=" + this.id + criteria + criteriaTemp;
                    fabFilter.setVisibility(View.VISIBLE);
                    try {
                        list = GeneralBll.readReportList(criteria1, "Pr.TransactDate", true);
                        loadTransaction(list, recyclerView, "Pr.TransactDate", ReportTransact.class.getName(), false);
                    } catch (Exception e) {
                        MessageBox.Show(context, context.getString(R.string.error), e.getMessage());
                    }

                    // In remained mode the header shows the customer's overall balance from
                    // AccountUtils, not a sum of the filtered rows.
                    if (isFromRemained) {
                        double allPrice = AccountUtils.getCustomerPriceAll(this.id);
                        txtHeaderPrice.setText(Common.toFormatNumber(allPrice));
                    }

                    break;
                case "Wallet":
                    criteria1 += "Pr.WalletID Is Not Null AND Pr.WalletID=" + this.id + criteria + criteriaTemp;
                    fabFilter.setVisibility(View.VISIBLE);
                    try {
                        list = GeneralBll.readReportList(criteria1, "Pr.TransactDate", true);
                        loadTransaction(list, recyclerView, "Pr.TransactDate", ReportTransact.class.getName(), false);
                    } catch (Exception e) {
                        MessageBox.Show(context, context.getString(R.string.error), e.getMessage());
                    }

                    if (isFromRemained) {
                        // The wallet balance depends on the wallet's nature, which is looked up
                        // first from the same id.
                        int walletNature = AccountUtils.getNatureFromId(this.id);
                        double allWallet = AccountUtils.getWalletPriceAll(walletNature, this.id);
                        txtHeaderPrice.setText(Common.toFormatNumber(allWallet));
                    }

                    break;
                case "Report":
                    criteria1 += "1=1" + criteria + criteriaTemp;
                    fabFilter.setVisibility(View.VISIBLE);
                    // When a cost-type filter is set, a value of "2" at index 1 asks
                    // readReportList for grouped rows.
                    boolean isGroup = false;
                    if (costType != null)
                        if (costType[1].equals("2"))
                            isGroup = true;
                    try {
                        list = GeneralBll.readReportList(criteria1, "Pr.TransactDate", true, isGroup);
                        loadTransaction(list, recyclerView, "Pr.TransactDate", ReportTransact.class.getName(), false);
                    } catch (Exception e) {
                        MessageBox.Show(context, context.getString(R.string.error), e.getMessage());
                    }
                    break;
                case "ReportBehalf":
                    criteria1 += "Pr.BehalfID=" + this.id + criteria + criteriaTemp;
                    fabFilter.setVisibility(View.VISIBLE);
                    try {
                        list = GeneralBll.readReportList(criteria1, "Pr.TransactDate", true);
                        loadTransaction(list, recyclerView, "Pr.TransactDate", ReportTransact.class.getName(), false);
                    } catch (Exception e) {
                        MessageBox.Show(context, context.getString(R.string.error), e.getMessage());
                    }

                    if (isFromRemained) {
                        double allBehalf = AccountUtils.getBehalfPriceAll(this.masterType, this.id);
                        txtHeaderPrice.setText(Common.toFormatNumber(allBehalf));
                    }

                    break;
                case "ReportNoPayment":
                    // Keeps only unsettled rows: TransactStatus 0 with a remaining amount, Price
                    // minus PonyPrice, above zero.
                    criteria1 += "Pr.TransactStatus=0 AND Pr.Price-Pr.PonyPrice>0" + criteria + criteriaTemp;
                    fabFilter.setVisibility(View.VISIBLE);
                    try {
                        list = GeneralBll.readReportList(criteria1, "Pr.TransactDate", true);
                        loadTransaction(list, recyclerView, "Pr.TransactDate", ReportTransact.class.getName(), false);
                    } catch (Exception e) {
                        MessageBox.Show(context, context.getString(R.string.error), e.getMessage());
                    }
                    break;
                case "Cheque":
                    criteria1 += "1=1" + criteria + criteriaTemp;
                    fabFilter.setVisibility(View.VISIBLE);
                    // Cheques are loaded and bound by Events itself, and they never get the
                    // summary totals below.
                    list = event.loadCheque(context, recyclerView, criteria1);
                    break;
            }

        // The summary card is shown only when rows exist, the type has a filter button, and the
        // screen is not in remained mode. With no rows, the empty-state text replaces it.
        if (list != null && list.size() > 0) {
            txtNo.setVisibility(View.GONE);
            if ((fabFilter.getVisibility() == View.VISIBLE) & !isFromRemained)
                cardView.setVisibility(View.VISIBLE);
        } else {
            txtNo.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
        }

        if (fabFilter.getVisibility() == View.VISIBLE && !isFromRemained && (type == null || !type.equals("Cheque"))) {
            more.setVisibility(View.VISIBLE);
            // The totals query reuses this type's WHERE string and appends the debt criteria
            // again. Columns 0, 1 and 2 hold income, payment and other, and the total shown is
            // their sum: 500, 300 and 0 display as 800. With a null cursor every figure shows 0.
            Cursor cursor = ActivityMainTransact.getCursor(criteria1 + getRemoveDebtCriteria());

            if (cursor != null) {
                txtRevenue.setText(context.getString(R.string.receive_income) + "\n" + Common.toFormatNumber(cursor.getDouble(0)));
                txtCost.setText(context.getString(R.string.pay) + "\n" + Common.toFormatNumber(cursor.getDouble(1)));
                txtOther.setText(context.getString(R.string.other) + "\n" + Common.toFormatNumber(cursor.getDouble(2)));
                txtPrice.setText(Common.toFormatNumber(cursor.getDouble(0) + cursor.getDouble(1) + cursor.getDouble(2)));
                cursor.close();
            } else {
                txtRevenue.setText(context.getString(R.string.receive_income) + "\n" + 0);
                txtCost.setText(context.getString(R.string.pay) + "\n" + 0);
                txtOther.setText(context.getString(R.string.other) + "\n" + 0);
                txtPrice.setText(0 + "");
            }

            if (list != null)
                txtItem.setText(context.getString(R.string.item) + "\n" + list.size());

        } else {
            cardView.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
        }
    }

    /**
     * Handles results only when resultCode is RESULT_OK or 200. status starts true, so branches
     * that cannot fail still refresh the screen at the end. A branch that fails sets it false and
     * skips the refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean status = true;

        if (resultCode == Activity.RESULT_OK || resultCode == 200) {
            // Request 20 deletes the transaction whose id and type come back in the result. The
            // success toast is shown even if deleteTransaction returns false; only an exception
            // shows the error.
            if (requestCode == 20) {
                try {
                    status = event.deleteTransaction(data.getStringExtra("id"), data.getStringExtra("type"));
                    MessageBox.Toast(context, getResources().getString(R.string.information_deleted_successfully));
                } catch (Exception e) {
                    MessageBox.Show(context, context.getString(R.string.error), e.getMessage());
                    status = false;
                }
            } else if (requestCode == 100) {
                // After filtering, the screen is no longer limited to the current month, so that
                // suffix is removed from the title.
                isDateFilter = true;
                txtTitle.setText(txtTitle.getText().toString().replace("ی ماه جاری", ""));

                if (reportFilterModel != null) {
                    dateF = reportFilterModel.getDateF();
                    dateT = reportFilterModel.getDateT();

                    criteriaTemp = dateF != null && !dateF.isEmpty() ? (" AND Pr.TransactDate>='" + dateF + "'") : "";
                    criteriaTemp += dateT != null && !dateT.isEmpty() ? (" AND Pr.TransactDate<='" + dateT + "'") : "";

                    // costType must be set before updateCriteria runs, since updateCriteria reads
                    // it to add the DocType clause.
                    costType = reportFilterModel.getCostType();
                }
                updateCriteria();
                bindData();
            } else if (requestCode == REQ_MONTH_TRANSACT_PDF || requestCode == REQ_MONTH_TRANSACT_EXCEL) {
                // Exports the currently loaded list using the column rows chosen in ExportReport,
                // then opens the list of exported files.
                String fileName = data.getStringExtra("fileName");
                List rows = (List) data.getSerializableExtra("ExcelRowModels");

                if (requestCode == REQ_MONTH_TRANSACT_PDF) Common.exportPdfReport(list, rows, type, fileName);
                else Common.exportExcelReport(list, rows, type, fileName);

                MessageBox.Toast(this, getString(R.string.output_file_created));
                intentShowExport();
            } else if (requestCode == 25) {
                // Request 25 settles the remainder of an existing row. It builds a new record for
                // the unpaid amount and saves it inside a database transaction: commit when
                // savePayRec returns true, rollback when it returns false or throws.
                int beforeId = Integer.parseInt(data.getStringExtra("id"));
                PayReceive payReceive = getPayReceiveFromIntent(beforeId);

                Bll bll = Bll.getInstance();
                bll.transaction();
                try {
                    status = event.savePayRec(context, null, null, null, 0.0, payReceive, payReceive.getIsPayment(), "", "", null, false);
                    if (status) {
                        bll.commit();
                    } else {
                        bll.rollback();
                    }
                } catch (Exception e) {
                    bll.rollback();
                    MessageBox.Show(context, context.getString(R.string.error), e.getMessage());
                }
            }

            // Returns the same result code to the caller, then reloads the rows and chips so the
            // list reflects the delete, filter or new record.
            if (status) {
                setResult(resultCode);
                bindData();
                loadFilterRecycler();
            }
        }
    }

    /**
     * Copies a stored record into a new unsaved one for its unpaid remainder. Clearing ID makes it
     * save as a new row, and BeforeID links it back to the source. For example, Price 1000 with
     * PonyPrice 400 gives a new record with Price 600 and PonyPrice 0, TransactStatus 1, and the
     * current creation date and time.
     */
    public static PayReceive getPayReceiveFromIntent(Integer beforeId) {
        CalendarTool date = new CalendarTool();
        Bll bll = Bll.getInstance();
        PayReceive payReceive = (PayReceive) bll.select(PayReceive.class, "ID=" + beforeId).get(0);
        payReceive.setID(null);
        payReceive.setIsLock(false);
        payReceive.setSourceID(null);
        payReceive.setSourceName(null);
        payReceive.setTransactStatus(1);
        payReceive.setBeforeID(beforeId);
        payReceive.setPrice(payReceive.getPrice() - payReceive.getPonyPrice());
        payReceive.setPonyPrice(0.0);
        payReceive.setCreatedDate(date.getIranianDate());
        payReceive.setCreatedTime(date.getTime());
        return payReceive;
    }

    /**
     * Rebuilds criteria from scratch, so a cleared filter also clears its clause. Each set filter
     * adds an " And" clause; the array filters use index 1 as the id. With a null model the string
     * stays empty.
     */
    private void updateCriteria() {
        criteria = "";
        if (reportFilterModel == null)
            return;

        if (reportFilterModel.getDescription() != null && !reportFilterModel.getDescription().isEmpty())
            criteria += " And Pr.Description like '%" + reportFilterModel.getDescription().replace("'", "''") + "%'";
        if (reportFilterModel.getBehalf() != null)
            criteria += " And Pr.BehalfID=" + reportFilterModel.getBehalf()[1];
        if (reportFilterModel.getBehalfParent() != null)
            criteria += " And Be.ParentID=" + reportFilterModel.getBehalfParent()[1];
        if (reportFilterModel.getWallet() != null)
            criteria += " And Pr.WalletId=" + reportFilterModel.getWallet()[1];
        if (reportFilterModel.getAccCustomer() != null)
            criteria += " And Pr.AccCustomerID=" + reportFilterModel.getAccCustomer()[1];
        if (reportFilterModel.getThirdParty() != null)
            criteria += " And Pr.ThirdPartyID=" + reportFilterModel.getThirdParty()[1];
        if (costType != null)
            criteria += " And Be.DocType=" + (costType[1].equals("1") ? "'Revenue'" : "'Cost'");
        if (reportFilterModel.getCostCenter() != null)
            criteria += " And Pr.CostID=" + reportFilterModel.getCostCenter()[1];
        if (reportFilterModel.getProject() != null)
            criteria += " And Pr.ProjectID=" + reportFilterModel.getProject()[1];
    }

    /**
     * In remained mode the caller gets RESULT_OK. Otherwise the static filter model is cleared, so
     * the next report screen starts without these filters.
     */
    @Override
    public void onBackPressed() {
        if (isFromRemained)
            setResult(RESULT_OK);
        else
            ReportFilter.clearReportFilterModel();

        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    /**
     * Adds the same behalfid 81 and 83 exclusion as the prefix in bindData, but with a leading "
     * AND" so it can be appended to a finished WHERE string for the totals query.
     */
    private String getRemoveDebtCriteria() {
        return " AND ((Pr.behalfid<>81 AND Pr.behalfid<>83) or ((Pr.behalfid=81 or Pr.behalfid=83) AND (Pr.SourceName is null OR Pr.TransactStatus=1)))";
    }

}
