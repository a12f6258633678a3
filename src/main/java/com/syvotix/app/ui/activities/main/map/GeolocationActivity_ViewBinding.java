/*
 * Wires an activity's layout to its fields and handlers. The constructor looks up each required
 * view under a root view, stores it in a target field or keeps it locally, and attaches listeners
 * that forward editor actions, text changes and clicks to the activity's methods. The private view
 * fields hold only the views that got a listener, so unbind can detach exactly those. unbind nulls
 * the target fields and detaches every listener, and a second call throws.
 */
package com.syvotix.app.ui.activities.main.map;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class GeolocationActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here marks the binding as already released.
   */
  private GeolocationActivity target;

  private View searchEtView;

  /**
   * Kept so unbind can remove this same watcher instance, since removeTextChangedListener matches
   * by identity.
   */
  private TextWatcher searchEtTextWatcher;

  private View clearSearchIvView;

  private View sendGeolocationClView;

  private View backBtnView;

  private View zoomInIvView;

  private View zoomOutIvView;

  private View myLocationIvView;

  public GeolocationActivity_ViewBinding(GeolocationActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set on the
    // activity or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public GeolocationActivity_ViewBinding(final GeolocationActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the quoted field when the id is
    // absent, and the typed variant also fails if the view has another class.
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", ConstraintLayout.class);
    target.locationIv = Utils.findRequiredViewAsType(source, R.id.locationIv_GeolocationAct, "field 'locationIv'", ImageView.class);
    // The same view feeds a field, an editor-action listener and a text watcher, so it is found
    // once and cast separately.
    view = Utils.findRequiredView(source, R.id.searchEt_GeolocationAct, "field 'searchEt', method 'onSearchEtEnter', and method 'searchIvAfterTextChanged'");
    target.searchEt = Utils.castView(view, R.id.searchEt_GeolocationAct, "field 'searchEt'", EditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Every editor action, whatever its id or key event, is routed here, and the activity's
        // return value tells the TextView whether the action was consumed.
        return target.onSearchEtEnter();
      }
    });
    searchEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Only the post-change callback forwards, so the activity sees each edit once, with the
        // whole Editable.
        target.searchIvAfterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(searchEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.clearSearchIv_GeolocationAct, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_GeolocationAct, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvView = view;
    // Debouncing drops further clicks until its posted re-enable runs, so a quick double tap
    // triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchIvClick();
      }
    });
    target.sendTv = Utils.findRequiredViewAsType(source, R.id.sendTv_GeolocationAct, "field 'sendTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sendGeolocationCl_GeolocationAct, "field 'sendGeolocationCl' and method 'onSendGeolocationClClick'");
    target.sendGeolocationCl = Utils.castView(view, R.id.sendGeolocationCl_GeolocationAct, "field 'sendGeolocationCl'", ConstraintLayout.class);
    sendGeolocationClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendGeolocationClClick();
      }
    });
    // The back, zoom and location views get no target field; they are kept only so unbind can
    // clear their listeners.
    view = Utils.findRequiredView(source, R.id.backBtn_GeolocationAct, "method 'onBackBtnClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.zoomInIv_GeolocationAct, "method 'onZoomInIvClick'");
    zoomInIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZoomInIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.zoomOutIv_GeolocationAct, "method 'onZoomOutIvClick'");
    zoomOutIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZoomOutIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.myLocationIv_GeolocationAct, "method 'onMyLocationIvClick'");
    myLocationIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyLocationIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    GeolocationActivity target = this.target;
    // Clearing target before the rest makes a repeated unbind fail fast instead of touching
    // already nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
    target.locationIv = null;
    target.searchEt = null;
    target.clearSearchIv = null;
    target.sendTv = null;
    target.sendGeolocationCl = null;

    ((TextView) searchEtView).setOnEditorActionListener(null);
    ((TextView) searchEtView).removeTextChangedListener(searchEtTextWatcher);
    searchEtTextWatcher = null;
    searchEtView = null;
    clearSearchIvView.setOnClickListener(null);
    clearSearchIvView = null;
    sendGeolocationClView.setOnClickListener(null);
    sendGeolocationClView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    zoomInIvView.setOnClickListener(null);
    zoomInIvView = null;
    zoomOutIvView.setOnClickListener(null);
    zoomOutIvView = null;
    myLocationIvView.setOnClickListener(null);
    myLocationIvView = null;
  }
}
