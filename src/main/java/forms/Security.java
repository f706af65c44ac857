/*
 * Security settings screen with switches for a password lock and a fingerprint lock, both stored
 * through PrefManager. On start, the switches mirror stored state: the password switch is on when
 * a password is stored, and the fingerprint switch follows its saved flag. Turning the password
 * switch on launches Password for a result. onActivityResult then either turns the switch back off
 * on cancel, or enables change-password and, where supported, the fingerprint row. Turning the
 * password switch off clears the stored password at once. The fingerprint row appears only on API
 * 23 or later, and only when checkFingerPrintAvailable passes.
 */
package forms;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.NotificationUtils;
import tools.PrefManager;

public class Security extends BaseActivity {
    private GheyasView chgPass, tglfinger;
    private SwitchCompat swcPass, swcFinger;
    private PrefManager prefManager;
    private Events event=Events.getInstance();
    /**
     * Stays false until onCreate finishes wiring, so the password listener ignores any change made
     * during setup.
     */
    private boolean isBoot = false;
    private LinearLayout linearfinger;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.security);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        GheyasView toolbarTitle = (GheyasView) findViewById(R.id.toolbar_title);
        GheyasView tglPass = (GheyasView) findViewById(R.id.security_tglpass);
        tglfinger = (GheyasView) findViewById(R.id.security_tglfinger);
        GheyasView lblMessage = (GheyasView) findViewById(R.id.security_lblMessage);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.security_pass_linearlayout);
        chgPass = (GheyasView) findViewById(R.id.security_chgPass);
        swcPass = (SwitchCompat) findViewById(R.id.security_swcPass);
        swcFinger = (SwitchCompat) findViewById(R.id.security_swcFinger);
        linearfinger = (LinearLayout) findViewById(R.id.security_linearfinger);

        toolbarTitle.setText(getString(R.string.security));

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageView imgReset = (ImageView) toolbar.findViewById(R.id.toolbar_back);

        prefManager = new PrefManager();
        // A stored password of null means no password lock; any other value shows the switch as
        // on.
        swcPass.setChecked(prefManager.getPassword() != null);

        swcFinger.setChecked(prefManager.isFingerLock());

        // Enables the change-password entry only when a password exists; otherwise the entry keeps
        // its layout state.
        if (swcPass.isChecked()) {
            chgPass.setTextColor(getResources().getColor(R.color.black));
            chgPass.setEnabled(true);
        }

        // FingerprintManager exists from API 23, so older devices never show the fingerprint row.
        if (Build.VERSION.SDK_INT >= 23) {
            if (swcPass.isChecked() && checkFingerPrintAvailable()) {

                linearfinger.setVisibility(LinearLayout.VISIBLE);
            }
        }

        if ((swcFinger.isChecked() == true)) {
            tglfinger.setTextColor(getResources().getColor(R.color.black));
            tglfinger.setEnabled(true);

        }


        Common.changeFont(toolbarTitle);
        Common.changeFont(tglPass);
        Common.changeFont(tglfinger);
        Common.changeFont(chgPass);

        // Tapping the whole row toggles the switch, which in turn runs its change listener.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swcPass.toggle();
            }
        });

        linearfinger.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                swcFinger.toggle();
            }
        });

        // Saves the flag on every toggle and greys the label when the lock is off. This listener
        // has no isBoot guard, but it is attached after the initial setChecked calls, so setup
        // does not write the flag.
        swcFinger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (swcFinger.isChecked()) {
                    prefManager.setFingerLock(true);
                    tglfinger.setTextColor(getResources().getColor(R.color.black));

                } else {
                    prefManager.setFingerLock(false);
                    tglfinger.setTextColor(getResources().getColor(R.color.gray));
                }

            }
        });


        imgReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Turning the switch on stores nothing yet; Password is opened with request code 1, and
        // the outcome is handled in onActivityResult.
        swcPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isBoot) return;

                if (swcPass.isChecked()) {
                    Intent intent = new Intent(Security.this, Password.class);
                    startActivityForResult(intent, 1);
                } else {
                    // Turning the switch off removes the password immediately. It also refreshes
                    // widgets and the SMS notification, hides the fingerprint row and disables
                    // change-password.
                    prefManager.setPassword(null);
                event.updateWidgetData();
                    NotificationUtils.updateSmsNotification();
                    linearfinger.setVisibility(LinearLayout.GONE);
                    chgPass.setTextColor(getResources().getColor(R.color.gray));
                    chgPass.setEnabled(false);
                }
            }
        });
        isBoot = true;

    }

    /**
     * Returns true only when the device reports fingerprint hardware, the USE_FINGERPRINT
     * permission is granted, and at least one fingerprint is enrolled; the checks stop at the
     * first failure.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkFingerPrintAvailable() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

        // getSystemService returns null when the service is not available, so a null manager
        // counts as no fingerprint support.
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            return false;
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {

            return false;
        }

        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return false;
        }
        return  true;
    }


    /**
     * Uses startActivity rather than startActivityForResult, so changing an existing password does
     * not pass through onActivityResult.
     */
    public void chgPass_Click(View v) {
        Intent intent = new Intent(this, Password.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, and 0 equals RESULT_CANCELED. Backing out of Password
        // therefore turns the switch off, which fires its listener (isBoot is true by now) and
        // clears the password, hides the fingerprint row and disables change-password.
        if (resultCode == 0) {
            swcPass.setChecked(false);
        } else {
            // Any other result is taken as a newly set password: change-password is enabled, and
            // the fingerprint row is shown when available.
            chgPass.setTextColor(getResources().getColor(R.color.black));
            chgPass.setEnabled(true);

            if (Build.VERSION.SDK_INT >= 23) {
                if (checkFingerPrintAvailable()) {
                    linearfinger.setVisibility(LinearLayout.VISIBLE);
                }
            }


        }

        // Keeps the soft keyboard hidden when coming back to this screen from the password entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onBackPressed() {
        // Plays the reverse of the slide animation applied in onCreate.
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
