/*
 * Provides the behaviour shared by the app's screens: Calligraphy fonts, a navigation drawer, a
 * toolbar with a drawer toggle, and the options menu actions. Subclasses set their content view,
 * call getActionBarCompat to install the toolbar, and override getNavigationItemId to name the
 * drawer item they stand for. initDrawer runs from onPostCreate, and RandomFactActivity also runs
 * it from onResume; it attaches the listener and checks that item. A drawer selection goes through
 * onMenuItemSelected, which closes the drawer when the item is the current screen and otherwise
 * starts another activity through openScreen.
 */
package com.bradaro.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set only by initDrawer. It stays null when the layout has no drawer_layout view, and
     * closeDrawer checks for that.
     */
    private DrawerLayout drawerLayout;

    /**
     * Created in getActionBarCompat once the toolbar is found, and registered as the drawer's
     * listener.
     */
    ActionBarDrawerToggle drawerToggle;

    /**
     * Found on the first call to getActionBarCompat. Once it is non-null, that method skips its
     * setup on later calls.
     */
    public Toolbar toolbar;

    // wrap the context so Calligraphy can apply its fonts
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Returns the drawer menu id of the current screen. The default of -1 equals no resource id,
     * so onMenuItemSelected always opens a screen for it.
     */
    protected int getNavigationItemId() {
        // overridden in derived activity classes
        return -1;
    }

    private void updateCheckedItem(NavigationView navigationView) {
        navigationView.setCheckedItem(getNavigationItemId());
    }

    /**
     * Must run after setContentView because it looks up views. It does nothing when the drawer or
     * the navigation view is missing. A repeat call replaces the listener and checks the item
     * again.
     */
    protected void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        if(drawerLayout != null) {
            NavigationView navigationView = findViewById(R.id.nav_view);
            if(navigationView != null) {
                setNavigationListener(navigationView);
                updateCheckedItem(navigationView);
            }
        }
    }

    private void setNavigationListener(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The drawer is closed before acting, so it is not left open when the next
                // activity appears. Returning true shows the item as selected.
                drawerLayout.closeDrawers();
                onMenuItemSelected(menuItem.getItemId());
                return true;
            }
        });
    }

    private void onMenuItemSelected(int menuItemId) {
        // Picking the current screen's item only closes the drawer, so no second copy of the same
        // screen is started.
        if (menuItemId == getNavigationItemId()) {
            closeDrawer();
        } else {
            openScreen(menuItemId);
        }
    }

    private void openScreen(int menuItemId) {
        // One intent is built up front and reused by every union-territory case. Those cases
        // differ only in the state_id extra, which StateInfoActivity passes to getState.
        Intent intent = new Intent(this, StateInfoActivity.class);

        switch (menuItemId) {
            case R.id.nav_home:
                startActivity(new Intent(this, MainActivity.class));
                // Home finishes this activity so it is not left beneath MainActivity on the back
                // stack. The other cases keep it, and ids that match no case do nothing.
                finish();
                break;

            // Union Territories
            case R.id.nav_ut_andman_nicobar_islands:
                intent.putExtra("state_id", 30);
                startActivity(intent);
                break;

            case R.id.nav_ut_chandigarh:
                intent.putExtra("state_id", 31);
                startActivity(intent);
                break;

            case R.id.nav_ut_dadra_and_nagar_haveli:
                intent.putExtra("state_id", 32);
                startActivity(intent);
                break;

            case R.id.nav_ut_daman_and_diu:
                intent.putExtra("state_id", 33);
                startActivity(intent);
                break;

            case R.id.nav_ut_delhi:
                intent.putExtra("state_id", 34);
                startActivity(intent);
                break;

            case R.id.nav_ut_lakshadweep:
                intent.putExtra("state_id", 35);
                startActivity(intent);
                break;

            case R.id.nav_ut_puducherry:
                intent.putExtra("state_id", 36);
                startActivity(intent);
                break;

            // others
            case R.id.nav_fact:
                startActivity(new Intent(this, RandomFactActivity.class));
                break;

            case R.id.nav_india_info:
                startActivity(new Intent(this, AboutIndiaActivity.class));
                break;
        }
    }

    /**
     * Returns the support action bar. The toolbar and toggle setup happens only while toolbar is
     * still null, so a subclass can call this again, for example to set the title, without adding
     * a second toggle.
     */
    protected ActionBar getActionBarCompat() {
        if(toolbar == null) {
            toolbar = findViewById(R.id.toolbar);

            if (toolbar != null) {
                setSupportActionBar(toolbar);

                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                drawer.setDrawerListener(drawerToggle);
                // syncState matches the toggle icon to whether the drawer is open or closed right
                // now.
                drawerToggle.syncState();
            }
        }

        return getSupportActionBar();
    }

    protected void closeDrawer() {
        if(drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case breaks to the superclass call, so the return value comes from
        // AppCompatActivity.
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back key.
                onBackPressed();
                break;

            case R.id.feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;

            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;

            case R.id.rate_us:
                // Opens the app's store page URL in whatever app handles ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.bradaro.app"));
                startActivity(browserIntent);
                break;

            case R.id.share:
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);

                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Please download\n\nhttps://play.google.com/store/apps/details?id=com.bradaro.app\n");

                    // The chooser asks the user which app to share with each time.
                    startActivity(Intent.createChooser(shareIntent, "Share using"));
                } catch(Exception ex) { }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate has set the content view, so the drawer
        // views can be found.
        initDrawer();
    }
}
