package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;
import tools.PrefManager;

/**
 * Explains the tracking code. OK returns 200 so the caller fetches the code. The code belongs to
 * the web user, so without one RegisterSms opens first (told "ActivityClassName", so it returns
 * RESULT_OK instead of moving on) and 200 follows its success.
 */
public class IdentifyCodeDialog extends BaseActivity {

    private static final int REQ_REGISTER_SMS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.identify_code_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        GheyasView txtMessage = findViewById(R.id.identify_code_dialog_txtMessage);
        GheyasView btnOK = findViewById(R.id.identify_code_dialog_OK);
        GheyasView btnCancel = findViewById(R.id.identify_code_dialog_cancel);
        Common.changeFont(txtMessage);
        Common.changeFont(btnOK);
        Common.changeFont(btnCancel);

        btnOK.setOnClickListener(v -> {
            if (new PrefManager().getWebUserID() == null) {
                Intent intent = new Intent(this, RegisterSms.class);
                intent.putExtra("ActivityClassName", getIntent().getStringExtra("ActivityClassName"));
                startActivityForResult(intent, REQ_REGISTER_SMS);
            } else {
                setResult(200);
                finish();
            }
        });
        btnCancel.setOnClickListener(v -> finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_REGISTER_SMS && resultCode == RESULT_OK) {
            setResult(200);
            finish();
        }
    }
}
