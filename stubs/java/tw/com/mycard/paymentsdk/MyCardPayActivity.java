/*
 * Stand-in for the MyCard payment SDK's payment screen (see MyCardSDK). It shows nothing and
 * finishes at once: RESULT_CANCELED, or RESULT_OK with the paid result when MyCardSDK.paid is set
 * and an auth code was given.
 */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardPayActivity extends Activity {
    static final String EXTRA_AUTH_CODE = "authCode";
    static final String EXTRA_SANDBOX = "sandbox";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authCode = getIntent().getStringExtra(EXTRA_AUTH_CODE);
        Log.d("MyCardPayActivity", "pay(authCode=" + authCode + ", sandbox="
                + getIntent().getBooleanExtra(EXTRA_SANDBOX, false) + ")");
        if (MyCardSDK.paid && authCode != null && authCode.length() > 0) {
            try {
                JSONObject result = new JSONObject().put("returnCode", "1").put("returnMsg", "paid")
                        .put("payResult", "3").put("authCode", authCode);
                setResult(RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, result.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
