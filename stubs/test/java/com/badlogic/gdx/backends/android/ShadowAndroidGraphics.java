/*
 * Stand-in for the device's GL under Robolectric: the GL 2.0 check answers yes without EGL, and
 * pause and destroy only stop the graphics, as no GL thread ever gets a surface to acknowledge them.
 */
package com.badlogic.gdx.backends.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    @RealObject
    private AndroidGraphics real;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void pause() {
        // libGDX's pause waits for the GL thread, killing the process if it never answers.
        ReflectionHelpers.setField(real, "running", false);
    }

    @Implementation
    protected void destroy() {
        ReflectionHelpers.setField(real, "running", false);
    }
}
