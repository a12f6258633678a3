/*
 * Shows and edits the signed-in user's profile screen: header, balance, VIP state, status and
 * details texts, six choice spinners, interests, gifts, the user's lirs and a horizontal media
 * strip. onViewCreated either shows only the sign-in button or sets up the views, spinners and
 * three adapters, and then start() requests user info, lirs and registration state, each callback
 * redrawing from the local database. Fields hold both the shown lists, which the inner adapters
 * read directly, and the last saved profile values, which updateUserProfile compares against the
 * widgets on each stop to decide whether to send an update. Picked media arrive through setMedia,
 * and upload and video-processing results through the public notify methods.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.AddressItem;
import com.syvotix.app.main.dto.BalanceItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.GiftItem;
import com.syvotix.app.main.dto.InterestItem;
import com.syvotix.app.main.dto.LirItem;
import com.syvotix.app.main.dto.MyLocationItem;
import com.syvotix.app.main.dto.SpinnerItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MediaViewerActivity;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.map.GeolocationActivity;
import com.syvotix.app.ui.activities.reg.InterestsFragment;
import com.syvotix.app.ui.activities.settings.SettingsFragment;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class ProfileFragment extends BaseFragment {
	/**
	 * Log tag and channel for this fragment's L.log calls; it is also passed to
	 * Utils.getMyLocation.
	 */
	public static final String N = "Profile";

	@BindView(R.id.authorizationBtnTv)
	TextView authorizationBtnTv;

	@BindView(R.id.screenCl_ProfileFrag)
	ConstraintLayout screenCl;

	@BindView(R.id.headerCl)
	ConstraintLayout headerCl;

	@BindView(R.id.headerTv_ProfileFrag)
	TextView headerTv;

	@BindView(R.id.coinsQtyTv_ProfileFrag)
	TextView coinsQtyTv;

	@BindView(R.id.settingsIv_ProfileFrag)
	ImageView settingsIv;

	@BindView(R.id.settingsQtyTv_ProfileFrag)
	TextView settingsQtyTv;

	@BindView(R.id.containerSv_ProfileFrag)
	NestedScrollView containerSv;

	@BindView(R.id.avatarIv_ProfileFrag)
	ImageView avatarIv;

	@BindView(R.id.byVipStatusBtnIv_ProfileFrag)
	ImageView byVipStatusBtnIv;

	@BindView(R.id.userInfoTv_ProfileFrag)
	TextView userInfoTv;

	@BindView(R.id.verifiedIv_ProfileFrag)
	ImageView verifiedIv;

	@BindView(R.id.vipStatusActiveIv_ProfileFrag)
	ImageView vipStatusActiveIv;

	@BindView(R.id.vipStatusActiveDtTv_ProfileFrag)
	TextView vipStatusActiveDtTv;

	@BindView(R.id.statusEt_ProfileFrag)
	EditText statusEt;

	@BindView(R.id.detailsEt_ProfileFrag)
	EditText detailsEt;

	@BindView(R.id.educationSpn_ProfileFrag)
	Spinner educationSpn;

	@BindView(R.id.financialSituationSpn_ProfileFrag)
	Spinner financialSituationSpn;

	@BindView(R.id.accommodationsSpn_ProfileFrag)
	Spinner accommodationsSpn;

	@BindView(R.id.childrenSpn_ProfileFrag)
	Spinner childrenSpn;

	@BindView(R.id.smokingSpn_ProfileFrag)
	Spinner smokingSpn;

	@BindView(R.id.alcoholSpn_ProfileFrag)
	Spinner alcoholSpn;

	@BindView(R.id.interestsLl_ProfileFrag)
	LinearLayout interestsLl;

	@BindView(R.id.presentsTextIv_ProfileFrag)
	ImageView presentsTextIv;

	@BindView(R.id.presentsCl_ProfileFrag)
	ConstraintLayout presentsCl;

	@BindView(R.id.presentsRv_ProfileFrag)
	RecyclerView presentsRv;

	@BindView(R.id.space_ProfileFrag)
	View space;

	@BindView(R.id.lirsRv_ProfileFrag)
	RecyclerView lirsRv;

	@BindView(R.id.imagesRv_ProfileFrag)
	RecyclerView imagesRv;

	@BindView(R.id.menuCl_ProfileFrag)
	ConstraintLayout menuCl;

	@BindView(R.id.menuIv_ProfileFrag)
	ImageView menuIv;

	@BindView(R.id.videoDialogCl_ProfileFrag)
	ConstraintLayout videoDialogCl;

	@BindView(R.id.videoStatusTv_ProfileFrag)
	TextView videoStatusTv;

	@BindView(R.id.cancelTextVideoDlgTv_ProfileFrag)
	TextView cancelTextVideoDlgTv;

	@BindView(R.id.lirAddCl_AddLirView)
	ConstraintLayout lirAddCl;

	@BindView(R.id.lirAddNotifCl_AddLirNotifView)
	ConstraintLayout lirAddNotifCl;

	@BindView(R.id.textTv_AddLirNotifView)
	TextView textTv;

	/**
	 * Host activity, cast in onCreate; every UI helper here goes through it, so a host other than
	 * MainActivity makes onCreate throw ClassCastException.
	 */
	MainActivity act;

	int userId;
	Users user;
	int vip;
	int avatarId;
	/**
	 * Avatar id as of the last load or successful save; when a profile update succeeds with a
	 * different avatarId, the image with this id is deleted and this field takes the new value.
	 */
	int oldAvatarId;
	String userName;
	String name;
	/**
	 * Last saved texts, compared with the edit fields in updateUserProfile; loadControls turns
	 * null into an empty string, because contentEquals there would throw on null.
	 */
	String status;
	String details;
	String birthdayStr;
	/**
	 * The six spinner values hold the stored choice id, with -1 meaning none; initSpinners maps -1
	 * to the last spinner row, and updateUserProfile compares the selections against these fields.
	 */
	int education;
	String educationName;
	int financialSituation;
	String financialSituationName;
	int accommodations;
	String accommodationsName;
	int children;
	String childrenName;
	int smoking;
	String smokingName;
	int alcohol;
	String alcoholName;
	Boolean startFlag;
	List<FileItem> filesList;
	List<FileItem> imagesList;
	/**
	 * Media list read together with imagesList; saveMedia drops picked files whose names already
	 * appear here.
	 */
	List<FileItem> startImagesList;
	List<SpinnerItem> educationList;
	List<SpinnerItem> financialSituationList;
	List<SpinnerItem> accommodationsList;
	List<SpinnerItem> childrenList;
	List<SpinnerItem> smokingList;
	List<SpinnerItem> alcoholList;
	PresentsAdapter presentsAdapter;
	List<GiftItem> presentsList;
	LirsAdapter adapter;
	List<LirItem> lirsList;
	ImagesAdapter imagesAdapter;
	/**
	 * Chooses the path in setMedia: true sends the next pick to the avatar upload, false adds it
	 * to the media strip. Set by onAddAvatarIvClick and cleared by onAddMediaBtnClClick.
	 */
	Boolean avatarFlag;
	boolean isVipActive;
	/**
	 * Identifies the current video job: set in saveMedia, matched in videoProcessingErrorShow, and
	 * passed to cancel and to preference cleanup. videoProcessingStatus is 1 while a job runs and
	 * 0 otherwise.
	 */
	String videoProcessingUid;
	int videoProcessingStatus;
	List<Integer> interestsIds;
	List<InterestItem> interestsList;
	/**
	 * Set before leaving to create a lir, so that the next onStart redraws the lir list from the
	 * database instead of fetching it.
	 */
	boolean lirUpdated;
	Typeface giftFont;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.log(N, "onCreate()", IConstants.PR_SHOW.booleanValue(), N, 1);
		// The cast happens here, so every later use of act assumes onCreate has already run.
		act = (MainActivity) getActivity();
		startFlag = true;
		avatarFlag = false;
		lirUpdated = false;
		isVipActive = false;
		filesList = null;
		vip = avatarId = 0;
		oldAvatarId = 0;
		status = "";
		details = "";
		// -1 marks each spinner value as not yet loaded, which matches the "none" value that
		// initSpinners maps to the last row.
		education = financialSituation =
				accommodations = children = smoking = alcohol = -1;
		interestsIds = new ArrayList<>();
		interestsList = new ArrayList<>();
		presentsList = new ArrayList<>();
		lirsList = new ArrayList<>();
		imagesList = new ArrayList<>();
		startImagesList = new ArrayList<>();
		giftFont = getResources().getFont(R.font.inter_regular);
		setStInt("profile_support_chat", 0);
		// True makes the first fetchLirs call go to the server; the value is cleared only after a
		// fetch succeeds.
		setStBoolean("profile_first_start", true);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState
	) {
		View v = inflater.inflate(R.layout.fragment_profile, container, false);
		// @BindView fields are null before binding and after unbinding, which is why the
		// asynchronous callbacks below check views for null.
		unbinder = ButterKnife.bind(this, v);

		return v;
	}

	@Override
	public void onViewCreated(
			@NonNull View view,
			Bundle savedInstanceState
	) {
		super.onViewCreated(view, savedInstanceState);

		L.log(N, "onViewCreated()", IConstants.PR_SHOW.booleanValue(), N, 1);

		act.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
		);
		act.setCurrentFragment(this);
		act.showMenuBottom(true);
		changeMenuBottomIcon(act, "ProfileFragment");
		// Resets the preference markers, so other screens see the profile as the last opened one,
		// with no open chat and no pending lir deletion.
		Utils.putStringPref("last_opened_fragment", "ProfileFragment");
		Utils.putIntPref("chat_frag_online_chat_id", 0);
		Utils.putIntPref("lir_online_chat_id", 0);
		Utils.putIntPref("lir_id_to_delete", 0);
		setStInt("support_chat_lir_id", 0);
		// Tells the onStart that follows that start() has already fetched the lirs, so it must not
		// fetch them again.
		setStBoolean("profile_on_view_created", true);

		userId = Project.getProject().getUserManager().getActiveUserId();
		user = Project.getProject().getUserManager().getUserById(userId);
		// Signed-out state: only the sign-in button is shown, and the method returns before the
		// adapters and spinners are set up, so the displayData methods and updateUserProfile find
		// null adapters or no selected item and do nothing.
		if (userId == 0 || user == null || isEmpty(user.getStringValue("username"))) {
			authorizationBtnTv.setVisibility(View.VISIBLE);
			settingsIv.setVisibility(View.GONE);
			settingsQtyTv.setVisibility(View.GONE);
			menuIv.setVisibility(View.GONE);
			containerSv.setVisibility(View.GONE);
			return;
		} else {
			authorizationBtnTv.setVisibility(View.GONE);
			settingsIv.setVisibility(View.VISIBLE);
			menuIv.setVisibility(View.VISIBLE);
			containerSv.setVisibility(View.VISIBLE);
			lirAddNotifCl.setVisibility(View.GONE);
		}
		act.getNumberOfBadges();
		drawLirMode();
		hideMenu();
		updateSettingsQty();
		videoProcessingStatus = 0;
		videoProcessingUid = "";
		// loadControls runs now from cached data and again in the start() callback once fresh user
		// info arrives.
		loadControls();
		initSpinners();
		initPresentsAdapter();
		initLirsAdapter();
		// The adapters must exist before start(), because its callbacks refresh the lists through
		// them.
		initImagesAdapter();
		start();
	}

	/**
	 * Starts up to three independent requests whose callbacks can finish in any order; each
	 * callback redraws only its own part of the screen.
	 */
	private void start() {
		Project.getProject().getAPIManager().fetchUserInfo(userId, e -> {
			if (e != null) {
				act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
				return;
			}
			loadControls();
			displayData();
		});

		fetchLirs();
		// Registration completion is reported once; the flag is stored only after the server
		// confirms, so a failure retries on the next start().
		if (!getStBoolean("reg_was_finished")) {
			registrationHasBeenFinished();
		}
	}

	private void fetchLirs() {
		// After the first successful fetch the lir list is redrawn from the local database only; a
		// failed fetch leaves the flag set, so the next call tries the server again.
		if (!getStBoolean("profile_first_start")) {
			L.log(N, "fetchLirs(): -> displayDataLirs()",
					IConstants.PR_SHOW.booleanValue(), N);
			displayDataLirs();
			return;
		}
		Project.getProject().getAPIManager().fetchMyPromotions(e -> {
			if (e != null) {
				L.log(N, "fetchLirs(): Error! : ex = " + e.getMessage(),
						IConstants.PR_ERR.booleanValue(), N, 4);
				act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
				return;
			}
			setStBoolean("profile_first_start", false);
			displayDataLirs();
		});
	}

	private void registrationHasBeenFinished() {
		L.log(N, "registrationHasBeenFinished()", IConstants.PR_SHOW.booleanValue(), N, 4);
		// An empty name in the database for this user stops here without a request, and
		// reg_was_finished stays unset.
		if (isEmpty(Project.getProject().getDBManager().getClearUserNameById(userId))) {
			return;
		}
		Project.getProject().getUserManager().registrationHasBeenFinished(e -> {
				if (e != null) {
					act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
					return;
				}
				setStBoolean("reg_was_finished", true);
				getBalance();
		});
	}

	public void updateSettingsQty() {
		int supportQty = Project.getProject().getDBManager().getSupportQty(userId);
		int systemChatsQty = Project.getProject().getDBManager().getSystemChatsQty(userId);
		// The badge on the settings icon is the sum of the two counts: 2 support chats and 3
		// system chats show 5, and a total of 0 hides the badge.
		int qty = supportQty + systemChatsQty;
		L.log(N, "updateSettingsQty(): supportQty = " + supportQty +
				" : systemChatsQty = " + systemChatsQty + " : qty = " + qty,
				IConstants.PR_SHOW.booleanValue(), N);
		if (qty != 0) {
			settingsQtyTv.setText(String.valueOf(qty));
			settingsQtyTv.setVisibility(View.VISIBLE);
		} else {
			settingsQtyTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		L.log(N, "onStart()", IConstants.PR_SHOW.booleanValue(), N, 1);
		// user is null when onViewCreated found no active user; in that case nothing is loaded.
		if (user == null) {
			return;
		}
		getBalance();
		getProfileImages();
		// A non-zero lir_added value is reset to 0 before use, so it is handled once. Its lir type
		// feeds checkAfterCreatingLir, and a non-null result is shown in the notice panel with the
		// bottom menu hidden until onAddLirNotifBtnTvClick.
		int id = getStInt("lir_added");
		if (id != 0) {
			setStInt("lir_added", 0);
			int lirType = Project.getProject().getDBManager().getLirTypeById(id);
			String str = Utils.checkAfterCreatingLir(userId, lirType);
			L.log(N, "onStart(): id = " + id + " : lirType = " + lirType +
					" : str = " + str, IConstants.SUBS_SHOW.booleanValue(), "Subscriptions", 1);
			if (str != null) {
				screenCl.setVisibility(View.VISIBLE);
				textTv.setText(str);
				lirAddNotifCl.setVisibility(View.VISIBLE);
				act.showMenuBottom(false);
			}
		}
		// A pending deletion id, or a lir created from this screen, makes the list redraw from the
		// database with no fetch. onViewCreated zeroes lir_id_to_delete, so this branch only fires
		// for a value set after the view was created.
		if (Utils.getIntPref("lir_id_to_delete") != 0 || lirUpdated) {
			Utils.putIntPref("lir_id_to_delete", 0);
			lirUpdated = false;
			setStBoolean("profile_on_view_created", false);
			displayDataLirs();
			return;
		}
		// The flag is true only right after onViewCreated, whose start() already fetched the lirs;
		// later starts call fetchLirs here, and it goes to the server only until the first
		// success.
		if (!getStBoolean("profile_on_view_created")) {
			fetchLirs();
		}
		setStBoolean("profile_on_view_created", false);
	}

	private void getProfileImages() {
		L.log(N, "getProfileImages()", IConstants.PR_SHOW.booleanValue(), N);
		Project.getProject().getAPIManager().fetchProfileImages(userId, e -> {
			if (e != null) {
				act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
				return;
			}
			L.log(N, "getProfileImages()", IConstants.PR_SHOW.booleanValue(), N, 1);
			displayDataImages();
		});
	}

	public void processFBSMessageLirBlocked(int id) {
		L.log(N, "processFBSMessageLirBlocked(): lirId = " + id, IConstants.PR_SHOW.booleanValue(), N);
		// The id is only logged; the whole list is reread, so the blocked state of every item is
		// redrawn.
		displayDataLirs();
	}

	@OnClick(R.id.authorizationBtnTv)
	void onAuthorizationBtnTvClick() {
		runAuthorization(act);
	}

	@OnClick(R.id.settingsIv_ProfileFrag)
	void onSettingsIvClick() {
		act.changeFragment(new SettingsFragment(), "SettingsFragment");
	}

	private void drawLirMode() {
		// Chooses the header background, the text color and both icons for the current mode; this
		// runs only from onViewCreated, so a mode change shows after the view is recreated.
		if (act.isLirMode()) {
			headerCl.setBackground(getDrawable(R.drawable.bg_lir_mode));
			headerTv.setTextColor(getColor(R.color.header_lir_text));
			settingsIv.setImageDrawable(getDrawable(R.drawable.ic_profile_settings_lir));
			menuIv.setImageDrawable(getDrawable(R.drawable.ic_profile_menu_lir));
		} else {
			headerCl.setBackground(getDrawable(R.drawable.bg_i_lir_mode));
			headerTv.setTextColor(getColor(R.color.header_i_lir_text));
			settingsIv.setImageDrawable(getDrawable(R.drawable.ic_profile_settings_i_lir));
			menuIv.setImageDrawable(getDrawable(R.drawable.ic_profile_menu_i_lir));
		}
	}

	@OnClick(R.id.menuIv_ProfileFrag)
	void onMenuIvClick() {
		// The menu and the shared full-screen layer are shown together; touching the layer closes
		// the menu.
		menuCl.setVisibility(View.VISIBLE);
		screenCl.setVisibility(View.VISIBLE);
	}

	@OnTouch(R.id.screenCl_ProfileFrag)
	boolean onScreenLlTouch(View v, MotionEvent event) {
		hideMenu();

		// Returning true consumes the touch, so views under the layer get no events while it is
		// visible.
		return true;
	}

	@OnClick(R.id.editCl)
	void onEditClClick() {
		hideMenu();
		act.changeFragment(new EditUserProfileFragment(), "EditUserProfileFragment");
	}

	@OnClick(R.id.logoutTv_ProfileFrag)
	void onLogoutTvClick() {
		hideMenu();
		act.logoutApp();
	}

	private void hideMenu() {
		menuCl.setVisibility(View.GONE);
		screenCl.setVisibility(View.GONE);
	}

	private void loadControls() {
		// avatarIv is null before binding or after unbinding; this method is also called from the
		// fetchUserInfo callback, which can arrive at those times.
		if (avatarIv == null) {
			return;
		}
		user = Project.getProject().getUserManager().getUserById(userId);
		if (user == null) {
			return;
		}
		vip = user.getIntValue("vip");
		userName = user.getStringValue("username");
		avatarId = user.getIntValue("avatar_id");
		L.log(N, "loadControls(): # : oldAvatarId = " +
				oldAvatarId + " -> avatarId = " + avatarId, IConstants.PR_SHOW.booleanValue(), N);
		// oldAvatarId takes the stored avatar id, so updateUserProfile deletes an avatar image
		// only when avatarId changed after this load.
		oldAvatarId = avatarId;
		if (avatarId != 0) {
			putImage(avatarId, avatarIv, true, 2);
		} else {
			avatarIv.setImageDrawable(getDrawable(R.drawable.ic_avatar_user));
		}
		name = user.getStringValue("name");
		birthdayStr = user.getStringValue("birthday");
		String userInfo = Utils.getUserInfo(userId, userName, name, birthdayStr,
				Utils.getCurrentDateItem(), false);
		userInfoTv.setText(userInfo);
		// Select the info text after a delay so that its marquee starts
		new Handler().postDelayed(() -> act.runOnUiThread(() -> {
			// The view may have been unbound during the 2000 ms wait; this check avoids touching a
			// null field.
			if (userInfoTv == null) {
				return;
			}
			userInfoTv.setSelected(true);
		}), 2000L);
		drawVip();
		drawBalance();
		status = user.getStringValue("status");
		if (status == null) {
			status = "";
		}
		statusEt.setText(status);
		details = user.getStringValue("details");
		if (details == null) {
			details = "";
		}
		detailsEt.setText(details);
	}

	/**
	 * Called from the user info callback: interests and gifts are drawn only here, while the media
	 * strip is also redrawn after fetchProfileImages and after uploads.
	 */
	private void displayData() {
		displayDataInterests();
		displayDataGifts();
		displayDataImages();
	}

	/**
	 * Each of the six blocks loads its choices from a raw JSON resource, attaches an adapter with
	 * its own row layout and selects the stored value. The stored value is used directly as the
	 * row index, with -1 mapped to the last row: with five rows, -1 selects row 4 and 2 selects
	 * row 2. Any other value outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
	 */
	private void initSpinners() {
		educationList = Utils.getSpinnerDataFromJSON(R.raw.education);
		String[] spinnerArr = Utils.getSpinnerArr(educationList);
		ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(
				act, R.layout.spinner_row_profile1_item, spinnerArr
		);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dd_list_item);
		educationSpn.setAdapter(spinnerArrayAdapter);
		// The value is read from the local database, replacing the -1 placed in onCreate.
		education = Project.getProject().getDBManager().getUserSpinnerFieldValue(
				userId, "education"
		);
		int spinnerPos = education == -1 ? spinnerArr.length - 1 : education;
		educationName = spinnerArr[spinnerPos];
		educationSpn.setSelection(spinnerPos);

		financialSituationList = Utils.getSpinnerDataFromJSON(R.raw.financial_situation);
		spinnerArr = Utils.getSpinnerArr(financialSituationList);
		spinnerArrayAdapter = new ArrayAdapter<>(
				act, R.layout.spinner_row_profile2_item, spinnerArr
		);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dd_list_item);
		financialSituationSpn.setAdapter(spinnerArrayAdapter);
		financialSituation = Project.getProject().getDBManager().getUserSpinnerFieldValue(
				userId, "financial_situation"
		);
		spinnerPos = financialSituation == -1 ? spinnerArr.length - 1 : financialSituation;
		financialSituationName = spinnerArr[spinnerPos];
		financialSituationSpn.setSelection(spinnerPos);

		accommodationsList = Utils.getSpinnerDataFromJSON(R.raw.accommodations);
		spinnerArr = Utils.getSpinnerArr(accommodationsList);
		spinnerArrayAdapter = new ArrayAdapter<>(
				act, R.layout.spinner_row_profile3_item, spinnerArr
		);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dd_list_item);
		accommodationsSpn.setAdapter(spinnerArrayAdapter);
		accommodations = Project.getProject().getDBManager().getUserSpinnerFieldValue(
				userId, "accommodations"
		);
		spinnerPos = accommodations == -1 ? spinnerArr.length - 1 : accommodations;
		accommodationsName = spinnerArr[spinnerPos];
		accommodationsSpn.setSelection(spinnerPos);

		childrenList = Utils.getSpinnerDataFromJSON(R.raw.children);
		spinnerArr = Utils.getSpinnerArr(childrenList);
		spinnerArrayAdapter = new ArrayAdapter<>(
				act, R.layout.spinner_row_profile4_item, spinnerArr
		);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dd_list_item);
		childrenSpn.setAdapter(spinnerArrayAdapter);
		children = Project.getProject().getDBManager().getUserSpinnerFieldValue(
				userId, "children"
		);
		spinnerPos = children == -1 ? spinnerArr.length - 1 : children;
		childrenName = spinnerArr[spinnerPos];
		childrenSpn.setSelection(spinnerPos);

		smokingList = Utils.getSpinnerDataFromJSON(R.raw.smoking);
		spinnerArr = Utils.getSpinnerArr(smokingList);
		spinnerArrayAdapter = new ArrayAdapter<>(
				act, R.layout.spinner_row_profile5_item, spinnerArr
		);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dd_list_item);
		smokingSpn.setAdapter(spinnerArrayAdapter);
		smoking = Project.getProject().getDBManager().getUserSpinnerFieldValue(
				userId, "smoking"
		);
		spinnerPos = smoking == -1 ? spinnerArr.length - 1 : smoking;
		smokingName = spinnerArr[spinnerPos];
		smokingSpn.setSelection(spinnerPos);

		alcoholList = Utils.getSpinnerDataFromJSON(R.raw.alcohol);
		spinnerArr = Utils.getSpinnerArr(alcoholList);
		spinnerArrayAdapter = new ArrayAdapter<>(
				act, R.layout.spinner_row_profile6_item, spinnerArr
		);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dd_list_item);
		alcoholSpn.setAdapter(spinnerArrayAdapter);
		alcohol = Project.getProject().getDBManager().getUserSpinnerFieldValue(
				userId, "alcohol"
		);
		spinnerPos = alcohol == -1 ? spinnerArr.length - 1 : alcohol;
		alcoholName = spinnerArr[spinnerPos];
		alcoholSpn.setSelection(spinnerPos);
	}

	public void educationSpnOnItemSelected(Spinner spinner, int position) {
		educationName = spinner.getSelectedItem().toString();
	}

	/**
	 * The balance is fetched from the server and then drawn from the local database by
	 * drawBalance.
	 */
	private void getBalance() {
		Project.getProject().getAPIManager().fetchBalance(userId, e -> {
			if (e != null) {
				act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
				return;
			}

			drawBalance();
		});
	}

	private void drawBalance() {
		BalanceItem item = Project.getProject().getDBManager().getBalance(userId);
		// coinsQtyTv may be null when the callback arrives after unbinding; a missing balance row
		// leaves the previous text in place.
		if (item != null && coinsQtyTv != null) {
			coinsQtyTv.setText(String.valueOf(item.getPoints()));
		}
	}

	@OnClick(R.id.balanceCl_ProfileFrag)
	void onBalanceClClick() {
		startActivity(new Intent(act, AddBalanceActivity.class));
	}

	@OnClick(R.id.vipCl_ProfileFrag)
	void onVipClClick() {
		// The dialog receives the inverse of isVipActive as last set by drawVip, and it calls back
		// onByVipStatus, which redraws the VIP state and the balance.
		VipDlgFragment.IVipDlgFragment vipDlg = this::onByVipStatus;
		VipDlgFragment.newInstance(
				userId, !isVipActive, vipDlg
		).show(act.getSupportFragmentManager(), "VipDlgFragment");
	}

	private void onByVipStatus(MainActivity act) {
		L.log(N, "onByVipStatus()", IConstants.PR_SHOW.booleanValue(), N);
		drawVip();
		getBalance();
	}

	private void drawVip() {
		user = Project.getProject().getUserManager().getUserById(userId);
		if (user == null) {
			return;
		}
		vip = user.getIntValue("vip");
		String vipExpiredAt = user.getStringValue("vip_expired_at");
		String vipExpiredText = Utils.checkVipExpired(vip, vipExpiredAt);
		// Non-empty text from checkVipExpired means VIP is active; the same text fills the expiry
		// label.
		isVipActive = !isEmpty(vipExpiredText);
		if (isVipActive) {
			vipStatusActiveIv.setVisibility(View.VISIBLE);
			vipStatusActiveDtTv.setText(Utils.getString("До %s", vipExpiredText));
			vipStatusActiveDtTv.setVisibility(View.VISIBLE);
			byVipStatusBtnIv.setVisibility(View.GONE);
		} else {
			vipStatusActiveIv.setVisibility(View.GONE);
			vipStatusActiveDtTv.setVisibility(View.GONE);
			byVipStatusBtnIv.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.addLirBtnCl_ProfileFrag)
	void onAddLirBtnClClick() {
		// Outside lir mode the button creates a lir with mode 4 at once; in lir mode it opens the
		// chooser, whose two buttons use modes 1 and 2.
		if (!act.isLirMode()) {
			createLirProfileFragment(4);
			return;
		}
		showLirAddDialog();
	}

	@OnClick(R.id.closeLirAddDialogIv_AddLirViewId)
	void onCloseLirAddDialogIvClick() {
		hideLirAddDialog();
	}

	@OnClick(R.id.lirIv_AddLirViewId)
	void onLirIvClick() {
		createLirProfileFragment(1);
	}

	@OnClick(R.id.lirBusinessIv_AddLirViewId)
	void onLirBusinessIvClick() {
		createLirProfileFragment(2);
	}

	private void showLirAddDialog() {
		act.showMenuBottom(false);
		screenCl.setVisibility(View.VISIBLE);
		lirAddCl.setVisibility(View.VISIBLE);
	}

	public void hideLirAddDialog() {
		// act and screenCl are null before onCreate or after unbinding; the method then does
		// nothing.
		if (act == null || screenCl == null) {
			return;
		}
		act.showMenuBottom(true);
		screenCl.setVisibility(View.GONE);
		lirAddCl.setVisibility(View.GONE);
	}

	/**
	 * Marks the lir list for a redraw on the next onStart, then writes the current location into
	 * the shared address item before the check, so the location is stored even when creation is
	 * refused. A non-null message from checkBeforeCreatingLir is shown in the notice panel and
	 * stops here. Otherwise the location listener is stopped and the activity creates the lir at
	 * that position.
	 */
	private void createLirProfileFragment(int mode) {
		lirUpdated = true;
		hideLirAddDialog();
		MyLocationItem myLocationItem = Utils.getMyLocation(null, userId, N, act);
		AddressItem addressItem = Utils.getAddressItem();
		addressItem.setLatitude(myLocationItem.getLatitude());
		addressItem.setLongitude(myLocationItem.getLongitude());
		Utils.updateAddressItem(addressItem);
		String str = Utils.checkBeforeCreatingLir(userId, mode);
		if (str != null) {
			screenCl.setVisibility(View.VISIBLE);
			textTv.setText(str);
			lirAddNotifCl.setVisibility(View.VISIBLE);
			act.showMenuBottom(false);
		} else {
			if (myLocationItem.getLocationTracker() != null) {
				myLocationItem.getLocationTracker().stopLocationListener();
			}
			act.createLir(
					mode, addressItem.getLatitude(), addressItem.getLongitude(), this, "ProfileFragment"
			);
		}
	}

	@OnClick(R.id.addLirNotifBtnCl_AddLirNotifViewId)
	void onAddLirNotifBtnTvClick() {
		screenCl.setVisibility(View.GONE);
		lirAddNotifCl.setVisibility(View.GONE);
		act.showMenuBottom(true);
	}

	@OnClick(R.id.interestsBtnCl_ProfileFrag)
	void onInterestsBtnClClick() {
		act.changeFragment(new InterestsFragment(), "InterestsFragment");
	}

	/**
	 * Reads the interests and rebuilds their views: each name goes through Utils.addInterestsUI,
	 * which adds a view to interestsLl and returns the item to keep. The list is copied first
	 * because it is cleared and refilled during the loop. A null return ends the method, leaving
	 * the list partly filled and the visibility unchanged.
	 */
	private void displayDataInterests() {
		interestsList = Project.getProject().getDBManager().getInterests(userId);
		if (interestsLl == null) {
			L.log(N, "$ displayInterestsData(): interestsLl = null : -> return",
					IConstants.PR_SHOW.booleanValue(), N, 4);
			return;
		}
		L.log(N, "$ displayInterestsData(): size = " + interestsList.size(),
				IConstants.PR_SHOW.booleanValue(), N);
		int[] interestParams = Utils.getStartInterestsUI(act);
		List<InterestItem> tempList = new ArrayList<>(interestsList);
		interestsList.clear();
		interestsLl.removeAllViews();
		for (InterestItem interestItem : tempList) {
			interestItem = Utils.addInterestsUI(
					interestItem.getInterestName(), interestsList, interestsLl,
					interestParams[0], interestParams[1], null
			);
			if (interestItem == null) {
				return;
			}
			interestsList.add(interestItem);
		}
		interestsLl.setVisibility(interestsList.size() == 0 ? View.GONE : View.VISIBLE);
	}

	private void displayDataGifts() {
		// All three views and the adapter must exist; when this is called before
		// initPresentsAdapter or after unbinding, nothing is read.
		if (presentsRv == null || presentsCl == null ||
				presentsTextIv == null || presentsAdapter == null) {
			return;
		}
		// presentsList is replaced, and the adapter reads this field directly, so notifying it
		// shows the new list; an empty list shows the placeholder and its text instead.
		presentsList = Project.getProject().getDBManager().getGifts(userId);
		if (presentsList.isEmpty()) {
			presentsRv.setVisibility(View.GONE);
			presentsCl.setVisibility(View.VISIBLE);
			presentsTextIv.setVisibility(View.VISIBLE);
		} else {
			presentsRv.setVisibility(View.VISIBLE);
			presentsCl.setVisibility(View.GONE);
			presentsTextIv.setVisibility(View.GONE);
			presentsAdapter.notifyDataSetChanged();
		}
	}

	private void initPresentsAdapter() {
		// Starts empty, so getItemCount is 0 until displayDataGifts loads data.
		presentsList = new ArrayList<>();
		presentsAdapter = new PresentsAdapter();
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				act, LinearLayoutManager.HORIZONTAL, false
		);
		presentsRv.setLayoutManager(layoutManager);
		presentsRv.setAdapter(presentsAdapter);
	}

	private void showFriendProfile(int friendId) {
		L.log(N, "showFriendProfile(): fetchUserInfo(): Start : userId = " + userId +
				" : friendId = " + friendId, IConstants.CT_SAVE.booleanValue(), "Chat");
		// The giver's user info is fetched first and only then does the choice dialog open; a
		// failure shows a banner and no dialog.
		Project.getProject().getAPIManager().fetchUserInfo(friendId, e -> {
			if (e != null) {
				L.log(N, "showFriendProfile(): fetchUserInfo(): Error! : friendId = " +
						friendId + " : ex = " + e.getMessage(), IConstants.CT_SAVE.booleanValue(), "Chat");
				act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
				return;
			}

			L.log(N, "showFriendProfile(): End", IConstants.CT_SAVE.booleanValue(), "Chat");
			showChoiceDlg(act, friendId, 0, true);
		});

	}

	private void displayDataLirs() {
		// The list is reread before the view check, so lirsList is current even when nothing can
		// be drawn; the adapter reads this field on its next refresh.
		lirsList = Project.getProject().getDBManager().getUserLirs(
				userId, "", act.isLirMode(), true
		);
		if (lirsRv == null || adapter == null) {
			return;
		}
		L.log(N, "displayDataLirs(): size = " + lirsList.size(), IConstants.PR_SHOW.booleanValue(), N, 3);
		// Only a non-empty list is resized; an empty list is hidden and keeps its last height.
		if (lirsList.size() != 0) {
			lirsRv.setVisibility(View.VISIBLE);
			lirsAdapterResize();
		} else {
			lirsRv.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	// Fits the list height to show up to four items
	private void lirsAdapterResize() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lirsRv.getLayoutParams();
		// Height grows by 84 dp per row: 73, 157, 241 and 325 dp for 1 to 4 rows. Five or more
		// rows stay at 325 dp and scroll inside the list.
		int newH = 0;
		if (lirsList.size() == 1) {
			newH = Utils.dpToPixels(73);
		}
		if (lirsList.size() == 2) {
			newH = Utils.dpToPixels(157);
		}
		if (lirsList.size() == 3) {
			newH = Utils.dpToPixels(241);
		}
		if (lirsList.size() >= 4) {
			newH = Utils.dpToPixels(325);
		}
		L.log(N, "lirsAdapterResize(): size = " + lirsList.size() +
				" : height = " + params.height + " -> " + newH, IConstants.PR_SHOW.booleanValue(), N);
		params.height = newH;
		lirsRv.setLayoutParams(params);
	}

	private void initLirsAdapter() {
		adapter = new LirsAdapter();
		lirsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Change animations are off, so each notifyDataSetChanged redraws the rows in place.
		lirsRv.setItemAnimator(null);
		lirsRv.setAdapter(adapter);
	}

	private void showLirLocation(LirItem item) {
		Intent intent = new Intent(act, GeolocationActivity.class);
		intent.putExtra("show", true);
		AddressItem addressItem = Utils.getAddressItem(
				item.getAddressStr(), item.getLatitude(), item.getLongitude()
		);
		intent.putExtra("latitude", String.valueOf(addressItem.getLatitude()));
		intent.putExtra("longitude", String.valueOf(addressItem.getLongitude()));
		intent.putExtra("address_str", addressItem.getAddressStr());
		intent.putExtra("lir_id", item.getId());
		startActivity(intent);
	}

	private void displayDataImages() {
		if (imagesAdapter == null || imagesRv == null) {
			return;
		}
		// The same query runs twice: imagesList is what the adapter shows, and startImagesList is
		// what saveMedia checks new files against.
		imagesList = Project.getProject().getDBManager().getLirsAndUserMedia(
				userId, act.isLirMode()
		);
		startImagesList = Project.getProject().getDBManager().getLirsAndUserMedia(
				userId, act.isLirMode()
		);
		L.log(N, "displayDataImages(): size = " + imagesList.size(), IConstants.PR_SHOW.booleanValue(), N);
		imagesRv.setVisibility(imagesList.isEmpty() ? View.GONE : View.VISIBLE);
		imagesAdapter.notifyDataSetChanged();
	}

	private void initImagesAdapter() {
		imagesAdapter = new ImagesAdapter();
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				act, LinearLayoutManager.HORIZONTAL, false
		);
		imagesRv.setLayoutManager(layoutManager);
		imagesRv.setAdapter(imagesAdapter);
	}

	private void showImages(int itemId) {
		L.log(N, "showImages(): userId = " + userId +
				" : image id = " + itemId, IConstants.PR_SHOW.booleanValue(), N);
		Intent intent = new Intent(act, MediaViewerActivity.class);
		intent.putExtra("user_id", userId);
		intent.putExtra("image_id", itemId);
		startActivity(intent);
	}

	@OnClick(R.id.addMediaBtnCl_ProfileFrag)
	void onAddMediaBtnClClick() {
		hideKeyboard();
		// Cleared so that the picked media take the media-strip path in setMedia rather than the
		// avatar path.
		avatarFlag = false;
		showGetMediaDialog();
	}

	/**
	 * The camera, video and gallery rows each request media from the activity with different flags
	 * and then close the dialog; tapping the background or cancel only closes it.
	 */
	private void showGetMediaDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(
				act, R.style.DialogTheme
		).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// A color of 0 is fully transparent, so only the inflated layout's own background shows.
		Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));

		View view = LayoutInflater.from(act).inflate(
				R.layout.dialog_attach_media, null, false
		);
		view.findViewById(R.id.cameraCl_AttachMediaDlg).setOnClickListener(
				v -> {
					act.getMedia(
							1200, 1600,
							true, true, true
					);
					dialog.dismiss();
				}
		);
		view.findViewById(R.id.videoCl_AttachMediaDlg).setOnClickListener(
				v -> {
					act.getMedia(
							1200, 1600,
							true, true, false
					);
					dialog.dismiss();
				}
		);
		view.findViewById(R.id.galleryCl_AttachMediaDlg).setOnClickListener(
				v -> {
					act.getMedia(
							1200, 1600,
							false, false, false
					);
					dialog.dismiss();
				}
		);
		view.setOnClickListener(v -> dialog.dismiss());
		view.findViewById(R.id.cancelBtn_AttachMediaDlg).setOnClickListener(
				v -> dialog.dismiss()
		);
		dialog.setView(view);
		dialog.show();
	}

	/**
	 * Null or empty input is ignored. With avatarFlag set, the flag is cleared first, the first
	 * file is shown in the avatar view at once and filesList is uploaded as the avatar. Otherwise
	 * the files go through startSendMedia.
	 */
	public void setMedia(List<FileItem> files) {
		if (files == null || files.isEmpty()) {
			return;
		}
		act.startMediaItem = null;
		filesList = files;
		if (avatarFlag) {
			L.log(N, "setMedia(): avatar -> saveAvatarPhoto()", IConstants.PR_SHOW.booleanValue(), N);
			avatarFlag = false;
			putImage(filesList.get(0).getName(), avatarIv, true);
			saveAvatarPhoto();
			return;
		}
		L.log(N, "setMedia(): -> startSendMedia()", IConstants.PR_SHOW.booleanValue(), N);
		startSendMedia();
	}

	private void startSendMedia() {
		if (filesList == null || filesList.isEmpty()) {
			return;
		}
		// Only videos are filled in: a thumbnail, the duration and its text, and width and height
		// from the decoded thumbnail, which stay 0 when decoding fails.
		for (FileItem fileItem : filesList) {
			if (fileItem.getType() != IConstants.MEDIA_TYPE.VIDEO) {
				continue;
			}
			fileItem.setThumbnail(Utils.getVideoThumbnail(fileItem.getName()));
			double duration = Utils.getVideoDuration(fileItem.getPath());
			fileItem.setDuration(duration);
			fileItem.setDurationStr(Utils.getVideoDurationStr(duration));
			Bitmap bmp = BitmapFactory.decodeFile(Utils.getPathToFile(fileItem.getThumbnail()));
			int vw = 0;
			int vh = 0;
			if (bmp != null) {
				vw = bmp.getWidth();
				vh = bmp.getHeight();
			}
			fileItem.setWidth(vw);
			fileItem.setHeight(vh);
		}
		L.log(N, "startSendMedia(): -> saveMedia()", IConstants.PR_SHOW.booleanValue(), N);
		saveMedia();
	}

	private void saveMedia() {
		// Nothing is sent when every selected file is already among the profile media
		List<FileItem> list = new ArrayList<>();
		boolean isOk;
		// Names are compared exactly, and null or nameless entries on either side are skipped.
		// Example: picks a.jpg and b.mp4 with startImagesList holding a.jpg leave only b.mp4 to
		// send.
		for (FileItem i : filesList) {
			if (i == null || isEmpty(i.getName())) {
				continue;
			}
			isOk = true;
			for (FileItem ii : startImagesList) {
				if (ii == null || isEmpty(ii.getName())) {
					continue;
				}
				if (i.getName().contentEquals(ii.getName())) {
					isOk = false;
					break;
				}
			}
			if (isOk) {
				list.add(i);
			}
		}
		if (list.size() == 0) {
			filesList = null;
			return;
		}
		// The filtered files are kept and the field is cleared before sending, so a later call
		// cannot resend the same selection.
		List<FileItem> filesList = new ArrayList<>(list);
		this.filesList = null;
		// If the batch contains any video, the whole batch goes to the video manager under a new
		// uid with status 1, and the progress spinner is hidden; the uid links later calls to
		// videoProcessingErrorShow and to onCancelBtnVideoDlgTvClick to this job.
		if (Utils.isVideoPresent(filesList)) {
			act.showProgress(false);
			videoProcessingUid = UUID.randomUUID().toString();
			videoProcessingStatus = 1;
			L.log(N, "saveMedia(): isVideoPresent() -> processVideosAndContinueWork()",
					IConstants.PR_SHOW.booleanValue(), N);
			Project.getProject().getVideoManager().processVideosAndContinueWork(
					videoProcessingUid, 0, filesList, null, false
			);
			return;
		}
		// Images only: progress stays on until addProfileImages finishes or
		// profileMediaAddingErrorShow hides it.
		act.showProgress(true);
		L.log(N, "saveMedia(): -> addProfileMedia()", IConstants.PR_SHOW.booleanValue(), N);
		Project.getProject().getAPIManager().addProfileMedia(filesList, "", 0);
	}

	public void profileMediaAddingErrorShow(String resultIds, String data) {
		L.log(N, "@ profileMediaAddingErrorShow() : fileIdsStr = " +
				resultIds + " : error = " + data, IConstants.PR_SHOW.booleanValue(), N);
		// Ends the current job: progress off, status 0, and the stored preferences for
		// videoProcessingUid cleared before the error is shown.
		act.showProgress(false);
		videoProcessingStatus = 0;
		Utils.clearPreferencesVP(videoProcessingUid);
		act.showError(data, act, IConstants.ERROR_TYPE.ALERT);
	}

	public void profileMediaAddedNotify(String resultIds) {
		L.log(N, "@ profileMediaAddedNotify() : fileIdsStr = " + resultIds, IConstants.PR_SHOW.booleanValue(), N);
		videoProcessingStatus = 0;
		Utils.clearPreferencesVP(videoProcessingUid);
		// resultIds is a colon-separated id list: "12:34" yields [12, 34], and empty pieces, such
		// as the one before a leading colon, are skipped. A non-numeric piece makes
		// Integer.parseInt throw NumberFormatException. The ids are then attached through
		// addProfileImages with progress shown.
		List<Integer> list = new ArrayList<>();
		for (String i : resultIds.split(":")) {
			if (isEmpty(i) || i.contentEquals(":")) {
				continue;
			}
			list.add(Integer.parseInt(i));
		}
		videoStatusTv.setText(getString(R.string.waiting));
		act.showProgress(true);
		L.log(N, "@ profileMediaAddedNotify() : -> addProfileImages()", IConstants.PR_SHOW.booleanValue(), N);
		addProfileImages(list);
	}

	public void videoProcessingErrorShow(String uid, String data) {
		L.log(N, "@ videoProcessingErrorShow(): uid = " + uid, IConstants.PR_SHOW.booleanValue(), N);
		videoDialogHide();
		// The status is reset for any uid, but the error is shown only when uid matches the
		// current job; the fixed text gets data on a second line when data is present.
		videoProcessingStatus = 0;
		if (uid.contentEquals(videoProcessingUid)) {
			String text = isEmpty(data) ? getString(R.string.no_send_video_lir) :
					Utils.getString("%s\n%s", getString(R.string.no_send_video_lir), data);
			act.showError(text, act, IConstants.ERROR_TYPE.ALERT);
		}
	}

	public void videoProcessingProgressShow(String uid, String data) {
		L.log(N, "videoProcessingProgressShow(): uid = " +
				uid + " : status = " + data, IConstants.PR_SHOW.booleanValue(), N);
		videoDialogShow(false, false);
		videoStatusTv.setText(isEmpty(data) ?
				getString(R.string.processing) : data);
		videoDialogShow(true, false);
		videoStatusTv.setText(isEmpty(data) ?
				getString(R.string.processing) : data);

		L.log(N, "@ videoProcessingProgressShow(): " +
				"uid = " + uid + " : status = " + data + " : qty > 1", IConstants.PR_SHOW.booleanValue(), N);
	}

	@OnClick(R.id.waitBtnVideoDlgTv_ProfileFrag)
	void onWaitBtnVideoDlgTvClick() {
		L.log(N, "onWaitBtnVideoDlgTvClick()", IConstants.PR_SHOW.booleanValue(), N);
		videoDialogHide();
	}

	@OnClick(R.id.cancelBtnVideoDlgTv_ProfileFrag)
	void onCancelBtnVideoDlgTvClick() {
		L.log(N, "onCancelBtnVideoDlgTvClick(): videoProcessingStatus = " +
				videoProcessingStatus + " : videoProcessingUid = " +
				videoProcessingUid, IConstants.PR_SHOW.booleanValue(), N);
		videoDialogHide();
		// Status 0 means there is no job to cancel; otherwise the status is cleared before
		// cancelling, and an empty uid skips the cancel call.
		if (videoProcessingStatus == 0) {
			return;
		}
		String uid = videoProcessingUid;
		videoProcessingStatus = 0;
		if (isEmpty(uid)) {
			return;
		}
		Project.getProject().getVideoManager().videoProcessingCancel(
				uid, 0, ""
		);
		cancelMessage(uid);
	}

	private void videoDialogShow(boolean show, boolean qtyGreaterOne) {
		screenCl.setVisibility(View.VISIBLE);
		videoDialogCl.setVisibility(View.VISIBLE);
		// The show flag only chooses which cancel text appears; both branches display the panel.
		cancelTextVideoDlgTv.setText(
				getString(
						show ? R.string.media_uploading_cancel_message :
								R.string.media_uploading_cancel_lir
				)
		);
	}

	private void videoDialogHide() {
		screenCl.setVisibility(View.GONE);
		videoDialogCl.setVisibility(View.GONE);
	}

	private void cancelMessage(String uid) {
		L.log(N, "cancelMessage(): uid = " + uid, IConstants.PR_SHOW.booleanValue(), N);
	}

	/**
	 * Links the uploaded ids to the user through addPromotionImages. On success it hides progress
	 * and the video panel and rereads the media strip; imagesAdapter is null when onViewCreated
	 * returned early for a signed-out user.
	 */
	private void addProfileImages(List<Integer> list) {
		L.log(N, "addProfileImages() -> start : list = " + list, IConstants.PR_SHOW.booleanValue(), N);
		Project.getProject().getAPIManager().addPromotionImages(list, userId, e -> {
			if (e != null) {
				act.showProgress(false);
				L.log(N, "addProfileImages(): Error! : ex = " + e.getMessage(),
						IConstants.PR_ERR.booleanValue(), N, 4);
				act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
				return;
			}
			L.log(N, "addProfileImages() -> end   : list = " + list, IConstants.PR_SHOW.booleanValue(), N);
			act.showProgress(false);
			videoDialogHide();
			if (imagesAdapter == null) {
				return;
			}
			displayDataImages();
		});
	}

	/**
	 * Finds the row by exact file name in imagesList; with no match it returns without asking. The
	 * prompt is one of four strings, chosen by whether the item is an image or a video and whether
	 * isProfileImage reports a profile image. Only button 0 goes on: the server deletion runs with
	 * progress shown, and on success both media lists are reread from the database and the strip
	 * refreshed.
	 */
	private void deleteImage(int promotionId, int imageId, String fileName) {
		int index = -1;
		for (int i = 0; i < imagesList.size(); i++) {
			FileItem fileItem = imagesList.get(i);
			if (fileItem == null || isEmpty(fileItem.getName())) {
				continue;
			}
			if (fileItem.getName().contentEquals(fileName)) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			return;
		}
		boolean isProfileImage = Project.getProject().getDBManager().isProfileImage(imageId);
		int resId = imagesList.get(index).getType() == IConstants.MEDIA_TYPE.IMAGE ?
				isProfileImage ? R.string.profile_image_dlg_text :
						R.string.profile_lir_image_dlg_text :
				isProfileImage ? R.string.profile_video_dlg_text :
						R.string.profile_lir_video_dlg_text;
		int finalIndex = index;
		act.showAlert(
				"Внимание", getString(resId), "НЕТ", "ДА", button -> {
					if (button != 0) {
						return;
					}
					act.showProgress(true);
					L.log(N, "PI: Dell -> start   : id = " +
							promotionId + " : file = " + fileName, IConstants.PR_SHOW.booleanValue(), N);
					Project.getProject().getAPIManager().deletePromotionImage(
							promotionId, imageId, "", (result, e) -> {
								L.log(N, "PI: Dell -> end     : id = " +
										promotionId + " : file = " + fileName,
										IConstants.PR_SHOW.booleanValue(), N);
								act.showProgress(false);
								if (e != null) {
									L.log(N, "PI: Dell: Error! : index = " +
											finalIndex, IConstants.PR_ERR.booleanValue(), N, 4);
									act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
									return;
								}
								imagesList = Project.getProject().getDBManager().getLirsAndUserMedia(
										userId, act.isLirMode()
								);
								startImagesList = Project.getProject().getDBManager().getLirsAndUserMedia(
										userId, act.isLirMode()
								);
								if (imagesAdapter == null) {
									return;
								}
								imagesAdapter.notifyDataSetChanged();
							});
				}
		);
	}

	@OnClick(R.id.addAvatarIv_ProfileFrag)
	void onAddAvatarIvClick() {
		// Set before the dialog opens, so setMedia treats the next pick as the avatar.
		avatarFlag = true;
		showAddMediaDialog();
	}

	/**
	 * Avatar picker: the video row is hidden, and this fragment is registered as current again
	 * before each request.
	 */
	private void showAddMediaDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(
				act, R.style.DialogTheme
		).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));

		View view = LayoutInflater.from(act).inflate(R.layout.dialog_attach_media, null, false);
		view.findViewById(R.id.cameraCl_AttachMediaDlg).setOnClickListener(
				v -> {
					act.setCurrentFragment(this);
					act.getMedia(1200, 1600, true);
					dialog.dismiss();
				}
		);
		view.findViewById(R.id.galleryCl_AttachMediaDlg).setOnClickListener(
				v -> {
					act.setCurrentFragment(this);
					act.getMedia(1200, 1600, false);
					dialog.dismiss();
				}
		);
		view.findViewById(R.id.videoCl_AttachMediaDlg).setVisibility(View.GONE);
		view.setOnClickListener(v -> dialog.dismiss());
		view.findViewById(R.id.cancelBtn_AttachMediaDlg).setOnClickListener(
				v -> dialog.dismiss()
		);
		dialog.setView(view);
		dialog.show();
	}

	private void saveAvatarPhoto() {
		act.showProgress(true);
		Project.getProject().getAPIManager().uploadFiles(
				filesList, 1, null, "", 0, (result, e) -> {
					if (e != null) {
						act.showProgress(false);
						act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
						return;
					}
					// result holds the uploaded ids: the first becomes avatarId, or 0 when the
					// list is empty, and updateUserProfile(true) then sends the profile even if no
					// other field changed.
					avatarId = !result.isEmpty() ? result.get(0) : 0;
					updateUserProfile(true);
				});
	}

	@Override
	public void onStop() {
		super.onStop();
		L.log(N, "onStop(): -> updateUserProfile()", IConstants.PR_SHOW.booleanValue(), N, 4);
		// Every stop saves edits; updateUserProfile sends nothing unless some field differs from
		// its saved value.
		updateUserProfile(false);
	}

	/**
	 * The guards cover the signed-out screen, where the spinners have no adapter and
	 * getSelectedItem returns null. Each text and spinner is compared with its saved field, which
	 * is updated on a difference; spinner text is mapped back to an id with getSpinnerId. Example:
	 * if only smoking went from 1 to 2, smoking becomes 2 and one update carrying every value is
	 * sent.
	 */
	private void updateUserProfile(boolean isChanged) {
		if (userId == 0 || user == null || educationSpn == null ||
				educationSpn.getSelectedItem() == null) {
			return;
		}
		String tempStr = statusEt.getText() == null ? "" : statusEt.getText().toString();
		if (!tempStr.contentEquals(status)) {
			isChanged = true;
			status = tempStr;
		}
		tempStr = detailsEt.getText() == null ? "" : detailsEt.getText().toString();
		if (!tempStr.contentEquals(details)) {
			isChanged = true;
			details = tempStr;
		}
		int temp = Utils.getSpinnerId(educationSpn.getSelectedItem().toString(), educationList);
		if (temp != education) {
			isChanged = true;
			education = temp;
		}
		temp = Utils.getSpinnerId(financialSituationSpn.getSelectedItem().toString(), financialSituationList);
		if (temp != financialSituation) {
			isChanged = true;
			financialSituation = temp;
		}
		temp = Utils.getSpinnerId(accommodationsSpn.getSelectedItem().toString(), accommodationsList);
		if (temp != accommodations) {
			isChanged = true;
			accommodations = temp;
		}
		temp = Utils.getSpinnerId(childrenSpn.getSelectedItem().toString(), childrenList);
		if (temp != children) {
			isChanged = true;
			children = temp;
		}
		temp = Utils.getSpinnerId(smokingSpn.getSelectedItem().toString(), smokingList);
		if (temp != smoking) {
			isChanged = true;
			smoking = temp;
		}
		temp = Utils.getSpinnerId(alcoholSpn.getSelectedItem().toString(), alcoholList);
		if (temp != alcohol) {
			isChanged = true;
			alcohol = temp;
		}
		if (!isChanged) {
			L.log(N, "updateUserProfile(): NO UPDATES : -> return",
					IConstants.PR_SHOW.booleanValue(), N, 4);
			return;
		}
		act.showProgress(true);
		L.log(N, "updateUserProfile(): Start", IConstants.PR_SHOW.booleanValue(), N, 4);
		// The fields above already hold the new values, so if this request fails, a later stop
		// with no further edits sends nothing.
		Project.getProject().getUserManager().updateUserProfile(
				userId, userName, avatarId, name, birthdayStr,
				user.getIntValue("gender"), details, status,
				education, financialSituation, accommodations, children,
				smoking, alcohol, true, e -> {
					act.showProgress(false);
					if (e != null) {
						act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
						return;
					}
					// On success, a changed avatar leads to deletion of the previous image and
					// oldAvatarId catching up; an unchanged id stops here.
					if (avatarId == oldAvatarId) {
						return;
					}
					Project.getProject().getImageManager().deleteOldImage(oldAvatarId);
					oldAvatarId = avatarId;
				});
	}

	/**
	 * Reads presentsList from the fragment on every call, so replacing that field and notifying is
	 * enough to refresh; rows are inflated with the application context.
	 */
	class PresentsAdapter extends RecyclerView.Adapter<PresentsAdapter.ViewHolder> {
		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(
				@NonNull ViewGroup parent, int viewType) {
			Context context = LirApplication.getAppContext();
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_gift, parent, false
			);
			ViewHolder viewHolder = new ViewHolder(view);

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			GiftItem item = presentsList.get(position);
			// An empty icon path shows the placeholder; otherwise the drawable is decoded from the
			// file, and a file that cannot be decoded gives null and an empty image.
			holder.iconIv.setImageDrawable(
					BaseFragment.isEmpty(item.getIconPath()) ?
							Utils.getDrawable(R.drawable.ic_lir_icon_no_image) :
							Drawable.createFromPath(item.getIconPath())
			);
			holder.friendNameTv.setVisibility(View.VISIBLE);
			holder.friendNameTv.setTypeface(giftFont);
			holder.friendNameTv.setText(item.getUserName());
			holder.mainCl.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Gifts with user id 0 do nothing on click.
							if (item.getUserId() == 0) {
								return;
							}
							showFriendProfile(item.getUserId());
						}
					}
			);
		}

		@Override
		public int getItemCount() {
			return presentsList.size();
		}

		/**
		 * The constructor binds these fields through the matching ViewBinding class, which throws
		 * if a view is missing.
		 */
		class ViewHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.mainCl_GiftItem)
			ConstraintLayout mainCl;

			@BindView(R.id.iconIv_GiftItem)
			RoundedImageView iconIv;

			@BindView(R.id.friendNameTv_GiftItem)
			TextView friendNameTv;

			ViewHolder(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}
		}
	}

	/**
	 * Each row shows the title and either the address or the blocked text; a click opens the lir
	 * through the activity, with this fragment as the caller.
	 */
	class LirsAdapter extends RecyclerView.Adapter<LirsAdapter.ViewHolder> {
		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(
				@NonNull ViewGroup parent, int viewType) {
			Context context = LirApplication.getAppContext();
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_profile_lir, parent, false
			);
			ViewHolder viewHolder = new ViewHolder(view);

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(
				final ViewHolder holder,
				final int holderPosition
		) {
			LirItem item = lirsList.get(holderPosition);
			holder.titleTv.setText(item.getTitle());
			// Both views are set in each branch because a recycled row may still show the other
			// state.
			if (item.isBlocked()) {
				holder.addressTv.setVisibility(View.GONE);
				holder.statusBlockedTv.setVisibility(View.VISIBLE);
				holder.statusBlockedTv.setText(
						act.isLirMode() ? getString(R.string.lir_blocked) :
								getString(R.string.i_lir_blocked)
				);
			} else {
				holder.statusBlockedTv.setVisibility(View.GONE);
				holder.addressTv.setVisibility(View.VISIBLE);
				holder.addressTv.setText(
						Utils.getAddressStr3(
								item.getAddressStr(), item.getLatitude(), item.getLongitude()
						)
				);
			}
			holder.mainCl.setOnClickListener(
					view -> {
						L.log(N, "onBindVH: id = " + item.getId() +
								" : pos = " + holderPosition + " : text = " + item.getTitle(),
								IConstants.PR_SHOW.booleanValue(), N);
						act.openLir(item.getId(), 0, item.getType(), ProfileFragment.this, "ProfileFragment");
					}
			);
		}

		@Override
		public int getItemCount() {
			return lirsList.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.mainCl_ProfileLirItem)
			ConstraintLayout mainCl;

			@BindView(R.id.titleTv_ProfileLirItem)
			TextView titleTv;

			@BindView(R.id.addressTv_ProfileLirItem)
			TextView addressTv;

			@BindView(R.id.statusBlockedTv_ProfileLirItem)
			TextView statusBlockedTv;

			ViewHolder(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}
		}
	}

	/**
	 * Shows imagesList, the list that deleteImage and displayDataImages replace; video rows also
	 * show a duration badge.
	 */
	class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {
		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(
				@NonNull ViewGroup parent, int viewType) {
			Context context = LirApplication.getAppContext();
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_profile_image, parent, false
			);
			ViewHolder viewHolder = new ViewHolder(view);

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(
				final ViewHolder holder,
				final int holderPosition
		) {
			FileItem item = imagesList.get(holderPosition);
			// A null entry is skipped, leaving the row's views as they were last bound.
			if (item == null) {
				return;
			}
			putImage(item.getId(), item.getName(), holder.imageIv, 3);
			// Visibility is set in both branches, because a recycled row may carry the other
			// type's badge.
			if (item.getType() == IConstants.MEDIA_TYPE.VIDEO) {
				holder.videoCl.setVisibility(View.VISIBLE);
				holder.videoDurationTv.setText(item.getDurationStr());
			} else {
				holder.videoCl.setVisibility(View.GONE);
			}
			holder.deleteIv.setOnClickListener(
					v -> {
						L.log(N, "ImagesAdapter: " +
								"deleteIv : setOnClickListener(): filename = " +
								item.getName(), IConstants.PR_SHOW.booleanValue(), N
						);
						// getObjId is passed as the promotion id and getId as the image id, and
						// the name locates the row in imagesList.
						deleteImage(item.getObjId(), item.getId(), item.getName());
					});
			holder.mainCl.setOnClickListener(
					v -> {
						// Items with id 0 do not open the viewer.
						if (item.getId() == 0) {
							return;
						}
						showImages(item.getId());
					}
			);
		}

		@Override
		public int getItemCount() {
			return imagesList.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.mainCl_ProfileImageItem)
			ConstraintLayout mainCl;

			@BindView(R.id.imageIv_ProfileImageItem)
			RoundedImageView imageIv;

			@BindView(R.id.videoCl_ProfileImageItem)
			ConstraintLayout videoCl;

			@BindView(R.id.videoDurationTv_ProfileImageItem)
			TextView videoDurationTv;

			@BindView(R.id.deleteIv_ProfileImageItem)
			ImageView deleteIv;

			ViewHolder(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}
		}
	}
}
