/*
 * Three shared static lists of ReceiveData and a static int starting at 10000; every caller sees
 * and changes the same instances.
 */
package com.cyrorel.data;

import com.cyrorel.session.data.ReceiveData;

import java.util.ArrayList;
import java.util.List;

public class RecommendFirendsData
{
    public static List<ReceiveData> myGameReceice = new ArrayList<ReceiveData>();
    public static List<ReceiveData> myPhoneReceive = new ArrayList<ReceiveData>();
    public static List<ReceiveData> selectData = new ArrayList<ReceiveData>();
    public static int number = 10000;
}
