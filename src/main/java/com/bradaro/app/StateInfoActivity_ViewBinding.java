/*
 * Binds the fourteen views that StateInfoActivity marks with @BindView: one ImageView for the
 * backdrop and thirteen TextViews. Each lookup goes through findRequiredViewAsType, which throws
 * an exception naming the field if the id is absent from the source view or has another type.
 * Renaming a layout id or changing a view's class therefore means updating both the annotation and
 * this mapping. The names assigned here must match the activity's package-visible fields. unbind
 * clears only the target reference, and the views stay assigned on the activity.
 */
package com.bradaro.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StateInfoActivity_ViewBinding implements Unbinder {
  private StateInfoActivity target;

  public StateInfoActivity_ViewBinding(StateInfoActivity target, View source) {
    this.target = target;

    target.stateImage = Utils.findRequiredViewAsType(source, R.id.backdrop, "field 'stateImage'", ImageView.class);
    target.about = Utils.findRequiredViewAsType(source, R.id.about_desc, "field 'about'", TextView.class);
    target.capital = Utils.findRequiredViewAsType(source, R.id.txt_capital_desc, "field 'capital'", TextView.class);
    target.formation = Utils.findRequiredViewAsType(source, R.id.txt_formation_desc, "field 'formation'", TextView.class);
    target.lbl_cm = Utils.findRequiredViewAsType(source, R.id.lbl_cm, "field 'lbl_cm'", TextView.class);
    target.cm = Utils.findRequiredViewAsType(source, R.id.txt_cm, "field 'cm'", TextView.class);
    target.history = Utils.findRequiredViewAsType(source, R.id.history_desc, "field 'history'", TextView.class);
    target.languages = Utils.findRequiredViewAsType(source, R.id.txt_official_language, "field 'languages'", TextView.class);
    target.population = Utils.findRequiredViewAsType(source, R.id.txt_population, "field 'population'", TextView.class);
    target.area = Utils.findRequiredViewAsType(source, R.id.txt_area, "field 'area'", TextView.class);
    target.culture = Utils.findRequiredViewAsType(source, R.id.culture_desc, "field 'culture'", TextView.class);
    target.festivals = Utils.findRequiredViewAsType(source, R.id.festivals_desc, "field 'festivals'", TextView.class);
    target.foods = Utils.findRequiredViewAsType(source, R.id.food_desc, "field 'foods'", TextView.class);
    target.tourism = Utils.findRequiredViewAsType(source, R.id.tourist_places_desc, "field 'tourism'", TextView.class);
  }

  @Override
  public void unbind() {
    target = null;
  }
}
