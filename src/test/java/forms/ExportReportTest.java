package forms;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import controls.gheyas.GheyasText;
import jxl.Sheet;
import jxl.Workbook;
import testing.AppTest;
import tools.Common;

import static forms.ReportTransactTest.reportsTab;
import static forms.ReportTransactTest.save;
import static forms.ReportTransactTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Export: this month's report → more → Excel / PDF → ExportReport → files → exports list: open, share, delete. */
public class ExportReportTest extends AppTest {

    @Test
    public void exportsOpenShareAndDeleteFiles() throws Exception {
        Index index = reportsTab();
        save(index, false, 21, 1, 1000000, today());
        save(index, true, 32, 1, 300000, today());
        index.findViewById(R.id.activity_main_reports_linearTransact).performClick();
        Intent reportIntent = next(index);
        ReportTransact report = open(ReportTransact.class, reportIntent).get();

        // Excel, chosen before storage may be written: the answer to the permission request goes on to it
        report.findViewById(R.id.toolbar_more).performClick();
        clickPopupItem("خروجی Excel");
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(report).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        report.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent chooser = next(report);
        assertEquals(ExportReport.class.getName(), chooser.getComponent().getClassName());
        ExportReport columns = open(ExportReport.class, chooser).get();
        ((GheyasText) columns.findViewById(R.id.export_report_txtFileName)).setText("month");
        columns.findViewById(R.id.export_report_create).performClick();
        shadowOf(report).receiveResult(chooser, shadowOf(columns).getResultCode(), shadowOf(columns).getResultIntent());
        assertEquals(ShowExportsActivity.class.getName(), next(report).getComponent().getClassName());
        Sheet sheet = Workbook.getWorkbook(new File(Common.pathAddress() + "Exports/Report/month.xls")).getSheet(0);
        assertEquals(3, sheet.getRows());
        assertEquals(11, sheet.getColumns());
        assertEquals("مبلغ", sheet.getCell(4, 0).getContents());
        assertEquals("حقوق", sheet.getCell(0, 2).getContents());
        assertEquals(300000, ((jxl.NumberCell) sheet.getCell(4, 1)).getValue(), 0);

        // PDF without the column "withdrawn from"; the columns chosen last time are offered again
        report.findViewById(R.id.toolbar_more).performClick();
        clickPopupItem("خروجی PDF");
        chooser = next(report);
        columns = open(ExportReport.class, chooser).get();
        row(columns.findViewById(R.id.export_report_recycler), 2).performClick();
        ((GheyasText) columns.findViewById(R.id.export_report_txtFileName)).setText("month-pdf");
        columns.findViewById(R.id.export_report_create).performClick();
        shadowOf(report).receiveResult(chooser, shadowOf(columns).getResultCode(), shadowOf(columns).getResultIntent());
        Intent exportsIntent = next(report);
        PdfReader pdf = new PdfReader(Common.pathAddress() + "Exports/Report/month-pdf.pdf");
        String page = PdfTextExtractor.getTextFromPage(pdf, 1);
        assertTrue(page, page.contains("1,000,000") && page.contains("300,000") && page.contains(today()));
        pdf.close();

        // the Reports tab shows its export icon once the report screen returns
        shadowOf(index).receiveResult(reportIntent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, index.findViewById(R.id.activity_main_reports_Transact_export).getVisibility());
        assertEquals(View.GONE, index.findViewById(R.id.activity_main_reports_Cheque_export).getVisibility());

        // exports list: newest first; open with a viewer, share, delete
        ShowExportsActivity exports = open(ShowExportsActivity.class, exportsIntent).get();
        RecyclerView files = exports.findViewById(R.id.show_exports_recycler_items);
        assertEquals(2, files.getAdapter().getItemCount());
        ComponentName viewer = new ComponentName("viewer.app", "viewer.app.View");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataType("application/pdf");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, view);
        row(files, 0).performClick();
        Intent opened = next(exports);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());
        assertTrue(opened.getData().toString().endsWith("month-pdf.pdf"));

        row(files, 1).findViewById(R.id.show_exports_template_imgMore).performClick();
        Intent dialogIntent = next(exports);
        ShowDeleteShareDialog dialog = open(ShowDeleteShareDialog.class, dialogIntent).get();
        dialog.findViewById(R.id.show_delete_share_dialog_share).performClick();
        Intent shared = next(dialog);
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
        assertTrue(((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("month.xls"));
        dialog.findViewById(R.id.show_delete_share_dialog_delete).performClick();
        Intent confirmIntent = next(dialog);
        Confirm confirm = open(Confirm.class, confirmIntent).get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        returnResult(dialog, confirmIntent, confirm);
        returnResult(exports, dialogIntent, dialog);
        assertFalse(new File(Common.pathAddress() + "Exports/Report/month.xls").exists());
        assertEquals(1, files.getAdapter().getItemCount());
    }
}
