/*
 * Opens StateInfoActivity with a state_id extra and checks that it fills its views from that
 * state's row, picks which leader to show, opens the person dialog and shares one chosen section.
 * text and assertPersonShown are package-level helpers that the map and about-India tests reuse.
 * The share tests go through openShareDialog, which clicks the share view, takes the dialog just
 * shown and selects a topic by spinner position before any button is pressed.
 */
package com.bradaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StateInfoActivityTest {

    private static StateInfoActivity open(int stateId) {
        Intent intent = new Intent().putExtra("state_id", stateId);
        // setup runs create, start and resume, so every view is already filled when this returns.
        return Robolectric.buildActivity(StateInfoActivity.class, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog openShareDialog(StateInfoActivity activity, int topicPosition) {
        activity.findViewById(R.id.shareText).performClick();
        // The dialog is taken as the latest one Robolectric recorded, so it has to be read right
        // after the click.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.topicSpinner)).setSelection(topicPosition);
        return dialog;
    }

    /** Asserts the person dialog shown last holds the peoples row named. */
    static void assertPersonShown(Activity activity, String name, String born) {
        // The person dialog is added through a fragment transaction that commits on the main
        // looper, so the looper is idled before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        PersonDetailFragment fragment = (PersonDetailFragment) activity.getFragmentManager().findFragmentByTag("Person Details Fragment");
        View view = fragment.getView();
        assertEquals(name, ((TextView) view.findViewById(R.id.user_profile_name)).getText().toString());
        assertEquals(born, ((TextView) view.findViewById(R.id.born)).getText().toString());
        // Only the name and birth line are compared exactly; full name, education and about just
        // need to be non-empty.
        for (int id : new int[]{R.id.full_name, R.id.education, R.id.about}) {
            assertFalse(((TextView) view.findViewById(id)).getText().toString().isEmpty());
        }
        ImageView photo = view.findViewById(R.id.user_profile_photo);
        // The photo must come from the img_person drawable, compared through the resource id
        // Robolectric records for the drawable.
        assertEquals(R.drawable.img_person, shadowOf(photo.getBackground()).getCreatedFromResId());
    }

    @Test
    public void statePageShowsEveryFieldOfItsRow() {
        // Kerala, id 13, is used throughout; long sections are checked by their opening words and
        // short ones in full.
        StateInfoActivity activity = open(13);

        assertEquals("Kerala", activity.getSupportActionBar().getTitle());
        assertEquals("Thiruvananthapuram", text(activity, R.id.txt_capital_desc));
        assertEquals("1 November 1956", text(activity, R.id.txt_formation_desc));
        assertEquals("Malayalam", text(activity, R.id.txt_official_language));
        assertEquals("33,406,061 (2011 census)", text(activity, R.id.txt_population));
        assertEquals("38,863 km²", text(activity, R.id.txt_area));
        assertTrue(text(activity, R.id.about_desc).startsWith("Kerala is a narrow state"));
        assertTrue(text(activity, R.id.history_desc).startsWith("Kerala's ports"));
        assertTrue(text(activity, R.id.culture_desc).startsWith("Kathakali"));
        assertEquals("Onam, Vishu, Thrissur Pooram and Christmas.", text(activity, R.id.festivals_desc));
        assertTrue(text(activity, R.id.food_desc).startsWith("Sadya"));
        assertTrue(text(activity, R.id.tourist_places_desc).startsWith("Alappuzha"));
        ImageView backdrop = activity.findViewById(R.id.backdrop);
        // A state that is not a union territory gets the img_state backdrop.
        assertEquals(R.drawable.img_state, shadowOf(backdrop.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void leaderIsTheChiefMinisterElseTheAdministratorElseTheGovernor() {
        // Delhi, id 34, has a chief minister, and the name view's tag holds the string "36", in
        // the same way the about-India names carry tags.
        StateInfoActivity delhi = open(34);
        assertEquals("Chief Minister", text(delhi, R.id.lbl_cm));
        assertEquals("Arvind Kejriwal", text(delhi, R.id.txt_cm));
        assertEquals("36", delhi.findViewById(R.id.txt_cm).getTag());

        // Chandigarh, id 31, shows its administrator instead, tagged "34".
        StateInfoActivity chandigarh = open(31);
        assertEquals("Administrator", text(chandigarh, R.id.lbl_cm));
        assertEquals("V. P. Singh Badnore", text(chandigarh, R.id.txt_cm));
        assertEquals("34", chandigarh.findViewById(R.id.txt_cm).getTag());

        // Andaman and Nicobar, id 30, has neither, so its governor is shown, and as a union
        // territory it gets the img_union_territory backdrop.
        StateInfoActivity andaman = open(30);
        assertEquals("Governor", text(andaman, R.id.lbl_cm));
        assertEquals("D. K. Joshi", text(andaman, R.id.txt_cm));
        ImageView backdrop = andaman.findViewById(R.id.backdrop);
        assertEquals(R.drawable.img_union_territory, shadowOf(backdrop.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappingTheLeaderShowsTheirDetails() {
        StateInfoActivity activity = open(13);

        // Tapping the leader's name opens the person dialog for that same leader.
        activity.findViewById(R.id.txt_cm).performClick();
        assertPersonShown(activity, "Pinarayi Vijayan", "24 May 1945, Pinarayi, Kerala");
    }

    @Test
    public void shareSendsTheChosenSectionInAChooser() {
        StateInfoActivity activity = open(13);
        // Position 1 is History; the spinner offers six topics, with Tourist Places last at
        // position 5.
        AlertDialog dialog = openShareDialog(activity, 1);
        Spinner spinner = dialog.findViewById(R.id.topicSpinner);
        assertEquals(6, spinner.getCount());
        assertEquals("Tourist Places", spinner.getItemAtPosition(5).toString());

        // The send runs once the looper idles; the text is the topic, the state name in
        // parentheses, a blank line, the section as displayed, a blank line and a sign-off.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("History", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("History(Kerala)\n\n" + text(activity, R.id.history_desc) + "\n\nShared via 'India At A Glance'",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anEmptySectionIsNotSharedAndCancelClosesTheDialog() {
        StateInfoActivity activity = open(13);
        ((TextView) activity.findViewById(R.id.food_desc)).setText("");

        // Position 4 is the food section just emptied, so the send only shows a toast and starts
        // nothing.
        openShareDialog(activity, 4).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("There is no information to share.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The negative button closes the dialog without sharing anything.
        Dialog dialog = openShareDialog(activity, 0);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
