package forms;

import android.os.Bundle;

import com.gheyas.account.R;

import controls.gheyas.GheyasBarNoAction;
import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;
import tools.MessageBox;

/**
 * Shown when a job needs the internet and there is no connection. Retry returns RESULT_OK once a
 * connection is there, so the caller runs the job again; back returns RESULT_CANCELED.
 */
public class InternetError extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internet_error);

        GheyasBarNoAction bar = findViewById(R.id.internet_error_bar);
        bar.setTitleText(getString(R.string.internet_error_title));
        GheyasView txtMessage = findViewById(R.id.internet_error_txtMessage);
        GheyasView btnRetry = findViewById(R.id.internet_error_retry);
        Common.changeFont(txtMessage);
        Common.changeFont(btnRetry);

        btnRetry.setOnClickListener(v -> {
            if (Common.isNetworkAvailable()) {
                setResult(RESULT_OK);
                finish();
            } else {
                MessageBox.Toast(this, getString(R.string.turn_on_internet));
            }
        });
    }
}
