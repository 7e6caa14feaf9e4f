package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.cyrorel.PaymentSteps.until;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.ralvavik.aowdbeta.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandinServer;

/**
 * Drives the sign-in jobs as a game and its player do: the game's activity calls BillingService,
 * the player taps the views of the pages it opens, and what the game's BillingCallback receives is
 * recorded as "code action [params]".
 */
class SignInDriver
{
    final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    final List<String> results = new ArrayList<String>();

    /**
     * A game of this version: storage and accounts permissions allowed, and no account left
     * signed in by an earlier test.
     */
    SignInDriver(BillingVersion version)
    {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        BillingService.setVersion(version);
        BillingService.setSandBox(false);
        BillingService.setGameId("36");
        BillingService.logout(host);
    }

    BillingCallback callback()
    {
        return recording(results, BillingCallback.ACTION_LOGIN, BillingCallback.ACTION_ACTIVATE);
    }

    /** A game's callback that records each result of these actions as "code action [params]". */
    static BillingCallback recording(List<String> results, String... actions)
    {
        BillingCallback callback = new BillingCallback();
        BillingCallbackResult record = (code, action, param) -> results.add(code + " " + action + " " + Arrays.toString(param));
        for (String action : actions)
        {
            callback.addAction(action, record);
        }
        return callback;
    }

    /** BillingService.login: the logic page checks the permission and the saved account, closes and opens the next page. */
    BillingActivity login() throws InterruptedException
    {
        BillingService.login(host, null, callback());
        assertTrue(next().isFinishing());
        return next();
    }

    /** The page the SDK started last (after a reply of the server, if it waits for one). */
    BillingActivity next() throws InterruptedException
    {
        until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
    }

    /** The "signing in as" page the SDK started: it reports the account after 3 s. */
    String welcome() throws InterruptedException
    {
        int before = results.size();
        next();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(before, results.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return result(before + 1);
    }

    /** The count-th result the game received, once it is in. */
    String result(int count) throws InterruptedException
    {
        until(() -> results.size() >= count);
        assertEquals(results.toString(), count, results.size());
        return results.get(count - 1);
    }

    static void type(Activity page, int id, String text)
    {
        ((TextView) page.findViewById(id)).setText(text);
    }

    static void tap(Activity page, int id)
    {
        assertTrue(page.findViewById(id).performClick());
    }

    /** The message of the dialog shown last, or null when that is none with a message. */
    static String dialog()
    {
        Dialog latest = ShadowDialog.getLatestDialog();
        TextView message = latest == null ? null : latest.findViewById(R.id.cyrorel_my_dialog_text_message);
        return message == null ? null : message.getText().toString();
    }

    /** The names of the saved accounts, newest first. */
    static String saved()
    {
        List<String> names = new ArrayList<String>();
        for(Account account : AccountManager.getAccountList().getAll())
        {
            names.add(account.getAccount());
        }
        return names.toString();
    }

    /** The requests the stand-in server got so far whose address or params hold this, in order. */
    static List<String> sent(String part)
    {
        List<String> sent = new ArrayList<String>();
        for (String request : StandinServer.requests())
        {
            if (request.contains(part))
            {
                sent.add(request);
            }
        }
        return sent;
    }

    /** Requests whose address or params hold each of these went out, and only through TLS. */
    static void overTls(String... parts)
    {
        for (String part : parts)
        {
            assertTrue(part, !sent(part).isEmpty());
            for (String request : sent(part))
            {
                assertTrue(request, request.startsWith("https://"));
            }
        }
    }

    /** The text a BillingInterface call hands its callback. */
    static String reply(Consumer<BillingInterface.Callback> call) throws InterruptedException
    {
        List<String> replies = new ArrayList<String>();
        call.accept(replies::add);
        until(() -> !replies.isEmpty());
        return replies.get(0);
    }
}
