/*
 * Binds the gender screen's seven view fields in the fragment from its inflated layout, and routes
 * clicks on four views (the two option panels, the next button and the back icon) to the
 * fragment's handlers. unbind detaches those listeners and clears the fields. The constructor runs
 * once per inflated view, and unbind may run only once because it throws when target is already
 * null.
 */
package com.syvotix.app.ui.activities.reg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class GenderFragment_ViewBinding implements Unbinder {
  private GenderFragment target;

  private View femaleClView;

  private View maleClView;

  private View nextBtnTvView;

  private View backBtnIvView;

  public GenderFragment_ViewBinding(final GenderFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw an exception naming the quoted field or method when the id is
    // missing, and castView also throws when the view is not the expected class.
    view = Utils.findRequiredView(source, R.id.femaleCl_GenderFrag, "field 'femaleCl' and method 'onFemaleClClick'");
    target.femaleCl = Utils.castView(view, R.id.femaleCl_GenderFrag, "field 'femaleCl'", ConstraintLayout.class);
    femaleClView = view;
    // The debouncing listener ignores rapid repeat taps before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFemaleClClick();
      }
    });
    target.femaleIv = Utils.findRequiredViewAsType(source, R.id.femaleIv_GenderFrag, "field 'femaleIv'", ImageView.class);
    target.femaleTv = Utils.findRequiredViewAsType(source, R.id.femaleTv_GenderFrag, "field 'femaleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.maleCl_GenderFrag, "field 'maleCl' and method 'onMaleClClick'");
    target.maleCl = Utils.castView(view, R.id.maleCl_GenderFrag, "field 'maleCl'", ConstraintLayout.class);
    maleClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMaleClClick();
      }
    });
    target.maleIv = Utils.findRequiredViewAsType(source, R.id.maleIv_GenderFrag, "field 'maleIv'", ImageView.class);
    target.maleTv = Utils.findRequiredViewAsType(source, R.id.maleTv_GenderFrag, "field 'maleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nextBtnTv_GenderFrag, "field 'nextBtnTv' and method 'onNextBtnTvClick'");
    target.nextBtnTv = Utils.castView(view, R.id.nextBtnTv_GenderFrag, "field 'nextBtnTv'", TextView.class);
    nextBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextBtnTvClick();
      }
    });
    // The back icon uses a layout id without the screen suffix and is bound for its click only,
    // with no fragment field.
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
    // Nulling target before anything else makes a repeated unbind fail at once instead of calling
    // methods on cleared views.
    GenderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.femaleCl = null;
    target.femaleIv = null;
    target.femaleTv = null;
    target.maleCl = null;
    target.maleIv = null;
    target.maleTv = null;
    target.nextBtnTv = null;

    // Each anonymous listener holds the fragment, so leaving it in place would keep the fragment
    // reachable from its old views.
    femaleClView.setOnClickListener(null);
    femaleClView = null;
    maleClView.setOnClickListener(null);
    maleClView = null;
    nextBtnTvView.setOnClickListener(null);
    nextBtnTvView = null;
    backBtnIvView.setOnClickListener(null);
    backBtnIvView = null;
  }
}
