/*
 * A settings screen with three switches: calendar notifications, transaction display and SMS
 * notifications. Each switch starts from its stored PrefManager value and writes each change
 * straight back. The calendar switch also restarts the General service after saving, so the
 * service starts again after the new value is stored.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.gheyas.account.R;

import controls.gheyas.GheyasBarNoAction;

import service.General;

import tools.BaseActivity;
import tools.Events;
import tools.PrefManager;

public class NotificationActivity extends BaseActivity {

    private PrefManager prefManager = new PrefManager();
    private int DATE_NOTIFICATION_ID = 4449;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);


        GheyasBarNoAction gheyasBar = findViewById(R.id.gheyasbar);
        SwitchCompat date = findViewById(R.id.notification_date_switch);
        SwitchCompat sms = findViewById(R.id.notification_sms_switch);
        SwitchCompat showTransaction = findViewById(R.id.notification_transaction_switch);


        gheyasBar.setTitleText(getString(R.string.toolbar_setting));

        // The stored value is set before the listener is attached, so restoring it does not save
        // the value again or restart the service.
        date.setChecked(prefManager.getCalendarNotificationActive());
        date.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                prefManager.setCalendarNotificationActive(isChecked);

                Intent intent1 = new Intent(NotificationActivity.this, General.class);
                // A running service is stopped and then started again, so it starts afresh after
                // the new calendar setting is saved. If it was not running, it is simply started.
                if (Events.isServiceRunning(General.class))
                    NotificationActivity.this.stopService(intent1);
                startService(intent1);
            }
        });

        showTransaction.setChecked(prefManager.isNoTransactionShowing());
        showTransaction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                prefManager.setNoTransactionShowing(isChecked);
            }
        });

        sms.setChecked(prefManager.getSmsNotificationActive());
        sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                prefManager.setSmsNotificationActive(isChecked);
            }
        });

    }

}
