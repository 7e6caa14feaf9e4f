/*
 * Walks the user through changing the bound mobile number across three screens that share one
 * layout. The first screen confirms the masked current number. The second sends a code to the
 * current number and checks it. The third takes the new number and its code. setState is the only
 * place the three sub-layouts are shown or hidden, and the back button steps the state down before
 * it leaves the page. Each button builds a session, stores it in a field and hands it to the
 * shared HttpApp. onHttpResult then identifies the finished request by comparing the returned
 * session with those fields.
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.session.BindMobileChangeCheckCodeSession;
import com.cyrorel.session.BindMobileChangeSendNewSession;
import com.cyrorel.session.BindMobileChangeSendOldSession;
import com.cyrorel.session.BindMobileChangeSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.ResUtil;

public class BindMobileChangePage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener
{
    private View buttonBack;
    private View buttonClose;
    /**
     * The back button reads this to decide between stepping back one screen and leaving the page.
     */
    private int state; // 1为doOne, 2为doTwo, 3为doThree

    /**
     * One client serves all four request kinds, with this page as its result listener.
     */
    private HttpApp httpApp;
    // doOne
    private View layout1;
    private TextView textMobile1;
    private View button1;

    // doTwo
    private String oldMobile;
    /**
     * The session fields keep the last request of each kind, so onHttpResult can tell by equals
     * which request a result belongs to.
     */
    private HttpSession sendOldSession;
    private View layout2;
    private TextView textMobile2;
    private Button buttonCaptcha2;
    private EditText inputCaptcha2;
    private View button2;
    private ButtonCountDown buttonCountDown2; // 验证码倒计时
    private HttpSession checkCodeSession;

    // doThree
    private String newMobile;
    private HttpSession sendNewSession;
    private View layout3;
    private EditText inputMobile3;
    private Button buttonCaptcha3;
    private EditText inputCaptcha3;
    private View button3;
    private HttpSession changeSession;
    private ButtonCountDown buttonCountDown3; // 验证码倒计时

    /**
     * Filled from the input when the second screen's submit button is pressed, and sent with the
     * code check.
     */
    private String oldCaptcha;
    private String newCaptcha;

    @Override
    public int createLayoutId()
    {
        // The layout is looked up by resource name through ResUtil, so this string must match an
        // existing layout resource.
        return ResUtil.getLayoutId("cyrorel_bind_mobile_change_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        buttonBack = findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
        buttonClose.setOnClickListener(this);

        // All three screens live in the one layout, so every view is looked up here, whichever
        // screen is shown first.
        layout1 = findViewById(ResUtil.getViewId("cyrorel_bind_mobile_change_layout1"));
        textMobile1 = (TextView) findViewById(ResUtil.getViewId("cyrorel_bind_mobile_change_text1"));
        button1 = findViewById(ResUtil.getViewId("cyrorel_bind_mobile_change_button1"));

        layout2 = findViewById(ResUtil.getViewId("cyrorel_bind_mobile_change_layout2"));
        textMobile2 = (TextView) findViewById(ResUtil.getViewId("cyrorel_bind_mobile_change_text2"));
        buttonCaptcha2 = (Button) findViewById(ResUtil.getViewId("cyrorel_bind_mobile_change_button_captcha2"));
        inputCaptcha2 = (EditText) findViewById(ResUtil.getViewId("cyrorel_bind_mobile_change_input_captcha2"));
        button2 = findViewById(ResUtil.getViewId("cyrorel_bind_mobile_change_button2"));

        layout3 = findViewById(ResUtil.getViewId("cyrorel_bind_mobile_change_layout3"));
        inputMobile3 = (EditText) findViewById(ResUtil.getViewId("cyrorel_bind_mobile_change_input"));
        buttonCaptcha3 = (Button) findViewById(ResUtil.getViewId("cyrorel_bind_mobile_change_button_captcha3"));
        inputCaptcha3 = (EditText) findViewById(ResUtil.getViewId("cyrorel_bind_mobile_change_input_captcha3"));
        button3 = findViewById(ResUtil.getViewId("cyrorel_bind_mobile_change_button3"));

        button1.setOnClickListener(this);
        buttonCaptcha2.setOnClickListener(this);
        button2.setOnClickListener(this);
        buttonCaptcha3.setOnClickListener(this);
        button3.setOnClickListener(this);

        // The countdowns wrap the two code buttons and are started only after the server confirms
        // a code was sent.
        buttonCountDown2 = new ButtonCountDown(buttonCaptcha2);
        buttonCountDown3 = new ButtonCountDown(buttonCaptcha3);

        // 初始化
        oldMobile = getPageArgs().getString("mobile");
        // Both screens show the same number masked by showMobile, so the "mobile" page argument
        // must be present before this runs.
        textMobile1.setText(BillingStringUtil.showMobile(oldMobile));
        textMobile2.setText(BillingStringUtil.showMobile(oldMobile));
        // Always starts on the confirm screen, which hides the other two layouts.
        setState(1);

        // The listener is attached here, so any button's request reports back to onHttpResult.
        httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(this);
    }

    /**
     * For state 1, 2 or 3 exactly one layout is visible; any other value hides all three.
     */
    private void setState(int state)
    {
        this.state = state;
        layout1.setVisibility((this.state == 1) ? View.VISIBLE : View.GONE);
        layout2.setVisibility((this.state == 2) ? View.VISIBLE : View.GONE);
        layout3.setVisibility((this.state == 3) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        // For example, back on screen 3 shows screen 2, and back on screen 1 leaves the page
        // through onBackPressed.
        if (v.equals(buttonBack))
        {
            if (state > 1)
                setState(state - 1);
            else
                onBackPressed();
        } else if (v.equals(buttonClose))
        {
            // Close finishes the whole hosting activity, not just this page.
            getActivity().finish();
        } else if (v.equals(button1))
        {
            // Moving from the confirm screen to screen 2 makes no request.
            setState(2);
        } else if (v.equals(buttonCaptcha2))
        {
            // The current number comes from the page arguments, so no local validation is done
            // before sending.
            sendOldSession = new BindMobileChangeSendOldSession(oldMobile);
            httpApp.request(sendOldSession);

        } else if (v.equals(button2))
        {
            // The code is only checked for emptiness here; whether it is correct is decided by the
            // server's check-code reply.
            oldCaptcha = inputCaptcha2.getText().toString();
            if (TextUtils.isEmpty(oldCaptcha))
            {
                MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_input_captcha"));
                return;
            }
            checkCodeSession = new BindMobileChangeCheckCodeSession(oldMobile, oldCaptcha);
            httpApp.request(checkCodeSession);
        } else if (v.equals(buttonCaptcha3))
        {
            // The new number must be non-empty and pass isValidateMobile before a code is
            // requested for it.
            newMobile = inputMobile3.getText().toString();
            if (TextUtils.isEmpty(newMobile))
            {
                MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_mobile_input"));
                return;
            }
            if (!BillingStringUtil.isValidateMobile(newMobile))
            {
                MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_error_input_mobile"));
                return;
            }

            sendNewSession = new BindMobileChangeSendNewSession(newMobile);
            httpApp.request(sendNewSession);

        } else if (v.equals(button3))
        {
            // The number and code are re-read from the inputs at submit time rather than reused
            // from the code request.
            newMobile = inputMobile3.getText().toString();
            if (TextUtils.isEmpty(newMobile))
            {
                MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_mobile_input"));
                return;
            }
            newCaptcha = inputCaptcha3.getText().toString();
            if (TextUtils.isEmpty(newCaptcha))
            {
                MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_input_captcha"));
                return;
            }
            changeSession = new BindMobileChangeSession(newMobile, newCaptcha);
            httpApp.request(changeSession);
        }
    }

    @Override
    public void onHttpResult(HttpResult httpResult)
    {
        // Failed HTTP results are dropped without any message.
        if (httpResult.isSuccess())
        {
            HttpSession httpSession = httpResult.getHttpSession();
            // The response data is cast to String and parsed in each branch as a BaseJsonResponse,
            // where code 1 means success.
            String responseString = (String) httpSession.getResponseData();
            if (httpSession.equals(sendOldSession))
            {
                BaseJsonResponse response = new BaseJsonResponse(responseString);
                // The server message is shown whether or not sending succeeded, but the countdown
                // starts only on code 1.
                Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                if (response.getCode() == 1)
                {
                    buttonCountDown2.start(120);
                }
            } else if (httpSession.equals(sendNewSession))
            {
                BaseJsonResponse response = new BaseJsonResponse(responseString);
                Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                if (response.getCode() == 1)
                    buttonCountDown3.start(120);
            } else if (httpSession.equals(changeSession))
            {
                BaseJsonResponse response = new BaseJsonResponse(responseString);
                Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                // A successful change leaves this page through the page manager, back to the
                // previous page.
                if (response.getCode() == 1)
                    getPageManager().backward();
            } else if (httpSession.equals(checkCodeSession))
            {
                // The code check shows the server message only on failure; on success it moves
                // silently to screen 3.
                BaseJsonResponse response = new BaseJsonResponse(responseString);
                if (response.getCode() == 1)
                    setState(3);
                else
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
