/*
 * Shows a short notice after login that names the account, or an upgrade prompt for the two random
 * account types. It then finishes the activity on its own after a delay. The delayed runnable and
 * the button click both read the account stored in DataCache.blackDialogAccount. The runnable
 * reports the login through the import params billing callback, while a click finishes the
 * activity and opens the bind page or a login page instead. onResume schedules the runnable and
 * onPause removes it.
 */
package com.cyrorel.page;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.util.ResUtil;

/***
 * 小黑屏页面
 */
public class BlackDialogPage extends AbstractDialogPage implements View.OnClickListener
{
    private View button;
    private TextView text1;
    private TextView text2;
    private ImageView buttonImage;
    private TextView buttonText;
    private Handler handler;
    /**
     * Finishes the activity, then fires "action.login" with code 1, building its parameters from
     * the cached account.
     */
    protected Runnable waitingRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            getActivity().finish();
            BlackDialogAccount tempAccount = DataCache.getInstance().blackDialogAccount;
            // When both userId and token are present, it sends type, account, userId and token;
            // otherwise it sends the password form and the register flag.
            if (tempAccount.userId != null && tempAccount.token != null)
            {
                // Only this account type gets a fifth element, the secret.
                if ("type.vk".equals(tempAccount.account.getType()))
                    DataCache
                            .getInstance()
                            .importParams
                            .billingCallback
                            .onCallback(1, "action.login",
                                    new String[] { tempAccount.account.getType(), tempAccount.account.getAccount(),
                                            tempAccount.userId, tempAccount.token, tempAccount.secret });
                else
                    DataCache
                            .getInstance()
                            .importParams
                            .billingCallback
                            .onCallback(1, "action.login",
                                    new String[] { tempAccount.account.getType(), tempAccount.account.getAccount(),
                                            tempAccount.userId, tempAccount.token });
            } else
            {
                String[] params = null;
                // The callback type decides the password form: NORMAL sends it as stored, and
                // PWD_MD5 sends BillingEncode.MD5 of it.
                if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL)
                {
                    params = new String[] { tempAccount.account.getType(), tempAccount.account.getAccount(),
                            tempAccount.account.getPwd(), tempAccount.isRegister };
                } else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5)
                {
                    params = new String[] { tempAccount.account.getType(), tempAccount.account.getAccount(),
                            BillingEncode.MD5(tempAccount.account.getPwd()), tempAccount.isRegister };
                }
                DataCache
                        .getInstance()
                        .importParams
                        .billingCallback
                        .onCallback(1, "action.login", params);
            }
        }
    };

    @Override
    public int createLayoutId()
    {
        return ResUtil.getLayoutId("cyrorel_black_dialog_activity");
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams()
    {
        // The size keeps a 16:9 shape at 60% of the screen's long side. For example, a
        // 1920-pixel-tall portrait screen gives height 1152 and width 648, and a 1920-wide
        // landscape screen gives 1152 by 648.
        int orientation = getContext().getResources().getConfiguration().orientation;
        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        int h = getContext().getResources().getDisplayMetrics().heightPixels;
        int x = ViewGroup.LayoutParams.WRAP_CONTENT;
        int y = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            x = (int) (h * 0.6 * 9 / 16);
            y = (int) (h * 0.6);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            x = (int) (w * 0.6);
            y = (int) (w * 0.6 * 9 / 16);
        }
        return new ViewGroup.LayoutParams(x, y);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        text1 = (TextView) findViewById(ResUtil.getViewId("cyrorel_black_dialog_text1"));
        text2 = (TextView) findViewById(ResUtil.getViewId("cyrorel_black_dialog_text2"));
        buttonImage = (ImageView) findViewById(ResUtil.getViewId("cyrorel_black_dialog_button_image"));
        buttonText = (TextView) findViewById(ResUtil.getViewId("cyrorel_black_dialog_button_text"));
        button = findViewById(ResUtil.getViewId("cyrorel_black_dialog_button"));
        button.setOnClickListener(this);
        // The cached account must be set before this page opens; its type is compared with literal
        // strings.
        BlackDialogAccount tempAccount = DataCache.getInstance().blackDialogAccount;
        if (tempAccount.account.getType().equals("type.random")
                || tempAccount.account.getType().equals("type.random.old"))
        {
            text1.setText(ResUtil.getString("cyrorel_black_dialog_update_text1"));
            text2.setText(ResUtil.getString("cyrorel_black_dialog_update_text2"));
            buttonImage.setImageResource(ResUtil.getDrawableId("cyrorel_black_dialog_update"));
            buttonText.setText(ResUtil.getString("cyrorel_black_dialog_button_update"));
        } else
        {
            // For other types only text1 changes; text2, the image and the button text keep their
            // layout defaults.
            text1.setText(tempAccount.account.getAccount());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A fresh main-looper handler is made on each resume and the runnable is posted to run
        // after 3000 milliseconds.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(waitingRunnable, 3000L);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Removing the callback on pause stops the automatic finish and login callback when the
        // page stops being in front.
        handler.removeCallbacks(waitingRunnable);
    }

    @Override
    public void onClick(View v)
    {
        // A click finishes the activity and starts the next page through the static
        // BillingActivity.startPage. Random account types go to BindAccountPage; other types go to
        // a login page chosen by billingVersion.
        getActivity().finish();
        BlackDialogAccount tempAccount = DataCache.getInstance().blackDialogAccount;
        if (tempAccount.account.getType().equals("type.random")
                || tempAccount.account.getType().equals("type.random.old"))
        {
            BillingActivity.startPage(BindAccountPage.class);
        } else
        {
            if (DataCache.getInstance().billingVersion == BillingVersion.SNAIL)
                BillingActivity.startPage(LoginChangePage.class); // 登录页面(snail非游客)

            else
                BillingActivity.startPage(LoginMainPage.class); // 登录页面(xplus非游客)
        }
    }
}
