/*
 * Lets the user add or edit one ThirdParty record by name. An "id" extra in the starting intent
 * switches to edit mode: LoadData fills the name, and saving updates the row that matches
 * idCondition. Without an id, saving inserts a new record stamped with the current date and time.
 * A successful save returns the record as the "item" extra with RESULT_OK. Leaving the screen by
 * save or cancel goes through onBackPressed, which plays the reverse slide animation.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import db.Bll;

import model.ThirdParty;

import tools.BaseActivity;
import tools.CalendarTool;
import tools.Common;
import tools.Events;
import tools.MessageBox;

/*
------------------------------------------------------------------------------------------------
 defining or editing an item in ThirdParty table
------------------------------------------------------------------------------------------------
 */
public class ThirdPartyDefine extends BaseActivity {
    private String id;
    private Bll dal;
    private Events event;
    private GheyasText txtName;
    private GheyasView txtNameError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_party_define);
        // Plays the slide-in transition; onBackPressed plays the mirror animation on exit.
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        dal = Bll.getInstance();
        event = Events.getInstance();

        id = getIntent().getStringExtra("id");
        GheyasView caption = findViewById(R.id.toolbar_savecancel_txtCaption);
        GheyasView btnSave = findViewById(R.id.toolbar_savecancel_btnSave);
        ImageView btnCancel = findViewById(R.id.toolbar_savecancel_btnCancel);
        txtName = findViewById(R.id.third_party_define_txtName);
        txtNameError = findViewById(R.id.third_party_define_txtNameError);

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        Common.changeFont(caption);
        // Links the name field to its error label so the error is cleared when the user edits the
        // name.
        Events.addEventClearErrorField(txtName, txtNameError);
        caption.setText(getString(R.string.family_members));

        //if edit
        if (id != null)
            LoadData();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Validation runs first and the click ends on an empty name. In edit mode the row is read
        // again from the database so that only the name changes and other stored fields are kept.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!setError())
                    return;
                ThirdParty qModel;
                CalendarTool calendar = new CalendarTool();
               boolean boolReturn;
                if (id != null) {
                    qModel = (ThirdParty) dal.select(ThirdParty.class, idCondition()).get(0);
                } else {
                    qModel = new ThirdParty();
                    qModel.setCreatedDate(calendar.getIranianDate());
                    qModel.setCreatedTime(calendar.getTime());
                }
                qModel.setName(txtName.getText().toString().trim());
                if(id!=null)
                    boolReturn=dal.update(qModel,idCondition());
                else{
                    boolReturn=dal.insert(qModel);
                    // After an insert, the new ID is copied from dal.InsertedID so the returned
                    // item carries its database key.
                    qModel.setID(dal.InsertedID);
                }
                if (boolReturn) {
                    Intent intent = new Intent();
                    // The whole ThirdParty object travels in the result intent, so it must be
                    // Parcelable or Serializable for putExtra to accept it.
                    intent.putExtra("item", qModel);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                } else {
                    tools.MessageBox.Show(ThirdPartyDefine.this, getString(R.string.information_import_error), getString(R.string.data_register_error));
                }
            }
        });
    }

    private void LoadData() {
        ThirdParty queue = (ThirdParty) dal.select(ThirdParty.class, idCondition()).get(0);
        txtName.setText(queue.getName());
        // Places the cursor after the loaded name.
        txtName.setSelection(txtName.getText().length());
    }

    /**
     * Parses the id as a long, so surrounding spaces are tolerated but a non-numeric id throws
     * NumberFormatException before any query runs.
     */
    private String idCondition() {
        return "ID=" + Long.parseLong(id.trim());
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    /**
     * A name made only of spaces counts as empty because it is trimmed. Returns false after
     * marking the field and showing the message.
     */
    private boolean setError() {
        boolean boolReturn = true;
        if (txtName.getText().toString().trim().isEmpty()) {
            event.setErrorField(txtName, txtNameError);
            txtNameError.setText(getString(R.string.entering_name));
            boolReturn = false;
        }
        return boolReturn;
    }


}
