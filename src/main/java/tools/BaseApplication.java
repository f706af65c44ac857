/*
 * Process-wide Application that exposes itself through a static accessor and installs MultiDex. On
 * any uncaught exception it appends the throwable's message, or its toString when the message is
 * null, to a text file under Common.pathAddress named after CalendarTool's Iranian date with
 * slashes turned into dashes, then kills the process.
 */
package tools;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import androidx.multidex.MultiDex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class BaseApplication extends Application {
    private static BaseApplication mContext;

    public static BaseApplication getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        // Assigned first, so getContext returns this instance from here on; before onCreate runs
        // it returns null.
        mContext = this;
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler((paramThread, paramThrowable) -> {
            CalendarTool c = new CalendarTool();
            String folder = Common.pathAddress();
            File myExternalFile = new File(folder);
            if (!myExternalFile.exists()) {
                myExternalFile.mkdirs();
            }
            try {
                String file = c.getIranianDate().replace("/", "-") + ".txt";
                OutputStreamWriter myOutWriter = new OutputStreamWriter(new FileOutputStream(new File(myExternalFile, file), true));
                myOutWriter.write(paramThrowable.getMessage() != null ? paramThrowable.getMessage() : paramThrowable.toString());
                myOutWriter.close();
            } catch (Exception localException) {

            }
            // Runs even when writing the log fails, so the process always ends here.
            Process.killProcess(Process.myPid());
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
