/*
 * Copies the app's database file to and from the directory returned by Common.pathAddress.
 * createLocalBackup writes an AES-encrypted ".bak" file, and createLocalBackup1 writes a plain
 * "_DEBUG.bak" copy. restoreBackup decrypts a chosen file into a ".tmp" file beside the database,
 * copies that over the database, runs updateDataBase and clears Bll.sInstance. Each method also
 * passes its streams to closeQuietly in finally, so streams left open by an exception are still
 * closed.
 */
package forms;

import android.content.Context;

import db.Bll;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import tools.Common;
import tools.Events;
import tools.MessageBox;

public class BackupUtils {

    // Plain, unencrypted copy of the database
    public static boolean createLocalBackup1(String name) {
        String path = Common.pathAddress();
        File file = new File(path);
        // If the directory cannot be created, opening the output stream throws and the method
        // returns false.
        if (!file.exists())
            file.mkdirs();

        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            byte[] buffer = new byte[1024];
            myInput = new FileInputStream(Bll.DATABASE_PATH() + Bll.DATABASE_NAME());
            myOutput = new FileOutputStream(path + name + "_DEBUG.bak");

            int length;

            // Copies in 1 KB chunks until read returns -1 at end of file.
            while ((length = myInput.read(buffer)) != -1)
                myOutput.write(buffer, 0, length);

            myOutput.flush();
            myOutput.close();
            myInput.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(myOutput, myInput);
        }
    }

    public static boolean createLocalBackup(String name) {
        String path = Common.pathAddress();
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();

        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            byte[] buffer = new byte[1024];
            myInput = new FileInputStream(Bll.DATABASE_PATH() + Bll.DATABASE_NAME());
            myOutput = new FileOutputStream(path + name + ".bak");

            // The key bytes and the "AES" transformation must stay identical to those in
            // restoreBackup, or existing backups cannot be decrypted.
            SecretKeySpec sks = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            CipherOutputStream out = new CipherOutputStream(myOutput, cipher);

            int length;

            while ((length = myInput.read(buffer)) != -1)
                out.write(buffer, 0, length);

            // Closing the CipherOutputStream finishes the cipher and writes the final padded
            // block. Without it the encrypted file would be cut short.
            out.flush();
            out.close();
            myOutput.close();
            myInput.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(myOutput, myInput);
        }
    }

    public boolean restoreBackup(String filePath, Bll dal, Context context) {
        String path = Common.pathAddress();
        File file = new File(path);

        // Only the backup directory's existence is checked here. When it is missing, the method
        // returns false without touching the database.
        if (!file.exists())
            return false;

        InputStream fis = null;
        OutputStream myOutput = null;
        try {
            File tmp = new File(Bll.DATABASE_PATH() + Bll.DATABASE_NAME() + ".tmp");
            fis = new FileInputStream(path + filePath);
            myOutput = new FileOutputStream(tmp);

            SecretKeySpec sks = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, sks);
            CipherInputStream cis = new CipherInputStream(fis, cipher);

            int length;
            byte[] buffer = new byte[1024];
            while ((length = cis.read(buffer)) != -1)
                myOutput.write(buffer, 0, length);

            cis.close();
            myOutput.close();
            fis.close();

            // copy the decrypted data over the database only after decryption completed
            fis = new FileInputStream(tmp);
            myOutput = new FileOutputStream(Bll.DATABASE_PATH() + Bll.DATABASE_NAME());
            while ((length = fis.read(buffer)) != -1)
                myOutput.write(buffer, 0, length);
            myOutput.close();
            fis.close();
            tmp.delete();

            // Runs after the restored file is in place, with 1 as the old version and the app's
            // version code as the new one.
            dal.updateDataBase(dal.getWritableDatabase(), 1, Events.getVersionCode(context));
            // reset the cached database instance
            Bll.sInstance = null;

        } catch (Exception ex) {
            // Any failure shows the exception message in a dialog and returns false.
            MessageBox.Show(context, "خطا", ex.getMessage());
            return false;
        } finally {
            closeQuietly(myOutput, fis);
        }
        return true;
    }

    /**
     * Skips null entries for streams that were never opened, and ignores close errors so cleanup
     * cannot change the returned result.
     */
    private static void closeQuietly(Closeable... streams) {
        for (Closeable c : streams) {
            if (c == null)
                continue;
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
