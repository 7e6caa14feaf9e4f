/*
 * Holds the SDK's shared runtime settings in one instance, which getInstance creates on its first
 * call and returns from then on. Fields are public and written by callers: PaymentLogic reads
 * paymentParams.orderResponse and importParams.order from here, and RabbitData reads gameId.
 */
package com.cyrorel.data;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingVersion;

import java.util.Locale;

public class DataCache
{
    public static final DataCache getInstance()
    {
        if(instance == null)
        {
            instance = new DataCache();
        }
        return instance;
    }

    private static DataCache instance;

    public BillingVersion billingVersion = BillingVersion.SNAIL;
    public BillingLoginCallbackType billingLoginCallbackType = BillingLoginCallbackType.NORMAL;
    public HostParams hostParams;
    public ImportParams importParams;
    public ImportParams userCenterParams;
    public PaymentParams paymentParams;
    public BlackDialogAccount blackDialogAccount;
    public String gameId;
    public String gameName = "";
    public String serverId;
    public String serverName = "";
    public String gameRoleName = "";
    public boolean isSandbox;
    public Locale locale;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private DataCache()
    {
    }
}
