/*
 * Connects the profile fragment's layout to its view fields and event handlers through
 * ButterKnife, and reverses this on unbind. The constructor looks up every required view in
 * source. It assigns most of them to fields on the fragment and attaches click, touch or
 * item-selection listeners that forward to fragment methods. It also keeps each view that got a
 * listener. unbind nulls the fragment fields and then removes those listeners through the kept
 * references. It may be called only once per binding.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind, where a null value marks the bindings as already cleared.
   */
  private ProfileFragment target;

  /**
   * Each field ending in Bound keeps a view that received a listener. unbind can then detach it
   * even when the fragment has no field for that view, as with editCl or logoutCl.
   */
  private View authorizationBtnTvBound;
  private View settingsIvBound;
  private View menuIvBound;
  private View screenClBound;
  private View educationSpnBound;
  private View editClBound;
  private View logoutClBound;
  private View balanceClBound;
  private View vipClBound;
  private View addLirBtnClBound;
  private View closeLirAddDialogIvBound;
  private View lirIvBound;
  private View lirBusinessIvBound;
  private View addLirNotifBtnTvBound;
  private View interestsBtnClBound;
  private View addMediaBtnClBound;
  private View waitBtnVideoDlgTvBound;
  private View cancelBtnVideoDlgTvBound;
  private View addAvatarIvBound;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is looked up once as a plain View for the
    // listener, then cast to the field's type. castView throws if the view is of another class,
    // and the description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.authorizationBtnTv, "field 'authorizationBtnTv' and method 'onAuthorizationBtnTvClick'");
    target.authorizationBtnTv = Utils.castView(view, R.id.authorizationBtnTv, "field 'authorizationBtnTv'", TextView.class);
    authorizationBtnTvBound = view;
    // DebouncingOnClickListener ignores clicks until a runnable it posts to the main thread has
    // run, so rapid taps call the fragment handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuthorizationBtnTvClick();
      }
    });
    // findRequiredViewAsType throws when the id is missing from source or the view is not of the
    // given class, so the layout must provide every view bound here.
    target.headerCl = Utils.findRequiredViewAsType(source, R.id.headerCl, "field 'headerCl'", ConstraintLayout.class);
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_ProfileFrag, "field 'headerTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settingsIv_ProfileFrag, "field 'settingsIv' and method 'onSettingsIvClick'");
    target.settingsIv = Utils.castView(view, R.id.settingsIv_ProfileFrag, "field 'settingsIv'", ImageView.class);
    settingsIvBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsIvClick();
      }
    });
    target.settingsQtyTv = Utils.findRequiredViewAsType(source, R.id.settingsQtyTv_ProfileFrag, "field 'settingsQtyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menuIv_ProfileFrag, "field 'menuIv' and method 'onMenuIvClick'");
    target.menuIv = Utils.castView(view, R.id.menuIv_ProfileFrag, "field 'menuIv'", ImageView.class);
    menuIvBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuIvClick();
      }
    });
    target.menuCl = Utils.findRequiredViewAsType(source, R.id.menuCl_ProfileFrag, "field 'menuCl'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.screenCl_ProfileFrag, "field 'screenCl' and method 'onScreenLlTouch'");
    target.screenCl = Utils.castView(view, R.id.screenCl_ProfileFrag, "field 'screenCl'", ConstraintLayout.class);
    screenClBound = view;
    // Touches are not debounced, so the fragment receives every event. Its boolean result is
    // returned unchanged: true marks the event as consumed, which keeps screenCl's own
    // onTouchEvent from handling it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onScreenLlTouch(p0, p1);
      }
    });
    target.containerSv = Utils.findRequiredViewAsType(source, R.id.containerSv_ProfileFrag, "field 'containerSv'", NestedScrollView.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ProfileFrag, "field 'avatarIv'", ImageView.class);
    target.verifiedIv = Utils.findRequiredViewAsType(source, R.id.verifiedIv_ProfileFrag, "field 'verifiedIv'", ImageView.class);
    target.userInfoTv = Utils.findRequiredViewAsType(source, R.id.userInfoTv_ProfileFrag, "field 'userInfoTv'", TextView.class);
    target.coinsQtyTv = Utils.findRequiredViewAsType(source, R.id.coinsQtyTv_ProfileFrag, "field 'coinsQtyTv'", TextView.class);
    target.vipStatusActiveIv = Utils.findRequiredViewAsType(source, R.id.vipStatusActiveIv_ProfileFrag, "field 'vipStatusActiveIv'", ImageView.class);
    target.vipStatusActiveDtTv = Utils.findRequiredViewAsType(source, R.id.vipStatusActiveDtTv_ProfileFrag, "field 'vipStatusActiveDtTv'", TextView.class);
    target.byVipStatusBtnIv = Utils.findRequiredViewAsType(source, R.id.byVipStatusBtnIv_ProfileFrag, "field 'byVipStatusBtnIv'", ImageView.class);
    target.statusEt = Utils.findRequiredViewAsType(source, R.id.statusEt_ProfileFrag, "field 'statusEt'", EditText.class);
    target.detailsEt = Utils.findRequiredViewAsType(source, R.id.detailsEt_ProfileFrag, "field 'detailsEt'", EditText.class);
    target.interestsLl = Utils.findRequiredViewAsType(source, R.id.interestsLl_ProfileFrag, "field 'interestsLl'", LinearLayout.class);
    target.presentsRv = Utils.findRequiredViewAsType(source, R.id.presentsRv_ProfileFrag, "field 'presentsRv'", RecyclerView.class);
    target.presentsCl = Utils.findRequiredViewAsType(source, R.id.presentsCl_ProfileFrag, "field 'presentsCl'", ConstraintLayout.class);
    target.presentsTextIv = Utils.findRequiredViewAsType(source, R.id.presentsTextIv_ProfileFrag, "field 'presentsTextIv'", ImageView.class);
    // Education is the only spinner given a selection listener. The financial situation,
    // accommodations, children, smoking and alcohol spinners are bound as fields only.
    view = Utils.findRequiredView(source, R.id.educationSpn_ProfileFrag, "field 'educationSpn' and method 'educationSpnOnItemSelected'");
    target.educationSpn = Utils.castView(view, R.id.educationSpn_ProfileFrag, "field 'educationSpn'", Spinner.class);
    educationSpnBound = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // castParam casts the adapter view back to Spinner and throws if it is some other class.
        // Only that spinner and the selected position are forwarded; the row view and row id are
        // dropped.
        target.educationSpnOnItemSelected(Utils.castParam(p0, "onItemSelected", 0, "educationSpnOnItemSelected", 0, Spinner.class), p2);
      }

      // An empty selection is ignored, so the fragment is not told when nothing is selected.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.financialSituationSpn = Utils.findRequiredViewAsType(source, R.id.financialSituationSpn_ProfileFrag, "field 'financialSituationSpn'", Spinner.class);
    target.accommodationsSpn = Utils.findRequiredViewAsType(source, R.id.accommodationsSpn_ProfileFrag, "field 'accommodationsSpn'", Spinner.class);
    target.childrenSpn = Utils.findRequiredViewAsType(source, R.id.childrenSpn_ProfileFrag, "field 'childrenSpn'", Spinner.class);
    target.smokingSpn = Utils.findRequiredViewAsType(source, R.id.smokingSpn_ProfileFrag, "field 'smokingSpn'", Spinner.class);
    target.alcoholSpn = Utils.findRequiredViewAsType(source, R.id.alcoholSpn_ProfileFrag, "field 'alcoholSpn'", Spinner.class);
    target.lirsRv = Utils.findRequiredViewAsType(source, R.id.lirsRv_ProfileFrag, "field 'lirsRv'", RecyclerView.class);
    target.imagesRv = Utils.findRequiredViewAsType(source, R.id.imagesRv_ProfileFrag, "field 'imagesRv'", RecyclerView.class);
    // space is bound as a plain View, so any view class with this id fits it.
    target.space = Utils.findRequiredView(source, R.id.space_ProfileFrag, "field 'space'");
    target.videoDialogCl = Utils.findRequiredViewAsType(source, R.id.videoDialogCl_ProfileFrag, "field 'videoDialogCl'", ConstraintLayout.class);
    target.videoStatusTv = Utils.findRequiredViewAsType(source, R.id.videoStatusTv_ProfileFrag, "field 'videoStatusTv'", TextView.class);
    target.cancelTextVideoDlgTv = Utils.findRequiredViewAsType(source, R.id.cancelTextVideoDlgTv_ProfileFrag, "field 'cancelTextVideoDlgTv'", TextView.class);
    // These ids carry the AddLirView and AddLirNotifView suffixes instead of ProfileFrag, yet they
    // are looked up in the same source hierarchy. The views must therefore be present there, or
    // the constructor throws.
    target.lirAddCl = Utils.findRequiredViewAsType(source, R.id.lirAddCl_AddLirView, "field 'lirAddCl'", ConstraintLayout.class);
    target.lirAddNotifCl = Utils.findRequiredViewAsType(source, R.id.lirAddNotifCl_AddLirNotifView, "field 'lirAddNotifCl'", ConstraintLayout.class);
    target.textTv = Utils.findRequiredViewAsType(source, R.id.textTv_AddLirNotifView, "field 'textTv'", TextView.class);
    // From here on, views are bound only for their click handlers. The fragment has no field for
    // them, so the Bound field is the only reference this binding keeps.
    view = Utils.findRequiredView(source, R.id.editCl_ProfileFrag, "method 'onEditClClick'");
    editClBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.logoutCl_ProfileFrag, "method 'onLogoutTvClick'");
    logoutClBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.balanceCl_ProfileFrag, "method 'onBalanceClClick'");
    balanceClBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBalanceClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.vipCl_ProfileFrag, "method 'onVipClClick'");
    vipClBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVipClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addLirBtnCl_ProfileFrag, "method 'onAddLirBtnClClick'");
    addLirBtnClBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddLirBtnClClick();
      }
    });
    // closeLirAddDialogIv, lirIv and lirBusinessIv share the AddLirView id suffix of lirAddCl, and
    // addLirNotifBtnTv shares the AddLirNotifView suffix of lirAddNotifCl. All are still searched
    // for inside source.
    view = Utils.findRequiredView(source, R.id.closeLirAddDialogIv_AddLirView, "method 'onCloseLirAddDialogIvClick'");
    closeLirAddDialogIvBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseLirAddDialogIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lirIv_AddLirView, "method 'onLirIvClick'");
    lirIvBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLirIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lirBusinessIv_AddLirView, "method 'onLirBusinessIvClick'");
    lirBusinessIvBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLirBusinessIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addLirNotifBtnTv_AddLirNotifView, "method 'onAddLirNotifBtnTvClick'");
    addLirNotifBtnTvBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddLirNotifBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.interestsBtnCl_ProfileFrag, "method 'onInterestsBtnClClick'");
    interestsBtnClBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInterestsBtnClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addMediaBtnCl_ProfileFrag, "method 'onAddMediaBtnClClick'");
    addMediaBtnClBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddMediaBtnClClick();
      }
    });
    // Each handler takes no arguments, so the fragment cannot tell which view was clicked from the
    // call alone. Every button needs its own handler method.
    view = Utils.findRequiredView(source, R.id.waitBtnVideoDlgTv_ProfileFrag, "method 'onWaitBtnVideoDlgTvClick'");
    waitBtnVideoDlgTvBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWaitBtnVideoDlgTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelBtnVideoDlgTv_ProfileFrag, "method 'onCancelBtnVideoDlgTvClick'");
    cancelBtnVideoDlgTvBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnVideoDlgTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addAvatarIv_ProfileFrag, "method 'onAddAvatarIvClick'");
    addAvatarIvBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddAvatarIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled before any clearing. A second unbind then throws
    // IllegalStateException instead of working on a fragment whose views are already gone.
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block the fragment's view fields are null. Fragment code that calls methods on
    // them after unbind gets a NullPointerException.
    target.authorizationBtnTv = null;
    target.headerCl = null;
    target.headerTv = null;
    target.settingsIv = null;
    target.settingsQtyTv = null;
    target.menuIv = null;
    target.menuCl = null;
    target.screenCl = null;
    target.containerSv = null;
    target.avatarIv = null;
    target.verifiedIv = null;
    target.userInfoTv = null;
    target.coinsQtyTv = null;
    target.vipStatusActiveIv = null;
    target.vipStatusActiveDtTv = null;
    target.byVipStatusBtnIv = null;
    target.statusEt = null;
    target.detailsEt = null;
    target.interestsLl = null;
    target.presentsRv = null;
    target.presentsCl = null;
    target.presentsTextIv = null;
    target.educationSpn = null;
    target.financialSituationSpn = null;
    target.accommodationsSpn = null;
    target.childrenSpn = null;
    target.smokingSpn = null;
    target.alcoholSpn = null;
    target.lirsRv = null;
    target.imagesRv = null;
    target.space = null;
    target.videoDialogCl = null;
    target.videoStatusTv = null;
    target.cancelTextVideoDlgTv = null;
    target.lirAddCl = null;
    target.lirAddNotifCl = null;
    target.textTv = null;

    // Each Bound field was assigned in the constructor before its listener was attached, so all
    // are non-null here. Removing the listeners drops the references to the fragment that the
    // anonymous listeners captured through target.
    authorizationBtnTvBound.setOnClickListener(null);
    authorizationBtnTvBound = null;
    settingsIvBound.setOnClickListener(null);
    settingsIvBound = null;
    menuIvBound.setOnClickListener(null);
    menuIvBound = null;
    // screenCl got a touch listener, and the education spinner an item-selection listener set
    // through the AdapterView cast. Each is cleared with the matching setter, since clearing a
    // click listener would leave the real one attached.
    screenClBound.setOnTouchListener(null);
    screenClBound = null;
    ((AdapterView<?>) educationSpnBound).setOnItemSelectedListener(null);
    educationSpnBound = null;
    editClBound.setOnClickListener(null);
    editClBound = null;
    logoutClBound.setOnClickListener(null);
    logoutClBound = null;
    balanceClBound.setOnClickListener(null);
    balanceClBound = null;
    vipClBound.setOnClickListener(null);
    vipClBound = null;
    addLirBtnClBound.setOnClickListener(null);
    addLirBtnClBound = null;
    closeLirAddDialogIvBound.setOnClickListener(null);
    closeLirAddDialogIvBound = null;
    lirIvBound.setOnClickListener(null);
    lirIvBound = null;
    lirBusinessIvBound.setOnClickListener(null);
    lirBusinessIvBound = null;
    addLirNotifBtnTvBound.setOnClickListener(null);
    addLirNotifBtnTvBound = null;
    interestsBtnClBound.setOnClickListener(null);
    interestsBtnClBound = null;
    addMediaBtnClBound.setOnClickListener(null);
    addMediaBtnClBound = null;
    waitBtnVideoDlgTvBound.setOnClickListener(null);
    waitBtnVideoDlgTvBound = null;
    cancelBtnVideoDlgTvBound.setOnClickListener(null);
    cancelBtnVideoDlgTvBound = null;
    // After this last release the binding holds no reference to any view or to the fragment.
    addAvatarIvBound.setOnClickListener(null);
    addAvatarIvBound = null;
  }
}
