/*
 * Checks the random fact, about-India, feedback and about screens, comparing the fact screen
 * against the bundled database read through DatabaseHelper and DatabaseManager. shows looks up
 * views by displayed text and requires the first match to be visible, so a hidden copy of the text
 * does not count. The about-India test reuses assertPersonShown from StateInfoActivityTest for the
 * person dialog.
 */
package com.bradaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradaro.data.DatabaseHelper;
import com.bradaro.data.DatabaseManager;
import com.bradaro.data.Fact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case;
        // only the first match's visibility is checked.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0).isShown();
    }

    @Test
    public void randomFactShowsAFactsTitleAndText() {
        RandomFactActivity activity = Robolectric.buildActivity(RandomFactActivity.class).setup().get();

        String title = ((TextView) activity.findViewById(R.id.title)).getText().toString();
        String text = ((TextView) activity.findViewById(R.id.text)).getText().toString();
        SQLiteDatabase db = new DatabaseHelper(activity).getReadableDatabase();
        // The shown text must equal the text of the facts row whose title is shown, read straight
        // from the database.
        Cursor row = db.rawQuery("SELECT text FROM facts WHERE title = ?", new String[]{title});
        assertTrue(row.moveToFirst());
        assertEquals(row.getString(0), text);
        db.close();
    }

    @Test
    public void randomFactsAreDrawnFromOneTo44() {
        DatabaseManager database = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        Set<Integer> drawn = new HashSet<>();
        database.open();
        // If all 44 ids were equally likely, the chance a given id is never drawn in 2000 draws
        // would be (43/44)^2000, about e^-45, so a missing id would almost surely fail the size
        // check.
        for (int i = 0; i < 2000; i++) {
            Fact fact = database.getRandomFact();
            assertNotNull(fact.title);
            drawn.add(fact.factId);
        }
        database.close();
        assertEquals(44, drawn.size());
        assertTrue(drawn.contains(1) && drawn.contains(44));
    }

    @Test
    public void aboutIndiaNamesOpenThePersonsDetails() {
        AboutIndiaActivity activity = Robolectric.buildActivity(AboutIndiaActivity.class).setup().get();
        assertTrue(shows(activity, "federal union of 29 states"));
        assertTrue(shows(activity, "Prime Minister: Narendra Modi"));

        // Names on this screen carry a peoples id as a string tag; clicking the view tagged "1"
        // opens that person's detail dialog.
        activity.findViewById(android.R.id.content).findViewWithTag("1").performClick();
        StateInfoActivityTest.assertPersonShown(activity, "Ram Nath Kovind", "1 October 1945, Paraunkh, Uttar Pradesh");
    }

    @Test
    public void feedbackNeedsTextThenOpensAMailChooser() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        // With the box empty, Send only shows a toast and starts nothing.
        activity.findViewById(R.id.btn_send_feedback).performClick();
        assertEquals("Please enter your suggestion or feedback.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.txt_feedback)).setText("More maps, please");
        activity.findViewById(R.id.btn_send_feedback).performClick();
        // With text entered, Send opens a chooser around an ACTION_SENDTO mailto intent whose
        // subject is "Feedback:" followed by the app title and whose body is the typed text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Feedback:India At a Glance", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("More maps, please", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void aboutShowsTheAppsAboutScreenWithTheMenu() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("India At a Glance", activity.getSupportActionBar().getTitle());
        assertTrue(shows(activity, "offline map of India's states"));
        // The about screen inflates the shared main menu, so its feedback item works there too.
        shadowOf(activity).clickMenuItem(R.id.feedback);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
