/*
 * Stand-in for the UnionPay mobile payment plugin (upomp), which this build cannot have.
 * No plugin or server is reached. LaunchPlugin answers the handler it is given, as the plugin
 * does, with a Message whose obj is the UTF-8 XML reply <upomp><respCode/><respDesc/></upomp>:
 * respCode "0001" (cancelled), or "0002" for a request without order XML, unless a test has set
 * PluginHelper.paid; then "0000".
 * Test flag: PluginHelper.paid (public static; set only by tests).
 */
package com.unionpay.upomp.lthj.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.nio.charset.StandardCharsets;

public class PluginHelper {
    private static final String TAG = "PluginHelper";

    /** Set only by tests: payments succeed. */
    public static volatile boolean paid;

    public static void LaunchPlugin(Context context, Handler handler, Bundle bundle) {
        byte[] order = bundle.getByteArray("xml");
        Log.d(TAG, "LaunchPlugin(action_cmd=" + bundle.getString("action_cmd") + ", test=" + bundle.getBoolean("test") + ")");
        String code;
        String desc;
        if (order == null || order.length == 0 || !"cmd_pay_plugin".equals(bundle.getString("action_cmd"))) {
            code = "0002";
            desc = "order missing";
        } else if (paid) {
            code = "0000";
            desc = "payment succeeded";
        } else {
            code = "0001";
            desc = "payment cancelled";
        }
        String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><respCode>" + code
                + "</respCode><respDesc>" + desc + "</respDesc></upomp>";
        handler.obtainMessage(0, reply.getBytes(StandardCharsets.UTF_8)).sendToTarget();
    }
}
