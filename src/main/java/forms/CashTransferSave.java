/*
 * Records a cash transfer between two wallets, creating a new one or editing the stored one when
 * an "id" extra arrives. onCreate reads the intent extras, wires the fields, pickers and click
 * handlers, and calls LoadData last so the stored values replace the defaults. Wallets picked in
 * WalletExpandableList come back through onActivityResult under request code 1 (source) or 2
 * (destination), and each is kept as its name in the field text and its ID in the field tag. On
 * save, setError validates the form, then one database transaction writes the CashTransfer row
 * plus its linked PayReceive rows (outgoing, incoming, optional wage) and commits only if every
 * step succeeded.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

import controls.GheyasDropDown;
import controls.NumberTextWatcherForThousand;
import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.List;

import model.CashTransfer;
import model.PayReceive;
import model.Wallet;

import tools.AccountUtils;
import tools.BaseActivity;
import tools.CalendarTool;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.NotificationUtils;
import tools.PrefManager;

public class CashTransferSave extends BaseActivity {

    /**
     * Wallet fields hold the wallet name as text and the wallet ID as the view tag; the save
     * handler and the destination picker read the tags, not the text.
     */
    private GheyasDropDown txtWalletFrom,txtWalletTo,txtDate,txtTime;
    private GheyasText txtPrice, txtWage, txtDesc;
    /**
     * Error views paired with the mandatory fields; setError marks them and they are cleared when
     * the field changes or a wallet is picked.
     */
    private GheyasView txtWalletFromError,txtWalletToError,txtDateError,txtTimeError,txtPriceError;
    /**
     * A non-null id puts the screen in edit mode; smsId names an SmsBank row that is deleted after
     * a successful save.
     */
    private String id,smsId;
    /**
     * Filled only by LoadData; the edit branch of save copies its created date and time so an
     * update keeps the original creation stamp.
     */
    private CashTransfer savedTransfer;
    private Bll dal;
    private Events event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cash_transfer_save);
        // open by animation
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        Intent in = getIntent();
        id=in.getStringExtra("id");
        String date=in.getStringExtra("date");
        String time=in.getStringExtra("time");
        String pr=in.getStringExtra("price");
        // Defaults to 0 when absent; the value is handed to AccountUtils.getWallet to preselect
        // the source wallet.
        int wallet=in.getIntExtra("walletId",0);
        int notificationId=in.getIntExtra("notifyId",0);
        smsId=in.getStringExtra("smsId");

        dal = Bll.getInstance();
        CalendarTool tool = new CalendarTool();
        event = Events.getInstance();
        // Uses notifyId, which is 0 when the extra is missing.
        NotificationUtils.removeSmsNotification(notificationId);

        //action bar
        Toolbar main_toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(main_toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        GheyasView txtCaption =findViewById(R.id.toolbar_savecancel_txtCaption);
        GheyasView btnSave =findViewById(R.id.toolbar_savecancel_btnSave);
        ImageView btnCancel =findViewById(R.id.toolbar_savecancel_btnCancel);

        //insert controls
        txtWalletFrom =findViewById(R.id.cash_transfer_save_txtWalletfrom);
        txtWalletFromError =findViewById(R.id.cash_transfer_save_txtWalletfromError);
        txtWalletTo =findViewById(R.id.cash_transfer_save_txtWalletTo);
        txtWalletToError =findViewById(R.id.cash_transfer_save_txtWallettoError);
        txtDate =findViewById(R.id.cash_transfer_save_txtDate);
        txtTime =findViewById(R.id.cash_transfer_save_txtTime);
        txtDateError =findViewById(R.id.cash_transfer_save_txtDateError);
        txtTimeError =findViewById(R.id.cash_transfer_save_txtTimeError);
        txtPrice =findViewById(R.id.cash_transfer_save_txtPrice);
        txtPriceError =findViewById(R.id.cash_transfer_save_txtPriceError);
        txtDesc =findViewById(R.id.cash_transfer_save_txtDescription);
        txtWage =findViewById(R.id.cash_transfer_save_txtWage);

        //currency icon
        PrefManager varSetting= new PrefManager();
        // Only an exact match of the stored currency string selects the toman icon; every other
        // setting gets the rial icon on both amount fields.
        if(varSetting.getCurrency().equals("تومان")){
            txtPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toman, 0, 0, 0);
            txtWage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toman, 0, 0, 0);
        }else {
            txtPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rial, 0, 0, 0);
            txtWage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rial, 0, 0, 0);
        }
        //listener
        Common.changeFont(txtCaption);
        event.drawableLeft_Click(txtWalletFrom,true);
        event.drawableLeft_Click(txtWalletTo,true);
        event.setDatePicker(getFragmentManager(),txtDate,txtDateError,false);
        event.setTimePicker(getFragmentManager(),txtTime,txtTimeError);
        // Wage stays disabled until a source wallet whose nature is 2 is set, here, in LoadData or
        // in onActivityResult.
        txtWage.setEnabled(false);

        //insert data
        txtCaption.setText(getString(R.string.inventory_transfer));
        // The watcher adds thousand separators, so save strips commas before parsing, e.g.
        // "1,250,000" becomes 1250000.
        txtPrice.addTextChangedListener(new NumberTextWatcherForThousand(txtPrice));
        Events.addEventClearErrorField(txtPrice, txtPriceError);
        // Extras win; otherwise the current Iranian date and time from CalendarTool fill the
        // fields.
        if(date!=null){
            txtDate.setText(date);
        }
        else {
            txtDate.setText(tool.getIranianDate());
        }
        if(time!=null){
            txtTime.setText(time);
        }
        else {
            txtTime.setText(tool.getTime());
        }
        if(pr!=null){
            txtPrice.setText(pr);
        }
        // Only the first wallet of the list is used; on null or empty the source stays blank and
        // setError will flag it on save.
        List<Wallet> walletList =AccountUtils.getWallet(wallet);
        if(walletList!=null && !walletList.isEmpty()) {
            txtWalletFrom.setText(walletList.get(0).getName());
            txtWalletFrom.setTag(walletList.get(0).getID());
            if(walletList.get(0).getNature()==2){
                txtWage.setEnabled(true);
            }
        }
        event.fillDown(txtDate);
        event.fillDown(txtTime);

        //event
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Request code 1 routes the picked wallet to the source branch of onActivityResult.
        txtWalletFrom.setOnClickListener(view -> {
            Intent intent =new Intent(CashTransferSave.this, WalletExpandableList.class);
            intent.putExtra("title","برداشت از");
            startActivityForResult(intent,1);
        });
        txtWalletTo.setOnClickListener(view -> {
            Intent intent =new Intent(CashTransferSave.this, WalletExpandableList.class);
            intent.putExtra("title","واریز به");
            // The source wallet ID is passed as noWalletID only once a source has been chosen.
            if(txtWalletFrom.getTag()!=null){
                intent.putExtra("noWalletID",txtWalletFrom.getTag().toString());
            }
            startActivityForResult(intent,2);
        });
        btnSave.setOnClickListener(view -> {
            // Nothing is written when setError reports a missing or invalid field.
            if(setError())
            {
                CalendarTool tool1 = new CalendarTool();
                Boolean isInserted;
                Integer lastID;
                PayReceive fromPayReceive = null;
                CashTransfer item = new CashTransfer();
                // Tags may hold an Integer (preselect, LoadData) or a String (picker result);
                // toString before parsing handles both.
                item.setWalletIDFrom(Integer.valueOf(txtWalletFrom.getTag().toString()));
                item.setWalletIDTo(Integer.valueOf(txtWalletTo.getTag().toString()));
                item.setPrice(Long.valueOf(txtPrice.getText().toString().replace(",", "")));
                // An empty wage is stored as 0; otherwise commas are stripped as for the price.
                if (txtWage.getText().toString().isEmpty())
                    item.setWage(0);
                else
                    item.setWage(Long.valueOf(txtWage.getText().toString().replace(",", "")));

                item.setTransactDate(txtDate.getText().toString());
                item.setTransactTime(txtTime.getText().toString());

                // A blank or whitespace-only description is stored as null rather than an empty
                // string.
                if (!txtDesc.getText().toString().trim().isEmpty()) {
                    item.setDescription(txtDesc.getText().toString().trim());
                } else {
                    item.setDescription(null);
                }


                // The transaction opens before the first write; the result step below ends it with
                // either commit or rollback.
                dal.transaction();

                //-------save cashTransfer table
                if (id == null) {

                    item.setCreatedDate(tool1.getIranianDate());
                    item.setCreatedTime(tool1.getTime());
                    isInserted = dal.insert(item);
                    lastID = dal.InsertedID;
                }
                else {

                    lastID = Integer.valueOf(id);
                    item.setCreatedDate(savedTransfer.getCreatedDate());
                    item.setCreatedTime(savedTransfer.getCreatedTime());
                    isInserted = dal.update(item, "ID=" + id);
                }


                //-------save payReceive(from)
                if (isInserted) {
                    PayReceive payReceive;
                    List<PayReceive> payReceives;
                    // Finds the existing outgoing row for this transfer; exactly one match is
                    // updated, any other count (none or several) leads to inserting a new row.
                    payReceives = dal.select(PayReceive.class, "SourceID=" + lastID + " AND SourceName='CashTransfer' AND BehalfID=6 AND IsPayment=1");
                    if (payReceives.size() == 1) {
                        payReceive = payReceives.get(0);
                    } else {
                        payReceive = new PayReceive();
                    }


                    // The outgoing row charges the source wallet and is visible; amount, date,
                    // time and description mirror the transfer.
                    payReceive.setWalletID(Integer.valueOf(txtWalletFrom.getTag().toString()));
                    payReceive.setBehalfID(6);
                    payReceive.setIsPayment(true);
                    payReceive.setTransactStatus(1);
                    payReceive.setIsView(true);

                    payReceive.setPrice(item.getPrice());
                    payReceive.setTransactDate(item.getTransactDate());
                    payReceive.setTransactTime(item.getTransactTime());
                    payReceive.setDescription(item.getDescription());

                    payReceive.setSourceID(lastID);
                    payReceive.setSourceName("CashTransfer");

                    if (payReceives.size() == 1) {
                        isInserted = dal.update(payReceive, "ID=" + payReceive.getID());
                    }
                    else {
                        payReceive.setCreatedDate(tool1.getIranianDate());
                        payReceive.setCreatedTime(tool1.getTime());
                        isInserted = dal.insert(payReceive);
                    }
                    // Kept so the wage row can copy its transaction and created date and time.
                    fromPayReceive = payReceive;
                }


                //-------save payReceive(to)
                if (isInserted) {
                    PayReceive payReceive;
                    List<PayReceive> payReceives;
                    // Same one-match rule as the outgoing row, but matching IsPayment=0.
                    payReceives = dal.select(PayReceive.class, "SourceID=" + lastID + " AND SourceName='CashTransfer' AND BehalfID=6 AND IsPayment=0");
                    if (payReceives.size() == 1)
                        payReceive = payReceives.get(0);
                    else
                        payReceive = new PayReceive();


                    payReceive.setWalletID(Integer.valueOf(txtWalletTo.getTag().toString()));
                    payReceive.setBehalfID(6);
                    payReceive.setIsPayment(false);
                    payReceive.setTransactStatus(1);
                    payReceive.setIsView(false);

                    payReceive.setPrice(item.getPrice());
                    payReceive.setTransactDate(item.getTransactDate());
                    payReceive.setTransactTime(item.getTransactTime());
                    payReceive.setDescription(item.getDescription());

                    payReceive.setSourceID(lastID);
                    payReceive.setSourceName("CashTransfer");

                    if (payReceives.size() == 1)
                        isInserted = dal.update(payReceive, "ID=" + payReceive.getID());
                    else {
                        payReceive.setCreatedDate(tool1.getIranianDate());
                        payReceive.setCreatedTime(tool1.getTime());
                        isInserted = dal.insert(payReceive);
                    }

                }

                //-------save wage
                if (isInserted) {
                    // Fetched before the wage check so an existing wage row can be either updated
                    // or deleted.
                    List<PayReceive> wageReceive = dal.select(PayReceive.class, "SourceID=" + lastID + " AND SourceName='CashTransfer' AND BehalfID=13 AND IsPayment=1");
                    //if there is wage
                    if (!txtWage.getText().toString().isEmpty() && !txtWage.getText().toString().equals("0")) {

                        PayReceive payReceive;
                        if (wageReceive.size() == 1)
                            payReceive = wageReceive.get(0);
                        else
                            payReceive = new PayReceive();

                        payReceive.setWalletID(Integer.valueOf(txtWalletFrom.getTag().toString()));
                        payReceive.setBehalfID(13);// بابت دستمزد
                        // Unlike the Long used for the transfer price, the wage is parsed as a
                        // Double.
                        payReceive.setPrice(Double.valueOf(txtWage.getText().toString().replace(",", "")));
                        payReceive.setTransactDate(fromPayReceive.getTransactDate());
                        payReceive.setTransactTime(fromPayReceive.getTransactTime());
                        payReceive.setIsPayment(true);
                        payReceive.setTransactStatus(1);
                        payReceive.setIsView(true);
                        // Only the wage row is marked locked.
                        payReceive.setIsLock(true);
                        payReceive.setSourceID(lastID);
                        payReceive.setSourceName("CashTransfer");
                        if (wageReceive.size() == 1)
                            isInserted = dal.update(payReceive, "ID=" + payReceive.getID());
                        else {
                            // On insert the wage row inherits the outgoing row's created stamps;
                            // on update those already in the row stay.
                            payReceive.setCreatedDate(fromPayReceive.getCreatedDate());
                            payReceive.setCreatedTime(fromPayReceive.getCreatedTime());
                            isInserted = dal.insert(payReceive);
                        }
                    }
                    //no wage: remove an existing wage record
                    else if (wageReceive.size() == 1) {
                        isInserted = dal.delete("PayReceive", "ID=" + wageReceive.get(0).getID());
                    }


                }


                //-------result
                if (isInserted) {
                    dal.commit();
                    MessageBox.Toast(this, getString(R.string.data_recorded_successfully));
                    event.updateWidgetData();
                    // The caller gets the SMS ID back in the result intent so it can identify
                    // which message was recorded.
                    if(smsId!=null){
                        // the SMS is registered: its row goes, also when the form was opened from its notification
                        Bll.getInstance().getWritableDatabase().delete("SmsBank", "ID=?", new String[]{smsId});
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("id",smsId);
                        setResult(RESULT_OK, returnIntent);

                    }else
                        setResult(RESULT_OK);

                    // Closes the screen with the reverse slide animation.
                    onBackPressed();
                }
                else{
                    // Discards every write of this save, including the CashTransfer row when the
                    // failure came later.
                    dal.rollback();
                    MessageBox.Show(CashTransferSave.this, getString(R.string.information_import_error), getString(R.string.information_registration_error));

                }
            }
        });

        //reading data
        if(id!=null) {
            LoadData();
        }
    }

    private void LoadData(){
        // Takes the first row matching id without checking the list, so the id must refer to an
        // existing transfer.
        CashTransfer item =(CashTransfer) dal.select(CashTransfer.class,"ID="+id).get(0);
        savedTransfer = item;
        // Tags are set to Integer IDs here, which the save handler converts through toString.
        txtWalletFrom.setTag(item.getWalletIDFrom());
        txtWalletTo.setTag(item.getWalletIDTo());
        txtPrice.setText(Common.toFormatNumber(item.getPrice()));
        // A zero wage leaves the field empty.
        if (item.getWage() != 0) {
            // A stored wage enables the field even when the source wallet's nature is not 2.
            txtWage.setEnabled(true);
            txtWage.setText(Common.toFormatNumber(item.getWage()));
        }
        txtDate.setText(item.getTransactDate());
        txtTime.setText(item.getTransactTime());
        txtDesc.setText(item.getDescription());

        // Wallet names are looked up by the stored IDs; a source wallet of nature 2 also enables
        // the wage field for a zero-wage transfer.
        List<Wallet> oList= dal.select(Wallet.class,"ID="+item.getWalletIDFrom());
        txtWalletFrom.setText(oList.get(0).getName());
        if (oList.get(0).getNature() == 2)
            txtWage.setEnabled(true);
        event.fillDown(txtWalletFrom);

        oList= dal.select(Wallet.class,"ID="+item.getWalletIDTo());
        txtWalletTo.setText(oList.get(0).getName());
        event.fillDown(txtWalletTo);

    }

    /**
     * Checks every field without stopping at the first failure, so all missing fields are marked
     * at once; returns true only if none failed.
     */
    private boolean setError() {
        boolean flag=true;
        if (txtWalletFrom.getText().toString().isEmpty()) {
            event.setErrorField(txtWalletFrom, txtWalletFromError);
            flag= false;
        }
        if (txtWalletTo.getText().toString().isEmpty()) {
            event.setErrorField(txtWalletTo, txtWalletToError);
            flag= false;
        }
        if (txtDate.getText().toString().isEmpty()) {
            event.setErrorField(txtDate, txtDateError);
            flag= false;
        }
        if (txtTime.getText().toString().isEmpty()) {
            event.setErrorField(txtTime, txtTimeError);
            flag= false;
        }
        // The same error view shows either the mandatory message for an empty price or the invalid
        // message for a literal "0".
        if (txtPrice.getText().toString().isEmpty()){
            event.setErrorField(txtPrice, txtPriceError);
            txtPriceError.setText(getString(R.string.mandatory_entering_amount));
            flag= false;
        }
        else if (txtPrice.getText().toString().equals("0")){
            event.setErrorField(txtPrice, txtPriceError);
            txtPriceError.setText(getString(R.string.invalid_amount));
            flag= false;
        }
        return flag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the fields unchanged.
        if(resultCode == RESULT_OK && data!=null) {
            if(requestCode==1){
                // The picker returns the wallet name at index 0 and its ID as a string at index 1.
                String strData[]=data.getStringArrayExtra("item");
                txtWalletFrom.setText(strData[0]);
                txtWalletFrom.setTag(strData[1]);
                event.clearErrorField(txtWalletFrom, txtWalletFromError);
                event.fillDown(txtWalletFrom);

                // The chosen wallet is reloaded to decide on the wage; any nature other than 2
                // disables the field and clears its text so no wage is saved.
                Wallet wallet=(Wallet) dal.select(Wallet.class,"ID="+strData[1]).get(0);
                if(wallet.getNature()==2){
                    txtWage.setEnabled(true);
                }else {
                    txtWage.setEnabled(false);
                    txtWage.setText("");
                }

                // Changing the source clears the destination, so the user picks it again with
                // noWalletID set from the new source.
                event.clearDown(txtWalletTo,true);
            }else if(requestCode==2){
                String strData[]=data.getStringArrayExtra("item");
                txtWalletTo.setText(strData[0]);
                // The destination needs no wage check; only its name, tag and error state change.
                txtWalletTo.setTag(strData[1]);
                event.clearErrorField(txtWalletTo, txtWalletToError);
                event.fillDown(txtWalletTo);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Finishes first, then applies the slide animation that mirrors the one used on opening.
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

}
