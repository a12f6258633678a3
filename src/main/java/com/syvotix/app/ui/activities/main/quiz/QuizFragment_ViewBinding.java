/*
 * Connects the quiz fragment's views to its fields and click handlers, and later removes those
 * connections. The constructor finds each view by id under `source`, checks that it has the
 * expected type, and stores it in the matching field on `target`. Six clickable views get a
 * debouncing listener that calls the matching handler on `target`. Each of those views is also
 * kept in a local field so that `unbind` can detach its listener. `unbind` must run after the
 * constructor and only once, because a second call throws.
 */
package com.syvotix.app.ui.activities.main.quiz;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class QuizFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until `unbind`; null afterwards, which is how `unbind` detects a repeated
   * call.
   */
  private QuizFragment target;

  /**
   * This field and the five other `ClickView` fields keep the views that received listeners, so
   * that `unbind` can detach them; they are not fields of the fragment.
   */
  private View backIvClickView;

  private View btn1ClClickView;

  private View btn2ClClickView;

  private View nextBtnTvClickView;

  private View sendBtnTvClickView;

  private View closeIvClickView;

  /**
   * Each required lookup fails with the quoted description in its message if the id is missing
   * from the layout or the view has another type, so a layout change surfaces here rather than as
   * a later null.
   */
  public QuizFragment_ViewBinding(final QuizFragment target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_QuizFrag, "field 'mainCl'", ConstraintLayout.class);
    View view;
    // `backIv` is both a field and a click target, so the view is found once, cast for the field,
    // and that same instance receives the listener.
    view = Utils.findRequiredView(source, R.id.backIv_QuizFrag, "field 'backIv' and method 'onBackIvClick'");
    target.backIv = Utils.castView(view, R.id.backIv_QuizFrag, "field 'backIv'", ImageView.class);
    backIvClickView = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before its re-enable
    // step runs on the main thread, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackIvClick();
      }
    });
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_QuizFrag, "field 'headerTv'", TextView.class);
    target.likeIv = Utils.findRequiredViewAsType(source, R.id.likeIv_QuizFrag, "field 'likeIv'", ImageView.class);
    target.likeXTv = Utils.findRequiredViewAsType(source, R.id.likeXTv_QuizFrag, "field 'likeXTv'", TextView.class);
    target.likeTextTv = Utils.findRequiredViewAsType(source, R.id.likeTextTv_QuizFrag, "field 'likeTextTv'", TextView.class);
    target.page1Cl = Utils.findRequiredViewAsType(source, R.id.page1Cl_QuizFrag, "field 'page1Cl'", ConstraintLayout.class);
    target.title1Tv = Utils.findRequiredViewAsType(source, R.id.title1Tv_QuizFrag, "field 'title1Tv'", TextView.class);
    // `btn1Cl` follows the same find, cast, remember and listen sequence as `backIv`; `btn2Cl`,
    // `nextBtnTv` and `sendBtnTv` repeat it below.
    view = Utils.findRequiredView(source, R.id.btn1Cl_QuizFrag, "field 'btn1Cl' and method 'onBtn1ClClick'");
    target.btn1Cl = Utils.castView(view, R.id.btn1Cl_QuizFrag, "field 'btn1Cl'", ConstraintLayout.class);
    btn1ClClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtn1ClClick();
      }
    });
    target.text1Tv = Utils.findRequiredViewAsType(source, R.id.text1Tv_QuizFrag, "field 'text1Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn2Cl_QuizFrag, "field 'btn2Cl' and method 'onBtn2ClClick'");
    target.btn2Cl = Utils.castView(view, R.id.btn2Cl_QuizFrag, "field 'btn2Cl'", ConstraintLayout.class);
    btn2ClClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtn2ClClick();
      }
    });
    target.text2Tv = Utils.findRequiredViewAsType(source, R.id.text2Tv_QuizFrag, "field 'text2Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nextBtnTv_QuizFrag, "field 'nextBtnTv' and method 'onNextBtnTvClick'");
    target.nextBtnTv = Utils.castView(view, R.id.nextBtnTv_QuizFrag, "field 'nextBtnTv'", TextView.class);
    nextBtnTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNextBtnTvClick();
      }
    });
    target.page2Cl = Utils.findRequiredViewAsType(source, R.id.page2Cl_QuizFrag, "field 'page2Cl'", LinearLayout.class);
    target.titleNameTv = Utils.findRequiredViewAsType(source, R.id.titleNameTv_QuizFrag, "field 'titleNameTv'", TextView.class);
    target.title2Tv = Utils.findRequiredViewAsType(source, R.id.title2Tv_QuizFrag, "field 'title2Tv'", TextView.class);
    target.title3Tv = Utils.findRequiredViewAsType(source, R.id.title3Tv_QuizFrag, "field 'title3Tv'", TextView.class);
    target.quizRv = Utils.findRequiredViewAsType(source, R.id.quizRv_QuizFrag, "field 'quizRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.sendBtnTv_QuizFrag, "field 'sendBtnTv' and method 'onSendBtnTvClick'");
    target.sendBtnTv = Utils.castView(view, R.id.sendBtnTv_QuizFrag, "field 'sendBtnTv'", TextView.class);
    sendBtnTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSendBtnTvClick();
      }
    });
    // `errorTv` is looked up by the plain `errorTv` id, without the `_QuizFrag` suffix, so the
    // quiz layout must contain a view with exactly that id.
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
    // `closeIv` is bound only for its click: the fragment has no field for it, so `unbind` just
    // detaches its listener.
    view = Utils.findRequiredView(source, R.id.closeIv_QuizFrag, "method 'onCloseIvClick'");
    closeIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    QuizFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field drops the fragment's references into the view hierarchy it no
    // longer owns.
    target.mainCl = null;
    target.backIv = null;
    target.headerTv = null;
    target.likeIv = null;
    target.likeXTv = null;
    target.likeTextTv = null;
    target.page1Cl = null;
    target.title1Tv = null;
    target.btn1Cl = null;
    target.text1Tv = null;
    target.btn2Cl = null;
    target.text2Tv = null;
    target.nextBtnTv = null;
    target.page2Cl = null;
    target.titleNameTv = null;
    target.title2Tv = null;
    target.title3Tv = null;
    target.quizRv = null;
    target.sendBtnTv = null;
    target.errorTv = null;

    // The anonymous listeners capture `target`, so detaching them stops clicks reaching the
    // fragment and stops the views keeping it reachable.
    backIvClickView.setOnClickListener(null);
    backIvClickView = null;
    btn1ClClickView.setOnClickListener(null);
    btn1ClClickView = null;
    btn2ClClickView.setOnClickListener(null);
    btn2ClClickView = null;
    nextBtnTvClickView.setOnClickListener(null);
    nextBtnTvClickView = null;
    sendBtnTvClickView.setOnClickListener(null);
    sendBtnTvClickView = null;
    closeIvClickView.setOnClickListener(null);
    closeIvClickView = null;
  }
}
