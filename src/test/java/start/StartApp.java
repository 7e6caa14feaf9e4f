package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrorel.BillingActivity;
import com.pelverel.AmberActivity;
import com.pelverel.ChangePicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.StandinTestRunner;

/**
 * The start command (see README): starts the app as Android does, under Robolectric with the stand-in
 * server, and prints the texts of the screen that shows and the calls the engine received. Not a
 * test of the suite (its name does not end in Test); run it with -Dtest=StartApp.
 */
@RunWith(StandinTestRunner.class)
public class StartApp
{
    @Test
    public void start()
    {
        // Robolectric has made the manifest's Application (com.sdk.SnailApplication) by now.
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ChangePicActivity splash = Robolectric.buildActivity(ChangePicActivity.class, launch).setup().get();
        System.out.println("launcher: " + splash.getClass().getName());
        // the splash animation (600 ms), then 200 ms before it opens the game
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));

        Intent game = shadowOf(splash).getNextStartedActivity();
        AmberActivity amber = Robolectric.buildActivity(AmberActivity.class, game).setup().get();
        System.out.println("game: " + amber.getClass().getName());
        // the engine's first requests, INIT and LOGIN, reach the game handler
        shadowOf(Looper.getMainLooper()).idle();

        // LOGIN opened the SDK's login pages: the first one asks for a permission, then opens the
        // login page
        BillingActivity billing = openPage(amber);
        ShadowActivity.PermissionsRequest asked = shadowOf(billing).getLastRequestedPermission();
        if (asked != null)
        {
            // answered as a user who allows it (the system's dialog is not part of Robolectric)
            System.out.println("permission asked: " + String.join(", ", asked.requestedPermissions) + " -> allowed");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            billing.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            shadowOf(Looper.getMainLooper()).idle();
            BillingActivity next = openPage(amber);
            if (next != null)
            {
                billing = next;
            }
        }
        if (billing == null)
        {
            System.out.println("no screen opened after the engine's LOGIN");
        }
        else
        {
            System.out.println("screen: " + billing.getClass().getName() + ", page " + pageShown()
                    + (billing.isFinishing() ? " (finished)" : ""));
            printTexts(billing.getWindow().getDecorView(), "  ");
        }

        System.out.println("engine (its requests, and the calls it received from Java):");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GL2JNILib"))
        {
            System.out.println("  " + item.msg);
        }
    }

    /**
     * Builds the BillingActivity the game activity started last, if any (its page is the one
     * BillingActivity.startPage named).
     */
    private static BillingActivity openPage(Activity starter)
    {
        Intent page = shadowOf(starter).getNextStartedActivity();
        if (page == null)
        {
            return null;
        }
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return billing;
    }

    /**
     * The page BillingActivity was last asked to show (BillingActivity.startPage keeps it).
     */
    private static String pageShown()
    {
        try
        {
            Field pageClass = BillingActivity.class.getDeclaredField("pageClass");
            pageClass.setAccessible(true);
            return ((Class<?>) pageClass.get(null)).getSimpleName();
        }
        catch (ReflectiveOperationException e)
        {
            return "?";
        }
    }

    private static void printTexts(View view, String indent)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView)
        {
            TextView text = (TextView) view;
            String kind = view.getClass().getSimpleName();
            if (text.getText().length() > 0)
            {
                System.out.println(indent + kind + ": " + text.getText());
            }
            else if (text.getHint() != null && text.getHint().length() > 0)
            {
                System.out.println(indent + kind + " (hint): " + text.getHint());
            }
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
