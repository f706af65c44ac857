/*
 * A form for composing a comment with a subject and a description, then saving it to the local
 * database as an Offer with IsSend set to false. onCreate binds the views, applies fonts and wires
 * the toolbar's back button. btnSend_Click validates both fields through setError, inserts the
 * row, and on success closes the screen with the matching slide animation.
 */
package forms;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import db.Bll;

import model.Offer;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.MessageBox;

public class OfferSave extends BaseActivity
{

    //region Fields
    private Events event = Events.getInstance();
    private Bll dal = Bll.getInstance();
    private GheyasView txtSubject;
    private GheyasView txtDesc;
    private GheyasView txtSubjectError;
    private GheyasView txtDescError;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_save);
        // The enter animation is applied right after setContentView. onBackPressed plays the
        // opposite pair when the screen closes.
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        GheyasView txtName = findViewById(R.id.offer_save_txtName);
        txtSubject = findViewById(R.id.offer_save_txtSubject);
        txtDesc = findViewById(R.id.offer_save_txtDesc);
        txtSubjectError = findViewById(R.id.offer_save_txtSubjectError);
        txtDescError = findViewById(R.id.offer_save_txtDescError);
        GheyasView toolbarTitle = findViewById(R.id.toolbar_title);
        GheyasView btnSend = findViewById(R.id.offer_save_btnSend);

        toolbarTitle.setText(getString(R.string.post_comment));

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageView toolbarBack = (ImageView) toolbar.findViewById(R.id.toolbar_back);

        Common.changeFont(toolbarTitle);
        Common.changeFont(txtSubject);
        Common.changeFont(txtDesc);
        Common.changeFont(btnSend);

        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    //region Events
    public void btnSend_Click(View view) {

        // setError checks both fields before returning, so an empty subject and an empty
        // description are marked together in one pass.
        if (!setError()) return;

        Offer offer = new Offer();
        offer.setSubject(txtSubject.getText().toString());
        offer.setDescriptions(txtDesc.getText().toString());
        offer.setIsSend(false);

        // If insert returns false, the user sees an error dialog and stays on the form, so the
        // typed text is kept for another try.
        if (!dal.insert(offer)) {
            MessageBox.Show(this, getString(R.string.error), getString(R.string.recording_info_error_try_again));
        }
        else {
            MessageBox.Toast(this, getString(R.string.information_registered_successfully));
            onBackPressed();
        }

    }

    private boolean setError() {

        boolean is_correct = true;

        // The text is trimmed first, so a field containing only spaces counts as empty.
        if (txtSubject.getText().toString().trim().isEmpty()) {
            is_correct = false;
            event.setErrorField(txtSubject, txtSubjectError);
        }

        if (txtDesc.getText().toString().trim().isEmpty()) {
            is_correct = false;
            event.setErrorField(txtDesc, txtDescError);
        }

        return is_correct;
    }
    //endregion

    @Override
    public void onBackPressed() {
        // finish is called before overridePendingTransition so the closing animation applies to
        // this activity's exit.
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
