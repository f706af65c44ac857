/*
 * Keeps one shared handle to the app's SQLite database and prepares the file before first use. On
 * the first getInstance call, the folder, file name and schema version are read from the package.
 * A prebuilt database is then copied from the app assets if none exists on disk yet. After that,
 * onUpgrade applies a chain of version-gated SQL steps to bring an older file up to the current
 * version. getData runs ad-hoc SQL and returns the rows together with a status message.
 */
package db;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import tools.BaseApplication;

public class Bll extends Dal {
    /**
     * The single shared instance, created lazily by getInstance; it stays null until the first
     * call.
     */
    public static Bll sInstance;

    private Bll(Context context) {
        super(context);
        checkdb();
    }

    /**
     * The method is synchronized, so concurrent first calls cannot build two helpers or copy the
     * asset twice.
     */
    public static synchronized Bll getInstance() {
        Context ctx = BaseApplication.getContext();
        if (sInstance == null) {
            // The folder SQLiteOpenHelper opens its database from, e.g. "/data/user/0/<package>/databases/".
            // This must be set before the constructor runs because checkdb() reads it.
            DATABASE_PATH = ctx.getApplicationInfo().dataDir + "/databases/";
            // Runs before the constructor so that DATABASE_NAME and DATABASE_VERSION are already
            // filled when the superclass and checkdb use them.
            initial();
            sInstance = new Bll(ctx);
        }
        return sInstance;
    }

    /**
     * Streams the asset with the same name as the database into DATABASE_PATH in 1024-byte chunks,
     * e.g. a 2500-byte asset is written as 1024 + 1024 + 452 bytes.
     */
    private void copydatabase() throws IOException {
        Context ctx = BaseApplication.getContext();
        File file = new File(DATABASE_PATH);
        if (!file.exists()) {
            // mkdir creates only the last folder level, so the app data folder itself must already
            // exist.
            file.mkdir();
        }
        OutputStream myOutput = new FileOutputStream(DATABASE_PATH + DATABASE_NAME);
        byte[] buffer = new byte[1024];
        int length;
        InputStream myInput = ctx.getAssets().open(DATABASE_NAME);
        // read returns -1 at end of stream, which ends the loop; the last partial chunk is written
        // with its real length.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myInput.close();
        myOutput.flush();
        myOutput.close();
    }

    /**
     * Copies the bundled database only on a fresh install; an existing file is never replaced, so
     * later schema changes reach it only through onUpgrade.
     */
    private void checkdb() {
        // Cleared first so that a value left in Error after this call comes from this copy attempt
        // only.
        Error = null;
        File file = new File(DATABASE_PATH + DATABASE_NAME);
        if (!file.exists()) {
            try {
                copydatabase();
            } catch (IOException e) {
                // The failure is recorded in the shared Error field instead of being thrown, so
                // construction still succeeds when the copy fails.
                Error = e.getMessage();
            }
        }
    }

    /**
     * Reads the database file name from the manifest meta-data and uses the app's versionCode as
     * the schema version. Each new app build therefore raises the version the helper compares
     * against.
     */
    private static void initial() {
        Context ctx = BaseApplication.getContext();
        try {
            PackageManager manager = ctx.getPackageManager();
            ApplicationInfo ai = manager.getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Requires a "DataBase" meta-data entry on the application; its value is also the name
            // of the asset that copydatabase reads.
            DATABASE_NAME = bundle.get("DataBase").toString();
            PackageInfo pinfo = manager.getPackageInfo(ctx.getPackageName(), 0);
            // If the package lookup fails, the exception is swallowed and the static fields keep
            // their previous values.
            DATABASE_VERSION = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public static String DATABASE_PATH() {
        return DATABASE_PATH;
    }

    public static String DATABASE_NAME() {
        return DATABASE_NAME;
    }

    /**
     * Returns a two-element list. Index 0 holds the result cursor, already moved to its first row,
     * or null when the query returns no rows or fails. Index 1 always holds a one-column "message"
     * cursor with "Success" or the error text. For example, "select * from Loan" with three rows
     * gives [cursor on row 1, "Success"], and a bad table name gives [null, error message].
     */
    public ArrayList<Cursor> getData(String sql) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] columns = new String[]{"message"};
        ArrayList<Cursor> alc = new ArrayList<>(2);
        MatrixCursor Cursor2 = new MatrixCursor(columns);
        // Both slots are filled with null first so that set(0, …) and set(1, …) are valid on every
        // path.
        alc.add(null);
        alc.add(null);
        try {
            String maxQuery = sql;
            Cursor c = db.rawQuery(maxQuery, null);
            Cursor2.addRow(new Object[]{"Success"});
            alc.set(1, Cursor2);
            // A query that returns zero rows leaves slot 0 as null, so callers cannot tell "no
            // rows" from "error" by slot 0 alone and must read slot 1.
            if (null != c && c.getCount() > 0) {
                alc.set(0, c);
                c.moveToFirst();
            }
            return alc;
        } catch (SQLException sqlEx) {
            Log.d("printing exception", String.valueOf(sqlEx.getMessage()));
            // String concatenation turns a null message into the text "null", so the message
            // cursor always receives a non-null value.
            Cursor2.addRow(new Object[]{"" + sqlEx.getMessage()});
            alc.set(1, Cursor2);
            return alc;

        } catch (Exception ex) {
            Log.d("printing exception", String.valueOf(ex.getMessage()));
            Cursor2.addRow(new Object[]{"" + ex.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only upgrades run the migration chain; a call with newVersion not above oldVersion does
        // nothing here.
        if (newVersion > oldVersion)
            updateDataBase(db, oldVersion, newVersion);
    }


    /**
     * Each block runs when the stored version is below its number, so the blocks add up. A file at
     * version 1 runs every block from v2 to v59 in order, while a file at 35 runs only v38, v40
     * and v59. The v2, v3 and v7 blocks have no catch, so an error there propagates to the caller.
     * Later blocks log an error, skip the rest of that block and carry on with the next one.
     */
    public void updateDataBase(SQLiteDatabase db, int oldVersion, int newVersion) {
        //region v2
        if (oldVersion < 2) {
            // Makes the listed Behalf rows visible and renames row 121; these ID values must match
            // rows in the bundled database.
            db.execSQL("update Behalf set IsVisible=1 Where ID=123");
            db.execSQL("update Behalf set IsVisible=1 Where ID=13");
            db.execSQL("update Behalf set IsVisible=1 Where ID=121");
            db.execSQL("update Behalf set Name='سود وام' Where ID=121");
            db.execSQL("update Behalf set IsVisible=1 Where ID=122");
        }
        //endregion
        //region v3
        if (oldVersion < 3)
            db.execSQL("update PayReceive set IsLock=0 Where SourceName='Loan'");
        //endregion
        //region v7
        if (oldVersion < 7) {
            // A loan whose installments all have State 0 is set to State 0; a loan with no
            // installments also counts 0 and is updated.
            db.execSQL("update Loan set State=0 Where (Select count(*) From Installment Where LoanID=Loan.ID AND State<>0)=0");
        }
        //endregion
        //region v8
        if (oldVersion < 8) {
            // These ALTERs must succeed before the v19 and v23 steps that add more columns to
            // SmsBank and BankSmsInfo.
            try {
                db.execSQL("ALTER TABLE SmsBank ADD Status INTEGER");
                db.execSQL("ALTER TABLE SmsBank ADD IsPayment BOOLEAN");
                db.execSQL("ALTER TABLE SmsBank ADD Icon VARCHAR");
                db.execSQL("CREATE TABLE BankSmsInfo(ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,Name NVARCHAR NOT NULL,PhoneNo NVARCHAR NOT NULL,PriceKey NVARCHAR,PaymentKey NVARCHAR,Icon VARCHAR)");
                db.execSQL("CREATE TABLE SmsPattern(ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,Name NVARCHAR NOT NULL,PhoneNo VARCHAR NOT NULL,Description NVARCHAR)");
            } catch (Exception ex) {
                Log.e("Error", String.valueOf(ex.getMessage()));
            }
        }
        //endregion
        //region v9
        if (oldVersion < 9) {
            try {
                db.execSQL("ALTER TABLE SmsPattern ADD CustomerID VARCHAR");
            } catch (Exception ex) {
                Log.e("Error", String.valueOf(ex.getMessage()));
            }
        }
        //endregion
        //region v10
        if (oldVersion < 10) {
            try {
                db.execSQL("update Behalf set NonRemovable=0 where DocType<>'Debt' and ID<>123 and (ParentID<>123 or ParentID is null)");

                // Removes PayReceive rows whose Installment or Loan source no longer exists, so
                // later joins on SourceID find no orphans.
                db.execSQL("delete from PayReceive Where SourceName='Installment' AND SourceID NOT IN (Select ID from Installment)");
                db.execSQL("delete from PayReceive Where SourceName='Loan' AND SourceID NOT IN (Select ID from Loan)");
            } catch (Exception ex) {
                Log.e("ERROR", String.valueOf(ex.getMessage()));
            }
        }
        //endregion
        //region v15
        if (oldVersion < 15) {
            try {
                db.execSQL("UPDATE Behalf set Icon='ico_125', IconColor='#184e78' WHERE ID=6");
            } catch (Exception ex) {
                Log.e("ERROR", String.valueOf(ex.getMessage()));
            }
        }
        //endregion
        //region v16
        if (oldVersion < 16) {
            try {
                db.execSQL("CREATE TABLE CloudFile(ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,Name NVARCHAR NOT NULL," +
                        "CreatedDate VARCHAR NOT NULL,LastModified INTEGER NOT NULL,CloudStatus INTEGER NOT NULL)");
            } catch (Exception ex) {
                Log.e("ERROR", String.valueOf(ex.getMessage()));
            }
        }
        //endregion
        //region v19
        if (oldVersion < 19) {
            try {
                db.execSQL("ALTER TABLE SmsBank ADD BankSmsInfoID INTEGER");
                db.execSQL("ALTER TABLE BankSmsInfo ADD Line INTEGER");
            } catch (Exception ex) {
                Log.e("ERROR", String.valueOf(ex.getMessage()));
            }
        }
        //endregion
        //region v23
        if (oldVersion < 23) {
            try {
                // PayReceive.ThirdPartyID and Cheque.ThirdPartyID are added here; the v25 copy
                // statements below depend on these columns.
                db.execSQL("CREATE TABLE ThirdParty([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[Name] NVARCHAR," +
                        "[CreatedDate] VARCHAR,[CreatedTime] VARCHAR)");
                db.execSQL("ALTER TABLE PayReceive ADD ThirdPartyID INTEGER REFERENCES ThirdParty([ID])");
                db.execSQL("ALTER TABLE Cheque ADD ThirdPartyID INTEGER REFERENCES ThirdParty([ID])");
            } catch (Exception ex) {
                Log.e("ERROR", String.valueOf(ex.getMessage()));
            }
        }
        //endregion
        //region v24
        if (oldVersion < 24) {
            try {
                db.execSQL("UPDATE Behalf set Icon='ico_48', IconColor='#664675' WHERE ID=2");
                db.execSQL("ALTER TABLE Wallet ADD CardColor VARCHAR");
                db.execSQL("ALTER TABLE Wallet ADD CardTextColor VARCHAR");
                db.execSQL("ALTER TABLE Wallet ADD Branch NVARCHAR");
                db.execSQL("ALTER TABLE Wallet ADD IBAN VARCHAR");
                db.execSQL("ALTER TABLE Wallet ADD CardOwner NVARCHAR");
                db.execSQL("ALTER TABLE Wallet ADD IsVisible BOOLEAN DEFAULT 1");
                db.execSQL("UPDATE Wallet SET IsVisible=1");
            } catch (Exception ex) {
                Log.e("ERROR", String.valueOf(ex.getMessage()));
            }
        }
        //endregion
        //region v25
        if (oldVersion < 25) {
            try {
                db.execSQL("ALTER TABLE Wallet ADD IsDefault BOOLEAN DEFAULT 0");
                db.execSQL("ALTER TABLE AccCustomer ADD IsVisible BOOLEAN DEFAULT 1");
                db.execSQL("ALTER TABLE Loan ADD ThirdPartyID INTEGER");
                db.execSQL("CREATE TABLE CostCenter([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[Name] NVARCHAR," +
                        "[CreatedDate] VARCHAR,[CreatedTime] VARCHAR,[IsCost] BOOLEAN)");

                db.execSQL("ALTER TABLE PayReceive ADD CostID INTEGER REFERENCES CostCenter([ID])");
                db.execSQL("ALTER TABLE PayReceive ADD ProjectID INTEGER REFERENCES CostCenter([ID])");
                db.execSQL("ALTER TABLE Cheque ADD CostID INTEGER REFERENCES CostCenter([ID])");
                db.execSQL("ALTER TABLE Cheque ADD ProjectID INTEGER REFERENCES CostCenter([ID])");

                // Cash-out rows (BehalfID 13) linked to another PayReceive take that row's
                // ThirdPartyID; the next statement does the same for rows linked to a Cheque.
                db.execSQL("Update PayReceive Set ThirdPartyID=(Select Pr.ThirdPartyID From PayReceive as Pr Where Pr.ID=PayReceive.SourceID) where BehalfID=13 AND SourceName='PayReceive' AND SourceID Is Not Null");
                db.execSQL("Update PayReceive Set ThirdPartyID=(Select chq.ThirdPartyID From Cheque as chq Where chq.ID=PayReceive.SourceID) where SourceName='Cheque' AND SourceID Is Not Null");
                // Moves installments from State 3 back to 1 when payments fall short. For example,
                // Price 100 + Profit 20 = 120 against payments 50 + 30 = 80 gives 120 > 80, so
                // State becomes 1. With no payments at all the sum is NULL, the comparison is not
                // true, and the row is left unchanged.
                db.execSQL("Update Installment Set State=1 where State=3 AND (Price+Profit)>(Select sum(InstallmentPayment.Price) From InstallmentPayment Where InstallmentID=Installment.ID)");
            } catch (Exception ex) {
                Log.e("ERROR", String.valueOf(ex.getMessage()));
            }
        }
        //endregion
        //region v26
        if (oldVersion < 26) {
            try {
                db.execSQL("CREATE TABLE SmsSender([Sender] VARCHAR)");
            } catch (Exception ex) {
                Log.e("ERROR", String.valueOf(ex.getMessage()));
            }
        }
        //endregion

        //region v34
        if (oldVersion < 34) {
            try {
                db.execSQL("Update PayReceive Set IsLock=0,SourceName=null,SourceID=null Where PonyPrice=0 AND WalletID is Null AND TransactStatus=1");
                db.execSQL("ALTER TABLE AccCustomer ADD Description VARCHAR");

                // The table name is joined from a fixed literal, so no outside input enters the
                // statement.
                db.execSQL("ALTER TABLE " + "Conflict" + " ADD TransactDate VARCHAR");
                db.execSQL("ALTER TABLE " + "Conflict" + " ADD TransactTime VARCHAR");
                db.execSQL("Update " + "Conflict" + " Set TransactDate=CreatedDate,TransactTime=CreatedTime");
            } catch (Exception ex) {
                Log.e("ERROR", String.valueOf(ex.getMessage()));
            }
        }
        //endregion

        //region v35
        if (oldVersion < 35) {
            try {
                db.execSQL("ALTER TABLE Behalf ADD Price FLOAT");
            } catch (Exception ex) {
                Log.e("ERROR", String.valueOf(ex.getMessage()));
            }
        }
        //endregion

        //region v38
        if (oldVersion < 38) {
            try {
                db.execSQL("vacuum");
            } catch (Exception ex) {
                Log.e("ERROR", String.valueOf(ex.getMessage()));
            }
        }
        //endregion

        //region v40
        if (oldVersion < 40) {
            try {
                // For linked rows, copies ProjectID, CostID and ThirdPartyID from the source
                // PayReceive row. The copy happens only when that row's SourceName, treated as
                // 'PayReceive' when null, equals this row's SourceName; otherwise the subquery
                // yields NULL and the columns are cleared.
                db.execSQL("Update PayReceive Set ProjectID=(Select pr.ProjectID From PayReceive pr Where pr.ID=PayReceive.SourceID AND Ifnull(pr.SourceName,'PayReceive')=PayReceive.SourceName)," +
                        "CostID=(Select pr.CostID From PayReceive pr Where pr.ID=PayReceive.SourceID AND Ifnull(pr.SourceName,'PayReceive')=PayReceive.SourceName)," +
                        "ThirdPartyID=(Select pr.ThirdPartyID From PayReceive pr Where pr.ID=PayReceive.SourceID AND Ifnull(pr.SourceName,'PayReceive')=PayReceive.SourceName) Where SourceID IS Not Null");
                // Runs after the SourceID pass, so rows with both SourceID and BeforeID end up
                // with the values of their BeforeID row.
                db.execSQL("Update PayReceive Set ProjectID=(Select pr.ProjectID From PayReceive pr Where pr.ID=PayReceive.BeforeID)," +
                        "CostID=(Select pr.CostID From PayReceive pr Where pr.ID=PayReceive.BeforeID)," +
                        "ThirdPartyID=(Select pr.ThirdPartyID From PayReceive pr Where pr.ID=PayReceive.BeforeID) Where BeforeID IS Not Null");
            } catch (Exception ex) {
                Log.e("ERROR", String.valueOf(ex.getMessage()));
            }
        }
        //endregion
        // region v59
        if (oldVersion < 59) {
            try {
                // The three tables are created in one try, so if NoteCalendar already exists,
                // Budget and BudgetDetails are not created either.
                db.execSQL("CREATE TABLE [NoteCalendar](" +
                        "  [Id] INTEGER PRIMARY KEY NOT NULL UNIQUE," +
                        "  [Year] INTEGER," +
                        "  [Month] INTEGER," +
                        "  [Day] INTEGER," +
                        "  [Note] NVARCHAR," +
                        "  [Title] NVARCHAR);");

                db.execSQL("CREATE TABLE [Budget](" +
                        "  [ID] VARCHAR NOT NULL UNIQUE," +
                        "   [BehalfId] INTEGER," +
                        "   [Year] INTEGER," +
                        "   [Price] DOUBLE," +
                        "   [CreatedDate] VARCHAR);");

                // BudgetId is a VARCHAR because it refers to Budget.ID, which is a text key rather
                // than an autoincrement integer.
                db.execSQL("CREATE TABLE [BudgetDetails](" +
                        "  [ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," +
                        "   [BudgetId] VARCHAR REFERENCES [Budget]([ID])," +
                        "   [Price] FLOAT," +
                        "   [Month] INTEGER," +
                        "   [Year] INTEGER);");
            } catch (Exception ex) {
                Log.e("ERROR", String.valueOf(ex.getMessage()));
            }
        }
        //endregion
    }
}
