/*
 * Robolectric tests for the STA game activity. They cover the launch wiring of libGDX, DkPlatform
 * and device info, muting and restoring music as window focus changes, lifecycle and key handling,
 * the Lua globals Channel sets, and exit. The static state that STA and the tests share is put
 * back before each test, since statics survive from one test to the next in a run.
 */
package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.digitalcolor.device.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.keplerproject.luajava.LuaState;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import st.channel.Channel;

@RunWith(RobolectricTestRunner.class)
public class STATest {

    @Before
    public void reset() {
        STA.active = null;
        GSPlay.InitSDK = false;
        GSPlay.mode = 0;
        Sound.musicOn = true;
        Sound.musicVolume = 1;
    }

    @Test
    public void launchInitialisesGamePlatformAndDevice() throws Exception {
        STA sta = Start.launch().get();

        assertSame(sta, STA.active);
        assertSame(sta, Gdx.app);
        assertEquals(Application.LOG_NONE, Gdx.app.getLogLevel());
        assertTrue((sta.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(GSPlay.InitSDK);
        // The settings given to DkPlatform carry the channel's app id and landscape orientation,
        // replacing the portrait default.
        DkPlatformSettings settings = DkPlatform.getInstance().getGameSettings();
        assertEquals(Channel.bridetraAppId, settings.getmAppid());
        assertEquals(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE, settings.getmOrient());
        // DkPlatform must hold the application context, not the activity itself.
        assertSame(sta.getApplicationContext(), DkPlatform.getInstance().getApplicationContext());
        assertEquals(Build.MODEL, DeviceInfo.model);
        assertEquals(Build.VERSION.RELEASE, DeviceInfo.osVersion);
        assertEquals("860000000000001", DeviceInfo.deviceId);
    }

    @Test
    public void focusMutesAndRestoresMusic() throws Exception {
        ActivityController<STA> controller = Start.launch();
        STA sta = controller.get();
        // Sets a known stream volume so the snapshot can be checked as a fraction: if AMMAX were
        // 15, volume2 would be 6/15 = 0.4.
        STA.AM.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);

        // music on: the volume is snapshot, muted on resume, restored with the focus
        sta.onWindowFocusChanged(false);
        assertEquals(6f / STA.AMMAX, STA.volume2, 1e-6);
        controller.pause().resume();
        assertEquals(0, Sound.musicVolume, 0);
        sta.onWindowFocusChanged(true);
        assertEquals(1, Sound.musicVolume, 0);

        // paused game: the focus brings no music back
        sta.onWindowFocusChanged(false);
        GSPlay.setMode(10);
        sta.onWindowFocusChanged(true);
        assertEquals(0, Sound.musicVolume, 0);

        // music switched off: nothing to restore
        GSPlay.startGame();
        Sound.musicOn = false;
        sta.onWindowFocusChanged(false);
        assertEquals(0, STA.volume2, 0);
        // A stop and restart, not just a pause, also leaves the volume at 0 while music is off.
        controller.pause().stop().restart();
        assertEquals(0, Sound.musicVolume, 0);
        sta.onWindowFocusChanged(true);
        assertEquals(0, Sound.musicVolume, 0);
    }

    @Test
    public void returnFromTheBackgroundResumesOnce() throws Exception {
        ActivityController<STA> controller = Start.launch();
        // An array, so the anonymous callback can count into it.
        int[] resumed = {0};
        controller.get().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { resumed[0]++; }
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
        // A full trip to the background and back must fire onActivityResumed once, not twice.
        controller.pause().stop().restart().resume();
        assertEquals(1, resumed[0]);
    }

    @Test
    public void backGoesToTheSystemOtherKeysAreConsumed() throws Exception {
        STA sta = Start.launch().get();
        // false leaves Back to the system's default handling; true means STA consumed the key.
        assertFalse(sta.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(sta.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    }

    @Test
    public void initLuaSetsGlobalsThatLuaReads() {
        // initLua reads these, so they must be set before it runs.
        Channel.uid = "10001";
        Channel.sessionid = "s-1";
        LuaState L = new LuaState();
        Channel.initLua(L);
        // The chunk joins three globals, Chunnel, DUOKUUID and DUOKUSESSIONID, so the expected
        // text is the channel name followed by the uid and session id set above.
        assertEquals("BRIDETRA|10001|s-1",
                L.globals.load("return Chunnel .. '|' .. DUOKUUID .. '|' .. DUOKUSESSIONID").call().tojstring());
    }

    @Test
    public void exitFinishesTheGameAndDestroyKillsTheProcess() throws Exception {
        // With STA.active reset to null, Exit must return without throwing.
        Channel.Exit();

        ActivityController<STA> controller = Start.launch();
        Channel.Exit();
        // Exit finishes the live activity, and destroying that activity kills the process.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
