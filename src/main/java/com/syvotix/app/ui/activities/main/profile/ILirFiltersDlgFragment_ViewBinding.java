/*
 * Binds views from an inflated dialog layout onto the fields of a target object and routes clicks
 * to its handler methods, in the form ButterKnife generates. The constructor looks up each view by
 * resource id, casts it to the field's type and assigns it. For six clickable views it also
 * installs a listener and keeps the view in a private field. unbind reverses this: it drops the
 * target, nulls each bound field and detaches those six listeners. The constructor runs once, and
 * unbind may run only once after it.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.controls.RangeSeekBar;

public class ILirFiltersDlgFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so a null value marks this binding as already
   * cleared.
   */
  private ILirFiltersDlgFragment target;

  /**
   * The six View fields below are kept only so unbind can detach their click listeners. Three of
   * these views (location, apply, close) are never stored on the target, so these fields are the
   * only references to them.
   */
  private View clearBtnTvView;

  private View maleTvView;

  private View femaleTvView;

  private View locationClView;

  private View applyBtnTvView;

  private View closeBtnIvView;

  /**
   * Each lookup throws IllegalStateException, quoting the description string, if the id is missing
   * from source. A layout that lacks any of these views therefore fails here at bind time rather
   * than later with a NullPointerException.
   */
  public ILirFiltersDlgFragment_ViewBinding(ILirFiltersDlgFragment target, View source) {
    this.target = target;

    // Reused for every view that gets a click listener, so each one is copied into its own field
    // before view is reassigned.
    View view;
    // findRequiredView and then castView are used, rather than findRequiredViewAsType, because the
    // raw view is still needed to attach the listener and to detach it later.
    view = Utils.findRequiredView(source, R.id.clearBtnTv_ILirFiltersDlgFrag, "field 'clearBtnTv' and method 'onClearBtnTvClick'");
    target.clearBtnTv = Utils.castView(view, R.id.clearBtnTv_ILirFiltersDlgFrag, "field 'clearBtnTv'", TextView.class);
    clearBtnTvView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap runs
    // onClearBtnTvClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearBtnTvClick();
      }
    });
    // Views with no handler are found and cast in one step, and this class does not keep them.
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.locationTv_ILirFiltersDlgFrag, "field 'locationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.maleTv_ILirFiltersDlgFrag, "field 'maleTv' and method 'onMaleTvClick'");
    target.maleTv = Utils.castView(view, R.id.maleTv_ILirFiltersDlgFrag, "field 'maleTv'", TextView.class);
    maleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMaleTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.femaleTv_ILirFiltersDlgFrag, "field 'femaleTv' and method 'onFemaleTvClick'");
    target.femaleTv = Utils.castView(view, R.id.femaleTv_ILirFiltersDlgFrag, "field 'femaleTv'", TextView.class);
    femaleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFemaleTvClick();
      }
    });
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.ageTv_ILirFiltersDlgFrag, "field 'ageTv'", TextView.class);
    // castView throws IllegalStateException if the layout holds a view of another class under one
    // of these ids, for example a plain SeekBar where RangeSeekBar is expected.
    target.interestsRv = Utils.findRequiredViewAsType(source, R.id.interestsRv_ILirFiltersDlgFrag, "field 'interestsRv'", RecyclerView.class);
    target.ageSb = Utils.findRequiredViewAsType(source, R.id.ageSb_ILirFiltersDlgFrag, "field 'ageSb'", RangeSeekBar.class);
    // Each named group, such as photo, is bound as a ConstraintLayout, an ImageView and a
    // TextView. There are twelve such groups down to music, and none of them gets a listener here.
    target.photoCl = Utils.findRequiredViewAsType(source, R.id.photoCl_ILirFiltersDlgFrag, "field 'photoCl'", ConstraintLayout.class);
    target.photoIv = Utils.findRequiredViewAsType(source, R.id.photoIv_ILirFiltersDlgFrag, "field 'photoIv'", ImageView.class);
    target.photoTv = Utils.findRequiredViewAsType(source, R.id.photoTv_ILirFiltersDlgFrag, "field 'photoTv'", TextView.class);
    target.karaokeCl = Utils.findRequiredViewAsType(source, R.id.karaokeCl_ILirFiltersDlgFrag, "field 'karaokeCl'", ConstraintLayout.class);
    target.karaokeIv = Utils.findRequiredViewAsType(source, R.id.karaokeIv_ILirFiltersDlgFrag, "field 'karaokeIv'", ImageView.class);
    target.karaokeTv = Utils.findRequiredViewAsType(source, R.id.karaokeTv_ILirFiltersDlgFrag, "field 'karaokeTv'", TextView.class);
    target.foodCl = Utils.findRequiredViewAsType(source, R.id.foodCl_ILirFiltersDlgFrag, "field 'foodCl'", ConstraintLayout.class);
    target.foodIv = Utils.findRequiredViewAsType(source, R.id.foodIv_ILirFiltersDlgFrag, "field 'foodIv'", ImageView.class);
    target.foodTv = Utils.findRequiredViewAsType(source, R.id.foodTv_ILirFiltersDlgFrag, "field 'foodTv'", TextView.class);
    target.runCl = Utils.findRequiredViewAsType(source, R.id.runCl_ILirFiltersDlgFrag, "field 'runCl'", ConstraintLayout.class);
    target.runIv = Utils.findRequiredViewAsType(source, R.id.runIv_ILirFiltersDlgFrag, "field 'runIv'", ImageView.class);
    target.runTv = Utils.findRequiredViewAsType(source, R.id.runTv_ILirFiltersDlgFrag, "field 'runTv'", TextView.class);
    target.artCl = Utils.findRequiredViewAsType(source, R.id.artCl_ILirFiltersDlgFrag, "field 'artCl'", ConstraintLayout.class);
    target.artIv = Utils.findRequiredViewAsType(source, R.id.artIv_ILirFiltersDlgFrag, "field 'artIv'", ImageView.class);
    target.artTv = Utils.findRequiredViewAsType(source, R.id.artTv_ILirFiltersDlgFrag, "field 'artTv'", TextView.class);
    target.extremeCl = Utils.findRequiredViewAsType(source, R.id.extremeCl_ILirFiltersDlgFrag, "field 'extremeCl'", ConstraintLayout.class);
    target.extremeIv = Utils.findRequiredViewAsType(source, R.id.extremeIv_ILirFiltersDlgFrag, "field 'extremeIv'", ImageView.class);
    target.extremeTv = Utils.findRequiredViewAsType(source, R.id.extremeTv_ILirFiltersDlgFrag, "field 'extremeTv'", TextView.class);
    target.shoppingCl = Utils.findRequiredViewAsType(source, R.id.shoppingCl_ILirFiltersDlgFrag, "field 'shoppingCl'", ConstraintLayout.class);
    target.shoppingIv = Utils.findRequiredViewAsType(source, R.id.shoppingIv_ILirFiltersDlgFrag, "field 'shoppingIv'", ImageView.class);
    target.shoppingTv = Utils.findRequiredViewAsType(source, R.id.shoppingTv_ILirFiltersDlgFrag, "field 'shoppingTv'", TextView.class);
    target.yogaCl = Utils.findRequiredViewAsType(source, R.id.yogaCl_ILirFiltersDlgFrag, "field 'yogaCl'", ConstraintLayout.class);
    target.yogaIv = Utils.findRequiredViewAsType(source, R.id.yogaIv_ILirFiltersDlgFrag, "field 'yogaIv'", ImageView.class);
    target.yogaTv = Utils.findRequiredViewAsType(source, R.id.yogaTv_ILirFiltersDlgFrag, "field 'yogaTv'", TextView.class);
    target.tennisCl = Utils.findRequiredViewAsType(source, R.id.tennisCl_ILirFiltersDlgFrag, "field 'tennisCl'", ConstraintLayout.class);
    target.tennisIv = Utils.findRequiredViewAsType(source, R.id.tennisIv_ILirFiltersDlgFrag, "field 'tennisIv'", ImageView.class);
    target.tennisTv = Utils.findRequiredViewAsType(source, R.id.tennisTv_ILirFiltersDlgFrag, "field 'tennisTv'", TextView.class);
    target.swimmingCl = Utils.findRequiredViewAsType(source, R.id.swimmingCl_ILirFiltersDlgFrag, "field 'swimmingCl'", ConstraintLayout.class);
    target.swimmingIv = Utils.findRequiredViewAsType(source, R.id.swimmingIv_ILirFiltersDlgFrag, "field 'swimmingIv'", ImageView.class);
    target.swimmingTv = Utils.findRequiredViewAsType(source, R.id.swimmingTv_ILirFiltersDlgFrag, "field 'swimmingTv'", TextView.class);
    target.journeyCl = Utils.findRequiredViewAsType(source, R.id.journeyCl_ILirFiltersDlgFrag, "field 'journeyCl'", ConstraintLayout.class);
    target.journeyIv = Utils.findRequiredViewAsType(source, R.id.journeyIv_ILirFiltersDlgFrag, "field 'journeyIv'", ImageView.class);
    target.journeyTv = Utils.findRequiredViewAsType(source, R.id.journeyTv_ILirFiltersDlgFrag, "field 'journeyTv'", TextView.class);
    target.musicCl = Utils.findRequiredViewAsType(source, R.id.musicCl_ILirFiltersDlgFrag, "field 'musicCl'", ConstraintLayout.class);
    target.musicIv = Utils.findRequiredViewAsType(source, R.id.musicIv_ILirFiltersDlgFrag, "field 'musicIv'", ImageView.class);
    target.musicTv = Utils.findRequiredViewAsType(source, R.id.musicTv_ILirFiltersDlgFrag, "field 'musicTv'", TextView.class);
    // errorTv is looked up by the plain id R.id.errorTv, without the suffix that the other ids
    // carry.
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
    // These last three views are bound only for clicks, and the target gets no field for them.
    view = Utils.findRequiredView(source, R.id.locationCl_ILirFiltersDlgFrag, "method 'onLocationClClick'");
    locationClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocationClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.applyBtnTv_ILirFiltersDlgFrag, "method 'onApplyBtnTvClick'");
    applyBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onApplyBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeBtnIv_ILirFiltersDlgFrag, "method 'onCloseBtnIvClick'");
    closeBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseBtnIvClick();
      }
    });
  }

  /**
   * Reading target into a local and then nulling this.target before clearing means a second call
   * hits the guard and throws instead of clearing twice.
   */
  @Override
  public void unbind() {
    ILirFiltersDlgFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields lets the views be collected while the target lives on. Any use
    // of these fields after unbind then fails fast with a NullPointerException.
    target.clearBtnTv = null;
    target.locationTv = null;
    target.maleTv = null;
    target.femaleTv = null;
    target.ageTv = null;
    target.interestsRv = null;
    target.ageSb = null;
    target.photoCl = null;
    target.photoIv = null;
    target.photoTv = null;
    target.karaokeCl = null;
    target.karaokeIv = null;
    target.karaokeTv = null;
    target.foodCl = null;
    target.foodIv = null;
    target.foodTv = null;
    target.runCl = null;
    target.runIv = null;
    target.runTv = null;
    target.artCl = null;
    target.artIv = null;
    target.artTv = null;
    target.extremeCl = null;
    target.extremeIv = null;
    target.extremeTv = null;
    target.shoppingCl = null;
    target.shoppingIv = null;
    target.shoppingTv = null;
    target.yogaCl = null;
    target.yogaIv = null;
    target.yogaTv = null;
    target.tennisCl = null;
    target.tennisIv = null;
    target.tennisTv = null;
    target.swimmingCl = null;
    target.swimmingIv = null;
    target.swimmingTv = null;
    target.journeyCl = null;
    target.journeyIv = null;
    target.journeyTv = null;
    target.musicCl = null;
    target.musicIv = null;
    target.musicTv = null;
    target.errorTv = null;

    // Removing the listeners breaks the link from each view back to the target, which the
    // anonymous listeners captured in the constructor.
    clearBtnTvView.setOnClickListener(null);
    clearBtnTvView = null;
    maleTvView.setOnClickListener(null);
    maleTvView = null;
    femaleTvView.setOnClickListener(null);
    femaleTvView = null;
    locationClView.setOnClickListener(null);
    locationClView = null;
    applyBtnTvView.setOnClickListener(null);
    applyBtnTvView = null;
    closeBtnIvView.setOnClickListener(null);
    closeBtnIvView = null;
  }
}
