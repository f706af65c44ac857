/*
 * Locks a screen behind the stored four-character passcode: the code is read once at creation, and
 * a text watcher checks each edit of the input. When the input reaches exactly four characters it
 * is compared with the stored value. A match opens the Security screen and closes this one; a
 * mismatch vibrates, empties the input and shows a wrong-password message.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;
import tools.PrefManager;

public class Passcode extends BaseActivity
{
    private GheyasView lblEnter;
    private GheyasText txtPass;
    /**
     * Filled from PrefManager in onCreate before the watcher is attached, so every comparison sees
     * the stored value.
     */
    private String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passcode);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        lblEnter = (GheyasView)findViewById(R.id.passcode_lblEnter);
        txtPass = (GheyasText)findViewById(R.id.passcode_txtPass);

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        GheyasView toolbar_title = (GheyasView)findViewById(R.id.toolbar_title);
        toolbar_title.setText("رمز ورود");
        ImageView toolbar_back = (ImageView) findViewById(R.id.toolbar_back);

        toolbar_back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        Common.changeFont(lblEnter);
        Common.changeFont(txtPass);
        Common.changeFont(toolbar_title);

        password = new PrefManager().getPassword();

        txtPass.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Runs on every edit, including the programmatic clear after a wrong attempt, so
                // the prompt replaces any earlier error once typing resumes.
                lblEnter.setText("رمز ورود را وارد نمایید");
            }
            @Override
            public void afterTextChanged(Editable s)
            {
                // Checked only at exactly four characters, so typing 123 does nothing until the
                // fourth character arrives.
                if (txtPass.getText().toString().length() == 4)
                {
                    if (txtPass.getText().toString().equals(password))
                    {
                        Intent i = new Intent(Passcode.this, Security.class);
                        startActivity(i);
                        onBackPressed();
                    }
                    else
                    {
                        ((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(500);
                        // Clearing re-enters the watcher: onTextChanged resets the prompt and
                        // afterTextChanged sees length 0 and does nothing, which is why the error
                        // text is set only after this line.
                        txtPass.setText("");
                        lblEnter.setText(getString(R.string.wrong_password));
                    }

                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
