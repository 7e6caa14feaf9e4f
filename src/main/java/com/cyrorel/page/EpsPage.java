/*
 * Collects a real name and an identity number, checks both locally, and submits them as an
 * EpsAuthSession through one HttpApp. Each empty field gets its own dialog, and the identity
 * number must also pass IDCardUtil.IDCardValidate before any request goes out. onHttpResult
 * matches the stored session, goes back a page on code 1, and otherwise shows the server message
 * as a long toast.
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.session.EpsAuthSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.IDCardUtil;
import com.cyrorel.util.ResUtil;

public class EpsPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener
{
    private View buttonBack;
    private View buttonClose;
    private EditText inputRealName;
    private EditText inputIdentity;
    private View button;
    private String realName;
    private String identity;

    /**
     * Kept so onHttpResult can tell by equals that a result belongs to the authentication request.
     */
    private EpsAuthSession epsAuthSession;
    private HttpApp httpApp;

    @Override
    public int createLayoutId()
    {
        return ResUtil.getLayoutId("cyrorel_eps_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        buttonBack = findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
        buttonClose.setOnClickListener(this);
        inputRealName = (EditText) findViewById(ResUtil.getViewId("cyrorel_eps_input_real_name"));
        inputIdentity = (EditText) findViewById(ResUtil.getViewId("cyrorel_eps_input_identity"));
        button = findViewById(ResUtil.getViewId("cyrorel_eps_button"));
        button.setOnClickListener(this);
        // The client is created once per page, and this page receives its results.
        httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Back returns through the page manager, while close finishes the whole activity.
        if (v.equals(buttonBack))
        {
            getPageManager().backward();
        } else if (v.equals(buttonClose))
        {
            getActivity().finish();
        } else if (v.equals(button))
        {
            // The name is checked before the identity number, so an empty name is reported first.
            realName = inputRealName.getText().toString();
            if (TextUtils.isEmpty(realName))
            {
                MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_eps_input_real_name"));
                return;
            }
            identity = inputIdentity.getText().toString();
            if (TextUtils.isEmpty(identity))
            {
                MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_eps_input_identity"));
                return;
            }
            // "YES" means valid, anything else is the error message to show
            String result = IDCardUtil.IDCardValidate(identity);
            if (!result.equals("YES"))
            {
                MyOneDialog.show(getContext(), result);
                return;
            }
            // Only input that passed all three checks reaches the request.
            epsAuthSession = new EpsAuthSession(realName, identity);
            httpApp.request(epsAuthSession);
        }
    }

    @Override
    public void onHttpResult(HttpResult httpResult)
    {
        // Failed HTTP results are dropped, so the user sees nothing in that case.
        if (httpResult.isSuccess())
        {
            HttpSession httpSession = httpResult.getHttpSession();
            String responseString = (String) httpSession.getResponseData();
            if (httpSession.equals(epsAuthSession))
            {
                BaseJsonResponse response = new BaseJsonResponse(responseString);
                if (response.getCode() == 1)
                {
                    getPageManager().backward();
                } else
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
