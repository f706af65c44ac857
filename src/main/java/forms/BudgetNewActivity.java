/*
 * Lets the user create, edit or delete one account's yearly budget as monthly amounts. onCreate
 * finds the views, wires the listeners, binds the month rows, then reads an optional
 * BudgetViewModel extra and fills in the year and currency defaults. readTable decides between
 * insert and update mode by querying the stored detail rows for the chosen account and year.
 * Account picking, calculator input and confirmations run in child activities whose replies reach
 * onActivityResult by request code. Saving runs checkValue and then insertSQL in one bll
 * transaction; a successful save or delete returns addOk with an isCost extra.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import bll.BudgetBll;

import com.gheyas.account.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import controls.gheyas.GheyasInput;
import controls.gheyas.GheyasView;
import controls.persianpicker.date.DatePickerDialog;
import controls.persianpicker.utils.PersianCalendar;

import db.Bll;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import model.Budget;
import model.BudgetDetails;
import model.BudgetViewModel;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;

public class BudgetNewActivity extends BaseActivity {
    /**
     * Request codes that tell onActivityResult which child activity is replying; each must stay
     * distinct from the others.
     */
    private static final int REQ_ACCOUNT = 425;
    private static final int REQ_CALC_MONTHLY = 125;
    private static final int REQ_CALC_MONTHLY_TOTAL = 872;
    private static final int REQ_DELETE_BUDGET = 0x1ee;
    private static final int REQ_CONFIRM_CALC_DELETE = 450;
    /**
     * Result code handed back to the caller after a successful save or delete.
     */
    private static final int addOk = 0x3a6;
    private Events event = Events.getInstance();
    private Bll bll = Bll.getInstance();
    private GheyasView txtTitle, viewSave, viewCurrency, viewTotal;
    private ImageView imgClose, imgDelete;
    private ImageView imgMonthlyTotalCalc;
    private TextInputLayout layDropAccount, layInputYear;
    private TextInputEditText edtDropAccount, edtInputYear;
    private LinearLayout linMonthly;
    /**
     * One input per child row of linMonthly, in row order; index i is saved as month i+1, and the
     * total, split and save loops assume twelve entries.
     */
    private GheyasInput[] txtInputMonthly;
    /**
     * True when readTable found stored detail rows; insertSQL then updates those rows instead of
     * inserting a new Budget.
     */
    private boolean updateMode = false;
    private BudgetViewModel budgetViewModel;
    /**
     * Rows loaded by readTable; createBudgetDetails takes the row IDs from it by month index.
     */
    private List<BudgetViewModel> budgetViewModelList;
    /**
     * Id of the Budget being edited or of the one just created; the delete path uses it in both
     * where clauses.
     */
    private String guid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.budget_new);

        // Order matters: views must be found before listeners are set, and the month inputs must
        // exist before readExtra fills them through readTable.
        initView();
        initEvent();
        monthLayoutSet();
        readExtra();
        loadDefault();
    }

    private void readExtra() {
        if (getIntent().getExtras() != null)
            budgetViewModel = (BudgetViewModel) getIntent().getExtras().getSerializable("BudgetViewModel");

        // When editing, the stored months are loaded and the account and year fields are disabled,
        // so the budget's account and year stay as they were.
        if (budgetViewModel != null) {
            txtTitle.setText(getResources().getString(R.string.edit_budget));
            readTable(String.valueOf(budgetViewModel.getBehalfId()), budgetViewModel.getYear());
            edtDropAccount.setText(budgetViewModel.getName());
            // The tag holds the account id; readTable, fillBudget and fetchCostMode read it back
            // with toString and Integer.valueOf.
            edtDropAccount.setTag(budgetViewModel.getBehalfId());
            layDropAccount.setEnabled(false);
            layInputYear.setEnabled(false);
        }
    }

    private void loadDefault() {
        PersianCalendar pc = new PersianCalendar();
        // an edited budget keeps its own year
        edtInputYear.setText(budgetViewModel != null ? budgetViewModel.getYear() : String.valueOf(pc.getPersianYear()));
        viewCurrency.setText(new PrefManager().getCurrency());

        Common.changeFont(edtInputYear);
    }

    /**
     * Selects every detail row of this account's budget for the year, joined with the account's
     * display data. TransactPrice sums PayReceive prices that have a wallet and belong to a child
     * of the budget's account, and is 0 when there are none.
     */
    private void readTable(String behalfId, String year) {
        String query = "select BudgetDetails.price,BudgetDetails.ID,month,BudgetID,Behalf.icon,Name,DocType,IconColor,Behalf.ID as behalfID," +
                "IfNull((select sum(Price) from PayReceive Where WalletId Is Not Null AND BehalfId in (select Id from Behalf Where ParentId=Budget.BehalfId)),0) as TransactPrice " +
                "from Budgetdetails join Budget on Budgetdetails.BudgetId=Budget.Id join Behalf on Budget.BehalfId=Behalf.Id where BudgetDetails.Year =" + year + " AND behalfID = " + behalfId;
        budgetViewModelList = bll.select(BudgetViewModel.class, query, 0);

        // Any row means the budget already exists. Row i fills input i, so rows are taken to be in
        // month order, and a zero price shows as an empty field rather than "0".
        if (budgetViewModelList.size() > 0) {
            updateMode = true;
            imgDelete.setVisibility(View.VISIBLE);
            guid = budgetViewModelList.get(0).getBudgetId();
            for (int i = 0; i < budgetViewModelList.size(); i++) {
                if (budgetViewModelList.get(i).getPrice() > 0)
                    txtInputMonthly[i].setText(String.valueOf(budgetViewModelList.get(i).getPrice()));
                else
                    txtInputMonthly[i].setText("");

            }
        } else {
            // With no stored rows, the next save inserts a new Budget with a fresh id.
            updateMode = false;
            imgDelete.setVisibility(View.GONE);
            guid = null;
        }
    }

    private void initView() {
        txtTitle = findViewById(R.id.budget_new_title_txt);
        imgDelete = findViewById(R.id.budget_new_delete_img);

        layDropAccount = findViewById(R.id.budget_new_account_drop_lay);
        edtDropAccount = findViewById(R.id.budget_new_account_drop_edt);

        layInputYear = findViewById(R.id.budget_new_year_drop_lay);
        edtInputYear = findViewById(R.id.budget_new_year_drop_edt);

        viewSave = findViewById(R.id.budget_new_save_view);

        linMonthly = findViewById(R.id.budget_new_monthly_linear);
        viewTotal = findViewById(R.id.budget_new_monthly_total_view);
        viewCurrency = findViewById(R.id.budget_new_monthly_currency_view);
        imgMonthlyTotalCalc = findViewById(R.id.budget_new_monthly_total_calc_img);
        imgClose = findViewById(R.id.budget_new_close_img);
    }

    private void initEvent() {
        // The picker's reply is handled under REQ_ACCOUNT in onActivityResult.
        edtDropAccount.setOnClickListener(v -> {
            Intent intent = new Intent(BudgetNewActivity.this, BehalfExpandableList.class);
            intent.putExtra("title", "حساب ها");
            intent.putExtra("click", true);
            intent.putExtra("BudgetMode", true);
            startActivityForResult(intent, REQ_ACCOUNT);
        });
        edtInputYear.setOnClickListener(v -> {
            PersianCalendar pc = new PersianCalendar();
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    (view, year, monthOfYear, dayOfMonth) -> {
                        // Only the year is kept. If an account is already chosen, its values for
                        // that year are reloaded, which can also switch update mode on or off.
                        edtInputYear.setText(String.valueOf(year));
                        if (edtDropAccount.getTag() != null)
                            readTable(edtDropAccount.getTag().toString(), String.valueOf(year));
                    },
                    pc.getPersianYear(),
                    pc.getPersianMonth(),
                    pc.getPersianDay(),
                    true
            );
            datePickerDialog.setThemeDark(false);
            datePickerDialog.show(getFragmentManager(), "DatePickerDialog");

            Common.changeFont(edtInputYear);
        });
        viewSave.setOnClickListener(v -> {
            if (checkValue())
                insertSQL();
        });
        // Filling the months from a yearly figure overwrites every field, so the user confirms
        // first; a confirmation opens the calculator under REQ_CALC_MONTHLY_TOTAL.
        imgMonthlyTotalCalc.setOnClickListener(v -> {
            Intent intent = new Intent(this, Confirm.class);
            intent.putExtra("title", getResources().getString(R.string.transaction));
            intent.putExtra("message", getResources().getString(R.string.replace_all_field_with_new));
            startActivityForResult(intent, REQ_CONFIRM_CALC_DELETE);
        });
        imgClose.setOnClickListener(v -> finish());
        // Delete is confirmed first; the deletion itself runs in onActivityResult.
        imgDelete.setOnClickListener(v -> {
            Intent intent = new Intent(this, Confirm.class);
            intent.putExtra("title", getResources().getString(R.string.delete_budget));
            intent.putExtra("message", getResources().getString(R.string.delete_all_budget));
            startActivityForResult(intent, REQ_DELETE_BUDGET);
        });
    }

    /**
     * Both checks always run, so both errors can show at once; an empty account or year makes the
     * result false. A filled year leaves the year field disabled.
     */
    private boolean checkValue() {
        boolean result = true;

        if (edtDropAccount.getText().toString().isEmpty()) {
            result = false;
            layDropAccount.setError(getResources().getString(R.string.account_error));
            layDropAccount.setErrorEnabled(true);
        } else {
            layDropAccount.setError(null);
            layDropAccount.setErrorEnabled(true);
        }

        if (edtInputYear.getText().toString().isEmpty()) {
            result = false;
            layInputYear.setError(getResources().getString(R.string.year_error));
            layInputYear.setEnabled(true);
        } else {
            layInputYear.setError(null);
            layInputYear.setEnabled(false);
        }

        return result;
    }

    private void monthLayoutSet() {
        View viewMonth;
        // The number of month rows comes from the layout's children.
        int count = linMonthly.getChildCount();
        txtInputMonthly = new GheyasInput[count];
        ImageView[] imgCalcMonth = new ImageView[count];

        for (int i = 0; i < count; i++) {
            viewMonth = linMonthly.getChildAt(i);
            txtInputMonthly[i] = linMonthly.getChildAt(i).findViewById(R.id.budget_monthly_input_txt);
            imgCalcMonth[i] = viewMonth.findViewById(R.id.budget_monthly_import_img);
            // The tag stores the row index, so the click handler knows which month was tapped.
            imgCalcMonth[i].setTag(i);
            // The hint is taken from month_names at the same index, so that array needs at least
            // as many entries as there are rows.
            txtInputMonthly[i].setHint(getResources().getStringArray(R.array.month_names)[i]);
            txtInputMonthly[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit to any month recomputes the yearly total from all twelve inputs;
                    // slots still null while the array is being filled are skipped.
                    Long result = 0L;
                    for (int j = 0; j < 12; j++) {
                        if (txtInputMonthly[j] != null)
                            result += Common.currencyToNumber(txtInputMonthly[j].getText().toString());
                    }
                    viewTotal.setText(Common.toFormatNumber(result));
                }
            });
            int finalI = i;
            // Copy the nearest earlier non-empty month value into this month and every month in between
            imgCalcMonth[i].setOnClickListener(v -> {
                // Example: only month 1 holds "500" and row 4 is tapped; j goes 4, 3, 2, 1 and
                // stops at "500", then rows 1 to 4 are set to "500". If no earlier row has a
                // value, j ends at -1 and is reset to 0 with empty text, which clears rows 0 up to
                // the tapped row.
                int j = (int) v.getTag();
                String InputValue = "";
                while (j >= 0) {
                    if (!txtInputMonthly[j].getText().toString().isEmpty()) {
                        InputValue = txtInputMonthly[j].getText().toString();
                        break;
                    }
                    j--;
                }

                if (j < 0) {
                    j = 0;
                    InputValue = "";
                }

                while (j <= (int) v.getTag()) {
                    txtInputMonthly[j].setText(InputValue);
                    j++;
                }

                txtInputMonthly[finalI].requestFocus();
            });

            // The end drawable is a per-month image looked up by name, calendar1, calendar2 and so
            // on; the start drawable is the calculator icon.
            int currentId = this.getImageId("calendar" + (i + 1));
            txtInputMonthly[i].setDrawable(this.getResources().getDrawable(R.drawable.calculator), null, getResources().getDrawable(currentId), null);
            // The row index goes to Calculator and comes back in its result, so the value lands in
            // the same month.
            txtInputMonthly[i].setDrawableClickListener(() -> {
                Intent intent = new Intent(BudgetNewActivity.this, Calculator.class);
                intent.putExtra("index", finalI);
                startActivityForResult(intent, REQ_CALC_MONTHLY);
            });
        }
    }

    /**
     * New budget: a Budget with a fresh UUID is inserted, then twelve detail rows. Update: each
     * detail row is updated by its stored ID. The first failure stops the loop and rolls back;
     * success commits and returns addOk with isCost.
     */
    private void insertSQL() {

        bll.transaction();

        boolean result = true;

        if (!updateMode) {
            guid = UUID.randomUUID().toString();
            Budget budget = fillBudget(guid);
            result = bll.insert(budget);
        }

        List<BudgetDetails> budgetDetailsList = createBudgetDetails(guid);

        if (result || updateMode) {
            for (BudgetDetails budgetDetails : budgetDetailsList) {
                if (updateMode)
                    result = bll.update(budgetDetails, "ID=" + budgetDetails.getID());
                else
                    result = bll.insert(budgetDetails);
                if (!result)
                    break;
            }
        }


        if (result) {
            bll.commit();
            Toast.makeText(BudgetNewActivity.this, getResources().getString(R.string.information_registered_successfully), Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            boolean isCost = BudgetBll.getNewInstance().fetchCostMode(Integer.valueOf(edtDropAccount.getTag().toString()));
            intent.putExtra("isCost", isCost);
            setResult(addOk, intent);
            finish();
        } else {
            bll.rollback();
            // checkValue disabled the year field, so after a failure it is enabled again only for
            // a new budget.
            layInputYear.setEnabled(budgetViewModel == null);
            MessageBox.Show(this, "خطا", bll.Error);
        }
    }

    private Budget fillBudget(String guid) {
        Budget budget = new Budget();
        budget.setID(guid);
        budget.setBehalfId(Integer.valueOf(edtDropAccount.getTag().toString()));
        // The year text must be numeric here; checkValue only tests that it is not empty.
        budget.setYear(Integer.valueOf(edtInputYear.getText().toString()));
        budget.setCreatedDate(Common.todayDateString());
        return budget;
    }

    /**
     * Builds twelve rows for months 1 to 12, with 0 for an empty input. In update mode each row
     * takes the ID of the stored row at the same index, which the update in insertSQL targets.
     */
    private List<BudgetDetails> createBudgetDetails(String guid) {
        List<BudgetDetails> items = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            BudgetDetails budgetDetails = new BudgetDetails();
            budgetDetails.setBudgetId(guid);
            budgetDetails.setYear(Integer.valueOf(edtInputYear.getText().toString()));
            budgetDetails.setPrice(txtInputMonthly[i].getText().toString().isEmpty() ? 0 : Common.currencyToNumber(txtInputMonthly[i].getText().toString()));
            budgetDetails.setMonth(i + 1);

            if (budgetViewModelList.size() > 0)
                budgetDetails.setID(budgetViewModelList.get(i).getID());

            items.add(budgetDetails);
        }

        return items;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_ACCOUNT) {
                // The picker returns the name in item[0] and the account id in item[1]; the
                // account field is then locked and that account's values for the shown year are
                // loaded.
                String[] item = data.getExtras().getStringArray("item");
                if (item != null) {
                    layDropAccount.setError(null);
                    layDropAccount.setEnabled(false);
                    edtDropAccount.setText(item[0]);
                    edtDropAccount.setTag(item[1]);
                    readTable(item[1], edtInputYear.getText().toString());
                }
            } else if (requestCode == REQ_CALC_MONTHLY) {
                String result = data.getStringExtra("result");
                // The index echoes the month row that opened the calculator and defaults to 0.
                int i = data.getIntExtra("index", 0);
                txtInputMonthly[i].setText(result);
            } else if (requestCode == REQ_CALC_MONTHLY_TOTAL) {
                String result = data.getStringExtra("result");
                viewTotal.setText(result);
                // Split the total evenly over the months; the remainder goes to the first month
                long i = Common.currencyToNumber(result) / 12;
                long j = Common.currencyToNumber(result) % 12;

                txtInputMonthly[0].setText(Common.toFormatNumber(i + j));
                for (int r = 1; r < 12; r++) {
                    txtInputMonthly[r].setText(Common.toFormatNumber(i));
                }
            }
        } else if (resultCode == 200) {
            if (requestCode == REQ_CONFIRM_CALC_DELETE) {
                startActivityForResult(new Intent(this, Calculator.class), REQ_CALC_MONTHLY_TOTAL);
            } else if (requestCode == REQ_DELETE_BUDGET) {
                Intent intent = new Intent();
                // isCost is read before the rows are deleted.
                boolean isCost = BudgetBll.getNewInstance().fetchCostMode(Integer.valueOf(edtDropAccount.getTag().toString()));
                intent.putExtra("isCost", isCost);
                // Details are deleted before their Budget row in one transaction, so a failure in
                // either step rolls back both.
                bll.transaction();
                boolean result = bll.delete("BudgetDetails", "BudgetID='" + guid + "'");

                if (result)
                    result = bll.delete("Budget", "ID='" + guid + "'");

                if (result) {
                    bll.commit();
                    setResult(addOk, intent);
                    finish();
                } else {
                    bll.rollback();
                    Toast.makeText(this, getResources().getString(R.string.error_during_operation), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
