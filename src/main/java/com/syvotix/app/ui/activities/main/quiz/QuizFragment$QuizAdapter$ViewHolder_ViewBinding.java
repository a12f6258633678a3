/*
 * Binds the five views of one quiz grid item to the fields of a
 * QuizFragment.QuizAdapter.ViewHolder, and clears those fields again on unbind.
 */
package com.syvotix.app.ui.activities.main.quiz;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class QuizFragment$QuizAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QuizFragment.QuizAdapter.ViewHolder target;

  /**
   * Each lookup searches the item view for a required id and casts the result to the field's type;
   * the quoted field name is used in the error raised if an id is missing or has another type.
   */
  @UiThread
  public QuizFragment$QuizAdapter$ViewHolder_ViewBinding(QuizFragment.QuizAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.containerLl = Utils.findRequiredViewAsType(source, R.id.containerLl_QuizItem, "field 'containerLl'", ConstraintLayout.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.imageIv_QuizItem, "field 'imageIv'", RoundedImageView.class);
    target.likeIv = Utils.findRequiredViewAsType(source, R.id.likeIv_QuizItem, "field 'likeIv'", ImageView.class);
    target.textTv = Utils.findRequiredViewAsType(source, R.id.textTv_QuizItem, "field 'textTv'", TextView.class);
    target.text2Tv = Utils.findRequiredViewAsType(source, R.id.text2Tv_QuizItem, "field 'text2Tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizFragment.QuizAdapter.ViewHolder target = this.target;
    // A second unbind call is rejected because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLl = null;
    target.imageIv = null;
    target.likeIv = null;
    target.textTv = null;
    target.text2Tv = null;
  }
}
