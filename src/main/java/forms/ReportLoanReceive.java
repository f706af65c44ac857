/*
 * Records that a loan has been received into a chosen wallet at a chosen date and time. The wallet
 * comes back from WalletExpandableList through onActivityResult, which stores its display text and
 * its id as the field's tag, while the date and time fields use shared pickers. Saving validates
 * all three fields, then in one transaction replaces the loan's receipt row and updates the loan
 * itself. On success it returns RESULT_OK to the screen that opened it.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

import controls.GheyasDropDown;
import controls.gheyas.GheyasView;

import db.Bll;

import model.Loan;
import model.PayReceive;

import tools.BaseActivity;
import tools.CalendarTool;
import tools.Common;
import tools.Events;
import tools.MessageBox;

//صفحه ثبت دریافت وام
public class ReportLoanReceive extends BaseActivity {

    /**
     * Input fields and their error labels; the date and time fields get their pickers in onCreate,
     * while the wallet field opens a list screen instead.
     */
    private GheyasDropDown txtWallet, txtDate, txtTime;
    private GheyasView txtWalletError, txtDateError, txtTimeError;

    private Bll dal = Bll.getInstance();
    private Events event = Events.getInstance();
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_loan_receive);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        // Must be a numeric loan id, because saving parses it with Long.parseLong to look up the
        // loan and its receipt rows.
        id = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");

        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // controls declaration
        txtWallet = (GheyasDropDown) findViewById(R.id.report_loan_receive_txtWallet);
        txtWalletError = (GheyasView) findViewById(R.id.report_loan_receive_txtWalletError);
        txtDate = (GheyasDropDown) findViewById(R.id.report_loan_receive_txtDate);
        txtDateError = (GheyasView) findViewById(R.id.report_loan_receive_txtDateError);
        txtTime = (GheyasDropDown) findViewById(R.id.report_loan_receive_txtTime);
        txtTimeError = (GheyasView) findViewById(R.id.report_loan_receive_txtTimeError);
        final GheyasView btnSave = (GheyasView) findViewById(R.id.toolbar_savecancel_btnSave);
        ImageView btnCancel = (ImageView) findViewById(R.id.toolbar_savecancel_btnCancel);
        GheyasView txtCaption = (GheyasView) findViewById(R.id.toolbar_savecancel_txtCaption);

        // set value and change font
        txtCaption.setText(getString(R.string.get_loan) + title);
        btnSave.setText(getString(R.string.receipt));
        Common.changeFont(txtCaption);

        // change left drawable
        event.drawableLeft_Click(txtWallet, true);
        event.setDatePicker(getFragmentManager(), txtDate, txtDateError, false);
        event.setTimePicker(getFragmentManager(), txtTime, txtTimeError);

        // cancel button
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportLoanReceive.this, WalletExpandableList.class);
                intent.putExtra("title", "واریز به");
                startActivityForResult(intent, 1);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops before any database work when a field is empty; setError has already
                // marked each empty field.
                if (!setError())
                    return;

                Loan loan = (Loan) dal.select(Loan.class, "ID=" + Long.parseLong(id)).get(0);

                dal.transaction();

                // Deletes any existing receipt for this loan before inserting the new one, so
                // saving again replaces the receipt instead of adding a second row; if the delete
                // fails, nothing is inserted and the transaction is rolled back.
                boolean result = dal.delete("PayReceive", "SourceID=" + Long.parseLong(id) + " AND SourceName='Loan'");
                if (result) {

                    CalendarTool ct = new CalendarTool();
                    PayReceive pr = new PayReceive();

                    pr.setBehalfID(loan.getBehalfID());
                    // Creation date and time are the current moment, while the transaction date
                    // and time come from the fields; the amount is the full loan price.
                    pr.setCreatedDate(ct.getIranianDate());
                    pr.setCreatedTime(ct.getTime());
                    pr.setIsPayment(false);
                    pr.setIsView(true);
                    pr.setIsLock(false);
                    pr.setTransactStatus(1);
                    pr.setPrice(loan.getPrice());
                    pr.setTransactDate(txtDate.getText().toString());
                    pr.setTransactTime(txtTime.getText().toString());
                    // The tag is the wallet id string stored in onActivityResult; setError checks
                    // only the text, which is set at the same moment as the tag.
                    pr.setWalletID(Integer.parseInt(txtWallet.getTag().toString()));
                    pr.setSourceID(loan.getID());
                    pr.setSourceName("Loan");

                    result = dal.insert(pr);
                    if (result) {
                        loan.setWalletID(pr.getWalletID());
                        // The loan is dated when it was received, as a loan received at once is;
                        // editing the loan rewrites its receipt with this date and time.
                        loan.setLoanDate(pr.getTransactDate());
                        loan.setLoanTime(pr.getTransactTime());
                        // Payment state 1 is set here, while undoing the receipt in
                        // ReportLoanOperation deletes the row and sets 3.
                        loan.setLoanPayment(1);
                        result = dal.update(loan, "ID=" + loan.getID());
                    }
                }

                // A failed delete, insert or update leaves result false and rolls back everything
                // done in this transaction.
                if (result) {
                    dal.commit();
                    MessageBox.Toast(ReportLoanReceive.this, getString(R.string.receive_loan_record_successful));
                    setResult(RESULT_OK);
                    // onBackPressed finishes with the closing animation; the RESULT_OK set just
                    // before reaches ReportLoanOperation, which passes it on to its own caller.
                    onBackPressed();
                } else {
                    dal.rollback();
                    MessageBox.Show(ReportLoanReceive.this, getString(R.string.error), getString(R.string.recording_info_error_try_again));
                }
            }
        });
    }

    /**
     * Checks every field without stopping at the first empty one, so, for example, with no wallet
     * and no time both fields are flagged in one pass and false is returned.
     */
    private boolean setError() {
        boolean result = true;

        if (txtWallet.getText().toString().isEmpty()) {
            event.setErrorField(txtWallet, txtWalletError);
            result = false;
        }
        if (txtDate.getText().toString().isEmpty()) {
            event.setErrorField(txtDate, txtDateError);
            result = false;
        }
        if (txtTime.getText().toString().isEmpty()) {
            event.setErrorField(txtTime, txtTimeError);
            result = false;
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is used only for the wallet list; a cancelled pick leaves the field and
        // its tag unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            // The result must carry an "item" array with the display text at index 0 and the
            // wallet id at index 1.
            String[] item = data.getStringArrayExtra("item");
            txtWallet.setText(item[0]);
            txtWallet.setTag(item[1]);

            // clear error
            event.clearErrorField(txtWallet, txtWalletError);
            event.fillDown(txtWallet);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
