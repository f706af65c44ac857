package forms;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.gheyas.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the app in its host (Robolectric) from the manifest's launcher intent, follows each
 * activity it starts and writes a screenshot of each screen to target/screens (or -Dscreens=DIR).
 * Run it with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        System.setProperty("app.server", standin.StandIn.start(0)); // the outside servers' stand-ins
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // The host loads its classes on first use, which takes longer than Splash's 3 s ring: a window beforehand
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(R.layout.splash);
        for (int n = 0; intent != null && n < 8; n++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle(activity, 3);
            shoot(activity, new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
            settle(activity, 30); // Splash fills its ring on a timer thread for about three seconds
            // What a user does on the first-run screens
            if (activity instanceof Register) {
                ((TextView) activity.findViewById(R.id.register_txtName)).setText("کاربر");
                activity.findViewById(R.id.register_txtAccept).performClick();
            } else if (activity instanceof WelcomeSlide) {
                activity.findViewById(R.id.welcome_slide_skip).performClick();
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Runs the main looper in real time (timer threads post to it) until the activity starts another. */
    private static void settle(Activity activity, int tenths) throws InterruptedException {
        for (int i = 0; i < tenths && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void shoot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // drawn as a frame now would be: at time 0 (the default outside a frame) views show their animations' start
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
