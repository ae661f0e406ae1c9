/*
 * Stand-in that completes the host, not the app: under Robolectric the framework's
 * ZoomButtonsController has no zoom controls, and osmdroid's MapView enables them while it sets
 * its tile source. This shadow takes the calls and does nothing, as a device without on-screen
 * zoom controls would.
 */
package com.bradaro.host;

import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController {

    @Implementation
    protected void __constructor__(View ownerView) {
    }

    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }

    @Implementation
    protected void setOnZoomListener(ZoomButtonsController.OnZoomListener listener) {
    }

    @Implementation
    protected void setVisible(boolean visible) {
    }
}
