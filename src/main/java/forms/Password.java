/*
 * Lets the user set a new passcode by typing it twice. Save runs setError over both fields, and
 * the value is stored through PrefManager only when every check passes. After storing, the widget
 * data and SMS notification are refreshed, RESULT_OK is returned and the screen closes with the
 * reverse slide animation. Cancel closes without setting a result.
 */
package forms;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.NotificationUtils;
import tools.PrefManager;

public class Password extends BaseActivity {
    private Events event = Events.getInstance();
    private GheyasText txtNewPass;
    private GheyasText txtNewPassRpt;
    private GheyasView txtNewPassError;
    private GheyasView txtNewPassRptError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        txtNewPass = (GheyasText) findViewById(R.id.password_txtNewPass);
        txtNewPassError = (GheyasView) findViewById(R.id.password_txtNewPassError);
        txtNewPassRpt = (GheyasText) findViewById(R.id.password_txtNewPassRpt);
        txtNewPassRptError = (GheyasView) findViewById(R.id.password_txtNewPassRptError);

        GheyasView toolbar_caption = (GheyasView) findViewById(R.id.toolbar_savecancel_txtCaption);
        GheyasView toolbar_save = (GheyasView) findViewById(R.id.toolbar_savecancel_btnSave);
        toolbar_caption.setText(getString(R.string.password));

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageView toolbar_cancel = toolbar.findViewById(R.id.toolbar_savecancel_btnCancel);

        Common.changeFont(toolbar_caption);
        Common.changeFont(txtNewPass);
        Common.changeFont(txtNewPassRpt);

        // Starts both fields with their error state cleared before any listeners are attached.
        clearError();

        toolbar_cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // Each input is paired with its own error label through Events, the same pairing that
        // setError and clearError use.
        Events.addEventClearErrorField(txtNewPass, txtNewPassError);
        Events.addEventClearErrorField(txtNewPassRpt, txtNewPassRptError);

        toolbar_save.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Nothing is stored or refreshed when validation fails, and the error labels set
                // by setError stay visible.
                if (!setError()) return;

                new PrefManager().setPassword(txtNewPass.getText().toString());

                // The widget data and the SMS notification are refreshed only after the value is
                // stored, and both happen before the result is set.
                event.updateWidgetData();
                NotificationUtils.updateSmsNotification();

                setResult(RESULT_OK);
                onBackPressed();
            }
        });
    }

    /**
     * Checks both fields independently and never returns early, so both error labels can show at
     * once. The first field fails when it is empty after trimming, otherwise when it is shorter
     * than four characters untrimmed. The repeat fails when it is empty, otherwise when it differs
     * from the first. For example, 12 in both fields fails only the length check, while 1234 and
     * 1243 fail only the match.
     */
    private boolean setError()
    {
        boolean flag = true;

        if (txtNewPass.getText().toString().trim().isEmpty())
        {
            event.setErrorField(txtNewPass, txtNewPassError);
            txtNewPassError.setText(getString(R.string.mandatory_entering_password));
            flag = false;
        }
        else if (txtNewPass.getText().toString().length() < 4)
        {
            event.setErrorField(txtNewPass, txtNewPassError);
            txtNewPassError.setText(getString(R.string.four_character_password));
            flag = false;
        }

        if (txtNewPassRpt.getText().toString().trim().isEmpty())
        {
            event.setErrorField(txtNewPassRpt, txtNewPassRptError);
            txtNewPassRptError.setText(getString(R.string.mandatory_repeat_password));
            flag = false;
        }
        else if (!txtNewPassRpt.getText().toString().equals(txtNewPass.getText().toString()))
        {
            event.setErrorField(txtNewPassRpt, txtNewPassRptError);
            txtNewPassRptError.setText(getString(R.string.no_match_password));
            flag = false;
        }
        return flag;
    }

    private void clearError() {
        event.clearErrorField(txtNewPass, txtNewPassError);
        event.clearErrorField(txtNewPassRpt, txtNewPassRptError);
    }

    @Override
    public void onBackPressed()
    {
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
