/*
 * Drives a form fragment that creates or edits one pay or receive entry, or one installment
 * payment, from its fragment arguments. Initialize reads the arguments, binds the views, attaches
 * text watchers and picker launchers, and prefills from an earlier entry or installment
 * (beforeId); LoadPayReceive then fills the form from an existing entry when only id is given.
 * Picker screens return through onActivityResult, which writes a name into each field's text and
 * its ID into the field's tag. Those tags, plus isPay, isNotPayment, isAccDebt and InstallmentID,
 * are the shared state that setError and the save methods read. Save_Click validates, may ask for
 * confirmation, then routes to saveInstallment when InstallmentID is set and to initialSavePayRec
 * otherwise, each running its writes inside one Bll transaction.
 */
package forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import controls.gheyas.GheyasInput;
import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.List;

import model.AccCustomer;
import model.Attachment;
import model.Behalf;
import model.CostCenter;
import model.Installment;
import model.InstallmentPayment;
import model.Loan;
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

/**
 * The pickers are started through the activity's startActivityForResult, so Android delivers their
 * results to the activity; this fragment's onActivityResult runs only if the activity passes them
 * on. Attachment picking goes through getBaseActivity().choosePicture from BaseFragment.
 */
public class PayReceiveSave extends BaseFragment {

    /**
     * Request codes for the attachment dialogs. They share the onActivityResult dispatch with the
     * literal codes 1 to 28, so any new code must not collide with those.
     */
    private static final int REQ_GET_IMAGE = 249;
    private static final int REQ_DELETE_IMAGE = 250;
    private static final int REQ_DISPLAY_IMAGE = 251;

    private LinearLayout linearWallet, linearBefore, linearStatus, linearBackDate, linearAccCustomer, linearWage;
    private GheyasView txtBehalError, txtWalletError, txtAccCustomerError, txtDateError, txtTimeError,
            txtPriceError, txtBackDateError;
    private GheyasDropDown txtAccCustomer, txtWallet, txtBehalf, txtBefore, txtProject, txtCost,
            txtThirdParty, txtStatus, txtTime, txtDate, txtBackDate;
    private GheyasText txtPrice, txtWage, txtDesc;
    private CardView attachCardView;
    private ImageView attachPic, imgWallet, imgPriceCalc, imgWageCalc, attachMoreButton;
    private GheyasInput testBehalf;
    private LinearLayout attachLinear;
    /**
     * isPay selects pay or receive wording and picker filters for the whole form. isNotPayment is
     * true while the status tag is the unpaid choice "2". isAccDebt is true when the chosen
     * behalf's parent is 5 or the linked earlier entry has an account customer. Together the last
     * two decide whether the account-customer row is shown and required.
     */
    private boolean isPay = false, fromWidget = false, isNotPayment = false, isAccDebt = false;
    /**
     * id is the record being edited, or null for a new one. beforeId is an earlier entry or
     * installment that this one settles. smsId, when present, is put in the result intent by
     * saveInstallment and passed on to savePayRec.
     */
    private String id, beforeId, smsId;
    private Attachment attachment;

    private GheyasView viewPriceCurrency, viewWageCurrency;
    /**
     * The hosting activity, set in Initialize; every picker launch, result and finish() goes
     * through it.
     */
    private FragmentActivity context;
    private Bll bll = Bll.getInstance();
    private Events event = Events.getInstance();
    /**
     * Non-null only while the form settles an installment. Save_Click sends the save to
     * saveInstallment when it is set, and the wage row stays hidden while it is set.
     */
    private String InstallmentID = null;
    /**
     * Image bytes of the single attachment, or null for none. updateAttachmentViews switches
     * between the add prompt and the thumbnail on this value, and initialSavePayRec writes it as
     * the entry's only Attachment row.
     */
    private byte[] attachmentBitArray = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This method only inflates the layout. Views are looked up later in Initialize, because
        // getView() returns the layout only after this method has returned.
        return inflater.inflate(R.layout.pay_receive_save, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initialize runs here rather than in onCreateView because initView reads every field
        // through getView().
        Initialize();
    }

    /**
     * The order of steps matters. Views are bound before anything touches them. The text watchers
     * are attached before the beforeId prefill, so its setText calls fire them. LoadPayReceive
     * runs after the prefill, so an edited entry's stored values win. The default-wallet fallback
     * comes last, so it only fills a wallet that is still empty.
     */
    private void Initialize() {
        context = getActivity();

        CalendarTool calendarTool = new CalendarTool();
        // The caller must supply an arguments Bundle, because getArguments() is dereferenced
        // directly. Every key is optional.
        id = getArguments().getString("id");
        String date = getArguments().getString("date");
        String time = getArguments().getString("time");
        String price = getArguments().getString("price");
        beforeId = getArguments().getString("beforeId");
        // getInt returns 0 when the key is absent, so AccountUtils.getWallet always receives a
        // number.
        Integer walletId = getArguments().getInt("walletId", 0);
        smsId = getArguments().getString("smsId");
        String beforeSourceName = getArguments().getString("beforeSourceName");
        isPay = getArguments().getBoolean("isPay");
        fromWidget = getArguments().getBoolean("fromWidget");
        // A fresh Attachment is created for every form. initialSavePayRec fills and inserts it
        // only when attachmentBitArray holds an image.
        attachment = new Attachment();

        // initView must run before resetError and everything below, since they all use the bound
        // fields.
        initView();
        resetError();

        PrefManager prefs = new PrefManager();
        // Both currency labels use the toman string only when the stored preference equals that
        // exact literal. Any other value shows the rial string.
        String currency = (prefs.getCurrency().equals("تومان")) ? getResources().getString(R.string.toman)
                : getResources().getString(R.string.rial);
        viewPriceCurrency.setText(currency);
        currency = (prefs.getCurrency().equals("تومان")) ? getResources().getString(R.string.toman)
                : getResources().getString(R.string.rial);
        viewWageCurrency.setText(currency);

        // default wallet
        List<Wallet> payWallets = AccountUtils.getWallet(walletId);
        // Only the first returned wallet is used. Its ID goes into the tag, which setError and the
        // save methods read; the name is display text only.
        if (payWallets != null && !payWallets.isEmpty()) {
            txtWallet.setText(payWallets.get(0).getName());
            txtWallet.setTag(payWallets.get(0).getID());
        }

        Common.changeFont(txtBackDateError, 8);
        // Two date pickers are wired, one for the transaction date and one for the optional back
        // date, plus a time picker. Each is given its field's error view.
        event.setDatePicker(context.getFragmentManager(), txtDate, txtDateError, false);
        event.setDatePicker(context.getFragmentManager(), txtBackDate, txtBackDateError, false);
        event.setTimePicker(context.getFragmentManager(), txtTime, txtTimeError);

        //region Event Handler
        txtBehalf.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every behalf change resets the back date. The back-date row is shown again below
                // only for behalves 80 and 82.
                linearBackDate.setVisibility(View.GONE);
                txtBackDate.setText("");
                if (s.toString().isEmpty()) {
                    isAccDebt = false;
                    // Clearing the text also drops the stored ID, so setError will flag the behalf
                    // as missing.
                    txtBehalf.setTag(null);
                } else {
                    // This line requires the tag to already hold the behalf ID, and get(0)
                    // requires exactly one matching row.
                    Behalf behalf = (Behalf) bll.select(Behalf.class, "ID=" + txtBehalf.getTag().toString()).get(0);
                    // Debt behalves other than 81 and 83 force the status tag to "1" and hide the
                    // status row. Behalves 80 and 82 also show the back-date row, each with its
                    // own hint. Every other behalf shows the status row and leaves its current tag
                    // unchanged.
                    if (behalf.getDocType().equals("Debt") && behalf.getID() != 81 && behalf.getID() != 83) {
                        // if debt behalf then hide. it will mark as received automatically.
                        if (behalf.getID() == 80 || behalf.getID() == 82) {
                            linearBackDate.setVisibility(View.VISIBLE);
                            if (behalf.getID() == 80)
                                txtBackDate.setHint(getString(R.string.debt_retake_date_optional));
                            else
                                txtBackDate.setHint(getString(R.string.debt_repayment_date_optional));
                        }
                        txtStatus.setTag("1");
                        linearStatus.setVisibility(View.GONE);
                    } else {
                        linearStatus.setVisibility(View.VISIBLE);
                    }

                    // behalves under parent 5 are account debts
                    isAccDebt = behalf.getParentID() != null && behalf.getParentID() == 5;
                }

                // the account customer is mandatory for unpaid entries and account debts
                if (!isNotPayment && !isAccDebt) {
                    // Example: a paid entry (isNotPayment false) whose behalf's parent is not 5
                    // hides the account-customer row and gets the optional hint. Changing the
                    // status to unpaid makes the same test show the row with the mandatory hint.
                    linearAccCustomer.setVisibility(View.GONE);
                    txtAccCustomer.setHint(isPay ? getString(R.string.pay_to_optional) : getString(R.string.get_from_optional));
                } else {
                    linearAccCustomer.setVisibility(View.VISIBLE);
                    txtAccCustomer.setHint(isPay ? getString(R.string.pay_to) : getString(R.string.get_from));
                }

                // This call comes last, so it sees the behalf tag and status tag as just updated.
                // It receives the earlier-entry field, that field's row and the status field.
                event.setBefore(isPay, txtBehalf, txtBefore, linearBefore, txtStatus);
            }
        });

        // Handles the earlier-entry field. An empty value unlocks and clears the four account
        // fields. A non-empty value greys them and, unless an installment is being settled, copies
        // their values from the linked PayReceive. Because this watcher tests InstallmentID,
        // callers set InstallmentID before calling setText on this field.
        txtBefore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    // Empty text means the link was removed, so InstallmentID is dropped too and
                    // the next save takes the plain PayReceive path.
                    InstallmentID = null;
                    // enabledView also clears each field's tag and text, so values picked before
                    // the link was set are not kept.
                    enabledView(txtAccCustomer);
                    enabledView(txtProject);
                    enabledView(txtCost);
                    enabledView(txtThirdParty);
                } else {
                    disabledBackground(txtAccCustomer);
                    disabledBackground(txtProject);
                    disabledBackground(txtCost);
                    disabledBackground(txtThirdParty);
                    event.fillDown(txtAccCustomer, false);
                    event.fillDown(txtProject, false);
                    event.fillDown(txtCost, false);
                    event.fillDown(txtThirdParty, false);
                    PayReceive payReceive = null;
                    // For an installment link the tag holds an installment ID, not a PayReceive
                    // ID. The lookup is therefore skipped, and the else branch below empties the
                    // fields.
                    if (InstallmentID == null)
                        payReceive = ((PayReceive) bll.select(PayReceive.class, "ID=" + txtBefore.getTag()).get(0));

                    if (payReceive != null) {
                        // freeze account card fields, and fill
                        txtAccCustomer.setEnabled(false);
                        txtProject.setEnabled(false);
                        txtCost.setEnabled(false);
                        txtThirdParty.setEnabled(false);
                        // A linked entry that has an account customer marks this entry as an
                        // account debt. That makes the account-customer row visible and required
                        // below.
                        if (payReceive.getAccCustomerID() != null) {
                            isAccDebt = true;
                            // Tags are stored here as strings, while other paths store Integers.
                            // The save methods call toString() and then parse, so both forms work.
                            txtAccCustomer.setTag(payReceive.getAccCustomerID() + "");
                            AccCustomer accCust = ((AccCustomer) bll.select(AccCustomer.class, "ID=" + payReceive.getAccCustomerID()).get(0));
                            txtAccCustomer.setText(accCust.getName());
                        }
                        if (payReceive.getProjectID() != null) {
                            txtProject.setTag(payReceive.getProjectID() + "");
                            CostCenter project = ((CostCenter) bll.select(CostCenter.class, "ID=" + payReceive.getProjectID()).get(0));
                            txtProject.setText(project.getName());
                        }
                        if (payReceive.getCostID() != null) {
                            txtCost.setTag(payReceive.getCostID() + "");
                            CostCenter cost = ((CostCenter) bll.select(CostCenter.class, "ID=" + payReceive.getCostID()).get(0));
                            txtCost.setText(cost.getName());
                        }
                        if (payReceive.getThirdPartyID() != null) {
                            txtThirdParty.setTag(payReceive.getThirdPartyID() + "");
                            ThirdParty person = ((ThirdParty) bll.select(ThirdParty.class, "ID=" + payReceive.getThirdPartyID()).get(0));
                            txtThirdParty.setText(person.getName());
                        }
                    } else {
                        // This branch covers an installment link. The account fields stay greyed
                        // but are emptied. In the beforeId prefill, the third party is written
                        // again after this watcher has run.
                        isAccDebt = false;
                        txtAccCustomer.setTag(null);
                        txtAccCustomer.setText("");
                        txtProject.setTag(null);
                        txtProject.setText("");
                        txtCost.setTag(null);
                        txtCost.setText("");
                        txtThirdParty.setTag(null);
                        txtThirdParty.setText("");
                    }
                }

                // the account customer is mandatory for unpaid entries and account debts
                if (!isNotPayment && !isAccDebt) {
                    linearAccCustomer.setVisibility(View.GONE);
                    txtAccCustomer.setHint(isPay ? getString(R.string.pay_to_optional) : getString(R.string.get_from_optional));
                } else {
                    linearAccCustomer.setVisibility(View.VISIBLE);
                    txtAccCustomer.setHint(isPay ? getString(R.string.pay_to) : getString(R.string.get_from));
                }
            }
        });
        // The thousand-separator watchers put commas into the amounts. The save methods strip them
        // with replace(",", "") before parsing.
        Events.addEventClearErrorField(txtPrice, txtPriceError);
        txtPrice.addTextChangedListener(new NumberTextWatcherForThousand(txtPrice));
        txtWage.addTextChangedListener(new NumberTextWatcherForThousand(txtWage));
        //endregion

        // initial state
        linearBefore.setVisibility(View.GONE);
        // The initial state assumes a new, paid entry: status tag "1", with the wage,
        // earlier-entry and account-customer rows hidden. The behalf watcher, LoadPayReceive and
        // the status result later show them again where needed.
        txtStatus.setTag("1");
        txtStatus.setText(getString(isPay ? R.string.payed : R.string.received));
        linearWage.setVisibility(View.GONE);
        linearAccCustomer.setVisibility(View.GONE);
        if (isPay) { // pay
            txtAccCustomer.setHint(getString(R.string.pay_to_optional));
            txtBefore.setHint(getString(R.string.waiting_pay_list));
            // Only the pay form swaps the wallet icon; the receive form keeps the layout's own
            // image.
            imgWallet.setImageResource(R.drawable.give);
            txtWallet.setHint(getString(R.string.removal_from));
            txtWalletError.setText(getString(R.string.mandatory_entering_removal));
        } else { // receive
            txtAccCustomer.setHint(getString(R.string.get_from_optional));
            txtBefore.setHint(getString(R.string.waiting_receive_list));
            txtWallet.setHint(getString(R.string.deposit_to));
            txtWalletError.setText(getString(R.string.mandatory_entering_deposit_to));
        }
        // A price argument is formatted with separators. The beforeId prefill or LoadPayReceive
        // can overwrite it below.
        if (price != null)
            txtPrice.setText(Common.toFormatNumber(price));

        // A missing date or time argument falls back to the current Iranian date and time from
        // CalendarTool.
        if (date != null)
            txtDate.setText(date);
        else
            txtDate.setText(calendarTool.getIranianDate());
        if (time != null)
            txtTime.setText(time);
        else
            txtTime.setText(calendarTool.getTime());
        event.fillDown(txtDate);
        event.fillDown(txtTime);

        event.drawableLeft_Click(txtBehalf, true);
        event.drawableLeft_Click(txtWallet, true);
        event.drawableLeft_Click(txtAccCustomer, true);
        event.drawableLeft_Click(txtThirdParty, true);
        event.drawableLeft_Click(txtCost, true);
        event.drawableLeft_Click(txtProject, true);
        event.drawableLeft_Click(txtBefore, true);
        // initEvent wires the picker launchers only after the fields are bound and styled. The
        // request codes it uses are the ones matched in onActivityResult.
        initEvent();

        // Only beforeId decides whether anything is prefilled here. When beforeId is null, the
        // inner test fails for both new and edited records, and LoadPayReceive handles editing.
        if (id == null || beforeId != null) {
            if (beforeId != null) {
                // A beforeSourceName of "V_Installment" means beforeId is an Installment ID.
                // Otherwise beforeId is read as a PayReceive ID.
                if (beforeSourceName != null && beforeSourceName.equals("V_Installment")) {
                    // get V_Installment
                    Installment installment = (Installment) bll.select(Installment.class, "ID=" + beforeId).get(0);
                    // The behalf comes from the installment's loan through a subquery. The tag is
                    // set before the text so the behalf watcher can read it.
                    Behalf behalf = (Behalf) bll.select(Behalf.class, "ID=(select BehalfID From Loan Where ID=" + installment.getLoanID() + ")").get(0);

                    txtBehalf.setTag(behalf.getID());
                    txtBehalf.setText(behalf.getName());

                    // get paid price
                    InstallmentID = beforeId;
                    // Sums the earlier payments on this installment. The scalar is null when no
                    // payment exists, and the price calculation below treats null as 0.
                    Object paidInstallment = bll.executeScalar("Select Sum(Price) From InstallmentPayment Where InstallmentID=" + InstallmentID, double.class);

                    txtBefore.setTag(beforeId);
                    txtBefore.setText(getString(R.string.for_installment_number) + installment.getRowIndex() + getString(R.string.due_date) + installment.getOccureDate());
                    // The third party is filled after txtBefore.setText, because that call's
                    // watcher empties the account fields for installment links.
                    List<ThirdParty> thirdPartyList = (bll.select(ThirdParty.class, "ID=(Select ThirdPartyID From Loan Where ID=" + installment.getLoanID() + ")"));
                    if (thirdPartyList.size() == 1) {
                        txtThirdParty.setText(thirdPartyList.get(0).getName());
                        event.fillDown(txtThirdParty, false);
                    }
                    // A new payment defaults to what is still owed. Example: price 1,000,000 plus
                    // profit 200,000 with 300,000 already paid gives 900,000. When id is set it is
                    // an InstallmentPayment ID, and the stored payment's amount, wallet, date and
                    // time are shown instead. LoadPayReceive will skip in that case because
                    // beforeId is set.
                    if (id == null) {
                        txtPrice.setText(Common.toFormatNumber(installment.getPrice() + installment.getProfit() - (paidInstallment == null ? 0 : (Double) paidInstallment)));
                    } else {
                        InstallmentPayment payment = (bll.select(InstallmentPayment.class, "ID=" + id).get(0));
                        txtPrice.setText(Common.toFormatNumber(payment.getPrice()));
                        txtWallet.setTag(payment.getWalletID());
                        txtWallet.setText(bll.select(Wallet.class, "ID=" + payment.getWalletID()).get(0).getName());
                        txtDate.setText(payment.getTransactDate());
                        txtTime.setText(payment.getTransactTime());
                    }
                } else {
                    // Settling an earlier PayReceive: behalf, third party, cost and project are
                    // copied from it, and the price defaults to its unsettled remainder.
                    PayReceive pre = (PayReceive) bll.select(PayReceive.class, "ID=" + beforeId).get(0);
                    txtBehalf.setTag(pre.getBehalfID());
                    Behalf Behalfs = (Behalf) bll.select(Behalf.class, "ID=" + pre.getBehalfID()).get(0);
                    txtBehalf.setText(Behalfs.getName());

                    if (pre.getThirdPartyID() != null) {
                        ThirdParty TNames = (ThirdParty) bll.select(ThirdParty.class, "ID=" + pre.getThirdPartyID()).get(0);
                        txtThirdParty.setText(TNames.getName());
                        event.fillDown(txtThirdParty, false);
                    }
                    if (pre.getCostID() != null) {
                        List<CostCenter> costlist = bll.select(CostCenter.class, "ID=" + pre.getCostID());
                        if (costlist != null && costlist.size() == 1) {
                            CostCenter cost = costlist.get(0);
                            txtCost.setText(cost.getName());
                            event.fillDown(txtCost, false);
                        }
                    }
                    if (pre.getProjectID() != null) {
                        List<CostCenter> projectlist = bll.select(CostCenter.class, "ID=" + pre.getProjectID());
                        if (projectlist != null && projectlist.size() == 1) {
                            CostCenter project = projectlist.get(0);
                            txtProject.setText(project.getName());
                            event.fillDown(txtProject, false);
                        }
                    }
                    txtBefore.setTag(pre.getID() + "");
                    txtBefore.setText(getString(R.string.behalf) + getString(isPay ? R.string.payable : R.string.acceptance) + getString(R.string.dated) + pre.getTransactDate());
                    // PonyPrice is the part of the earlier entry already settled. Example: price
                    // 500,000 with 200,000 settled prefills 300,000.
                    txtPrice.setText(Common.toFormatNumber(pre.getPrice() - pre.getPonyPrice()));
                }
                // Whichever source was used, the earlier-entry, behalf, third-party, cost, project
                // and status fields are greyed and disabled, so the link cannot be changed from
                // this form.
                event.fillDown(txtBefore, false);
                txtBefore.setEnabled(false);
                txtBefore.setTextColor(Color.parseColor("#ffbdc3c7"));

                event.fillDown(txtBehalf, false);
                txtBehalf.setEnabled(false);
                txtBehalf.setTextColor(Color.parseColor("#ffbdc3c7"));

                event.fillDown(txtThirdParty, false);
                txtThirdParty.setEnabled(false);
                txtThirdParty.setTextColor(Color.parseColor("#ffbdc3c7"));

                event.fillDown(txtCost, false);
                txtCost.setEnabled(false);
                txtCost.setTextColor(Color.parseColor("#ffbdc3c7"));

                event.fillDown(txtProject, false);
                txtProject.setEnabled(false);
                txtProject.setTextColor(Color.parseColor("#ffbdc3c7"));

                event.fillDown(txtStatus, false);
                txtStatus.setEnabled(false);
                txtStatus.setTextColor(Color.parseColor("#ffbdc3c7"));
            }
        }
        // LoadPayReceive loads data only when id is set and beforeId is not. Otherwise it just
        // refreshes the attachment views.
        LoadPayReceive();

        // use the default wallet if no wallet is set
        if (txtWallet.getTag() == null) {
            List<Wallet> payWalletsDef = (bll.select(Wallet.class, "IsDefault=1"));
            // The default is applied only when exactly one wallet has IsDefault=1. With zero or
            // several such wallets, the wallet stays empty for setError to flag.
            if ((payWalletsDef.size() == 1)) {
                txtWallet.setTag(payWalletsDef.get(0).getID());
                txtWallet.setText(payWalletsDef.get(0).getName());
                // The wage row appears only for a pay from a wallet of nature 2 that is not an
                // installment payment. onActivityResult code 2 applies the same rule when the
                // wallet changes.
                if (isPay && payWalletsDef.get(0).getNature() == 2 && InstallmentID == null)
                    linearWage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        // Binds every field by its ID from the inflated layout. The attachment views come from the
        // attachment_* IDs of the same layout.
        imgWallet = getView().findViewById(R.id.pay_receive_save_imgWallet);
        txtWallet = getView().findViewById(R.id.pay_receive_save_txtWallet);
        txtWalletError = getView().findViewById(R.id.pay_receive_save_txtWalletError);
        linearWallet = getView().findViewById(R.id.pay_receive_save_linearWallet);
        txtBefore = getView().findViewById(R.id.pay_receive_save_txtBefore);
        linearBefore = getView().findViewById(R.id.pay_receive_save_linearBefore);
        txtBehalf = getView().findViewById(R.id.pay_receive_save_txtBehalf);
        txtBehalError = getView().findViewById(R.id.pay_receive_save_txtBehalfError);
        txtThirdParty = getView().findViewById(R.id.pay_receive_save_txtThirdParty);
        txtCost = getView().findViewById(R.id.pay_receive_save_txtCost);
        txtProject = getView().findViewById(R.id.pay_receive_save_txtProject);
        txtAccCustomer = getView().findViewById(R.id.pay_receive_save_txtAccCustomer);
        txtAccCustomerError = getView().findViewById(R.id.pay_receive_save_txtAccCustomerError);
        linearAccCustomer = getView().findViewById(R.id.pay_receive_save_linearAccCustomer);
        txtStatus = getView().findViewById(R.id.pay_receive_save_txtStatus);
        linearStatus = getView().findViewById(R.id.pay_receive_save_linearStatus);
        imgPriceCalc = getView().findViewById(R.id.pay_receive_save_imgPriceCalc);
        imgWageCalc = getView().findViewById(R.id.pay_receive_save_imgWageCalc);
        txtPrice = getView().findViewById(R.id.pay_receive_save_txtPrice);
        txtPriceError = getView().findViewById(R.id.pay_receive_save_txtPriceError);
        txtWage = getView().findViewById(R.id.pay_receive_save_txtWage);
        linearWage = getView().findViewById(R.id.pay_receive_save_linearWage);
        txtDate = getView().findViewById(R.id.pay_receive_save_txtDate);
        txtTime = getView().findViewById(R.id.pay_receive_save_txtTime);
        txtDateError = getView().findViewById(R.id.pay_receive_save_txtDateError);
        txtTimeError = getView().findViewById(R.id.pay_receive_save_txtTimeError);
        txtDesc = getView().findViewById(R.id.pay_receive_save_txtDescription);
        linearBackDate = getView().findViewById(R.id.pay_receive_save_linearBackDate);
        txtBackDate = getView().findViewById(R.id.pay_receive_save_txtBackDate);
        txtBackDateError = getView().findViewById(R.id.pay_receive_save_txtBackDateError);

        attachPic = getView().findViewById(R.id.attachment_save_imgAttach);
        attachMoreButton = getView().findViewById(R.id.attachment_img_more);
        attachLinear = getView().findViewById(R.id.attachment_linear);
        attachCardView = getView().findViewById(R.id.attachment_cardview);
        viewPriceCurrency = getView().findViewById(R.id.pay_receive_save_price_currency_view);
        viewWageCurrency = getView().findViewById(R.id.pay_receive_save_wage_currency_view);
    }

    private void initEvent() {

        // Each picker is launched through the activity with a fixed request code. The chosen name
        // and ID come back in onActivityResult under that code, so the codes here and there must
        // match. Titles and item labels are passed as fixed strings.
        txtThirdParty.setOnClickListener(view -> {
            Intent intent = new Intent(context, ThirdPartyExpandableList.class);
            intent.putExtra("title", "اعضای خانواده");
            context.startActivityForResult(intent, 8);
        });

        txtCost.setOnClickListener(view -> {
            Intent intent = new Intent(context, CostCenterExpandableList.class);
            intent.putExtra("title", "رویداد");
            intent.putExtra("isCost", true);
            context.startActivityForResult(intent, 18);
        });
        txtProject.setOnClickListener(view -> {
            Intent intent = new Intent(context, CostCenterExpandableList.class);
            intent.putExtra("title", "پروژه");
            intent.putExtra("isCost", false);
            context.startActivityForResult(intent, 28);
        });
        txtAccCustomer.setOnClickListener(view -> {
            Intent intent = new Intent(context, AccCustomerExpandableList.class);
            intent.putExtra("title", "طرف حساب");
            context.startActivityForResult(intent, 1);
        });

        imgPriceCalc.setOnClickListener(view -> {
            Intent intent = new Intent(context, Calculator.class);
            context.startActivityForResult(intent, 6);
        });

        imgWageCalc.setOnClickListener(view -> {
            Intent intent = new Intent(context, Calculator.class);
            context.startActivityForResult(intent, 7);
        });

        txtWallet.setOnClickListener(view -> {
            Intent intent = new Intent(context, WalletExpandableList.class);
            intent.putExtra("title", isPay ? "برداشت از" : "واریز به");
            context.startActivityForResult(intent, 2);
        });

        // The behalf list is filtered by document type Cost for a pay and Revenue for a receive,
        // with the matching nature.
        txtBehalf.setOnClickListener(view -> {
            Intent intent = new Intent(context, BehalfExpandableList.class);
            intent.putExtra("type", (isPay ? Behalf._DocType.Cost : Behalf._DocType.Revenue).toString());
            intent.putExtra("nature", (isPay ? "Pay" : "Receive"));
            intent.putExtra("title", (isPay ? "پرداخت" : "دریافت"));
            context.startActivityForResult(intent, 3);
        });

        // Whichever item is picked comes back with ID "1" or "2". The rest of the form treats "1"
        // as paid and "2" as unpaid.
        txtStatus.setOnClickListener(view -> {
            Intent intent = new Intent(context, TwoItem.class);
            intent.putExtra("title", "وضعیت");
            if (isPay) intent.putExtra("items", new String[]{"پرداخت کردم", "پرداخت نکردم"});
            else intent.putExtra("items", new String[]{"دریافت کردم", "دریافت نکردم"});
            context.startActivityForResult(intent, 4);
        });

        // Opens the list of earlier entries for the current behalf. The behalf tag must be set,
        // because toString() is called on it.
        txtBefore.setOnClickListener(view -> {
            Intent intent = new Intent(context, ReportTransact.class);
            intent.putExtra("title", txtBehalf.getText().toString());
            intent.putExtra("type", "Behalf");
            intent.putExtra("isPay", isPay ? "1" : "0");
            intent.putExtra("id", txtBehalf.getTag().toString());
            context.startActivityForResult(intent, 5);

        });

        // The popup's edit and delete actions both work on attachmentBitArray.
        attachMoreButton.setOnClickListener(v -> onMoreAttachClick(getActivity(), v));
    }

    /**
     * Greys only the field's background and text. Unlike enabledView, it leaves the field enabled
     * and keeps its tag and text, so callers disable the field separately where needed.
     */
    private void disabledBackground(GheyasDropDown gheyasDropDown) {
        Drawable background = gheyasDropDown.getBackground();
        background.setColorFilter(Color.parseColor("#ffbdc3c7"), PorterDuff.Mode.SRC_ATOP);
        gheyasDropDown.setBackgroundDrawable(background);
        gheyasDropDown.setTextColor(Color.parseColor("#ffbdc3c7"));
    }

    /**
     * Returns a field to its editable look and also empties it: tag and text are cleared before
     * the black tint is applied and clearDown is called.
     */
    private void enabledView(GheyasDropDown v) {
        v.setTag(null);
        v.setText("");
        v.setEnabled(true);
        Drawable background = v.getBackground();
        background.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        v.setBackgroundDrawable(background);
        v.setTextColor(Color.BLACK);
        event.clearDown(v, true);
    }

    /**
     * Fills the form from an existing PayReceive when editing (id set, no beforeId). It also
     * restores derived state: isNotPayment from the stored status, the wage row from a linked
     * behalf-13 entry, the earlier-entry link and the back date. When later entries settle this
     * one, it locks the key fields.
     */
    private void LoadPayReceive() {
        if (id != null && beforeId == null) {
            List<Attachment> attachment = bll.select(Attachment.class, "SourceName='PayReceive' AND SourceID=" + id);
            // Only the first attachment row is read. Its bytes are stored in attachmentBitArray as
            // part of the test, and the views are refreshed when those bytes are not null.
            if (attachment != null && !attachment.isEmpty() && ((this.attachmentBitArray = attachment.get(0).getAttachContent()) != null)) {
                updateAttachmentViews();
            }
            PayReceive payReceive = (PayReceive) bll.select(PayReceive.class, "ID=" + id).get(0);
            //region txtTag
            txtWallet.setTag(payReceive.getWalletID());
            txtAccCustomer.setTag(payReceive.getAccCustomerID());
            txtThirdParty.setTag(payReceive.getThirdPartyID());
            txtCost.setTag(payReceive.getCostID());
            txtProject.setTag(payReceive.getProjectID());
            // TransactStatus 0 maps to status tag "2", which hides the wallet and earlier-entry
            // rows. Any other value maps to "1".
            if (payReceive.getTransactStatus() == 0) { // not paid
                txtStatus.setTag("2");
                txtStatus.setText(getString(isPay ? R.string.not_payed : R.string.not_received));
                linearWallet.setVisibility(View.GONE);
                linearBefore.setVisibility(View.GONE);
                isNotPayment = true;
            } else { // paid
                txtStatus.setTag("1");
                txtStatus.setText(getString(isPay ? R.string.payed : R.string.received));
                linearBefore.setVisibility(View.VISIBLE);
                isNotPayment = false;
            }
            // The behalf tag is set before txtBehalf.setText below, because that setText fires the
            // behalf watcher, which looks the behalf up by its tag. For debt behalves other than
            // 81 and 83, the watcher also sets the status tag to "1" after the status set above.
            txtBehalf.setTag(payReceive.getBehalfID());
            //endregion

            txtDate.setText(payReceive.getTransactDate());
            txtTime.setText(payReceive.getTransactTime());
            txtDesc.setText(payReceive.getDescription());
            Behalf behalf = (Behalf) bll.select(Behalf.class, "ID=" + payReceive.getBehalfID()).get(0);
            txtBehalf.setText(behalf.getName());
            event.fillDown(txtBehalf);
            txtPrice.setText(Common.toFormatNumber(payReceive.getPrice()));
            if (payReceive.getWalletID() != null) {
                Wallet wallet = (Wallet) bll.select(Wallet.class, "ID=" + payReceive.getWalletID()).get(0);
                txtWallet.setText(wallet.getName());
                event.fillDown(txtWallet);
            }
            if (payReceive.getAccCustomerID() != null) {
                AccCustomer AName = (AccCustomer) bll.select(AccCustomer.class, "ID=" + payReceive.getAccCustomerID()).get(0);
                txtAccCustomer.setTag(payReceive.getAccCustomerID());
                txtAccCustomer.setText(AName.getName());
                event.fillDown(txtAccCustomer);
            }
            if (payReceive.getThirdPartyID() != null) {
                ThirdParty Tname = (ThirdParty) bll.select(ThirdParty.class, "ID=" + payReceive.getThirdPartyID()).get(0);
                txtThirdParty.setTag(payReceive.getThirdPartyID());
                txtThirdParty.setText(Tname.getName());
                event.fillDown(txtThirdParty);
            }
            if (payReceive.getCostID() != null) {
                CostCenter CName = (CostCenter) bll.select(CostCenter.class, "ID=" + payReceive.getCostID()).get(0);
                txtCost.setTag(payReceive.getCostID());
                txtCost.setText(CName.getName());
                event.fillDown(txtCost);
            }
            if (payReceive.getProjectID() != null) {
                CostCenter PName = (CostCenter) bll.select(CostCenter.class, "ID=" + payReceive.getProjectID()).get(0);
                txtProject.setTag(payReceive.getProjectID());
                txtProject.setText(PName.getName());
                event.fillDown(txtProject);
            }

            // A wage is stored as a separate PayReceive with behalf 13 whose source is this entry.
            // Exactly one such row shows the wage row with that row's price.
            List<PayReceive> wPList = bll.select(PayReceive.class, "SourceID=" + id + " AND SourceName='PayReceive' AND BehalfID=13");
            if (wPList.size() == 1) {
                linearWage.setVisibility(View.VISIBLE);
                txtWage.setText(Common.toFormatNumber(wPList.get(0).getPrice()));
            }

            // The stored BeforeID overrides the visibility set from the status above: a linked
            // entry shows the earlier-entry row, and no link hides it.
            if (payReceive.getBeforeID() != null) {
                linearBefore.setVisibility(View.VISIBLE);
                PayReceive payReceiveBefore = (PayReceive) bll.select(PayReceive.class, "ID=" + payReceive.getBeforeID()).get(0);
                txtBefore.setTag(payReceiveBefore.getID() + "");
                txtBefore.setText(getString(R.string.behalf) + getString(isPay ? R.string.payable : R.string.acceptance) + getString(R.string.dated) + payReceiveBefore.getTransactDate());
                event.fillDown(txtBefore);
            } else {
                linearBefore.setVisibility(View.GONE);
            }


            // the account customer is mandatory for unpaid entries and account debts
            if (!isNotPayment && !isAccDebt) {
                linearAccCustomer.setVisibility(View.GONE);
                txtAccCustomer.setHint(isPay ? getString(R.string.pay_to_optional) : getString(R.string.get_from_optional));
            } else {
                linearAccCustomer.setVisibility(View.VISIBLE);
                txtAccCustomer.setHint(getString(isPay ? R.string.pay_to : R.string.get_from));
            }

            // When other entries name this one as their BeforeID, the behalf, status, date and
            // time are locked and the wallet and earlier-entry rows are hidden. This keeps the key
            // data of an entry that others settle from being changed here.
            if (bll.getCount("PayReceive", "BeforeID=" + id) > 0) {
                txtBehalf.setEnabled(false);
                event.fillDown(txtBehalf, false);
                txtBehalf.setTextColor(Color.parseColor("#ffbdc3c7"));
                txtStatus.setEnabled(false);
                event.fillDown(txtStatus, false);
                txtStatus.setTextColor(Color.parseColor("#ffbdc3c7"));
                txtDate.setEnabled(false);
                event.fillDown(txtDate, false);
                txtDate.setTextColor(Color.parseColor("#ffbdc3c7"));
                txtTime.setEnabled(false);
                event.fillDown(txtTime, false);
                txtTime.setTextColor(Color.parseColor("#ffbdc3c7"));
                linearBefore.setVisibility(View.GONE);
                linearWallet.setVisibility(View.GONE);
            }


            // For behalves 80 and 82, the back date is taken from the first entry whose source is
            // this one.
            if (payReceive.getBehalfID() == 82 || payReceive.getBehalfID() == 80) {
                List<PayReceive> payReceivesBack = bll.select(PayReceive.class, "SourceName='PayReceive' And SourceID=" + id);
                if (payReceivesBack.size() > 0) {
                    txtBackDate.setText(payReceivesBack.get(0).getTransactDate());
                    event.fillDown(txtBackDate);
                }
            }
            // Both branches end by refreshing the attachment views, which also installs their
            // click listeners.
            updateAttachmentViews();
        } else
            updateAttachmentViews();
    }

    /**
     * Entry point for saving, and setError must pass first. If the earlier-entry row is visible
     * but nothing was chosen, one of two things happens. For behalves 81 and 83 with an existing
     * unpaid entry for the same account customer, the user gets an error. Otherwise a Confirm
     * dialog opens, and its 200 result on code 12 calls initialSavePayRec. When the row is hidden
     * or filled, InstallmentID picks between the installment save and the plain save.
     */
    void Save_Click() {
        if (!setError()) return;

        if (linearBefore.getVisibility() == View.VISIBLE && txtBefore.getTag() == null) {
            // For behalves 81 and 83 the account customer's tag is read with toString(). The count
            // looks for unpaid entries with the same behalf and account customer.
            if ((txtBehalf.getTag().toString().equals("81") || txtBehalf.getTag().toString().equals("83")) &&
                    bll.getCount("PayReceive", "TransactStatus=0 AND BehalfID=" + txtBehalf.getTag().toString() + " AND AccCustomerID=" + txtAccCustomer.getTag().toString()) > 0) {
                MessageBox.Show(context, getString(R.string.error), getString(R.string.choose_from_list));
                return;
            }

            Intent intent = new Intent(context, Confirm.class);
            intent.putExtra("title", "پرداخت نشده");
            intent.putExtra("message", "بابت " + (isPay ? "پرداخت" : "دریافت") + " " + txtBehalf.getText().toString() + "، لیست انتظار " + (!isPay ? "دریافت" : "پرداخت") + " دارید، با این وجود آیا باز قصد دارید بدون درنظر گرفتن لیست انتظار خود، اقدام به ثبت نمایید؟");
            // Saving resumes in onActivityResult code 12. That path always goes straight to
            // initialSavePayRec, never to saveInstallment.
            context.startActivityForResult(intent, 12);
            return;
        }
        if (InstallmentID != null) {
            saveInstallment();
        } else {
            initialSavePayRec();
        }
    }

    /**
     * Records one installment payment and splits its amount across the installment's PayReceive
     * rows. The behalf-121 row is served first if it exists, then the main row, and any excess
     * goes to a new behalf-122 row. Each child row points to its parent through BeforeID and to
     * the payment through InstallmentPaymentID, and each parent's PonyPrice grows by its child's
     * price. Every step runs only while res is still true, and a failure rolls back the whole
     * transaction.
     */
    private void saveInstallment() {
        CalendarTool calendarTool = new CalendarTool();
        boolean res;
        // The installment and its loan are loaded first so their states can be recomputed after
        // the split.
        Installment prevInstallment = (Installment) bll.select(Installment.class, "ID=" + InstallmentID).get(0);
        Loan prevLoan = (Loan) bll.select(Loan.class, "ID=(Select LoanID From Installment Where ID=" + InstallmentID + ")").get(0);
        InstallmentPayment payment = null;
        if (id != null) {
            payment = (bll.select(InstallmentPayment.class, "ID=" + id).get(0));
        } else {
            payment = new InstallmentPayment();
            payment.setCreatedDate(calendarTool.getIranianDate());
            payment.setCreatedTime(calendarTool.getTime());
        }

        // The wallet tag must be set. Commas added by the thousand-separator watcher are stripped
        // before the price is parsed.
        payment.setInstallmentID(Integer.parseInt(InstallmentID));
        payment.setWalletID(Integer.parseInt(txtWallet.getTag().toString()));
        payment.setTransactDate(txtDate.getText().toString());
        payment.setTransactTime(txtTime.getText().toString());
        payment.setPrice(Double.parseDouble(txtPrice.getText().toString().replace(",", "")));
        // Every insert, update and delete below belongs to this transaction, which ends in commit
        // or rollback at the end of the method.
        bll.transaction();
        PayReceive prevPayReceiveForPrimitiveProfit = null;
        // The behalf-121 parent is optional. It is used only when exactly one such root row
        // exists; otherwise it stays null and adds no remainder.
        List<PayReceive> payReceiveForPrimitiveProfit = bll.select(PayReceive.class, "SourceName='Installment' AND SourceID=" + InstallmentID + " AND BehalfID=121 AND BeforeID Is Null");
        if (payReceiveForPrimitiveProfit.size() == 1) {
            prevPayReceiveForPrimitiveProfit = payReceiveForPrimitiveProfit.get(0);
        }

        // The main parent is the installment's root row (BeforeID null) whose behalf is neither
        // 121 nor 122. get(0) requires such a row to exist.
        PayReceive prevPayReceivePrice = (PayReceive) bll.select(PayReceive.class, "SourceName='Installment' AND SourceID=" + InstallmentID + " AND BehalfID<>121 AND BehalfID<>'122' AND BeforeID Is Null").get(0);
        // Editing first undoes the payment's old split: each parent's PonyPrice drops by its old
        // child's price and the parent is marked unpaid. The parents stay in memory with the
        // reduced PonyPrice, so the new split below starts from the corrected remainders.
        if (id != null) {
            res = true;
            List<PayReceive> payReceiveForPayment = bll.select(PayReceive.class, "SourceName='Installment' AND BeforeID Is Not Null AND InstallmentPaymentID=" + id + " AND BehalfID=121");
            List<PayReceive> payReceiveForPayment2 = bll.select(PayReceive.class, "SourceName='Installment' AND BeforeID Is Not Null AND InstallmentPaymentID=" + id + " AND BehalfID<>121 AND BehalfID<>122");
            if (payReceiveForPayment.size() == 1) {
                prevPayReceiveForPrimitiveProfit.setPonyPrice(prevPayReceiveForPrimitiveProfit.getPonyPrice() - payReceiveForPayment.get(0).getPrice());
                prevPayReceiveForPrimitiveProfit.setTransactStatus(0);
                res = bll.update(prevPayReceiveForPrimitiveProfit, "ID=" + prevPayReceiveForPrimitiveProfit.getID());
            }

            if (res && payReceiveForPayment2.size() == 1) {
                prevPayReceivePrice.setPonyPrice(prevPayReceivePrice.getPonyPrice() - payReceiveForPayment2.get(0).getPrice());
                prevPayReceivePrice.setTransactStatus(0);
                res = bll.update(prevPayReceivePrice, "ID=" + prevPayReceivePrice.getID());
            }

            // The old child rows are deleted only after both parents have been adjusted from them.
            // Deleting them earlier would lose the prices needed to undo the split.
            if (res) res = bll.delete("PayReceive", "InstallmentPaymentID=" + id);
            if (res) res = bll.update(payment, "ID=" + id);
        } else {
            res = bll.insert(payment);
            // The new payment's ID is read back from bll.InsertedID so the child rows can
            // reference it.
            payment.setID(bll.InsertedID);
        }
        if (res) {
            // These are the remaining amounts per parent. Example: a profit row of 300,000 with
            // 100,000 settled leaves 200,000; a main row of 1,000,000 with 750,000 settled leaves
            // 250,000.
            double primitiveProfitRemain = (prevPayReceiveForPrimitiveProfit != null) ? (prevPayReceiveForPrimitiveProfit.getPrice() - prevPayReceiveForPrimitiveProfit.getPonyPrice()) : 0;
            double pricePayRecRemain = prevPayReceivePrice.getPrice() - prevPayReceivePrice.getPonyPrice();

            // The profit row is served first and takes at most its remainder. Example: a 500,000
            // payment with 200,000 profit remaining creates a 200,000 child row.
            if (primitiveProfitRemain > 0) {
                PayReceive payReceive = new PayReceive();
                payReceive.setWalletID(Integer.valueOf(txtWallet.getTag().toString()));
                payReceive.setBehalfID(prevPayReceiveForPrimitiveProfit.getBehalfID());
                payReceive.setPrice(((payment.getPrice() > primitiveProfitRemain) ? primitiveProfitRemain : payment.getPrice()));
                payReceive.setTransactDate(payment.getTransactDate());
                payReceive.setTransactTime(payment.getTransactTime());
                payReceive.setCreatedDate(calendarTool.getIranianDate());
                payReceive.setCreatedTime(calendarTool.getTime());
                payReceive.setIsPayment(true);
                payReceive.setTransactStatus(1);
                payReceive.setIsView(true);
                payReceive.setIsLock(true);
                payReceive.setInstallmentPaymentID(payment.getID());
                payReceive.setBeforeID(prevPayReceiveForPrimitiveProfit.getID());
                payReceive.setSourceID(Integer.parseInt(InstallmentID));
                payReceive.setSourceName("Installment");
                res = bll.insert(payReceive);

                if (res) {
                    prevPayReceiveForPrimitiveProfit.setPonyPrice(prevPayReceiveForPrimitiveProfit.getPonyPrice() + payReceive.getPrice());
                    // The parent is marked settled (1) only when PonyPrice exactly equals its
                    // price; otherwise it stays 0.
                    if (prevPayReceiveForPrimitiveProfit.getPrice() == prevPayReceiveForPrimitiveProfit.getPonyPrice())
                        prevPayReceiveForPrimitiveProfit.setTransactStatus(1);
                    else
                        prevPayReceiveForPrimitiveProfit.setTransactStatus(0);

                    res = bll.update(prevPayReceiveForPrimitiveProfit, "ID=" + prevPayReceiveForPrimitiveProfit.getID());
                }
            }

            // This is what is left after the profit portion. Continuing the example, 500,000 −
            // 200,000 = 300,000, of which the main row takes min(300,000, 250,000) = 250,000.
            double remain = payment.getPrice() - primitiveProfitRemain;
            if (res && remain > 0) {
                PayReceive payReceive = new PayReceive();
                payReceive.setWalletID(Integer.valueOf(txtWallet.getTag().toString()));
                payReceive.setBehalfID(prevPayReceivePrice.getBehalfID());
                payReceive.setPrice(((remain > pricePayRecRemain) ? pricePayRecRemain : remain));
                payReceive.setTransactDate(payment.getTransactDate());
                payReceive.setTransactTime(payment.getTransactTime());
                payReceive.setCreatedDate(calendarTool.getIranianDate());
                payReceive.setCreatedTime(calendarTool.getTime());
                payReceive.setIsPayment(true);
                payReceive.setTransactStatus(1);
                payReceive.setIsView(true);
                payReceive.setIsLock(true);
                payReceive.setInstallmentPaymentID(payment.getID());
                payReceive.setBeforeID(prevPayReceivePrice.getID());
                payReceive.setSourceID(Integer.parseInt(InstallmentID));
                payReceive.setSourceName("Installment");
                res = bll.insert(payReceive);

                if (res) {
                    prevPayReceivePrice.setPonyPrice(prevPayReceivePrice.getPonyPrice() + payReceive.getPrice());
                    if (prevPayReceivePrice.getPrice() == prevPayReceivePrice.getPonyPrice())
                        prevPayReceivePrice.setTransactStatus(1);
                    else
                        prevPayReceivePrice.setTransactStatus(0);
                    res = bll.update(prevPayReceivePrice, "ID=" + prevPayReceivePrice.getID());
                }

                // Anything beyond both remainders becomes a behalf-122 row with no BeforeID. In
                // the example, 300,000 − 250,000 = 50,000 is recorded this way.
                if (res && (remain - payReceive.getPrice()) > 0) {
                    PayReceive payReceive2 = new PayReceive();
                    payReceive2.setWalletID(Integer.valueOf(txtWallet.getTag().toString()));
                    payReceive2.setBehalfID(Integer.valueOf(122));
                    payReceive2.setPrice(remain - payReceive.getPrice());
                    payReceive2.setTransactDate(payment.getTransactDate());
                    payReceive2.setTransactTime(payment.getTransactTime());
                    payReceive2.setCreatedDate(calendarTool.getIranianDate());
                    payReceive2.setCreatedTime(calendarTool.getTime());
                    payReceive2.setIsPayment(true);
                    payReceive2.setTransactStatus(1);
                    payReceive2.setIsView(true);
                    payReceive2.setIsLock(true);
                    payReceive2.setInstallmentPaymentID(payment.getID());
                    payReceive2.setSourceID(Integer.parseInt(InstallmentID));
                    payReceive2.setSourceName("Installment");
                    res = bll.insert(payReceive2);
                }
            }
        }
        // The installment and loan states are recomputed from their IDs only after all child rows
        // are written, still inside the transaction.
        if (res) {
            prevInstallment.setState(event.GetInstallmentState(prevInstallment.getID()));
            res = bll.update(prevInstallment, "ID=" + prevInstallment.getID());
            if (res) {
                prevLoan.setState(event.GetLoanState(prevLoan.getID()));
                res = bll.update(prevLoan, "ID=" + prevLoan.getID());
            }
        }

        // On success the result goes back through the activity. smsId, when present, is put in the
        // result intent, and a widget launch opens Index before the activity finishes.
        if (res) {
            bll.commit();
            if (id != null)
                MessageBox.Toast(context, getString(R.string.information_edited_successfully));
            else
                MessageBox.Toast(context, getString(R.string.information_registered_successfully));

            event.updateWidgetData();

            if (smsId != null) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("id", smsId);
                context.setResult(Activity.RESULT_OK, resultIntent);
            } else {
                context.setResult(Activity.RESULT_OK);
            }
            if (fromWidget) {
                Intent intent = new Intent(context, Index.class);
                context.startActivity(intent);
            }
            context.finish();
        } else {
            // Rollback undoes the payment and any child rows already written in this call.
            bll.rollback();
            MessageBox.Show(context, getString(R.string.information_import_error), getString(R.string.recording_info_error_try_again));
        }
    }

    /**
     * Builds the PayReceive from the form and hands it to event.savePayRec inside one transaction,
     * together with an edited entry's old behalf, link and price. The old values are read before
     * the form overwrites payRec, so savePayRec receives both the old and the new values. Once
     * savePayRec succeeds, the entry's attachment rows are replaced by the image currently held.
     */
    private void initialSavePayRec() {
        PayReceive payRec;
        Integer oldBeforeID = null, oldBehalfID = null;
        double oldPrice = 0;
        if (id != null) {
            payRec = ((PayReceive) bll.select(PayReceive.class, "ID=" + id).get(0));
            oldBeforeID = payRec.getBeforeID();
            oldBehalfID = payRec.getBehalfID();
            oldPrice = payRec.getPrice();
        } else {
            payRec = new PayReceive();
            // A new entry starts with nothing settled (PonyPrice 0).
            payRec.setPonyPrice(0.0);
        }
        // The wallet is saved only while its row is visible. When the row is hidden, because the
        // entry is unpaid or locked, the wallet is stored as null even if a tag remains.
        if (linearWallet.getVisibility() == View.VISIBLE)
            payRec.setWalletID(Integer.valueOf(txtWallet.getTag().toString()));
        else payRec.setWalletID(null);
        // Each optional picker maps its tag to an ID, or to null when no tag is set. toString()
        // lets both String and Integer tags parse.
        if (txtAccCustomer.getTag() != null)
            payRec.setAccCustomerID(Integer.valueOf(txtAccCustomer.getTag().toString()));
        else payRec.setAccCustomerID(null);
        if (txtThirdParty.getTag() != null)
            payRec.setThirdPartyID(Integer.valueOf(txtThirdParty.getTag().toString()));
        else payRec.setThirdPartyID(null);
        if (txtCost.getTag() != null)
            payRec.setCostID(Integer.valueOf(txtCost.getTag().toString()));
        else payRec.setCostID(null);
        if (txtProject.getTag() != null)
            payRec.setProjectID(Integer.valueOf(txtProject.getTag().toString()));
        else payRec.setProjectID(null);
        if (txtBefore.getTag() != null)
            payRec.setBeforeID(Integer.valueOf(txtBefore.getTag().toString()));
        else payRec.setBeforeID(null);
        payRec.setBehalfID(Integer.valueOf(txtBehalf.getTag().toString()));
        payRec.setPrice(Double.valueOf(txtPrice.getText().toString().replace(",", "")));
        // Status tag "2" is stored as 0 unless the entry is already fully settled. Example: a new
        // entry (PonyPrice 0) priced 1,000 gets 0, while an edited one with 1,000 of 1,000 settled
        // gets 1. Tag "1" is always stored as 1.
        if (txtStatus.getTag().toString().equals("2")) {
            if (payRec.getPrice() == payRec.getPonyPrice())
                payRec.setTransactStatus(1);
            else
                payRec.setTransactStatus(0);
        } else
            payRec.setTransactStatus(1);

        payRec.setTransactDate(txtDate.getText().toString());
        payRec.setTransactTime(txtTime.getText().toString());
        payRec.setIsPayment(isPay);
        payRec.setIsView(true);
        // A blank or whitespace-only description is stored as null.
        if (!txtDesc.getText().toString().trim().isEmpty())
            payRec.setDescription(txtDesc.getText().toString().trim());
        else payRec.setDescription(null);
        // Wage and back date are passed to savePayRec as raw text, without parsing.
        String wage = txtWage.getText().toString();
        String backDate = txtBackDate.getText().toString();

        // This local bll shadows the field; both come from Bll.getInstance().
        Bll bll = Bll.getInstance();
        bll.transaction();
        try {
            // Attachments are touched only after savePayRec returns true. The entry's existing
            // attachment rows are deleted, and if an image is held, one new row is inserted using
            // payRec's ID.
            if (event.savePayRec(context, id, oldBehalfID, oldBeforeID, oldPrice, payRec, isPay, wage, backDate, smsId, fromWidget)) {
                boolean res = bll.delete("Attachment", "SourceName='PayReceive' AND SourceID=" + id);
                if (attachmentBitArray != null) {
                    CalendarTool calendarTool = new CalendarTool();
                    attachment.setSourceName("PayReceive");
                    attachment.setSourceID(payRec.getID());
                    attachment.setAttachContent(this.attachmentBitArray);
                    attachment.setCreatedDate(calendarTool.getIranianDate());
                    attachment.setCreatedTime(calendarTool.getTime());
                    res = bll.insert(attachment);
                }
                // The method commits and finishes only when both attachment steps succeed.
                // Otherwise everything, including savePayRec's writes, is rolled back.
                if (res) {
                    bll.commit();
                    context.finish();
                } else {
                    bll.rollback();
                    MessageBox.Toast(context, getString(R.string.saving_information_error));
                }
            }
        } catch (Exception ex) {
            // Any exception, from parsing or from the database, rolls back the transaction and
            // shows the exception's message.
            bll.rollback();
            MessageBox.Show(context, getString(R.string.error), ex.getMessage());
        }
    }

    //region Error
    private void resetError() {
        event.clearErrorField(txtPrice, txtPriceError);
        event.clearErrorField(txtDesc, txtPriceError);
    }

    /**
     * Marks every invalid field rather than stopping at the first one, scrolls the form when any
     * check fails, and returns true only when all checks pass. The status tag must be non-null;
     * Initialize sets it to "1".
     */
    private boolean setError() {
        boolean valid = true;
        if (txtBehalf.getTag() == null) {
            event.setErrorField(txtBehalf, txtBehalError);
            valid = false;
        }
        if (linearWallet.getVisibility() == View.VISIBLE && txtWallet.getTag() == null) {
            event.setErrorField(txtWallet, txtWalletError);
            valid = false;
        }
        // An unpaid status tag, the unpaid flag or the account-debt flag each make the account
        // customer mandatory. Only one error is raised for it.
        if (txtStatus.getTag().toString().equals("2") && txtAccCustomer.getTag() == null) {
            event.setErrorField(txtAccCustomer, txtAccCustomerError);
            valid = false;
        } else if ((isNotPayment || isAccDebt) && txtAccCustomer.getTag() == null) {
            event.setErrorField(txtAccCustomer, txtAccCustomerError);
            valid = false;
        }
        // An empty amount and an amount that is exactly "0" get different messages.
        if (txtPrice.getText().toString().isEmpty()) {
            event.setErrorField(txtPrice, txtPriceError);
            txtPriceError.setText(R.string.mandatory_entering_amount);
            valid = false;
        } else if (txtPrice.getText().toString().equals("0")) {
            event.setErrorField(txtPrice, txtPriceError);
            txtPriceError.setText(getString(R.string.invalid_amount));
            valid = false;
        }
        if (txtDate.getText().toString().isEmpty()) {
            event.setErrorField(txtDate, txtDateError);
            valid = false;
        }
        if (txtTime.getText().toString().isEmpty()) {
            event.setErrorField(txtTime, txtTimeError);
            valid = false;
        }
        if (!valid) {
            event.setScrollTo((ScrollView) getView().findViewById(R.id.pay_receive_save_scroll));
        }
        return valid;
    }
    //endregion

    private void updateAttachmentViews() {
        // Shows either the add prompt (no image) or the thumbnail decoded from attachmentBitArray.
        // Both click listeners are installed again on every call.
        if (this.attachmentBitArray == null) {
            attachLinear.setVisibility(View.VISIBLE);
            attachCardView.setVisibility(View.GONE);
        } else {
            attachLinear.setVisibility(View.GONE);
            attachCardView.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeByteArray(this.attachmentBitArray, 0, this.attachmentBitArray.length);
            attachPic.setImageBitmap(bitmap);
        }
        attachPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachmentBitArray != null) {
                    onAttachClick();
                }
            }
        });
        // Tapping the prompt picks a picture, resizes it, stores its bytes and calls this method
        // again to swap the views. Once an image is held, the prompt opens the viewer instead.
        attachLinear.setOnClickListener(v -> {
            if (this.attachmentBitArray == null) {
                // choosePicture delivers its bitmap through this callback. A null bitmap leaves
                // the bytes unchanged but still refreshes the views.
                getBaseActivity().choosePicture(bitmap -> {
                    if (bitmap != null) {
                        bitmap = resizeBitmap(bitmap);
                        this.attachmentBitArray = Common.convertBitmapToByteArray(bitmap);
                    }
                    updateAttachmentViews();
                });
            } else {
                onAttachClick();
            }
        });
    }

    private void onMoreAttachClick(Context context, View view) {
        // Builds a two-item popup. Item 1 replaces the image through the same pick-and-resize path
        // as the prompt. Item 2 asks for confirmation with REQ_DELETE_IMAGE, and onActivityResult
        // clears the image on result 200.
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.setOnMenuItemClickListener(
                item -> {
                    switch (item.getItemId()) {
                        case 1: {
                            getBaseActivity().choosePicture(bitmap -> {
                                if (bitmap != null) {
                                    bitmap = resizeBitmap(bitmap);
                                    attachmentBitArray = Common.convertBitmapToByteArray(bitmap);
                                }
                                updateAttachmentViews();
                            });
                            return true;
                        }
                        case 2: {
                            Intent intent = new Intent(context, Confirm.class);
                            intent.putExtra("title", "حذف ضمیمه");
                            intent.putExtra("message", "آیا از حذف این ضمیمه مطمئن هستید؟");
                            ((Activity) context).startActivityForResult(intent, REQ_DELETE_IMAGE);
                            return true;
                        }
                        default:
                            break;
                    }
                    return false;
                }
        );

        // Menu item IDs 1 and 2 here must match the cases handled in the listener above.
        popupMenu.getMenu().add(1, 1, 1, Common.getCustomTitle("ویرایش"));
        popupMenu.getMenu().add(1, 2, 2, Common.getCustomTitle("حذف"));
        popupMenu.show();
    }

    private void onAttachClick() {
        // Shows the current bytes in PictureDisplayDialog under the extra key "bitamp". A 200
        // result for REQ_DISPLAY_IMAGE clears the attachment in onActivityResult.
        Intent intent = new Intent(context, PictureDisplayDialog.class);
        intent.putExtra("bitamp", this.attachmentBitArray);
        getActivity().startActivityForResult(intent, REQ_DISPLAY_IMAGE);
    }

    private Bitmap resizeBitmap(Bitmap b) {
        // Scales to a fixed 600×400 for landscape images and 400×600 otherwise, without keeping
        // the aspect ratio. Example: a 3000×1000 image becomes 600×400, and a square 1000×1000
        // image becomes 400×600.
        if (b.getWidth() > b.getHeight()) {
            b = Bitmap.createScaledBitmap(b, 600, 400, true);
        } else {
            b = Bitmap.createScaledBitmap(b, 400, 600, true);
        }
        return b;
    }

    /**
     * Request Code :
     * // 1: account customers
     * // 2: wallet
     * // 3: behalf
     * // 4: status
     * // 5: before
     * // 6: calculator price
     * // 7: calculator wage
     * // 8: thirdParty
     * // 18: costs
     * // 28: projects
     * // REQ_DELETE_IMAGE
     * // REQ_DISPLAY_IMAGE
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This line runs before the early return below, so the soft keyboard stays hidden after
        // every returning screen, including a cancelled one.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A result of 0 (Activity.RESULT_CANCELED) ends handling, so no branch below sees a
        // cancel.
        if (resultCode == 0)
            return;

        // Picker results arrive as a string array with the display name in item 0 and the ID in
        // item 1. The name goes to the field's text and the ID to its tag.
        if (requestCode == 1) { // account customers
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getStringArrayExtra("item") != null) {
                    String[] arr = data.getStringArrayExtra("item");
                    txtAccCustomer.setTag(arr[1]);
                    txtAccCustomer.setText(arr[0]);
                    event.clearErrorField(txtAccCustomer, txtAccCustomerError);
                    event.fillDown(txtAccCustomer);
                }
            }
            // This branch, like the wallet and third-party branches, forwards the result code to
            // the hosting activity's own result.
            context.setResult(resultCode);

        } else if (requestCode == 2) { // wallet
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getStringArrayExtra("item") != null) {
                    String[] arr = data.getStringArrayExtra("item");
                    txtWallet.setTag(arr[1]);
                    txtWallet.setText(arr[0]);
                    event.clearErrorField(txtWallet, txtWalletError);
                    event.fillDown(txtWallet);
                    // Changing the wallet re-applies the wage rule. A pay from a nature-2 wallet
                    // outside an installment shows the wage row; any other wallet hides it and
                    // clears the wage so it is not saved.
                    if (isPay && bll.select(Wallet.class, "ID=" + arr[1]).get(0).getNature() == 2 && InstallmentID == null) {
                        linearWage.setVisibility(View.VISIBLE);
                    } else {
                        linearWage.setVisibility(View.GONE);
                        txtWage.setText("");
                    }
                }
            }
            context.setResult(resultCode);

        } else if (requestCode == 3) { // behalf
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getStringArrayExtra("item") != null) {
                    String[] arr = data.getStringArrayExtra("item");
                    // The tag is set before the text, so the behalf watcher fired by setText can
                    // look the behalf up.
                    txtBehalf.setTag(arr[1]);
                    txtBehalf.setText(arr[0]);
                    event.clearErrorField(txtBehalf, txtBehalError);
                    event.fillDown(txtBehalf);
                }
            }

        } else if (requestCode == 4) { // status
            if (resultCode == Activity.RESULT_OK) {
                String[] arr = data.getStringArrayExtra("item");
                txtStatus.setTag(arr[1]);
                txtStatus.setText(arr[0]);
                // ID "1" shows the wallet row. Any other ID hides the row and clears the wallet
                // and wage, so an unpaid entry is saved with neither.
                if (arr[1].equals("1")) {
                    linearWallet.setVisibility(View.VISIBLE);
                    isNotPayment = false;
                } else {
                    // not paid: no wallet and no wage
                    linearWallet.setVisibility(View.GONE);
                    event.clearErrorField(txtWallet,txtWalletError);
                    txtWallet.setTag(null);
                    txtWallet.setText("");
                    linearWage.setVisibility(View.GONE);
                    txtWage.setText("");
                    isNotPayment = true;
                }

                // the account customer is mandatory for unpaid entries and account debts
                if (!isNotPayment && !isAccDebt) {
                    linearAccCustomer.setVisibility(View.GONE);
                    txtAccCustomer.setHint(isPay ? getString(R.string.pay_to_optional) : getString(R.string.get_from_optional));
                } else {
                    linearAccCustomer.setVisibility(View.VISIBLE);
                    txtAccCustomer.setHint(getString(isPay ? R.string.pay_to : R.string.get_from));
                }

                // setBefore runs after the status flags change, so it sees the new status tag.
                event.setBefore(isPay, txtBehalf, txtBefore, linearBefore, txtStatus);
            }

        } else if (requestCode == 5) { // before
            if (resultCode == Activity.RESULT_OK) {
                String[] arr = data.getStringArrayExtra("item");
                txtBefore.setTag(arr[1]);
                // A five-item array is an installment row. Its item 4 becomes InstallmentID before
                // setText, so the earlier-entry watcher skips its PayReceive lookup, and items 3
                // and 0 fill the label. Any other length clears InstallmentID.
                if (arr.length == 5) {
                    InstallmentID = arr[4];
                    txtBefore.setText("بابت " + arr[3] + " سررسید " + arr[0]);
                } else {
                    InstallmentID = null;
                    txtBefore.setText("بابت " + (isPay ? "پرداختی" : "دریافتی") + " مورخ " + arr[0]);
                }
                event.fillDown(txtBefore);
                // Item 2 replaces the amount with the chosen entry's amount, discarding any typed
                // value.
                txtPrice.setText(Common.toFormatNumber(arr[2]));
            }

        } else if (requestCode == 6) { // calculator price
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");
                // The calculator result is written into the field as-is and passes through the
                // same text watchers as typed input.
                txtPrice.setText(result);
            }

        } else if (requestCode == 7) { // calculator wage
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");
                txtWage.setText(result);
            }

        } else if (requestCode == 8) { // thirdParty
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getStringArrayExtra("item") != null) {
                    String[] arr = data.getStringArrayExtra("item");
                    txtThirdParty.setText(arr[0]);
                    txtThirdParty.setTag(arr[1]);
                    event.fillDown(txtThirdParty);
                }
            }
            context.setResult(resultCode);

        } else if (requestCode == 18) { // costs
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getStringArrayExtra("item") != null) {
                    String[] arr = data.getStringArrayExtra("item");
                    txtCost.setText(arr[0]);
                    txtCost.setTag(arr[1]);
                    event.fillDown(txtCost);
                }
            }

        } else if (requestCode == 28) { // projects
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getStringArrayExtra("item") != null) {
                    String[] arr = data.getStringArrayExtra("item");
                    txtProject.setText(arr[0]);
                    txtProject.setTag(arr[1]);
                    event.fillDown(txtProject);
                }
            }

        } else if (requestCode == 12) {
            // The confirmation screen signals yes with result 200, not RESULT_OK; only then is the
            // save resumed.
            if (resultCode == 200) {
                initialSavePayRec();
            }
        } else if ((requestCode == REQ_DELETE_IMAGE | requestCode == REQ_DISPLAY_IMAGE) & resultCode == 200) {
            attachmentBitArray = null;
            updateAttachmentViews();
        }
    }

}
