/*
 * Collects a date and a time for a cheque status change and hands them back with the status id.
 * Both fields start at the current Iranian date and time from CalendarTool, and the shared Events
 * singleton gives them drop-down and picker behaviour. Only OK reads the fields; cancel finishes
 * without setting a result, so the caller gets RESULT_CANCELED.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.gheyas.account.R;

import controls.GheyasDropDown;
import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.CalendarTool;
import tools.Common;
import tools.Events;

/**
 * Asks the date and time of a cheque status change. The "id" extra (the target status) titles the
 * dialog and is returned unchanged with "date" ("yyyy/MM/dd") and "time" ("HH:mm"). A field the
 * user cleared comes back empty, which the caller reads as now.
 */
public class DialogDateTime extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the platform rejects
        // the request.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_time);
        // Run after setContentView, this stretches the dialog to full width while its height
        // follows the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // A missing extra gives 0, and that value is still titled and returned as the id.
        int id = getIntent().getIntExtra("id", 0);
        Events event = Events.getInstance();

        GheyasView txtTitle = findViewById(R.id.dialog_date_time_title);
        GheyasDropDown txtDate = findViewById(R.id.dialog_date_time_txtDate);
        GheyasDropDown txtTime = findViewById(R.id.dialog_date_time_txtTime);
        GheyasView btnOK = findViewById(R.id.dialog_date_time_OK);
        GheyasView btnCancel = findViewById(R.id.dialog_date_time_cancel);

        txtTitle.setText(event.getChequeState(id));
        CalendarTool calendarTool = new CalendarTool();
        txtDate.setText(calendarTool.getIranianDate());
        txtTime.setText(calendarTool.getTime());
        event.fillDown(txtDate);
        event.fillDown(txtTime);
        // The pickers are attached to the same two fields that OK reads, so whatever text they
        // show at that moment is returned.
        event.setDatePicker(getFragmentManager(), txtDate, null, false);
        event.setTimePicker(getFragmentManager(), txtTime, null);

        Common.changeFont(txtDate);
        Common.changeFont(txtTime);
        Common.changeFont(btnOK);
        Common.changeFont(btnCancel);

        btnOK.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("id", id);
            // The text goes back as shown and is not checked here, so a cleared field returns an
            // empty string.
            intent.putExtra("date", txtDate.getText().toString());
            intent.putExtra("time", txtTime.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        });
        // No setResult call, so the caller cannot tell cancel from the back key.
        btnCancel.setOnClickListener(v -> finish());
    }
}
