/*
 * Tests the sums AccountUtils gives for wallets, people, categories and the whole estate. Each
 * test inserts PayReceive rows through the Bll singleton and checks each figure against one worked
 * out by hand. Both tests go through the static ReportFilter.reportFilterModel. The first sets it
 * to null before summing. The second clears it, sets dates, a revenue/cost choice, a cost centre,
 * a project and a third party in turn, and sets it to null again at the end, so neither test's
 * sums depend on filter state the other leaves behind.
 */
package tools;

import org.junit.Test;

import java.util.List;

import db.Bll;
import forms.ReportFilter;
import model.AccCustomer;
import model.Items;
import model.PayReceive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The balance sums of the report screens and the filter they share (ReportFilter.reportFilterModel). */
public class AccountUtilsTest extends testing.AppTest {

    /**
     * Inserts one row dated as given, timed 10:00, marked viewed and with nothing settled yet
     * (PonyPrice 0), then returns it with its new ID so a test can change it and call update.
     */
    private static PayReceive add(boolean isPayment, int behalfId, Integer walletId, double price, String date) {
        PayReceive pay = new PayReceive();
        pay.setIsPayment(isPayment);
        pay.setBehalfID(behalfId);
        pay.setWalletID(walletId);
        pay.setPrice(price);
        pay.setPonyPrice(0.0);
        // A row without a wallet is saved open (0) and one with a wallet as done (1); the people
        // sums below count only the open ones.
        pay.setTransactStatus(walletId == null ? 0 : 1);
        pay.setTransactDate(date);
        pay.setTransactTime("10:00");
        pay.setIsView(true);
        Bll.getInstance().insert(pay);
        // InsertedID must be read straight after this insert; without the ID, the later update
        // calls, which select by ID=, would match no row.
        pay.setID(Bll.getInstance().InsertedID);
        return pay;
    }

    private static void update(PayReceive pay) {
        Bll.getInstance().update(pay, "ID=" + pay.getID());
    }

    @Test
    public void walletAndPeopleBalances() {
        // With no filter model, the sums below are expected to take rows of any date.
        ReportFilter.reportFilterModel = null;
        add(false, 21, 1, 1000000, "1403/01/10");
        add(true, 32, 1, 300000, "1403/01/11");
        // a cheque paid from the cash box counts once it is cashed (TrackingStatus 3), not while pending (0)
        PayReceive pending = add(true, 34, 1, 70000, "1403/01/12");
        pending.setTrackingStatus(0);
        update(pending);
        PayReceive cashed = add(true, 35, 1, 20000, "1403/01/12");
        cashed.setTrackingStatus(3);
        update(cashed);
        // Worked: 1,000,000 received − 300,000 paid − 20,000 cashed cheque = 680,000; the pending
        // 70,000 cheque is left out.
        assertEquals(680000, AccountUtils.getWalletPriceAll(1), 0);
        // The two-argument form, given the nature looked up from the wallet ID "1", must give the
        // same 680,000.
        assertEquals(680000, AccountUtils.getWalletPriceAll(AccountUtils.getNatureFromId("1"), "1"), 0);
        // Wallet 2 has no rows, so its sum is 0.
        assertEquals(0, AccountUtils.getWalletPriceAll(2), 0);
        List<Items> wallets = AccountUtils.getWalletList(1);
        assertEquals(1, wallets.size());
        // Three of the wallet's four rows are counted; the pending cheque is left out of the count
        // as well as the sum.
        assertEquals(3, wallets.get(0).getCount());
        // Summing the list back gives the same wallet total.
        assertEquals(680000, AccountUtils.getPriceAll(wallets), 0);

        // people: open rows only, less what was settled; a receipt is what they owe
        AccCustomer ali = new AccCustomer();
        ali.setName("علی");
        Bll.getInstance().insert(ali);
        String aliId = Bll.getInstance().InsertedID.toString();
        // With no wallet this row is open; being a receipt, it counts as what the person owes.
        PayReceive lent = add(false, 83, null, 500000, "1403/01/13");
        lent.setAccCustomerID(Integer.valueOf(aliId));
        lent.setPonyPrice(200000.0);
        update(lent);
        PayReceive owed = add(true, 81, null, 50000, "1403/01/14");
        owed.setAccCustomerID(Integer.valueOf(aliId));
        update(owed);
        PayReceive closed = add(false, 83, null, 900000, "1403/01/14");
        closed.setAccCustomerID(Integer.valueOf(aliId));
        closed.setTransactStatus(1);
        update(closed);
        // Worked: 500,000 lent − 200,000 already settled = 300,000, less the open 50,000 payment =
        // 250,000; the closed 900,000 row (status 1) is ignored.
        assertEquals(250000, AccountUtils.getCustomerPriceAll(aliId), 0);
        List<Items> people = AccountUtils.getCustomerList();
        assertEquals(250000, people.get(0).getV_Price(), 0);
        // Only the two open rows are counted.
        assertEquals(2, people.get(0).getCount());
        // Whole estate = people 250,000 + wallet 680,000.
        assertEquals(250000 + 680000, AccountUtils.getWholeEstatePriceAll(), 0);
    }

    @Test
    public void categoryTotalsAndFilters() {
        // The model is cleared, not nulled, because the setters below are called on it directly.
        ReportFilter.clearReportFilterModel();
        add(false, 21, 1, 1000000, "1403/01/10");
        add(false, 26, 1, 200000, "1403/02/10");
        add(true, 32, 1, 300000, "1403/01/11");
        PayReceive car = add(true, 51, 1, 5000000, "1403/01/12");
        PayReceive sold = add(false, 52, 1, 800000, "1403/01/12");

        // Worked: 1,000,000 at behalf 21 + 200,000 at behalf 26 = 1,200,000.
        assertEquals(1200000, AccountUtils.getBehalfPriceAll("Revenue"), 0);
        assertEquals(300000, AccountUtils.getBehalfPriceAll("Cost"), 0);
        // estate keeps its sign: bought 5,000,000 (car), sold 800,000 (house); a negative sum shows 0
        assertEquals(4200000, AccountUtils.getBehalfPriceAll("Estate"), 0);
        // Behalf 52 alone sums to −800,000, which is reported as 0.
        assertEquals(0, AccountUtils.getBehalfPriceAll("Estate", "52"), 0);
        List<Items> groups = AccountUtils.getGroupBehalfList("Revenue");
        assertEquals(1000000, find(groups, "درآمد شغلی").getV_Price(), 0);
        assertEquals(200000, find(groups, "سایر درآمدها").getV_Price(), 0);
        // Children of behalf 24 are listed even with no rows: find would throw for a missing one,
        // and the one without rows has count 0.
        List<Items> children = AccountUtils.getBehalfListItem(24, "Revenue");
        assertEquals(200000, find(children, "هدیه").getV_Price(), 0);
        assertEquals(0, find(children, "سود سپرده").getCount());

        // dates and the revenue/cost choice of the filter
        ReportFilter.reportFilterModel.setDateF("1403/01/01");
        // Only the first month: the 200,000 row dated 1403/02/10 drops out, leaving 1,000,000.
        ReportFilter.reportFilterModel.setDateT("1403/01/31");
        assertEquals(1000000, AccountUtils.getBehalfPriceAll("Revenue"), 0);
        // With cost chosen, wallet 1 keeps only the 300,000 cost payment (−300,000); the 5,000,000
        // and 800,000 estate rows are left out under both choices.
        ReportFilter.reportFilterModel.setCostType(new String[]{"هزینه", "2"});
        assertEquals(0, AccountUtils.getBehalfPriceAll("Revenue"), 0);
        assertEquals(300000, AccountUtils.getBehalfPriceAll("Cost"), 0);
        assertEquals(-300000, AccountUtils.getWalletPriceAll(1), 0);
        ReportFilter.reportFilterModel.setCostType(new String[]{"درآمد", "1"});
        assertEquals(1000000, AccountUtils.getWalletPriceAll(1), 0);

        // event, project and family member
        ReportFilter.clearReportFilterModel();
        model.CostCenter event = new model.CostCenter();
        event.setName("سفر");
        event.setCost(true);
        Bll.getInstance().insert(event);
        car.setCostID(Bll.getInstance().InsertedID);
        model.CostCenter project = new model.CostCenter();
        project.setName("خانه");
        Bll.getInstance().insert(project);
        car.setProjectID(Bll.getInstance().InsertedID);
        model.ThirdParty member = new model.ThirdParty();
        member.setName("مریم");
        Bll.getInstance().insert(member);
        car.setThirdPartyID(Bll.getInstance().InsertedID);
        update(car);
        ReportFilter.reportFilterModel.setCostCenter(new String[]{"سفر", car.getCostID().toString()});
        // Only the car carries this cost centre, so the 800,000 sale drops out of the estate sum.
        assertEquals(5000000, AccountUtils.getBehalfPriceAll("Estate"), 0);
        ReportFilter.reportFilterModel.setProject(new String[]{"خانه", car.getProjectID().toString()});
        ReportFilter.reportFilterModel.setThirdParty(new String[]{"مریم", car.getThirdPartyID().toString()});
        // With all three filters, only the car payment is left in wallet 1: −5,000,000.
        assertEquals(-5000000, AccountUtils.getWalletPriceAll(1), 0);
        List<model.FilterItem> chips = AccountUtils.getFilterItemList();
        // One chip per filter set, ordered member first and project last.
        assertEquals(3, chips.size());
        assertTrue(chips.get(0).getName().equals("مریم") && chips.get(2).getName().equals("خانه"));
        // No row has third party 99, so the wallet sum is 0.
        ReportFilter.reportFilterModel.setThirdParty(new String[]{"مریم", "99"});
        assertEquals(0, AccountUtils.getWalletPriceAll(1), 0);
        // Left null so the other test starts without this filter.
        ReportFilter.reportFilterModel = null;
    }

    /**
     * Throws with the missing name, so the failure names the item that was not listed.
     */
    private static Items find(List<Items> items, String name) {
        for (Items item : items)
            if (item.getName().equals(name))
                return item;
        throw new AssertionError(name);
    }
}
