/*
 * Shows a form for creating or editing one cheque, as either a payment or a receipt, and saves it
 * together with a linked PayReceive row, an optional debt entry and an optional image attachment.
 * Initialize reads the fragment arguments, wires fields, pickers and listeners, and calls LoadData
 * when an existing cheque id is given. Each picker is started through the host activity with its
 * own request code, and onActivityResult writes the choice back as display text plus a tag holding
 * the chosen record ID, which Save_Click later parses. Save_Click checks the form with setError,
 * then writes the cheque, PayReceive row, debt and attachment in one database transaction and
 * commits only when every step succeeded. The attachment bytes in attachmentBitArray are shared by
 * updateAttachmentViews, the picture chooser callbacks, the dialog results and Save_Click.
 */
package forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.gheyas.account.R;

import controls.GheyasDropDown;
import controls.NumberTextWatcherForThousand;
import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.List;

import model.AccCustomer;
import model.Attachment;
import model.Behalf;
import model.Cheque;
import model.CostCenter;
import model.PayReceive;
import model.ThirdParty;
import model.Wallet;

import tools.AccountUtils;
import tools.BaseFragment;
import tools.CalendarTool;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;

public class ChequeSave extends BaseFragment {

    /**
     * Host activity, set in Initialize; pickers are started through it, and it receives the result
     * code and is finished after a successful save.
     */
    private FragmentActivity context;
    private LinearLayout linearAccCustomer, linearBackDate;
    /**
     * Picker-filled drop-downs keep the chosen name as text and the record ID as tag. The tag
     * holds an Integer when set by LoadData and a String when set from a picker result, so
     * Save_Click reads it through toString before parsing.
     */
    private GheyasDropDown txtOccureDate, txtAccCustomer, txtThirdParty, txtCost, txtProject, txtWallet, txtBehalf, txtTime,
            txtDate, txtAlarmType, txtAlarmTime, txtBackDate;
    private GheyasText txtDescription, txtSerial, txtAlarmDay, txtBank, txtPrice;
    /**
     * Error labels paired with their inputs; event.setErrorField marks a pair and
     * event.clearErrorField resets it.
     */
    private GheyasView txtAlarmTimeError, txtAlarmDayError, txtWalletError, txtDateError, txtTimeError, txtPriceError,
            txtSerialError, txtBehalError, txtOccureDateError, txtBackDateError;
    /**
     * id is the cheque being edited, or null for a new one; payrecId is used by LoadData to find
     * the PayReceive row that holds the back date.
     */
    private String id, payrecId;
    private Bll dal = Bll.getInstance();// database Bll class (database action)
    /**
     * isPay switches hints, picker filters and bank handling between payment and receipt;
     * fromWidget makes a successful save open Index before finishing.
     */
    private boolean isPay = false, fromWidget = false;
    private Events event = Events.getInstance(); // General functions or Tools or Common events
    private GheyasView viewCurrency;
    private LinearLayout attachLinear;
    private CardView attachCardView;
    private ImageView attachPic;
    /**
     * Compressed image bytes of the attachment, or null when there is none; the attachment views
     * are shown in their empty or filled state from this value alone.
     */
    private byte[] attachmentBitArray = null;
    /**
     * Single Attachment object that Save_Click fills and inserts when image bytes are present.
     */
    private Attachment attachment;

    /**
     * Request codes for the picture dialog and the delete confirmation; onActivityResult handles
     * both alike and clears the attachment when the result code is 200.
     */
    private static final int CHEQUE_REQ_DISPLAY_IMAGE = 254;
    private static final int CHEQUE_REQ_DELETE_IMAGE = 253;


    //Create view and inflate cheque_save
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; every view id looked up in Initialize comes
        // from this layout.
        return inflater.inflate(R.layout.cheque_save, container, false);
    }

    //Initialize the page once the activity is created
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity exists, because Initialize needs both getActivity and getView.
        Initialize();
    }


    //on load
    private void Initialize() {
        context = getActivity();
        isPay = getArguments().getBoolean("isPay");
        fromWidget = getArguments().getBoolean("fromWidget");
        id = getArguments().getString("id");
        payrecId = getArguments().getString("payrecId");
        // Defaults to 0 when the caller passes no wallet.
        Integer walletId = getArguments().getInt("walletId", 0);
        String calenders = getArguments().getString("date");
        CalendarTool ct = new CalendarTool();
        attachment = new Attachment();
        //Create or initialize Layout and views
        ImageView imgWallet = getView().findViewById(R.id.cheque_save_imgWallet);
        txtAccCustomer = getView().findViewById(R.id.cheque_save_txtAccCustomer);
        txtThirdParty = getView().findViewById(R.id.cheque_save_txtThirdParty);
        txtCost = getView().findViewById(R.id.cheque_save_txtCost);
        txtProject = getView().findViewById(R.id.cheque_save_txtProject);
        txtWallet = getView().findViewById(R.id.cheque_save_txtWallet);
        txtWalletError = getView().findViewById(R.id.cheque_save_txtWalletError);
        txtBehalf = getView().findViewById(R.id.cheque_save_txtBehalf);
        txtBehalError = getView().findViewById(R.id.cheque_save_txtBehalfError);
        ImageView imgPriceCalc = getView().findViewById(R.id.cheque_save_imgPriceCalc);
        txtPrice = getView().findViewById(R.id.cheque_save_txtPrice);
        txtPriceError = getView().findViewById(R.id.cheque_save_txtPriceError);
        txtOccureDate = getView().findViewById(R.id.cheque_save_txtOccureDate);
        txtOccureDateError = getView().findViewById(R.id.cheque_save_txtOccureDateError);
        linearAccCustomer = getView().findViewById(R.id.cheque_save_linearAccCustomer);
        txtAlarmType = getView().findViewById(R.id.cheque_save_txtAlarmType);
        txtTime = getView().findViewById(R.id.cheque_save_txtTime);
        txtDate = getView().findViewById(R.id.cheque_save_txtDate);
        txtTimeError = getView().findViewById(R.id.cheque_save_txtTimeError);
        txtDateError = getView().findViewById(R.id.cheque_save_txtDateError);
        txtDescription = getView().findViewById(R.id.cheque_save_txtDesc);
        txtSerial = getView().findViewById(R.id.cheque_save_txtSerial);
        txtSerialError = getView().findViewById(R.id.cheque_save_txtserialError);
        txtBank = getView().findViewById(R.id.cheque_save_txtBank);
        txtAlarmTime = getView().findViewById(R.id.cheque_save_txtAlarmTime);
        txtAlarmTimeError = getView().findViewById(R.id.cheque_save_txtAlarmTimeError);
        txtAlarmDay = getView().findViewById(R.id.cheque_save_txtAlarmDay);
        txtAlarmDayError = getView().findViewById(R.id.cheque_save_txtAlarmDayError);
        linearBackDate = getView().findViewById(R.id.cheque_save_linearBackDate);
        txtBackDate = getView().findViewById(R.id.cheque_save_txtBackDate);
        txtBackDateError = getView().findViewById(R.id.cheque_save_txtBackDateError);
        LinearLayout linearBank = getView().findViewById(R.id.cheque_save_linearBank);
        attachLinear = getView().findViewById(R.id.attachment_linear);
        attachCardView = getView().findViewById(R.id.attachment_cardview);
        attachPic = getView().findViewById(R.id.attachment_save_imgAttach);
        ImageView imgMore = getView().findViewById(R.id.attachment_img_more);

        viewCurrency = getView().findViewById(R.id.cheque_save_currency_view);
        PrefManager prefManager = new PrefManager();
        // Shows the toman label only when the stored currency preference equals the toman string;
        // any other value shows rial.
        viewCurrency.setText((prefManager.getCurrency().equals(getString(R.string.toman)) ? getResources().getString(R.string.toman) : getResources().getString(R.string.rial)));
        //set the wallet given by walletId
        List<Wallet> wallets = AccountUtils.getWallet(walletId);
        // Preselects the first wallet returned for walletId. For a new cheque the default-wallet
        // lookup further down can replace this choice.
        if (!(wallets == null || wallets.isEmpty())) {
            txtWallet.setText(wallets.get(0).getName());
            txtWallet.setTag(wallets.get(0).getID());
        }

        //Display the date based on the functionality
        if (calenders != null)
            txtDate.setText(calenders);
        else
            txtDate.setText((ct.getIranianDate()));

        // Transaction time always starts at the current time, for new and edited cheques alike,
        // until LoadData overwrites it.
        txtTime.setText(ct.getTime());
        // fill down function to animate field
        event.fillDown(txtDate);
        event.fillDown(txtTime);

        //Set default statuses and description and disable alarm field and description
        txtAlarmType.setTag("1");
        txtAlarmDay.setEnabled(false);
        txtAlarmTime.setEnabled(false);
        txtAlarmDay.setHintTextColor(Color.parseColor("#ffbdc3c7"));
        txtAlarmTime.setHintTextColor(Color.parseColor("#ffbdc3c7"));
        event.clearErrorField(txtAlarmDay, txtAlarmDayError);
        event.clearErrorField(txtAlarmTime, txtAlarmTimeError);
        // The account row stays hidden until the behalf watcher finds a behalf whose parent ID is
        // 5.
        linearAccCustomer.setVisibility(View.GONE);

        //Change texts : get or give from and account title based on condition
        if (isPay) {
            imgWallet.setImageResource(R.drawable.give);
            txtAccCustomer.setHint(getString(R.string.pay_to));
            txtWallet.setHint(getString(R.string.removal_from));
            txtWalletError.setText(getString(R.string.mandatory_entering_removal));
            linearBank.setVisibility(View.GONE);
            txtDate.setHint(getString(R.string.payment_date));
        } else {
            imgWallet.setImageResource(R.drawable.give);
            txtAccCustomer.setHint(getString(R.string.get_from));
            txtWallet.setHint(getString(R.string.deposit_to));
            txtWalletError.setText(getString(R.string.mandatory_entering_deposit_to));
            txtDate.setHint(getString(R.string.receive_date));
        }

        // Click right and left arrow on textbox and fields functionality
        event.drawableLeft_Click(txtBehalf, true);
        event.drawableLeft_Click(txtWallet, true);
        event.drawableLeft_Click(txtAccCustomer, true);
        event.drawableLeft_Click(txtThirdParty, true);
        event.drawableLeft_Click(txtCost, true);
        event.drawableLeft_Click(txtProject, true);
        //Show Date picker based on Jalali and send it back to the page
        event.setDatePicker(context.getFragmentManager(), txtDate, txtDateError, false);
        event.setDatePicker(context.getFragmentManager(), txtOccureDate, txtOccureDateError, false);
        event.setDatePicker(context.getFragmentManager(), txtBackDate, txtBackDateError, false);
        //Show Time picker
        event.setTimePicker(context.getFragmentManager(), txtTime, txtTimeError);
        event.setTimePicker(context.getFragmentManager(), txtAlarmTime, txtAlarmTimeError);
        //Thousand comma separation
        txtPrice.addTextChangedListener(new NumberTextWatcherForThousand(txtPrice));
        //Clear error field
        Events.addEventClearErrorField(txtPrice, txtPriceError);
        Events.addEventClearErrorField(txtSerial, txtSerialError);
        Events.addEventClearErrorField(txtAlarmDay, txtAlarmDayError);

        // Sets the empty add-image state for new cheques, or when a payrecId is passed, before any
        // stored attachment is looked up.
        if (id == null || payrecId != null) {
            updateAttachmentViews();
        }
        // Loads attachments stored for this cheque; only the first row's bytes are used, and the
        // views switch to the image card when those bytes are non-null.
        List<Attachment> attachments = dal.select(Attachment.class, "SourceName='Cheque' AND SourceID=" + id);
        if (attachments != null && !attachments.isEmpty()) {
            attachmentBitArray = ((Attachment) attachments.get(0)).getAttachContent();
            if (attachmentBitArray != null) {
                updateAttachmentViews();
            }
        }

        //Add behalf text change listener
        txtBehalf.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides and clears the back date first, so a date entered for the previous behalf
                // is never saved with the new one.
                linearBackDate.setVisibility(View.GONE);
                txtBackDate.setText("");
                if (s.toString().isEmpty()) {
                    linearAccCustomer.setVisibility(View.GONE);
                    txtBehalf.setTag(null);
                } else {
                    // Reads the Behalf row by the tag, so the tag must be set before the text;
                    // both onActivityResult and LoadData set it in that order.
                    Behalf behalf = (Behalf) dal.select(Behalf.class, "ID=" + txtBehalf.getTag().toString()).get(0);
                    //Display the pay back date if it is taken or paid
                    if (behalf.getDocType().equals("Debt") && behalf.getID() != 81 && behalf.getID() != 83) {
                        if (behalf.getID() == 80 || behalf.getID() == 82) {
                            linearBackDate.setVisibility(View.VISIBLE);
                            if (behalf.getID() == 80) {
                                txtBackDate.setHint(getString(R.string.debt_take_back));
                                txtBackDateError.setText(getString(R.string.mandatory_entering_repayment_date));
                            } else {
                                txtBackDate.setHint(getString(R.string.debt_repayment_date));
                                txtBackDateError.setText(getString(R.string.mandatory_entering_debt_repayment_date));
                            }
                        }
                    }

                    //Only display the account field if the behalf belongs to parent 5
                    if (behalf.getParentID() != null && behalf.getParentID() == 5)
                        linearAccCustomer.setVisibility(View.VISIBLE);
                    else
                        linearAccCustomer.setVisibility(View.GONE);
                }
            }
        });

        //Click on calculator button
        imgPriceCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Calculator.class);
                context.startActivityForResult(intent, 6);
            }
        });

        //Click on alarm type text box
        txtAlarmType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Open ThreeItem page to choose the alarm type
                Intent intent = new Intent(context, ThreeItem.class);
                intent.putExtra("title", "هشدار");
                intent.putExtra("items", new String[]{getResources().getString(R.string.no_pre_maturity_alert), "هشدار با پیام", "هشدار با زنگ"});
                context.startActivityForResult(intent, 1);
            }
        });

        //Choose third party clicked
        txtThirdParty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Open ThirdPartyExpandableList page to choose
                Intent intent = new Intent(context, ThirdPartyExpandableList.class);
                intent.putExtra("title", "اعضای خانواده");
                context.startActivityForResult(intent, 8);
            }
        });

        //Choose cost clicked
        txtCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Open CostCenterExpandableList page to choose
                Intent intent = new Intent(context, CostCenterExpandableList.class);
                intent.putExtra("title", "رویداد");
                intent.putExtra("isCost", true);
                context.startActivityForResult(intent, 18);
            }
        });

        //Choose project clicked
        txtProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Open CostCenterExpandableList page to choose
                Intent intent = new Intent(context, CostCenterExpandableList.class);
                intent.putExtra("title", "پروژه");
                intent.putExtra("isCost", false);
                context.startActivityForResult(intent, 28);
            }
        });

        //Choose account clicked
        txtAccCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Open AccCustomerExpandableList page to choose
                Intent intent = new Intent(context, AccCustomerExpandableList.class);
                intent.putExtra("title", "طرف حساب");
                context.startActivityForResult(intent, 2);
            }
        });

        //Choose about wallet text lbox
        txtWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //Open WalletExpandableList page to choose
                Intent intent = new Intent(context, WalletExpandableList.class);
                intent.putExtra("title", isPay ? "برداشت از" : "واریز به");
                intent.putExtra("type", isPay ? "Bank" : null);
                context.startActivityForResult(intent, 3);
            }
        });

        //Choose about behalf text lbox
        txtBehalf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //Open BehalfExpandableList page to choose
                Intent intent = new Intent(context, BehalfExpandableList.class);
                intent.putExtra("type", isPay ? Behalf._DocType.Cost.toString() : Behalf._DocType.Revenue.toString());
                intent.putExtra("nature", isPay ? "Pay" : "Receive");
                intent.putExtra("title", isPay ? "پرداخت" : "دریافت");
                context.startActivityForResult(intent, 4);
            }
        });

        // Opens the edit/delete popup for the current attachment.
        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMoreAttachClick(getActivity(), view);
            }
        });

        // Editing fills the form from the stored cheque. A new cheque takes the default wallet
        // only when exactly one wallet is marked default; zero or several keep the walletId
        // preselection.
        if (id != null) {
            //Display the data if it is editing
            LoadData();
        } else {
            //Select default wallet
            List<Wallet> items = dal.select(Wallet.class, "IsDefault=1");
            if (items.size() == 1) {
                txtWallet.setTag(((Wallet) items.get(0)).getID());
                txtWallet.setText(((Wallet) items.get(0)).getName());
            }
        }
        // Final refresh, so the attachment area matches attachmentBitArray after everything above
        // has run.
        updateAttachmentViews();
    }

    //Save cheque clicked
    public void Save_Click() {
        //if the fields are invalid, leave the function
        if (!setError())
            return;
        // Called from outside this fragment to save. When setError fails, it returns before any
        // database work starts.
        CalendarTool ct = new CalendarTool();
        //create a cheque object
        Cheque item;
        boolean result = false;
        // Editing reloads the stored row so columns the form doesn't touch keep their values. A
        // new cheque gets its creation date and time here, and they are later copied to
        // PayReceive.
        if (id != null) { //if it is editing, load the existing cheque
            item = (Cheque) dal.select(Cheque.class, "ID=" + id).get(0);
        } else { //if it is new,create an object and generate the created date and time
            item = new Cheque();
            item.setCreatedDate(ct.getIranianDate());
            item.setCreatedTime(ct.getTime());
        }

        //set data on object
        if (!txtDescription.getText().toString().trim().isEmpty()) {
            item.setDescription(txtDescription.getText().toString().trim());
        } else
            item.setDescription(null);

        item.setTransactDate(txtDate.getText().toString());
        item.setTransactTime(txtTime.getText().toString());
        // Removes the thousand separators before parsing, e.g. "1,250,000" becomes 1250000. The
        // state is reset to 0 on every save.
        item.setPrice(Long.valueOf(txtPrice.getText().toString().replace(",", "")));
        item.setState(0);
        // Optional links become null when their tag is unset; otherwise the tag text is parsed as
        // an Integer ID.
        if (txtAccCustomer.getTag()!=null)
            item.setAccCustomerID(Integer.valueOf(txtAccCustomer.getTag().toString()));
        else
            item.setAccCustomerID(null);
        if (txtThirdParty.getTag()!=null)
        item.setThirdPartyID(Integer.valueOf(txtThirdParty.getTag().toString()));
        else
            item.setThirdPartyID(null);
        if (txtCost.getTag()!=null)
        item.setCostID(Integer.valueOf(txtCost.getTag().toString()));
        else
            item.setCostID(null);
        if (txtProject.getTag()!=null)
        item.setProjectID(Integer.valueOf(txtProject.getTag().toString()));
        else
            item.setProjectID(null);
        // Wallet and behalf are parsed without a null check; setError only requires that their
        // texts are non-empty.
        item.setWalletID(Integer.valueOf(txtWallet.getTag().toString()));
        item.setBehalfID(Integer.valueOf(txtBehalf.getTag().toString()));
        item.setSerial(txtSerial.getText().toString());

        // Payments store the wallet name as the bank. Receipts set the bank only when one is
        // typed, so an edited receipt keeps its stored bank when the field is empty.
        if (isPay) {
            item.setBank(txtWallet.getText().toString());
        } else {
            if (!txtBank.getText().toString().isEmpty())
                item.setBank(txtBank.getText().toString());
        }

        // Resets notification state and clears the reminder fields, then refills day and time only
        // when an alarm type other than "1" is chosen.
        item.setIsNotified(false);
        item.setIsAlarm(txtAlarmType.getTag().toString().equals("3"));
        item.setReminderDate(null);
        item.setNotifyDay(null);
        item.setNotifyTime(null);
        if (!txtAlarmType.getTag().toString().equals("1")) {
            item.setNotifyDay(Integer.valueOf(txtAlarmDay.getText().toString()));
            item.setNotifyTime(txtAlarmTime.getText().toString());
        }
        item.setOccureDate(txtOccureDate.getText().toString());
        // Splits the occurrence date by position: characters 0–3 are the year, 5–6 the month, and
        // 8 onward the day, so the text must be in the picker's yyyy/mm/dd form. ct is left on
        // this date for the reminder step below.
        ct.setIranianDate(Integer.parseInt(txtOccureDate.getText().toString().substring(0, 4)), Integer.parseInt(txtOccureDate.getText().toString().substring(5, 7)), Integer.parseInt(txtOccureDate.getText().toString().substring(8)));
        item.setGreOccureDate(ct.getGregorianDate());

        if (!txtAlarmType.getTag().toString().equals("1")) {
            // Depends on ct still holding the occurrence date. It moves back by the alarm day
            // count, e.g. 3 gives three days before occurrence, and stores the Gregorian date, a
            // space and the alarm time.
            ct.nextDay((Integer.parseInt(txtAlarmDay.getText().toString()) * -1));
            item.setReminderDate(ct.getGregorianDate() + " " + txtAlarmTime.getText().toString());
        }
        item.setIsPayment(isPay);

        // From here every path ends in either commit or rollback of this transaction.
        dal.transaction();
        //if is update
        if (id != null)
            result = dal.update(item, "ID=" + id);
        else {
            // InsertedID is read right after the insert, because the new cheque ID becomes the
            // PayReceive SourceID and the attachment SourceID.
            result = dal.insert(item);
            item.setID(dal.InsertedID);
        }

        if (result) { //Save data on Pay or receive database
            //Check availability of data
            Integer beforeBehalfId = null;
            String sourceId = String.valueOf(item.getID());
            // Looks up the PayReceive row linked to this cheque. With exactly one match it is
            // updated, and its old behalf ID is kept for setDebt. Zero or several matches create a
            // new row marked IsLastTracking 1.
            List<PayReceive> items = dal.select(PayReceive.class, "SourceID=" + sourceId + " AND SourceName='Cheque'");
            PayReceive payreceive;
            if (items.size() == 1) {
                payreceive = (PayReceive) items.get(0);
                beforeBehalfId = payreceive.getBehalfID();
            } else {
                payreceive = new PayReceive();
                payreceive.setIsLastTracking(1);
            }

            //set data on object
            payreceive.setWalletID(item.getWalletID());
            payreceive.setAccCustomerID(item.getAccCustomerID());
            payreceive.setBehalfID(item.getBehalfID());
            payreceive.setPrice(item.getPrice());
            payreceive.setPonyPrice(0.0);
            payreceive.setTransactDate(item.getTransactDate());
            payreceive.setTransactTime(item.getTransactTime());
            payreceive.setCreatedDate(item.getCreatedDate());
            payreceive.setCreatedTime(item.getCreatedTime());
            payreceive.setIsPayment(item.getIsPayment());
            payreceive.setTransactStatus(1);
            payreceive.setIsView(true);
            payreceive.setBeforeID(item.getBeforeID());
            payreceive.setSourceID(item.getID());
            payreceive.setSourceName("Cheque");

            payreceive.setThirdPartyID(item.getThirdPartyID());
            payreceive.setCostID(item.getCostID());
            payreceive.setProjectID(item.getProjectID());
            payreceive.setTrackingDate(item.getOccureDate());
            payreceive.setTrackingCode(item.getSerial());
            payreceive.setTrackingName(item.getBank());
            payreceive.setTrackingStatus(0);

            if (items.size() == 1)
                result = dal.update(payreceive, "ID=" + payreceive.getID());
            else {
                result = dal.insert(payreceive);
                payreceive.setID(dal.InsertedID);
            }

            if (result) {
                try {
                    //Save data on a debt if it is taken or paid
                    if (event.setDebt(payreceive, beforeBehalfId, txtBackDate.getText().toString()) != 1)
                        result = false;
                } catch (Exception ex) {
                    // Shows the exception message, then falls through to the rollback below.
                    MessageBox.Show(context, getString(R.string.error), ex.getMessage());
                    result = false;
                }
            }

            // Rolls back and returns without the general error dialog; only a setDebt exception
            // shows a message on this path.
            if (!result) {
                dal.rollback();
                return;
            }

            //Save attachment
            result = dal.delete("Attachment", "SourceName='Cheque' AND SourceID=" + id);
            if (attachmentBitArray != null) {
                //Save image to attach
                CalendarTool cal = new CalendarTool();
                attachment.setSourceName("Cheque");
                attachment.setSourceID(item.getID());
                attachment.setAttachContent(attachmentBitArray);
                attachment.setCreatedDate(cal.getIranianDate());
                attachment.setCreatedTime(cal.getTime());

                result = dal.insert(attachment);
            }
        }
        if (result) {
            // After a commit: a toast (edited or registered), a widget refresh, RESULT_OK for the
            // caller, then the activity finishes.
            dal.commit();

            if (id != null)
                MessageBox.Toast(context, getString(R.string.information_edited_successfully));
            else
                MessageBox.Toast(context, getString(R.string.information_registered_successfully));
            //Edit data of widget
            event.updateWidgetData();

            context.setResult(Activity.RESULT_OK);
            // Opens Index first when the form was launched from the widget.
            if (fromWidget) {
                Intent in = new Intent(context, Index.class);
                context.startActivity(in);
            }

            context.finish();
        } else {
            // Reached when the cheque write or the attachment step failed; rolls back and shows a
            // retry message.
            dal.rollback();
            MessageBox.Show(context, getResources().getString(R.string.information_import_error), getString(R.string.recording_info_error_try_again));
        }
    }

    /**
     * Fills the form from the stored cheque. It expects the cheque, its wallet and its behalf to
     * exist, since each lookup takes element 0 directly.
     */
    private void LoadData() {
        Cheque item = (Cheque) dal.select(Cheque.class, "ID=" + id).get(0);

        //Set data in fields
        txtAccCustomer.setTag(item.getAccCustomerID());
        txtThirdParty.setTag(item.getThirdPartyID());
        txtCost.setTag(item.getCostID());
        txtProject.setTag(item.getProjectID());
        txtWallet.setTag(item.getWalletID());
        txtBehalf.setTag(item.getBehalfID());
        txtOccureDate.setText(item.getOccureDate());
        txtDate.setText(item.getTransactDate());
        txtTime.setText(item.getTransactTime());
        txtDescription.setText(item.getDescription());
        txtBank.setText(item.getBank());
        txtSerial.setText(item.getSerial());
        // Shows the stored price with thousand separators through Common.toFormatNumber.
        txtPrice.setText(Common.toFormatNumber(Double.valueOf(item.getPrice())));

        // Each optional link shows its name only when its ID is stored, and fillDown runs only for
        // the fields that were filled.
        if (item.getAccCustomerID() != null) {
            AccCustomer account = (AccCustomer) dal.select(AccCustomer.class, "ID=" + item.getAccCustomerID()).get(0);
            txtAccCustomer.setText(account.getName());
            event.fillDown(txtAccCustomer);
        }
        
        if (item.getThirdPartyID() != null) {
            ThirdParty thirdParty = (ThirdParty) dal.select(ThirdParty.class, "ID=" + item.getThirdPartyID()).get(0);
            txtThirdParty.setText(thirdParty.getName());
            event.fillDown(txtThirdParty);
        }
        if (item.getCostID() != null) {
            CostCenter cost = (CostCenter) dal.select(CostCenter.class, "ID=" + item.getCostID()).get(0);
            txtCost.setText(cost.getName());
            event.fillDown(txtCost);
        }
        if (item.getProjectID() != null) {
            CostCenter project = (CostCenter) dal.select(CostCenter.class, "ID=" + item.getProjectID()).get(0);
            txtProject.setText(project.getName());
            event.fillDown(txtProject);
        }

        Wallet wallet = (Wallet) dal.select(Wallet.class, "ID=" + item.getWalletID()).get(0);
        txtWallet.setText(wallet.getName());

        // Setting this text fires the behalf watcher, which shows or hides the back-date and
        // account rows and clears txtBackDate.
        Behalf behalf = (Behalf) dal.select(Behalf.class, "ID=" + item.getBehalfID()).get(0);
        txtBehalf.setText(behalf.getName());

        txtPrice.setText(Common.toFormatNumber(Double.valueOf(item.getPrice())));

        // The alarm section is restored only when a reminder date is stored; IsAlarm true maps to
        // tag "3" and false to tag "2". Otherwise the tag stays "1" from Initialize.
        if (item.getReminderDate() != null) {
            //Set alarm information
            txtAlarmDay.setText(String.valueOf(item.getNotifyDay()));
            txtAlarmDay.setEnabled(true);
            txtAlarmTime.setText(item.getNotifyTime());
            txtAlarmTime.setEnabled(true);

            if (item.getIsAlarm()) {
                txtAlarmType.setText(getString(R.string.alarm));
                txtAlarmType.setTag("3");
            } else {
                txtAlarmType.setText(getString(R.string.message_alert));
                txtAlarmType.setTag("2");
            }
        }

        // Must run after the behalf text is set, because the watcher clears txtBackDate. For
        // behalf 80 or 82 the back date is read from the PayReceive row whose SourceName is
        // 'PayReceive' and whose SourceID is payrecId.
        if (item.getBehalfID() == 82 || item.getBehalfID() == 80) {
            List<PayReceive> items = dal.select(PayReceive.class, "SourceName='PayReceive' And SourceID=" + payrecId);
            if (items.size() > 0) {
                txtBackDate.setText(((PayReceive) items.get(0)).getTransactDate());
                event.fillDown(txtBackDate);
            }
        }
    }

    /**
     * Checks every rule instead of stopping at the first failure, so all invalid fields are marked
     * in one pass; returns true only when all pass.
     */
    private boolean setError() {//Check errors and invalid fields
        //and display message
        boolean result = true;

        if (txtBehalf.getText().toString().isEmpty()) {
            event.setErrorField(txtBehalf, txtBehalError);
            result = false;
        }
        if (txtWallet.getText().toString().isEmpty()) {
            event.setErrorField(txtWallet, txtWalletError);
            result = false;
        }
        // An empty price gets the mandatory message; only the exact text "0" gets the
        // invalid-amount message.
        if (txtPrice.getText().toString().isEmpty()) {
            event.setErrorField(txtPrice, txtPriceError);
            txtPriceError.setText(getString(R.string.mandatory_entering_amount));
            result = false;
        } else if (txtPrice.getText().toString().equals("0")) {
            event.setErrorField(txtPrice, txtPriceError);
            txtPriceError.setText(getString(R.string.invalid_amount));
            result = false;

        }

        if (txtSerial.getText().toString().isEmpty()) {
            event.setErrorField(txtSerial, txtSerialError);
            result = false;
        }

        if (txtDate.getText().toString().isEmpty()) {
            event.setErrorField(txtDate, txtDateError);
            result = false;
        }

        if (txtOccureDate.getText().toString().isEmpty()) {
            event.setErrorField(txtOccureDate, txtOccureDateError);
            result = false;
        }

        // The back date is required only while its row is visible, which the behalf watcher
        // decides.
        if (linearBackDate.getVisibility() == View.VISIBLE && txtBackDate.getText().toString().isEmpty()) {
            event.setErrorField(txtBackDate, txtBackDateError);
            result = false;
        }

        // Scrolls only for the failures found above; a failure found only in the time or alarm
        // checks below does not scroll.
        if (!result)
            event.setScrollTo((ScrollView) getView().findViewById(R.id.cheque_save_scroll));

        if (txtTime.getText().toString().isEmpty()) {
            event.setErrorField(txtTime, txtTimeError);
            result = false;
        }

        //Warning check
        if (!txtAlarmType.getTag().toString().equals("1")) {
            if (txtAlarmDay.getText().toString().isEmpty()) {
                event.setErrorField(txtAlarmDay, txtAlarmDayError);
                result = false;
            }

            if (txtAlarmTime.getText().toString().isEmpty()) {
                event.setErrorField(txtAlarmTime, txtAlarmTimeError);
                result = false;
            }
        }

        return result;
    }

    //ActivityResult for receiving the selected item in the selection page
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Data) {
        // Hides the keyboard on every return, then ignores cancelled results. Picker results
        // arrive as a two-element array [name, id].
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (resultCode == Activity.RESULT_CANCELED)
            return;
        if (requestCode == 1) { //alarm type
            if (resultCode == Activity.RESULT_OK) { //Display alarm type selected by user
                String[] item = Data.getStringArrayExtra("item");
                txtAlarmType.setText(item[0]);
                txtAlarmType.setTag(item[1]);

                //Disable alarm field if the alarm type is no alarm
                if (item[1].equals("1")) {
                    txtAlarmDay.setText("");
                    txtAlarmTime.setText("");
                    txtAlarmDay.setEnabled(false);
                    txtAlarmTime.setEnabled(false);
                    txtAlarmDay.setHintTextColor(Color.parseColor("#ffbdc3c7"));
                    txtAlarmTime.setHintTextColor(Color.parseColor("#ffbdc3c7"));
                } else { //enable alarm field
                    txtAlarmDay.setEnabled(true);
                    txtAlarmTime.setEnabled(true);
                    txtAlarmDay.setHintTextColor(Color.parseColor("#586263"));
                    txtAlarmTime.setHintTextColor(Color.parseColor("#586263"));
                }
                //Clear any errors
                event.clearErrorField(txtAlarmDay, txtAlarmDayError);
                event.clearErrorField(txtAlarmTime, txtAlarmTimeError);
            }
        } else if (requestCode == 2) { //AccCustomer
            if (resultCode == Activity.RESULT_OK) { //Display account selected by user
                String[] item = Data.getStringArrayExtra("item");
                txtAccCustomer.setText(item[0]);
                txtAccCustomer.setTag(item[1]);
                event.fillDown(txtAccCustomer);
            }
        } else if (requestCode == 3) { //Wallet
            if (resultCode == Activity.RESULT_OK) { //Display wallet selected by user
                String[] item = Data.getStringArrayExtra("item");
                txtWallet.setText(item[0]);
                txtWallet.setTag(item[1]);
                //Clear any errors
                event.clearErrorField(txtWallet, txtWalletError);
                event.fillDown(txtWallet);
            }
        } else if (requestCode == 4) { //Behalf
            if (resultCode == Activity.RESULT_OK) { //Display behalf selected by user
                String[] item = Data.getStringArrayExtra("item");
                // Sets the tag before the text, so the behalf watcher reads the new ID.
                txtBehalf.setTag(item[1]);
                txtBehalf.setText(item[0]);

                //Clear any errors
                event.clearErrorField(txtBehalf, txtBehalError);
                event.fillDown(txtBehalf);
            }
        } else if (requestCode == 6) { //Calculator
            if (resultCode == Activity.RESULT_OK) { //Display the received number from the Calculation page
                // The calculator result replaces the price, and the thousand watcher then formats
                // it.
                String result = Data.getStringExtra("result");
                txtPrice.setText(result);
            }
        } else if (requestCode == 8) { //Third Party
            if (resultCode == Activity.RESULT_OK) { //Display third party selected by user
                String[] item = Data.getStringArrayExtra("item");
                txtThirdParty.setText(item[0]);
                txtThirdParty.setTag(item[1]);
                event.fillDown(txtThirdParty);
            }
        } else if (requestCode == 18) { //Cost
            if (resultCode == Activity.RESULT_OK) { //Display cost selected by user
                String[] item = Data.getStringArrayExtra("item");
                txtCost.setText(item[0]);
                txtCost.setTag(item[1]);
                event.fillDown(txtCost);
            }
        } else if (requestCode == 28) { //Project
            if (resultCode == Activity.RESULT_OK) { //Display project selected by user
                String[] item = Data.getStringArrayExtra("item");
                txtProject.setText(item[0]);
                txtProject.setTag(item[1]);
                event.fillDown(txtProject);
            }
        } else if (requestCode == CHEQUE_REQ_DELETE_IMAGE | requestCode == CHEQUE_REQ_DISPLAY_IMAGE) {
            // Both the delete confirmation and the picture dialog return 200 to remove the image;
            // other result codes leave the attachment as is.
            if (resultCode == 200) {
                attachmentBitArray = null;
                updateAttachmentViews();
            }
        }
    }

    /**
     * Shows either the empty add row or the card with the decoded image, and registers the click
     * listeners again on every call. The chooser callbacks call it again, so the views follow any
     * change to attachmentBitArray.
     */
    private void updateAttachmentViews() {
        //        LinearLayout divides into 2 parts, if not image is attached, display only the first part and hide the second part
        //        if image is attached, display the 2 parts
        if (attachmentBitArray == null) {
            attachLinear.setVisibility(View.VISIBLE);
            attachCardView.setVisibility(View.GONE);
        } else {
            attachLinear.setVisibility(View.GONE);
            attachCardView.setVisibility(View.VISIBLE);

            Bitmap bitmap = BitmapFactory.decodeByteArray(attachmentBitArray, 0, attachmentBitArray.length);
            attachPic.setImageBitmap(bitmap);
        }
        //Click on the attached image
        attachPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //if image is not attached, don't do anything
                //else display attach information
                if (attachmentBitArray != null)
                    onAttachClick();
            }
        });
        //If button to attach image is clicked
        attachLinear.setOnClickListener(view -> {
            // With no image, tapping the row opens the chooser; a null bitmap leaves the bytes
            // unchanged and only refreshes the views.
            if (attachmentBitArray == null) {
                //If image is not attached, let the user choose a picture
                getBaseActivity().choosePicture(bitmap -> {
                    if (bitmap != null) {
                        // Resizes the picture before it is turned into bytes, so stored images are
                        // 600x400 or 400x600.
                        bitmap = resizeBitmap(bitmap);
                        attachmentBitArray = Common.convertBitmapToByteArray(bitmap);
                    }
                    updateAttachmentViews();
                });
            } else {
                onAttachClick();
            }
        });
    }

    /**
     * Popup item 1 replaces the image through the chooser. Item 2 asks for confirmation through
     * Confirm under CHEQUE_REQ_DELETE_IMAGE, and onActivityResult clears the image. Any other item
     * is left unhandled by returning false.
     */
    public void onMoreAttachClick(Context context, View v) {
        PopupMenu popupMenu = new PopupMenu(context, v);
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                getBaseActivity().choosePicture(bitmap -> {
                    if (bitmap != null) {
                        bitmap = resizeBitmap(bitmap);
                        attachmentBitArray = Common.convertBitmapToByteArray(bitmap);
                    }
                    updateAttachmentViews();
                });
                return true;
            } else if (item.getItemId() == 2) {
                Intent intent = new Intent(context, Confirm.class);
                intent.putExtra("title", "حذف ضمیمه");
                intent.putExtra("message", "آیا از حذف این ضمیمه مطمئن هستید؟");
                ((Activity) context).startActivityForResult(intent, CHEQUE_REQ_DELETE_IMAGE);
                return true;
            }
            return false;
        });

        // Adds both items to group 1; the item IDs 1 and 2 match those checked in the click
        // listener.
        popupMenu.getMenu().add(1, 1, 1, Common.getCustomTitle("ویرایش"));
        popupMenu.getMenu().add(1, 2, 2, Common.getCustomTitle("حذف"));

        popupMenu.show();
    }

    //image is attached, if it is clicked on image, a dialog with options is open,
    //this section is to configure and manage the dialog with the image
    private void onAttachClick() {
        // Passes the image bytes to the display dialog under the extra key "bitamp"; a 200 result
        // clears the attachment in onActivityResult.
        Intent intent = new Intent(context, PictureDisplayDialog.class);//Dialog class is launched
        intent.putExtra("bitamp", attachmentBitArray);
        getActivity().startActivityForResult(intent, CHEQUE_REQ_DISPLAY_IMAGE);
    }

    /**
     * Landscape images (width greater than height) become 600x400; portrait and square images
     * become 400x600. The aspect ratio is not kept, e.g. 1200x900 becomes 600x400.
     */
    private Bitmap resizeBitmap(Bitmap bitmap) {
        return (bitmap.getWidth() > bitmap.getHeight()) ? Bitmap.createScaledBitmap(bitmap, 600, 400, true) :
                Bitmap.createScaledBitmap(bitmap, 400, 600, true);
    }
}
