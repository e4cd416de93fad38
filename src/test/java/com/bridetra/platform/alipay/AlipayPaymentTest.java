/*
 * Robolectric tests for the Alipay payment path: ordering at the gateway, PayTask against
 * SecurePayService, result parsing, signing, and the error dialogs. Before each test, Servers are
 * started, the game activity is launched, SecurePayService is installed with paid false, and the
 * shared AlipayPayment is pointed at that activity. Dialog text is read from the latest dialog
 * through the SDK's layout ids, and Wait.until polls until the asynchronous outcome appears.
 */
package com.bridetra.platform.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.android.app.SecurePayService;
import com.cndcolor.m4.DK.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import st.Start;
import st.Wait;
import stub.Servers;

@RunWith(RobolectricTestRunner.class)
public class AlipayPaymentTest {

    private Activity activity;
    private AlipayPayment payment;

    @Before
    public void launch() throws Exception {
        Servers.start();
        activity = Start.launch().get();
        SecurePayService.install();
        SecurePayService.paid = false;
        payment = AlipayPayment.getInstance();
        payment.activity = activity;
    }

    /**
     * Returns null when there is no dialog, it is hidden, or it has no TextView with that id, so a
     * check can be polled before anything is on screen.
     */
    private static String shown(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Compares the tip body with a string resource, and gives false while no tip is shown.
     */
    private boolean shows(int stringId) {
        return activity.getString(stringId).equals(shown(R.id.dk_tv_dialog_tip_info));
    }

    @Test
    public void payOrdersAtTheGatewayAndEndsWhereTheHiddenKeyCantSign() throws Exception {
        // Cleared so the fee check can only see this test's order.
        Servers.lastOrder = null;
        payment.pay(activity, "25元宝", "BRIDETRA#3#abc#1", "app", null, "2.50");
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.dk_alipay_remote_call_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("2.50", Servers.lastOrder.getString("totalFee"));
    }

    @Test
    public void payTaskShowsSuccessOnlyWhenPaid() throws Exception {
        PaymentHandler handler = new PaymentHandler(payment);
        SecurePayService.paid = true;
        PayTask task = new PayTask();
        assertTrue(task.pay("partner=\"p\"&total_fee=\"2.50\"", handler, 1, activity));
        assertFalse(task.pay("partner=\"p\"&total_fee=\"2.50\"", handler, 1, activity));
        Wait.until(() -> shows(R.string.dk_alipay_recharge_success));

        SecurePayService.paid = false;
        // A fresh PayTask gives the second run its own binding and worker.
        assertTrue(new PayTask().pay("partner=\"p\"&total_fee=\"2.50\"", handler, 1, activity));
        Wait.until(() -> shows(R.string.dk_alipay_recharge_failure));
    }

    @Test
    public void resultWithoutSuccessIsAFailure() {
        assertEquals(1, new PayResultParser("resultStatus={9000};memo={}").getResultStatus());
        assertEquals(1, new PayResultParser("resultStatus={9000};memo={};result={success=\"false\"}").getResultStatus());
        assertEquals(0, new PayResultParser("resultStatus={9000};memo={};result={a=\"1\"&success=\"true\"}").getResultStatus());
    }

    @Test
    public void signatureVerifiesWithThePublicKeyAndAnUnreadableKeyFails() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String content = "partner=\"p\"&subject=\"元宝\"";
        String signature = RsaSigner.sign(content, Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT));

        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update(content.getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(signature, Base64.DEFAULT)));
        assertThrows(IllegalArgumentException.class, () -> RsaSigner.sign(content, "bm90IGEga2V5"));
    }

    @Test
    public void payErrorsShowTheirDialogs() throws Exception {
        // the gateway refuses the order
        payment.pay(activity, "", "", "app", null, "2.50");
        // The refused order shows the other-error tip under the payment-failed title.
        Wait.until(() -> shows(R.string.dk_tip_payment_other_error));
        assertEquals(activity.getString(R.string.dk_tip_payment_fail), shown(R.id.dk_tv_dialog_tip_title));

        Servers.stopGateway();
        try {
            // the gateway can't be reached
            payment.pay(activity, "25元宝", "", "app", null, "2.50");
            // With the gateway stopped but the network up, the wait accepts either tip, and the
            // final state must be the other-error tip.
            Wait.until(() -> shows(R.string.dk_tip_payment_network_error) || shows(R.string.dk_tip_payment_other_error));
            assertTrue(shows(R.string.dk_tip_payment_other_error));

            // nor is there a network
            ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
            // With no active network, the flow shows the network tip, whose dark grey button opens
            // the wireless settings.
            shadowOf(cm).setActiveNetworkInfo(null);
            payment.pay(activity, "25元宝", "", "app", null, "2.50");
            Wait.until(() -> shows(R.string.dk_tip_payment_network_error));
            Button check = ShadowDialog.getLatestDialog().findViewById(R.id.dk_btn_dialog_cancel);
            assertEquals(activity.getString(R.string.dk_btn_string_check_network), check.getText().toString());
            assertEquals(Color.rgb(0x33, 0x33, 0x33), check.getCurrentTextColor());
            check.performClick();
            assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        } finally {
            // Restarted in finally, so later tests find the gateway up even when an assertion
            // failed.
            Servers.start();
        }

        // onPayEvent is called directly: code 1004 shows the session-invalid tip, and 504 falls
        // through to the plain recharge failure.
        payment.onPayEvent(0, 0, 1004, "");
        assertTrue(shows(R.string.dk_pay_session_invalid));
        payment.onPayEvent(0, 0, 504, "");
        assertTrue(shows(R.string.dk_alipay_recharge_failure));
    }
}
