/*
 * Seven public host strings kept in DataCache.hostParams, each null until a caller sets it.
 */
package com.cyrorel.data;

public class HostParams
{
    public String hostRegister;
    public String hostSecurity;
    public String hostBusiness;
    public String hostPlatform;
    public String hostImprest;
    public String hostAbroad;
    public String hostAbroadLog;
}
