/*
 * Wires a LirsChatDlgFragment to its layout through ButterKnife. The constructor finds each
 * required view by id, stores it in a fragment field and attaches debounced click listeners to six
 * views and an editor action listener to the search field, each calling one fragment method. The
 * remaining views are only stored: a button row, a divider, three RecyclerViews, a nothing-found
 * text, two progress bars and an error text. unbind clears the fragment fields, then detaches
 * every listener through the binding's own view references, and throws if it is called again.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LirsChatDlgFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind nulls it, and a second unbind detects that and throws.
   */
  private LirsChatDlgFragment target;

  /**
   * This field and the six View fields after it keep the views that received listeners, so unbind
   * can detach them after the fragment's own fields are gone.
   */
  private View backIvView;

  private View searchOnIvView;

  private View searchEtView;

  private View searchIvView;

  private View clearSearchIvView;

  private View allTvView;

  private View myLirsTvView;

  public LirsChatDlgFragment_ViewBinding(final LirsChatDlgFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming this field and method, when the id is
    // absent under source. A layout change therefore fails here rather than later as a null.
    view = Utils.findRequiredView(source, R.id.backIv_LirsChatDlgFrag, "field 'backIv' and method 'onBackIvClick'");
    target.backIv = Utils.castView(view, R.id.backIv_LirsChatDlgFrag, "field 'backIv'", ImageView.class);
    backIvView = view;
    // Debouncing drops a click that arrives while an earlier one is still pending, so a fast
    // double tap calls onBackIvClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackIvClick();
      }
    });
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_LirsChatDlgFrag, "field 'headerTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.searchOnIv_LirsChatDlgFrag, "field 'searchOnIv' and method 'onStartSearchIvClick'");
    target.searchOnIv = Utils.castView(view, R.id.searchOnIv_LirsChatDlgFrag, "field 'searchOnIv'", ImageView.class);
    searchOnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartSearchIvClick();
      }
    });
    // This search field gets an editor action listener but no text watcher, so typing by itself
    // calls nothing in the fragment. The fragment hears about a search only through an editor
    // action or a tap on searchIv.
    view = Utils.findRequiredView(source, R.id.searchEt_LirsChatDlgFrag, "field 'searchEt' and method 'onSearchEtEnter'");
    target.searchEt = Utils.castView(view, R.id.searchEt_LirsChatDlgFrag, "field 'searchEt'", EditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The action id and key event are ignored, so every editor action reaches onSearchEtEnter.
        // The TextView treats its return value as whether the action was consumed.
        return target.onSearchEtEnter();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchIv_LirsChatDlgFrag, "field 'searchIv' and method 'onSearchIvClick'");
    target.searchIv = Utils.castView(view, R.id.searchIv_LirsChatDlgFrag, "field 'searchIv'", ImageView.class);
    searchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearSearchIv_LirsChatDlgFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_LirsChatDlgFrag, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchIvClick();
      }
    });
    target.buttonsLl = Utils.findRequiredViewAsType(source, R.id.buttonsLl_LirsChatDlgFrag, "field 'buttonsLl'", LinearLayout.class);
    // allTv and myLirsTv each call their own fragment method.
    view = Utils.findRequiredView(source, R.id.allTv_LirsChatDlgFrag, "field 'allTv' and method 'onAllTvClick'");
    target.allTv = Utils.castView(view, R.id.allTv_LirsChatDlgFrag, "field 'allTv'", TextView.class);
    allTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.myLirsTv_LirsChatDlgFrag, "field 'myLirsTv' and method 'onMyLirsTvClick'");
    target.myLirsTv = Utils.castView(view, R.id.myLirsTv_LirsChatDlgFrag, "field 'myLirsTv'", TextView.class);
    myLirsTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyLirsTvClick();
      }
    });
    // lineV is stored as a plain View, so no cast or type check is made.
    target.lineV = Utils.findRequiredView(source, R.id.lineV_LirsChatDlgFrag, "field 'lineV'");
    target.lirsRv = Utils.findRequiredViewAsType(source, R.id.lirsRv_LirsChatDlgFrag, "field 'lirsRv'", RecyclerView.class);
    target.lirsMyRv = Utils.findRequiredViewAsType(source, R.id.lirsMyRv_LirsChatDlgFrag, "field 'lirsMyRv'", RecyclerView.class);
    target.lirsSearchRv = Utils.findRequiredViewAsType(source, R.id.lirsSearchRv_LirsChatDlgFrag, "field 'lirsSearchRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_LirsChatDlgFrag, "field 'nothingFoundTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_LirsChatDlgFrag, "field 'progressBar'", ProgressBar.class);
    target.mainPb = Utils.findRequiredViewAsType(source, R.id.mainPb_LirsChatDlgFrag, "field 'mainPb'", ProgressBar.class);
    // Uses the unsuffixed id errorTv rather than a fragment-specific one.
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LirsChatDlgFragment target = this.target;
    // Throwing here keeps a repeated unbind from running the null dereferences below on
    // already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.headerTv = null;
    target.searchOnIv = null;
    target.searchEt = null;
    target.searchIv = null;
    target.clearSearchIv = null;
    target.buttonsLl = null;
    target.allTv = null;
    target.myLirsTv = null;
    target.lineV = null;
    target.lirsRv = null;
    target.lirsMyRv = null;
    target.lirsSearchRv = null;
    target.nothingFoundTv = null;
    target.progressBar = null;
    target.mainPb = null;
    target.errorTv = null;

    // Each anonymous listener captures target, so it is detached before the view reference is
    // dropped.
    backIvView.setOnClickListener(null);
    backIvView = null;
    searchOnIvView.setOnClickListener(null);
    searchOnIvView = null;
    ((TextView) searchEtView).setOnEditorActionListener(null);
    // Only the editor action listener needed removing above, because no text watcher was added to
    // this field.
    searchEtView = null;
    searchIvView.setOnClickListener(null);
    searchIvView = null;
    clearSearchIvView.setOnClickListener(null);
    clearSearchIvView = null;
    allTvView.setOnClickListener(null);
    allTvView = null;
    myLirsTvView.setOnClickListener(null);
    myLirsTvView = null;
  }
}
