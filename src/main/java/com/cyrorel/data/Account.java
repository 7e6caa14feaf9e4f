package com.cyrorel.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One saved account. toString gives the JSON text that Account(String) reads back. The type is
 * never null: it starts as "" and stays "" when the JSON has none.
 */
public class Account
{
    private String account;
    private String pwd;
    private String aid;
    private String type = "";

    public Account()
    {
    }

    /**
     * Older saved data may hold numbers (e.g. a numeric type code); they are read as text.
     */
    public Account(String json) throws JSONException
    {
        JSONObject object = new JSONObject(json);
        account = object.optString("account", null);
        pwd = object.optString("pwd", null);
        aid = object.optString("aid", null);
        type = object.optString("type", "");
    }

    public String getAccount()
    {
        return account;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public String getPwd()
    {
        return pwd;
    }

    public void setPwd(String pwd)
    {
        this.pwd = pwd;
    }

    public String getAid()
    {
        return aid;
    }

    public void setAid(String aid)
    {
        this.aid = aid;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Null fields are left out of the JSON.
     */
    @Override
    public String toString()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put("account", account);
            object.put("pwd", pwd);
            object.put("aid", aid);
            object.put("type", type);
        }
        catch(JSONException e)
        {
            // Only thrown for a null name or a non-finite number; neither can occur here.
        }
        return object.toString();
    }
}
