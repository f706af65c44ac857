/*
 * Settings screen for automatic backup. It loads the config rows keyed "autoBackUpPeriod",
 * "autoBackupPeriodType", "autoBackUpDropBox" and "autoRemoveBackup" into switches, number fields
 * and a spinner. The action button validates the input, writes all four rows in one transaction,
 * restarts the General service and closes the screen. onCreate runs initView, setDefault and
 * initEvent in that order: views are found before they are filled, and the switch listeners are
 * attached only after the stored values are applied. For the period and removal rows, a state of 0
 * means off and any other value is the number entered.
 */
package forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import com.gheyas.account.R;

import controls.SimpleSpinnerAdapter;
import controls.gheyas.GheyasBarNoSearch;
import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.Config;

import service.General;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;

public class BackupAutoActivity extends BaseActivity {

    //region [Members]
    private Context context;
    private PrefManager prefManager = new PrefManager();
    private GheyasBarNoSearch gheyasbar;
    private AppCompatSpinner spinnerFormat;
    private LinearLayout switchBackupLinear , otherViewsLinear;
    private SwitchCompat backupSwitch , dropBoxSwitch, removeBackupSwitch;
    private GheyasText repeatEditText,removeBackupNumber;
    private GheyasView numberTitle1,numberTitle2,numberTitle3;
    /**
     * Position of the spinner's current selection, set by its listener, with 0 when nothing is
     * selected. It is saved as "autoBackupPeriodType" even when automatic backup is off.
     */
    private int backupPeriodType;
    //endregion

    //region [State]
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_auto);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        context = this;
        initView();
        setDefault();
        initEvent();
    }
    //endregion

    //region [Init]
    private void initView() {
        gheyasbar = findViewById(R.id.gheyasbar);
        spinnerFormat = findViewById(R.id.backup_auto_spinner_format);
        switchBackupLinear = findViewById(R.id.backup_auto_switch_linear);
        otherViewsLinear = findViewById(R.id.backup_auto_backup_linear);
        dropBoxSwitch = findViewById(R.id.backup_auto_dropbox_switch);
        repeatEditText = findViewById(R.id.backup_auto_repeat_edittext);
        backupSwitch = findViewById(R.id.backup_auto_switch);
        removeBackupSwitch = findViewById(R.id.activity_management_auto_remove_backup_switch);
        removeBackupNumber = findViewById(R.id.backup_auto_remove_number_text);
        numberTitle1 = findViewById(R.id.backup_auto_remove_number_1);
        numberTitle2 = findViewById(R.id.backup_auto_remove_number_2);
        numberTitle3 = findViewById(R.id.backup_auto_remove_number_3);
    }

    private void setDefault() {
        gheyasbar.setTitleText(getString(R.string.auto_backup));
        gheyasbar.setActionText(getString(R.string.store));
        loadSpinner(spinnerFormat);
        List<Config> configList = Bll.getInstance().select(Config.class, "");
        for (Config config : configList) {
            // Rows with a null key are skipped, and keys not named below fall through the switch
            // unchanged.
            if (config.getKey() == null)
                continue;

            switch (config.getKey()) {
                // A state of 0 leaves backup off. Any other value turns it on and is shown as the
                // repeat count; for example, a state of 3 checks the switch and puts "3" in the
                // field.
                case "autoBackUpPeriod":
                    if (config.getState() == 0)
                        backupSwitch.setChecked(false);
                    else{
                        backupSwitch.setChecked(true);
                        repeatEditText.setText(String.valueOf(config.getState()));
                    }
                    break;
                case "autoBackupPeriodType":
                    // The adapter is rebuilt before the stored index is selected, so the index
                    // must lie within the backup_time array.
                    loadSpinner(spinnerFormat);
                    spinnerFormat.setSelection(config.getState());
                    break;
                case "autoBackUpDropBox":
                    dropBoxSwitch.setChecked(config.getState() == 1);
                    break;
                case "autoRemoveBackup":
                    // Uses the same encoding as the period row: 0 means off, and any other number
                    // is the removal count shown in the field.
                    if (config.getState() == 0)
                        removeBackupSwitch.setChecked(false);
                    else{
                        removeBackupSwitch.setChecked(true);
                        removeBackupNumber.setText(String.valueOf(config.getState()));
                    }
                    break;
            }
        }
        // The switch listeners are not attached yet, so the dependent views are synced with the
        // loaded state here.
        updateViewsAfterSwitchBackupToggle(backupSwitch.isChecked());
        updateViewsAfterRemoveBackupSwitchToggle(removeBackupSwitch.isChecked());
    }

    private void initEvent() {
        backupSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            updateViewsAfterSwitchBackupToggle(isChecked);
        });

        removeBackupSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            updateViewsAfterRemoveBackupSwitchToggle(isChecked);
        });

        // Tapping the whole row toggles the switch, which fires its checked listener and updates
        // the visibility.
        switchBackupLinear.setOnClickListener(view -> backupSwitch.toggle());

        gheyasbar.setOnActionClickListener(view -> {
            saveAutoBackup();
        });
    }
    //endregion

    //region [Methods]
    private void setToDataBase() {
        Config config;
        List<Config> configList = new ArrayList<>();

        int numberOfBackup;
        config = new Config();
        config.setKey("autoBackUpPeriod");
        // With the switch off the result is 0, and with it on and the field empty it is 1.
        // Otherwise it is the value from getDoubleNumber, truncated by the int cast. If the field
        // gives 0, the stored 0 reads back as off on the next load.
        numberOfBackup = backupSwitch.isChecked() ? repeatEditText.getText().toString().isEmpty() ? 1: (int) Common.getDoubleNumber(repeatEditText.getText().toString()) : 0;
        config.setState(numberOfBackup);
        configList.add(config);

        config = new Config();
        config.setKey("autoBackUpDropBox");
        config.setState(dropBoxSwitch.isChecked() ? 1 : 0);
        configList.add(config);

        config = new Config();
        // The same variable is reused with the same rule for the removal count: 0 when off, 1 when
        // the field is empty.
        numberOfBackup = removeBackupSwitch.isChecked() ? removeBackupNumber.getText().toString().isEmpty() ? 1: (int) Common.getDoubleNumber(removeBackupNumber.getText().toString()) : 0;
        config.setKey("autoRemoveBackup");
        config.setState(numberOfBackup);
        configList.add(config);

        config = new Config();
        config.setKey("autoBackupPeriodType");
        config.setState(backupPeriodType);
        configList.add(config);

        boolean success = true;
        Bll dal = Bll.getInstance();
        // The four writes share one transaction. The first failed insert or update stops the loop
        // and rolls back, so one save never leaves only some of the rows changed.
        dal.transaction();
        for (Config item : configList) {
            // Each key is looked up first. With no row it is inserted; otherwise the existing ID
            // is copied into the item before updating by key.
            List<Config> configListFromDatabase = dal.select(Config.class, "Key = '" + item.getKey() + "'");
            if (configListFromDatabase.isEmpty())
                success = dal.insert(item);
            else {
                item.setID(configListFromDatabase.get(0).getID());
                success = dal.update(item, "Key = '" + item.getKey() + "'");
            }

            if (!success)
                break;
        }
        if (success)
            dal.commit();
        else
            dal.rollback();
    }

    /**
     * Enables or disables, rather than hides, the removal count field and its three labels.
     */
    private void updateViewsAfterRemoveBackupSwitchToggle(boolean isVisible) {
        removeBackupNumber.setEnabled(isVisible);
        numberTitle1.setEnabled(isVisible);
        numberTitle2.setEnabled(isVisible);
        numberTitle3.setEnabled(isVisible);
    }

    private void updateViewsAfterSwitchBackupToggle(boolean isVisible) {
        if (isVisible){
            otherViewsLinear.setVisibility(View.VISIBLE);
        }
        else {
            otherViewsLinear.setVisibility(View.GONE);
        }
    }

    private void saveAutoBackup() {
        boolean error = hasError();
        if (error)
            return;

        // The settings are written before the service is restarted, so the new instance starts
        // once the new values are in the database.
        setToDataBase();

        Intent intentService = new Intent(context , General.class);
        // A running instance is stopped first, because startService on a running service does not
        // create a new instance.
        if (Events.isServiceRunning(General.class))
            stopService(intentService);

       startService(intentService);

        onBackPressed();
    }

    private boolean hasError() {
        boolean hasError = false;

        // The removal count is validated only when both switches are on. A count that converts to
        // 0, such as "0", blocks the save and shows a toast.
        if (backupSwitch.isChecked() & removeBackupSwitch.isChecked() && (int) Common.getDoubleNumber(removeBackupNumber.getText().toString()) == 0) {
            hasError = true;
            MessageBox.Toast(context,getString(R.string.incorrect_value_backup));
        }
        return hasError;
    }

    /**
     * Builds the adapter from the backup_time array and records each selected position in
     * backupPeriodType. When the period type row exists, setDefault calls this twice, and each
     * call replaces the adapter and the listener.
     */
    private void loadSpinner(AppCompatSpinner spinner){
        String[] keywords = getResources().getStringArray(R.array.backup_time);
        ArrayList<String> spinnerList = new ArrayList<>();
        Collections.addAll(spinnerList, keywords);
        SimpleSpinnerAdapter spinnerArrayAdapter = new SimpleSpinnerAdapter(this,R.layout.spinner_item, spinnerList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        backupPeriodType = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        backupPeriodType = 0;
                    }
                }
        );
    }
    //endregion

    //region [Event]
    @Override
    public void onBackPressed() {
        finish();
        // Plays the reverse of the slide used on entry in onCreate.
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
    //endregion
}
