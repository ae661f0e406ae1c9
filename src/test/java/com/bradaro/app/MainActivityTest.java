/*
 * Drives MainActivity under Robolectric from the launcher intent and checks the permission gate,
 * the offline map and its markers, the bottom sheet, search suggestions, back-to-exit and
 * recreation. Most tests grant the five permissions on the shadow application before launch
 * through launchGranted, because the map and its markers exist only after a grant; the rest launch
 * without one and call onRequestPermissionsResult by hand. Map moves are animated, so tests that
 * check the centre use idle(activity), which advances the main looper and also steps the map's
 * scroll. markers and tapMarker need a loaded map, or markers returns null.
 */
package com.bradaro.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Order matters here: the first test compares the requested array element by element against
     * this one.
     */
    static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity from the launch intent a phone's launcher would send, runs create, start
     * and resume through setup, then drains queued main-thread work; the controller is returned so
     * a test can also recreate the activity.
     */
    private ActivityController<MainActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * The grant has to come before launch so that the activity finds the permissions already held
     * and loads the map during setup instead of asking for them.
     */
    private MainActivity launchGranted() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        return launch().get();
    }

    /** Lets a second pass on the main looper. */
    private static void idle() {
        // idleFor moves the paused main looper's clock forward one second and runs every task that
        // falls due in that time, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets a second pass, then runs the map's next frame, which moves it along its scroll. */
    private static void idle(MainActivity activity) {
        idle();
        activity.mapView.computeScroll();
    }

    /**
     * Returns the first itemized icon overlay, which holds the state markers, or null when there
     * is none; the unchecked cast assumes its items are OverlayItem.
     */
    private static ItemizedIconOverlay<OverlayItem> markers(MainActivity activity) {
        for (Overlay overlay : activity.mapView.getOverlays()) {
            if (overlay instanceof ItemizedIconOverlay) {
                return (ItemizedIconOverlay<OverlayItem>) overlay;
            }
        }
        return null;
    }

    /** The toolbar's search box, as the user types into it. */
    private static SearchView searchView(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    /** Taps the marker as osmdroid does once its hit test has found it. */
    private static void tapMarker(MainActivity activity, int stateId) throws Exception {
        ItemizedIconOverlay<OverlayItem> overlay = markers(activity);
        // The overlay keeps its gesture listener in a private field, so reflection reads it and
        // onItemSingleTapUp is called directly, with no screen-coordinate hit test that would
        // depend on the map's current projection.
        java.lang.reflect.Field listener = ItemizedIconOverlay.class.getDeclaredField("mOnItemGestureListener");
        listener.setAccessible(true);
        for (int i = 0; i < overlay.size(); i++) {
            // Markers are matched on a uid that holds the state id as a string; an id with no
            // marker taps nothing, but the method still idles.
            if (overlay.getItem(i).getUid().equals(String.valueOf(stateId))) {
                ((ItemizedIconOverlay.OnItemGestureListener<OverlayItem>) listener.get(overlay)).onItemSingleTapUp(i, overlay.getItem(i));
            }
        }
        idle(activity);
    }

    @Test
    public void launcherStartAsksForTheFivePermissions() {
        // Without a prior grant, the activity asks for all five permissions in this order under
        // request code 4 and builds no map view.
        MainActivity activity = launch().get();

        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertNull(activity.mapView);
    }

    @Test
    public void aDenialOrAnEmptyResultToastsAndLoadsNoMapWhileSearchStillTakesInput() {
        MainActivity activity = launch().get();

        // -1 is PackageManager.PERMISSION_DENIED, and one denial among five grants is enough to
        // refuse the map.
        activity.onRequestPermissionsResult(4, PERMISSIONS, new int[]{0, 0, -1, 0, 0});
        assertEquals("Cant load maps without all the permissions granted", ShadowToast.getTextOfLatestToast());
        assertNull(activity.mapView);

        ShadowToast.reset();
        // An empty result, such as a cancelled request gives, is handled as a denial rather than
        // as all granted.
        activity.onRequestPermissionsResult(4, new String[0], new int[0]);
        assertEquals("Cant load maps without all the permissions granted", ShadowToast.getTextOfLatestToast());
        assertNull(activity.mapView);

        // The toolbar search still accepts a query, but with no map loaded no suggestions adapter
        // is set.
        SearchView search = searchView(activity);
        search.setQuery("kerala", false);
        assertNull(search.getSuggestionsAdapter());
    }

    @Test
    public void aGrantInTheResultLoadsTheMap() {
        MainActivity activity = launch().get();
        // The grant is made on the shadow application first so the activity's own permission
        // checks pass; new int[5] is five zeros, each PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(PERMISSIONS);

        activity.onRequestPermissionsResult(4, PERMISSIONS, new int[5]);
        assertEquals(36, markers(activity).size());
    }

    @Test
    public void offlineMapIsSetUpFromTheCopiedTileArchive() throws Exception {
        // With shared storage mounted, the helper can copy the tile archive out of the assets into
        // its data directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = launchGranted();

        File copied = new File(activity.mapHelper.getDataDir(), "map_tiles.zip");
        assertTrue(copied.isFile());
        java.io.InputStream asset = app.getAssets().open("map_tiles.zip");
        // skip(Long.MAX_VALUE) on the asset stream returns the number of bytes it passed over,
        // which is the asset's full length, so the copied file must have exactly that size.
        assertEquals(asset.skip(Long.MAX_VALUE), copied.length());
        assertEquals(copied, activity.mapHelper.getMapFile());
        assertEquals("map_tiles", activity.mapView.getTileProvider().getTileSource().name());
        MapTile tile = new MapTile(4, 11, 6);
        Drawable drawn = activity.mapView.getTileProvider().getMapTile(tile);
        // Tiles are decoded off the main thread, so the loop polls up to 50 times at 100 ms, about
        // five seconds in all, idling between tries until the provider returns a drawable.
        for (int i = 0; drawn == null && i < 50; i++) {
            Thread.sleep(100);
            idle();
            drawn = activity.mapView.getTileProvider().getMapTile(tile);
        }
        assertNotNull(drawn);
        // Zoom is limited to levels 4 through 8 and starts at the minimum; scrolling is bounded by
        // the activity's mapBounds.
        assertEquals(4, activity.mapView.getMinZoomLevel());
        assertEquals(8, activity.mapView.getMaxZoomLevel());
        assertEquals(4, activity.mapView.getZoomLevel());
        assertEquals(activity.mapBounds, activity.mapView.getScrollableAreaLimit());
        IGeoPoint centre = activity.mapView.getMapCenter();
        assertEquals(21.7254, centre.getLatitude(), 1.0);
        assertEquals(83.1152, centre.getLongitude(), 1.0);

        ItemizedIconOverlay<OverlayItem> overlay = markers(activity);
        assertEquals(36, overlay.size());
        // Index 12 holds Kerala, which the other tests reach as state id 13.
        assertEquals("Kerala", overlay.getItem(12).getTitle());
    }

    @Test
    public void tappingAMarkerShowsTheStateInTheBottomSheetUntilCollapsed() throws Exception {
        MainActivity activity = launchGranted();
        // The zoom is fixed at 6 before the tap, as in the search test, so the centre checks start
        // from a known zoom.
        activity.mapView.getController().setZoom(6);

        tapMarker(activity, 13);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheet.getState());
        assertEquals("Kerala", StateInfoActivityTest.text(activity, R.id.state_name));
        String about = StateInfoActivityTest.text(activity, R.id.state_desc);
        // The sheet shows a preview that is 203 characters long and ends in "...", so 200
        // characters of text come before the ellipsis.
        assertEquals(203, about.length());
        assertTrue(about.startsWith("Kerala is a narrow state") && about.endsWith("..."));
        IGeoPoint centre = activity.mapView.getMapCenter();
        // The map recentres on the tapped marker; the idle in tapMarker steps the animation far
        // enough for the centre to land within half a degree.
        assertEquals(10.8505, centre.getLatitude(), 0.5);
        assertEquals(76.2711, centre.getLongitude(), 0.5);

        activity.findViewById(R.id.collapse_btn).performClick();
        idle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomSheet.getState());
    }

    @Test
    public void zoomButtonsZoomTheMapInAndOut() {
        MainActivity activity = launchGranted();

        activity.findViewById(R.id.btnZoomIn).performClick();
        idle();
        assertEquals(5, activity.mapView.getZoomLevel());
        activity.findViewById(R.id.btnZoomOut).performClick();
        idle();
        assertEquals(4, activity.mapView.getZoomLevel());
    }

    @Test
    public void moreInfoOpensTheChosenStateOnlyOnceOneIsChosen() throws Exception {
        MainActivity activity = launchGranted();

        // While no state has been chosen, the More info button starts nothing.
        activity.findViewById(R.id.more_info_btn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapMarker(activity, 34);
        activity.findViewById(R.id.more_info_btn).performClick();
        idle();
        // After marker 34 is tapped, the button starts StateInfoActivity with 34 in the state_id
        // extra and collapses the sheet.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StateInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(34, started.getIntExtra("state_id", 0));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomSheet.getState());
    }

    @Test
    public void searchSuggestsMatchingStatesAndChoosingOneShowsIt() {
        MainActivity activity = launchGranted();
        SearchView search = searchView(activity);
        activity.mapView.getController().setZoom(6);

        // The mixed-case query shows that matching ignores case; five names contain it, and Uttar
        // Pradesh is the last, at position 4.
        search.setQuery("pRaDeSh", false);
        Cursor suggestions = search.getSuggestionsAdapter().getCursor();
        assertEquals(5, suggestions.getCount());
        suggestions.moveToPosition(4);
        assertEquals("Uttar Pradesh", suggestions.getString(suggestions.getColumnIndex("state_name")));

        AutoCompleteTextView box = search.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // Calling the box's item-click listener acts as a tap on the fifth suggestion: the query
        // becomes the full name, the sheet opens on that state and the map moves to it.
        box.getOnItemClickListener().onItemClick(null, null, 4, 0);
        idle(activity);
        assertEquals("Uttar Pradesh", search.getQuery().toString());
        assertEquals("Uttar Pradesh", StateInfoActivityTest.text(activity, R.id.state_name));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheet.getState());
        IGeoPoint centre = activity.mapView.getMapCenter();
        assertEquals(26.8467, centre.getLatitude(), 0.5);
        assertEquals(80.9462, centre.getLongitude(), 0.5);
    }

    @Test
    public void suggestionRowsShowTheNameOfTheRowTheyAreBoundTo() {
        MainActivity activity = launchGranted();
        SearchView search = searchView(activity);
        search.setQuery("pradesh", false);
        idle();
        CursorAdapter adapter = search.getSuggestionsAdapter();
        Cursor cursor = adapter.getCursor();
        FrameLayout parent = new FrameLayout(activity);

        // Both rows are created before either is bound, then bound at different cursor positions,
        // so each must show the row it was bound to and not whatever the cursor held when it was
        // created.
        android.view.View first = adapter.newView(activity, cursor, parent);
        android.view.View second = adapter.newView(activity, cursor, parent);
        cursor.moveToFirst();
        adapter.bindView(first, activity, cursor);
        cursor.moveToNext();
        adapter.bindView(second, activity, cursor);

        assertEquals("Andhra Pradesh", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Arunachal Pradesh", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        MainActivity activity = launchGranted();

        // The first back press only shows a toast and keeps the activity; a second press straight
        // after finishes it.
        activity.onBackPressed();
        assertEquals("Tap back button again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationKeepsTheMapsZoomAndScroll() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<MainActivity> controller = launch();
        controller.get().mapView.getController().setZoom(6);
        controller.get().mapView.scrollTo(120, 80);
        // The expected scroll is read back from the map instead of being taken as 120 and 80, so
        // any limit the map puts on scrollTo is already counted.
        int x = controller.get().mapView.getScrollX();
        int y = controller.get().mapView.getScrollY();

        // recreate goes through save and restore, and the new instance must come back with zoom 6
        // and the same scroll offsets.
        controller.recreate();
        idle();
        assertEquals(6, controller.get().mapView.getZoomLevel());
        assertEquals(x, controller.get().mapView.getScrollX());
        assertEquals(y, controller.get().mapView.getScrollY());
    }
}
