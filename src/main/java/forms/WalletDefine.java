/*
 * Activity that creates or edits one Wallet row through a form, then closes and returns the saved
 * wallet to its caller. It reads the optional "id" and "nature" extras in onCreate. When "id" is
 * given, LoadData fills the form from the stored row. Save runs setError, then writes the Wallet
 * together with a linked PayReceive entry inside one database transaction. If the default switch
 * is on and another wallet is already default, saving first opens Confirm (request code 12), while
 * the icon picker uses request code 1. Both replies arrive in onActivityResult. The nature field
 * controls which bank and card rows are shown and whether those values are saved.
 */
package forms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

import controls.GheyasDropDown;
import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.List;

import model.PayReceive;
import model.Wallet;

import tools.BaseActivity;
import tools.CalendarTool;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;

public class WalletDefine extends BaseActivity {

    private GheyasText txtName, txtPrice, txtBranch, txtAccNo, txtIBAN, txtCardNo, txtCardDetail, txtCardOwner;
    private GheyasView txtNameError, txtDateError;
    private GheyasDropDown txtDate;
    /**
     * Null means a new wallet is being created. Otherwise it holds the row ID as text and is
     * concatenated straight into the where clauses.
     */
    private String id;
    /**
     * Kept as text. "1" hides the bank and card rows in onCreate, "2" makes AddItem and LoadData
     * handle those fields, and AddItem parses it with Integer.valueOf.
     */
    private String nature;
    private ImageView imgIcon;
    private Bll dal = Bll.getInstance();
    private Events event = Events.getInstance();
    private ImageView btnMore;
    private SwitchCompat switchDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_define);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        // Both extras are optional at this point, but AddItem later needs nature to be parseable
        // unless LoadData replaces it.
        id = getIntent().getStringExtra("id");
        nature = getIntent().getStringExtra("nature");

        GheyasView btnSave = findViewById(R.id.toolbar_savecancel_btnSave);
        ImageView btnCancel = findViewById(R.id.toolbar_savecancel_btnCancel);
        txtName = findViewById(R.id.wallet_define_txtName);
        txtNameError = findViewById(R.id.wallet_define_txtNameError);
        txtPrice = findViewById(R.id.wallet_define_txtPrice);
        GheyasView txtCaption = findViewById(R.id.toolbar_savecancel_txtCaption);
        imgIcon = findViewById(R.id.wallet_define_imgIcon);
        txtDate = findViewById(R.id.wallet_define_txtDate);
        txtDateError = findViewById(R.id.wallet_define_txtDateError);
        GheyasView lblTitle = findViewById(R.id.wallet_define_title_textview);
        GheyasView lblDefaultComment = findViewById(R.id.wallet_define_default_comment);

        GheyasView lblCard = findViewById(R.id.wallet_define_lblCard);
        txtBranch = findViewById(R.id.wallet_define_txtBranch);
        txtAccNo = findViewById(R.id.wallet_define_txtAccNo);
        txtIBAN = findViewById(R.id.wallet_define_txtIBAN);
        txtCardNo = findViewById(R.id.wallet_define_txtCardNo);
        txtCardDetail = findViewById(R.id.wallet_define_txtCvv);
        txtCardOwner = findViewById(R.id.wallet_define_txtCardOwner);
        View borderCard = findViewById(R.id.view_border_card);

        switchDefault = findViewById(R.id.wallet_define_swich);

        LinearLayout linearBranch = findViewById(R.id.wallet_define_linearBranch);
        LinearLayout linearAccNo = findViewById(R.id.wallet_define_linearAccNo);
        LinearLayout linearIBAN = findViewById(R.id.wallet_define_linearIBAN);
        LinearLayout linearCardNo = findViewById(R.id.wallet_define_linearCardNo);
        LinearLayout linearCvv = findViewById(R.id.wallet_define_linearCvv);
        LinearLayout linearCardOwner = findViewById(R.id.wallet_define_linearCardOwner);

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        txtCaption.setText("ثبت نقد و بانک");
        // The currency saved in preferences decides which currency icon sits at the start of the
        // price box.
        if (new PrefManager().getCurrency().equals("تومان"))
            txtPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toman, 0, 0, 0);
        else
            txtPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rial, 0, 0, 0);

        Common.changeFont(txtCaption);
        Common.changeFont(lblCard);
        Common.changeFont(lblTitle);

        CalendarTool calendarTool = new CalendarTool();
        // New wallets default to today's Iranian date. LoadData overwrites it when editing.
        txtDate.setText(calendarTool.getIranianDate());

        Events.addEventClearErrorField(txtName, txtNameError);
        event.setDatePicker(getFragmentManager(), txtDate, txtDateError, false);
        // Card and account numbers are displayed in groups of four. AddItem strips the spaces
        // again before saving.
        txtCardNo.addTextChangedListener(NumberTextWatcherForAcc(txtCardNo));
        txtAccNo.addTextChangedListener(NumberTextWatcherForAcc(txtAccNo));

        // The icon list gets the current id and replies under request code 1.
        imgIcon.setOnClickListener(view -> {
            Intent intent = new Intent(this, IconBankList.class);
            intent.putExtra("id", id);
            startActivityForResult(intent, 1);
        });
        // With the switch off, the save goes straight through. With it on, another default wallet
        // may need confirming first.
        btnSave.setOnClickListener(view -> {
            if (switchDefault.isChecked()) {
                showDefaultWalletDialog();
            } else AddItem();
        });
        btnCancel.setOnClickListener(view -> onBackPressed());

        // LoadData runs before the nature check below, so when editing, the stored nature rather
        // than the extra decides which rows are hidden.
        if (id != null)
            LoadData();
        if("1".equals(nature)){
            borderCard.setVisibility(View.GONE);
            lblCard.setVisibility(View.GONE);
            linearBranch.setVisibility(View.GONE);
            linearAccNo.setVisibility(View.GONE);
            linearIBAN.setVisibility(View.GONE);
            linearCardNo.setVisibility(View.GONE);
            linearCvv.setVisibility(View.GONE);
            linearCardOwner.setVisibility(View.GONE);
        }
    }

    // Groups the digits in blocks of four separated by spaces
    private TextWatcher NumberTextWatcherForAcc(GheyasText editText) {
        // Rewrites the whole text on every change. For example, "12345678" becomes "1234 5678",
        // and "1234" stays "1234" because no space is added after the last digit.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The listener is detached first, otherwise setText would fire
                    // afterTextChanged again and recurse.
                    editText.removeTextChangedListener(this);
                    String value = editText.getText().toString().replace(" ", "");

                    String str = "";
                    for (int i = 0; i < value.length(); ++i) {
                        str = str.concat("" + value.charAt(i));
                        if (i % 4 == 3 && i < value.length() - 1)
                            str = str.concat(" ");
                    }

                    editText.setText(str);
                    // The caret is moved to the end, because replacing the text would otherwise
                    // reset its position.
                    editText.setSelection(str.length());
                    editText.addTextChangedListener(this);
                } catch (Exception ex) {
                    // Reattaching on failure keeps formatting alive for later edits.
                    editText.addTextChangedListener(this);
                }
            }
        };
    }

    /**
     * When editing, the wallet's own ID is excluded from the search, so re-saving the wallet that
     * is already default does not ask for confirmation.
     */
    private void showDefaultWalletDialog() {
        Integer id = null;
        if (this.id != null) {
            Wallet wallet = (Wallet) dal.select(Wallet.class, "ID=" + this.id).get(0);
            id = wallet.getID();
        }
        String name = getDefaultWalletName(id);

        // The Confirm reply comes back under request code 12, and onActivityResult then saves or
        // unticks the switch.
        if (name != null) {
            Intent intent = new Intent(WalletDefine.this, Confirm.class);
            intent.putExtra("title", "حساب پیش فرض");
            intent.putExtra("message", "آیا مایل به تغییر از حساب پیش فرض" + " (" + name + ") " + "به این حساب هستید ؟");
            startActivityForResult(intent, 12);
        } else AddItem();
    }

    /**
     * Validates the form, fills a Wallet, and writes it with its PayReceive entry. It commits only
     * if every write succeeds and otherwise rolls back and shows an error.
     */
    private void AddItem() {
        if (!setError())
            return;

        Wallet wallet;
        // When editing, the stored row is loaded first, so columns not on this form keep their
        // values. Only new wallets are marked visible here.
        if (id != null) {
            wallet = (Wallet) dal.select(Wallet.class, "ID=" + id).get(0);
        } else {
            wallet = new Wallet();
            wallet.setVisible(true);
        }
        wallet.setName(txtName.getText().toString());
        // An empty price is saved as 0. Otherwise the grouping commas are removed, so "1,500,000"
        // is saved as 1500000.
        if (txtPrice.getText().toString().trim().isEmpty()) {
            wallet.setPricePrimitive(0);
        } else {
            wallet.setPricePrimitive(Long.valueOf(txtPrice.getText().toString().replace(",", "")));
        }
        wallet.setNature(Integer.valueOf(nature));
        if (imgIcon.getTag() != null)
            wallet.setIcon(imgIcon.getTag().toString());
        else wallet.setIcon(null);
        wallet.setCreatedDate(txtDate.getText().toString());
        wallet.setDefault(switchDefault.isChecked());
        // The expiry date is cleared on every save, since this form has no field for it.
        wallet.setExpireDate(null);

        // Bank and card values are written only for nature "2". For other natures, an edited row
        // keeps whatever it had.
        if("2".equals(nature)){
            wallet.setBranch(txtBranch.getText().toString());
            wallet.setAccNo(txtAccNo.getText().toString().replace(" ",""));
            wallet.setIBAN(txtIBAN.getText().toString());
            wallet.setCardNo(txtCardNo.getText().toString().replace(" ",""));
            wallet.setCvv(txtCardDetail.getText().toString());
            wallet.setCardOwner(txtCardOwner.getText().toString());
        }
        // From here, every path ends in either commit or rollback.
        dal.transaction();

        boolean result;
        if (id != null)
            result = dal.update(wallet, "ID=" + id);
        else {
            result = dal.insert(wallet);
            // The new row's ID is needed below to link the PayReceive entry and to clear other
            // defaults.
            wallet.setID(dal.InsertedID);
        }
        if (result) {
            // A positive price is kept as one PayReceive row found by SourceName 'Wallet' and the
            // wallet's ID, inserted the first time and updated afterwards. A zero price deletes
            // any such row.
            if (wallet.getPricePrimitive() > 0) {
                List<PayReceive> lstPayReceive = dal.select(PayReceive.class, "SourceName='Wallet' AND SourceID=" + wallet.getID());

                CalendarTool calendarTool = new CalendarTool();
                PayReceive payReceive;
                if (lstPayReceive.size() == 0)
                    payReceive = new PayReceive();
                else payReceive = lstPayReceive.get(0);

                payReceive.setBehalfID(12);
                // Creation date and time are set only when the entry is first made, so edits keep
                // the original values.
                if (lstPayReceive.size() == 0) {
                    payReceive.setCreatedDate(calendarTool.getIranianDate());
                    payReceive.setCreatedTime(calendarTool.getTime());
                }
                // The entry's transaction date follows the wallet's date field, so changing the
                // wallet date moves the entry too.
                payReceive.setTransactDate(wallet.getCreatedDate());
                payReceive.setTransactTime(calendarTool.getTime());
                payReceive.setIsPayment(false);
                payReceive.setTransactStatus(1);
                payReceive.setIsView(true);
                payReceive.setPrice(wallet.getPricePrimitive());
                payReceive.setWalletID(wallet.getID());
                payReceive.setSourceID(wallet.getID());
                payReceive.setSourceName("Wallet");

                if (lstPayReceive.size() == 0)
                    result = dal.insert(payReceive);
                else result = dal.update(payReceive, "ID=" + payReceive.getID());
            } else result = dal.delete("PayReceive", "SourceName='Wallet' AND SourceID=" + wallet.getID());

            // Clearing the flag on every other row leaves at most one default wallet after a
            // successful save.
            if (result && wallet.isDefault())
                result = dal.executeNonQuery("Update Wallet Set IsDefault=0 Where ID<>" + wallet.getID());

            if (result) {
                // The saved wallet is returned under "item" with RESULT_OK, and the activity then
                // closes.
                dal.commit();

                Intent intent = new Intent();
                intent.putExtra("item", wallet);
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();
            } else {
                dal.rollback();
                MessageBox.Show(WalletDefine.this, getString(R.string.information_import_error), getString(R.string.data_register_error));
            }

        } else {
            dal.rollback();
            MessageBox.Show(WalletDefine.this, getString(R.string.information_import_error), getString(R.string.data_register_error));
        }
    }

    /**
     * Fills the form from the stored wallet. It expects a row with this ID to exist, since get(0)
     * is called on the result.
     */
    private void LoadData() {
        Wallet wallet = (Wallet) dal.select(Wallet.class, "ID=" + id).get(0);
        txtName.setText(wallet.getName());
        // The price is shown with grouping commas, which AddItem strips out again when saving.
        txtPrice.setText(Common.toFormatNumber(wallet.getPricePrimitive()));
        txtName.setSelection(txtName.getText().length());
        txtDate.setText(wallet.getCreatedDate());
        // The stored nature replaces the intent extra, so both visibility and saving follow the
        // record.
        nature = wallet.getNature() + "";

        if ("2".equals(nature)) {
            // The CVV box shows the text from getDetail, which can include an expiry label, and
            // that text is saved back as the CVV by AddItem.
            String detail = getDetail(wallet);
            txtCardDetail.setText(detail);
            txtBranch.setText(wallet.getBranch());
            txtAccNo.setText(wallet.getAccNo());
            txtIBAN.setText(wallet.getIBAN());
            txtCardNo.setText(wallet.getCardNo());
            txtCardOwner.setText(wallet.getCardOwner());
        }

        // The tag is set even when it is null, so AddItem saves a null icon unless the user picks
        // one.
        imgIcon.setTag(wallet.getIcon());
        if (wallet.getIcon() != null) {
            imgIcon.setImageResource(getImageId(wallet.getIcon()));
            Drawable drawable = imgIcon.getBackground();
            // The white filter on the icon's background matches what onActivityResult applies
            // after a pick.
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            imgIcon.setBackgroundDrawable(drawable);
        }

        if (wallet.isDefault())
            switchDefault.setChecked(true);
    }

    /**
     * When an expiry date is present, returns an expiry label with the date and three spaces,
     * followed by a CVV label if the CVV is non-empty. Otherwise it returns the CVV unchanged,
     * which may be null or empty.
     */
    public static String getDetail(Wallet wallet) {
        String cvv = wallet.getCvv();
        String expireDate = wallet.getExpireDate();

        String detail = "";
        if (expireDate != null && !expireDate.isEmpty()) {
            detail = "انقضا: (" + expireDate + ")" + "   ";
            if (cvv != null && !cvv.isEmpty()) detail += "شماره CVV کارت: (" + cvv + ")";
        } else detail = cvv;

        return detail;
    }

    /**
     * With rowId 7, the where clause becomes "ID <>7 AND IsDefault=1". A name is returned only
     * when exactly one row matches, and null lets the save proceed without confirmation.
     */
    private String getDefaultWalletName(Integer rowId) {
        String Where = "";
        if (rowId != null) {
            Where = "ID <>" + rowId + " AND ";
        }
        Where = Where + "IsDefault=1";

        List<Wallet> lst = dal.select(Wallet.class, Where);
        if (lst.size() == 1) {
            return lst.get(0).getName();
        }
        return null;
    }

    /**
     * Both checks always run, so the name and date errors can appear together. It returns true
     * only when neither field is empty.
     */
    private boolean setError() {
        boolean isEntry = true;
        if (txtName.getText().toString().trim().isEmpty()) {
            event.setErrorField(txtName, txtNameError);
            txtNameError.setText(getString(R.string.entering_name));
            isEntry = false;
        }

        if (txtDate.getText().toString().isEmpty()) {
            event.setErrorField(txtDate, txtDateError);
            isEntry = false;
        }
        return isEntry;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked icon name arrives in "item". It is kept in the tag, which is where AddItem
        // reads it from.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                imgIcon.setTag(data.getStringExtra("item"));
                imgIcon.setImageResource(getImageId(data.getStringExtra("item")));

                Drawable drawable = imgIcon.getBackground();
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                imgIcon.setBackgroundDrawable(drawable);
            }
        }

        if (requestCode == 12) {
            // Confirm replies with 200 when the change is accepted, and then the save continues.
            // Any other reply leaves the form open with the switch turned off.
            if (resultCode == 200)
                AddItem();
            else switchDefault.setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
