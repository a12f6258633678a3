/*
 * Binds LaunchActivity's bgCl field to the ConstraintLayout with id bgCl_LaunchAct, found in the
 * given view or else in the window's decor view; ButterKnife throws if that view is missing or of
 * another type. unbind nulls the field and throws on a second call.
 */
package com.syvotix.app.ui.activities.start;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LaunchActivity_ViewBinding implements Unbinder {
  private LaunchActivity target;

  public LaunchActivity_ViewBinding(LaunchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LaunchActivity_ViewBinding(LaunchActivity target, View source) {
    this.target = target;

    target.bgCl = Utils.findRequiredViewAsType(source, R.id.bgCl_LaunchAct, "field 'bgCl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    LaunchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgCl = null;
  }
}
