/*
 * Checks under Robolectric that WindowManagerProvider.getWindowManager returns an IWindowManager;
 * a null result fails too, since instanceof is false for null.
 */
package com.valvafen.orcatv.system;

import static org.junit.Assert.assertTrue;

import android.view.IWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowManagerProviderTest {
    @Test
    public void givesTheWindowManagerService() {
        assertTrue(WindowManagerProvider.getWindowManager() instanceof IWindowManager);
    }
}
