/*
 * Keeps the saved account list and the current account in static fields, each stored encrypted
 * with AesUtil in BillingConfiguration, with the list also mirrored to an AccountFile.
 * initAccountManager loads both and must run first, because every list operation calls getAll() on
 * getAccountList(). setAccount, setRandomAccount, setBindAccount and removeAccount each build the
 * new list, swap it into the static field and write it through saveAll. The first three also make
 * the given account current, which setCurrentAccount persists at once.
 */
package com.cyrorel.data;

import android.text.TextUtils;

import com.cyrorel.util.AesUtil;
import com.cyrorel.util.BillingConfiguration;

public class AccountManager
{
    /**
     * Trimming in setAccount and setRandomAccount starts only once the list holds this many
     * entries.
     */
    private static final int SAVE_MAX = Integer.MAX_VALUE;

    private static Account currentAccount;
    private static AccountList accountList;

    /**
     * The configuration value wins over the file: a non-empty configuration value is copied to the
     * file, and only an empty one lets the file's copy restore it. Decryption or parse errors are
     * swallowed, leaving an empty list or a null current account, so a damaged store loads as no
     * accounts instead of failing.
     */
    public static void initAccountManager()
    {
        BillingConfiguration conf = new BillingConfiguration();
        AccountFile accountFile = new AccountFile();
        String accountListStr = conf.getAccount();
        if(TextUtils.isEmpty(accountListStr))
        {
            accountListStr = accountFile.getAccount();
            if(!TextUtils.isEmpty(accountListStr))
            {
                conf.setAccount(accountListStr);
            }
        }
        else
        {
            accountFile.setAccount(accountListStr);
        }
        // Set before decrypting so the field is never null, even when the store is empty or
        // unreadable.
        accountList = new AccountList();
        try
        {
            if(!TextUtils.isEmpty(accountListStr))
            {
                accountList = new AccountList(AesUtil.decrypt(accountListStr));
            }
        }
        catch(Exception e)
        {
        }
        try
        {
            String currentAccountStr = conf.getCurrentAccount();
            if(!TextUtils.isEmpty(currentAccountStr))
            {
                currentAccount = new Account(AesUtil.decrypt(currentAccountStr));
            }
        }
        catch(Exception e)
        {
        }
        // Normalises stored types so later comparisons against the named strings match.
        for(Account account : accountList.getAll())
        {
            update(account);
        }
        if(currentAccount != null)
        {
            update(currentAccount);
        }
    }

    /**
     * Rewrites a numeric type code to the named string the rest of the class compares with, e.g.
     * "1" becomes "type.random", which getRandomAccount looks for; any other value, including one
     * already named, is left unchanged.
     */
    private static void update(Account account)
    {
        if(account.getType().equals("0"))
        {
            account.setType("type.common");
        }
        else if(account.getType().equals("1"))
        {
            account.setType("type.random");
        }
        else if(account.getType().equals("2"))
        {
            account.setType("type.mobile");
        }
        else if(account.getType().equals("10"))
        {
            account.setType("type.facebook");
        }
        else if(account.getType().equals("11"))
        {
            account.setType("type.google");
        }
        else if(account.getType().equals("12"))
        {
            account.setType("type.amazon");
        }
    }

    public static Account getCurrentAccount()
    {
        return currentAccount;
    }

    /**
     * Keeps the account object itself and writes its encrypted toString(), so the next
     * initAccountManager can restore it.
     */
    public static void setCurrentAccount(Account account)
    {
        currentAccount = account;
        String accountJsonString = AesUtil.encrypt(account.toString()); 
        BillingConfiguration billingConf = new BillingConfiguration();
        billingConf.setCurrentAccount(accountJsonString);
    }

    /**
     * An empty string is what initAccountManager reads as "no current account".
     */
    public static void clearCurrentAccount()
    {
        currentAccount = null;
        BillingConfiguration billingConf = new BillingConfiguration();
        billingConf.setCurrentAccount("");
    }

    public static AccountList getAccountList()
    {
        return accountList;
    }

    /**
     * Entries match by account name ignoring case; when several match, prev is the last one seen.
     */
    public static void setAccount(Account account)
    {
        AccountList accountList = getAccountList();
        AccountList newList = new AccountList();
        Account prev = null;
        for(Account a : accountList.getAll())
        {
            if(!a.getAccount().equalsIgnoreCase(account.getAccount()))
            {
                newList.add(a);
            }
            else
            {
                prev = a;
            }
        }

        // A blank type is taken from the replaced entry, else it defaults to common: re-adding
        // "BOB" over a stored "bob" of type.google keeps type.google.
        if(account.getType().length() == 0)
        {
            if(prev != null)
            {
                account.setType(prev.getType());
            }
            else
            {
                account.setType("type.common");
            }
        }

        setCurrentAccount(account);
        // The newest account goes to the head, so position 0 holds the current one.
        newList.addFirst(account);
        // When trimming, the last non-random entry is dropped, so a random account is never
        // evicted here.
        if(newList.length() >= SAVE_MAX)
        {
            for(int i = newList.length() - 1; i >= 0; --i)
            {
                Account a = newList.getAll().get(i);
                if(!a.getType().equals("type.random"))
                {
                    newList.remove(a);
                    break;
                }
            }
        }
        AccountManager.accountList = newList;
        saveAll(newList);
    }

    /**
     * Returns the first random-type account in list order, or null if there is none.
     */
    public static Account getRandomAccount()
    {
        AccountList accountList = getAccountList();
        for(Account account : accountList.getAll())
        {
            if(account.getType().equals("type.random"))
            {
                return account;
            }
        }
        return null;
    }

    /**
     * Every existing random entry is dropped before the new one is put first, so after this call
     * it is the only random account in the list.
     */
    public static void setRandomAccount(Account account)
    {
        account.setType("type.random");
        setCurrentAccount(account);

        AccountList accountList = getAccountList();
        AccountList newList = new AccountList();
        for(Account a : accountList.getAll())
        {
            if(!a.getType().equals("type.random"))
            {
                newList.add(a);
            }
        }
        newList.addFirst(account);

        if(newList.length() >= SAVE_MAX)
        {
            for(int i = newList.length() - 1; i >= 0; --i)
            {
                Account a = newList.getAll().get(i);
                if(!a.getType().equals("type.random"))
                {
                    newList.remove(a);
                    break;
                }
            }
        }
        AccountManager.accountList = newList;
        saveAll(newList);
    }

    /**
     * Unlike the other methods, this mutates the live list: the head entry, where the current
     * account was put, is swapped for the account retyped as common.
     */
    public static void setBindAccount(Account account)
    {
        account.setType("type.common");
        setCurrentAccount(account);

        AccountList list = getAccountList();
        list.removeFirst();
        list.addFirst(account);
        AccountManager.accountList = list;
        saveAll(list);
    }

    /**
     * Removes every entry whose name matches ignoring case; the current account and its stored
     * copy are left as they are.
     */
    public static void removeAccount(Account account)
    {
        AccountList accountList = getAccountList();
        AccountList newList = new AccountList();
        for(Account a : accountList.getAll())
        {
            if(!a.getAccount().equalsIgnoreCase(account.getAccount()))
            {
                newList.add(a);
            }
        }
        AccountManager.accountList = newList;
        saveAll(newList);
    }

    /**
     * Encrypts once and writes the same text to both stores, keeping them equal for
     * initAccountManager.
     */
    private static void saveAll(AccountList accountList)
    {
        BillingConfiguration conf = new BillingConfiguration();
        String accountStr = AesUtil.encrypt(accountList.toString()); 
        conf.setAccount(accountStr);
        AccountFile accountFile = new AccountFile();
        accountFile.setAccount(accountStr);
    }
}
