/*
 * Stand-in for the MyCard payment SDK, which this build cannot have. No MyCard app or server is
 * reached. StartPayActivityForResult opens MyCardPayActivity (a stand-in screen that closes at
 * once) for result with request code 9999; its result reaches the calling activity's
 * onActivityResult like the real payment screen's: RESULT_CANCELED (the user left without paying)
 * unless a test has set MyCardSDK.paid; then RESULT_OK with extra Config.PaySDK_Result =
 * {"returnCode":"1","returnMsg":...,"payResult":"3","authCode":...}.
 * Test flag: MyCardSDK.paid (public static; set only by tests).
 * Manifest: MyCardPayActivity must be declared.
 */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {
    public static final int REQUEST_CODE = 9999;

    /** Set only by tests: payments succeed. */
    public static volatile boolean paid;

    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    public void StartPayActivityForResult(boolean sandbox, String... authCodes) {
        Intent intent = new Intent(activity, MyCardPayActivity.class);
        intent.putExtra(MyCardPayActivity.EXTRA_AUTH_CODE, authCodes.length > 0 ? authCodes[0] : null);
        intent.putExtra(MyCardPayActivity.EXTRA_SANDBOX, sandbox);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
