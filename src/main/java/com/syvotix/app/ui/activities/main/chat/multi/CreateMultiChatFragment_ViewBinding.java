/*
 * Connects a CreateMultiChatFragment to its inflated layout. The constructor looks up each
 * required view under source, stores it in the fragment's fields, and attaches listeners that
 * forward editor actions and clicks to the fragment's handler methods. Views that carry a listener
 * are also kept in private fields so that unbind can detach them. unbind reverses every field
 * assignment and listener, and calling it a second time throws.
 */
package com.syvotix.app.ui.activities.main.chat.multi;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class CreateMultiChatFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private CreateMultiChatFragment target;

  /**
   * Kept only so unbind can remove the editor listener. The fragment's own nameEt field is cleared
   * separately.
   */
  private View nameEtView;

  private View detailsEtView;

  private View backIvView;

  private View createClView;

  private View imageBtnIvView;

  public CreateMultiChatFragment_ViewBinding(final CreateMultiChatFragment target, View source) {
    this.target = target;

    View view;
    // A lookup fails with an exception naming the field if the id is missing from source or the
    // view has another class. A layout mismatch therefore shows up here rather than as a later
    // null.
    target.captionTv = Utils.findRequiredViewAsType(source, R.id.captionTv_CreateMultiChatFrag, "field 'captionTv'", TextView.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.imageIv_CreateMultiChatFrag, "field 'imageIv'", ImageView.class);
    // The view is both a field and a listener host, so it is found once and then cast. The
    // description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.nameEt_CreateMultiChatFrag, "field 'nameEt' and method 'onNameEnter'");
    target.nameEt = Utils.castView(view, R.id.nameEt_CreateMultiChatFrag, "field 'nameEt'", EditText.class);
    nameEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id is passed on. The returned boolean tells the TextView whether the
        // action was handled, and false lets the default keyboard behaviour run.
        return target.onNameEnter(p1);
      }
    });
    target.nameErrorTv = Utils.findRequiredViewAsType(source, R.id.nameErrorTv_EditUserProfileAct, "field 'nameErrorTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.detailsEt_CreateMultiChatFrag, "field 'detailsEt' and method 'onDetailsEnter'");
    target.detailsEt = Utils.castView(view, R.id.detailsEt_CreateMultiChatFrag, "field 'detailsEt'", EditText.class);
    detailsEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onDetailsEnter(p1);
      }
    });
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_CreateMultiChatFrag, "field 'underlineV'");
    target.membersQtyTv = Utils.findRequiredViewAsType(source, R.id.membersQtyTv_CreateMultiChatFrag, "field 'membersQtyTv'", TextView.class);
    target.usersRv = Utils.findRequiredViewAsType(source, R.id.usersRv_CreateMultiChatFrag, "field 'usersRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_CreateMultiChatFrag, "field 'nothingFoundTv'", TextView.class);
    target.applyTv = Utils.findRequiredViewAsType(source, R.id.applyTv_CreateMultiChatFrag, "field 'applyTv'", TextView.class);
    target.forKBLl = Utils.findRequiredViewAsType(source, R.id.forKBLl_CreateMultiChatFrag, "field 'forKBLl'", LinearLayout.class);
    target.forEditLl = Utils.findRequiredViewAsType(source, R.id.forEditLl_CreateMultiChatFrag, "field 'forEditLl'", LinearLayout.class);
    // The back button has no field in the fragment. It is looked up only to attach the click
    // handler, but it must still exist in the layout.
    view = Utils.findRequiredView(source, R.id.backIv_CreateMultiChatFrag, "method 'onBackBtnClick'");
    backIvView = view;
    // The debouncing listener lets only one tap in a burst through, even across different buttons,
    // until the main thread has run its next posted message.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.createCl_CreateMultiChatFrag, "method 'onCreateClClick'");
    createClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageBtnIv_CreateMultiChatFrag, "method 'onImageBtnIvClick'");
    imageBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageBtnIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    CreateMultiChatFragment target = this.target;
    // Copying target to a local before clearing the field lets a second call see null and throw,
    // while this call still reaches the fragment's fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.captionTv = null;
    target.imageIv = null;
    target.nameEt = null;
    target.nameErrorTv = null;
    target.detailsEt = null;
    target.underlineV = null;
    target.membersQtyTv = null;
    target.usersRv = null;
    target.nothingFoundTv = null;
    target.applyTv = null;
    target.forKBLl = null;
    target.forEditLl = null;

    ((TextView) nameEtView).setOnEditorActionListener(null);
    nameEtView = null;
    ((TextView) detailsEtView).setOnEditorActionListener(null);
    detailsEtView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    createClView.setOnClickListener(null);
    createClView = null;
    imageBtnIvView.setOnClickListener(null);
    imageBtnIvView = null;
  }
}
