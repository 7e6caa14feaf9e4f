/*
 * Runs one payment for a dialog page activity through the Alipay client, the UnionPay plugin, a
 * web payment page or the QQ wallet. Each client route reads the server's order JSON from
 * DataCache.paymentParams.orderResponse and pulls the fields its SDK needs from "paymentParams".
 * Each then ends in forward, which opens PaymentOrderPage, or in backward, which toasts a message
 * and leaves the page. Both post to a main-looper handler, so the UI work runs on the main thread
 * whichever thread the result arrives on. For QQ wallet the calls go initQQmoney, then
 * checkQQmoney, then paymentQQMoney, because only initQQmoney sets openApi.
 */
package com.cyrorel.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.android.app.pay.PayTask;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.PaymentOrderPage;
import com.cyrorel.page.PaymentWebViewPage;
import com.cyrorel.util.AlertUtil;
import com.cyrorel.util.ResUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PaymentLogic
{
    private static final String TAG = "@CyroRel." + PaymentLogic.class.getSimpleName();

    /**
     * Values for state; they decide how backward leaves after a failure.
     */
    public static final byte STATE_PAYMENT = 0;
    public static final byte STATE_IMPREST = 1;
    public static final byte STATE_IMPREST2 = 2;

    /**
     * Null until initQQmoney succeeds; checkQQmoney then returns false because the null access is
     * caught, while paymentQQMoney would throw.
     */
    private IOpenApi openApi;

    private IPageManager manager;
    private Handler handler;
    private int state;
    private WxPayResultReceiver wxPayResultReceiver;

    /**
     * manager must be a DialogPageActivity, since getPageManager casts it and would throw
     * ClassCastException otherwise; state is expected to be one of the STATE_ constants.
     */
    public PaymentLogic(IPageManager manager, int state)
    {
        this.manager = manager;
        this.state = state;
        handler = new Handler(Looper.getMainLooper());
    }

    private Context getContext()
    {
        return getPageManager();
    }

    private DialogPageActivity getPageManager()
    {
        return (DialogPageActivity)manager;
    }

    private void forward()
    {
        handler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        getPageManager().forward(PaymentOrderPage.class);
                    }
                });
    }

    /**
     * STATE_PAYMENT finishes the whole activity, the two imprest states step back one page, and
     * any other state only shows the toast.
     */
    private void backward(final String message)
    {
        handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        if(state == STATE_PAYMENT)
                        {
                            getPageManager().finish();
                        }
                        else if(state == STATE_IMPREST || state == STATE_IMPREST2)
                        {
                            getPageManager().backward();
                        }
                    }
                });
    }

    /**
     * 支付宝客户端
     */
    public void alipayApp() throws JSONException
    {
        Log.d(TAG, "支付宝客户端");
        // Throws JSONException if the order lacks paymentParams.source; that string goes to
        // PayTask unchanged, and the listener maps success to forward and failure to backward with
        // the memo text.
        String completeOrder = DataCache.getInstance().paymentParams.orderResponse;
        JSONObject json = new JSONObject(completeOrder);
        String paymentParams = json.getJSONObject("paymentParams").getString("source");
        PayTask alipayTask = new PayTask(getPageManager(), new PayTask.OnPayListener()
        {
            @Override
            public void onPaySuccess(Context context, String resultStatus, String memo, String s)
            {
                forward();
            }

            @Override
            public void onPayFailed(Context context, String resultStatus, String memo, String s)
            {
                backward(memo);
            }
        });
        alipayTask.pay(paymentParams);
    }

    /**
     * 银联客户端
     */
    public void upompApp() throws JSONException
    {
        Log.d(TAG, "银联客户端");
        String completeOrder = DataCache.getInstance().paymentParams.orderResponse;
        JSONObject json = new JSONObject(completeOrder);
        // The XML order text is passed as bytes under "xml" with test mode off; the plugin's reply
        // arrives later in upompHandler, not here. getBytes uses the default charset, UTF-8 on
        // Android, which matches how upompHandler decodes the reply.
        String paymentParams = json.getJSONObject("paymentParams").getString("unionMobilePayImprestSubmit");
        byte[] to_upomp = paymentParams.getBytes();
        Bundle bundle = new Bundle();
        bundle.putByteArray("xml", to_upomp);
        bundle.putString("action_cmd", "cmd_pay_plugin");
        bundle.putBoolean("test", false);
        PluginHelper.LaunchPlugin(getContext(), upompHandler, bundle);
    }

    /**
     * 支付宝Web
     */
    public void alipayWeb()
    {
        Log.d(TAG, "支付宝Web");
        // The web routes only open PaymentWebViewPage, passing state in the bundle under "state";
        // no order data is read here.
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        getPageManager().forward(PaymentWebViewPage.class, bundle);
    }

    /**
     * 财付通Web
     */
    public void tenpayWeb()
    {
        Log.d(TAG, "财付通Web");
        // Same path as alipayWeb: the page receives the same state value.
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        getPageManager().forward(PaymentWebViewPage.class, bundle);
    }

    /**
     * QQ钱包初始化
     */
    public void initQQmoney()
    {
        Log.d(TAG, "QQ钱包初始化");
        try
        {
            // The app id comes from a string resource; handleIntent is given the activity's
            // current intent together with the listener that receives any QQ response.
            String APP_ID = ResUtil.getString("cyrorel_config_qq_money_app_id");
            openApi = OpenApiFactory.getInstance(getPageManager(), APP_ID);
            openApi.handleIntent(getPageManager().getIntent()
                    , new IOpenApiListener()
                    {
                        @Override
                        public void onOpenResponse(BaseResponse response)
                        {
                            String title = "Callback from mqq";
                            String message = "";
                            if(response == null)
                            {
                                message = "response is null.";
                            }
                            else if(response instanceof PayResponse)
                            {
                                PayResponse payResponse = (PayResponse)response;
                                // Success goes straight to PaymentOrderPage without the handler
                                // post; anything else is shown in an alert with the response
                                // fields instead of a toast, and the page stays open.
                                if(payResponse.isSuccess())
                                {
                                    getPageManager().forward(PaymentOrderPage.class);
                                    return;
                                }
                                message = "apiName:" + payResponse.apiName + "\n"
                                        + "serialNumber:" + payResponse.serialNumber + "\n"
                                        + "retCode:" + payResponse.retCode + "\n"
                                        + "retMsg:" + payResponse.retMsg;
                            }
                            else
                            {
                                message = "response is not PayResponse.";
                            }
                            AlertUtil.show(getPageManager(), title, message);
                        }
                    }
            );
        }
        catch(Exception e)
        {
            // A failure here leaves openApi null.
            e.printStackTrace();
        }
    }

    /**
     * QQ钱包检查
     *
     * @return true可以支付，false不能支付
     */
    public boolean checkQQmoney()
    {
        Log.d(TAG, "QQ钱包检查");
        boolean result = false;
        try
        {
            // Shows a toast naming the reason and returns false when QQ is missing or lacks the
            // "pay" API; returns true only when both checks pass.
            if(!openApi.isMobileQQInstalled())
            {
                Toast.makeText(getContext(), "您尚未安装QQ，请安装后再试", Toast.LENGTH_SHORT).show();
            }
            else if(!openApi.isMobileQQSupportApi("pay"))
            {
                Toast.makeText(getContext(), "您的QQ版本过低，请升级后再试", Toast.LENGTH_SHORT).show();
            }
            else
            {
                return true;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * QQ钱包支付
     */
    public void paymentQQMoney() throws JSONException
    {
        Log.d(TAG, "QQ钱包支付");
        String completeOrder = DataCache.getInstance().paymentParams.orderResponse;
        // The signature fields come from paymentParams.sigMap and tokenId from paymentParams
        // itself; a missing key throws JSONException before anything is sent.
        JSONObject paymentParams = (new JSONObject(completeOrder)).getJSONObject("paymentParams");
        JSONObject sigMap = paymentParams.getJSONObject("sigMap");
        String appId = sigMap.getString("appId");
        String bargainorId = sigMap.getString("bargainorId");
        String nonce = sigMap.getString("nonce");
        String tokenId = paymentParams.getString("tokenId");
        String sig = sigMap.getString("sig");
        PayApi api = new PayApi();
        api.appId = appId;
        api.bargainorId = bargainorId;
        api.callbackScheme = "qwallet_snail";
        api.nonce = nonce;
        api.pubAcc = "";
        api.pubAccHint = "";
        // The serial number is the order kept in DataCache.importParams, not a value read from the
        // order JSON.
        api.serialNumber = DataCache.getInstance().importParams.order;
        api.sig = sig;
        api.sigType = "HMAC-SHA1";
        // Seconds since the epoch: the millisecond clock divided by 1000.
        api.timeStamp = System.currentTimeMillis() / 1000;
        api.tokenId = tokenId;
        // When checkParams rejects the request, nothing is sent and no callback or message
        // follows.
        if(api.checkParams())
        {
            Log.d(TAG, "进入支付");
            openApi.execApi(api);
        }
    }

    /**
     * Handles the UnionPay plugin's reply on the main thread: the bytes are decoded as UTF-8 XML
     * and parsed for respCode and respDesc. A null msg.obj is ignored, and a decode or parse error
     * is only printed, so in both cases neither forward nor backward runs.
     */
    private Handler upompHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                if(msg.obj != null)
                {
                    byte[] resData = (byte[])msg.obj;
                    String xmlRespData = new String(resData, "utf-8");
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    UpompXmlHander handler = new UpompXmlHander();
                    parser.parse(new InputSource(new StringReader(xmlRespData)), handler);
                    // Only respCode "0000" counts as success; any other code, or none, goes back
                    // with respDesc as the message.
                    if("0000".equals(handler.respCode))
                    {
                        forward();
                    }
                    else
                    {
                        backward(handler.respDesc);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * SAX handler that collects the text of the respCode and respDesc elements, matched by
     * qualified name.
     */
    private class UpompXmlHander extends DefaultHandler
    {
        public String respCode;
        public String respDesc;
        private String localName;

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            // Remembers the element being read, so characters knows where its text belongs.
            this.localName = qName;
        }

        public void characters(char[] ch, int start, int length) throws SAXException
        {
            // The text of one element may come in several calls: each adds to what came before.
            String value = String.valueOf(ch, start, length);
            if("respCode".equals(localName))
            {
                respCode = respCode == null ? value : respCode + value;
            }
            else if("respDesc".equals(localName))
            {
                respDesc = respDesc == null ? value : respDesc + value;
            }
        }

        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            // Cleared so that whitespace between elements is not appended to the last field.
            this.localName = null;
        }
    }

    private class WxPayResultReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A missing "wxcode" extra reads as -2 and counts as failure; only 0 goes forward.
            int result_code = intent.getIntExtra("wxcode", -2);
            if(result_code == 0)
            {
                forward();
            }
            else
            {
                backward("支付失败");
            }
            // Unregisters through the field, so nothing is unregistered while it is null.
            if(wxPayResultReceiver != null)
            {
                getContext().unregisterReceiver(wxPayResultReceiver);
            }
        }

    }

}
