/*
 * Binds the five views of one country row to a CountriesAdapter.ViewHolder. The constructor finds
 * each view by id in source, checks its type, and assigns it to the holder's field. No listeners
 * are attached here, so unbind only nulls those fields, and calling it a second time throws
 * IllegalStateException.
 */
package com.syvotix.app.ui.activities.reg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class CountryFragment$CountriesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CountryFragment.CountriesAdapter.ViewHolder target;

  public CountryFragment$CountriesAdapter$ViewHolder_ViewBinding(CountryFragment.CountriesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_CountryItem, "field 'mainCl'", ConstraintLayout.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.imageIv_CountryItem, "field 'imageIv'", ImageView.class);
    target.phoneCodeTv = Utils.findRequiredViewAsType(source, R.id.phoneCodeTv_CountryItem, "field 'phoneCodeTv'", TextView.class);
    target.countryNameTv = Utils.findRequiredViewAsType(source, R.id.countryNameTv_CountryItem, "field 'countryNameTv'", TextView.class);
    target.statusIv = Utils.findRequiredViewAsType(source, R.id.statusIv_CountryItem, "field 'statusIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    CountryFragment.CountriesAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.imageIv = null;
    target.phoneCodeTv = null;
    target.countryNameTv = null;
    target.statusIv = null;
  }
}
