/*
 * Assigns PersonDetailFragment's five annotated text views from the inflated view.
 * findRequiredViewAsType throws if an id is missing or the view is not a TextView, and its message
 * names the field. unbind only drops the reference to the fragment and leaves the assigned fields
 * set.
 */
package com.bradaro.app;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PersonDetailFragment_ViewBinding implements Unbinder {
  private PersonDetailFragment target;

  public PersonDetailFragment_ViewBinding(PersonDetailFragment target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.user_profile_name, "field 'name'", TextView.class);
    target.full_name = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'full_name'", TextView.class);
    target.born = Utils.findRequiredViewAsType(source, R.id.born, "field 'born'", TextView.class);
    target.education = Utils.findRequiredViewAsType(source, R.id.education, "field 'education'", TextView.class);
    target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", TextView.class);
  }

  @Override
  public void unbind() {
    target = null;
  }
}
