/*
 * Lets the user switch the money unit between toman and rial and, if asked, rescale every stored
 * amount to match. The pending unit lives in the tag of linearUnit. It starts as the saved
 * preference and is replaced by the popup menu. The save handler compares that tag with the stored
 * preference and, when a conversion is needed, takes a backup and rewrites a fixed list of amount
 * columns in one database transaction. Only after that does it write the new unit to PrefManager.
 * Cancel leaves both the data and the preference untouched.
 */
package forms;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import db.Bll;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;

public class ChangeCurrency extends BaseActivity {

    /**
     * bll runs the transaction and the raw update statements; event refreshes widget data after a
     * successful commit.
     */
    private Bll bll;
    private Events event;
    private PrefManager prefManager;

    /**
     * The tag of linearUnit holds the unit picked on this screen, which can differ from the saved
     * preference until save; txtUnit only shows the same string.
     */
    private LinearLayout linearUnit;
    private GheyasView txtUnit;
    private RadioButton radioWithoutChange, radioWithChange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_currency);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        bll = Bll.getInstance();
        event = Events.getInstance();
        prefManager = new PrefManager();

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        GheyasView txtCaption = toolbar.findViewById(R.id.toolbar_savecancel_txtCaption);
        GheyasView btnSave = toolbar.findViewById(R.id.toolbar_savecancel_btnSave);
        ImageView btnCancel = toolbar.findViewById(R.id.toolbar_savecancel_btnCancel);
        linearUnit = findViewById(R.id.change_currency_linearUnit);
        txtUnit = findViewById(R.id.change_currency_txtUnit);
        GheyasView txtUnitDesc = findViewById(R.id.change_currency_txtUnitDesc);
        GheyasView txtWithoutChange = findViewById(R.id.change_currency_txtWithoutChange);
        GheyasView txtWithChange = findViewById(R.id.change_currency_txtWithChange);
        LinearLayout linearWithoutChange = findViewById(R.id.change_currency_linearWithoutChange);
        LinearLayout linearWithChange = findViewById(R.id.change_currency_linearWithChange);
        radioWithoutChange = findViewById(R.id.change_currency_radioWithoutChange);
        radioWithChange = findViewById(R.id.change_currency_radioWithChange);
        GheyasView txtDescription1 = findViewById(R.id.change_currency_description1);
        GheyasView txtDescription2 = findViewById(R.id.change_currency_description2);

        Common.changeFont(btnSave);
        Common.changeFont(txtUnitDesc);

        txtCaption.setText("واحد پولی");
        // Tag and text start equal to the saved unit, so saving without touching the menu counts
        // as "unit unchanged" and no amounts are rewritten.
        linearUnit.setTag(prefManager.getCurrency());
        txtUnit.setText(prefManager.getCurrency());

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The two row handlers act together as a radio group: tapping either row checks its button
        // and clears the other, so at most one is checked after any tap.
        linearWithoutChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioWithoutChange.setChecked(true);
                radioWithChange.setChecked(false);
            }
        });

        linearWithChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioWithoutChange.setChecked(false);
                radioWithChange.setChecked(true);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean updateFlag = false;
                String value = "";
                boolean thousandFlag = false;

                // value is the SQL operator spliced into every update. Example: saved rial, chosen
                // toman gives "/" and thousandFlag false, so a Price of 1000 becomes
                // round(1000/10) = 100. Saved toman, chosen rial gives "*", so 100 becomes 1000.
                // When the chosen unit equals the saved one, thousandFlag is true, meaning no
                // conversion.
                if (linearUnit.getTag().equals(getString(R.string.toman))) {
                    thousandFlag = prefManager.getCurrency().equals(getString(R.string.toman));
                    value = "/";
                } else {
                    thousandFlag = !prefManager.getCurrency().equals(getString(R.string.toman));
                    value = "*";
                }

                // Stored amounts are only converted when "with change" is chosen and the unit really changes
                if (!radioWithoutChange.isChecked()) {
                    // Any state where the without-change radio is unchecked, including neither
                    // radio being checked, is treated as "with change".
                    updateFlag = !(thousandFlag);
                }

                if (updateFlag) {
                    // The backup is taken before the transaction starts, so it holds the amounts
                    // as they were before conversion.
                    BackupUtils.createLocalBackup("GheyasDBBackup");

                    // Each of the twelve updates runs only if every earlier one returned true; the
                    // first failure skips the rest and leads to rollback.
                    bll.transaction();
                    boolean flag = bll.executeNonQuery("update AccCustomer set Price=round(Price" + value + "10);");
                    if (flag)
                        flag = bll.executeNonQuery("update CashTransfer set Price=round(Price" + value + "10), Wage=round(Wage" + value + "10);");
                    if (flag)
                        flag = bll.executeNonQuery("update Cheque set Price=round(Price" + value + "10);");
                    if (flag)
                        flag = bll.executeNonQuery("update Conflict set Price=round(Price" + value + "10);");
                    if (flag)
                        flag = bll.executeNonQuery("update Installment set Price=round(Price" + value + "10), Profit=round(Profit" + value + "10);");
                    if (flag)
                        flag = bll.executeNonQuery("update InstallmentPayment set Price=round(Price" + value + "10);");
                    if (flag)
                        flag = bll.executeNonQuery("update Loan set Price=round(Price" + value + "10), PaymentPrice=round(PaymentPrice" + value + "10);");
                    if (flag)
                        flag = bll.executeNonQuery("update PayReceive set Price=round(Price" + value + "10), PonyPrice=round(PonyPrice" + value + "10);");
                    if (flag)
                        flag = bll.executeNonQuery("update Wallet set PricePrimitive=round(PricePrimitive" + value + "10);");
                    if (flag)
                        flag = bll.executeNonQuery("update Behalf set Price=round(Price" + value + "10);");
                    if (flag)
                        flag = bll.executeNonQuery("update Budget set Price=round(Price" + value + "10);");
                    if (flag)
                        flag = bll.executeNonQuery("update BudgetDetails set Price=round(Price" + value + "10);");
                    // Commit happens only when all twelve statements succeeded, so the tables are
                    // never left half converted.
                    if (flag) {
                        bll.commit();
                        event.updateWidgetData();
                    } else {
                        bll.rollback();
                        MessageBox.Show(ChangeCurrency.this, getString(R.string.error), getString(R.string.changing_unit_error));
                        // Returning here skips setCurrency, so the preference keeps naming the
                        // unit the unconverted amounts are still in.
                        return;
                    }
                }
                MessageBox.Toast(ChangeCurrency.this, getString(R.string.changing_unit_completed));
                // The preference is written both when no conversion was needed and after a
                // committed conversion, always after the data change.
                prefManager.setCurrency(linearUnit.getTag().toString());
                // RESULT_OK lets the calling screen know the unit may have changed and it should
                // reload.
                setResult(RESULT_OK);
                onBackPressed();
            }
        });

        linearUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is rebuilt on every tap; item id 1 selects toman and id 2 selects rial,
                // and only the tag and label change until save.
                PopupMenu popupMenu = new PopupMenu(ChangeCurrency.this, view);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        if (menuItem.getItemId() == 1) {
                            linearUnit.setTag(getString(R.string.toman));
                            txtUnit.setText(getString(R.string.toman));
                            return true;
                        } else if (menuItem.getItemId() == 2) {
                            linearUnit.setTag(getString(R.string.rial));
                            txtUnit.setText(getString(R.string.rial));
                            return true;
                        }
                        return false;
                    }
                });
                popupMenu.getMenu().add(1, 1, 1, Common.getCustomTitle(getString(R.string.toman)));
                popupMenu.getMenu().add(1, 2, 2, Common.getCustomTitle(getString(R.string.rial)));
                popupMenu.show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
