/*
 * Shows a lock screen that asks for a four-digit PIN before opening another screen. The keypad's
 * taps build the entry and compare it with the password from PrefManager. On API 23 and later,
 * when finger lock is on, a FingerPrintDialog is opened first. Either unlock path ends in
 * openActivityAndFinish, which starts the screen named by the "activity" extra, passes on its
 * extras and closes the lock.
 */
package forms;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import model.Reminder;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.PrefManager;

public class LockActivity extends BaseActivity {

    private GheyasView txtPass, txtEnter;
    private Events event = Events.getInstance();
    /**
     * Digits entered so far; txtPass shows only a dot per digit.
     */
    private String pass = "";
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        txtPass = (GheyasView) findViewById(R.id.lock_txtPass);
        txtEnter = (GheyasView) findViewById(R.id.lock_txtEnter);

        PrefManager prefManager = new PrefManager();
        password = prefManager.getPassword();

        Common.changeFont(txtEnter);
        Common.changeFont(txtPass, 15);

        // The fingerprint dialog is shown over the keypad; the keypad remains a fallback if it is
        // dismissed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && prefManager.isFingerLock()) {
            Intent intent = new Intent(this, FingerPrintDialog.class);
            startActivityForResult(intent, 10);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 10 unlocks; any other result leaves the PIN keypad in place.
        if (requestCode == 10 && resultCode == RESULT_OK)
            openActivityAndFinish();
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the locked screen. It sends the user to the home screen and then
        // clears the application data through Events.
        Intent i = new Intent("android.intent.action.MAIN");
        i.addCategory("android.intent.category.HOME");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        event.clearApplicationData();
    }

    /**
     * The tapped key's text is the digit appended. Each digit adds two characters ("● ") to
     * txtPass, so the limit of 8 allows four digits. For example, after three digits txtPass holds
     * 6 characters; the fourth tap makes pass four long and triggers the comparison.
     */
    public void Key_Click(View view) {
        if (txtPass.getText().toString().length() < 8) {
            pass = pass + ((GheyasView) view).getText();
            txtPass.setText(txtPass.getText().toString() + "● ");
            txtEnter.setText(getString(R.string.enter_password));
            if (pass.length() == 4) {
                // A wrong PIN vibrates for 500 ms and resets both the entry and the dots, so the
                // next attempt starts from zero.
                if (pass.equals(password)) {
                    openActivityAndFinish();
                } else {
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
                    pass = "";
                    txtPass.setText("");
                    txtEnter.setText(getString(R.string.incorrect_password));
                }
            }
        }
    }

    public void BackKey_Click(View view) {
        if (txtPass.getText().toString().length() > 0) {
            // each entered digit is shown as a dot followed by a space
            txtPass.setText(txtPass.getText().toString().substring(0, txtPass.getText().toString().length() - 2));
            pass = pass.substring(0, pass.length() - 1);
        }
    }

    private void openActivityAndFinish() {
        Intent intent;
        // The extra holds a simple class name; if it matches none of the branches, nothing is
        // started and the lock screen stays open.
        String activity = getIntent().getStringExtra("activity");
        if (Index.class.getSimpleName().equals(activity)) {
            startActivity(new Intent(LockActivity.this, Index.class));
            finish();
        } else if (Notification.class.getSimpleName().equals(activity)) {
            // The notification case opens Index with "selected" set to "Notification", not a
            // Notification screen.
            Intent i = new Intent(LockActivity.this, Index.class);
            i.putExtra("selected", "Notification");
            startActivity(i);
            finish();
        } else if (PayReceiveMain.class.getSimpleName().equals(activity)) {
            intent = new Intent(LockActivity.this, PayReceiveMain.class);
            // String extras are forwarded only when present. walletId defaults to 0 and isPay
            // defaults to true. fromWidget is always set to true.
            if (getIntent().getStringExtra("id") != null)
                intent.putExtra("id", getIntent().getStringExtra("id"));
            if (getIntent().getStringExtra("date") != null)
                intent.putExtra("date", getIntent().getStringExtra("date"));
            if (getIntent().getStringExtra("smsId") != null)
                intent.putExtra("smsId", getIntent().getStringExtra("smsId"));

            if (getIntent().getStringExtra("price") != null)
                intent.putExtra("price", getIntent().getStringExtra("price"));

            if (getIntent().getStringExtra("date") != null)
                intent.putExtra("date", getIntent().getStringExtra("date"));

            if (getIntent().getStringExtra("time") != null)
                intent.putExtra("time", getIntent().getStringExtra("time"));

            if (getIntent().hasExtra("notifyId"))
                intent.putExtra("notifyId", getIntent().getIntExtra("notifyId", 0));

            intent.putExtra("walletId", getIntent().getIntExtra("walletId", 0));

            intent.putExtra("isPay", getIntent().getBooleanExtra("isPay", true));
            intent.putExtra("fromWidget", true);
            startActivity(intent);
            finish();
        } else if (ConflictSave.class.getSimpleName().equals(activity)) {
            // Only the "id" extra is forwarded to the conflict screen.
            intent = new Intent(LockActivity.this, ConflictSave.class);
            if (getIntent().getStringExtra("id") != null)
                intent.putExtra("id", getIntent().getStringExtra("id"));
            startActivity(intent);
            finish();
        } else if (CashTransferSave.class.getSimpleName().equals(activity)) {
            intent = new Intent(LockActivity.this, CashTransferSave.class);

            if (getIntent().getStringExtra("smsId") != null)
                intent.putExtra("smsId", getIntent().getStringExtra("smsId"));

            if (getIntent().getStringExtra("id") != null)
                intent.putExtra("id", getIntent().getStringExtra("id"));

            if (getIntent().getStringExtra("date") != null)
                intent.putExtra("date", getIntent().getStringExtra("date"));

            if (getIntent().getStringExtra("price") != null)
                intent.putExtra("price", getIntent().getStringExtra("price"));

            if (getIntent().getStringExtra("date") != null)
                intent.putExtra("date", getIntent().getStringExtra("date"));

            if (getIntent().getStringExtra("time") != null)
                intent.putExtra("time", getIntent().getStringExtra("time"));

            if (getIntent().hasExtra("notifyId"))
                intent.putExtra("notifyId", getIntent().getIntExtra("notifyId", 0));

            intent.putExtra("walletId", getIntent().getIntExtra("walletId", 0));

            intent.putExtra("fromWidget", true);
            startActivity(intent);
            finish();
        } else if (Alarm.class.getSimpleName().equals(activity)) {
            // The reminder is passed through as a Serializable and may be null when no "param" was
            // supplied; NEW_TASK is added before starting the alarm screen.
            Intent alarm = new Intent(LockActivity.this, Alarm.class);
            String desc = getIntent().getStringExtra("desc");
            Reminder reminder = null;
            if (getIntent().getSerializableExtra("param") != null)
                reminder = (Reminder) getIntent().getSerializableExtra("param");

            alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            alarm.putExtra("param", reminder);
            alarm.putExtra("desc", desc);
            startActivity(alarm);
            finish();
        }
    }
}
