/*
 * Keeps saved accounts in a list where addFirst and removeFirst work at index 0, and converts it
 * to and from a JSON array text.
 */
package com.cyrorel.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Ordered list of saved accounts, newest first. toString gives the JSON array that
 * AccountList(String) reads back.
 */
public class AccountList
{
    private final List<Account> accounts = new ArrayList<Account>();

    public AccountList()
    {
    }

    public AccountList(String json) throws JSONException
    {
        JSONArray array = new JSONArray(json);
        for(int i = 0; i < array.length(); ++i)
        {
            // Each element must be a JSON object (getJSONObject throws otherwise) and is
            // serialized again so Account(String) can parse it; one bad element fails the whole
            // list.
            accounts.add(new Account(array.getJSONObject(i).toString()));
        }
    }

    /**
     * The list itself, not a copy.
     */
    public List<Account> getAll()
    {
        return accounts;
    }

    public void add(Account account)
    {
        accounts.add(account);
    }

    public void addFirst(Account account)
    {
        accounts.add(0, account);
    }

    public void remove(Account account)
    {
        // Account does not override equals, so only that same instance is removed.
        accounts.remove(account);
    }

    /**
     * Does nothing on an empty list.
     */
    public void removeFirst()
    {
        if(!accounts.isEmpty())
        {
            accounts.remove(0);
        }
    }

    public int length()
    {
        return accounts.size();
    }

    @Override
    public String toString()
    {
        // An empty list gives "[]"; each element is Account.toString, which leaves out null
        // fields.
        StringBuilder sb = new StringBuilder("[");
        for(int i = 0; i < accounts.size(); ++i)
        {
            if(i > 0)
            {
                sb.append(",");
            }
            sb.append(accounts.get(i).toString());
        }
        sb.append("]");
        return sb.toString();
    }
}
