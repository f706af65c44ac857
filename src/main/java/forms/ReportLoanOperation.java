/*
 * Shows a compact, full-width menu of actions for one loan, driven by the "id", "title" and
 * "isReceive" extras, with isReceive deciding which of the receive and undo-receive entries
 * appear. Installment list, edit, receive and confirm-delete each hide this window and open a
 * child screen with request code 1. onActivityResult then hands the child's result back to this
 * screen's caller and closes, so the menu does not reappear. Undoing a receipt runs here in one
 * database transaction, and deleting is refused while any installment of the loan has a payment.
 */
package forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import db.Bll;

import model.Loan;

import tools.BaseActivity;
import tools.Common;
import tools.MessageBox;
import tools.Messages;

//مدیریت عملیات وام
public class ReportLoanOperation extends BaseActivity {

    /**
     * Shared data-access object from Bll.getInstance(); every query, transaction, commit and
     * rollback in the click handlers goes through it.
     */
    private Bll dal;
    private String id, Title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.report_loan_operation);

        dal = Bll.getInstance();

        // The handlers parse id with Long.parseLong, so it must be a numeric string; a non-numeric
        // id throws NumberFormatException before that handler builds any query.
        id = getIntent().getStringExtra("id");
        Title = getIntent().getStringExtra("title");
        String isReceive = getIntent().getStringExtra("isReceive");

        // Stretches the window to the screen width while its height follows the content, so the
        // menu sizes to however many entries stay visible.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // controls declaration
        final GheyasView txtTitle = (GheyasView) findViewById(R.id.report_loan_operation_txtTitle);
        final GheyasView txtPay = (GheyasView) findViewById(R.id.report_loan_operation_txtPay);
        final GheyasView txtReceive = (GheyasView) findViewById(R.id.report_loan_operation_txtReceive);
        final GheyasView txtWaitReceive = (GheyasView) findViewById(R.id.report_loan_operation_txtWaitReceive);
        final GheyasView txtEdit = (GheyasView) findViewById(R.id.report_loan_operation_txtEdit);
        final GheyasView txtDelete = (GheyasView) findViewById(R.id.report_loan_operation_txtDelete);
        final View line = findViewById(R.id.report_loan_operation_line);

        // change font
        Common.changeFont(txtTitle, 17);
        Common.changeFont(txtPay, 12);
        Common.changeFont(txtReceive, 12);
        Common.changeFont(txtWaitReceive, 12);
        Common.changeFont(txtEdit, 12);
        Common.changeFont(txtDelete, 12);

        // isReceive must be set, because switching on a null String throws NullPointerException.
        // Example: "1" hides receive and leaves undo-receive visible, "2" hides both plus the
        // separator line, and any other value such as "0" shows receive and hides undo-receive.
        switch (isReceive) {
            case "1":
                txtReceive.setVisibility(View.GONE);
                break;
            case "2":
                txtReceive.setVisibility(View.GONE);
                txtWaitReceive.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                break;
            default:
                txtWaitReceive.setVisibility(View.GONE);
                break;
        }

        txtTitle.setText("وام");

        // operation
        txtPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides this window before opening the child so only the child is seen; this
                // activity stays alive to relay the child's result in onActivityResult.
                setVisible(false);
                Intent i = new Intent(ReportLoanOperation.this, ReportInstallmentList.class);
                i.putExtra("id", id);
                i.putExtra("title", Title);
                startActivityForResult(i, 1);
            }
        });

        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisible(false);
                Intent i = new Intent(ReportLoanOperation.this, LoanMain.class);
                i.putExtra("id", id);
                i.putExtra("title", Title);
                startActivityForResult(i, 1);
            }
        });

        txtReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisible(false);
                Intent i = new Intent(ReportLoanOperation.this, ReportLoanReceive.class);
                i.putExtra("id", id);
                i.putExtra("title", Title);
                startActivityForResult(i, 1);
            }
        });

        txtWaitReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Takes the first row for this id; an empty result makes get(0) throw, so the loan
                // must exist.
                Loan loan = (Loan) dal.select(Loan.class, "ID=" + Long.parseLong(id)).get(0);

                dal.transaction();

                // Removes the loan's receipt rows first, and the loan is only changed if the
                // delete reports success; a failure in either step rolls both back.
                boolean result = dal.delete("PayReceive", "SourceID=" + Long.parseLong(id) + " AND SourceName='Loan'");
                if (result) {
                    loan.setWalletID(null);
                    // Clears the wallet and sets payment state 3, whereas recording a receipt in
                    // ReportLoanReceive sets it to 1.
                    loan.setLoanPayment(3);
                    result = dal.update(loan, "ID=" + loan.getID());
                }

                if (result) {
                    dal.commit();
                    MessageBox.Toast(ReportLoanOperation.this, Messages.deleteReceiveSuccess);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    dal.rollback();
                    MessageBox.Show(ReportLoanOperation.this, getString(R.string.error), Messages.deleteReceiveError);
                }
            }
        });

        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts payments on any installment belonging to this loan through a subquery;
                // even a count of 1 blocks deletion and shows the message instead of the confirm
                // screen.
                int paymentCount = dal.getCount("InstallmentPayment", "InstallmentID IN (Select ID From Installment Where LoanID=" + Long.parseLong(id) + ")");
                if (paymentCount > 0) {
                    setVisible(false);
                    // The dialog's button finishes this activity, so the hidden menu closes once
                    // the message is dismissed.
                    Show(ReportLoanOperation.this, getString(R.string.delete), Messages.deleteLoanError);
                } else {
                    setVisible(false);
                    Intent i = new Intent(ReportLoanOperation.this, Confirm.class);
                    i.putExtra("id", id);
                    i.putExtra("title", "وام");
                    startActivityForResult(i, 1);
                }
            }
        });
    }

    /**
     * Shows a one-button alert whose button finishes context, which therefore must be an Activity
     * or the cast fails. Fonts are changed only after show(), because the message view and the
     * positive button do not exist before the dialog is shown and getButton would return null.
     */
    private static void Show(final Context context, String Title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(Common.getCustomTitle(Title));
        builder.setMessage(message);
        builder.setPositiveButton("ادامه", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finish();
            }
        });

        AlertDialog dlg = builder.create();
        dlg.show();

        // change font
        TextView txtMessage = (TextView) dlg.findViewById(android.R.id.message);
        Common.changeFont(txtMessage);

        Button btnPositive = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
        Common.changeFont(btnPositive);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes any result, including RESULT_CANCELED with a null data Intent, straight to this
        // screen's caller and closes, whatever the request code.
        setResult(resultCode, data);
        finish();
    }
}
