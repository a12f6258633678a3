/*
 * Binds the contact dialog's six view fields and routes taps on the send area and the close icon
 * to the fragment's handlers. The constructor throws if a required id is missing or has the wrong
 * type. unbind nulls the fields and detaches both click listeners, and it throws if called twice.
 */
package com.syvotix.app.ui.activities.main.contacts;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class ContactDlgFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this value is what rejects a second unbind call.
   */
  private ContactDlgFragment target;

  private View sendContactClView;

  private View closeIvView;

  public ContactDlgFragment_ViewBinding(final ContactDlgFragment target, View source) {
    this.target = target;

    View view;
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ContactDlg, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ContactDlg, "field 'initialsTv'", TextView.class);
    target.contactNameTv = Utils.findRequiredViewAsType(source, R.id.contactNameTv_ContactDlg, "field 'contactNameTv'", TextView.class);
    target.phoneNumberTv = Utils.findRequiredViewAsType(source, R.id.phoneNumberTv_ContactDlg, "field 'phoneNumberTv'", TextView.class);
    // The send area is both a field and a click target, so the one view that is looked up is cast
    // for the field and kept so its listener can be detached.
    view = Utils.findRequiredView(source, R.id.sendContactCl_ContactDlg, "field 'sendContactCl' and method 'onSendContactClClick'");
    target.sendContactCl = Utils.castView(view, R.id.sendContactCl_ContactDlg, "field 'sendContactCl'", ConstraintLayout.class);
    sendContactClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendContactClClick();
      }
    });
    target.sendContactTv = Utils.findRequiredViewAsType(source, R.id.sendContactTv_ContactDlg, "field 'sendContactTv'", TextView.class);
    // The close icon has no field and is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.closeIv_ContactDlg, "method 'onCloseIvClick'");
    closeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    ContactDlgFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarIv = null;
    target.initialsTv = null;
    target.contactNameTv = null;
    target.phoneNumberTv = null;
    target.sendContactCl = null;
    target.sendContactTv = null;

    // Clearing the listeners drops the views' hold on the handlers, which capture the fragment.
    sendContactClView.setOnClickListener(null);
    sendContactClView = null;
    closeIvView.setOnClickListener(null);
    closeIvView = null;
  }
}
