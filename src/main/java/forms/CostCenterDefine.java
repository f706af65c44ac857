/*
 * Creates or edits one CostCenter row. When the launching intent carries an "id", the name field
 * is prefilled from that row; otherwise the form starts blank and saving creates a new row. The
 * "isCost" extra picks the caption and is written onto the saved item. Save runs setError first,
 * then either reloads the row and updates it by ID or inserts a new row stamped with the current
 * Iranian date and time. On success it returns the item under "item" with result code -1; a failed
 * write keeps the screen open and shows an error box.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import db.Bll;

import model.CostCenter;

import tools.BaseActivity;
import tools.CalendarTool;
import tools.Common;
import tools.Events;
import tools.MessageBox;

public class CostCenterDefine extends BaseActivity {
    private Bll dal;
    private Events event;
    /**
     * Null means create mode; otherwise the value is concatenated straight into the "ID=" where
     * clauses used by LoadData and save.
     */
    private String id;
    private boolean isCost;
    private GheyasText txtName;
    private GheyasView txtNameError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cost_center_define);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        this.dal = Bll.getInstance();
        this.event = Events.getInstance();
        this.id = getIntent().getStringExtra("id");
        // Defaults to true when the caller omits the extra, so the screen then behaves as the cost
        // kind.
        this.isCost = getIntent().getBooleanExtra("isCost", true);
        GheyasView txtCaption = (GheyasView) findViewById(R.id.toolbar_savecancel_txtCaption);
        GheyasView btnSave = (GheyasView) findViewById(R.id.toolbar_savecancel_btnSave);
        ImageView btnCancel = (ImageView) findViewById(R.id.toolbar_savecancel_btnCancel);
        this.txtName = (GheyasText) findViewById(R.id.cost_center_define_txtName);
        this.txtNameError = (GheyasView) findViewById(R.id.cost_center_define_txtNameError);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Common.changeFont(txtCaption);
        Events.addEventClearErrorField(this.txtName, this.txtNameError);
        txtCaption.setText(getString(this.isCost ? R.string.event : R.string.project));
        // Only edit mode prefills. LoadData takes get(0) of the select result, so it expects the
        // ID to match at least one row.
        if (this.id != null) {
            LoadData();
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CostCenterDefine.this.onBackPressed();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CostCenter item;
                if (CostCenterDefine.this.setError()) {
                    CalendarTool tool = new CalendarTool();
                    if (CostCenterDefine.this.id != null) {
                        // The stored row is re-read rather than built fresh, so fields this screen
                        // never sets, such as the created date and time, survive the update.
                        item = (CostCenter) CostCenterDefine.this.dal.select(CostCenter.class, "ID=" + CostCenterDefine.this.id).get(0);
                    } else {
                        item = new CostCenter();
                        item.setCreatedDate(tool.getIranianDate());
                        item.setCreatedTime(tool.getTime());
                    }
                    // The name is trimmed before saving, matching the trimmed emptiness check in
                    // setError.
                    item.setName(CostCenterDefine.this.txtName.getText().toString().trim());
                    item.setCost(CostCenterDefine.this.isCost);
                    boolean success;
                    if (CostCenterDefine.this.id != null) {
                        success = CostCenterDefine.this.dal.update(item, "ID=" + CostCenterDefine.this.id);
                    } else {
                        success = CostCenterDefine.this.dal.insert(item);
                        // The new key is read from the data layer's InsertedID right after the
                        // insert, so the returned item carries its ID for the list that appends
                        // it.
                        item.setID(CostCenterDefine.this.dal.InsertedID);
                    }
                    if (success) {
                        Intent intent = new Intent();
                        intent.putExtra("item", item);
                        // -1 is Activity.RESULT_OK; callers read the saved CostCenter back from
                        // the "item" extra.
                        CostCenterDefine.this.setResult(-1, intent);
                        CostCenterDefine.this.onBackPressed();
                        return;
                    }
                    MessageBox.Show(CostCenterDefine.this, CostCenterDefine.this.getString(R.string.information_import_error), CostCenterDefine.this.getString(R.string.data_register_error));
                }
            }
        });
    }

    private void LoadData() {
        CostCenter item = (CostCenter) this.dal.select(CostCenter.class, "ID=" + this.id).get(0);
        this.txtName.setText(item.getName());
        // Places the cursor after the loaded name so typing continues at the end.
        this.txtName.setSelection(this.txtName.getText().length());
    }

    /**
     * Returns true when the form may be saved. A name that is empty or only whitespace marks the
     * field, sets the error label text and returns false.
     */
    private boolean setError() {
        boolean valid = true;
        if (this.txtName.getText().toString().trim().isEmpty()) {
            this.event.setErrorField(this.txtName, this.txtNameError);
            this.txtNameError.setText(getString(R.string.entering_name));
            valid = false;
        }
        return valid;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
