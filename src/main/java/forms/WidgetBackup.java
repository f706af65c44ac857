/*
 * Shows a small dialog-like window with the backup name and, once OK is tapped and write-storage
 * permission is granted, makes a local backup under that name through BackupUtils. A toast reports
 * whether it worked, and the screen closes after success, failure or a refused permission.
 */
package forms;

import android.Manifest;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;
import controls.persianpicker.utils.PersianCalendar;

import interfaces.SuccessFailureListener;

import tools.BaseActivity;
import tools.Common;
import tools.MessageBox;

/**
 * Quick local backup, opened from the widget's balance. The name is the "id" extra, or, as
 * CollectionWidgetProvider.reqCreateBackUp builds it, the Persian date and time plus "fast";
 * characters a file name cannot hold become "-".
 */
public class WidgetBackup extends BaseActivity {

    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this order is needed.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_backup);
        // Full width, with height only as tall as the layout, so it looks like a dialog over the
        // screen behind it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        name = getIntent().getStringExtra("id");
        if (name == null)
            name = new PersianCalendar().getPersianLongDateAndTime() + "fast";
        // Applied to a passed-in name as well, e.g. "a/b:c" becomes "a-b-c".
        name = name.replace("/", "-").replace(":", "-");

        GheyasView txtMessage = findViewById(R.id.widget_backup_txtMessage);
        GheyasView txtName = findViewById(R.id.widget_backup_txtName);
        GheyasView btnOK = findViewById(R.id.widget_backup_OK);
        GheyasView btnCancel = findViewById(R.id.widget_backup_cancel);
        txtName.setText(name);
        Common.changeFont(txtMessage);
        Common.changeFont(txtName);
        Common.changeFont(btnOK);
        Common.changeFont(btnCancel);

        btnCancel.setOnClickListener(v -> finish());
        // The backup starts only after permission is granted; a refusal just closes the window.
        btnOK.setOnClickListener(v -> permissionReq(Manifest.permission.WRITE_EXTERNAL_STORAGE, new SuccessFailureListener() {
            @Override
            public <T> void onSuccess() {
                if (BackupUtils.createLocalBackup(name))
                    MessageBox.Toast(WidgetBackup.this, getString(R.string.backup_created_successfully));
                else
                    MessageBox.Toast(WidgetBackup.this, getString(R.string.backup_error_try_again));
                finish();
            }

            @Override
            public void failure() {
                finish();
            }
        }));
    }
}
