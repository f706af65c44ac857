/*
 * Lists loans with their repayment progress and lets the user open or delete one. BindData runs a
 * single SQLite query that derives per-loan paid totals, overdue figures and the next unpaid
 * installment. It then keeps either the unsettled loans or all of them and hands the list to the
 * inner ListAdapter. Each row's tag carries the loan id, behalf name and LoanPayment value, and
 * imgMore_Click forwards these to ReportLoanOperation. When that screen returns code 200, the loan
 * and its related rows are deleted in one transaction before the list is reloaded.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import db.Bll;

import java.util.ArrayList;
import java.util.List;

import model.LoanListModel;

import tools.BaseActivity;
import tools.Common;
import tools.MessageBox;

//گزارش لیست تسهیلات
public class ReportLoanList extends BaseActivity {
    /**
     * Shared database helper; the delete path in onActivityResult depends on its transaction,
     * commit and rollback calls.
     */
    private Bll dal = Bll.getInstance();
    private RecyclerView listView;
    private GheyasView txtNo;
    /**
     * Holds the full query result of the last BindData call, whichever filter was applied.
     */
    private List<LoanListModel> loamList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_loan_list);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        GheyasView txtTitle = findViewById(R.id.toolbar_title);
        listView = (RecyclerView) findViewById(R.id.report_loan_list_recycler);
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext(), LinearLayoutManager.VERTICAL, false));
        ImageView imgBack = findViewById(R.id.toolbar_back);
        ImageView imgMore = findViewById(R.id.toolbar_more);

        imgBack.setOnClickListener(v -> onBackPressed());

        txtNo = findViewById(R.id.report_loan_list_txtNo);

        Common.changeFont(txtTitle);
        Common.changeFont(txtNo);
        // The screen starts on the unsettled view; the popup below switches between it and the
        // full list.
        BindData(false);

        // Popup entries in index order: 0 is unsettled and 1 is all, matching the switch cases
        // below.
        List<String> item = new ArrayList<>();
        item.add(getString(R.string.unsettled));
        item.add(getString(R.string.all));

        imgMore.setOnClickListener(v -> {
            popUpItemCreate(v, item, dataItem -> {
                // The chosen entry arrives as its index; any value other than 0 or 1 leaves the
                // list unchanged.
                int result = (int) dataItem;
                switch (result) {
                    case 0:
                        BindData(false);
                        break;
                    case 1:
                        BindData(true);
                        break;
                }
            });
        });
    }

    private void BindData(boolean isAll) {
        // The inner query adds several values per loan. V_DayDelay sums the days late of each
        // installment with State below 3 whose due date is before today, so installments 5 and 10
        // days late give 15. V_RemainedDelay sums price plus profit minus recorded payments for
        // those same installments. InstallmentPaymentPrice sums every payment on the loan's
        // installments, plus the full price plus profit of installments with IsLastPaid=1. The
        // next installment's price, profit and date come from the lowest RowIndex with State below
        // 1, or '' if none. RemainedCount is PaymentCount minus the installments in State 3.
        loamList = dal.select(LoanListModel.class, "Select PaymentPrice-InstallmentPaymentPrice as PriceRemained, * from (Select " +
                "ifnull((select sum(julianday(Date('now','localtime'))-julianday(GreOccureDate)) from Installment where LoanID=Lo.ID AND State<3 and Date('now','localtime')>GreOccureDate),0)  as V_DayDelay," +
                "ifnull((select sum(Price+Profit-ifnull((select sum(Price) From InstallmentPayment Where InstallmentID=Installment.ID),0)) from Installment where LoanID=Lo.ID AND State<3 and Date('now','localtime')>GreOccureDate),0)  as V_RemainedDelay," +
                "ifnull((Select Sum(pay.Price) from InstallmentPayment pay where pay.InstallmentID IN (Select ID From Installment Where LoanID=Lo.ID)),0)+ifnull((select sum(Price+Profit) from Installment Where LoanID=Lo.ID AND IsLastPaid=1),0)" +
                " as InstallmentPaymentPrice," +
                "Lo.ID,Lo.PaymentPrice,ifnull((Select Ins.Price from Installment Ins where Ins.LoanID=Lo.ID AND State<1 Order by Ins.RowIndex limit 1),'') as InstallmentPrice,ifnull((Select Ins.Profit from Installment Ins where Ins.LoanID=Lo.ID AND State<1 Order by Ins.RowIndex limit 1),'') as InstallmentProfit,ifnull((Select Ins.OccureDate from Installment Ins where Ins.LoanID=Lo.ID AND State<1 Order by Ins.RowIndex limit 1),'') as OccureDate,Lo.PaymentCount-ifnull((Select Count(*) from Installment where LoanID=Lo.ID AND State=3),0) as RemainedCount,Lo.PaymentCount,Lo.State,Lo.LoanDate,Lo.WalletID,Lo.LoanPayment,Lb.Name As BehalfName " +
                "From Loan Lo Left Join Behalf As Lb On Lo.BehalfID=Lb.ID) " +
                " ORDER BY LoanDate Desc", 0);
        List<LoanListModel> containerShow = new ArrayList<>();
        // The unsettled view keeps loans whose paid total and PaymentPrice differ under that
        // comparison; the all view reuses the query list itself.
        if (!isAll) {
            for (LoanListModel item : loamList) {
                if (item.getInstallmentPaymentPrice() != item.getPaymentPrice())
                    containerShow.add(item);
            }
        } else {
            containerShow = loamList;
        }
        listView.setAdapter(new ListAdapter(containerShow));
        listView.setAdapter(new ListAdapter(containerShow));
        // txtNo is the empty-state label and is shown only when no loan passed the filter.
        if (containerShow.size() > 0)
            txtNo.setVisibility(View.GONE);
        else
            txtNo.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the String[] tag set in onBindViewHolder. Index 0 is the loan id, 1 is the behalf name
     * sent as the title, and 2 is the LoanPayment value as text. Request code 1 is not checked on
     * return.
     */
    private void imgMore_Click(View v) {
        Intent intent = new Intent(ReportLoanList.this, ReportLoanOperation.class);
        intent.putExtra("id", ((String[]) v.getTag())[0]);
        intent.putExtra("title", ((String[]) v.getTag())[1]);
        intent.putExtra("isReceive", ((String[]) v.getTag())[2]);
        startActivityForResult(intent, 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and 200 end in a reload with the unsettled filter, so an earlier choice
        // of the all view is reset.
        if (resultCode == RESULT_OK || resultCode == 200) {
            // Code 200 asks for deletion of the loan whose id the child put in the returned
            // intent; all four deletes share one transaction.
            if (resultCode == 200) {
                dal.transaction();
                //حذف دریافت و پرداخت های مربوطه
                boolean error = dal.delete("PayReceive", "SourceName='Loan' And SourceID=" + data.getStringExtra("id"));
                if (error) {
                    // Payments tied to the loan's installments are found through a subquery on
                    // Installment, so this delete must run before those installment rows are
                    // removed.
                    error = dal.delete("PayReceive", "SourceName='Installment' AND SourceID IN (Select ID from Installment Where LoanID='" + data.getStringExtra("id") + "')");
                }
                //حذف ردیف هایی که در جدول اقساط وجود دارند
                if (error) {
                    error = dal.delete("Installment", "LoanID=" + data.getStringExtra("id"));
                }
                //حذف سطر انتخاب شده
                if (error) {
                    error = dal.delete("Loan", "ID=" + data.getStringExtra("id"));
                }
                // The transaction commits only when all four deletes succeeded. Any failure rolls
                // all of them back and shows an error dialog instead of the toast.
                if (error) {
                    dal.commit();
                    MessageBox.Toast(ReportLoanList.this, getString(R.string.information_deleted_successfully));
                } else {
                    dal.rollback();
                    MessageBox.Show(ReportLoanList.this, getString(R.string.error), getString(R.string.error_transact_item_deleting));
                }
            }
            BindData(false);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.SelectViewHolder> {
        /**
         * Rows as passed in by BindData; the constructor keeps the given reference.
         */
        private List<model.LoanListModel> container;

        ListAdapter(List<model.LoanListModel> container) {
            this.container = container;
        }

        @Override
        public SelectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.report_loan_list_template, viewGroup, false);
            SelectViewHolder pvh = new SelectViewHolder(itemView);
            return pvh;
        }

        @Override
        public void onBindViewHolder(SelectViewHolder holder, int position) {
            // The tag is what imgMore_Click reads, so a tap on the row and a tap on the icon both
            // open the operation screen for this loan.
            holder.imgMore.setTag(new String[]{"" + container.get(position).getID(), container.get(position).getBehalfName(), container.get(position).getLoanPayment() + ""});
            holder.linear.setOnClickListener(v -> imgMore_Click(holder.imgMore));
            holder.imgMore.setOnClickListener(v -> imgMore_Click(holder.imgMore));

            // PriceRemained is PaymentPrice minus InstallmentPaymentPrice from the outer query, so
            // 12,000,000 lent with 4,500,000 paid gives 7,500,000.
            double remindPrice = container.get(position).getPriceRemained();
            // A negative remainder, for example -250000 when more than PaymentPrice has been paid,
            // is shown as the formatted absolute value followed by a minus sign.
            String remained = Common.toFormatNumber(Math.abs(remindPrice)) + (remindPrice < 0 ? "-" : "");
            holder.txtRemind.setText("مانده اقساط: " + remained);
            double price = container.get(position).getInstallmentPaymentPrice();
            // A paid total of exactly zero shows the zero_letters string instead of a formatted 0.
            if (price == 0)
                holder.txtPay.setText(getString(R.string.zero_letters));
            else
                holder.txtPay.setText(Common.toFormatNumber(price));
            // Installments done is PaymentCount minus RemainedCount, so 12 installments with 4
            // remaining give "8 / 12".
            int ratio = container.get(position).getPaymentCount() - container.get(position).getRemainedCount().intValue();
            String str = ratio + " / " + container.get(position).getPaymentCount();
            holder.txtRemindCount.setText(str);
            // The delay text appears only when V_DayDelay is positive: the day count, the
            // yesterday string, then the overdue amount in parentheses. Otherwise the have_not
            // string is shown.
            String syn = container.get(position).getV_DayDelay().intValue() > 0 ?
                    container.get(position).getV_DayDelay() + getString(R.string.yesterday) + "("
                            + Common.toFormatNumber(container.get(position).getV_RemainedDelay()) + ")" : getString(R.string.have_not);
            holder.txtDelayed.setText(getString(R.string.delayed) + syn);
            holder.txtFirstDate.setText(getString(R.string.dated) + container.get(position).getOccureDate());
            String coloumnnPrice = getString(R.string.amount_of_installment) + Common.toFormatNumber(container.get(position).getInstallmentPrice() + container.get(position).getInstallmentProfit());
            holder.txtPrice.setText(coloumnnPrice);
            String sumprice = getString(R.string.total_amount_of_installment) + Common.toFormatNumber(container.get(position).getPaymentPrice());
            holder.txtSumPrice.setText(sumprice);
            holder.txtType.setText(container.get(position).getBehalfName());
            // A LoanPayment value of 3 shows the waiting_for_loan string; any other value leaves
            // the label empty.
            String receive = container.get(position).getLoanPayment().intValue() == 3 ? getString(R.string.waiting_for_loan) : "";
            holder.txtReceive.setText(receive);
            // State picks the color bar: 0 is gray, 1 yellow, 3 green and -1 red. Any other state
            // sets no color.
            if (container.get(position).getState().intValue() == 0) {
                holder.txtColor.setBackgroundColor(getResources().getColor(R.color.gray_normal));
            } else if (container.get(position).getState().intValue() == 1) {
                holder.txtColor.setBackgroundColor(getResources().getColor(R.color.yellow_wait));
            } else if (container.get(position).getState().intValue() == 3) {
                holder.txtColor.setBackgroundColor(getResources().getColor(R.color.green_gheyas));
            } else if (container.get(position).getState().intValue() == -1) {
                holder.txtColor.setBackgroundColor(getResources().getColor(R.color.red_Last));
            }
            double all = container.get(position).getPaymentPrice(); // مجموع مبلغ تسهیلات
            double pass = container.get(position).getInstallmentPaymentPrice(); // مجموع مبالغی که پرداخت شده
            // Both amounts are cast to int for the bar, which then shows paid over lent; 2,500,000
            // of 10,000,000 fills a quarter.
            holder.progressBar.setMax((int) all);
            holder.progressBar.setProgress((int) pass);
        }

        @Override
        public int getItemCount() {
            return container.size();
        }

        /**
         * Looks up every row view once per inflated template, so binding only sets text, colors
         * and listeners.
         */
        public class SelectViewHolder extends RecyclerView.ViewHolder {
            private GheyasView txtPrice, txtSumPrice, txtRemind, txtPay, txtRemindCount,
                    txtFirstDate, txtType, txtReceive, txtDelayed, txtColor;
            private LinearLayout linear;
            private ImageView imgMore;
            private ProgressBar progressBar;

            public SelectViewHolder(ViewGroup view) {
                super(view);

                linear = view.findViewById(R.id.report_loan_list_template_linear);
                txtRemind = view.findViewById(R.id.report_loan_list_template_remind);
                txtPay = view.findViewById(R.id.report_loan_list_template_pay);
                txtRemindCount = view.findViewById(R.id.report_loan_list_template_remindCount);
                txtPrice = view.findViewById(R.id.report_loan_list_template_price);
                txtSumPrice = view.findViewById(R.id.report_loan_list_template_sum);
                txtFirstDate = view.findViewById(R.id.report_loan_list_template_firstdate);
                txtType = view.findViewById(R.id.report_loan_list_template_type);
                txtReceive = view.findViewById(R.id.report_loan_list_template_loanReceive);
                txtDelayed = view.findViewById(R.id.report_loan_list_template_delayed);
                txtColor = view.findViewById(R.id.report_loan_list_template_color);
                imgMore = view.findViewById(R.id.report_loan_list_template_imgMore);
                progressBar = view.findViewById(R.id.report_loan_list_template_circular_progress_bar);

                // Only the receive label gets an explicit font size, 11.
                Common.changeFont(txtReceive, 11);
            }
        }
    }

}
