/* Stand-in for the MyCard payment SDK's constants (see paymentsdk.MyCardSDK). */
package tw.com.mycard.paymentsdk.baseLib;

public class Config {
    /** Result extra: the payment result as JSON (returnCode, returnMsg, payResult, authCode). */
    public static final String PaySDK_Result = "PaySDK_Result";
}
