/*
 * Form for registering an SMS bank template with a name, phone number and description. Sending
 * first validates all three fields through setError. It then builds an SmsPattern tagged with the
 * customer ID from PrefManager and inserts it through the shared Bll instance. Success shows a
 * toast and closes the form; failure shows the Bll error text in a dialog and keeps the form open.
 */
package forms;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import db.Bll;

import model.SmsPattern;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;

public class SmsPatternSave extends BaseActivity {
    private GheyasText txtName, txtPhone, txtDesc;
    private GheyasView txtNameError, txtPhoneError, txtDescError;
    private Bll dal = Bll.getInstance();
    private Events event = Events.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_pattern_save);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        GheyasView toolbarTitle = (GheyasView) toolbar.findViewById(R.id.toolbar_title);
        // Bound to the toolbar back icon; its click leaves the form through onBackPressed.
        ImageView toolbarAccept = (ImageView) toolbar.findViewById(R.id.toolbar_back);

        txtName = (GheyasText) findViewById(R.id.sms_txtName);
        txtNameError = (GheyasView) findViewById(R.id.sms_txtNameError);
        txtPhone = (GheyasText) findViewById(R.id.sms_txtPhone);
        txtPhoneError = (GheyasView) findViewById(R.id.sms_txtPhoneError);
        txtDesc = (GheyasText) findViewById(R.id.sms_txtDesc);
        txtDescError = (GheyasView) findViewById(R.id.sms_txtDescError);
        GheyasView btnSend = (GheyasView) findViewById(R.id.sms_btnSend);

        toolbarTitle.setText(getString(R.string.submit_bank_template));

        Common.changeFont(toolbarTitle);
        Common.changeFont(txtName);
        Common.changeFont(txtPhone);
        Common.changeFont(txtDesc);
        Common.changeFont(btnSend);

        Events.addEventClearErrorField(txtName, txtNameError);
        Events.addEventClearErrorField(txtPhone, txtPhoneError);
        Events.addEventClearErrorField(txtDesc, txtDescError);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops before anything is built when a field is blank; setError has already
                // marked the offending fields.
                if (!setError()) return;

                PrefManager prefManager = new PrefManager();

                final SmsPattern smsPattern = new SmsPattern();
                smsPattern.setName(txtName.getText().toString());
                smsPattern.setPhoneNo(txtPhone.getText().toString());
                smsPattern.setDescription(txtDesc.getText().toString());
                // Ties the template to the customer ID currently stored in settings.
                smsPattern.setCustomerID(prefManager.getCustomerID());

                // A false return leaves the form open and shows the message read from dal.Error,
                // so the user can correct the fields and send again.
                if (dal.insert(smsPattern)) {
                    MessageBox.Toast(SmsPatternSave.this, getString(R.string.information_registered_successfully));
                    finish();
                } else
                    MessageBox.Show(SmsPatternSave.this, getString(R.string.error), dal.Error);
            }
        });

        toolbarAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * Returns true only when all three fields are non-blank after trimming, so whitespace-only
     * input counts as empty. It checks every field instead of stopping at the first, so an empty
     * name and an empty description are both marked in one pass.
     */
    private boolean setError() {
        boolean cancel = false;

        if (txtName.getText().toString().trim().isEmpty()) {
            event.setErrorField(txtName,txtNameError);
            cancel = true;
        }

        if (txtPhone.getText().toString().trim().isEmpty()) {
            event.setErrorField(txtPhone, txtPhoneError);
            cancel = true;
        }

        if (txtDesc.getText().toString().trim().isEmpty()) {
            event.setErrorField(txtDesc, txtDescError);
            cancel = true;
        }

        return !cancel;
    }

    @Override
    public void onBackPressed() {
        // Plays the reverse of the slide animation used when the form opened.
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
