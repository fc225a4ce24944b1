// The start of the app here. Robolectric is its host: this brings up the stand-in backend and SMS
// inbox, launches the activity that the manifest declares as the launcher and prints what its
// screen shows. With -Dusername=... -Dpassword=... it logs in on that screen and prints the next.
// Run it with: mvn -q test -Dtest=StartApp (the README gives the whole command).
package launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import sms.SmsInbox;
import sun.misc.Unsafe;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Starts the backend on its seed data, registers the SMS inbox and lets the JVM send PATCH. */
    public static BackendServer up() throws Exception {
        BackendServer backend = BackendServer.start();
        backend.reset();
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        // Android's HttpURLConnection sends PATCH; the JVM's, which the host hands the app, refuses it.
        Field uf = Unsafe.class.getDeclaredField("theUnsafe");
        uf.setAccessible(true);
        Unsafe u = (Unsafe) uf.get(null);
        Field mf = java.net.HttpURLConnection.class.getDeclaredField("methods");
        u.putObject(u.staticFieldBase(mf), u.staticFieldOffset(mf),
                new String[]{"GET", "POST", "HEAD", "OPTIONS", "PUT", "DELETE", "TRACE", "PATCH"});
        return backend;
    }

    /** Lets the app's threads and the main looper run for the given time. */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Builds and shows a screen as the system would. The stand-in backend answers under its lock,
     * held here until the screen's first frames have made its menu: on a phone that comes long
     * before any answer, while the local stand-in can answer within Robolectric's set-up.
     */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        synchronized (BackendServer.start()) {
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity;
        }
    }

    @Test
    public void start() throws Exception {
        up();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = show(launch);
        String username = System.getProperty("username");
        if (username != null) {
            ((EditText) screen.findViewById(com.example.app1.R.id.login_id)).setText(username);
            ((EditText) screen.findViewById(com.example.app1.R.id.login_password)).setText(System.getProperty("password", ""));
            screen.findViewById(com.example.app1.R.id.Login).performClick();
            settle(3000);
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null)
                show(next);
        }
    }

    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = launch(cls, intent);
        settle(3000);
        System.out.println("== " + cls.getSimpleName());
        List<String> lines = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lines);
        for (String line : lines)
            System.out.println(line);
        return activity;
    }

    private static void collect(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TableRow) {
            List<String> cells = new ArrayList<>();
            for (int i = 0; i < ((TableRow) view).getChildCount(); i++)
                if (((TableRow) view).getChildAt(i) instanceof TextView)
                    cells.add(((TextView) ((TableRow) view).getChildAt(i)).getText().toString());
            lines.add(String.join(" | ", cells));
        } else if (view instanceof Spinner) {
            lines.add("[" + ((Spinner) view).getSelectedItem() + " v]");
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            lines.add("[" + (field.getText().length() > 0 ? field.getText() : field.getHint()) + "]");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0)
                lines.add(view.isClickable() ? "(" + text + ")" : text.toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), lines);
        }
    }
}
