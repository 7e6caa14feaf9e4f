package standin;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The device's SMS, which Robolectric's device lacks (robolectric.properties names this shadow for
 * every test and the start): a SIM whose subscription takes SMS, and a radio that sends each text
 * and reports it sent afterwards, as a phone does.
 */
@Implements(SmsManager.class)
public class SmsRadio extends ShadowSmsManager
{
    /** Each text sent, as "number: text". */
    public static final List<String> texts = new ArrayList<String>();

    @Implementation
    protected int getSubscriptionId()
    {
        return 1;
    }

    @Implementation
    @Override
    protected void sendTextMessage(String destination, String center, String text, PendingIntent sent, PendingIntent delivered)
    {
        texts.add(destination + ": " + text);
        if (sent != null)
        {
            new Handler(Looper.getMainLooper()).post(() -> {
                try
                {
                    sent.send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
                }
                catch (PendingIntent.CanceledException e)
                {
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
