package st.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.SignInService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.keplerproject.luajava.LuaState;
import org.robolectric.RobolectricTestRunner;

import st.GSPlay;
import st.SDKLogin;
import st.Start;
import st.Wait;
import stub.Servers;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    @Test
    public void signInStartsTheGameAndLogoutPausesIt() throws Exception {
        Start.launch();
        // Cleared so that MODE_PLAY afterwards can only come from this sign-in.
        GSPlay.mode = 0;
        Channel.SDKInit();
        assertFalse(Channel.uid.isEmpty());
        assertEquals(DkPlatform.getInstance().dkGetLoginUid(), Channel.uid);
        assertFalse(Channel.sessionid.isEmpty());
        assertEquals(DkPlatform.getInstance().dkGetSessionId(), Channel.sessionid);
        assertEquals(GSPlay.MODE_PLAY, GSPlay.mode);

        SignInService.logout();
        assertEquals(10, GSPlay.mode);
    }

    @Test
    public void cancelledSignInQuits() throws Exception {
        Start.launch();
        SDKLogin.bQuit = false;
        SignInService.cancelNext = true;
        Channel.SDKInit();
        assertTrue(SDKLogin.bQuit);
    }

    @Test
    public void wantChargeOrdersTheAmountAtTheRateAndReportsTheOrder() throws Exception {
        Servers.start();
        Servers.lastOrder = null;
        Start.launch();
        final String[] checked = new String[1];
        Channel.mOnExitChargeCenterListener = (hasOrder, orderId) -> checked[0] = hasOrder + orderId;
        LuaState L = new LuaState();
        L.pushString("3");
        L.pushString("abc");
        L.pushString("25");

        assertEquals(0, Channel.wantCharge(L));
        // wantCharge returns before the order reaches the gateway, so the test waits while the
        // main looper runs.
        Wait.until(() -> Servers.lastOrder != null);
        JSONObject order = Servers.lastOrder;
        assertEquals("2.50", order.getString("totalFee"));
        assertEquals("25元宝", order.getString("productName"));
        assertEquals("BRIDETRA#3#abc#1", order.getString("productDesc"));
        assertEquals(Channel.bridetraAppId, order.getString("sellerId"));
        // hasOrder is true, followed by a 36-character id of hex digits and dashes, as a UUID
        // prints.
        assertTrue(checked[0].matches("true[0-9a-f-]{36}"));
    }
}
