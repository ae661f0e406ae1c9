/*
 * Shows an information screen that is reached from the shared navigation drawer, with the up arrow
 * hidden. Tapping a person view opens that person's detail fragment, keyed by the view's tag.
 */
package com.bradaro.app;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

public class AboutIndiaActivity extends BaseActivity {

    @Override
    protected int getNavigationItemId() {
        // Identifies this screen's entry in the navigation drawer.
        return R.id.nav_india_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_india);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        setupToolbar();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is set up again on every resume, not only at creation.
        initDrawer();
    }

    private void setupToolbar()
    {
        getActionBarCompat().setDisplayHomeAsUpEnabled(false);
    }

    public void personOnSelect(View view) {
        // The view's tag holds the person id as text; a view without a tag throws here.
        String id = view.getTag().toString();
        PersonDetailFragment.showPerson(getFragmentManager(), id);
    }

}
