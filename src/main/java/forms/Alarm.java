/*
 * Shows an alarm screen that plays the device's default alarm sound and displays the "desc" text
 * from the launching intent. Tapping cancel loads each cheque and installment whose ID is listed
 * in the optional Reminder extra, marks it as notified and writes it back, then stops the sound
 * and closes. Pressing back stops the sound and closes without marking anything.
 */
package forms;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import db.Bll;

import model.Cheque;
import model.Installment;
import model.Reminder;

import tools.BaseActivity;
import tools.Common;

public class Alarm extends BaseActivity {

    /**
     * Stays null when the intent has no "param" extra, and the cancel handler then skips all
     * database updates.
     */
    private Reminder param = null;
    private Bll dal = Bll.getInstance();
    /**
     * Assigned in onCreate only after the click listener is attached, and getRingtone can return
     * null, so both close paths check it before stopping.
     */
    private Ringtone ring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm);
        GheyasView txtCancel = (GheyasView) findViewById(R.id.alarm_cancel);
        GheyasView txtDesc = (GheyasView) findViewById(R.id.alarm_desc);

        if (getIntent().getSerializableExtra("param") != null){
            param = (Reminder) getIntent().getSerializableExtra("param");
        }

        String desc = getIntent().getStringExtra("desc");
        if (desc != null)
            txtDesc.setText(desc);

        Common.changeFont(txtCancel);
        Common.changeFont(txtDesc);

        txtCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (param != null){
                            for (int i = 0; i < param.getCheque().length; i++) {
                                // Each listed ID is expected to match an existing row, because the
                                // first element of the select result is taken directly.
                                Cheque cheque = dal.select(Cheque.class, "ID=" + param.getCheque()[i]).get(0);
                                cheque.setIsNotified(true);
                                dal.update(cheque, "ID=" + cheque.getID());
                            }

                            for (int i = 0; i < param.getInstallment().length; i++) {
                                Installment installment = dal.select(Installment.class, "ID=" + param.getInstallment()[i]).get(0);
                                installment.setIsNotified(true);
                                dal.update(installment, "ID=" + installment.getID());
                            }
                        }
                        if (ring != null)
                            ring.stop();
                        finish();
                    }
                }
        );

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        ring = RingtoneManager.getRingtone(getApplicationContext(), notification);
        if (ring != null)
            ring.play();
    }

    @Override
    public void onBackPressed() {
        if (ring != null)
            ring.stop();
        // Unlike cancel, this leaves the notified flags as they were.
        finish();
    }
}
