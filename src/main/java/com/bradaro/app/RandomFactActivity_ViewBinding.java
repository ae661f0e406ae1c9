/*
 * Assigns RandomFactActivity's title and text views from the source view. It throws if either id
 * is missing or is not a TextView. unbind only clears the target reference.
 */
package com.bradaro.app;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RandomFactActivity_ViewBinding implements Unbinder {
  private RandomFactActivity target;

  public RandomFactActivity_ViewBinding(RandomFactActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    target = null;
  }
}
