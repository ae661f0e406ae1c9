/*
 * Shows one person's profile in a dialog. showPerson puts the person id into the arguments and
 * shows the fragment. onCreateView inflates the layout, binds the text views with ButterKnife, and
 * loads the Person from the database. It then fills the fields and the photo.
 * StateInfoActivity.personOnSelect opens it with the id stored in a view's tag.
 */
package com.bradaro.app;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradaro.data.DatabaseManager;
import com.bradaro.data.Person;

public class PersonDetailFragment extends BaseDialogFragment {

    /**
     * Key for the arguments bundle. showPerson writes the same literal, so the two must stay
     * equal.
     */
    final String personIdKey = "person_id";
    private DatabaseManager database;

    @BindView(R.id.user_profile_name)
    TextView name;

    @BindView(R.id.full_name)
    TextView full_name;

    @BindView(R.id.born)
    TextView born;

    @BindView(R.id.education)
    TextView education;

    @BindView(R.id.about)
    TextView about;

    public PersonDetailFragment() {
        database = null;
    }

    public static void showPerson(FragmentManager fragmentManager, String personId) {
        Bundle bundle = new Bundle();
        bundle.putString("person_id", personId);

        PersonDetailFragment personDetailsFragment = new PersonDetailFragment();
        personDetailsFragment.setArguments(bundle);
        // The style must be set before show so it applies when the dialog is created.
        personDetailsFragment.setStyle(STYLE_NORMAL, R.style.AppDialog);
        personDetailsFragment.show(fragmentManager, "Person Details Fragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_person_detail, container, false);

        ButterKnife.bind(this, v);

        // The arguments come from showPerson. Without the key, nothing is loaded and the views
        // keep their layout text.
        if(getArguments().containsKey(personIdKey))
        {
            String personId = getArguments().getString(personIdKey);

            database = DatabaseManager.getInstance(getActivity());

            database.open();
            Person person = database.getPerson(personId);

            // An id with no matching person returns null here, so every view keeps its layout
            // default.
            if(person != null)
            {
                name.setText(person.name);
                full_name.setText(person.fullName);
                born.setText(person.born);
                education.setText(person.education);
                about.setText(person.about);

                int person_drawable_id = 0;
                if(person.imageName != "")
                {
                    try
                    {
                        // getIdentifier turns the image name into a drawable id in this app's
                        // package. It returns 0 when no such drawable exists, and the photo step
                        // below is then skipped.
                        person_drawable_id = getResources().getIdentifier(person.imageName, "drawable", getActivity().getPackageName());

                    } catch(Exception ex) {}
                }

                if(person_drawable_id != 0)
                {
                    ImageView person_profile_image = v.findViewById(R.id.user_profile_photo);
                    // The drawable is set as the view's background, not as its image content.
                    person_profile_image.setBackgroundResource(person_drawable_id);
                }
            }
        }

        return v;
    }
}
