/*
 * Wires a LirsFavoritesFragment to its layout through ButterKnife. The constructor finds each
 * required view by id and assigns it to a fragment field. It routes taps on four icons and editor
 * actions on the search field to fragment methods, and only stores a divider, two RecyclerViews, a
 * nothing-found text, two progress bars and an error text. unbind clears those fields, then
 * detaches every listener through views the binding kept itself, and throws on a second call.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LirsFavoritesFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes any later unbind throw.
   */
  private LirsFavoritesFragment target;

  /**
   * This field and the next four hold each view that got a listener, since unbind detaches
   * listeners after nulling the fragment's fields.
   */
  private View backBtnIvView;

  private View searchOnIvView;

  private View searchEtView;

  private View searchIvView;

  private View clearSearchIvView;

  public LirsFavoritesFragment_ViewBinding(final LirsFavoritesFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting this description, if source lacks the
    // id. castView on the next line throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.backBtnIv_LirsFavoritesFrag, "field 'backBtnIv' and method 'onBackBtnClick'");
    target.backBtnIv = Utils.castView(view, R.id.backBtnIv_LirsFavoritesFrag, "field 'backBtnIv'", ImageView.class);
    backBtnIvView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is pending, so a
    // fast double tap calls onBackBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_LirsFavoritesFrag, "field 'headerTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.searchOnIv_LirsFavoritesFrag, "field 'searchOnIv' and method 'onStartSearchIvClick'");
    target.searchOnIv = Utils.castView(view, R.id.searchOnIv_LirsFavoritesFrag, "field 'searchOnIv'", ImageView.class);
    searchOnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartSearchIvClick();
      }
    });
    // Only an editor action listener is attached and no text watcher, so typing alone reaches
    // nothing in the fragment.
    view = Utils.findRequiredView(source, R.id.searchEt_LirsFavoritesFrag, "field 'searchEt' and method 'onSearchEtEnter'");
    target.searchEt = Utils.castView(view, R.id.searchEt_LirsFavoritesFrag, "field 'searchEt'", EditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Action id and key event are ignored, so every editor action calls onSearchEtEnter, whose
        // result tells the TextView whether it was consumed.
        return target.onSearchEtEnter();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchIv_LirsFavoritesFrag, "field 'searchIv' and method 'onSearchIvClick'");
    target.searchIv = Utils.castView(view, R.id.searchIv_LirsFavoritesFrag, "field 'searchIv'", ImageView.class);
    searchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearSearchIv_LirsFavoritesFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_LirsFavoritesFrag, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchIvClick();
      }
    });
    // Stored as a plain View without a cast, so any view type with this id is accepted.
    target.lineV = Utils.findRequiredView(source, R.id.lineV_LirsFavoritesFrag, "field 'lineV'");
    target.lirsRv = Utils.findRequiredViewAsType(source, R.id.lirsRv_LirsFavoritesFrag, "field 'lirsRv'", RecyclerView.class);
    // Besides the main list, only a search-result RecyclerView is bound here.
    target.lirsSearchRv = Utils.findRequiredViewAsType(source, R.id.lirsSearchRv_LirsFavoritesFrag, "field 'lirsSearchRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_LirsFavoritesFrag, "field 'nothingFoundTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_LirsFavoritesFrag, "field 'progressBar'", ProgressBar.class);
    target.mainPb = Utils.findRequiredViewAsType(source, R.id.mainPb_LirsFavoritesFrag, "field 'mainPb'", ProgressBar.class);
    // Uses the unsuffixed id errorTv rather than one specific to this fragment.
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LirsFavoritesFragment target = this.target;
    // A repeated call throws here instead of dereferencing the view fields that the first call
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtnIv = null;
    target.headerTv = null;
    target.searchOnIv = null;
    target.searchEt = null;
    target.searchIv = null;
    target.clearSearchIv = null;
    target.lineV = null;
    target.lirsRv = null;
    target.lirsSearchRv = null;
    target.nothingFoundTv = null;
    target.progressBar = null;
    target.mainPb = null;
    target.errorTv = null;

    // Detaching matters because each anonymous listener captures target and would otherwise keep
    // the fragment reachable from the view.
    backBtnIvView.setOnClickListener(null);
    backBtnIvView = null;
    searchOnIvView.setOnClickListener(null);
    searchOnIvView = null;
    ((TextView) searchEtView).setOnEditorActionListener(null);
    // No text watcher was added, so clearing the editor action listener above is enough for this
    // field.
    searchEtView = null;
    searchIvView.setOnClickListener(null);
    searchIvView = null;
    clearSearchIvView.setOnClickListener(null);
    clearSearchIvView = null;
  }
}
