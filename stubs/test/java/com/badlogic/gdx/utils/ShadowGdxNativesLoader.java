/*
 * Stand-in for the device under Robolectric: libGDX's native libraries are not loaded, as there is
 * no GL here and none of them is built for this host.
 */
package com.badlogic.gdx.utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GdxNativesLoader.class)
public class ShadowGdxNativesLoader {

    @Implementation
    protected static void load() {
    }
}
