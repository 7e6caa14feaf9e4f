/*
 * Binds a mobile number to the account in two steps on one screen. First the number is validated
 * and a code is requested. Then the code field and submit button, hidden at start, appear and the
 * number field is locked. Each request is built inside a BillingSessionHttpApp listener callback
 * that also stores the session in a field, and onHttpResult matches the finished session against
 * those fields. On a successful bind the page goes back and reports the number through the user
 * center billing callback.
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingSessionHttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.session.BindMobileSendSession;
import com.cyrorel.session.BindMobileSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.ResUtil;

public class BindMobilePage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener
{
    private View buttonBack;
    private View buttonClose;
    private EditText inputMobile;
    private Button buttonCaptcha;
    private EditText inputCaptcha;
    private View button;
    /**
     * Set when the code button passes validation and reused by both the send and the bind request.
     */
    private String mobile;
    private String captcha;
    private ButtonCountDown buttonCountDown; // 验证码倒计时

    /**
     * Assigned inside the request callbacks, so each field holds the session most recently handed
     * to a client.
     */
    private HttpSession bindMobileSendSession;
    private HttpSession bindMobileSession;

    @Override
    public int createLayoutId()
    {
        return ResUtil.getLayoutId("cyrorel_bind_mobile_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        buttonBack = findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
        buttonClose.setOnClickListener(this);

        inputMobile = (EditText) findViewById(ResUtil.getViewId("cyrorel_bind_mobile_input"));
        buttonCaptcha = (Button) findViewById(ResUtil.getViewId("cyrorel_bind_mobile_button_captcha"));
        buttonCaptcha.setOnClickListener(this);
        inputCaptcha = (EditText) findViewById(ResUtil.getViewId("cyrorel_bind_mobile_input_captcha"));
        button = findViewById(ResUtil.getViewId("cyrorel_bind_mobile_button"));
        button.setOnClickListener(this);
        // The code input and submit button stay hidden until the server confirms a code was sent.
        inputCaptcha.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        buttonCountDown = new ButtonCountDown(buttonCaptcha);

    }

    @Override
    public void onClick(View v)
    {
        if (v.equals(buttonBack))
        {
            // Back leaves through the page manager, while close finishes the whole activity.
            getPageManager().backward();
        } else if (v.equals(buttonClose))
        {
            getActivity().finish();
        } else if (v.equals(buttonCaptcha))
        {
            // The checks run in order: first empty, then format, and each failure shows its own
            // dialog without sending.
            mobile = inputMobile.getText().toString();
            if (TextUtils.isEmpty(mobile))
            {
                MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_mobile_input"));
                return;
            }
            if (!BillingStringUtil.isValidateMobile(mobile))
            {
                MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_error_input_mobile"));
                return;
            }
            requestBindMobileSend();
        } else if (v.equals(button))
        {
            // The code is only checked for emptiness before the bind request.
            captcha = inputCaptcha.getText().toString();
            if (TextUtils.isEmpty(captcha))
            {
                MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_input_captcha"));
                return;
            }
            requestBindMobile();
        }
    }

    /**
     * A new client is built per request, and the session is created only when the client calls the
     * listener, reading mobile at that moment.
     */
    private void requestBindMobileSend()
    {
        BillingSessionHttpApp billingHttpApp = new BillingSessionHttpApp(getContext(),
                new BillingSessionHttpApp.RequestHttpSesssionListener()
                {

                    @Override
                    public HttpSession getRequestHttpSesssion()
                    {
                        // Storing the session here is what lets onHttpResult recognise its result.
                        bindMobileSendSession = new BindMobileSendSession(mobile);
                        return bindMobileSendSession;
                    }
                });
        // The listener is set before request() so the result reaches this page.
        billingHttpApp.setOnHttpResultListener(this);
        billingHttpApp.request();
    }

    private void requestBindMobile()
    {
        BillingSessionHttpApp billingHttpApp = new BillingSessionHttpApp(getContext(),
                new BillingSessionHttpApp.RequestHttpSesssionListener()
                {

                    @Override
                    public HttpSession getRequestHttpSesssion()
                    {
                        // Sends the number captured on the last code-button press together with
                        // the entered code.
                        bindMobileSession = new BindMobileSession(mobile, captcha);
                        return bindMobileSession;
                    }
                });
        billingHttpApp.setOnHttpResultListener(this);
        billingHttpApp.request();
    }

    @Override
    public void onHttpResult(HttpResult httpResult)
    {
        // Results that are not successful at the HTTP level are ignored.
        if (httpResult.isSuccess())
        {
            HttpSession httpSession = httpResult.getHttpSession();
            String responseString = (String) httpSession.getResponseData();
            if (httpSession.equals(bindMobileSendSession))
            {
                BaseJsonResponse response = new BaseJsonResponse(responseString);
                if (response.getCode() == 1)
                {
                    Toast.makeText(getContext(), ResUtil.getString("cyrorel_bind_send_ok"), Toast.LENGTH_SHORT)
                            .show();
                    // Locking the number field keeps the visible number the same as the one the
                    // code was sent to.
                    inputMobile.setEnabled(false);
                    buttonCountDown.start(120);
                    inputCaptcha.setVisibility(View.VISIBLE);
                    button.setVisibility(View.VISIBLE);
                } else
                {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (httpSession.equals(bindMobileSession))
            {
                BaseJsonResponse response = new BaseJsonResponse(responseString);
                if (response.getCode() == 1)
                {
                    // On code 1 the page goes back first, then the callback gets code 1,
                    // "action.bind.mobile" and a one-element array holding the number.
                    getPageManager().backward();
                    DataCache.getInstance().userCenterParams.billingCallback.onCallback(1, "action.bind.mobile",
                            new String[] { mobile });
                } else
                {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
