/*
 * A Robolectric test of the launch path: EngineDriver starts the launcher and the game, which
 * loads the configuration and answers the engine's INIT. The engine's LOGIN is then answered on
 * the SDK's login pages.
 */
package com.tortetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyrorel.BillingActivity;
import com.cyrorel.data.DataCache;
import com.ralvavik.aowdbeta.R;
import com.sdk.define.PlatFromDefine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StandinTestRunner;

@RunWith(StandinTestRunner.class)
public class StartAndLoginTest
{
    @After
    public void tearDown() throws Exception
    {
        EngineDriver.freshProcess();
    }

    @Test
    public void theEngineIsInitialisedAndGetsTheAccountSignedInOnTheLoginPage() throws Exception
    {
        EngineDriver driver = new EngineDriver();
        driver.start();

        // the manifest's application, the game's config.ini, then INIT answered by the platform
        assertEquals("com.sdk.SnailApplication", RuntimeEnvironment.getApplication().getClass().getName());
        assertEquals("http://collect.vendor.example/actionimp.json", PlatFromDefine.getDataCollectRUL());
        assertEquals("54", DataCache.getInstance().gameId);
        // INIT is answered with 0 during start, before any request is sent.
        assertTrue(EngineDriver.engineCalls().contains("PLATFORM_CALLBACK_INIT [int 0]"));

        // LOGIN opened the SDK's login page
        driver.nextPage(); // the permission check
        // The first page opened only checks the permission and opens the main login page.
        BillingActivity loginMain = driver.nextPage();
        assertNotNull(loginMain.findViewById(R.id.cyrorel_login_main_button_login));

        driver.signIn(loginMain, "player1", "secret1");
        // The login callback is awaited because it arrives after the server's answer is idled into
        // the main looper.
        assertEquals("PLATFORM_CALLBACK_LOGIN [int 2, string \"player1\", string \"secret1\", string \"LoginByPass\", int 0]",
                EngineDriver.awaitEngineCall("PLATFORM_CALLBACK_LOGIN"));
    }
}
