/*
 * Collects free-text feedback and hands it to an email app. The send button opens a chooser for a
 * mailto intent that carries a fixed subject and the typed text. When the field is empty, it only
 * shows a toast asking for input.
 */
package com.bradaro.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class FeedbackActivity extends BaseActivity  {
    /**
     * Lets the anonymous click listener reach the activity as a Context for its toast.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setupToolbar();

        final EditText feedback = findViewById(R.id.txt_feedback);
        Button send = findViewById(R.id.btn_send_feedback);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getText is checked for null before its length is read, so an empty field only
                // prompts and never opens the chooser.
                if(feedback.getText() != null && feedback.getText().length() > 0) {
                    // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email,
                    // and the address travels in the URI rather than in an extra.
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","feedback@app.example", null));
                    i.putExtra(Intent.EXTRA_SUBJECT, "Feedback:India At a Glance");
                    i.putExtra(Intent.EXTRA_TEXT, feedback.getText());
                    // Wrapping the intent in a chooser lets the user pick the email app each time,
                    // even when a default is set.
                    FeedbackActivity.this.startActivity(Intent.createChooser(i, "Send Feedback"));
                } else {
                    Toast.makeText(context, "Please enter your suggestion or feedback.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    private void setupToolbar()
    {
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setSupportActionBar(toolbar);
    }
}
