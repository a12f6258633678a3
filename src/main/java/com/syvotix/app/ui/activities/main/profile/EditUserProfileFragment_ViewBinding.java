/*
 * Binds EditUserProfileFragment to its layout with ButterKnife. The constructor finds each
 * required view, assigns the fragment's view fields, and attaches listeners that forward touch,
 * editor-action and click events to the fragment's handler methods. Each view that gets a listener
 * is also kept here so unbind can detach it. unbind may run only once: it nulls the fragment's
 * view fields, removes every listener and drops its own references.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class EditUserProfileFragment_ViewBinding implements Unbinder {
  private EditUserProfileFragment target;

  /**
   * These references exist only so unbind can remove the listeners it attached.
   */
  private View changePhotoIvView;

  private View dateEtView;

  private View detailsEtView;

  private View backBtnView;

  private View menuIvView;

  private View deleteProfileClView;

  private View screenClView;

  private View saveBtnTvView;

  @UiThread
  public EditUserProfileFragment_ViewBinding(final EditUserProfileFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view has a different type; the
    // description string is used in that error.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_EditUserProfileFrag, "field 'avatarIv'", ImageView.class);
    target.nicknameEt = Utils.findRequiredViewAsType(source, R.id.nicknameEt_EditUserProfileFrag, "field 'nicknameEt'", EditText.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.nameEt_EditUserProfileFrag, "field 'nameEt'", EditText.class);
    // A view that has both a field and a handler is looked up once, then cast, so the field and
    // the listener share the same View.
    view = Utils.findRequiredView(source, R.id.dateEt_EditUserProfileFrag, "field 'dateEt' and method 'onDateEtTouch'");
    target.dateEt = Utils.castView(view, R.id.dateEt_EditUserProfileFrag, "field 'dateEt'", EditText.class);
    dateEtView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // Passes the fragment's result through, so its false lets the EditText keep handling the
        // touch.
        return target.onDateEtTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.detailsEt_EditUserProfileFrag, "field 'detailsEt' and method 'onDetailsEtEnter'");
    target.detailsEt = Utils.castView(view, R.id.detailsEt_EditUserProfileFrag, "field 'detailsEt'", EditText.class);
    detailsEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id is forwarded; the view and KeyEvent arguments are dropped.
        return target.onDetailsEtEnter(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.screenCl_EditUserProfileFrag, "field 'screenCl' and method 'onScreenLlTouch'");
    target.screenCl = Utils.castView(view, R.id.screenCl_EditUserProfileFrag, "field 'screenCl'", ConstraintLayout.class);
    screenClView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onScreenLlTouch(p0, p1);
      }
    });
    // menuCl has no handler, so it is assigned without keeping a reference here.
    target.menuCl = Utils.findRequiredViewAsType(source, R.id.menuCl_EditUserProfileFrag, "field 'menuCl'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.backBtn_EditUserProfileFrag, "method 'onBackBtnClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menuIv_EditUserProfileFrag, "method 'onMenuIvClick'");
    menuIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteProfileCl_EditUserProfileFrag, "method 'onDeleteProfileClClick'");
    deleteProfileClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteProfileClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.changePhotoIv_EditUserProfileFrag, "method 'onChangePhotoIvClick'");
    changePhotoIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePhotoIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveBtnTv_EditUserProfileFrag, "method 'onSaveBtnTvClick'");
    saveBtnTvView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap cannot start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveBtnTvClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserProfileFragment target = this.target;
    // A second call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that any later call is caught by the check above.
    this.target = null;

    target.avatarIv = null;
    target.nicknameEt = null;
    target.nameEt = null;
    target.dateEt = null;
    target.detailsEt = null;
    target.screenCl = null;
    target.menuCl = null;

    // Removing the listeners stops events from reaching the fragment after unbind, since each
    // listener holds the fragment reference.
    dateEtView.setOnTouchListener(null);
    dateEtView = null;
    ((TextView) detailsEtView).setOnEditorActionListener(null);
    detailsEtView = null;
    screenClView.setOnTouchListener(null);
    screenClView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    menuIvView.setOnClickListener(null);
    menuIvView = null;
    deleteProfileClView.setOnClickListener(null);
    deleteProfileClView = null;
    changePhotoIvView.setOnClickListener(null);
    changePhotoIvView = null;
    saveBtnTvView.setOnClickListener(null);
    saveBtnTvView = null;
  }
}
