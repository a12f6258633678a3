/*
 * Looks up every view that LirCreateActivity needs from a root view, stores it in the activity's
 * fields, and forwards that view's click, focus, text, spinner-selection and touch events to the
 * activity's handler methods. The constructor does all the work in one pass: it finds each id,
 * casts the view where a type is given, assigns it to the target, and attaches a listener whose
 * callback calls the matching target method. Each view that gets a listener is also kept in a
 * private field here, along with the three TextWatcher instances, so that unbind() can detach
 * exactly those listeners later. The layout must already be in place when the constructor runs,
 * because every lookup is required and fails at once when an id is missing. unbind() can run only
 * once: it nulls the target's fields, detaches every listener, and a second call throws.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.controls.PhoneNumberEditText;

public class LirCreateActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is non-null from construction until unbind(), and unbind() uses
   * null here as its "already cleared" marker.
   */
  private LirCreateActivity target;

  /**
   * Each View field below holds a view that was given a listener. unbind() needs these references
   * because some of the views are never stored on the activity, and the activity's fields are
   * nulled first.
   */
  private View closeBtnIvView;

  private View backIvView;

  private View closeIvView;

  private View addIconIvView;

  private View changeIconIvView;

  private View titleEtView;

  /**
   * The same watcher instance has to be kept, because removeTextChangedListener only removes the
   * exact object that was added.
   */
  private TextWatcher titleEtTextWatcher;

  private View locationEtView;

  private TextWatcher locationEtTextWatcher;

  private View detailsEtView;

  private View phoneEtView;

  private TextWatcher phoneEtTextWatcher;

  /**
   * Kept as a plain View and cast back to AdapterView in unbind(), where its item-selected
   * listener is cleared.
   */
  private View categoriesSpnView;

  private View workingHoursEtView;

  private View dateEtView;

  private View timeEtView;

  private View membersQtyEtView;

  private View extendBalanceTvView;

  /**
   * Holds the screen container so that its touch listener can be cleared. The activity also keeps
   * it as screenCl.
   */
  private View screenClView;

  private View createBtnTvView;

  private View deleteBtnTvView;

  private View saveClView;

  private View toSupportChatBtnIvView;

  /**
   * From here down, several of these views exist only to carry a click listener. The activity has
   * no field for them, so this reference is the only handle unbind() has.
   */
  private View replenishBalanceTvView;

  private View addServiceIvView;

  private View locationIvView;

  private View lirsLimitOkBtnTvView;

  private View waitBtnVideoDlgTvView;

  private View cancelBtnVideoDlgTvView;

  private View membersTvView;

  private View addMemberIvView;

  private View addImageIvView;

  /**
   * Uses the window's decor view as the lookup root, so ids anywhere in the activity's content can
   * be found. Call it only after the content view is set, or the first required lookup throws.
   */
  public LirCreateActivity_ViewBinding(LirCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds in the order the statements appear. If one required lookup fails, the
   * IllegalStateException it throws stops the constructor partway, so fields and listeners after
   * that point are never set.
   */
  public LirCreateActivity_ViewBinding(final LirCreateActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up the view and casts it in one step. The quoted description
    // ends up in the exception message when the id is missing or the view has the wrong type.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_LirCreateAct, "field 'mainCl'", ConstraintLayout.class);
    // A single scratch variable is reused for every view that also gets a listener. Each one is
    // copied into its own field before the variable is reassigned.
    View view;
    // Views that get a listener are found as plain Views first and cast in a separate step. The
    // uncast reference is what gets stored for unbind() and what receives the listener.
    view = Utils.findRequiredView(source, R.id.closeBtnIv_LirCreateAct, "field 'closeBtnIv' and method 'onCloseBtnIvClick'");
    target.closeBtnIv = Utils.castView(view, R.id.closeBtnIv_LirCreateAct, "field 'closeBtnIv'", ImageView.class);
    closeBtnIvView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the first one has been
    // handled, so a quick double tap calls the handler only once. The clicked view p0 is not
    // passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnIvClick();
      }
    });
    // The back icon follows the same find, cast, store and debounced-click pattern as the close
    // button above.
    view = Utils.findRequiredView(source, R.id.backIv_LirCreateAct, "field 'backIv' and method 'onBackIvClick'");
    target.backIv = Utils.castView(view, R.id.backIv_LirCreateAct, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeIv_LirCreateAct, "field 'closeIv' and method 'onCloseIvClick'");
    target.closeIv = Utils.castView(view, R.id.closeIv_LirCreateAct, "field 'closeIv'", ImageView.class);
    closeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseIvClick();
      }
    });
    // These views are display-only, so they are only assigned to the activity and never stored
    // here.
    target.captionTv = Utils.findRequiredViewAsType(source, R.id.captionTv_LirCreateAct, "field 'captionTv'", TextView.class);
    target.iLirIv = Utils.findRequiredViewAsType(source, R.id.iLirIv_LirCreateAct, "field 'iLirIv'", ImageView.class);
    target.iLirTv = Utils.findRequiredViewAsType(source, R.id.iLirTv_LirCreateAct, "field 'iLirTv'", TextView.class);
    target.addIconCl = Utils.findRequiredViewAsType(source, R.id.addIconCl_LirCreateAct, "field 'addIconCl'", ConstraintLayout.class);
    // This click target sits next to addIconCl, but only the icon view gets the listener. The
    // container is bound without one.
    view = Utils.findRequiredView(source, R.id.addIconIv_LirCreateAct, "field 'addIconIv' and method 'onAddIconIvClick'");
    target.addIconIv = Utils.castView(view, R.id.addIconIv_LirCreateAct, "field 'addIconIv'", ImageView.class);
    addIconIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddIconIvClick();
      }
    });
    target.iconBorderIv = Utils.findRequiredViewAsType(source, R.id.iconBorderIv_LirCreateAct, "field 'iconBorderIv'", ImageView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_LirCreateAct, "field 'iconIv'", ImageView.class);
    // The change-icon view gets its own handler, separate from the add-icon handler, even though
    // both sit in the icon area.
    view = Utils.findRequiredView(source, R.id.changeIconIv_LirCreateAct, "field 'changeIconIv' and method 'onChangeIconIvClick'");
    target.changeIconIv = Utils.castView(view, R.id.changeIconIv_LirCreateAct, "field 'changeIconIv'", ImageView.class);
    changeIconIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeIconIvClick();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_LirCreateAct, "field 'titleTv'", TextView.class);
    // The description names the field and both handler methods, so a failed lookup reports
    // everything that depended on this id.
    view = Utils.findRequiredView(source, R.id.titleEt_LirCreateAct, "field 'titleEt', method 'titleEtOnFocusChange', and method 'titleEtAfterTextChanged'");
    target.titleEt = Utils.castView(view, R.id.titleEt_LirCreateAct, "field 'titleEt'", EditText.class);
    titleEtView = view;
    // Only the hasFocus flag p1 reaches the activity. The handler is called both when focus is
    // gained and when it is lost, and it can tell the two apart only by that boolean.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.titleEtOnFocusChange(p1);
      }
    });
    // Only afterTextChanged forwards anything; the other two callbacks are empty. The Editable
    // passed on is the field's live buffer, so if the handler edits it, this watcher runs again.
    titleEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.titleEtAfterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(titleEtTextWatcher);
    // No type is requested here, so the field receives the found View without any cast check.
    target.titleLineV = Utils.findRequiredView(source, R.id.titleLineV_LirCreateAct, "field 'titleLineV'");
    target.titleErrorTv = Utils.findRequiredViewAsType(source, R.id.titleErrorTv_LirCreateAct, "field 'titleErrorTv'", TextView.class);
    target.locationTitleTv = Utils.findRequiredViewAsType(source, R.id.locationTitleTv_LirCreateAct, "field 'locationTitleTv'", TextView.class);
    // Location input is wired the same way as the title: a focus handler, plus a watcher kept in
    // locationEtTextWatcher so it can be removed later.
    view = Utils.findRequiredView(source, R.id.locationEt_LirCreateAct, "field 'locationEt', method 'locationEtOnFocusChange', and method 'locationEtAfterTextChanged'");
    target.locationEt = Utils.castView(view, R.id.locationEt_LirCreateAct, "field 'locationEt'", EditText.class);
    locationEtView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.locationEtOnFocusChange(p1);
      }
    });
    locationEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.locationEtAfterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(locationEtTextWatcher);
    // The location underline, error label and value text are display-only, so they carry no
    // listeners.
    target.locationLineV = Utils.findRequiredView(source, R.id.locationLineV_LirCreateAct, "field 'locationLineV'");
    target.locationErrorTv = Utils.findRequiredViewAsType(source, R.id.locationErrorTv_LirCreateAct, "field 'locationErrorTv'", TextView.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.locationTv_LirCreateAct, "field 'locationTv'", TextView.class);
    target.detailsCl = Utils.findRequiredViewAsType(source, R.id.detailsCl_LirCreateAct, "field 'detailsCl'", ConstraintLayout.class);
    target.detailsTv = Utils.findRequiredViewAsType(source, R.id.detailsTv_LirCreateAct, "field 'detailsTv'", TextView.class);
    // The details field gets a focus handler but no text watcher. For this field, unbind() clears
    // only the focus listener.
    view = Utils.findRequiredView(source, R.id.detailsEt_LirCreateAct, "field 'detailsEt' and method 'detailsEtOnFocusChange'");
    target.detailsEt = Utils.castView(view, R.id.detailsEt_LirCreateAct, "field 'detailsEt'", EditText.class);
    detailsEtView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.detailsEtOnFocusChange(p1);
      }
    });
    target.detailsLineV = Utils.findRequiredView(source, R.id.detailsLineV_LirCreateAct, "field 'detailsLineV'");
    target.phoneCl = Utils.findRequiredViewAsType(source, R.id.phoneCl_LirCreateAct, "field 'phoneCl'", ConstraintLayout.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phoneTv_LirCreateAct, "field 'phoneTv'", TextView.class);
    // The phone field is cast to PhoneNumberEditText, and because that is still a TextView, the
    // text watcher can be attached to it.
    view = Utils.findRequiredView(source, R.id.phoneEt_LirCreateAct, "field 'phoneEt', method 'phoneEtOnFocusChange', and method 'phoneEtAfterTextChanged'");
    target.phoneEt = Utils.castView(view, R.id.phoneEt_LirCreateAct, "field 'phoneEt'", PhoneNumberEditText.class);
    phoneEtView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.phoneEtOnFocusChange(p1);
      }
    });
    // Only the final text of each phone edit is forwarded. Any formatting PhoneNumberEditText does
    // itself happens inside the view.
    phoneEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.phoneEtAfterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(phoneEtTextWatcher);
    target.phoneLineV = Utils.findRequiredView(source, R.id.phoneLineV_LirCreateAct, "field 'phoneLineV'");
    target.phoneErrorTv = Utils.findRequiredViewAsType(source, R.id.phoneErrorTv_LirCreateAct, "field 'phoneErrorTv'", TextView.class);
    // The images list and its select label are bound without listeners. Only addImageIv, found
    // further down, triggers image selection.
    target.imagesRv = Utils.findRequiredViewAsType(source, R.id.imagesRv_LirCreateAct, "field 'imagesRv'", RecyclerView.class);
    target.imagesSelectTv = Utils.findRequiredViewAsType(source, R.id.imagesSelectTv_LirCreateAct, "field 'imagesSelectTv'", TextView.class);
    target.categoriesCl = Utils.findRequiredViewAsType(source, R.id.categoriesCl_LirCreateAct, "field 'categoriesCl'", ConstraintLayout.class);
    // The spinner stays stored as a plain View so unbind() can reach it, and the listener is
    // attached after a cast to AdapterView.
    view = Utils.findRequiredView(source, R.id.categoriesSpn_LirCreateAct, "field 'categoriesSpn' and method 'categoriesSpnOnItemSelected'");
    target.categoriesSpn = Utils.castView(view, R.id.categoriesSpn_LirCreateAct, "field 'categoriesSpn'", Spinner.class);
    categoriesSpnView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // castParam checks that the AdapterView is a Spinner before the handler receives it. Only
        // the position p2 is forwarded, so choosing the third entry passes 2, and the row id p3 is
        // dropped.
        target.categoriesSpnOnItemSelected(Utils.castParam(p0, "onItemSelected", 0, "categoriesSpnOnItemSelected", 0, Spinner.class), p2);
      }

      // This callback is empty, so when the selection is cleared the activity is not notified.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.categoriesErrorTv = Utils.findRequiredViewAsType(source, R.id.categoriesErrorTv_LirCreateAct, "field 'categoriesErrorTv'", TextView.class);
    target.workingHoursCl = Utils.findRequiredViewAsType(source, R.id.workingHoursCl_LirCreateAct, "field 'workingHoursCl'", ConstraintLayout.class);
    target.workingHoursTv = Utils.findRequiredViewAsType(source, R.id.workingHoursTv_LirCreateAct, "field 'workingHoursTv'", TextView.class);
    // The focus of workingHoursEt is reported through the handler named
    // workingHoursClOnFocusChange.
    view = Utils.findRequiredView(source, R.id.workingHoursEt_LirCreateAct, "field 'workingHoursEt' and method 'workingHoursClOnFocusChange'");
    target.workingHoursEt = Utils.castView(view, R.id.workingHoursEt_LirCreateAct, "field 'workingHoursEt'", EditText.class);
    workingHoursEtView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.workingHoursClOnFocusChange(p1);
      }
    });
    target.workingHoursLineV = Utils.findRequiredView(source, R.id.workingHoursLineV_LirCreateAct, "field 'workingHoursLineV'");
    // The services views are all display-only. New services are started only through the
    // addServiceIv click bound near the end.
    target.servicesCl = Utils.findRequiredViewAsType(source, R.id.servicesCl_LirCreateAct, "field 'servicesCl'", ConstraintLayout.class);
    target.servicesHintTv = Utils.findRequiredViewAsType(source, R.id.servicesHintTv_LirCreateAct, "field 'servicesHintTv'", TextView.class);
    target.servicesLineV = Utils.findRequiredView(source, R.id.servicesLineV_LirCreateAct, "field 'servicesLineV'");
    target.servicesLl = Utils.findRequiredViewAsType(source, R.id.servicesLl_LirCreateAct, "field 'servicesLl'", LinearLayout.class);
    target.dateLl = Utils.findRequiredViewAsType(source, R.id.dateLl_LirCreateAct, "field 'dateLl'", LinearLayout.class);
    // Date selection uses a touch listener, not a click listener. onTouch passes the view and the
    // raw MotionEvent, and it is not debounced.
    view = Utils.findRequiredView(source, R.id.dateEt_LirCreateAct, "field 'dateEt' and method 'onDateEtTouch'");
    target.dateEt = Utils.castView(view, R.id.dateEt_LirCreateAct, "field 'dateEt'", EditText.class);
    dateEtView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The handler's boolean is returned unchanged. When it is true, the event counts as
        // consumed and the EditText's own touch handling does not run for it.
        return target.onDateEtTouch(p0, p1);
      }
    });
    // The time field uses the same touch routing as the date field, and its result decides in the
    // same way whether the EditText sees the touch.
    view = Utils.findRequiredView(source, R.id.timeEt_LirCreateAct, "field 'timeEt' and method 'onTimeEtTouch'");
    target.timeEt = Utils.castView(view, R.id.timeEt_LirCreateAct, "field 'timeEt'", EditText.class);
    timeEtView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTimeEtTouch(p0, p1);
      }
    });
    // durationSpn gets no selection listener, unlike categoriesSpn. Its value has to be read from
    // the view directly.
    target.durationCl = Utils.findRequiredViewAsType(source, R.id.durationCl_LirCreateAct, "field 'durationCl'", ConstraintLayout.class);
    target.durationSpn = Utils.findRequiredViewAsType(source, R.id.durationSpn_LirCreateAct, "field 'durationSpn'", Spinner.class);
    target.membersRv = Utils.findRequiredViewAsType(source, R.id.membersRv_LirCreateAct, "field 'membersRv'", RecyclerView.class);
    target.membersQtyCl = Utils.findRequiredViewAsType(source, R.id.membersQtyCl_LirCreateAct, "field 'membersQtyCl'", ConstraintLayout.class);
    target.membersQtyTv = Utils.findRequiredViewAsType(source, R.id.membersQtyTv_LirCreateAct, "field 'membersQtyTv'", TextView.class);
    // The members quantity field reports focus changes only and has no text watcher.
    view = Utils.findRequiredView(source, R.id.membersQtyEt_LirCreateAct, "field 'membersQtyEt' and method 'membersQtyEtOnFocusChange'");
    target.membersQtyEt = Utils.castView(view, R.id.membersQtyEt_LirCreateAct, "field 'membersQtyEt'", EditText.class);
    membersQtyEtView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.membersQtyEtOnFocusChange(p1);
      }
    });
    target.membersQtyLineV = Utils.findRequiredView(source, R.id.membersQtyLineV_LirCreateAct, "field 'membersQtyLineV'");
    target.membersCl = Utils.findRequiredViewAsType(source, R.id.membersCl_LirCreateAct, "field 'membersCl'", ConstraintLayout.class);
    target.membersQtyCapTv = Utils.findRequiredViewAsType(source, R.id.membersQtyCapTv_LirCreateAct, "field 'membersQtyCapTv'", TextView.class);
    target.allowCommentsCl = Utils.findRequiredViewAsType(source, R.id.allowCommentsCl_LirCreateAct, "field 'allowCommentsCl'", ConstraintLayout.class);
    // The allow-comments checkbox is bound with no change listener, so its state is read from the
    // view rather than pushed to the activity.
    target.allowCommentsCb = Utils.findRequiredViewAsType(source, R.id.allowCommentsCb_LirCreateAct, "field 'allowCommentsCb'", CheckBox.class);
    target.balanceCl = Utils.findRequiredViewAsType(source, R.id.balanceCl_LirCreateAct, "field 'balanceCl'", ConstraintLayout.class);
    target.balanceTv = Utils.findRequiredViewAsType(source, R.id.balanceTv_LirCreateAct, "field 'balanceTv'", TextView.class);
    // The extend-balance text is clickable, and the activity also keeps it as a field.
    view = Utils.findRequiredView(source, R.id.extendBalanceTv_LirCreateAct, "field 'extendBalanceTv' and method 'onExtendBalanceTvClick'");
    target.extendBalanceTv = Utils.castView(view, R.id.extendBalanceTv_LirCreateAct, "field 'extendBalanceTv'", TextView.class);
    extendBalanceTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExtendBalanceTvClick();
      }
    });
    target.saveTv = Utils.findRequiredViewAsType(source, R.id.saveTv_LirCreateAct, "field 'saveTv'", TextView.class);
    // The whole screen container takes a touch listener. As with the date field, onScreenLlTouch's
    // return value decides whether the event is consumed.
    view = Utils.findRequiredView(source, R.id.screenCl_LirCreateAct, "field 'screenCl' and method 'onScreenLlTouch'");
    target.screenCl = Utils.castView(view, R.id.screenCl_LirCreateAct, "field 'screenCl'", ConstraintLayout.class);
    screenClView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onScreenLlTouch(p0, p1);
      }
    });
    // The video dialog and status views are bound without listeners. The dialog's buttons are
    // wired separately further down.
    target.videoDialogCl = Utils.findRequiredViewAsType(source, R.id.videoDialogCl_LirCreateAct, "field 'videoDialogCl'", ConstraintLayout.class);
    target.videoStatusTv = Utils.findRequiredViewAsType(source, R.id.videoStatusTv_LirCreateAct, "field 'videoStatusTv'", TextView.class);
    target.statusCl = Utils.findRequiredViewAsType(source, R.id.statusCl_LirCreateAct, "field 'statusCl'", ConstraintLayout.class);
    target.statusAvailableTv = Utils.findRequiredViewAsType(source, R.id.statusAvailableTv_LirCreateAct, "field 'statusAvailableTv'", TextView.class);
    target.statusBlockedTv = Utils.findRequiredViewAsType(source, R.id.statusBlockedTv_LirCreateAct, "field 'statusBlockedTv'", TextView.class);
    target.statusBlockedReasonTv = Utils.findRequiredViewAsType(source, R.id.statusBlockedReasonTv_LirCreateAct, "field 'statusBlockedReasonTv'", TextView.class);
    // Create, delete and save each get a separate debounced handler, so one tap triggers one call
    // even if the user taps again quickly.
    view = Utils.findRequiredView(source, R.id.createBtnTv_LirCreateAct, "field 'createBtnTv' and method 'onCreateBtnTvClick'");
    target.createBtnTv = Utils.castView(view, R.id.createBtnTv_LirCreateAct, "field 'createBtnTv'", TextView.class);
    createBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteBtnTv_LirCreateAct, "field 'deleteBtnTv' and method 'onDeleteBtnTvClick'");
    target.deleteBtnTv = Utils.castView(view, R.id.deleteBtnTv_LirCreateAct, "field 'deleteBtnTv'", TextView.class);
    deleteBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtnTvClick();
      }
    });
    // The click listener goes on the save container, saveCl, rather than on the saveTv label
    // inside it.
    view = Utils.findRequiredView(source, R.id.saveCl_LirCreateAct, "field 'saveCl' and method 'onSaveClClick'");
    target.saveCl = Utils.castView(view, R.id.saveCl_LirCreateAct, "field 'saveCl'", ConstraintLayout.class);
    saveClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClClick();
      }
    });
    // The limit dialog container is display-only. Its OK button is bound separately below.
    target.lirsLimitDlgCl = Utils.findRequiredViewAsType(source, R.id.lirsLimitDlgCl_LirCreateAct, "field 'lirsLimitDlgCl'", ConstraintLayout.class);
    // These two ids lack the screen-specific suffix, so each lookup returns the first matching
    // view under the root.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
    // This view is bound for its click handler only. The description mentions no field, and
    // nothing is assigned to the activity.
    view = Utils.findRequiredView(source, R.id.toSupportChatBtnIv_LirCreateAct, "method 'onToSupportChatBtnIvClick'");
    toSupportChatBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToSupportChatBtnIvClick();
      }
    });
    // Replenish-balance is a separate click target from extendBalanceTv, and it has no field on
    // the activity.
    view = Utils.findRequiredView(source, R.id.replenishBalanceTv_LirCreateAct, "method 'onReplenishBalanceTvClick'");
    replenishBalanceTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplenishBalanceTvClick();
      }
    });
    // Adding a service goes through this icon alone. The services container itself has no
    // listener.
    view = Utils.findRequiredView(source, R.id.addServiceIv_LirCreateAct, "method 'onAddServiceIvClick'");
    addServiceIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddServiceIvClick();
      }
    });
    // The location icon gives a second path into location handling, alongside the locationEt focus
    // and text callbacks.
    view = Utils.findRequiredView(source, R.id.locationIv_LirCreateAct, "method 'onLocationIvClick'");
    locationIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationIvClick();
      }
    });
    // This OK button belongs to the limit dialog bound above as lirsLimitDlgCl.
    view = Utils.findRequiredView(source, R.id.lirsLimitOkBtnTv_LirCreateAct, "method 'onLirsLimitOkBtnTvClick'");
    lirsLimitOkBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLirsLimitOkBtnTvClick();
      }
    });
    // The wait and cancel buttons in the video dialog each call their own handler.
    view = Utils.findRequiredView(source, R.id.waitBtnVideoDlgTv_LirCreateAct, "method 'onWaitBtnVideoDlgTvClick'");
    waitBtnVideoDlgTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWaitBtnVideoDlgTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelBtnVideoDlgTv_LirCreateAct, "method 'onCancelBtnVideoDlgTvClick'");
    cancelBtnVideoDlgTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnVideoDlgTvClick();
      }
    });
    // The members label is clickable as a separate target from the add-member icon below.
    view = Utils.findRequiredView(source, R.id.membersTv_LirCreateAct, "method 'onMembersTvClick'");
    membersTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMembersTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addMemberIv_LirCreateAct, "method 'onAddMemberIvClick'");
    addMemberIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddMemberIvClick();
      }
    });
    // This is the last required lookup, so its view is the last one to receive a listener when
    // construction succeeds.
    view = Utils.findRequiredView(source, R.id.addImageIv_LirCreateAct, "method 'onAddImageIvClick'");
    addImageIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddImageIvClick();
      }
    });
  }

  /**
   * Releases the activity's view references and detaches every listener set up in the constructor.
   * It must be called at most once.
   */
  @Override
  public void unbind() {
    LirCreateActivity target = this.target;
    // A second call throws instead of silently doing nothing, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its link to the activity before clearing anything else, so the guard above
    // trips on any later call.
    this.target = null;

    // Every field assigned in the constructor is set back to null on the activity, whether or not
    // its view had a listener.
    target.mainCl = null;
    target.closeBtnIv = null;
    target.backIv = null;
    target.closeIv = null;
    target.captionTv = null;
    target.iLirIv = null;
    target.iLirTv = null;
    target.addIconCl = null;
    target.addIconIv = null;
    target.iconBorderIv = null;
    target.iconIv = null;
    target.changeIconIv = null;
    target.titleTv = null;
    target.titleEt = null;
    target.titleLineV = null;
    target.titleErrorTv = null;
    target.locationTitleTv = null;
    target.locationEt = null;
    target.locationLineV = null;
    target.locationErrorTv = null;
    target.locationTv = null;
    target.detailsCl = null;
    target.detailsTv = null;
    target.detailsEt = null;
    target.detailsLineV = null;
    target.phoneCl = null;
    target.phoneTv = null;
    target.phoneEt = null;
    target.phoneLineV = null;
    target.phoneErrorTv = null;
    target.imagesRv = null;
    target.imagesSelectTv = null;
    target.categoriesCl = null;
    target.categoriesSpn = null;
    target.categoriesErrorTv = null;
    target.workingHoursCl = null;
    target.workingHoursTv = null;
    target.workingHoursEt = null;
    target.workingHoursLineV = null;
    target.servicesCl = null;
    target.servicesHintTv = null;
    target.servicesLineV = null;
    target.servicesLl = null;
    target.dateLl = null;
    target.dateEt = null;
    target.timeEt = null;
    target.durationCl = null;
    target.durationSpn = null;
    target.membersRv = null;
    target.membersQtyCl = null;
    target.membersQtyTv = null;
    target.membersQtyEt = null;
    target.membersQtyLineV = null;
    target.membersCl = null;
    target.membersQtyCapTv = null;
    target.allowCommentsCl = null;
    target.allowCommentsCb = null;
    target.balanceCl = null;
    target.balanceTv = null;
    target.extendBalanceTv = null;
    target.saveTv = null;
    target.screenCl = null;
    target.videoDialogCl = null;
    target.videoStatusTv = null;
    target.statusCl = null;
    target.statusAvailableTv = null;
    target.statusBlockedTv = null;
    target.statusBlockedReasonTv = null;
    target.createBtnTv = null;
    target.deleteBtnTv = null;
    target.saveCl = null;
    target.lirsLimitDlgCl = null;
    target.progressBar = null;
    target.errorTv = null;

    // Listeners are detached through this class's own saved references. Those stay valid even
    // though the activity's copies were just nulled, and they include the views the activity never
    // held.
    closeBtnIvView.setOnClickListener(null);
    closeBtnIvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    closeIvView.setOnClickListener(null);
    closeIvView = null;
    addIconIvView.setOnClickListener(null);
    addIconIvView = null;
    changeIconIvView.setOnClickListener(null);
    changeIconIvView = null;
    // Both the focus listener and the text watcher are removed, using the same watcher instance
    // that was added. Only then are the stored watcher and view cleared.
    titleEtView.setOnFocusChangeListener(null);
    ((TextView) titleEtView).removeTextChangedListener(titleEtTextWatcher);
    titleEtTextWatcher = null;
    titleEtView = null;
    locationEtView.setOnFocusChangeListener(null);
    ((TextView) locationEtView).removeTextChangedListener(locationEtTextWatcher);
    locationEtTextWatcher = null;
    locationEtView = null;
    // The details field had only a focus listener, so that is all that is cleared here.
    detailsEtView.setOnFocusChangeListener(null);
    detailsEtView = null;
    phoneEtView.setOnFocusChangeListener(null);
    ((TextView) phoneEtView).removeTextChangedListener(phoneEtTextWatcher);
    phoneEtTextWatcher = null;
    phoneEtView = null;
    ((AdapterView<?>) categoriesSpnView).setOnItemSelectedListener(null);
    categoriesSpnView = null;
    workingHoursEtView.setOnFocusChangeListener(null);
    workingHoursEtView = null;
    // The date and time touch listeners are replaced with null, so the views no longer refer to
    // the anonymous listeners that capture the activity.
    dateEtView.setOnTouchListener(null);
    dateEtView = null;
    timeEtView.setOnTouchListener(null);
    timeEtView = null;
    membersQtyEtView.setOnFocusChangeListener(null);
    membersQtyEtView = null;
    extendBalanceTvView.setOnClickListener(null);
    extendBalanceTvView = null;
    // The screen container's touch listener is cleared the same way as the date and time
    // listeners.
    screenClView.setOnTouchListener(null);
    screenClView = null;
    createBtnTvView.setOnClickListener(null);
    createBtnTvView = null;
    deleteBtnTvView.setOnClickListener(null);
    deleteBtnTvView = null;
    saveClView.setOnClickListener(null);
    saveClView = null;
    // The remaining views were bound only for their click handlers, so clearing the listener and
    // the reference here is all they need.
    toSupportChatBtnIvView.setOnClickListener(null);
    toSupportChatBtnIvView = null;
    replenishBalanceTvView.setOnClickListener(null);
    replenishBalanceTvView = null;
    addServiceIvView.setOnClickListener(null);
    addServiceIvView = null;
    locationIvView.setOnClickListener(null);
    locationIvView = null;
    lirsLimitOkBtnTvView.setOnClickListener(null);
    lirsLimitOkBtnTvView = null;
    waitBtnVideoDlgTvView.setOnClickListener(null);
    waitBtnVideoDlgTvView = null;
    cancelBtnVideoDlgTvView.setOnClickListener(null);
    cancelBtnVideoDlgTvView = null;
    membersTvView.setOnClickListener(null);
    membersTvView = null;
    addMemberIvView.setOnClickListener(null);
    addMemberIvView = null;
    addImageIvView.setOnClickListener(null);
    addImageIvView = null;
  }
}
