/*
 * Fills the four view fields of MainActivity by looking up each id under the source view, which
 * ButterKnife does when setupViews calls bind.
 */
package com.bradaro.app;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // A missing view, or one of the wrong type, throws with the field name in the message.
        target.name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.state_name, "field 'name'", TextView.class);
        target.about = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.state_desc, "field 'about'", TextView.class);
        target.zoomIn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btnZoomIn, "field 'zoomIn'", ImageButton.class);
        target.zoomOut = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btnZoomOut, "field 'zoomOut'", ImageButton.class);
    }

    @Override
    public void unbind() {
        // Only the link to the activity is dropped; its fields keep their views.
        target = null;
    }
}
