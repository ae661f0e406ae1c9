/*
 * Shows one fact picked at random. onCreate sets the layout, installs the toolbar with an up
 * arrow, and binds the title and text views. It then reads a Fact from the database and displays
 * it, opening the database just for that one read and closing it after.
 */
package com.bradaro.app;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradaro.data.DatabaseManager;
import com.bradaro.data.Fact;

public class RandomFactActivity extends BaseActivity {

    private final Context context = this;
    DatabaseManager database;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.text)
    TextView text;

    private void setupToolbar() {
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setSupportActionBar(toolbar);
    }

    @Override
    protected int getNavigationItemId() {
        // Marks the fact item as checked in the drawer, and makes picking it again only close the
        // drawer.
        return R.id.nav_fact;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_random_fact);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        setupToolbar();

        // Binding must follow setContentView so that the annotated views exist.
        ButterKnife.bind(this);

        database = DatabaseManager.getInstance(context);

        database.open();
        Fact fact = database.getRandomFact();
        database.close();

        title.setText(fact.title);
        text.setText(fact.text);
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
        // Runs initDrawer on every resume as well as from onPostCreate, so the checked drawer item
        // is set back to this screen.
        initDrawer();
    }
}
