/*
 * Wires the chat dialog fragment's layout to its fields and handlers. The constructor finds each
 * required view, casts it onto the fragment's field, and attaches click, touch or text-watch
 * listeners that forward to the fragment's methods. Each view that gets a listener is also kept in
 * this object's own fields, so unbind can later detach exactly those listeners. unbind is valid
 * once after construction: it nulls the fragment's view fields, then removes every listener and
 * drops the kept references.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LirDialogFragment_ViewBinding implements Unbinder {
  private LirDialogFragment target;

  /**
   * Views carrying a listener are kept here rather than read back from the fragment. unbind nulls
   * the fragment's fields before it detaches listeners, and some of these views have no fragment
   * field at all.
   */
  private View boundMenuIv;

  private View boundScreenCl;

  private View boundAttachIv;

  private View boundMessageEt;

  /**
   * The watcher object itself must be kept, because removeTextChangedListener removes only the
   * same instance that was added.
   */
  private TextWatcher messageEtWatcher;

  private View boundSendMessageIv;

  private View boundWaitBtnVideoDlgTv;

  private View boundCloseIv;

  private View boundDeleteDialogCl;

  private View boundCancelBtnVideoDlgTv;

  private View boundCloseAddMediaIv;

  public LirDialogFragment_ViewBinding(final LirDialogFragment target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message thrown when the id is absent from
    // source.
    view = Utils.findRequiredView(source, R.id.menuIv_LirDialogFrag, "field 'menuIv' and method 'onMenuIvClick'");
    target.menuIv = Utils.castView(view, R.id.menuIv_LirDialogFrag, "field 'menuIv'", ImageView.class);
    boundMenuIv = view;
    // The debouncing listener ignores repeat clicks until the main thread runs its posted reset. A
    // fast double tap therefore reaches onMenuIvClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.screenCl_LirDialogFrag, "field 'screenCl' and method 'onScreenLlTouch'");
    target.screenCl = Utils.castView(view, R.id.screenCl_LirDialogFrag, "field 'screenCl'", ConstraintLayout.class);
    boundScreenCl = view;
    // The fragment's return value decides consumption. True means screenCl's own onTouchEvent is
    // skipped for that event.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onScreenLlTouch(v, event);
      }
    });
    // Views with no handler are found and cast in one call. Nothing here keeps them, so unbind
    // only nulls the fragment's field.
    target.menuDialogCl = Utils.findRequiredViewAsType(source, R.id.menuDialogCl_LirDialogFrag, "field 'menuDialogCl'", ConstraintLayout.class);
    target.dialogLl = Utils.findRequiredViewAsType(source, R.id.dialogLl_LirDialogFrag, "field 'dialogLl'", LinearLayout.class);
    target.chatRv = Utils.findRequiredViewAsType(source, R.id.chatRv_LirDialogFrag, "field 'chatRv'", RecyclerView.class);
    target.addMediaCl = Utils.findRequiredViewAsType(source, R.id.addMediaCl_LirDialogFrag, "field 'addMediaCl'", ConstraintLayout.class);
    target.media1Iv = Utils.findRequiredViewAsType(source, R.id.media1Iv_LirDialogFrag, "field 'media1Iv'", ImageView.class);
    target.media1VideoIv = Utils.findRequiredViewAsType(source, R.id.media1VideoIv_LirDialogFrag, "field 'media1VideoIv'", ImageView.class);
    target.media2Iv = Utils.findRequiredViewAsType(source, R.id.media2Iv_LirDialogFrag, "field 'media2Iv'", ImageView.class);
    target.media2VideoIv = Utils.findRequiredViewAsType(source, R.id.media2VideoIv_LirDialogFrag, "field 'media2VideoIv'", ImageView.class);
    target.media3Iv = Utils.findRequiredViewAsType(source, R.id.media3Iv_LirDialogFrag, "field 'media3Iv'", ImageView.class);
    target.media3VideoIv = Utils.findRequiredViewAsType(source, R.id.media3VideoIv_LirDialogFrag, "field 'media3VideoIv'", ImageView.class);
    target.media4Iv = Utils.findRequiredViewAsType(source, R.id.media4Iv_LirDialogFrag, "field 'media4Iv'", ImageView.class);
    target.media4VideoIv = Utils.findRequiredViewAsType(source, R.id.media4VideoIv_LirDialogFrag, "field 'media4VideoIv'", ImageView.class);
    target.imagesQtyTv = Utils.findRequiredViewAsType(source, R.id.imagesQtyTv_LirDialogFrag, "field 'imagesQtyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.attachIv_LirDialogFrag, "field 'attachIv' and method 'onAttachIvClick'");
    target.attachIv = Utils.castView(view, R.id.attachIv_LirDialogFrag, "field 'attachIv'", ImageView.class);
    boundAttachIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttachIvClick();
      }
    });
    // One EditText backs the messageEt field and two watcher methods, so a single lookup serves
    // all three.
    view = Utils.findRequiredView(source, R.id.messageEt_LirDialogFrag, "field 'messageEt', method 'messageEtBeforeTextChanged', and method 'messageEtAfterTextChanged'");
    target.messageEt = Utils.castView(view, R.id.messageEt_LirDialogFrag, "field 'messageEt'", EditText.class);
    boundMessageEt = view;
    messageEtWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        target.messageEtBeforeTextChanged(text, start, count, after);
      }

      // Left empty because only the before and after callbacks are forwarded to the fragment.
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.messageEtAfterTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(messageEtWatcher);
    // Send uses the same pattern as the other clickable views: a field on the fragment, a kept
    // reference here, and a debounced click forwarded to the fragment.
    view = Utils.findRequiredView(source, R.id.sendMessageIv_LirDialogFrag, "field 'sendMessageIv' and method 'onSendMessageIvClick'");
    target.sendMessageIv = Utils.castView(view, R.id.sendMessageIv_LirDialogFrag, "field 'sendMessageIv'", ImageView.class);
    boundSendMessageIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendMessageIvClick();
      }
    });
    target.contactsRv = Utils.findRequiredViewAsType(source, R.id.contactsRv_LirDialogFrag, "field 'contactsRv'", RecyclerView.class);
    target.lineV = Utils.findRequiredView(source, R.id.lineV_LirDialogFrag, "field 'lineV'");
    target.messageCl = Utils.findRequiredViewAsType(source, R.id.messageCl_LirDialogFrag, "field 'messageCl'", ConstraintLayout.class);
    target.videoDialogCl = Utils.findRequiredViewAsType(source, R.id.videoDialogCl_LirDialogFrag, "field 'videoDialogCl'", ConstraintLayout.class);
    target.videoStatusTv = Utils.findRequiredViewAsType(source, R.id.videoStatusTv_LirDialogFrag, "field 'videoStatusTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.waitBtnVideoDlgTv_LirDialogFrag, "field 'waitBtnVideoDlgTv' and method 'onWaitBtnVideoDlgTvClick'");
    target.waitBtnVideoDlgTv = Utils.castView(view, R.id.waitBtnVideoDlgTv_LirDialogFrag, "field 'waitBtnVideoDlgTv'", TextView.class);
    boundWaitBtnVideoDlgTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWaitBtnVideoDlgTvClick();
      }
    });
    // closeIv has a handler but no fragment field, so boundCloseIv is the only reference unbind
    // can use to detach its listener. The next three views follow the same pattern.
    view = Utils.findRequiredView(source, R.id.closeIv_LirDialogFrag, "method 'onCloseIvClick'");
    boundCloseIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteDialogCl_LirDialogFrag, "method 'onDeleteDialogClClick'");
    boundDeleteDialogCl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteDialogClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelBtnVideoDlgTv_LirDialogFrag, "method 'onCancelBtnVideoDlgTvClick'");
    boundCancelBtnVideoDlgTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelBtnVideoDlgTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeAddMediaIv_LirDialogFrag, "method 'onCloseAddMediaIvClick'");
    boundCloseAddMediaIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseAddMediaIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    LirDialogFragment target = this.target;
    // Cleared target means unbind already ran, and calling it again throws rather than touching
    // the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuIv = null;
    target.screenCl = null;
    target.menuDialogCl = null;
    target.dialogLl = null;
    target.chatRv = null;
    target.addMediaCl = null;
    target.media1Iv = null;
    target.media1VideoIv = null;
    target.media2Iv = null;
    target.media2VideoIv = null;
    target.media3Iv = null;
    target.media3VideoIv = null;
    target.media4Iv = null;
    target.media4VideoIv = null;
    target.imagesQtyTv = null;
    target.attachIv = null;
    target.messageEt = null;
    target.sendMessageIv = null;
    target.contactsRv = null;
    target.lineV = null;
    target.messageCl = null;
    target.videoDialogCl = null;
    target.videoStatusTv = null;
    target.waitBtnVideoDlgTv = null;

    // Listeners are detached through the kept references, because the fragment's fields were just
    // set to null.
    boundMenuIv.setOnClickListener(null);
    boundMenuIv = null;
    boundScreenCl.setOnTouchListener(null);
    boundScreenCl = null;
    boundAttachIv.setOnClickListener(null);
    boundAttachIv = null;
    ((TextView) boundMessageEt).removeTextChangedListener(messageEtWatcher);
    messageEtWatcher = null;
    boundMessageEt = null;
    boundSendMessageIv.setOnClickListener(null);
    boundSendMessageIv = null;
    boundWaitBtnVideoDlgTv.setOnClickListener(null);
    boundWaitBtnVideoDlgTv = null;
    boundCloseIv.setOnClickListener(null);
    boundCloseIv = null;
    boundDeleteDialogCl.setOnClickListener(null);
    boundDeleteDialogCl = null;
    boundCancelBtnVideoDlgTv.setOnClickListener(null);
    boundCancelBtnVideoDlgTv = null;
    boundCloseAddMediaIv.setOnClickListener(null);
    boundCloseAddMediaIv = null;
  }
}
