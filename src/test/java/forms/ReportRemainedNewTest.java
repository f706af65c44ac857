package forms;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import org.junit.Test;

import controls.GheyasDropDown;
import controls.gheyas.GheyasBar;
import db.Bll;
import model.AccCustomer;
import model.PayReceive;
import model.Wallet;
import testing.AppTest;
import tools.CalendarTool;

import static forms.ReportTransactTest.lastMonth;
import static forms.ReportTransactTest.reportsTab;
import static forms.ReportTransactTest.save;
import static forms.ReportTransactTest.today;
import static org.junit.Assert.assertEquals;

/** Balances: Reports tab → balance row → estate, bank, cash, people, revenue groups → transactions. */
public class ReportRemainedNewTest extends AppTest {

    @Test
    public void balancesMatchTransactionsAndTheDateFilter() throws Exception {
        Index index = reportsTab();
        Wallet bank = new Wallet();
        bank.setName("ملت");
        bank.setNature(2);
        bank.setVisible(true);
        Bll.getInstance().insert(bank);
        int bankId = Bll.getInstance().InsertedID;
        save(index, false, 21, bankId, 1000000, today());
        save(index, true, 32, 1, 300000, today());
        save(index, false, 26, 1, 500000, lastMonth());
        // a person who owes 150,000, saved as AccCustomerDefine saves an opening claim
        AccCustomer person = new AccCustomer();
        person.setName("رضا");
        person.setPrice(150000);
        person.setCreatedDate(today());
        Bll.getInstance().insert(person);
        PayReceive claim = new PayReceive();
        claim.setAccCustomerID(Bll.getInstance().InsertedID);
        claim.setBehalfID(83);
        claim.setPrice(150000);
        claim.setTransactStatus(0);
        claim.setTransactDate(today());
        claim.setTransactTime("09:00");
        claim.setIsView(true);
        claim.setSourceID(claim.getAccCustomerID());
        claim.setSourceName("AccCustomer");
        Bll.getInstance().insert(claim);

        index.findViewById(R.id.activity_main_reports_linearRemind).performClick();
        ReportRemainedNew remained = open(ReportRemainedNew.class, next(index)).get();
        assertEquals("1,350,000", text(remained, R.id.report_remained_estate_price));
        assertEquals("1,500,000", text(remained, R.id.report_remained_revenue_price));
        assertEquals("300,000", text(remained, R.id.report_remained_cost_price));

        remained.findViewById(R.id.report_remained_estate_linear).performClick();
        ReportEstateActivity estate = open(ReportEstateActivity.class, next(remained)).get();
        assertEquals("1,000,000", text(estate, R.id.report_estate_bank_price));
        assertEquals("200,000", text(estate, R.id.report_estate_cash_price));
        assertEquals("150,000", text(estate, R.id.report_estate_customer_price));
        assertEquals("1,350,000", text(estate, R.id.filter_header_price));

        estate.findViewById(R.id.report_estate_bank_linear).performClick();
        BankListActivity banks = open(BankListActivity.class, next(estate)).get();
        assertEquals("1,000,000", text(banks, R.id.filter_header_price));
        row(banks.findViewById(R.id.bank_list_recycler), 0).performClick();
        ReportTransact wallet = open(ReportTransact.class, next(banks)).get();
        assertEquals("1,000,000", text(wallet, R.id.filter_header_price));
        assertEquals(1, ((RecyclerView) wallet.findViewById(R.id.report_transact_recycle)).getAdapter().getItemCount());

        estate.findViewById(R.id.report_estate_cash_linear).performClick();
        CashListActivity cash = open(CashListActivity.class, next(estate)).get();
        assertEquals("200,000", text(cash, R.id.filter_header_price));

        estate.findViewById(R.id.report_estate_customer_linear).performClick();
        CustomerListActivity people = open(CustomerListActivity.class, next(estate)).get();
        row(people.findViewById(R.id.customer_list_recycler), 0).performClick();
        ReportTransact debts = open(ReportTransact.class, next(people)).get();
        assertEquals("150,000", text(debts, R.id.filter_header_price));

        remained.findViewById(R.id.report_remained_revenue_linear).performClick();
        ReportGroupListActivity groups = open(ReportGroupListActivity.class, next(remained)).get();
        assertEquals("1,500,000", text(groups, R.id.filter_header_price));
        RecyclerView groupList = groups.findViewById(R.id.behalf_group_list_recycler);
        assertEquals(2, groupList.getAdapter().getItemCount());
        row(groupList, 0).performClick();
        ReportListActivity children = open(ReportListActivity.class, next(groups)).get();
        assertEquals("1,000,000", text(children, R.id.filter_header_price));
        row(children.findViewById(R.id.behalf_group_list_recycler), 0).performClick();
        ReportTransact salary = open(ReportTransact.class, next(children)).get();
        assertEquals("1,000,000", text(salary, R.id.filter_header_price));

        // the minimum filter from this month's first day leaves out last month's gift
        ((GheyasBar) remained.findViewById(R.id.gheyasbar)).getImageAction1().performClick();
        Intent filterIntent = next(remained);
        ReportFilter filter = open(ReportFilter.class, filterIntent).get();
        CalendarTool first = new CalendarTool();
        first.setIranianDate(first.getIranianYear(), first.getIranianMonth(), 1);
        ((GheyasDropDown) filter.findViewById(R.id.report_filter_txtDateFrom)).setText(first.getIranianDate());
        filter.findViewById(R.id.report_filter_save).performClick();
        returnResult(remained, filterIntent, filter);
        assertEquals("1,000,000", text(remained, R.id.report_remained_revenue_price));
        assertEquals("850,000", text(remained, R.id.report_remained_estate_price));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(filter).getResultCode());
    }
}
