/*
 * Holds the chosen platform and area, plus orderResponse, the order JSON that PaymentLogic parses.
 */
package com.cyrorel.data;

public class PaymentParams
{
    public int platformId;
    public String platformName;
    public String areaId;
    public String orderResponse;
}
