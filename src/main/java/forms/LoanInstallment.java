/*
 * Lets the user review and edit a loan's installment schedule, then writes the loan, its
 * installments and its payment records in one database transaction. bindData reads the shared
 * LoanMain.loan and builds the in-memory `array` table of amount, paid flag and date per
 * installment, either from stored installments or by an even split. The RecyclerView adapter shows
 * one row per entry and writes edits straight back into `array`, with sumInstallment refreshing
 * the totals after each amount change. When the stepper asks to advance, LoanSave validates
 * `array`, replaces any previous installments, payment records and cheques for the loan, and
 * commits or rolls back.
 */
package forms;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;
import controls.stepper.AbstractStep;

import db.Bll;

import java.util.List;

import model.Installment;
import model.Loan;
import model.PayReceive;

import tools.CalendarTool;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.Messages;
import tools.PrefManager;

/**
 * Stepper page for the installment list; Initialize must run before bindData because bindData uses
 * the views it looks up.
 */
public class LoanInstallment extends AbstractStep {

    private GheyasView txtPayment, txtSum, txtRemained;
    /**
     * Panel that is shown when payments are already recorded against this loan's installments;
     * while it is visible the rows are disabled and LoanSave closes without writing.
     */
    private LinearLayout linearNoEdit;
    private RecyclerView listView;
    private FragmentActivity context;
    /**
     * One entry per installment: [0] amount as a digit string without separators, [1] "1" if
     * marked paid or "0" if not, [2] the occurrence date string. The adapter, sumInstallment and
     * LoanSave all read this same table.
     */
    private String[][] array;
    private Events event;
    /**
     * Set while the code itself writes text into a price field, so the watcher ignores that change
     * instead of reformatting again and recursing.
     */
    private boolean noRaiseChange;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loan_installment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment's view exists at this point, so the findViewById calls in Initialize can
        // succeed.
        Initialize();
    }

    /**
     * Only looks up views and sets up the list; no data is loaded until bindData is called.
     */
    private void Initialize() {
        context = getActivity();
        event = Events.getInstance();
        GheyasView lblPay = getView().findViewById(R.id.loan_installment_payment_title);
        GheyasView lblSum = getView().findViewById(R.id.loan_installment_sum_title);
        GheyasView lblRemained = getView().findViewById(R.id.loan_installment_remained_title);
        txtPayment = getView().findViewById(R.id.loan_installment_payment);
        txtSum = getView().findViewById(R.id.loan_installment_sum);
        txtRemained = getView().findViewById(R.id.loan_installment_remained);
        linearNoEdit = getView().findViewById(R.id.loan_installment_linearNoEdit);
        GheyasView txtNoEdit = getView().findViewById(R.id.loan_installment_txtNoEdit);
        // Hidden by default; bindData makes it visible only when stored payments exist.
        linearNoEdit.setVisibility(View.GONE);
        listView = getView().findViewById(R.id.loan_installment_recycle);
        // Vertical, non-reversed list, one installment row under another.
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Fills the totals and `array` from LoanMain.loan and attaches a new adapter. The loan must
     * have at least one payment, because array[0] is written unconditionally, and a first date
     * string long enough for the substrings below.
     */
    public void bindData() {
        Loan loan = LoanMain.loan;

        txtPayment.setText(Common.toFormatNumber(loan.getPaymentPrice()));
        txtSum.setText(Common.toFormatNumber(loan.getPaymentPrice()));
        txtRemained.setText(Common.toFormatNumber(0));

        Bll db = Bll.getInstance();
        Loan loanOld = null;
        // Only the outer array is sized here; each row is created while the dates are generated.
        array = new String[LoanMain.loan.getPaymentCount()][];
        // A loan with an ID already exists in the database, so its stored copy is loaded to decide
        // whether the saved amounts can be reused.
        if (loan.getID() != null) {
            loanOld = (Loan) db.select(Loan.class, "ID=" + loan.getID()).get(0);
        }
        // The first four characters, positions 5 to 6 and everything from position 8 are parsed
        // and passed to setIranianDate in that order; LoanSave parses the date the same way, so
        // both produce the same schedule.
        int day1st = Integer.parseInt(loan.getOccureDateFirst().substring(0, 4));
        int month1st = Integer.parseInt(loan.getOccureDateFirst().substring(5, 7));
        int year1st = Integer.parseInt(loan.getOccureDateFirst().substring(8));
        CalendarTool iCal = new CalendarTool();
        iCal.setIranianDate(day1st, month1st, year1st);

        // The first installment always falls on the loan's first occurrence date; its amount and
        // paid flag are filled in below.
        array[0] = new String[]{"", "", loan.getOccureDateFirst()};

        // Each further date is stepped from the previous one, either by `period` days or by
        // `period` months through AddMonth.
        for (int i = 1; i < loan.getPaymentCount(); i++) {
            if (!loan.getIsMonthPeriod()) {
                iCal.nextDay(loan.getPeriod());
            } else {
                // The last-day flag is computed from the parsed first date, not from the running
                // date, so every step receives the same value.
                AddMonth(iCal, loan.getPeriod(), (month1st < 7 && year1st == 31) || (month1st > 6 && year1st == 30) || (month1st == 12 && year1st == 29));
            }
            array[i] = new String[]{"", "", iCal.getIranianDate()};
        }

        // Stored amounts are reused only when the count and total payment are unchanged; otherwise
        // the stored rows would not match the new schedule.
        if (loanOld != null && loanOld.getPaymentCount().equals(loan.getPaymentCount()) &&
                loanOld.getPaymentPrice() == loan.getPaymentPrice()) {
            List<Installment> instList = db.select(Installment.class, "LoanID=" + LoanMain.loan.getID(), "RowIndex");
            for (int i = 0; i < array.length; i++) {
                // A row's displayed amount is its stored principal plus profit, which reverses the
                // split made in LoanSave. This reads instList by index, so it relies on at least
                // as many stored installments as entries in `array`, ordered by RowIndex.
                array[i][0] = "" + (long) (instList.get(i).getPrice() + instList.get(i).getProfit());
                array[i][1] = instList.get(i).getIsLastPaid() ? "1" : "0";
            }
        } else if (LoanMain.loan.getPaymentCount() != null) {
            // Even split, truncated to a whole number. For example, 1,000,000 over 3 payments
            // gives 333,333 per row.
            long rowPrice = (long) (LoanMain.loan.getPaymentPrice() / LoanMain.loan.getPaymentCount());
            long setPrice = 0;
            for (int i = 0; i < LoanMain.loan.getPaymentCount(); i++) {
                if (i == (LoanMain.loan.getPaymentCount() - 1)) {
                    // The last row takes whatever the earlier rows left, so the total is exact:
                    // 1,000,000 - 666,666 = 333,334.
                    array[i][0] = "" + (long) (LoanMain.loan.getPaymentPrice() - setPrice);
                    array[i][1] = "0";
                } else {
                    array[i][0] = "" + rowPrice;
                    array[i][1] = "0";
                }
                setPrice += rowPrice;
            }
        }
        // Any recorded installment payment makes the schedule read-only; the adapter then disables
        // each row as it binds it.
        if (LoanMain.loan != null)
            if (db.getCount("InstallmentPayment", "InstallmentID IN (Select ID From Installment Where LoanID=" + loan.getID() + ")") > 0)
                linearNoEdit.setVisibility(View.VISIBLE);
        // A fresh adapter is created on every call, so the rows reflect the `array` just built.
        listView.setAdapter(new ListAdapter());
    }

    @Override
    public boolean nextIf() {
        // Moving past this step depends on LoanSave, which returns true only after a commit, or
        // when the schedule is read-only and the activity is simply closed.
        return LoanSave();
    }

    @Override
    public String error() {
        return "";
    }

    @Override
    public String name() {
        return "اقساط";
    }

    @Override
    public boolean isOptional() {
        // The stepper treats this page as optional, and the optional text is empty.
        return true;
    }

    @Override
    public String optional() {
        return "";
    }

    /**
     * Binds each `array` entry to a row with an editable amount and a paid switch. Edits are
     * written back into `array` immediately, so LoanSave sees them without reading any views.
     */
    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        int temp = 0;

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ViewGroup linear;
            public SwitchCompat btnSwitch;
            public GheyasView label, dateLabel, lblPay;
            public GheyasText txtPrice;
            public TextWatcher priceWatcher;

            /**
             * Sets fonts and picks the currency icon once per holder; holders are reused across
             * positions.
             */
            public ViewHolder(ViewGroup v) {
                super(v);
                linear = v;
                btnSwitch = v.findViewById(R.id.loan_installment_template_switch);
                label = v.findViewById(R.id.loan_installment_template_label);
                dateLabel = v.findViewById(R.id.loan_installment_template_datelabel);
                lblPay = v.findViewById(R.id.loan_installment_template_lblPay);
                txtPrice = v.findViewById(R.id.loan_installment_template_txtPrice);
                Common.changeFont(label, 12);
                Common.changeFont(dateLabel, 9);
                Common.changeFont(lblPay, 9);
                Common.changeFont(txtPrice, 12);
                PrefManager pref = new PrefManager();
                // Compares the stored currency preference with the string resource to choose
                // between the two currency icons.
                if (pref.getCurrency().equals(getString(R.string.toman))) {
                    txtPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toman, 0, 0, 0);
                } else {
                    txtPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rial, 0, 0, 0);
                }
            }
        }

        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.loan_installment_template, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // The position is kept in tags because the listeners below outlive this bind call;
            // they read the tag rather than capture a stale position.
            holder.btnSwitch.setTag(position);
            holder.txtPrice.setTag(position);
            holder.label.setText("قسط " + (position + 1));
            holder.dateLabel.setText(array[position][2]);
            // Guard the programmatic setText so the watcher left from an earlier bind, still
            // attached at this point, cannot write into `array`.
            noRaiseChange = true;
            holder.txtPrice.setText(Common.toFormatNumber(array[position][0]));
            noRaiseChange = false;

            // Recycled holders still carry the watcher from their previous position; removing it
            // stops one field from updating two rows.
            if (holder.priceWatcher != null)
                holder.txtPrice.removeTextChangedListener(holder.priceWatcher);
            holder.priceWatcher = new MyTextWatcher(holder.txtPrice) {

                @Override
                public void afterTextChanged(Editable s) {
                    if (noRaiseChange)
                        return;
                    // The index comes from the switch's tag, which onBindViewHolder sets to the
                    // same position as the price field's tag.
                    int index = Integer.parseInt(holder.btnSwitch.getTag().toString());
                    array[index][0] = s.toString().replace(",", "");
                    if (array[index][0].isEmpty())
                        array[index][0] = "0";
                    // Stripping the commas and reformatting would fire this watcher again; the
                    // flag breaks that loop, and the cursor is moved to the end of the new text.
                    noRaiseChange = true;
                    holder.txtPrice.setText(Common.toFormatNumber(array[index][0]));
                    holder.txtPrice.setSelection(Common.toFormatNumber(array[index][0]).length());
                    noRaiseChange = false;
                    // Totals are recomputed after every amount edit so that the sum and remaining
                    // fields follow the list.
                    sumInstallment();
                }
            };
            holder.txtPrice.addTextChangedListener(holder.priceWatcher);

            // Updates the row's status label and stores "1" or "0" for the paid flag at the tagged
            // position.
            holder.btnSwitch.setOnCheckedChangeListener((compoundButton, isPay) -> {
                String status;
                if (isPay)
                    status = "پرداخت شده";
                else
                    status = "پرداخت نشده";
                GheyasView lbl = holder.linear.findViewById(R.id.loan_installment_template_lblPay);
                lbl.setText(status);
                array[(int) compoundButton.getTag()][1] = isPay ? "1" : "0";
            });

            // Set after the listener is attached, so a change in state also updates the label and
            // `array`.
            holder.btnSwitch.setChecked(array[position][1].equals("1"));

            // In read-only mode, every bound row is passed to the shared event helper to be
            // disabled.
            if (linearNoEdit.getVisibility() == View.VISIBLE) {
                event.disableView(holder.linear);
            }
        }

        @Override
        public int getItemCount() {
            return array.length;
        }

        /**
         * Empty TextWatcher, so the anonymous watcher above only needs to override
         * afterTextChanged.
         */
        public class MyTextWatcher implements TextWatcher {

            EditText editText;

            public MyTextWatcher(EditText editText) {
                this.editText = editText;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        }
    }

    /**
     * Adds up every amount in `array` as a double; an amount that is not numeric would throw here.
     */
    private void sumInstallment() {
        double sum = 0;
        for (String[] item : array) {
            sum += Double.valueOf(item[0]);
        }
        txtSum.setText(Common.toFormatNumber(sum));
        // Remaining equals the payment total shown, read back from its formatted text with the
        // commas removed, minus the sum. For example, 1,000,000 - 999,999 = 1.
        txtRemained.setText(Common.toFormatNumber(Double.valueOf(txtPayment.getText().toString().replace(",", "")) - sum));
    }

    /**
     * Validates the schedule, then in one transaction saves the loan and rewrites its installments
     * and payment records. It shows an error and returns false on any failure, and on success
     * closes the activity with RESULT_OK.
     */
    private boolean LoanSave() {
        Loan loan = LoanMain.loan;

        // A read-only schedule is not written again; the activity simply closes as if saved.
        if (linearNoEdit.getVisibility() == View.VISIBLE) {
            context.setResult(Activity.RESULT_OK);
            context.finish();
            return true;
        }

        long sum = 0;
        for (int i = 0; i < array.length; i++) {
            // Every installment needs a non-zero amount; the message reports the 1-based row
            // number.
            if (array[i][0].isEmpty() || Long.parseLong(array[i][0]) == 0) {
                MessageBox.Show(context, getString(R.string.error), getResources().getString(R.string.installment_number) + (i + 1) + " معتبر نیست");
                return false;
            }
            sum += Long.parseLong(array[i][0]);
        }

        // The amounts must add up exactly to the loan's total payment, so the user has to settle
        // any difference shown as remaining.
        if (sum != loan.getPaymentPrice()) {
            MessageBox.Show(context, getString(R.string.error), getResources().getString(R.string.installment_repayment_not_matching));
            return false;
        }

        boolean result = false;
        CalendarTool iCal = new CalendarTool();

        Bll db = Bll.getInstance();
        // Everything from here until commit or rollback happens inside this transaction, so a
        // failure part-way leaves nothing half-written.
        db.transaction();
        Integer ID = loan.getID();
        int temp = 0;
        for (String[] item : array) {
            if (item[1].equals("1"))
                temp++;
        }

        // Loan state is 0 when no installment is marked paid, 3 when all are, and 1 when only some
        // are.
        loan.setState(temp == 0 ? 0 : (temp == array.length ? 3 : 1));

        // A new loan is inserted and takes the generated ID. An existing one is updated, and its
        // old rows are then removed in order; each delete runs only while the previous step
        // succeeded.
        if (ID == null) {
            result = db.insert(loan);
            ID = db.InsertedID;
        } else {
            // Removes the loan's own payment record, the records of its installments, the
            // installments, and the loan's cheques with their payment records; the subqueries need
            // the installment and cheque rows to still exist, so they run before those rows are
            // deleted.
            result = db.update(loan, "ID=" + ID);
            if (result)
                result = db.delete("PayReceive", "SourceID=" + ID + " AND SourceName='Loan'");
            if (result)
                result = db.delete("PayReceive", "SourceName='Installment' AND SourceID IN (Select ID From Installment Where LoanID=" + ID + ")");
            if (result)
                result = db.delete("Installment", "LoanID=" + ID);
            if (result)
                result = db.delete("PayReceive", "SourceName='Cheque' AND SourceID IN (Select ID From Cheque Where SourceID=" + ID + " AND SourceName='Loan')");
            if (result)
                result = db.delete("Cheque", "SourceID=" + ID + " AND SourceName='Loan'");
        }

        // Reached with result false only when the insert, update or a delete failed; that case
        // rolls back at the end of the method.
        if (result) {

            // Profit is the total repayment minus the amount borrowed. Each installment gets a
            // share of it in proportion to its amount.
            long loanProfit = (long) loan.getPaymentPrice() - (long) loan.getPrice();
            long totalPrice = (long) loan.getPaymentPrice();
            long totalProfit = 0;
            Installment inst = new Installment();
            int day1st = Integer.parseInt(loan.getOccureDateFirst().substring(0, 4));
            int month1st = Integer.parseInt(loan.getOccureDateFirst().substring(5, 7));
            int year1st = Integer.parseInt(loan.getOccureDateFirst().substring(8));
            iCal.setIranianDate(day1st, month1st, year1st);
            // The first installment is built outside the loop. The same Installment object is then
            // refilled and inserted for every later row.
            inst.setRowIndex(1);
            inst.setGreOccureDate(iCal.getGregorianDate());
            inst.setOccureDate(iCal.getIranianDate());
            inst.setReminderDate(null);

            // The reminder is notifyDay days before the occurrence date. The calendar is not moved
            // back afterwards here, because the loop resets it with setIranianDate.
            if (loan.getNotifyDay() != null) {
                iCal.nextDay(loan.getNotifyDay() * -1);
                inst.setReminderDate(iCal.getGregorianDate() + " " + loan.getNotifyTime());
            }

            inst.setLoanID(ID);
            inst.setIsAlarm(loan.getIsAlarm());

            // A row marked paid is stored with state 3 and both flags set; an unpaid row gets
            // state 0.
            if (array[0][1].equals("0")) {
                inst.setState(0);
                inst.setIsLastPaid(false);
                inst.setIsNotified(false);
            } else {
                inst.setState(3);
                inst.setIsLastPaid(true);
                inst.setIsNotified(true);
            }

            // Integer share, rounded down. For example, with a payment of 1,000,000, a price of
            // 900,000 and an installment of 333,333, the profit is 333,333 × 100,000 / 1,000,000 =
            // 33,333 and the principal is 300,000.
            if (loanProfit > 0) {
                inst.setProfit(Long.parseLong(array[0][0]) * loanProfit / totalPrice);
                inst.setPrice(Long.parseLong(array[0][0]) - inst.getProfit());
                totalProfit = (long) (totalProfit + inst.getProfit());
            } else {
                inst.setProfit(0);
                inst.setPrice(Long.parseLong(array[0][0]));
            }

            // The generated ID is copied back so the payment records below can point at this
            // installment.
            result = db.insert(inst);
            inst.setID(db.InsertedID);
            CalendarTool iCalNow = new CalendarTool();

            if (result) {// When Installment saved
                // Only unpaid installments get payment records: one for the principal on the
                // loan's behalf and, when there is profit, a second for the profit.
                if (array[0][1].equals("0")) {
                    PayReceive payReceive = new PayReceive();
                    payReceive.setBehalfID(loan.getBehalfID());// person behalf
                    payReceive.setTrackingNumber(1);
                    payReceive.setCreatedDate(iCalNow.getIranianDate());
                    payReceive.setCreatedTime(iCalNow.getTime());
                    payReceive.setIsPayment(true);
                    payReceive.setIsView(true);
                    payReceive.setIsLock(true);
                    payReceive.setTransactStatus(0);
                    payReceive.setPrice(inst.getPrice());
                    payReceive.setTransactDate(inst.getOccureDate());
                    payReceive.setTransactTime("10:00");
                    payReceive.setSourceID(inst.getID());
                    payReceive.setSourceName("Installment");
                    result = db.insert(payReceive);
                    if (result && inst.getProfit() > 0) {
                        payReceive = new PayReceive();
                        payReceive.setBehalfID(121);// fixed behalf for the profit share
                        payReceive.setCreatedDate(iCalNow.getIranianDate());
                        payReceive.setCreatedTime(iCalNow.getTime());
                        payReceive.setIsPayment(true);
                        payReceive.setIsView(true);
                        payReceive.setIsLock(true);
                        payReceive.setTransactStatus(0);
                        payReceive.setPrice(inst.getProfit());
                        payReceive.setTransactDate(inst.getOccureDate());
                        payReceive.setTransactTime("10:00");
                        payReceive.setSourceID(inst.getID());
                        payReceive.setSourceName("Installment");
                        result = db.insert(payReceive);
                    }
                }

                // Continues only if the first installment and its records were saved.
                if (result) {
                    int payCount = loan.getPaymentCount();
                    // Reset to the first date, since the reminder step above moved the calendar
                    // backwards.
                    iCal.setIranianDate(day1st, month1st, year1st);
                    // `i` is the 1-based installment number, so `array` is read at i - 1; `r` goes
                    // up with `i` and becomes the row index.
                    for (int i = 2, r = 2; i <= payCount; i++, r++) {
                        if (!loan.getIsMonthPeriod()) {
                            iCal.nextDay(loan.getPeriod());
                        } else {
                            AddMonth(iCal, loan.getPeriod(), (month1st < 7 && year1st == 31)
                                    || (month1st > 6 && year1st == 30)
                                    || (month1st == 12 && year1st == 29));
                        }

                        inst.setRowIndex(r);
                        inst.setGreOccureDate(iCal.getGregorianDate());
                        inst.setOccureDate(iCal.getIranianDate());
                        inst.setReminderDate(null);

                        // The calendar is moved back for the reminder and then forward again, so
                        // the next date step starts from this installment's date.
                        if (loan.getNotifyDay() != null) {
                            iCal.nextDay(loan.getNotifyDay() * -1);
                            inst.setReminderDate(iCal.getGregorianDate() + " " + loan.getNotifyTime());
                            iCal.nextDay(loan.getNotifyDay());
                        }

                        // This is set for every row because the object is reused; otherwise the
                        // previous row's state would be carried over.
                        if (array[i - 1][1].equals("0")) {
                            inst.setState(0);
                            inst.setIsLastPaid(false);
                            inst.setIsNotified(false);
                        } else {
                            inst.setState(3);
                            inst.setIsLastPaid(true);
                            inst.setIsNotified(true);
                        }


                        if (loanProfit > 0) {
                            // The last installment takes the unassigned profit, so the per-row
                            // profits add up exactly to loanProfit despite rounding down.
                            if (i == payCount)
                                inst.setProfit(loanProfit - totalProfit);
                            else
                                inst.setProfit(Long.parseLong(array[i - 1][0]) * loanProfit / totalPrice);
                            inst.setPrice(Long.parseLong(array[i - 1][0]) - inst.getProfit());
                            totalProfit = (long) (totalProfit + inst.getProfit());
                        } else {
                            inst.setProfit(0);
                            inst.setPrice(Long.parseLong(array[i - 1][0]));
                        }

                        // The first failed insert leaves the loop with result false, which leads
                        // to a rollback.
                        result = db.insert(inst);
                        inst.setID(db.InsertedID);
                        if (result) {// When Installment saved

                            // The tracking number is the installment number; the profit record
                            // gets none.
                            if (array[i - 1][1].equals("0")) {
                                PayReceive payReceive = new PayReceive();
                                payReceive.setBehalfID(loan.getBehalfID());// person behalf
                                payReceive.setTrackingNumber(i);
                                payReceive.setCreatedDate(iCalNow.getIranianDate());
                                payReceive.setCreatedTime(iCalNow.getTime());
                                payReceive.setIsPayment(true);
                                payReceive.setIsView(true);
                                payReceive.setIsLock(true);
                                payReceive.setTransactStatus(0);
                                payReceive.setPrice(inst.getPrice());
                                payReceive.setTransactDate(inst.getOccureDate());
                                payReceive.setTransactTime("10:00");
                                payReceive.setSourceID(inst.getID());
                                payReceive.setSourceName("Installment");
                                result = db.insert(payReceive);
                                if (!result) {
                                    break;
                                } else if (inst.getProfit() > 0) {
                                    payReceive = new PayReceive();
                                    payReceive.setBehalfID(121);// fixed behalf for the profit share
                                    payReceive.setCreatedDate(iCalNow.getIranianDate());
                                    payReceive.setCreatedTime(iCalNow.getTime());
                                    payReceive.setIsPayment(true);
                                    payReceive.setIsView(true);
                                    payReceive.setIsLock(true);
                                    payReceive.setTransactStatus(0);
                                    payReceive.setPrice(inst.getProfit());
                                    payReceive.setTransactDate(inst.getOccureDate());
                                    payReceive.setTransactTime("10:00");
                                    payReceive.setSourceID(inst.getID());
                                    payReceive.setSourceName("Installment");
                                    result = db.insert(payReceive);
                                    if (!result)
                                        break;
                                }
                            }

                        } else {
                            break;
                        }
                    }
                }
                // When the loan's payment option is 1, the borrowed price is also recorded as
                // money received into the loan's wallet on the loan date, linked back to the loan
                // ID.
                if (result && loan.getLoanPayment() == 1) {

                    PayReceive payReceive = new PayReceive();
                    payReceive.setBehalfID(loan.getBehalfID());
                    payReceive.setCreatedDate(iCalNow.getIranianDate());
                    payReceive.setCreatedTime(iCalNow.getTime());
                    payReceive.setIsPayment(false);
                    payReceive.setIsView(true);
                    payReceive.setIsLock(false);
                    payReceive.setTransactStatus(1);
                    payReceive.setPrice(loan.getPrice());
                    payReceive.setTransactDate(loan.getLoanDate());
                    payReceive.setTransactTime(loan.getLoanTime()); // receive amount from loan
                    payReceive.setWalletID(loan.getWalletID());
                    payReceive.setSourceID(ID);
                    payReceive.setSourceName("Loan");
                    result = db.insert(payReceive);

                }
            }
            // Commit only when every step succeeded; the widget data is refreshed after the
            // commit.
            if (result) {
                db.commit();
                MessageBox.Toast(context, Messages.saveSuccess);
                event.updateWidgetData();
                context.setResult(Activity.RESULT_OK);
                context.finish();
                return true;
            }
            // Any failure after the old rows were replaced undoes the whole transaction, including
            // the loan update or insert.
            db.rollback();
            MessageBox.Show(context, "خطا", Messages.saveError);
            return false;
        }
        // Reached when the loan insert, update or one of the deletes failed.
        db.rollback();
        MessageBox.Show(context, getString(R.string.error), Messages.saveError);
        return false;
    }

    /**
     * Moves the calendar forward by addVal Iranian months, carrying any overflow into the year and
     * clamping the day to the length of the target month.
     */
    private void AddMonth(CalendarTool iCal, int addVal, boolean isLastDay) {
        int year1st = iCal.getIranianYear();
        int month1st = iCal.getIranianMonth();
        int day1st = iCal.getIranianDay();
        // For example, month 11 plus 3 gives 14, which is year + 1 and month 2; month 9 plus 3
        // gives 12, so newMonth is 0.
        int totalMonth = addVal + month1st;
        int addYear = totalMonth / 12;
        int newMonth = totalMonth % 12;

        // A remainder of 0 means month 12 of the year before the one counted; a day above 29
        // becomes 30 in a leap year and 29 otherwise, and months after the sixth are capped at day
        // 30.
        if (newMonth == 0) {
            addYear--;
            if (day1st <= 29) {
                newMonth = 12;
            } else if (!iCal.IsLeap(year1st + addYear)) {
                newMonth = 12;
                day1st = 29;
            } else {
                newMonth = 12;
                day1st = 30;
            }
        } else if (newMonth > 6 && day1st > 30)
            day1st = 30;

        // When the starting month is 12 and isLastDay is true, day 31 is passed instead of the day
        // computed above.
        iCal.setIranianDate(year1st + addYear, newMonth, month1st == 12 && isLastDay ? 31 : day1st);
    }

}
