/*
 * Brings the STA activity up under Robolectric as a device would, both for this test and for other
 * tests that call launch() as their setup. launch() grants every permission the package's manifest
 * requests and gives the shadow TelephonyManager a fixed device id. It then drives the activity
 * through create, start, resume and visible. The start test prints the static state that this
 * start-up leaves in STA, GSPlay, DkPlatform's game settings and DeviceInfo, then pauses and stops
 * the activity.
 */
package st;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.bridetra.platform.DkPlatform;
import com.digitalcolor.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game on Robolectric, the Android host here: `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Launches STA as a device does: the manifest's permissions granted, a phone with a device id. */
    public static ActivityController<STA> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The grants and the device id are both set before buildActivity, so they are already in
        // place when the lifecycle callbacks run.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        return Robolectric.buildActivity(STA.class).create().start().resume().visible();
    }

    @Test
    public void start() throws Exception {
        ActivityController<STA> sta = launch();
        System.out.println("STA.active: " + STA.active);
        System.out.println("GSPlay.InitSDK: " + GSPlay.InitSDK);
        System.out.println("orientation: " + DkPlatform.getInstance().getGameSettings().getmOrient()
                + ", app id: " + DkPlatform.getInstance().getGameSettings().getmAppid());
        System.out.println("device: " + DeviceInfo.model + ", Android " + DeviceInfo.osVersion
                + ", id " + DeviceInfo.deviceId);
        sta.pause().stop();
    }
}
