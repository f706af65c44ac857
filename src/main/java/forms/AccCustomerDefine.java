/*
 * Lets the user create or edit an account party together with an opening balance. An id extra
 * selects edit mode, in which LoadData fills the form. The type label opens ThreeItem to choose
 * one of three states, and onActivityResult applies the choice and shows or hides the price and
 * date rows. Saving validates through setError, then writes the AccCustomer and its linked
 * PayReceive row inside one transaction. It commits and returns the saved item only if both writes
 * succeed, and otherwise rolls back and shows a message.
 */
package forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

import controls.GheyasDropDown;
import controls.NumberTextWatcherForThousand;
import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.List;

import model.AccCustomer;
import model.PayReceive;

import tools.BaseActivity;
import tools.CalendarTool;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;

public class AccCustomerDefine extends BaseActivity {

    /**
     * Row ID of the party being edited, taken from the intent; null means a new party is inserted
     * on save.
     */
    private String id;
    /**
     * Kept as a string and parsed with Integer.parseInt on save, so for a new party the intent
     * must carry a number here. LoadData replaces it with the stored value when editing.
     */
    private String nature;
    private Bll dal = Bll.getInstance();
    private Events event = Events.getInstance();
    private GheyasText txtName;
    private GheyasText txtPrice;
    private GheyasDropDown txtDate;
    private GheyasView txtNameError;
    private GheyasView txtPriceError;
    private GheyasView txtType;
    private LinearLayout linearPrice;
    private LinearLayout linearDate;
    private GheyasView txtTypeError;
    private GheyasView txtDateError;
    private GheyasText txtDesc;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_customer_define);

        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        id = getIntent().getStringExtra("id");
        nature = getIntent().getStringExtra("nature");

        final GheyasView txtCaption = (GheyasView) findViewById(R.id.toolbar_savecancel_txtCaption);
        final GheyasView btnSave = (GheyasView) findViewById(R.id.toolbar_savecancel_btnSave);
        final ImageView btnCancel = (ImageView) findViewById(R.id.toolbar_savecancel_btnCancel);
        txtName = (GheyasText) findViewById(R.id.acc_customer_define_txtName);
        txtNameError = (GheyasView) findViewById(R.id.acc_customer_define_txtNameError);
        txtPrice = (GheyasText) findViewById(R.id.acc_customer_define_txtPrice);
        txtPriceError = (GheyasView) findViewById(R.id.acc_customer_define_txtPriceError);
        txtType = (GheyasView) findViewById(R.id.acc_customer_define_txtType);
        txtTypeError = (GheyasView) findViewById(R.id.acc_customer_define_txtTypeError);
        txtDate = (GheyasDropDown) findViewById(R.id.acc_customer_define_txtDate);
        txtDateError = (GheyasView) findViewById(R.id.acc_customer_define_txtDateError);
        txtDesc = (GheyasText) findViewById(R.id.acc_customer_define_txtTozihat);
        linearPrice = (LinearLayout) findViewById(R.id.acc_customer_define_linearPrice);
        linearDate = (LinearLayout) findViewById(R.id.acc_customer_define_linearDate);

        // The form starts in state "1" with the price row hidden, matching the first of the three
        // type choices.
        txtType.setTag("1");
        linearPrice.setVisibility(View.GONE);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The price field's leading icon follows the currency preference: the toman icon when the
        // preference equals the toman string, otherwise the rial icon.
        PrefManager pref = new PrefManager();
        if (pref.getCurrency().equals(getResources().getString(R.string.toman)))
            txtPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toman, 0, 0, 0);
        else
            txtPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rial, 0, 0, 0);

        Common.changeFont(txtCaption);
        txtPrice.addTextChangedListener(new NumberTextWatcherForThousand(txtPrice));

        Events.addEventClearErrorField(txtPrice, txtPriceError);
        Events.addEventClearErrorField(txtName, txtNameError);
        event.setDatePicker(getFragmentManager(), txtDate, txtDateError, false);

        CalendarTool cal = new CalendarTool();

        // Today's date is the default; LoadData runs after this and overwrites it with the stored
        // date when editing.
        txtDate.setText(cal.getIranianDate());
        txtCaption.setText(getString(R.string.account_parties));

        if (id != null)
            LoadData();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setError marks every invalid field before the save is abandoned, so nothing is
                // written unless all checks pass.
                if (!setError())
                    return;

                AccCustomer item;
                if (id == null) {
                    item = new AccCustomer();
                } else {
                    // When editing, the existing row is reloaded and updated in place, which keeps
                    // any of its fields not set below. list.get(0) requires that the ID still
                    // exists.
                    List list = dal.select(AccCustomer.class, "ID=" + id);
                    item = (AccCustomer) list.get(0);
                }

                item.setName(txtName.getText().toString().trim());
                item.setNature(Integer.parseInt(nature));
                item.setState(Integer.parseInt(txtType.getTag().toString()));
                item.setDescription(txtDesc.getText().toString());

                // A hidden price row means state "1", so the stored price is forced to 0.0
                // whatever the field holds.
                if (linearPrice.getVisibility() == View.VISIBLE) {
                    if (txtPrice.getText().toString().isEmpty())
                        item.setPrice(0.0);
                    else {
                        // Commas are removed before parsing, so a field showing 1,250,000 is
                        // stored as 1250000.0.
                        item.setPrice(Double.valueOf(txtPrice.getText().toString().replace(",", "")));
                    }
                } else {
                    item.setPrice(0.0);
                }

                item.setCreatedDate(txtDate.getText().toString());
                boolean resp = false;

                // Everything from here until commit or rollback is one transaction, so a failed
                // PayReceive write also undoes the party write.
                dal.transaction();

                if (id != null) {
                    resp = dal.update(item, "ID=" + id);
                } else {
                    resp = dal.insert(item);
                    // The new row's ID is copied back before the PayReceive step, which stores it
                    // as both AccCustomerID and SourceID.
                    item.setID(dal.InsertedID);
                }

                if (resp) {
                    boolean resPayRec;

                    // A positive price needs a matching PayReceive row. A zero price deletes any
                    // row linked to this party, so switching back to state "1" leaves no linked
                    // document.
                    if (item.getPrice() > 0) {
                        // The link is found by SourceName 'AccCustomer' and this party's ID, and
                        // the first match is reused, so an edit updates it instead of adding
                        // another.
                        List _payRectError = dal.select(PayReceive.class, "SourceName='AccCustomer' AND SourceID=" + item.getID());

                        //ثبت سند پرداخت یا دریافت
                        boolean resPayRec1 = false;
                        CalendarTool calendar = new CalendarTool();

                        PayReceive payRec;

                        if (_payRectError.size() == 0)
                            payRec = new PayReceive();
                        else
                            payRec = (PayReceive) _payRectError.get(0);

                        // Creation date and time are set only for a new row. Editing keeps the
                        // original timestamps while the transaction date and time are refreshed.
                        if (_payRectError.size() == 0) {
                            payRec.setCreatedDate(calendar.getIranianDate());
                            payRec.setCreatedTime(calendar.getTime());
                        }
                        payRec.setTransactDate(item.getCreatedDate());
                        payRec.setTransactTime(calendar.getTime());

                        // State "2" makes this a payment, and any other state with a positive
                        // price becomes a receipt. The behalf ID on the next line follows the same
                        // choice: 81 for a payment, 83 for a receipt.
                        payRec.setIsPayment(txtType.getTag().toString().equals("2") ? true : false);

                        payRec.setBehalfID(payRec.getIsPayment() ? 81 : 83);

                        payRec.setAccCustomerID(item.getID());
                        payRec.setPrice(item.getPrice());
                        payRec.setTransactStatus(0);
                        payRec.setIsView(true);
                        payRec.setWalletID(null);
                        payRec.setSourceID(item.getID());
                        payRec.setSourceName("AccCustomer");

                        if (_payRectError.size() == 0) {
                            resPayRec1 = dal.insert(payRec);
                        } else {
                            resPayRec1 = dal.update(payRec, "ID=" + payRec.getID());
                        }

                        resPayRec = resPayRec1;
                    } else {
                        resPayRec = dal.delete("PayReceive", "SourceName='AccCustomer' AND SourceID=" + item.getID());
                    }

                    if (resPayRec) {
                        dal.commit();

                        // The saved item goes back to the caller under "item" with RESULT_OK
                        // before the screen closes.
                        Intent i = new Intent();
                        i.putExtra("item", item);
                        setResult(Activity.RESULT_OK, i);
                        onBackPressed();
                    } else {
                        dal.rollback();
                        MessageBox.Show(AccCustomerDefine.this,
                                getString(R.string.information_import_error),
                                getString(R.string.data_register_error));
                    }
                } else {
                    dal.rollback();
                    MessageBox.Show(AccCustomerDefine.this,
                            getString(R.string.information_import_error),
                            getString(R.string.information_registration_error));
                }
            }
        });
    }

    /**
     * Opens ThreeItem with request code 1 and the three type labels. Its result is read in
     * onActivityResult as a label and a tag. The same labels appear in LoadData's switch for
     * states 1, 2 and 3.
     */
    public void txtType_Click(View view) {
        Intent i = new Intent(this, ThreeItem.class);
        i.putExtra("title", "نوع حساب");
        i.putExtra("items", new String[]{"مانده حسابی از قبل نداریم", "بدهکارم", "طلبکارم"});
        startActivityForResult(i, 1);
    }

    private void LoadData() {
        List list = dal.select(AccCustomer.class, "ID=" + id);
        AccCustomer item = (AccCustomer) list.get(0);

        txtName.setText(item.getName());
        txtPrice.setText(Common.toFormatNumber(item.getPrice()));
        txtName.setSelection(txtName.getText().length());
        txtType.setTag(item.getState() + "");
        txtDate.setText(item.getCreatedDate() + "");
        txtDesc.setText(item.getDescription());
        // The stored nature overrides the intent extra, so an edit keeps the party's original
        // nature.
        nature = item.getNature() + "";

        switch (item.getState()) {
            case 1:
                txtType.setText("مانده حسابی از قبل نداریم");
                break;
            case 2:
                txtType.setText("بدهکارم");
                break;
            case 3:
                txtType.setText("طلبکارم");
                break;
        }

        // State "1" hides both the price and date rows; any other state shows both.
        if (txtType.getTag().toString().equals("1")) {
            linearPrice.setVisibility(View.GONE);
            linearDate.setVisibility(View.GONE);
        } else {
            linearPrice.setVisibility(View.VISIBLE);
            linearDate.setVisibility(View.VISIBLE);
        }
    }

    private boolean setError() {
        // The checks do not stop at the first failure: each failing field is marked, so the user
        // sees every problem at once. Only the name gets its message text set here.
        boolean resp = true;

        if (txtName.getText().toString().trim().isEmpty()) {
            resp = false;
            event.setErrorField(txtName, txtNameError);
            txtNameError.setText(getString(R.string.entering_name));
        }

        if (linearPrice.getVisibility() == View.VISIBLE) {
            // A price of exactly "0" fails, but only while the price row is shown.
            if (txtPrice.getText().toString().isEmpty() || txtPrice.getText().toString().equals("0")) {
                resp = false;
                event.setErrorField(txtPrice, txtPriceError);
            }
        }

        if (txtDate.getText().toString().isEmpty()) {
            resp = false;
            event.setErrorField(txtDate, txtDateError);
        }

        return resp;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is checked, not the request code; ThreeItem is the only activity this
        // screen starts for a result. The returned array holds the label at index 0 and the tag at
        // index 1.
        if (resultCode == Activity.RESULT_OK) {
            event.clearErrorField(txtType, txtTypeError);
            txtType.setText(data.getStringArrayExtra("item")[0]);
            txtType.setTag(data.getStringArrayExtra("item")[1]);
            if (!txtType.getTag().toString().equals("1")) {
                linearPrice.setVisibility(View.VISIBLE);
                linearDate.setVisibility(View.VISIBLE);
            } else {
                // Choosing state "1" empties the price and hides its row, so a save stores 0.0 and
                // deletes the linked PayReceive row. The date row keeps its current visibility.
                txtPrice.setText("");
                linearPrice.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
