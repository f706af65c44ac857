/*
 * Shows the repayment step of the loan wizard: payment count, first due date, period length and
 * unit, and an optional alert given as a day and a time. Initialize binds the views after the
 * activity exists and fills them from LoanMain.loan when that loan already has an ID. The
 * period-type and alert-type fields keep the chosen option's code in their view tag. Those codes
 * come back from the TwoItem and ThreeItem chooser screens through onActivityResult. When the
 * wizard calls nextIf, setError validates every field and save then copies the values into the
 * shared loan.
 */
package forms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.gheyas.account.R;

import controls.GheyasDropDown;
import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;
import controls.stepper.AbstractStep;

import db.Bll;

import model.Loan;

import tools.Events;

public class LoanPeriod extends AbstractStep {
    private LinearLayout linearNoEdit;
    private GheyasDropDown txtPeriodType;
    private GheyasText txtPeriodCount;
    private GheyasDropDown txtFirstDate;
    private GheyasView txtFirstDateError;

    private GheyasView txtAlarmTimeError;
    private GheyasView txtAlarmDayError;
    private GheyasDropDown txtAlarmTime;
    private GheyasDropDown txtAlarmType;
    private GheyasText txtAlarmDay;
    private FragmentActivity context;
    private GheyasText txtPayCount;
    private GheyasView txtPayCountError;
    private GheyasView txtPeriodCountError;
    private Events event = Events.getInstance();
    private Bll dal = Bll.getInstance();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout here; the widgets are looked up later in Initialize, once
        // getView() returns this layout.
        return inflater.inflate(R.layout.loan_period, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initialize depends on the view created in onCreateView and on getActivity(), so it runs
        // here and not in onCreate.
        Initialize();
    }

    private void Initialize() {
        context = getActivity();
        linearNoEdit = (LinearLayout) getView().findViewById(R.id.loan_period_linearNoEdit);
        GheyasView txtNoEdit = (GheyasView) getView().findViewById(R.id.loan_period_txtNoEdit);
        txtPayCount = (GheyasText) getView().findViewById(R.id.loan_period_txtCnt);
        txtPayCountError = (GheyasView) getView().findViewById(R.id.loan_period_txtCntError);
        txtFirstDate = (GheyasDropDown) getView().findViewById(R.id.loan_period_txtFirstDate);
        txtFirstDateError = (GheyasView) getView().findViewById(R.id.loan_period_txtFirstDateError);
        txtPeriodType = (GheyasDropDown) getView().findViewById(R.id.loan_period_txtPeriodType);
        txtPeriodCount = (GheyasText) getView().findViewById(R.id.loan_period_txtPeriodCount);
        txtPeriodCountError = (GheyasView) getView().findViewById(R.id.loan_period_txtPeriodCountError);
        txtAlarmType = (GheyasDropDown) getView().findViewById(R.id.loan_period_txtAlarmType);
        txtAlarmTime = (GheyasDropDown) getView().findViewById(R.id.loan_period_txtAlarmTime);
        txtAlarmDay = (GheyasText) getView().findViewById(R.id.loan_period_txtAlarmDay);
        txtAlarmDayError = (GheyasView) getView().findViewById(R.id.loan_period_txtAlarmDayError);
        txtAlarmTimeError = (GheyasView) getView().findViewById(R.id.loan_period_txtAlarmTimeError);
        resetError();
        // Default tags: alert type "1" means no alert, so day and time start disabled; period type
        // "1" means months, as save maps it.
        txtAlarmType.setTag("1");
        txtAlarmDay.setEnabled(false);
        txtAlarmTime.setEnabled(false);
        txtAlarmDay.setHintTextColor(Color.parseColor("#ffbdc3c7"));
        txtAlarmTime.setHintTextColor(Color.parseColor("#ffbdc3c7"));
        txtPeriodType.setTag("1");

        linearNoEdit.setVisibility(View.GONE);
        Events.addEventClearErrorField(txtPayCount, txtPayCountError);
        Events.addEventClearErrorField(txtPeriodCount, txtPeriodCountError);
        Events.addEventClearErrorField(txtAlarmDay, txtAlarmDayError);
        // Both pickers are attached through the activity's framework fragment manager and write
        // the picked value into the given field.
        event.setTimePicker(context.getFragmentManager(), txtAlarmTime, txtAlarmTimeError);
        event.setDatePicker(context.getFragmentManager(), txtFirstDate, txtFirstDateError, false);

        txtPeriodType.setOnClickListener(v -> {
                Intent intent = new Intent(context, TwoItem.class);
                intent.putExtra("title", "دوره اقساط");
                intent.putExtra("items", new String[]{"ماه", "روز"});
                // Request code 5 is handled in onActivityResult, which copies the chosen label and
                // code onto txtPeriodType.
                startActivityForResult(intent, 5);
            });

        txtAlarmType.setOnClickListener(v -> {
                Intent intent = new Intent(context, ThreeItem.class);
                intent.putExtra("title", "هشدار");
                intent.putExtra("items", new String[]{getResources().getString(R.string.no_pre_maturity_alert), "هشدار با پیام", "هشدار با زنگ"});
                startActivityForResult(intent, 6);
            });

        // Only a loan loaded from the database has an ID; a new loan keeps the defaults set above.
        if (LoanMain.loan.getID() != null)
            LoadData();
    }

    @Override
    public boolean nextIf() {
        // Validation and copying into the loan happen together; returning false keeps
        // LoanMain.onClick from advancing to the next step.
        return save();
    }

    private void LoadData() {
        Loan loan = LoanMain.loan;
        // once an installment has been paid, the repayment settings are locked
        if (dal.getCount("InstallmentPayment", "InstallmentID IN (Select ID From Installment Where LoanID=" + loan.getID() + ")") > 0) {
            LinearLayout linearMain = (LinearLayout) getView().findViewById(R.id.loan_period_linearMain);
            event.disableView(linearMain);
            linearNoEdit.setVisibility(View.VISIBLE);
        }
        txtPayCount.setText(loan.getPaymentCount()+"");
        txtFirstDate.setText(loan.getOccureDateFirst());
        txtPeriodCount.setText(loan.getPeriod()+"");
        txtPeriodType.setTag(loan.getIsMonthPeriod() ? "1" : "2");
        txtPeriodType.setText(loan.getIsMonthPeriod() ? "ماه" : "روز");
        // A null notify day means no alert was saved, so the alert type keeps its "1" default from
        // Initialize.
        if (loan.getNotifyDay() != null) {
            txtAlarmDay.setText(loan.getNotifyDay() + "");
            txtAlarmTime.setText(loan.getNotifyTime());
            // Day and time are enabled only when the form is not locked, so a loan with payments
            // keeps them disabled.
            if (linearNoEdit.getVisibility() != View.VISIBLE) {
                txtAlarmDay.setEnabled(true);
                txtAlarmTime.setEnabled(true);
                txtAlarmDay.setHintTextColor(Color.parseColor("#586263"));
                txtAlarmTime.setHintTextColor(Color.parseColor("#586263"));
            }
            // Maps the stored flag back to tag "3" (alarm) or "2" (message), mirroring the test in
            // save.
            if (loan.getIsAlarm()) {
                txtAlarmType.setText(getString(R.string.alarm));
                txtAlarmType.setTag("3");
            } else {
                txtAlarmType.setText(getString(R.string.message_alert));
                txtAlarmType.setTag("2");
            }
        }
    }

    private void resetError() {
        event.clearErrorField(txtPayCount, txtPayCountError);
        event.clearErrorField(txtPeriodCount, txtPeriodCountError);
        event.clearErrorField(txtAlarmDay, txtAlarmDayError);
        event.clearErrorField(txtAlarmTime, txtAlarmTimeError);
    }

    private boolean save() {
        if (!setError())
            return false;
        Loan loan = LoanMain.loan;
        loan.setOccureDateFirst(txtFirstDate.getText().toString());
        // setError has already rejected an empty value or "0" for both counts before they are
        // parsed.
        loan.setPaymentCount(Integer.valueOf(txtPayCount.getText().toString()));
        loan.setPeriod(Integer.valueOf(txtPeriodCount.getText().toString()));
        loan.setIsMonthPeriod(txtPeriodType.getTag().toString().equals("1"));
        // Notify fields are cleared first, so choosing no alert (tag "1") removes any day and time
        // stored earlier; they are set again only for tags "2" and "3".
        loan.setNotifyDay(null);
        loan.setNotifyTime(null);
        loan.setIsAlarm(txtAlarmType.getTag().toString().equals("3"));
        if (!txtAlarmType.getTag().toString().equals("1")) {
            loan.setNotifyDay(Integer.valueOf(txtAlarmDay.getText().toString()));
            loan.setNotifyTime(txtAlarmTime.getText().toString());
        }
        return true;
    }

    private boolean setError() {
        // Every check runs, so all invalid fields show their errors at once; each one only ever
        // sets result to false.
        boolean result = true;
        if (txtPayCount.getText().toString().isEmpty()) {
            event.setErrorField(txtPayCount, txtPayCountError);
            txtPayCountError.setText(getString(R.string.installment_number_mandatory));
            result = false;
        }
        else if(txtPayCount.getText().toString().equals("0")){
            event.setErrorField(txtPayCount, txtPayCountError);
            txtPayCountError.setText(getString(R.string.invalid_installment_number));
            result = false;
        }

        // The date error gets no message text here, unlike the count fields.
        if (txtFirstDate.getText().toString().isEmpty()) {
            event.setErrorField(txtFirstDate, txtFirstDateError);
            result = false;
        }
        if (txtPeriodCount.getText().toString().isEmpty()) {
            event.setErrorField(txtPeriodCount, txtPeriodCountError);
            txtPeriodCountError.setText(getString(R.string.mandatory_course_number));
            result = false;
        }
        else if(txtPeriodCount.getText().toString().equals("0")){
            event.setErrorField(txtPeriodCount, txtPeriodCountError);
            txtPeriodCountError.setText(getString(R.string.invalid_course_number));
            result = false;
        }

        // Day and time are required only when an alert type other than "1" is chosen.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                // The chooser returns "item" as a pair: index 0 is the label shown, index 1 is the
                // code stored as the tag.
                String[] value = data.getStringArrayExtra("item");
                txtPeriodType.setText(value[0]);
                txtPeriodType.setTag(value[1]);
            }
        } else if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                String[] value = data.getStringArrayExtra("item");
                txtAlarmType.setText(value[0]);
                txtAlarmType.setTag(value[1]);
                // Choosing no alert empties and disables day and time; any other choice enables
                // them. In both cases old errors on these two fields are cleared.
                if (value[1].equals("1")) {
                    txtAlarmDay.setText("");
                    txtAlarmTime.setText("");
                    txtAlarmDay.setEnabled(false);
                    txtAlarmTime.setEnabled(false);
                    txtAlarmDay.setHintTextColor(Color.parseColor("#ffbdc3c7"));
                    txtAlarmTime.setHintTextColor(Color.parseColor("#ffbdc3c7"));
                } else {
                    txtAlarmDay.setEnabled(true);
                    txtAlarmTime.setEnabled(true);
                    txtAlarmDay.setHintTextColor(Color.parseColor("#586263"));
                    txtAlarmTime.setHintTextColor(Color.parseColor("#586263"));
                }
                event.clearErrorField(txtAlarmDay, txtAlarmDayError);
                event.clearErrorField(txtAlarmTime, txtAlarmTimeError);
            }
        }
    }

    /**
     * The step hooks are empty; the work is done in nextIf.
     */
    @Override
    public void onStepVisible() {

    }

    @Override
    public void onNext() {
    }

    @Override
    public void onPrevious() {

    }

    @Override
    public String error() {
        return "";
    }

    @Override
    public String name() {
        return "بازپرداخت";
    }

    @Override
    public boolean isOptional() {
        // The step reports itself as optional and returns empty error and optional text; moving
        // forward still depends on nextIf, as LoanMain.onClick shows.
        return true;
    }

    @Override
    public String optional() {
        return "";
    }
}
