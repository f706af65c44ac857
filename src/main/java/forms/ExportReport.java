/*
 * Lets the user choose which report columns to export and name the output file, then hands the
 * choice back to the caller. The column list is the one saved in PrefManager when there is one,
 * otherwise ReportListModel's default list. RequiredFieldAdapter receives that same list object,
 * and create() saves and returns it. create() rejects an empty name or a list with no showing
 * column before anything is stored.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.RequiredFieldAdapter;
import controls.gheyas.GheyasBarNoAction;
import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import java.util.ArrayList;

import model.ExcelRowModel;
import model.ReportListModel;

import tools.BaseActivity;
import tools.CalendarTool;
import tools.Common;
import tools.MessageBox;
import tools.PrefManager;

/**
 * Chooses the columns and the file name of a PDF or Excel report. Returns RESULT_OK with
 * "fileName" and "ExcelRowModels" (every column, each with its showing flag). The columns chosen
 * last time are offered again.
 */
public class ExportReport extends BaseActivity {

    private PrefManager prefManager = new PrefManager();
    private ArrayList<ExcelRowModel> rows;
    private GheyasText txtFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_report);

        GheyasBarNoAction bar = findViewById(R.id.export_report_bar);
        bar.setTitleText(getString(R.string.export_report_title));
        txtFileName = findViewById(R.id.export_report_txtFileName);
        RecyclerView recycler = findViewById(R.id.export_report_recycler);
        GheyasView btnCreate = findViewById(R.id.export_report_create);
        Common.changeFont(btnCreate);

        // A new ArrayList is built in either case, so adding or removing rows here leaves the
        // source list alone. The ExcelRowModel objects inside are still the same objects as in the
        // source.
        rows = prefManager.getListExcelRowModel() == null ? new ArrayList<>(ReportListModel.getListExcelModel())
                : new ArrayList<>(prefManager.getListExcelRowModel());

        // Same date-time name as a backup, e.g. 1403-07-05-14-30.
        CalendarTool calendarTool = new CalendarTool();
        txtFileName.setText(calendarTool.getIranianDate().replace("/", "-") + "-" + calendarTool.getTime().replace(":", "-"));

        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new RequiredFieldAdapter(rows));

        btnCreate.setOnClickListener(v -> create());
    }

    private void create() {
        // Trimmed first, so a name of only spaces counts as empty and is refused.
        String fileName = txtFileName.getText().toString().trim();
        if (fileName.isEmpty()) {
            MessageBox.Toast(this, getString(R.string.export_report_no_file_name));
            return;
        }
        // A report with no showing column is refused, even if the file name is valid.
        if (ReportListModel.getLengthShowingFields(rows) == 0) {
            MessageBox.Toast(this, getString(R.string.export_report_no_column));
            return;
        }
        // Saved only on a successful create; leaving with back keeps the previous saved choice.
        prefManager.setListExcelRowModel(rows);
        Intent intent = new Intent();
        intent.putExtra("fileName", fileName);
        intent.putExtra("ExcelRowModels", rows);
        setResult(RESULT_OK, intent);
        finish();
    }
}
