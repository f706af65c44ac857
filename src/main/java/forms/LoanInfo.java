/*
 * Collects and validates the basic details of a loan as one step of a stepper form, reading and
 * writing the shared LoanMain.loan object. When the host activity is created, the step binds its
 * views, clears amount errors, fills defaults and wires listeners. If the shared loan already has
 * an ID, its stored values are then loaded over those defaults. Picker fields open list activities
 * and get back a display name and an ID through onActivityResult, keeping the ID in the view's
 * tag. When the stepper asks to move on, nextIf validates the visible fields and, only if all of
 * them pass, copies them into the shared loan.
 */
package forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.gheyas.account.R;

import controls.GheyasDropDown;
import controls.NumberTextWatcherForThousand;
import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;
import controls.stepper.AbstractStep;

import db.Bll;

import java.util.List;

import model.Behalf;
import model.Loan;
import model.ThirdParty;
import model.Wallet;

import tools.CalendarTool;
import tools.Common;
import tools.Events;
import tools.PrefManager;

/**
 * Step fragment whose required fields depend on the receive option: the wallet and date rows are
 * hidden for any option other than "1".
 */
public class LoanInfo extends AbstractStep {
    private FragmentActivity context;
    /**
     * Shared data access object used for the name lookups and the installment-payment count.
     */
    private Bll dal = Bll.getInstance();
    private LinearLayout linearNoEdit, linearWallet, linearDate;
    private GheyasDropDown txtReceive, txtBehalf, txtWallet, txtTime, txtDate;
    private GheyasText txtDesc, txtPrice, txtPaymentPrice;
    private GheyasDropDown txtThirdParty;
    private GheyasView txtPaymentPriceError, txtPriceError, txtWalletError, txtBehalfError, txtDateError, txtTimeError;
    /**
     * Supplies the current time for the default time field.
     */
    private CalendarTool ct = new CalendarTool();
    private Events event = Events.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.loan_info, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run first, since every later step dereferences the view fields it assigns.
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        initView();
        resetError();
        loadDefault();
        // initEvent runs last and ends by loading a stored loan, so stored values replace the
        // defaults just set.
        initEvent();
    }

    private void initView() {
        linearNoEdit = (LinearLayout) getView().findViewById(R.id.loan_info_linearNoEdit);
        GheyasView txtNoEdit=(GheyasView)getView().findViewById(R.id.loan_info_txtNoEdit);
        linearWallet = (LinearLayout) getView().findViewById(R.id.loan_info_linearWallet);
        linearDate = (LinearLayout) getView().findViewById(R.id.loan_info_linearDate);
        txtReceive = (GheyasDropDown) getView().findViewById(R.id.loan_info_txtReceive);
        GheyasView txtReceiveError = (GheyasView) getView().findViewById(R.id.loan_info_txtReceiveError);
        txtPaymentPrice = (GheyasText) getView().findViewById(R.id.loan_info_txtPaymentPrice);
        txtPaymentPriceError = (GheyasView) getView().findViewById(R.id.loan_info_txtPaymentPriceError);
        txtWallet = (GheyasDropDown) getView().findViewById(R.id.loan_info_txtWallet);
        txtWalletError = (GheyasView) getView().findViewById(R.id.loan_info_txtWalletError);
        txtBehalf = (GheyasDropDown) getView().findViewById(R.id.loan_info_txtBehalf);
        txtBehalfError = (GheyasView) getView().findViewById(R.id.loan_info_txtBehalfError);
        txtPrice = (GheyasText) getView().findViewById(R.id.loan_info_txtPrice);
        txtPriceError = (GheyasView) getView().findViewById(R.id.loan_info_txtPriceError);
        txtDate = (GheyasDropDown) getView().findViewById(R.id.loan_info_txtDate);
        txtDateError = (GheyasView) getView().findViewById(R.id.loan_info_txtDateError);
        txtTime = (GheyasDropDown) getView().findViewById(R.id.loan_info_txtTime);
        txtTimeError = (GheyasView) getView().findViewById(R.id.loan_info_txtTimeError);
        txtThirdParty = (GheyasDropDown) getView().findViewById(R.id.loan_info_txtThirdParty);
        txtDesc = (GheyasText) getView().findViewById(R.id.loan_info_txtDescription);
    }

    private void loadDefault() {
        // Assumes an arguments bundle is always supplied; only its optional "date" entry is read,
        // and without it the date field is left empty.
        Bundle b = getArguments();
        String date = b.getString("date");
        if (date != null) {
            txtDate.setText(date);
            event.fillDown(txtDate);
        }
        // Defaults the receive option to "1", the case in which wallet, date and time are
        // required.
        txtReceive.setTag("1");
        txtTime.setText(ct.getTime());
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Chooses the currency icon for both amount fields: toman when the saved currency equals
        // the toman string, rial for any other value.
        if (new PrefManager().getCurrency().equals(getString(R.string.toman))) {
            txtPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toman, 0, 0, 0);
            txtPaymentPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toman, 0, 0, 0);
        } else {
            txtPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rial, 0, 0, 0);
            txtPaymentPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rial, 0, 0, 0);
        }
        // The locked-loan notice stays hidden unless LoadData finds recorded payments.
        linearNoEdit.setVisibility(View.GONE);
    }

    private void initEvent() {
        event.fillDown(txtTime);
        event.drawableLeft_Click(txtBehalf, true);
        event.drawableLeft_Click(txtWallet, true);
        event.drawableLeft_Click(txtThirdParty, true);
        // Both amount fields get thousands formatting, which is why save strips commas before
        // parsing.
        txtPrice.addTextChangedListener(new NumberTextWatcherForThousand(txtPrice));
        txtPaymentPrice.addTextChangedListener(new NumberTextWatcherForThousand(txtPaymentPrice));
        Events.addEventClearErrorField(txtPaymentPrice, txtPaymentPriceError);
        Events.addEventClearErrorField(txtPrice, txtPriceError);
        event.setDatePicker(context.getFragmentManager(), txtDate, txtDateError, false);
        event.setTimePicker(context.getFragmentManager(), txtTime, txtTimeError);
        // Each picker below uses its own request code (2 receive option, 3 wallet, 4 behalf, 5
        // third party), and onActivityResult routes the returned item by that code.
        txtReceive.setOnClickListener(view -> {
            Intent intent = new Intent(context, ThreeItem.class);
            intent.putExtra("title", "دریافت وام");
            intent.putExtra("items", new String[]{"وام را دریافت کردم (افزایش مانده)", "قبلا وام را دریافت کرده ام", "هنوز وام را دریافت نکرده ام"});
            startActivityForResult(intent, 2);
        });
        txtWallet.setOnClickListener(view -> {
            Intent intent = new Intent(context, WalletExpandableList.class);
            intent.putExtra("title", "واریز به");
            startActivityForResult(intent, 3);

        });
        txtBehalf.setOnClickListener(view -> {
            Intent intent = new Intent(context, BehalfExpandableList.class);
            intent.putExtra("activityType", "Loan");
            intent.putExtra("title", "وام");
            startActivityForResult(intent, 4);
        });
        txtThirdParty.setOnClickListener(view -> {
            Intent intent = new Intent(context, ThirdPartyExpandableList.class);
            intent.putExtra("title", "اعضای خانواده");
            startActivityForResult(intent, 5);
        });
        // An ID on the shared loan means an existing record is being edited.
        if (LoanMain.loan.getID() != null)
            LoadData();
    }

    @Override
    public boolean nextIf() {
        // The stepper moves on only when save returns true; on false, the field errors marked by
        // setError stay visible.
        return save();
    }

    private void LoadData() {
        Loan loan = LoanMain.loan;
        // Keeps the option as a string tag so save can parse it the same way as a value returned
        // by the receive picker.
        txtReceive.setTag(loan.getLoanPayment() + "");
        switch (loan.getLoanPayment()) {
            case 1:
                txtReceive.setText(getString(R.string.get_loan_increase_balance));
                break;
            case 2:
                txtReceive.setText(getString(R.string.already_receive_loan));
                // Options 2 and 3 hide the wallet and date rows, so save stores no wallet and
                // stamps the current date and time instead of the stored ones.
                linearWallet.setVisibility(View.GONE);
                linearDate.setVisibility(View.GONE);
                break;
            case 3:
                txtReceive.setText(getString(R.string.receive_loan_yet));
                linearWallet.setVisibility(View.GONE);
                linearDate.setVisibility(View.GONE);
                break;
        }
        // A loan with recorded installment payments can no longer be edited
        String where = "InstallmentID IN (Select ID From Installment Where LoanID=" + loan.getID() + ")";
        // When any payment exists, the whole form is disabled and the notice is shown; the fields
        // below are still filled in.
        if (dal.getCount("InstallmentPayment", where) > 0) {
            LinearLayout linearMain = (LinearLayout) getView().findViewById(R.id.loan_info_linearMain);
            event.disableView(linearMain);
            linearNoEdit.setVisibility(View.VISIBLE);
        }
        txtBehalf.setTag(loan.getBehalfID());
        txtWallet.setTag(loan.getWalletID());
        txtPaymentPrice.setText(Common.toFormatNumber(loan.getPaymentPrice()));
        txtPrice.setText(Common.toFormatNumber(loan.getPrice()));
        txtDesc.setText(loan.getDescription());
        txtDate.setText(loan.getLoanDate());
        txtTime.setText(loan.getLoanTime());
        // Assumes the stored behalf ID matches a row; the name comes from the first match.
        List<Behalf> lstBehalf = dal.select(Behalf.class, "ID=" + txtBehalf.getTag().toString());
        txtBehalf.setText(lstBehalf.get(0).getName());
        // The wallet name is looked up only when the loan stored a wallet, which save leaves null
        // whenever the wallet row was hidden.
        if (txtWallet.getTag() != null) {
            List<Wallet> lstWallet = dal.select(Wallet.class, "ID=" + txtWallet.getTag().toString());
            txtWallet.setText(lstWallet.get(0).getName());
        }
        if (loan.getThirdPartyID() != null) {
            List<ThirdParty> lstThirdParty = dal.select(ThirdParty.class, "ID=" + String.valueOf(loan.getThirdPartyID()));
            ThirdParty thirdParty = lstThirdParty.get(0);
            txtThirdParty.setTag(loan.getThirdPartyID());
            txtThirdParty.setText(thirdParty.getName());
            // Marks the third-party field as filled, as is done when the picker returns a value.
            event.fillDown(txtThirdParty);
        }
    }

    private void resetError() {
        // Clears only the two amount fields; the picker fields clear their errors when a picker
        // returns a value.
        event.clearErrorField(txtPrice, txtPriceError);
        event.clearErrorField(txtPaymentPrice, txtPaymentPriceError);
    }

    private boolean save() {
        // setError returns true when every check passes, so a false result ends save before the
        // shared loan is changed.
        boolean isError = setError();
        if (!isError)
            return false;
        CalendarTool ct = new CalendarTool();
        Loan loan = LoanMain.loan;
        loan.setBehalfID(Integer.valueOf(txtBehalf.getTag().toString()));
        // Hidden rows count as not applicable: no wallet is kept, and the date and time become the
        // moment of saving.
        if (linearWallet.getVisibility() == View.VISIBLE)
            loan.setWalletID(Integer.valueOf(txtWallet.getTag().toString()));
        else
            loan.setWalletID(null);
        if (linearDate.getVisibility() == View.VISIBLE) {
            loan.setLoanDate(txtDate.getText().toString());
            loan.setLoanTime(txtTime.getText().toString());
        } else {
            loan.setLoanDate(ct.getIranianDate());
            loan.setLoanTime(ct.getTime());
        }
        // The receive tag is always a numeric string here, either the default "1", a loaded option
        // or item[1] from the receive picker.
        loan.setLoanPayment(Integer.parseInt(txtReceive.getTag().toString()));
        // Commas from the thousands formatter are removed first, e.g. "1,250,000" becomes
        // 1250000.0.
        loan.setPrice(Double.valueOf(txtPrice.getText().toString().replace(",", "")));
        loan.setPaymentPrice(Double.valueOf(txtPaymentPrice.getText().toString().replace(",", "")));
        if (txtThirdParty.getTag() != null)
            loan.setThirdPartyID(Integer.valueOf(txtThirdParty.getTag().toString()));
        else
            loan.setThirdPartyID(null);
        // Whitespace-only descriptions are stored as null; other text is stored untrimmed.
        if (txtDesc.getText().toString().trim().isEmpty())
            loan.setDescription(null);
        else
            loan.setDescription(txtDesc.getText().toString());
        // The customer link is always cleared, and the creation stamp is rewritten on every save,
        // including for an edited loan.
        loan.setAccCustomerID(null);
        loan.setCreatedDate(ct.getIranianDate());
        loan.setCreatedTime(ct.getTime());
        // Only a new loan gets state 0; an edited loan keeps its stored state.
        if (loan.getID() == null)
            loan.setState(0);
        return true;
    }

    private boolean setError() {
        // Runs every check without stopping early, so all failing fields are marked at once; the
        // result is true when nothing failed.
        boolean isError = true;
        if (txtBehalf.getText().toString().isEmpty()) {
            event.setErrorField(txtBehalf, txtBehalfError);
            isError = false;
        }
        // Wallet, date and time are required only while their rows are visible.
        if (linearWallet.getVisibility() == View.VISIBLE) {
            if (txtWallet.getText().toString().isEmpty()) {
                event.setErrorField(txtWallet, txtWalletError);
                isError = false;
            }
        }
        if (linearDate.getVisibility() == View.VISIBLE) {
            if (txtDate.getText().toString().isEmpty()) {
                event.setErrorField(txtDate, txtDateError);
                isError = false;
            }
            if (txtTime.getText().toString().isEmpty()) {
                event.setErrorField(txtTime, txtTimeError);
                isError = false;
            }
        }
        // An empty amount and the exact text "0" get different messages; the same two checks
        // repeat for the payment amount.
        if (txtPrice.getText().toString().isEmpty()) {
            event.setErrorField(txtPrice, txtPriceError);
            txtPriceError.setText(getString(R.string.mandatory_enter_loan_amount));
            isError = false;
        } else if (txtPrice.getText().toString().equals("0")) {
            event.setErrorField(txtPrice, txtPriceError);
            txtPriceError.setText(getString(R.string.invalid_loan_amount));
            isError = false;
        }
        if (txtPaymentPrice.getText().toString().isEmpty()) {
            event.setErrorField(txtPaymentPrice, txtPaymentPriceError);
            txtPaymentPriceError.setText(getString(R.string.mandatory_enter_payment_amount));
            isError = false;
        } else if (txtPaymentPrice.getText().toString().equals("0")) {
            event.setErrorField(txtPaymentPrice, txtPaymentPriceError);
            txtPaymentPriceError.setText(getString(R.string.invalid_payment_amount));
            isError = false;
        }
        return isError;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result carries a String array in which item[0] is the display text and item[1] is
        // the ID or option value kept in the tag.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String[] item = data.getStringArrayExtra("item");
                txtReceive.setText(item[0]);
                txtReceive.setTag(item[1]);
                // Option "1" shows the wallet and date rows; any other option hides them and
                // clears their values, tags and errors, so no stale entry is validated or saved.
                if (item[1].equals("1")) {
                    linearWallet.setVisibility(View.VISIBLE);
                    linearDate.setVisibility(View.VISIBLE);
                } else {
                    linearWallet.setVisibility(View.GONE);
                    linearDate.setVisibility(View.GONE);
                    txtWallet.setTag(null);
                    txtWallet.setText("");
                    event.clearDown(txtWallet, true);
                    txtDate.setText("");
                    txtTime.setText("");
                    event.clearErrorField(txtWallet, txtWalletError);
                    event.clearErrorField(txtDate, txtDateError);
                    event.clearErrorField(txtTime, txtTimeError);
                }

            }
        } else if (requestCode == 3) {
            // The wallet, behalf and third-party results are applied only when the picker returned
            // an item array.
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getStringArrayExtra("item") != null) {
                    String[] item = data.getStringArrayExtra("item");
                    txtWallet.setText(item[0]);
                    txtWallet.setTag(item[1]);
                    event.clearErrorField(txtWallet, txtWalletError);
                    event.fillDown(txtWallet);
                }

            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getStringArrayExtra("item") != null) {
                    String[] item = data.getStringArrayExtra("item");
                    txtBehalf.setText(item[0]);
                    txtBehalf.setTag(item[1]);
                    event.clearErrorField(txtBehalf, txtBehalfError);
                    event.fillDown(txtBehalf);
                }
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getStringArrayExtra("item") != null) {
                    String[] item = data.getStringArrayExtra("item");
                    // Unlike the other pickers, no error field is cleared here, because the third
                    // party is not a required field in setError.
                    txtThirdParty.setTag(item[1]);
                    txtThirdParty.setText(item[0]);
                    event.fillDown(txtThirdParty);
                }
            }
            // Only the third-party branch forwards its result code to the host activity, whether
            // or not an item came back.
            context.setResult(resultCode);
        }
    }

    @Override
    public String name() {
        // Label of this step in the stepper.
        return "وام";
    }

    @Override
    public String error() {
        return "";
    }

    @Override
    public boolean isOptional() {
        // Marked optional, with empty error and optional texts.
        return true;
    }

    @Override
    public String optional() {
        return "";
    }
}
