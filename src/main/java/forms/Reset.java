/*
 * Shows a confirmation dialog for wiping the app's recorded data, with a checkbox that also wipes
 * customers and most wallet and behalf rows. Accept_Click hands off to a Confirm activity with
 * request code 100 and hides this window meanwhile. When the reply comes back, onActivityResult
 * takes a local backup and runs the deletes one after another inside one transaction. It commits
 * only if every delete succeeded and rolls back otherwise, and the checkbox state read at that
 * moment decides whether the extra deletes run. Every path through onActivityResult ends by
 * finishing this activity.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import db.Bll;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;

public class Reset extends BaseActivity
{
    /**
     * Read only when the confirmation reply arrives; if it is checked, customers, wallets and
     * behalf rows are deleted as well.
     */
    private CheckBox checkBox;
    private Events event=Events.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reset);
        // Stretches the dialog-styled window to full width while keeping its height to the
        // content.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        GheyasView txtTitle      = (GheyasView) findViewById(R.id.reset_txtTitle);
        GheyasView txtQuestion   = (GheyasView) findViewById(R.id.reset_txtQuestion);
        GheyasView txtReset   = (GheyasView) findViewById(R.id.reset_txtReset);
        GheyasView layoutDesc   = (GheyasView) findViewById(R.id.reset_txtDesc);
        GheyasView txtCancel     = (GheyasView) findViewById(R.id.reset_txtCancel);
        GheyasView txtAccept     = (GheyasView) findViewById(R.id.reset_txtAccept);
        LinearLayout linear     = (LinearLayout) findViewById(R.id.linear_check);

        checkBox= findViewById(R.id.reset_checkbox);

        Common.changeFont(txtQuestion);
        Common.changeFont(txtReset);
        Common.changeFont(txtAccept);
        Common.changeFont(txtCancel);

        // Tapping anywhere on the row flips the checkbox, so the user need not hit the box itself.
        linear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if( checkBox.isChecked()){
                    checkBox.setChecked(false);
                }
                else{
                    checkBox.setChecked(true);

                }
            }
        });
    }

    public void Accept_Click(View v)
    {
        // Confirmation is delegated to another screen; request code 100 is matched in
        // onActivityResult to recognise this reply.
        Intent intent = new Intent(this,Confirm.class);
        intent.putExtra("title", "حذف");
        intent.putExtra("message", "آیا از حذف اطلاعات مطمئن هستید؟");
        startActivityForResult(intent, 100);
        // Hides this dialog while Confirm sits on top; it is never shown again because
        // onActivityResult always finishes it.
        setVisible(false);
    }

    public void Cancel_Click(View v)
    {
        // Leaves without setting a result, so the caller receives the default canceled result.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other reply, such as backing out of Confirm, skips straight to the finish call below
        // with nothing deleted.
        if (requestCode == 100 && resultCode == 200) { //confirmed in the Confirm dialog
            BackupUtils.createLocalBackup("GheyasBackup"); //makes backup before delete

            Bll dal=Bll.getInstance();
            // Opens one transaction so the deletes below either all become permanent at commit or
            // are all undone by rollback.
            dal.transaction();

            // Each delete runs only when the previous one returned true. The first failure stops
            // the chain and leaves success false; for example, if Cheque fails, CashTransfer
            // through Attachment are never touched.
            boolean success=true;
            success=dal.executeNonQuery("delete from PayReceive");
            if (success)
            {
                success=dal.executeNonQuery("delete from InstallmentPayment");
                if (success)
                {
                    success=dal.executeNonQuery("delete from Installment");
                    if (success)
                    {
                        success=dal.executeNonQuery("delete from Loan");
                        if (success)
                        {
                            success=dal.executeNonQuery("delete from Cheque");
                            if (success)
                            {
                                success=dal.executeNonQuery("delete from CashTransfer");
                                if (success)
                                {
                                    success=dal.executeNonQuery("delete from Conflict");
                                    if (success)
                                    {
                                        success=dal.executeNonQuery("delete from SmsBank");
                                        if (success)
                                        {
                                            success=dal.executeNonQuery("delete from SmsPattern");
                                            if (success)
                                            {
                                                success=dal.executeNonQuery("delete from Offer");
                                                if (success)
                                                {
                                                    success=dal.executeNonQuery("delete from Notice");
                                                    if (success)
                                                    {
                                                        success=dal.executeNonQuery("delete from ContactUs");
                                                        if (success)
                                                        {
                                                            success=dal.executeNonQuery("delete from CloudFile");
                                                            if (success)
                                                            {
                                                                success=dal.executeNonQuery("delete from Attachment");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The optional part runs only if all the core deletes succeeded and the box is ticked
            // when the reply arrives.
            if (success && checkBox.isChecked()) {
                success = dal.executeNonQuery("delete from AccCustomer");

                if (success) {
                    // Rows with id 1 or lower stay, so wallet 1 survives the reset.
                    success = dal.executeNonQuery("delete from Wallet where id>1");

                    // Behalf rows with ids up to 123 are kept; only ids from 124 upward are
                    // removed.
                    if (success)
                       success = dal.executeNonQuery("delete from Behalf where id>123");
                }
            }

            // Settings are reset only on the success path, and before commit: the stored access
            // token and currency are cleared, the finger lock flag is set on, and the SMS table
            // version is cleared.
            if (success)
            {
                PrefManager prefManager=new PrefManager();
                prefManager.setDropBoxAccessToken(null);
                prefManager.setFingerLock(true);
                prefManager.setCurrency(null);
                prefManager.clearSmsTableVersion();
                // Makes the deletes permanent; on the failure branch, rollback undoes every delete
                // that had already run.
                dal.commit();

                MessageBox.Toast(this, getString(R.string.information_deleted_successfully));

                // Asks widgets to refresh now that the underlying data has changed.
                event.updateWidgetData();

                // RESULT_OK tells the caller the data was wiped; canceled or failed runs finish
                // without it.
                setResult(RESULT_OK);
            }
            else
            {
                dal.rollback();
                MessageBox.Show(this,getString(R.string.error), getString(R.string.error_transact_item_deleting));
            }
        }

        // Reached on every path, so this dialog closes whether the user confirmed, canceled, or
        // the delete failed.
        finish();
    }

}
