/*
 * Checks how billing replies are read. The JSON envelope gives its code and message, and a
 * bare-text or missing body must not read as code 1, the success code. Work-record logs must come
 * back ordered by operateDate. The payment-platform list is parsed from a script-style reply
 * fetched live through HttpApp. That last test calls startBilling first so the request has its
 * hosts and params. It then blocks in await, which idles the main looper until the listener has
 * added a result, before it reads the session's response data.
 */
package com.cyrorel.net;

import static com.cyrorel.net.NetTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.cyrorel.session.PaymentStateSession;
import com.cyrorel.session.WorkRecordLogSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.PaymentStateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import standin.StandinTestRunner;

@RunWith(StandinTestRunner.class)
public class ResponseParsingTest
{
    @Test
    public void theEnvelopeGivesCodeAndMessageAndANonJsonReplyIsNoSuccess()
    {
        BaseJsonResponse success = new BaseJsonResponse("{\"code\":1,\"message\":\"ok\",\"aid\":\"7\"}");
        assertEquals(1, success.getCode());
        assertEquals("ok", success.getMessage());

        // An error reply still parses: the code is carried as given (7003 here), so callers tell
        // failure by comparing it with 1, not by a thrown error.
        BaseJsonResponse error = new BaseJsonResponse("{\"code\":7003,\"message\":\"Order already saved\"}");
        assertEquals(7003, error.getCode());
        assertEquals("Order already saved", error.getMessage());

        // the bare-text replies (smsCodeSend answers "1") and a missing body
        assertNotEquals(1, new BaseJsonResponse("1").getCode());
        assertNotEquals(1, new BaseJsonResponse(null).getCode());
    }

    @Test
    public void workFormLogsAreSortedByTimeAndThoseOfOneSecondAllKept()
    {
        String log = "{\"content\":\"%s\",\"type\":\"8\",\"operateDate\":\"%s\"}";
        // The reply lists b and c at the same second and then a, one second earlier. A time sort
        // must move a to the front and keep both of b and c, in that order, to give "[a, b, c]".
        String reply = "{\"code\":1,\"data\":[" + String.format(log, "b", "2026-01-02 10:00:05") + ","
                + String.format(log, "c", "2026-01-02 10:00:05") + "," + String.format(log, "a", "2026-01-02 09:59:59") + "]}";
        List<String> contents = new ArrayList<String>();
        for (WorkRecordLogSession.JsonData.RecordLog each : new WorkRecordLogSession.JsonData(reply).getRecordLogs())
        {
            contents.add(each.getContent());
        }
        assertEquals("[a, b, c]", contents.toString());
    }

    @Test
    public void thePlatformListIsReadFromTheScriptInItsOrder() throws Exception
    {
        NetTestSupport.startBilling();
        List<HttpResult> results = new ArrayList<HttpResult>();
        HttpApp app = new HttpApp(null);
        // Each HttpResult the app delivers is added here; await polls this list and returns its
        // first entry.
        app.setOnHttpResultListener(results::add);
        PaymentStateSession session = new PaymentStateSession();
        app.request(session);
        await(results);

        // Read only after await, when the listener has fired and the session holds the raw reply
        // text.
        PaymentStateResponse response = new PaymentStateResponse((String) session.getResponseData());
        assertArrayEquals(new String[] {"p600", "p601", "p603", "p605", "p10000"}, response.getIndexs());
        assertEquals(600, response.getPlatforms().get("p600").getPlatformId());
        assertEquals("Rabbit coins", response.getPlatforms().get("p10000").getName());

        // A script with an index list but no platform entries yields null for getPlatforms, so
        // callers must check for null rather than expect an empty map.
        assertNull(new PaymentStateResponse("var platforms = {\"indexs\":[\"a\"]};").getPlatforms());
    }
}
