/*
 * Checks the database layer through the Bll singleton. The bundled database must open upgraded to
 * version 59, with the tables and seed rows that the migrations create. A model row must survive
 * insert, select, update and delete. Rerunning every upgrade step on an already current schema
 * must leave the data intact. Each test takes Bll.getInstance() and works on the same database the
 * app uses.
 */
package db;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import java.util.List;

import model.ThirdParty;
import model.Wallet;
import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DatabaseTest extends AppTest {
    @Test
    public void assetDatabaseIsUpgradedToTheManifestVersion() {
        Bll bll = Bll.getInstance();
        // Checked before any query, since every later assertion relies on the opened and upgraded
        // database.
        assertNull(bll.Error);
        SQLiteDatabase db = bll.getReadableDatabase();
        assertEquals(59, db.getVersion());
        // tables and columns that only the migrations create
        assertEquals(0, bll.getCount("NoteCalendar", "1=1"));
        assertEquals(0, bll.getCount("BudgetDetails", "1=1"));
        // The UPDATE succeeds only if the migrations have added all three columns to PayReceive,
        // so a true result shows that those columns exist.
        assertTrue(bll.executeNonQuery("UPDATE PayReceive SET ThirdPartyID=NULL, CostID=NULL, ProjectID=NULL"));
        // seed rows the code relies on
        assertEquals(1, bll.getCount("Wallet", "ID=1"));
        assertEquals(1, bll.getCount("Behalf", "ID IN (13)"));
    }

    @Test
    public void dalRoundTripOfAModelRow() {
        Bll bll = Bll.getInstance();
        ThirdParty row = new ThirdParty();
        row.setName("علی");
        assertTrue(bll.insert(row));
        // InsertedID is read right after the insert and before any other insert. That id then
        // scopes every later select, update and delete.
        int id = bll.InsertedID;
        List<ThirdParty> read = bll.select(ThirdParty.class, "ID=" + id);
        assertEquals("علی", read.get(0).getName());
        row = read.get(0);
        row.setName("رضا");
        assertTrue(bll.update(row, "ID=" + id));
        assertEquals("رضا", bll.select(ThirdParty.class, "ID=" + id).get(0).getName());
        assertTrue(bll.delete("ThirdParty", "ID=" + id));
        assertEquals(0, bll.getCount("ThirdParty", "ID=" + id));
        List<Wallet> wallets = bll.select(Wallet.class, "ID=1");
        assertEquals(1, wallets.size());
    }

    @Test
    public void upgradeStepsThatFailAreCaughtAndTheRestStillRun() {
        Bll bll = Bll.getInstance();
        SQLiteDatabase db = bll.getWritableDatabase();
        // replaying every block on the current schema: each ALTER/CREATE fails inside its try, data steps still run
        bll.updateDataBase(db, 1, 59);
        assertEquals(1, bll.getCount("Wallet", "ID=1"));
        assertEquals(0, bll.getCount("NoteCalendar", "1=1"));
    }
}
