/*
 * Checks the currency switch between rial and toman. Seeded amounts across many tables are either
 * converted or left alone when the unit changes, and the chosen unit is saved in PrefManager. One
 * test reaches the currency screen from the home screen through Settings and hands the results
 * back, so the home balance shows in the new unit. The other opens the screen directly for three
 * switches in a row. Rial to toman divides amounts by ten, and toman to rial multiplies them by
 * ten.
 */
package forms;

import android.content.Intent;
import android.widget.TextView;

import com.gheyas.account.R;

import org.junit.Test;

import db.Bll;
import testing.AppTest;
import tools.PrefManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChangeCurrencyTest extends AppTest {

    /**
     * These are Table.Column pairs for the amounts a conversion should rescale; assertAmounts
     * splits each at the dot.
     */
    private static final String[] AMOUNTS = {"AccCustomer.Price", "CashTransfer.Price", "CashTransfer.Wage",
            "Cheque.Price", "Conflict.Price", "Installment.Price", "Installment.Profit", "InstallmentPayment.Price",
            "Loan.Price", "Loan.PaymentPrice", "PayReceive.PonyPrice", "Wallet.PricePrimitive", "Behalf.Price",
            "Budget.Price", "BudgetDetails.Price"};

    /** 1000 in every amount the conversion touches, and a 30000 receipt (5000 of it settled) in the cash box. */
    private static void amounts() {
        Bll bll = Bll.getInstance();
        // Each statement must succeed, with its SQL as the assertion message. The Budget row gets
        // the id 'b' that its BudgetDetails row points to. Wallet 1 and Behalf 2 are updated
        // rather than inserted.
        for (String sql : new String[]{"insert into AccCustomer(Name,Price) values('a',1000)",
                "insert into CashTransfer(WalletIDFrom,WalletIDTo,Price,Wage) values(1,1,1000,1000)",
                "insert into Cheque(WalletID,Price) values(1,1000)", "insert into Conflict(WalletID,Price) values(1,1000)",
                "insert into Installment(LoanID,Price,Profit) values(1,1000,1000)",
                "insert into InstallmentPayment(InstallmentID,Price) values(1,1000)",
                "insert into Loan(WalletID,Price,PaymentPrice) values(1,1000,1000)",
                "insert into PayReceive(WalletID,IsPayment,Price,PonyPrice) values(1,0,30000,1000)",
                "update Wallet set PricePrimitive=1000 where ID=1", "update Behalf set Price=1000 where ID=2",
                "insert into Budget(ID,BehalfId,Year,Price) values('b',1,1403,1000)",
                "insert into BudgetDetails(BudgetId,Price,Month,Year) values('b',1000,1,1403)"})
            assertTrue(sql, bll.executeNonQuery(sql));
    }

    private static void assertAmounts(double amount, double receipt) {
        for (String column : AMOUNTS) {
            String[] c = column.split("\\.");
            // Each table holds one seeded row, so max returns that row's value.
            Object value = Bll.getInstance().executeScalar("select max(" + c[1] + ") from " + c[0], double.class);
            assertEquals(column, amount, (double) value, 0);
        }
        // The receipt's Price is checked on its own, since it starts at 30000 rather than 1000.
        assertEquals(receipt, (double) Bll.getInstance().executeScalar("select Price from PayReceive", double.class), 0);
    }

    @Test
    public void rialToTomanWithTheAmountsFromSettings() throws Exception {
        amounts();
        Index index = open(Index.class, intent(Index.class)).get();
        TextView balance = index.findViewById(R.id.activity_main_transact_txtAcc);
        // Before the change the balance is shown in rial as 29,000.
        assertTrue(balance.getText().toString(), balance.getText().toString().endsWith(" 29,000 ریال"));
        index.findViewById(R.id.toolbar_more).performClick();
        Intent toSettings = next(index);
        ActivityMainSettings settings = open(ActivityMainSettings.class, toSettings).get();
        settings.findViewById(R.id.activity_main_settings_linearCurrency).performClick();
        Intent toCurrency = next(settings);
        ChangeCurrency currency = open(ChangeCurrency.class, toCurrency).get();
        chooseUnit(currency, "تومان");
        // The with-change option converts the stored amounts; the without-change option used in
        // the next test only switches the unit.
        currency.findViewById(R.id.change_currency_linearWithChange).performClick();
        currency.findViewById(R.id.toolbar_savecancel_btnSave).performClick();

        assertTrue(currency.isFinishing());
        // Rial to toman: 1000 becomes 100, and the 30000 receipt becomes 3000.
        assertAmounts(100, 3000);
        assertEquals("تومان", new PrefManager().getCurrency());
        // the result goes back through Settings to the home screen, which shows the balance again
        shadowOf(settings).receiveResult(toCurrency, shadowOf(currency).getResultCode(), null);
        settings.findViewById(R.id.toolbar_back).performClick();
        shadowOf(index).receiveResult(toSettings, shadowOf(settings).getResultCode(), null);
        assertTrue(balance.getText().toString(), balance.getText().toString().endsWith(" 2,900 تومان"));
    }

    @Test
    public void tomanToRialAndUnitOnly() {
        amounts();
        new PrefManager().setCurrency("تومان");
        // to rial with the amounts: ×10
        ChangeCurrency currency = open(ChangeCurrency.class, intent(ChangeCurrency.class)).get();
        chooseUnit(currency, "ریال");
        currency.findViewById(R.id.change_currency_linearWithChange).performClick();
        currency.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        // Toman to rial multiplies by ten: 1000 becomes 10000 and 30000 becomes 300000.
        assertAmounts(10000, 300000);
        assertEquals("ریال", new PrefManager().getCurrency());
        // the unit it already has: nothing converted
        currency = open(ChangeCurrency.class, intent(ChangeCurrency.class)).get();
        // No unit is picked here, so the screen keeps rial, the unit already set, and the amounts
        // stay as they were even with the conversion option.
        currency.findViewById(R.id.change_currency_linearWithChange).performClick();
        currency.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        assertAmounts(10000, 300000);
        // to toman without the amounts
        currency = open(ChangeCurrency.class, intent(ChangeCurrency.class)).get();
        chooseUnit(currency, "تومان");
        currency.findViewById(R.id.change_currency_linearWithoutChange).performClick();
        currency.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        // Switching without change leaves every amount untouched, while the saved unit still
        // becomes toman.
        assertAmounts(10000, 300000);
        assertEquals("تومان", new PrefManager().getCurrency());
    }

    /** Taps the unit and picks one in its popup menu. */
    private static void chooseUnit(ChangeCurrency currency, String unit) {
        // The unit field is checked right after picking, so a missing menu item fails here.
        currency.findViewById(R.id.change_currency_linearUnit).performClick();
        clickMenu(unit);
        assertEquals(unit, text(currency, R.id.change_currency_txtUnit));
    }
}
