/*
 * Reconciles a wallet's recorded balance with the amount the user actually counted at a given date
 * and time. The recorded balance, kept in remind, is computed from earlier pay/receive rows for
 * the chosen wallet. It is recomputed whenever the wallet, date or time changes and when a saved
 * record loads. Saving writes a Conflict row plus one PayReceive row for the difference, linked by
 * SourceName "Conflict" and SourceID, all inside one database transaction. An integer id extra
 * switches to edit mode. onCreate must call readIntent and initView before anything that uses id
 * or the views.
 */
package forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.gheyas.account.R;

import controls.GheyasDropDown;
import controls.NumberTextWatcherForThousand;
import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.List;

import model.Conflict;
import model.PayReceive;
import model.Wallet;

import tools.BaseActivity;
import tools.CalendarTool;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;

public class ConflictSave extends BaseActivity {

    //views
    private GheyasDropDown txtWallet, txtDate, txtTime;
    private GheyasView txtWalletError, txtPriceError, txtDateError, txtTimeError,txtRemind;
    private GheyasText txtPrice, txtDesc;
    private GheyasView btnSave;
    private ImageView imgPriceCalc, btnCancel;
    private GheyasView txtTitle;

    //fields
    private String id;
    private Conflict savedConflict;
    private Bll bll = Bll.getInstance();
    private Events event = Events.getInstance();
    private CalendarTool ct=new CalendarTool();
    /**
     * This is the wallet balance the difference is computed against. It is assigned whenever the
     * shown balance is computed (wallet, date or time chosen, or a record loaded).
     */
    private double remind=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conflict);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        // id has to be known before LoadData decides between a new record and loading a saved one.
        readIntent();
        initView();
        resetError();
        loadDefault();
        initEvent();
        LoadData();
    }

    private void readIntent() {
        String extraId = getIntent().getStringExtra("id");
        id = null;
        if (extraId != null) {
            try {
                // Keeps only a valid integer, with surrounding spaces trimmed (for example " 12 "
                // becomes "12"). Anything else means insert mode. The value is later spliced into
                // SQL criteria.
                id = String.valueOf(Integer.parseInt(extraId.trim()));
            } catch (NumberFormatException e) {
                id = null;
            }
        }
    }

    private void initEvent() {
        btnCancel.setOnClickListener(v -> onBackPressed());
        btnSave.setOnClickListener(v -> SaveClick());
        imgPriceCalc.setOnClickListener(view -> {
            Intent intent = new Intent(this,Calculator.class);
            // Request code 6 is handled in onActivityResult, which copies the calculator's result
            // into the price field.
            startActivityForResult(intent,6);
        });

        txtWallet.setOnClickListener(v -> {
            Intent intent = new Intent(this, WalletExpandableList.class);
            intent.putExtra("title", "نقد و بانک");
            // Request code 1 is handled in onActivityResult, which reads the chosen wallet's name
            // and id.
            startActivityForResult(intent, 1);
        });
        txtWallet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // When the wallet is cleared, the balance line is blanked because there is no
                // wallet to compute it for.
                if(s.length()==0)
                    txtRemind.setText("");
            }
        });
        txtDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Changing the date or time recomputes the balance as of that moment.
                String reaminValue = "مانده جاری: "+RemindWallet();
                txtRemind.setText(reaminValue);
            }
        });
        txtTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String reaminValue = "مانده جاری: "+RemindWallet();
                txtRemind.setText(reaminValue);
            }
        });
    }

    private void loadDefault() {
        String unitCurency = new PrefManager().getCurrency();
        if (unitCurency.equals(getString(R.string.toman))) {
            txtPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toman, 0, 0, 0);
            txtRemind.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toman, 0, 0, 0);
        } else {
            txtPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rial, 0, 0, 0);
            txtRemind.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rial, 0, 0, 0);
        }
        Common.changeFont(txtTitle);
        txtTitle.setText(getString(R.string.inventory_matching));

        txtPrice.addTextChangedListener(new NumberTextWatcherForThousand(this.txtPrice));
        // Wires the wallet dropdown's left drawable through the shared Events helper.
        event.drawableLeft_Click(txtWallet, true);
        Events.addEventClearErrorField(txtPrice, txtPriceError);
        // The date and time pickers write into txtDate and txtTime, which fires the watchers that
        // recompute the balance.
        event.setDatePicker(getFragmentManager(), txtDate, txtDateError, false);
        event.setTimePicker(getFragmentManager(), txtTime, txtTimeError);
    }

    private void initView() {
        txtWallet = (GheyasDropDown) findViewById(R.id.conflict_save_txtWallet);
        txtWalletError = (GheyasView) findViewById(R.id.conflict_save_txtWalletError);
        txtPrice = (GheyasText) findViewById(R.id.conflict_save_txtPrice);
        txtPriceError = (GheyasView) findViewById(R.id.conflict_save_txtPriceError);
        txtRemind = (GheyasView) findViewById(R.id.conflict_save_txtRemind);
        txtDesc = (GheyasText) findViewById(R.id.conflict_save_txtDescription);
        txtDate = (GheyasDropDown) findViewById(R.id.conflict_save_txtDate);
        txtTime = (GheyasDropDown) findViewById(R.id.conflict_save_txtTime);
        txtDateError = (GheyasView) findViewById(R.id.conflict_save_txtDateError);
        txtTimeError = (GheyasView) findViewById(R.id.conflict_save_txtTimeError);
        imgPriceCalc = (ImageView) findViewById(R.id.conflict_save_imgPriceCalc);

        txtTitle = (GheyasView) findViewById(R.id.toolbar_savecancel_txtCaption);
        btnCancel = (ImageView) findViewById(R.id.toolbar_savecancel_btnCancel);
        btnSave = (GheyasView) findViewById(R.id.toolbar_savecancel_btnSave);
    }

    private void LoadData() {
        if (id == null) {
            // A new reconciliation defaults to the current Iranian date and time. Setting these
            // texts also triggers the balance watchers.
            txtDate.setText(ct.getIranianDate());
            event.fillDown(txtDate);

            txtTime.setText(ct.getTime());
            event.fillDown(txtTime);
        } else {
            // Assumes the row exists. get(0) throws if the id matches nothing.
            Conflict conflict = bll.select(Conflict.class, "ID=" + id).get(0);
            savedConflict = conflict;
            List<Wallet> walletList = bll.select(Wallet.class, "ID=" + conflict.getWalletID());

            txtPrice.setText(Common.toFormatNumber(Double.valueOf(conflict.getPrice())));
            txtDesc.setText(conflict.getDescription());
            // The tag holds the wallet id that RemindWallet and SaveClick parse, so it is set
            // alongside the displayed name.
            txtWallet.setTag(conflict.getWalletID());
            txtWallet.setText(walletList.get(0).getName());
            txtDate.setText(conflict.getTransactDate());
            event.fillDown(txtDate);
            txtTime.setText(conflict.getTransactTime());
            event.fillDown(txtTime);

            // Computed once the wallet tag, date and time are all set, so remind holds the balance
            // before this record's own adjustment.
            String reaminValue = "مانده جاری: "+RemindWallet();
            txtRemind.setText(reaminValue);
        }
    }

    private String RemindWallet() {
        // Returns "0" and leaves remind unchanged when the wallet tag is unset or the date or time
        // is empty.
        String remained = "0";
        if (txtDate.getText() != null && txtWallet.getTag() != null) {
            String date = txtDate.getText().toString();
            String time =  txtTime.getText().toString();
            if(!date.isEmpty() && !time.isEmpty()) {
                int walletId = Integer.parseInt(txtWallet.getTag().toString());

                String criteria = "";
                // Counts only rows with a wallet whose TrackingStatus is null or 3.
                criteria += " AND Pr.WalletID Is Not Null AND (Pr.TrackingStatus Is Null Or Pr.TrackingStatus=3)";
                // in edit mode, leave out the record created by this conflict itself
                criteria += id!=null ? "AND (SourceName is null OR (SourceName <> 'Conflict' OR SourceId <> " + id + " )) " : "";
                // Includes rows strictly before the date, or on the same date up to and including
                // the time. The comparison is on text, so it needs fixed-width date and time
                // strings to order correctly.
                criteria += " AND Pr.WalletID=" + walletId + " AND (Pr.TransactDate<'" + date + "' OR (Pr.TransactDate='" + date + "' AND Pr.TransactTime<='" + time + "'))";
                // remind is assigned here, so SaveClick and setError use the balance most recently
                // shown.
                remind = event.RemainedWallet(criteria);
                remained = Common.toFormatNumber(remind);
            }
        }
        return remained;
    }

    private void SaveClick() {

        //region Check Error
        if (!setError())
            return;
        //endregion

        //region Set Confilict
        Conflict conflict = new Conflict();
        // setError has already made sure a wallet was chosen, so the tag is set.
        conflict.setWalletID(Integer.valueOf(txtWallet.getTag().toString()));
        // Thousand separators from NumberTextWatcherForThousand are removed before parsing.
        conflict.setPrice(Long.valueOf(txtPrice.getText().toString().replace(",", "")));
        conflict.setTransactDate(txtDate.getText().toString());
        conflict.setTransactTime(txtTime.getText().toString());
        if (txtDesc.getText().length() > 0)
            conflict.setDescription(txtDesc.getText().toString().trim());
        else
            conflict.setDescription(null);
        //endregion

        //region Save
        boolean res=false;
        boolean isEditMode = id != null;
        // The conflict row, the removal of its old PayReceive row and the new PayReceive row are
        // committed or rolled back together.
        bll.transaction();
        if (id != null) //conflict Save Mode
        {
            // Editing keeps the original creation stamp. Only insert mode stamps the current date
            // and time.
            conflict.setCreatedDate(savedConflict.getCreatedDate());
            conflict.setCreatedTime(savedConflict.getCreatedTime());
            res = bll.update(conflict, "ID=" + id);
            if (res)
                res = bll.delete("PayReceive", "SourceID=" + id + " AND SourceName='Conflict'");
        } else //conflict Insert Mode
        {
            conflict.setCreatedDate(ct.getIranianDate());
            conflict.setCreatedTime(ct.getTime());
            res = bll.insert(conflict);
            // The new conflict's id is needed as the SourceID of the adjustment row below.
            id=bll.InsertedID.toString();
        }

        if (res) //Insert PayReceive
        {
            PayReceive payReceive=new PayReceive();
            payReceive.setWalletID(conflict.getWalletID());
            payReceive.setBehalfID(2);
            payReceive.setTransactStatus(1);
            payReceive.setIsView(true);
            // The adjustment is the size of the gap. Example: remind 1,000,000 and counted 800,000
            // gives price 200,000 with isPayment true. Counted 1,200,000 gives 200,000 with
            // isPayment false.
            payReceive.setPrice(Math.abs(conflict.getPrice()-remind));
            payReceive.setCreatedDate(conflict.getCreatedDate());
            payReceive.setCreatedTime(conflict.getCreatedTime());
            payReceive.setTransactDate(conflict.getTransactDate());
            payReceive.setTransactTime(conflict.getTransactTime());
            payReceive.setIsPayment(conflict.getPrice()<remind);
            // Links the row back to the conflict. The widget's onReceive and RemindWallet's
            // edit-mode filter both rely on this link.
            payReceive.setSourceID(Integer.valueOf(id));
            payReceive.setSourceName("Conflict");//for Conflict
            if (txtDesc.getText().toString().trim().isEmpty())
                payReceive.setDescription(null);
            else
                payReceive.setDescription(txtDesc.getText().toString().trim());

            res = bll.insert(payReceive);
        }

        if (res) {
            bll.commit();
            String successMessage = isEditMode ? getString(R.string.information_edited_successfully) : getString(R.string.information_registered_successfully);
            MessageBox.Toast(this, successMessage);
            // Refreshes the home-screen widget so the new balance appears there.
            event.updateWidgetData();
            setResult(Activity.RESULT_OK);
            onBackPressed();
        } else {
            bll.rollback();
            if (!isEditMode)
                id = null;
            MessageBox.Show(this, getString(R.string.information_import_error), getString(R.string.recording_info_error_try_again));
        }
        //endregion
    }

    private void resetError() {
        event.clearErrorField(txtPrice, txtPriceError);
        // Clears the error state on the price and description fields.
        event.clearErrorField(txtDesc, txtPriceError);
    }

    private boolean setError() {
        // Every check runs, even after a failure, so all invalid fields are marked at once.
        boolean res = true;
        if (txtWallet.getText().toString().isEmpty()) {
            res = false;
            event.setErrorField(txtWallet, txtWalletError);
        }

        if (txtPrice.getText().toString().isEmpty()) {
            res = false;
            event.setErrorField(txtPrice, txtPriceError);
            txtPriceError.setText(getString(R.string.mandatory_entering_amount));//Show enable mandatory error
        } else if (Double.parseDouble(txtPrice.getText().toString().replace(",", ""))-remind==0) {
            res = false;
            event.setErrorField(txtPrice, txtPriceError);
            txtPriceError.setText(getString(R.string.inconsistent_amount));//Show inconsistent amount error
        }

        if (txtDate.getText().toString().isEmpty()) {
            res = false;
            event.setErrorField(txtDate, txtDateError);
        }
        if (txtTime.getText().toString().isEmpty()) {
            res = false;
            event.setErrorField(txtTime, txtTimeError);
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        finish();
        // Plays the reverse of the slide animation used in onCreate.
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 && data.getStringArrayExtra("item") != null) {
                final String[] item = data.getStringArrayExtra("item");
                txtWallet.setText(item[0]);
                txtWallet.setTag(item[1]);
                event.clearErrorField(txtWallet, txtWalletError);
                event.fillDown(txtWallet);
                String remainAmount =RemindWallet();
                txtRemind.setText("مانده جاری: "+remainAmount);
                // RemindWallet has already set remind. When the balance cannot be computed yet,
                // this parse of its "0" result resets remind to 0.
                remind = Double.parseDouble(remainAmount.replace(",", ""));
            } else if (requestCode == 6) {
                String result = data.getStringExtra("result");
                txtPrice.setText(result);
            }
        }
    }
}
