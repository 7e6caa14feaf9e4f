/*
 * Tests that AccountManager keeps saved accounts in two stores, one of them the preferences entry
 * read through BillingConfiguration, and that re-initialising rebuilds the list from whichever
 * store still holds it. The test also checks that neither the name nor the password appears as
 * plain text in the preferences copy.
 */
package com.cyrorel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.cyrorel.os.MyEngine;
import com.cyrorel.util.BillingConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.StandinTestRunner;

@RunWith(StandinTestRunner.class)
public class AccountManagerTest
{
    @Test
    public void savedAccountsAreStoredEncryptedAndReadBackFromEitherStore() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyEngine.getEngine().setContext(activity);
        AccountManager.initAccountManager();
        // A fresh Robolectric activity has no stored accounts, so the list starts empty before any
        // setAccount.
        assertEquals(0, AccountManager.getAccountList().length());

        AccountManager.setAccount(account("alice", "pw1", "11"));
        AccountManager.setAccount(account("bob", "pw2", "12"));
        BillingConfiguration conf = new BillingConfiguration();
        // Only the absence of the plain substrings is checked; the test fixes no particular
        // encoding.
        assertFalse(conf.getAccount().contains("alice"));
        assertFalse(conf.getAccount().contains("pw1"));

        AccountManager.initAccountManager();
        // Re-initialising reloads from storage. Expected order puts the account set last (bob)
        // first, and both get type.common though the helper never sets a type.
        assertEquals(List.of("bob/pw2/12/type.common", "alice/pw1/11/type.common"), saved());

        // with the preferences' copy gone, the account file's copy restores the list and the
        // preferences
        conf.setAccount("");
        AccountManager.initAccountManager();
        assertEquals(List.of("bob/pw2/12/type.common", "alice/pw1/11/type.common"), saved());
        assertFalse(conf.getAccount().isEmpty());
    }

    /**
     * Builds an Account with name, password and aid only, so the stored type comes from Account's
     * own default.
     */
    private static Account account(String name, String pwd, String aid)
    {
        Account account = new Account();
        account.setAccount(name);
        account.setPwd(pwd);
        account.setAid(aid);
        return account;
    }

    /**
     * Flattens the loaded list into name/password/aid/type strings in list order, so one
     * assertEquals checks both content and order.
     */
    private static List<String> saved()
    {
        List<String> saved = new ArrayList<String>();
        for(Account account : AccountManager.getAccountList().getAll())
        {
            saved.add(account.getAccount() + "/" + account.getPwd() + "/" + account.getAid() + "/" + account.getType());
        }
        return saved;
    }
}
