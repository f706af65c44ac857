/*
 * Dialog-style screen that asks for a backup file name and, when started with a true "dropBox"
 * extra, lets the user pick between the drop box option and device storage. The name field is
 * prefilled from the current Iranian date and time joined by hyphens. Accept returns RESULT_OK
 * with "dropBox" and "name" extras. If drop box storage is chosen with no network, it first opens
 * InternetError and returns the same result only when that screen reports RESULT_OK.
 */
package forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.PopupMenu;

import com.gheyas.account.R;

import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.CalendarTool;
import tools.Common;
import tools.MessageBox;

public class BackUp extends BaseActivity {

    //region [Members]
    private GheyasText txtBackup;
    private GheyasText txtDropBox;
    /**
     * Starts from the "dropBox" extra and is then changed by the popup menu. It is the flag
     * returned to the caller, so it decides where the backup is stored.
     */
    private boolean dropBox;
    //endregion

    //region [State]
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.backup);
        // Stretches the dialog to full width while its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        GheyasView txtTitle = findViewById(R.id.backup_txtTitle);
        GheyasView txtQuestion = findViewById(R.id.backup_txtQuestion);
        txtBackup = findViewById(R.id.backup_txtBackup);
        GheyasView txtCancel = findViewById(R.id.backup_txtCancel);
        GheyasView txtAccept = findViewById(R.id.backup_txtAccept);
        txtDropBox = findViewById(R.id.backup_txtDropBox);

        dropBox = getIntent().getBooleanExtra("dropBox",false);
        // When the extra is false, the flag stays false and this code does not make the storage
        // selector visible.
        if (dropBox)
            txtDropBox.setVisibility(View.VISIBLE);

        Common.changeFont(txtQuestion);
        Common.changeFont(txtBackup);
        Common.changeFont(txtAccept);
        Common.changeFont(txtDropBox);
        Common.changeFont(txtCancel);
        Common.changeFont(txtTitle, 17);

        CalendarTool calendarTool = new CalendarTool();
        String persianDate = calendarTool.getIranianDate();
        // Slashes and colons are replaced with hyphens because a slash would act as a path
        // separator in the file name. For example, a date a/b/c and a time h:m:s become
        // "a-b-c-h-m-s".
        persianDate = persianDate.replace("/", "-");
        String time = calendarTool.getTime();
        time = time.replace(":", "-");
        persianDate += "-" + time;

        txtBackup.setText(persianDate);
        // Puts the cursor after the prefilled text so the user can append to the name.
        txtBackup.setSelection(txtBackup.getText().length());

        txtDropBox.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu popupMenu = new PopupMenu(BackUp.this, view);
                        popupMenu.setOnMenuItemClickListener(
                                new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        // IDs 1 and 2 match the items added below. Returning false
                                        // for any other ID leaves the click unconsumed.
                                        if (menuItem.getItemId() == 1) {
                                            dropBox = true;
                                            txtDropBox.setText(getString(R.string.drop_box_storage));
                                            return true;
                                        }
                                        else if (menuItem.getItemId() == 2) {
                                            dropBox = false;
                                            txtDropBox.setText(getString(R.string.device_internal_storage));
                                            return true;
                                        }
                                        else
                                            return false;
                                    }
                                }
                        );

                        // Arguments are group ID, item ID, order and title. The item IDs must stay
                        // in step with the checks in the listener above.
                        popupMenu.getMenu().add(1, 1, 1, Common.getCustomTitle(getString(R.string.drop_box_storage)));
                        popupMenu.getMenu().add(1, 2, 2, Common.getCustomTitle(getString(R.string.device_internal_storage)));
                        popupMenu.show();
                    }
                });
    }
    //endregion

    //region [Event]
    public void Accept_Click(View view) {
        // An empty name shows an error and keeps the dialog open.
        if (txtBackup.getText().toString().isEmpty())
            MessageBox.Show(this,getString(R.string.error),getString(R.string.back_up_file_name));
        else{
            if (dropBox && !Common.isNetworkAvailable()){
                // Request code 10 is not checked in onActivityResult, so any RESULT_OK result
                // finishes with the current name and flag.
                startActivityForResult(new Intent(this,InternetError.class),10);
                return;
            }
            else {
                Intent intent = new Intent();
                intent.putExtra("dropBox", dropBox);
                intent.putExtra("name", txtBackup.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    public void Cancel_Click(View view) {
        finish();
    }
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK leaves the dialog open, so the user can switch to device
        // storage or try again.
        if (resultCode == Activity.RESULT_OK){
                Intent intent = new Intent();
                intent.putExtra("dropBox", dropBox);
                intent.putExtra("name", txtBackup.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
        }
    }
}
