/*
 * Connects RatingsDlgFragment to its layout. The constructor finds each required view in source,
 * casts it to the field's type and stores it in the fragment; four views also get a debounced
 * click listener that calls a handler on the fragment. These views are also kept in the bound
 * fields, so unbind can remove their listeners after the fragment fields are nulled. unbind works
 * once: it clears every field and listener, and a second call throws.
 */
package com.syvotix.app.ui.activities.main.rating;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.controls.SmartRatingBar;

/**
 * The view binder that ButterKnife.bind looks up for RatingsDlgFragment: the fields and the four
 * click handlers the fragment declares.
 */
public class RatingsDlgFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private RatingsDlgFragment target;

  /**
   * Views with listeners are kept here because unbind nulls the fragment's fields before it
   * removes the listeners.
   */
  private View boundBackBtn;

  private View boundAddReviewIv;

  private View boundCloseIv;

  private View boundSaveRatingCl;

  public RatingsDlgFragment_ViewBinding(final RatingsDlgFragment target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception that findRequiredView throws when the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.backBtn_RatingsDlgFrag, "field 'backBtn' and method 'onBackBtnClick'");
    target.backBtn = Utils.castView(view, R.id.backBtn_RatingsDlgFrag, "field 'backBtn'", ImageView.class);
    boundBackBtn = view;
    // DebouncingOnClickListener drops a repeat click that comes before the first has been let
    // through again, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
    target.lirIconIv = Utils.findRequiredViewAsType(source, R.id.lirIconIv_RatingsDlgFrag, "field 'lirIconIv'", ImageView.class);
    target.lirTitleTv = Utils.findRequiredViewAsType(source, R.id.lirTitleTv_RatingsDlgFrag, "field 'lirTitleTv'", TextView.class);
    target.lirDetailsTv = Utils.findRequiredViewAsType(source, R.id.lirDetailsTv_RatingsDlgFrag, "field 'lirDetailsTv'", TextView.class);
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_RatingsDlgFrag, "field 'headerTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addReviewIv_RatingsDlgFrag, "field 'addReviewIv' and method 'onAddReviewIvClick'");
    target.addReviewIv = Utils.castView(view, R.id.addReviewIv_RatingsDlgFrag, "field 'addReviewIv'", ImageView.class);
    boundAddReviewIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddReviewIvClick();
      }
    });
    target.reviewsRv = Utils.findRequiredViewAsType(source, R.id.reviewsRv_RatingsDlgFrag, "field 'reviewsRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_RatingsDlgFrag, "field 'nothingFoundTv'", TextView.class);
    target.addRatingNw = Utils.findRequiredViewAsType(source, R.id.addRatingNw_RatingsDlgFrag, "field 'addRatingNw'", NestedScrollView.class);
    target.ratingRb = Utils.findRequiredViewAsType(source, R.id.ratingRb_RatingsDlgFrag, "field 'ratingRb'", SmartRatingBar.class);
    target.detailsEt = Utils.findRequiredViewAsType(source, R.id.detailsEt_RatingsDlgFrag, "field 'detailsEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.closeIv_RatingsDlgFrag, "field 'closeIv' and method 'onCloseIvClick'");
    target.closeIv = Utils.castView(view, R.id.closeIv_RatingsDlgFrag, "field 'closeIv'", ImageView.class);
    boundCloseIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseIvClick();
      }
    });
    // progressBar and errorTv are looked up by ids that have no fragment suffix.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
    // Only a click handler is bound here; the fragment has no field for this view.
    view = Utils.findRequiredView(source, R.id.saveRatingClCls_RatingsDlgFrag, "method 'onSaveRatingClClick'");
    boundSaveRatingCl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveRatingClClick();
      }
    });
  }

  @Override
  public void unbind() {
    RatingsDlgFragment target = this.target;
    // Calling unbind a second time throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment no longer holds these views once it is unbound.
    target.backBtn = null;
    target.lirIconIv = null;
    target.lirTitleTv = null;
    target.lirDetailsTv = null;
    target.headerTv = null;
    target.addReviewIv = null;
    target.reviewsRv = null;
    target.nothingFoundTv = null;
    target.addRatingNw = null;
    target.ratingRb = null;
    target.detailsEt = null;
    target.closeIv = null;
    target.progressBar = null;
    target.errorTv = null;

    // Removing the listeners stops the views from keeping a reference back to the fragment.
    boundBackBtn.setOnClickListener(null);
    boundBackBtn = null;
    boundAddReviewIv.setOnClickListener(null);
    boundAddReviewIv = null;
    boundCloseIv.setOnClickListener(null);
    boundCloseIv = null;
    boundSaveRatingCl.setOnClickListener(null);
    boundSaveRatingCl = null;
  }
}
