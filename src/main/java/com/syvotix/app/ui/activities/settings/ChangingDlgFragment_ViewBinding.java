/*
 * Binds ChangingDlgFragment's textTv field to the required text view in its layout and clears it
 * on unbind; a second unbind throws IllegalStateException. No listeners are installed.
 */
package com.syvotix.app.ui.activities.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class ChangingDlgFragment_ViewBinding implements Unbinder {
  private ChangingDlgFragment target;

  public ChangingDlgFragment_ViewBinding(ChangingDlgFragment target, View source) {
    this.target = target;

    // Throws during binding if the view is missing or is not a TextView.
    target.textTv = Utils.findRequiredViewAsType(source, R.id.textTv_ChangingDlgFrag, "field 'textTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangingDlgFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTv = null;
  }
}
