/*
 * Checks the navigation drawer and the options menu shared by the secondary screens, using
 * RandomFactActivity and AboutIndiaActivity as hosts. choose triggers one drawer entry and returns
 * the intent it started, or null if it started none, so each assertion reads exactly what one
 * choice launched. Drawer entries start their screen and leave the current one open; the home
 * entry is the one shown to finish it as well.
 */
package com.bradaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static Menu drawer(Activity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    /**
     * getNextStartedActivity takes the intent it returns off Robolectric's queue, so successive
     * calls each see one launch only once.
     */
    private static Intent choose(Activity activity, int item) {
        drawer(activity).performIdentifierAction(item, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerOpensEachScreenAndItsOwnEntryOnlyClosesIt() {
        ActivityController<RandomFactActivity> controller = Robolectric.buildActivity(RandomFactActivity.class).setup();
        RandomFactActivity activity = controller.get();
        assertTrue(drawer(activity).findItem(R.id.nav_fact).isChecked());

        // The seven union-territory entries map to state ids 30 through 36 in this array order,
        // which the loop checks as 30 + i.
        int[] territories = {R.id.nav_ut_andman_nicobar_islands, R.id.nav_ut_chandigarh, R.id.nav_ut_dadra_and_nagar_haveli,
                R.id.nav_ut_daman_and_diu, R.id.nav_ut_delhi, R.id.nav_ut_lakshadweep, R.id.nav_ut_puducherry};
        for (int i = 0; i < territories.length; i++) {
            Intent intent = choose(activity, territories[i]);
            assertEquals(StateInfoActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(30 + i, intent.getIntExtra("state_id", 0));
        }
        assertEquals(AboutIndiaActivity.class.getName(), choose(activity, R.id.nav_india_info).getComponent().getClassName());

        // Choosing the screen's own checked entry starts nothing and does not finish the activity.
        assertNull(choose(activity, R.id.nav_fact));
        assertFalse(activity.isFinishing());

        // The checked entry points back here again after another screen was on top.
        drawer(activity).findItem(R.id.nav_india_info).setChecked(true);
        // Another entry is checked by hand, and after pause and resume the screen's own entry is
        // checked again, as happens when it returns to the front.
        controller.pause().resume();
        assertTrue(drawer(activity).findItem(R.id.nav_fact).isChecked());

        // Home starts MainActivity and also finishes this screen.
        assertEquals(MainActivity.class.getName(), choose(activity, R.id.nav_home).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScreensOwnEntryStartsNothingAndOtherEntriesStartTheirScreen() {
        AboutIndiaActivity aboutIndia = Robolectric.buildActivity(AboutIndiaActivity.class).setup().get();
        // The host screen's own entry is checked from the start and does nothing when chosen,
        // while another entry starts its screen without finishing this one.
        assertTrue(drawer(aboutIndia).findItem(R.id.nav_india_info).isChecked());
        assertNull(choose(aboutIndia, R.id.nav_india_info));
        assertEquals(RandomFactActivity.class.getName(), choose(aboutIndia, R.id.nav_fact).getComponent().getClassName());
        assertFalse(aboutIndia.isFinishing());
    }

    @Test
    public void optionsMenuOpensFeedbackAboutStoreAndShare() {
        RandomFactActivity activity = Robolectric.buildActivity(RandomFactActivity.class).setup().get();

        // Feedback and About each start their own activity.
        shadowOf(activity).clickMenuItem(R.id.feedback);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.about);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Rate opens the store page through an ACTION_VIEW intent.
        shadowOf(activity).clickMenuItem(R.id.rate_us);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.bradaro.app", store.getDataString());

        // Share wraps an ACTION_SEND intent in a chooser; its subject is the app title and its
        // text contains the store details path.
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("India At a Glance", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.bradaro.app"));

        // The home action button finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
