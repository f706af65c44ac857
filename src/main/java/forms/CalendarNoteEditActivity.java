/*
 * Edits or creates the calendar note passed in as the "NoteCalendar" extra; a note with a null id
 * is new. Saving checks the title, reads the date back from the date field, inserts or updates by
 * id, then returns RESULT_OK. Deleting first asks the Confirm screen for a result. The note is
 * deleted inside a transaction only when Confirm answers with code 200.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gheyas.account.R;

import controls.GheyasDropDown;
import controls.gheyas.GheyasText;

import db.Bll;
import db.Dal;

import model.NoteCalendar;

import tools.BaseActivity;
import tools.Common;
import tools.Events;

public class CalendarNoteEditActivity extends BaseActivity {

    /**
     * Identifies the Confirm result in onActivityResult.
     */
    private static final int REQ_DELETE_NOTE = 844;
    private NoteCalendar noteCalendar;
    private ImageView imgBack, imgDelete;
    private GheyasDropDown txtDate;
    private GheyasText txtTitle, txtDesc;
    private LinearLayout linSave;
    private Events event = Events.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_note_edit);
        receiveIntent();
        initView();
        initEvent();
        loadDefault();
    }

    private void receiveIntent() {
        noteCalendar = (NoteCalendar) getIntent().getExtras().getSerializable("NoteCalendar");
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.calendar_note_edit_back_img);
        txtDate = (GheyasDropDown) findViewById(R.id.calendar_note_edit_date_txt);
        txtTitle = (GheyasText) findViewById(R.id.calendar_note_edit_title_txt);
        txtDesc = (GheyasText) findViewById(R.id.calendar_note_edit_description_txt);
        linSave = (LinearLayout) findViewById(R.id.calendar_note_edit_save_lin);
        imgDelete = (ImageView) findViewById(R.id.calendar_note_edit_delete_img);
    }

    private void initEvent() {
        imgBack.setOnClickListener(v -> onBackPressed());
        // Binds a date picker to txtDate; saveNote reads the note's date back from this field, not
        // from the model.
        event.setDatePicker(getFragmentManager(),txtDate,null,false);
        linSave.setOnClickListener(v -> saveNote());
        imgDelete.setOnClickListener(v -> {
            Intent confirm = new Intent(this, Confirm.class);
            confirm.putExtra("id", String.valueOf(noteCalendar.getId())); //ارسال اطلاعات موردنظر
            startActivityForResult(confirm, REQ_DELETE_NOTE);
        });//برای حذف تصمیم گیری میکند
    }

    private void loadDefault() {
        // Seeds the date field from the note, so a note left unchanged keeps its date when saved.
        txtDate.setText(Common.createDate(noteCalendar.getYear(), noteCalendar.getMonth(), noteCalendar.getDay()));
        if (noteCalendar.getTitle() != null) txtTitle.setText(noteCalendar.getTitle());
        if (noteCalendar.getNote() != null) txtDesc.setText(noteCalendar.getNote());
        setBackgroundColor(txtDesc, R.color.white);
        // Delete is offered only for stored notes, meaning ones that already have an id.
        imgDelete.setVisibility(noteCalendar.getId() == null ? View.GONE : View.VISIBLE);
    }

    private void saveNote() {
        // An empty title stops the save with a message, and the screen stays open.
        if (txtTitle.getText().toString().isEmpty()) {
            Toast.makeText(this,getString(R.string.title_error),Toast.LENGTH_SHORT).show();
        } else {
            noteCalendar.setTitle(txtTitle.getText().toString());
            noteCalendar.setNote(txtDesc.getText().toString());
            // The field must hold three '/'-separated numbers, in the order year, month, day;
            // "a/b/c" sets year a, month b and day c.
            String[] date = txtDate.getText().toString().split("/");
            noteCalendar.setYear(Integer.valueOf(date[0]));
            noteCalendar.setMonth(Integer.valueOf(date[1]));
            noteCalendar.setDay(Integer.valueOf(date[2]));
            Dal dal = Bll.getInstance();
            // A null id means a new note.
            if (noteCalendar.getId() == null) dal.insert(noteCalendar);
            else dal.update(noteCalendar, "Id=" + noteCalendar.getId()); //در صورت ورود به این شرط ادیت انجام میشود
            // RESULT_OK tells the calling screen to reload its notes.
            setResult(RESULT_OK);
            finish();
        }
    }

    private void deleteNote() {
        Bll bll = Bll.getInstance();
        // The delete is committed only when bll.delete reports success; otherwise it is rolled
        // back and the screen stays open.
        bll.transaction();
        if (bll.delete(NoteCalendar.class.getSimpleName(), "Id = " + noteCalendar.getId())) {
            bll.commit();
            setResult(RESULT_OK);
            Toast.makeText(this, getResources().getString(R.string.note_delete_success), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            bll.rollback();
            Toast.makeText(this, getResources().getString(R.string.error_during_operation), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Confirm signals approval with result code 200 rather than RESULT_OK, so any other result
        // leaves the note in place.
        if (resultCode == 200 && requestCode == REQ_DELETE_NOTE) {
            deleteNote();
        }
    }

}
