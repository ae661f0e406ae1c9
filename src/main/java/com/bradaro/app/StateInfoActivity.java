/*
 * Shows the details of one state or union territory, chosen by the state_id extra. onCreate loads
 * a StateDetails row, puts its fields into the bound views, and picks a leader label and name. It
 * tags that view with the person id. A floating button opens a dialog whose spinner lists six
 * share topics. Its Share button reads the chosen topic's text back from the screen through
 * getTopicText and sends it as plain text. personOnSelect opens PersonDetailFragment for the
 * tagged person.
 */
package com.bradaro.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradaro.data.DatabaseManager;
import com.bradaro.data.StateDetails;

import java.util.ArrayList;
import java.util.List;

public class StateInfoActivity extends BaseActivity {

    private final Context context = this;
    /**
     * Stays 0 when the intent carries no extras, and that 0 is then passed to getState.
     */
    int stateId;
    /**
     * Kept after onCreate because the share text includes it.
     */
    String stateName;
    /**
     * Replaced each time the share dialog is built, so the Share button reads the spinner of the
     * dialog on screen.
     */
    Spinner topicSpinner;

    @BindView(R.id.backdrop)
    ImageView stateImage;

    @BindView(R.id.about_desc)
    TextView about;

    @BindView(R.id.txt_capital_desc)
    TextView capital;

    @BindView(R.id.txt_formation_desc)
    TextView formation;

    @BindView(R.id.lbl_cm)
    TextView lbl_cm;

    @BindView(R.id.txt_cm)
    TextView cm;

    @BindView(R.id.history_desc)
    TextView history;

    @BindView(R.id.txt_official_language)
    TextView languages;

    @BindView(R.id.txt_population)
    TextView population;

    @BindView(R.id.txt_area)
    TextView area;

    @BindView(R.id.culture_desc)
    TextView culture;

    @BindView(R.id.festivals_desc)
    TextView festivals;

    @BindView(R.id.food_desc)
    TextView foods;

    @BindView(R.id.tourist_places_desc)
    TextView tourism;

    // to share the information i.e. in text format
    class Topic {
        /**
         * Compared with the cases in getTopicText, so ids 1 to 6 must match that switch.
         */
        public int id;
        public String name;

        public Topic(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * ArrayAdapter shows each item by calling toString, so this is the label in the spinner.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The order here is the spinner's order, and the spinner starts with the first entry, About,
     * selected.
     */
    private final List<StateInfoActivity.Topic> topics = new ArrayList<StateInfoActivity.Topic>() {
        {
            add(new StateInfoActivity.Topic(1, "About"));
            add(new StateInfoActivity.Topic(2, "History"));
            add(new StateInfoActivity.Topic(3, "Culture"));
            add(new StateInfoActivity.Topic(4, "Festivals"));
            add(new StateInfoActivity.Topic(5, "Food"));
            add(new StateInfoActivity.Topic(6, "Tourist Places"));
        }
    };

    /**
     * The lookup uses the dialog's view because the spinner is in the inflated share layout, not
     * in the activity's layout.
     */
    private void setupTopicSpinner(View dialogView) {
        topicSpinner = dialogView.findViewById(R.id.topicSpinner);
        ArrayAdapter<Topic> adapter = new ArrayAdapter<Topic>(context, android.R.layout.simple_spinner_item, topics);
        topicSpinner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Reads the text from the views, not the database, so it shares exactly what onCreate put on
     * screen. An id outside 1 to 6 gives an empty string, which the Share handler reports as
     * nothing to share.
     */
    private String getTopicText(int topicId) {
        String shareInfo = "";

        switch(topicId) {
            case 1: shareInfo = about.getText().toString(); break;
            case 2: shareInfo = history.getText().toString(); break;
            case 3: shareInfo = culture.getText().toString(); break;
            case 4: shareInfo = festivals.getText().toString(); break;
            case 5: shareInfo = foods.getText().toString(); break;
            case 6: shareInfo = tourism.getText().toString(); break;
        }

        return shareInfo;
    }

    private void setupToolbar() {
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setSupportActionBar(toolbar);
    }

    @Override
    protected int getNavigationItemId() {
        // Because this returns the home item, picking Home in the drawer here only closes the
        // drawer and does not start MainActivity.
        return R.id.nav_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_state_info);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        setupToolbar();

        // bind the annotated views to this activity
        ButterKnife.bind(this);

        //retrieve the passed state_id
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            stateId = extras.getInt("state_id");
        }

        // fetch the state information from the db
        DatabaseManager database = DatabaseManager.getInstance(this);

        database.open();
        StateDetails state = database.getState(stateId);
        // The database is open only for this one read.
        database.close();

        // state is used without a null check, so getState must return a row for whatever stateId
        // arrives here.
        stateName = state.name;

        // set the text in the toolbar
        getActionBarCompat().setTitle(stateName);

        int state_drawable_id = 0;
        if(state.imageName != "") {
            try {
                state_drawable_id = getResources().getIdentifier(state.imageName, "drawable", getPackageName());
            } catch(Exception ex) {}
        }

        // A result of 0 means no drawable has that name, and the layout's own backdrop is kept.
        if(state_drawable_id != 0) {
            stateImage.setImageResource(state_drawable_id);
        }

        // set their texts
        capital.setText(state.capital);
        formation.setText(state.formation);

        // Takes the first non-empty of chief minister, administrator and governor, and changes the
        // label for the last two. For example, an empty cm with administrator "X" sets the label
        // to "Administrator" and the value to X. When all three are empty, the label and value
        // keep their layout text.
        if(state.cm != null && !state.cm.isEmpty()) {
            // Html.fromHtml shows the name underlined and in italics.
            cm.setText(Html.fromHtml("<u><i>" + state.cm + "</i></u>"));
        } else if(state.administrator != null && !state.administrator.isEmpty()) {
            lbl_cm.setText("Administrator");
            cm.setText(Html.fromHtml("<u><i>" + state.administrator + "</i></u>"));
        } else if(state.governor != null && !state.governor.isEmpty()) {
            lbl_cm.setText("Governor");
            cm.setText(Html.fromHtml("<u><i>" + state.governor + "</i></u>"));
        }

        // The tag holds the person id that personOnSelect reads, whichever of the three roles is
        // shown.
        cm.setTag(state.personId);
        about.setText(state.about);
        history.setText(state.history);
        tourism.setText(state.tourism);
        culture.setText(state.culture);
        festivals.setText(state.festivals);
        foods.setText(state.foods);
        languages.setText(state.languages);
        population.setText(state.population);
        area.setText(state.area);

        // set up actionListeners
        FloatingActionButton shareTextBtn = findViewById(R.id.shareText);

        // on click, share the data
        shareTextBtn.setOnClickListener(new View.OnClickListener() {

            // 'v' is basically the button that was clicked
            @Override
            public void onClick(View v) {
                // setup a dialog window
                LayoutInflater li = LayoutInflater.from(context);
                // The parent is null because the AlertDialog supplies the container for the view.
                View dialogView = li.inflate(R.layout.share_text_layout, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AppShareDialog);

                alertDialogBuilder.setView(dialogView);

                // set up the spinner in the DialogBox to choose topic for sharing.
                setupTopicSpinner(dialogView);

                alertDialogBuilder
                        .setCancelable(true)
                        .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // get the topic chosen by the user
                                Topic selectedTopic = (Topic) topicSpinner.getSelectedItem();

                                if(selectedTopic != null) {
                                    String shareInfo = getTopicText(selectedTopic.id);

                                    // Empty section text shows a toast and sends nothing.
                                    if(!shareInfo.isEmpty()) {
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.setType("text/plain");

                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, selectedTopic.name);
                                        // For example, topic Food for a state named X gives
                                        // "Food(X)", a blank line, the text, then the signature
                                        // line.
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, selectedTopic.name + "(" + stateName + ")" + "\n\n" + shareInfo + "\n\nShared via 'India At A Glance'");

                                        startActivity(Intent.createChooser(sendIntent, "Share using"));
                                    } else {
                                        Toast.makeText(context, "There is no information to share.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Cancel only closes the dialog. setCancelable(true) also
                                        // lets the back key close it.
                                        dialog.cancel();
                                    }
                                });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public void personOnSelect(View view) {
        String personId = view.getTag().toString();
        // Uses the platform FragmentManager, the android.app type that showPerson takes.
        PersonDetailFragment.showPerson(getFragmentManager(), personId);
    }
}
