package forms;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.Window;
import android.view.WindowManager;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;

/**
 * Fingerprint unlock over the lock screen (API 23+). RESULT_OK once a finger is recognised; the
 * password button, or a sensor that is missing or has no finger enrolled, closes it so the PIN is
 * used instead.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerPrintDialog extends BaseActivity {

    private GheyasView txtStatus;
    private CancellationSignal cancellationSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.finger_print_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setFinishOnTouchOutside(false);

        txtStatus = findViewById(R.id.finger_print_dialog_txtStatus);
        GheyasView btnPassword = findViewById(R.id.finger_print_dialog_password);
        Common.changeFont(txtStatus);
        Common.changeFont(btnPassword);
        btnPassword.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        // Same conditions as Security.checkFingerPrintAvailable; the permission is a normal one.
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) {
            finish();
            return;
        }
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                txtStatus.setText(R.string.finger_print_not_recognized);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                txtStatus.setText(helpString);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancelling in onPause also ends here; the text is then not seen.
                txtStatus.setText(errString);
            }
        }, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sensor is released whenever the dialog is not in front.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
