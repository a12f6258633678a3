/*
 * Connects an InterestsFragment to its inflated layout. The constructor looks up each required
 * view by id and stores it in the fragment's fields. It also attaches click handlers for the next,
 * add-interest and back controls, and keeps those clicked views in this object. unbind reverses
 * that work: it clears the fragment's view fields and detaches the listeners. unbind can succeed
 * only once, because the stored target is what marks the binding as live.
 */
package com.syvotix.app.ui.activities.reg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

/**
 * Holds the fragment and the three clickable views so unbind can still reach them after the
 * constructor returns.
 */
public class InterestsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and treats null as its
   * already-cleared check.
   */
  private InterestsFragment target;

  /**
   * Kept apart from target.nextBtnTv because unbind nulls that fragment field before it removes
   * the listener from this view.
   */
  private View nextBtnTvView;

  /**
   * The add-interest and back views have no field in the fragment, so these references are the
   * only way unbind can detach their listeners.
   */
  private View addInterestTvView;

  private View backBtnIvView;

  public InterestsFragment_ViewBinding(final InterestsFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, with its description string naming the field, when the layout
    // lacks the id or the view has another type. A renamed layout id therefore fails here at once
    // instead of leaving a null field.
    target.itemsRv = Utils.findRequiredViewAsType(source, R.id.itemsRv_InterestsFrag, "field 'itemsRv'", RecyclerView.class);
    // Each interest uses three views in the same order, a container, an icon and a label, and this
    // pattern repeats from photo through music.
    target.photoCl = Utils.findRequiredViewAsType(source, R.id.photoCl_InterestsFrag, "field 'photoCl'", ConstraintLayout.class);
    target.photoIv = Utils.findRequiredViewAsType(source, R.id.photoIv_InterestsFrag, "field 'photoIv'", ImageView.class);
    target.photoTv = Utils.findRequiredViewAsType(source, R.id.photoTv_InterestsFrag, "field 'photoTv'", TextView.class);
    target.karaokeCl = Utils.findRequiredViewAsType(source, R.id.karaokeCl_InterestsFrag, "field 'karaokeCl'", ConstraintLayout.class);
    target.karaokeIv = Utils.findRequiredViewAsType(source, R.id.karaokeIv_InterestsFrag, "field 'karaokeIv'", ImageView.class);
    target.karaokeTv = Utils.findRequiredViewAsType(source, R.id.karaokeTv_InterestsFrag, "field 'karaokeTv'", TextView.class);
    target.foodCl = Utils.findRequiredViewAsType(source, R.id.foodCl_InterestsFrag, "field 'foodCl'", ConstraintLayout.class);
    target.foodIv = Utils.findRequiredViewAsType(source, R.id.foodIv_InterestsFrag, "field 'foodIv'", ImageView.class);
    target.foodTv = Utils.findRequiredViewAsType(source, R.id.foodTv_InterestsFrag, "field 'foodTv'", TextView.class);
    target.runCl = Utils.findRequiredViewAsType(source, R.id.runCl_InterestsFrag, "field 'runCl'", ConstraintLayout.class);
    target.runIv = Utils.findRequiredViewAsType(source, R.id.runIv_InterestsFrag, "field 'runIv'", ImageView.class);
    target.runTv = Utils.findRequiredViewAsType(source, R.id.runTv_InterestsFrag, "field 'runTv'", TextView.class);
    target.artCl = Utils.findRequiredViewAsType(source, R.id.artCl_InterestsFrag, "field 'artCl'", ConstraintLayout.class);
    target.artIv = Utils.findRequiredViewAsType(source, R.id.artIv_InterestsFrag, "field 'artIv'", ImageView.class);
    target.artTv = Utils.findRequiredViewAsType(source, R.id.artTv_InterestsFrag, "field 'artTv'", TextView.class);
    target.extremeCl = Utils.findRequiredViewAsType(source, R.id.extremeCl_InterestsFrag, "field 'extremeCl'", ConstraintLayout.class);
    target.extremeIv = Utils.findRequiredViewAsType(source, R.id.extremeIv_InterestsFrag, "field 'extremeIv'", ImageView.class);
    target.extremeTv = Utils.findRequiredViewAsType(source, R.id.extremeTv_InterestsFrag, "field 'extremeTv'", TextView.class);
    target.shoppingCl = Utils.findRequiredViewAsType(source, R.id.shoppingCl_InterestsFrag, "field 'shoppingCl'", ConstraintLayout.class);
    target.shoppingIv = Utils.findRequiredViewAsType(source, R.id.shoppingIv_InterestsFrag, "field 'shoppingIv'", ImageView.class);
    target.shoppingTv = Utils.findRequiredViewAsType(source, R.id.shoppingTv_InterestsFrag, "field 'shoppingTv'", TextView.class);
    target.yogaCl = Utils.findRequiredViewAsType(source, R.id.yogaCl_InterestsFrag, "field 'yogaCl'", ConstraintLayout.class);
    target.yogaIv = Utils.findRequiredViewAsType(source, R.id.yogaIv_InterestsFrag, "field 'yogaIv'", ImageView.class);
    target.yogaTv = Utils.findRequiredViewAsType(source, R.id.yogaTv_InterestsFrag, "field 'yogaTv'", TextView.class);
    target.tennisCl = Utils.findRequiredViewAsType(source, R.id.tennisCl_InterestsFrag, "field 'tennisCl'", ConstraintLayout.class);
    target.tennisIv = Utils.findRequiredViewAsType(source, R.id.tennisIv_InterestsFrag, "field 'tennisIv'", ImageView.class);
    target.tennisTv = Utils.findRequiredViewAsType(source, R.id.tennisTv_InterestsFrag, "field 'tennisTv'", TextView.class);
    target.swimmingCl = Utils.findRequiredViewAsType(source, R.id.swimmingCl_InterestsFrag, "field 'swimmingCl'", ConstraintLayout.class);
    target.swimmingIv = Utils.findRequiredViewAsType(source, R.id.swimmingIv_InterestsFrag, "field 'swimmingIv'", ImageView.class);
    target.swimmingTv = Utils.findRequiredViewAsType(source, R.id.swimmingTv_InterestsFrag, "field 'swimmingTv'", TextView.class);
    target.journeyCl = Utils.findRequiredViewAsType(source, R.id.journeyCl_InterestsFrag, "field 'journeyCl'", ConstraintLayout.class);
    target.journeyIv = Utils.findRequiredViewAsType(source, R.id.journeyIv_InterestsFrag, "field 'journeyIv'", ImageView.class);
    target.journeyTv = Utils.findRequiredViewAsType(source, R.id.journeyTv_InterestsFrag, "field 'journeyTv'", TextView.class);
    target.musicCl = Utils.findRequiredViewAsType(source, R.id.musicCl_InterestsFrag, "field 'musicCl'", ConstraintLayout.class);
    target.musicIv = Utils.findRequiredViewAsType(source, R.id.musicIv_InterestsFrag, "field 'musicIv'", ImageView.class);
    target.musicTv = Utils.findRequiredViewAsType(source, R.id.musicTv_InterestsFrag, "field 'musicTv'", TextView.class);
    // Looked up as a plain View first, so the same instance can be cast into the fragment's field
    // and also receive the click listener. The description names both the field and the method, so
    // a failure message points at both.
    view = Utils.findRequiredView(source, R.id.nextBtnTv_InterestsFrag, "field 'nextBtnTv' and method 'onNextBtnTvClick'");
    target.nextBtnTv = Utils.castView(view, R.id.nextBtnTv_InterestsFrag, "field 'nextBtnTv'", TextView.class);
    nextBtnTvView = view;
    // The debouncing listener ignores further clicks until a re-enable step it posts to the main
    // thread has run, which stops two back-to-back clicks from both calling onNextBtnTvClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addInterestTv_InterestsFrag, "method 'onAddInterestTvClick'");
    addInterestTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddInterestTvClick();
      }
    });
    // Binds the unsuffixed backBtnIv id, which NameFragment's binding also looks up; only the
    // click method is bound here, with no field.
    view = Utils.findRequiredView(source, R.id.backBtnIv, "method 'onBackBtnIvClick'");
    backBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target into a local before clearing the field, so the rest of the method can
    // still write to the fragment's fields.
    InterestsFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the fragment no longer refers to views of a layout
    // that may already be gone.
    target.itemsRv = null;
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
    target.nextBtnTv = null;

    // Each anonymous listener captured target, so a listener left attached would keep the fragment
    // reachable from its view; removing it and dropping the view reference breaks that link.
    nextBtnTvView.setOnClickListener(null);
    nextBtnTvView = null;
    addInterestTvView.setOnClickListener(null);
    addInterestTvView = null;
    backBtnIvView.setOnClickListener(null);
    backBtnIvView = null;
  }
}
