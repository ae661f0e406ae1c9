/*
 * Hosts the home screen: an offline map with a marker per state, a search box that suggests states
 * by name, and a bottom sheet with a short description of the picked state. Nothing data- or
 * map-related loads until all five permissions are held; then initData runs before setupMap,
 * because the markers come from the loaded state list. A marker tap and a suggestion click both go
 * through showStateInfo. That method records selectedStateId, which the more-info button uses to
 * open the detail screen. Back must be pressed twice within three seconds to leave.
 */
package com.bradaro.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.SearchView;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradaro.data.DatabaseManager;
import com.bradaro.data.MapHelper;
import com.bradaro.data.StateDetails;
import com.bradaro.data.StateLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;

public class MainActivity extends BaseActivity {
    private final Context context = this;

    /**
     * Time in milliseconds of the last back press that showed the exit warning; it starts at 0, so
     * the first press always only warns.
     */
    private long lastBackPressTime = 0;

    /**
     * Set only by setupMap, so it stays null until permissions are granted, which is why the zoom
     * buttons and suggestion click check it.
     */
    private org.osmdroid.views.MapController mapController;
    /**
     * Set in onCreateOptionsMenu before the query listener that calls searchStates is attached, so
     * searchStates can find the search view through it.
     */
    private Menu optionsMenu;
    /**
     * Id of the state shown in the bottom sheet, or 0 for none; the more-info button does nothing
     * while it is 0.
     */
    private int selectedStateId;
    /**
     * Kept so the second back press can cancel the warning toast before the activity closes.
     */
    private Toast exitToast;

    @Override
    protected int getNavigationItemId() {
        return R.id.nav_home;
    }

    /**
     * Names the tile source for the offline archive, with the zoom range, tile size and file
     * ending passed in by setupMap.
     */
    class CustomTileSource extends org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase {
        public CustomTileSource(String aName, int aZoomMinLevel, int aZoomMaxLevel, int aTileSizePixels, String aImageFilenameEnding) {
            super(aName, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding);
        }
    }

    /**
     * Passes the receiver and archive files straight to osmdroid's offline provider; its
     * constructor may throw, which setupMap catches.
     */
    class OfflineTileProvider extends org.osmdroid.tileprovider.modules.OfflineTileProvider {
        public OfflineTileProvider(org.osmdroid.tileprovider.IRegisterReceiver registerReceiver, File[] files) throws Exception {
            super(registerReceiver, files);
        }
    }

    @BindView(R.id.state_desc)
    TextView about;
    @BindView(R.id.state_name)
    TextView name;
    @BindView(R.id.btnZoomIn)
    ImageButton zoomIn;
    @BindView(R.id.btnZoomOut)
    ImageButton zoomOut;
    /**
     * The fields below without BindView are filled by setupViews, initData and setupMap.
     */
    BottomSheetBehavior bottomSheet;
    DatabaseManager database;
    List<StateLocation> states;
    MapHelper mapHelper;
    MapView mapView;
    /* Set geo bounds*/
    final GeoPoint centerPoint = new GeoPoint(21.7254, 83.1152);
    /**
     * BoundingBox takes north, east, south, west, so scrolling is held between latitudes 3.68 and
     * 41.37 and longitudes 67.32 and 98.96.
     */
    final org.osmdroid.util.BoundingBox mapBounds = new org.osmdroid.util.BoundingBox(41.37, 98.96, 3.68, 67.32);
    /**
     * The same 4 to 8 range bounds both the map zoom and the custom tile source, and 4 is also the
     * starting zoom.
     */
    final int minZoom = 4;
    final int maxZoom = 8;
    final int defaultZoom = 4;

    /**
     * Id 0 means no state: it collapses an expanded sheet and clears the selection. A non-zero id
     * expands a collapsed sheet and loads the name and description, opening the database just for
     * the lookup. It shows at most 200 characters of the description, followed by an ellipsis.
     */
    private void showStateInfo(BottomSheetBehavior bottomSheet, int id)
    {
        // Other sheet states, such as dragging or settling, are left as they are.
        if(bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED && id == 0) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if(bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED && id != 0) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        if(id != 0) {
            // The manager is one shared instance, so the database is opened just for this lookup
            // and closed again right after.
            database.open();
            StateDetails state = database.getStateName(id);
            database.close();

            name.setText(state.name);
            // A state without a description must not keep the previous state's one.
            about.setText("");
            if(state.about != null) {
                // For example, a 350-character text shows its first 200 characters plus "...", and
                // a 50-character one shows all 50 plus "...".
                about.setText(state.about.substring(0, Math.min(200, state.about.length())) + "...");
            }

            selectedStateId = id;
        } else {
        selectedStateId = 0;
    }
}
/**
 * On every query change, builds a fresh cursor of the states whose name contains the term,
 * ignoring case, and installs it as the search view's suggestion source. The _id column, which
 * CursorAdapter requires, repeats the state id.
 */
private void searchStates(String term) {
    // The states are loaded only once the permissions are granted, so there is nothing to suggest before.
    if(states == null) {
        return;
    }
    if (term != "" || term != null) {
        // The column names here are the ones bindView and onSuggestionClick read back by name.
        MatrixCursor matrixCursor = new MatrixCursor(new String[] {
                "_id",
                "state_id",
                "state_name",
                "lat",
                "lon"
        });

        for(StateLocation state : states)
        {
            // An empty term matches every state, since any string contains the empty string.
            if (state.name.toLowerCase().contains(term.toLowerCase())) {
                matrixCursor.addRow(new Object[] {
                        state.stateId,
                        state.stateId,
                        state.name,
                        state.location.getLatitude(),
                        state.location.getLongitude()
                });
            }

        }

        // A new adapter and cursor are made on each call; nothing from the previous search is
        // reused.
        SuggestionAdapter adapter = new SuggestionAdapter(context, matrixCursor);
        SearchView sv = (SearchView) optionsMenu.findItem(R.id.action_search).getActionView();
        sv.setSuggestionsAdapter(adapter);
    }
}

/**
 * Saves the scroll offset and zoom only once setupMap has created the map; otherwise no keys are
 * stored.
 */
@Override
protected void onSaveInstanceState(Bundle b) {
    if (mapView != null) {
        b.putInt("scrollx", mapView.getScrollX());
        b.putInt("scrolly", mapView.getScrollY());
        b.putInt("zoom", mapView.getZoomLevel());
    }
    super.onSaveInstanceState(b);
}

@Override
protected void onRestoreInstanceState(Bundle b) {
    if (mapView != null) {
        // 0 stands for "not saved", since getInt returns 0 for a missing key, and a real zoom is
        // never below 4.
        if (b.getInt("zoom") != 0) {
            mapView.getController().setZoom(b.getInt("zoom"));
        }

        // Restores the position only when both offsets are non-zero, because either one read as 0
        // counts as missing.
        if ((b.getInt("scrollx") != 0) && (b.getInt("scrolly") != 0)) {
            // The map replays setupMap's centring at its first layout, so the position is
            // restored after that.
            mapView.addOnFirstLayoutListener(new MapView.OnFirstLayoutListener() {
                @Override
                public void onFirstLayout(View v, int left, int top, int right, int bottom) {
                    mapView.scrollTo(b.getInt("scrollx"), b.getInt("scrolly"));
                }
            });
        }
    }
    super.onRestoreInstanceState(b);
}

/**
 * Replaces the action bar title with a custom layout, binds the annotated views, and wires the
 * bottom sheet, the collapse button, the more-info button and the two zoom buttons. The binding
 * must come before the zoom listeners, which use the bound fields.
 */
private void setupViews()
{
    android.support.v7.app.ActionBar actionBar = getActionBarCompat();
    actionBar.setTitle("");
    actionBar.setDisplayShowCustomEnabled(true);
    View mCustomView = ((LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_bar, null);
    actionBar.setCustomView(mCustomView);

    // Fills name, about, zoomIn and zoomOut through the generated binding; without it the zoom
    // listeners below would be set on null fields.
    ButterKnife.bind(this);
    bottomSheet = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));

    ImageButton collapse = findViewById(R.id.collapse_btn);
    collapse.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    });

    // A peek height of 10 pixels leaves only a sliver of the collapsed sheet on screen.
    bottomSheet.setPeekHeight(10);
    FloatingActionButton moreBtn = findViewById(R.id.more_info_btn);
    moreBtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
            // Nothing happens until a state has been picked on the map or in the search.
            if (selectedStateId != 0) {
                    // The sheet is collapsed first, so it is closed when the user comes back.
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    Intent stateInfoActivity = new Intent(context, StateInfoActivity.class);
                    // The id travels as an int extra under the key state_id.
                    stateInfoActivity.putExtra("state_id", selectedStateId);
                    startActivity(stateInfoActivity);
                }
            }
    });

    zoomIn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The buttons exist before the map, which is set up only after permissions are
            // granted.
            if(mapController != null) {
                mapController.zoomIn();
            }
        }
    });

    zoomOut.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mapController != null) {
                mapController.zoomOut();
            }
        }
    });
}

/**
 * Creates the map helper and loads every state once into states, which both the markers and the
 * search rely on. It must run before setupMap, and after the views are bound.
 */
private void initData() {
    mapHelper = new MapHelper(context);

    database = DatabaseManager.getInstance(context);
    database.open();
    states = database.getAllStates();
    database.close();

    // Lets a long description scroll inside its TextView.
    about.setMovementMethod(new ScrollingMovementMethod());
}

/**
 * Copies the tile archive out of the assets if it is not there yet and points osmdroid at the
 * app's data directory. It then builds the map for offline use only: tiles come from the archive,
 * zoom is held to 4 to 8 and scrolling to mapBounds. A scale bar, a compass and one marker per
 * state are added, and tapping a marker centres on it and opens its info in the sheet.
 */
private void setupMap() {
    mapHelper.ensureDataDir();
    // The copy is skipped when the archive already exists in the data directory from an earlier
    // start.
    mapHelper.prepareMapFile("map_tiles.zip", "map_tiles.zip");

    // file is accessible now
    DisplayMetrics dm = getResources().getDisplayMetrics();
    org.osmdroid.tileprovider.util.SimpleRegisterReceiver registerReceiver = new org.osmdroid.tileprovider.util.SimpleRegisterReceiver(getApplicationContext());
    File mapFile = mapHelper.getMapFile();
    String mapname = "map_tiles";
    mapView = findViewById(R.id.mapview);
    // osmdroid keeps its base path in a global configuration, here set to the same directory the
    // archive was copied to.
    org.osmdroid.config.Configuration.getInstance().setOsmdroidBasePath(new File(mapHelper.getDataDir()));

    mapController = (org.osmdroid.views.MapController)mapView.getController();
    mapView.setMultiTouchControls(true);
    mapHelper.addScaleBarOverlay(mapView, dm);

    org.osmdroid.views.overlay.compass.CompassOverlay compassOverlay = new org.osmdroid.views.overlay.compass.CompassOverlay(context, new org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider(context), mapView);
    compassOverlay.enableCompass();
    mapView.getOverlays().add(compassOverlay);

    // The tile source below is given the same limits.
    mapHelper.setZoomRange(mapView, minZoom, maxZoom);

    // With the data connection off, osmdroid does not fetch tiles over the network, so only the
    // archive supplies them.
    mapView.setUseDataConnection(false);

    // Tiles are 256 pixels square and stored as .png under the source name map_tiles.
    CustomTileSource mCustomMapSource = new CustomTileSource(mapname, minZoom, maxZoom, 256, ".png");

    // A provider failure is logged and shown, and the map then shows no tiles.
    try {
        mapView.setTileProvider(new OfflineTileProvider(registerReceiver, new File[]{mapFile}));
    } catch (Exception e) {
        Log.e("ERROR", e.toString());
        Toast.makeText(context, "Cant load the offline map", Toast.LENGTH_SHORT).show();
    }

    mapView.setTileSource(mCustomMapSource);
    // Scales the tiles by screen density, so they keep their size on dense displays.
    mapView.setTilesScaledToDpi(true);

    mapView.setScrollableAreaLimitDouble(mapBounds);

    // Each marker's uid is the state id as text, which the tap handler parses back.
    ArrayList<OverlayItem> items = mapHelper.toOverlayItems(states);
    Drawable marker = getResources().getDrawable(R.drawable.ic_map_marker);
    org.osmdroid.views.overlay.ItemizedIconOverlay<OverlayItem> mOverlay = new org.osmdroid.views.overlay.ItemizedIconOverlay<OverlayItem>(items, marker,
                                                new org.osmdroid.views.overlay.ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                                                    @Override
                                                    public boolean onItemLongPress(int idx, OverlayItem node) {
                                                        // Returning false leaves long presses unhandled.
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onItemSingleTapUp(int idx, OverlayItem node) {
                                                        mapController.animateTo(node.getPoint());
                                                        // Integer.valueOf turns the uid text back into the
                                                        // state id that toOverlayItems wrote.
                                                        showStateInfo(bottomSheet, Integer.valueOf(node.getUid()));
                                                        return true;
                                                    }
                                                }
            ,
            getApplicationContext()
        );
    mapView.getOverlays().add(mOverlay);

    mapController.setZoom(defaultZoom);
    mapController.setCenter(centerPoint);
    mapView.invalidate();
}

/**
 * Inflates the search item and wires it up. Each text change rebuilds the suggestions, and a
 * submit only drops focus. A suggestion click rebuilds a StateLocation from the cursor row, fills
 * in the query, centres the map on the state and opens its info.
 */
@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.search_view_menu_item, menu);

    // Stored before the listeners are attached, because searchStates reaches the search view
    // through it.
    optionsMenu = menu;
    final SearchView searchView = (SearchView) android.support.v4.view.MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
    searchView.setQueryHint("Search States");
    searchView.setOnQueryTextListener(
        new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard; a suggestion, not the submit, picks a state.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                searchStates(query);
                // Returning false leaves the SearchView's default handling of the change in place.
                return false;
            }
        }
    );

    searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
        @Override
        public boolean onSuggestionSelect(int position) {
            // Returning true marks the selection as handled, so the SearchView does not rewrite
            // the query when a suggestion is only highlighted.
            return true;
        }

        @Override
        public boolean onSuggestionClick(int position) {
            Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
            // The position refers to the current adapter, whose cursor was built by the latest
            // searchStates call.
            cursor.moveToPosition(position);
            StateLocation data = new StateLocation(cursor.getInt(cursor.getColumnIndex("state_id")),
                                                            cursor.getString(cursor.getColumnIndex("state_name")),
                                                            new GeoPoint(cursor.getDouble(cursor.getColumnIndex("lat")),
                                                                    cursor.getDouble(cursor.getColumnIndex("lon"))));
            // Passing true also submits, so onQueryTextSubmit clears the focus.
            searchView.setQuery(data.name, true);
            if(mapController != null) {
                mapController.animateTo(data.location);
            }
            showStateInfo(bottomSheet, data.stateId);
            return true;
        }
    });
    return super.onCreateOptionsMenu(menu);
}

@Override
protected void onResume() {
    super.onResume();
    initDrawer();
}

@Override
public void onBackPressed() {
    // The first press, or any press more than 3000 ms after the last warning, only warns. For
    // example, presses at 10000 and 11500 ms exit, while presses at 10000 and 14000 ms warn again.
    if(lastBackPressTime < System.currentTimeMillis() - 3000) {
        exitToast = Toast.makeText(context, "Tap back button again to exit", Toast.LENGTH_SHORT);
        exitToast.show();
        lastBackPressTime = System.currentTimeMillis();
    } else {
        // Cancelling first stops the warning from lingering after the activity closes.
        if(exitToast != null)
        exitToast.cancel();
        super.onBackPressed();
    }
}

private void setupActionBar()
{
    getActionBarCompat();
}

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    setupActionBar();
    // The views must be bound before checkPermissions can run initData, which sets the movement
    // method on the bound about view.
    setupViews();
    checkPermissions();
}

/**
 * Loads the data and the map at once only if all five permissions are already granted. Otherwise
 * it asks for all five under request code 4 and leaves the loading to onRequestPermissionsResult.
 */
private void checkPermissions() {
    int permissionCheckInternet = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET);
    int permissionCheckState = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
    int permissionCheckStorage = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    int permissionCheckCoarse = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    int permissionCheckFine = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

    if ((permissionCheckInternet == PackageManager.PERMISSION_GRANTED)
            &&
            (permissionCheckState == PackageManager.PERMISSION_GRANTED)
            &&
            (permissionCheckStorage == PackageManager.PERMISSION_GRANTED)
            &&
            (permissionCheckCoarse == PackageManager.PERMISSION_GRANTED)
            &&
            (permissionCheckFine == PackageManager.PERMISSION_GRANTED)) {
        initData();
        setupMap();
    } else {
        android.support.v4.app.ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                4);
        }
    }

/**
 * Handles only request code 4. Any denied entry, or an empty result, shows a toast and leaves the
 * map unset; otherwise it loads the data and map just as checkPermissions does.
 */
@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
        case 4: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0) {
                // One denied entry is enough to skip loading.
                boolean permissionDenied = false;
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        permissionDenied = true;
                    }
                }

                if (permissionDenied) {
                    Toast.makeText(context, "Cant load maps without all the permissions granted", Toast.LENGTH_SHORT).show();
                } else {
                    initData();
                    setupMap();
                }
            } else {
                Toast.makeText(context, "Cant load maps without all the permissions granted", Toast.LENGTH_SHORT).show();
            }
        }
        }
}

/**
 * Shows each suggestion as a single-line row on the accent colour, taking its text from the
 * state_name column. Auto-requery is off, since each search builds a new cursor.
 */
class SuggestionAdapter extends android.support.v4.widget.CursorAdapter {
    public SuggestionAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setBackgroundResource(R.color.colorAccent);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The column is read by name, so the column order in searchStates can change freely.
        String stateName = cursor.getString(cursor.getColumnIndex("state_name"));
        ((TextView) view.findViewById(android.R.id.text1)).setText(stateName);
    }
}
}
