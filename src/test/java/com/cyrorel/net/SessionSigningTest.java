/*
 * Builds each kind of billing session and compares its param list, rendered as name=value in wire
 * order, with a list worked out here. Each expected signature is recomputed by the local md5
 * helper over the same inputs plus BillingSecurity's seed. The tests cover five schemes: values
 * run together in order, pairs sorted by name and joined with &, a verify string over the access
 * fields and all values, one JSON dataInfo param, and a scheme that sends some pairs outside the
 * sign. Every test runs startBilling first so sessions pick up the game id and settings.
 */
package com.cyrorel.net;

import static com.cyrorel.net.NetTestSupport.GAME_ID;
import static com.cyrorel.net.NetTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.cyrorel.session.BillingLoginSession;
import com.cyrorel.session.BindAccountSession;
import com.cyrorel.session.RegisterMoblieSession;
import com.cyrorel.session.RegisterRandomSession;
import com.cyrorel.session.abroad.RegisterCommonSessionAbroad;
import com.cyrorel.session.response.BaseJsonResponse;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandinTestRunner;

/**
 * The params each kind of billing session puts on the wire, and its signature.
 */
@RunWith(StandinTestRunner.class)
public class SessionSigningTest
{
    /**
     * The shared BillingSecurity instance; its seed and access fields feed the expected strings,
     * so the tests follow whatever values it holds.
     */
    private static final BillingSecurity SECURITY = BillingSecurity.security;

    @Test
    public void arraySignsTheValuesInOrderAndTreeSignsThePairsSortedByName() throws Exception
    {
        NetTestSupport.startBilling();

        String pwd = md5("pw1");
        // The password goes out as its md5 hex. The sign is md5 of account, hashed pwd, uuid and
        // gameId run together ("uuid-1" then "36" gives "uuid-136"), then the seed. extendValue
        // and version come after the sign and are not part of it.
        assertEquals(Arrays.asList("account=acc1", "pwd=" + pwd, "uuid=uuid-1", "gameId=36",
                "sign=" + md5("acc1" + pwd + "uuid-136" + SECURITY.seed), "extendValue=AN", "version=2"),
                params(new BillingLoginSession("acc1", "pw1", "uuid-1", GAME_ID)));

        String oldPwd = md5("old");
        // The wire order is account, oldPwd, aliase, newPwd, but the sign covers the pairs sorted
        // by name (account, aliase, newPwd, oldPwd), joined with &. The space in "new pw" appears
        // as + both in the param and in the signed text.
        assertEquals(Arrays.asList("account=acc1", "oldPwd=" + oldPwd, "aliase=alias1", "newPwd=new+pw",
                "sign=" + md5("account=acc1&aliase=alias1&newPwd=new+pw&oldPwd=" + oldPwd + SECURITY.seed)),
                params(new BindAccountSession("acc1", "old", "alias1", "new pw")));
    }

    @Test
    public void registerSendsTheCredentialsThenThePairsThenTheVerifyString() throws Exception
    {
        NetTestSupport.startBilling();

        // This order is both the order of the pairs on the wire and the order in which the values
        // are joined for sVerifyStr, so both lists must stay aligned with the session's own order.
        List<String> values = Arrays.asList("13800000000", "pw1", "noreply@mail.example", GAME_ID, "0", "0",
                "0.0.0.0", "7", "0", "JSON:{\"returnType\":\"json\",\"regFromType\":\"SJ\"}");
        List<String> names = Arrays.asList("userName", "pwd", "email", "gid", "rid", "sid", "ip", "pid",
                "spreaderId", "extParams");
        // smsCode leads and the three access fields follow; none of the four is a value of the
        // verify string, though the access fields open it.
        List<String> expected = new ArrayList<String>(Arrays.asList("smsCode=654321",
                "accessId=" + SECURITY.accessId, "accessPasswd=" + SECURITY.accessPasswd,
                "accessType=" + SECURITY.accessType));
        for(int i = 0; i < names.size(); i++)
        {
            expected.add(names.get(i) + "=" + values.get(i));
        }
        // The verify string is md5 of accessId, accessPasswd and accessType, then every value
        // joined with no separator, then the seed.
        expected.add("sVerifyStr=" + md5(SECURITY.accessId + SECURITY.accessPasswd + SECURITY.accessType
                + String.join("", values) + SECURITY.seed));

        assertEquals(expected, params(new RegisterMoblieSession("654321", "13800000000", "pw1", GAME_ID)));
    }

    @Test
    public void dataInfoPacksThePairsIntoOneJsonParam() throws Exception
    {
        NetTestSupport.startBilling();

        // RegisterRandomSession escapes the quotes of its ext value itself
        String dataInfo = "{\"gid\":\"36\",\"ip\":\"0.0.0.0\",\"pid\":\"7\",\"maxnum\":\"3\","
                + "\"ext\":\"{\\\"regFromType\\\":\\\"SJ\\\"}\"}";
        // All pairs travel in one JSON object; ext is itself JSON held as a string, hence the
        // escaped quotes. The sign is md5 of that exact text plus the seed, so any change in key
        // order or spacing changes it.
        assertEquals(Arrays.asList("dataInfo=" + dataInfo, "sign=" + md5(dataInfo + SECURITY.seed)),
                params(new RegisterRandomSession(GAME_ID)));
    }

    @Test
    public void abroadSendsItsUnsignedPairsButLeavesThemOutOfTheSign() throws Exception
    {
        Activity activity = NetTestSupport.startBilling();
        // Switching the version and logging in again reloads the hosts and params for that version
        // before the session is built.
        BillingService.setVersion(BillingVersion.BUTTERFLY_GOOGLE);
        BillingService.login(activity, new Bundle(), null);

        // A fresh account name, so the registration sent at the end is not refused as already
        // taken.
        String name = NetTestSupport.uniqueName();
        String pwd = md5("pw1");
        HttpSession session = new RegisterCommonSessionAbroad(name, "pw1", true);
        List<String> params = params(session);
        // clientIp is produced by the session itself, so its value is taken from the list and
        // reused in the expected list and in the sign.
        String ip = params.get(3).substring("clientIp=".length());
        // Only issuerId, account, the hashed password, clientIp, email and noverify are signed, in
        // that order. regionId, gameId, adId and note go out unsigned. adId and note have null
        // values, which params renders as "null".
        assertEquals(Arrays.asList("issuerId=1", "account=" + name, "password=" + pwd, "clientIp=" + ip,
                "email=nobody@placeholder.example", "noverify=1", "regionId=1", "gameId=36", "adId=null", "note=null",
                "sign=" + md5("1" + name + pwd + ip + "nobody@placeholder.example" + "1" + SECURITY.seed)), params);

        // the pairs with null values (adId, note) go out too
        List<HttpResult> results = new ArrayList<HttpResult>();
        HttpApp app = new HttpApp(null);
        app.setOnHttpResultListener(results::add);
        app.request(session);
        await(results);
        // Code 1 shows the server accepted a request that carried the null-valued pairs as well.
        assertEquals(1, new BaseJsonResponse((String) session.getResponseData()).getCode());
    }

    /**
     * Renders each pair as name=value in list order, so the assertions check order as well as
     * content; a null value becomes the text "null" through string concatenation.
     */
    private static List<String> params(HttpSession session)
    {
        List<String> params = new ArrayList<String>();
        for(HttpPair pair : session.getParamList())
        {
            params.add(pair.getName() + "=" + pair.getValue());
        }
        return params;
    }

    /**
     * BigInteger(1, ...) reads the digest as a positive number, and %032x pads with leading zeros
     * that BigInteger drops. A digest starting with byte 0x0a still gives 32 lowercase hex digits.
     */
    private static String md5(String text) throws Exception
    {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
