/*
 * Robolectric tests for SecurePayHelper. With the pay service unbindable,
 * ensurePayServiceInstalled returns false and offers the bundled apk. Accepting starts the system
 * installer on a cached copy, and declining shows the recharge failure tip. A second test copies
 * the bundled apk from assets and checks it against the update lookup.
 */
package com.bridetra.platform.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.android.app.IAlixPay;
import com.cndcolor.m4.DK.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import st.Start;
import st.Wait;
import stub.Servers;

@RunWith(RobolectricTestRunner.class)
public class SecurePayHelperTest {

    /**
     * Used for both branches of the first test: it asserts the check fails, then polls until the
     * install prompt has replaced the progress dialog and checks its message.
     */
    private static AlertDialog prompt(Activity activity) throws Exception {
        assertFalse(new SecurePayHelper(activity).ensurePayServiceInstalled());
        // ProgressDialog is itself an AlertDialog, so it must be ruled out before the latest
        // dialog is taken as the prompt.
        Wait.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.dk_alipay_confirm_install_alipay), message.getText().toString());
        return dialog;
    }

    @Test
    public void withoutTheServiceTheBundledOneIsOfferedForInstall() throws Exception {
        Activity activity = Start.launch().get();
        // Declaring the action unbindable makes bindService fail, the case the install prompt
        // exists for.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(IAlixPay.class.getName());

        prompt(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the click runs before the started activity is
        // read.
        shadowOf(activity.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets temp.apk in the cache directory as a file path.
        assertEquals(new File(activity.getCacheDir(), "temp.apk").getAbsolutePath(), install.getData().getPath());

        // A second prompt is raised to test the decline path.
        prompt(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.dk_tv_dialog_tip_info);
        assertEquals(activity.getString(R.string.dk_alipay_recharge_failure), info.getText().toString());
    }

    @Test
    public void bundledServiceIsCopiedAndCheckedForUpdates() throws Exception {
        Servers.start();
        Activity activity = Start.launch().get();
        SecurePayHelper helper = new SecurePayHelper(activity);
        String apk = new File(activity.getCacheDir(), "alipay.apk").getAbsolutePath();

        // A present asset copies and returns true; a missing one returns false instead of
        // throwing.
        assertTrue(helper.copyAssetSafely(activity, "alipay.apk", apk));
        assertFalse(helper.copyAssetSafely(activity, "missing.apk", apk + ".2"));
        // The copied apk parses as a package with the version Servers reports, so getUpdateUrl
        // gives null for it; with no package info, it gives an https URL on the service's host.
        assertEquals(Servers.SERVICE_VERSION, SecurePayHelper.getPackageInfo(activity, apk).versionName);
        assertNull(helper.getUpdateUrl(SecurePayHelper.getPackageInfo(activity, apk)));
        assertTrue(helper.getUpdateUrl(null).startsWith("https://msp.alipay.com/"));
    }
}
