/*
 * Looks up the country screen's views in the inflated layout, stores them in the fragment's fields
 * and wires each interactive view to a fragment callback; unbind reverses all of this. The
 * constructor runs once per inflated view, and unbind may run only once afterwards, since a second
 * call throws. Five views carry listeners and are kept in private fields, so unbind can detach
 * exactly what it attached. The search field also keeps its TextWatcher instance, because removing
 * a watcher needs that same object.
 */
package com.syvotix.app.ui.activities.reg;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class CountryFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and doubles as the already-unbound flag checked at the start of
   * unbind.
   */
  private CountryFragment target;

  private View searchIvView;

  private View searchEtView;

  private TextWatcher searchEtWatcher;

  private View clearSearchIvView;

  private View saveClView;

  private View backIvView;

  public CountryFragment_ViewBinding(final CountryFragment target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the quoted field or method if the id is
    // missing from the layout; the typed lookups also throw if the view is of another class.
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_CountryFrag, "field 'headerTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.searchIv_CountryFrag, "field 'searchIv' and method 'onStartSearchIvClick'");
    target.searchIv = Utils.castView(view, R.id.searchIv_CountryFrag, "field 'searchIv'", ImageView.class);
    searchIvView = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchEt_CountryFrag, "field 'searchEt', method 'onSearchEtEnter', and method 'afterTextChangedSearch'");
    target.searchEt = Utils.castView(view, R.id.searchEt_CountryFrag, "field 'searchEt'", EditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onSearchEtEnter();
      }
    });
    // Only afterTextChanged is forwarded, so the fragment hears of each edit once, after the text
    // has changed; the other two callbacks stay empty.
    searchEtWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChangedSearch();
      }
    };
    ((TextView) view).addTextChangedListener(searchEtWatcher);
    view = Utils.findRequiredView(source, R.id.clearSearchIv_CountryFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_CountryFrag, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchIvClick();
      }
    });
    target.countriesRv = Utils.findRequiredViewAsType(source, R.id.countriesRv_CountryFrag, "field 'countriesRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_CountryFrag, "field 'nothingFoundTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.saveCl_CountryFrag, "field 'saveCl' and method 'onSaveClClick'");
    target.saveCl = Utils.castView(view, R.id.saveCl_CountryFrag, "field 'saveCl'", ConstraintLayout.class);
    saveClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClClick();
      }
    });
    // The back icon is bound for its click only; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.backIv_CountryFrag, "method 'onBackIvClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second call fail with IllegalStateException instead of
    // touching views that were already released.
    CountryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTv = null;
    target.searchIv = null;
    target.searchEt = null;
    target.clearSearchIv = null;
    target.countriesRv = null;
    target.nothingFoundTv = null;
    target.saveCl = null;

    searchIvView.setOnClickListener(null);
    searchIvView = null;
    ((TextView) searchEtView).setOnEditorActionListener(null);
    ((TextView) searchEtView).removeTextChangedListener(searchEtWatcher);
    searchEtWatcher = null;
    searchEtView = null;
    clearSearchIvView.setOnClickListener(null);
    clearSearchIvView = null;
    saveClView.setOnClickListener(null);
    saveClView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
