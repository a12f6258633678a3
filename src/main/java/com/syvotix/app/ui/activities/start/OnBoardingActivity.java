/*
 * Plays one full-screen onboarding video chosen by the "id" extra, then records that it was shown
 * and routes onward. onCreate binds views, calls logoutSimple when an active user has no token,
 * builds a one-item list from the id, creates a muted ExoPlayer and sets up the pager. Each page
 * is tagged with the positive hash of its item name, so the pager callbacks and playVideo can find
 * the inflated view again. A player listener starts a once-a-second progress timer when ready and,
 * when playback ends without a user scroll, advances the pager or calls closeActivity. onStop
 * releases the player and timer, and every onStart after the first rebuilds them.
 */
package com.syvotix.app.ui.activities.start;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.OnBoardingItem;
import com.syvotix.app.ui.activities.images.ExtendedViewPager;
import com.syvotix.app.ui.activities.images.ImagesActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

public class OnBoardingActivity extends ImagesActivity
{
	public static final String TAG = "OnBoarding";
	
	
	@BindView(R.id.mediaVp_OnBoardingAct) ExtendedViewPager mediaVp;
	@BindView(R.id.circlesLl_OnBoardingAct) LinearLayout circlesLl;
	@BindView(R.id.timePb_OnBoardingAct) ProgressBar timePb;
	
	//data
	int id, lastViewId, startPosition, currentPosition;
	/**
	 * Pages of the pager, built in initView with exactly one entry, so page 0 is also the last
	 * page.
	 */
	List<OnBoardingItem> mediaList;
	MediaPagerAdapter adapter;
	//player
	protected ExoPlayer player;
	MediaItem mediaItem;

	/**
	 * startFlag lets the first onStart skip a rebuild that onCreate already did; isPageScrolled
	 * records that the user is dragging toward another page, which blocks the end-of-video
	 * auto-advance.
	 */
	boolean initializePlayer, startFlag, isShareMode, infoUIFlag, isVideoPresent, isVideoFirst, isPageScrolled;
	/**
	 * Drives the progress bar while a video plays; null means no timer is running, which
	 * startTimer checks so it never schedules twice.
	 */
	Timer timer;
	/**
	 * Kept so initializeMediaVP can detach the previous listener before adding a new one when
	 * onStart rebuilds the pager.
	 */
	ViewPager.OnPageChangeListener pageChangeListener;

	//////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_onboarding);
		unbinder = ButterKnife.bind(this);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// checkToken runs before initView, so logoutSimple can run even if the screen then
		// finishes for lack of extras.
		checkToken();
		initView();
	}

	//////////////////////////////////////////
	private void checkToken()
	{
		// With active user id 0 nothing is checked; otherwise logoutSimple runs only when the
		// stored token is empty.
		if (Project.getProject().getUserManager().getActiveUserId() == 0) {return;}
		String token = Utils.getToken();
		if (!isEmpty(token)) {return;}
		
		logoutSimple();
	}

	//////////////////////////////////////////
	private void initView()
	{
		// A true startFlag makes the onStart that follows onCreate return early, since this method
		// already builds the player and pager.
		startFlag = true;
		lastViewId = 0;
		startPosition = 0;
		currentPosition = 0;
		isShareMode = false;
		infoUIFlag = true;
		isVideoPresent = true;
		isVideoFirst = true;
		isPageScrolled = false;
		
		Bundle bundle = getIntent().getExtras();
		// Without extras the screen closes before the player or the pager is set up.
		if (bundle == null) {finish(); return;}
		
		// A missing "id" becomes 0, which getOnBoardingItem maps to the same item as 10 and
		// closeActivity only finishes on.
		id = bundle.containsKey("id") ? bundle.getInt("id") : 0;
		
		timePb.setProgress(0);

		mediaList = new ArrayList<>();
		mediaList.add(getOnBoardingItem(id));
		
		if  (mediaList == null || mediaList.isEmpty())
		{
			finish();
			return;
		}

		// initializePlayer returns early while a player exists, so clearing it here makes the call
		// below build a new one.
		player = null;
		initializePlayer = false;
		
		if (isVideoPresent) {initializePlayer();}
		initializeMediaVP();
	}
	
	//////////////////////////////////////////
	private OnBoardingItem getOnBoardingItem(int id)
	{
		// Each known id maps to its titles and video URL; any other id, including 0, falls back to
		// the same item as 10.
		if (id == 10) {return new OnBoardingItem(id, "", "Регистрация", "Регистрация", "https://media.onboarding.example/onboarding/android/android_video_2.mp4", null);}
		if (id == 20) {return new OnBoardingItem(id, "", "Создание LIR", "Создание LIR", "https://media.onboarding.example/onboarding/android/android_video_1.mp4", null);}
		if (id == 30) {return new OnBoardingItem(id, "", "Оценка LIR", "Оценка LIR", "https://media.onboarding.example/onboarding/android/android_video_6.mp4", null);}
		if (id == 40) {return new OnBoardingItem(id, "", "Лента", "Лента", "https://media.onboarding.example/onboarding/android/android_video_3.mp4", null);}
		if (id == 50) {return new OnBoardingItem(id, "", "Чаты", "Чаты", "https://media.onboarding.example/onboarding/android/android_video_4.mp4", null);}
		if (id == 70) {return new OnBoardingItem(id, "", "Настройки", "Настройки", "https://media.onboarding.example/onboarding/android/android_video_5.mp4", null);}
		return new OnBoardingItem(id, "", "Регистрация", "Регистрация", "https://media.onboarding.example/onboarding/android/android_video_2.mp4", null);
	}

	//////////////////////////////////////////
	@OnClick(R.id.nextTv_OnBoardingAct) void onSkipTvClick()
	{
		// With the one-item list, the skip button closes the screen on page 0; setCurrentItem is
		// reached only if more pages exist.
		if (currentPosition + 1 >= mediaList.size()) {closeActivity(); return;}
		if (currentPosition + 1 >= mediaList.size()) {closeActivity(); return;}
		mediaVp.setCurrentItem(currentPosition + 1);
	}

	//////////////////////////////////////////
	private void closeActivity()
	{
		// Released first, so playback stops before the next screen opens or this one finishes.
		releasePlayer();
		
		// Each id stores its own "is_on_boarding_<id>_shown" flag. 10 continues to
		// WelcomeActivity, 30 only finishes, and 20, 40, 50 and 70 call openMainActivity. Any other
		// id only finishes.
		if (id == 10)
		{
			Utils.putBooleanPref("is_on_boarding_10_shown", true);
			startActivity(new Intent(this, WelcomeActivity.class));
			finish();
			return;
		}

		if (id == 20) {Utils.putBooleanPref("is_on_boarding_20_shown", true); openMainActivity();}
		if (id == 30) {Utils.putBooleanPref("is_on_boarding_30_shown", true); finish(); return;}
		if (id == 40) {Utils.putBooleanPref("is_on_boarding_40_shown", true); openMainActivity();}
		if (id == 50) {Utils.putBooleanPref("is_on_boarding_50_shown", true); openMainActivity();}
		if (id == 70) {Utils.putBooleanPref("is_on_boarding_70_shown", true); openMainActivity();}
		// Skips the ids already passed to openMainActivity; 30 never reaches this line because it
		// returns above.
		if (id != 20 && id != 40 && id != 50 && id != 70) {finish();}
	}


	//////////////////////////////////////////
	private void initializeMediaVP()
	{
		// Stays invisible until the first page is found and its video started, or until the
		// delayed reveal when starting on another page.
		mediaVp.setVisibility(View.INVISIBLE);
		adapter = new MediaPagerAdapter();
		
		mediaVp.setAdapter(adapter);
		
		// Removing the old listener keeps a rebuild from onStart from running runOnPageSelected
		// twice for one page change.
		if (pageChangeListener != null) {mediaVp.removeOnPageChangeListener(pageChangeListener);}
		mediaVp.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPx)
			{
				// Callbacks for the page already shown are ignored; any other position means a
				// move between pages, which blocks auto-advance until playback restarts or a page
				// is selected.
				if (position == currentPosition) {return;}
				isPageScrolled = true;
			}

			public void onPageSelected(int position)
			{
				runOnPageSelected(position);
			}

			public void onPageScrollStateChanged(int state) {}
		});
		
		// Posted so the pager has laid out and instantiated its pages before findViewById looks
		// for one by id.
		mediaVp.post(() ->
		{
			try
			{
				if (startPosition == 0)
				{
					OnBoardingItem onBoardingItem = mediaList.get(0);
					// Same positive-hash id that instantiateItem set on the page view, e.g. a hash
					// of -42 becomes 42.
					int id = onBoardingItem.getName().hashCode(); if (id < 0) {id *= (-1);}
					lastViewId = id;
					
					// A null or other view returns here, leaving the pager invisible and no video
					// started.
					if (!(mediaVp.findViewById(id) instanceof ConstraintLayout)) {return;}
					
					if (mediaVp != null) {mediaVp.setVisibility(View.VISIBLE);}
					playVideo(onBoardingItem, id, "pos = 0");
				}
				else
				{
					// For a non-zero start page, setCurrentItem fires onPageSelected, which plays
					// the video, and the pager is made visible 800 ms later.
					runOnUiThread(() ->
					{
						Handler handler = new Handler();
						handler.postDelayed(() ->
						{
							if (mediaVp != null) {mediaVp.setVisibility(View.VISIBLE);}
							
						}, 800);
					});
					
					if (mediaVp != null) {mediaVp.setCurrentItem(startPosition);}
				}
			} catch (Exception e) {}
		});
	}

	//////////////////////////////////////////
	class MediaPagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount()
		{
			return mediaList.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object obj)
		{
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return (view == obj);
		}
		
		@Override
		public View instantiateItem(ViewGroup container, int position)
		{
			// The item name's hash, made positive, becomes the page view's id; the start-up post
			// and runOnPageSelected look the page up by this same id.
			int id = mediaList.get(position).getName().hashCode();
			if (id < 0) {id *= (-1);}
			
			LayoutInflater inflater = new LayoutInflater(container.getContext())
			{
				@Override
				public LayoutInflater cloneInContext(Context newContext)
				{
					return null;
				}
			};
			
			// Inflated without attaching, then added below with match-parent size.
			View view = inflater.inflate(R.layout.view_viewer_video, container, false);
			view.setId(id);
			
			container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
			
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			
			View view = (View) object;
			int id = view.getId();
			container.removeView(view);
			
			OnBoardingItem onBoardingItem = mediaList.get(position);
			
		}
	}

	//////////////////////////////////////////
	@Override
	public void onStart()
	{
		super.onStart();
		
		// Skips the first onStart, which follows onCreate's own setup; later starts rebuild what
		// onStop released.
		if (startFlag) {startFlag = false; return;}
		if (isVideoPresent) {initializePlayer();}
		initializeMediaVP();
	}
	
	public void onResume()
	{
		super.onResume();
	}
	
	public void onPause()
	{
		super.onPause();
	}
	
	public void onStop()
	{
		super.onStop();
		// Player and timer are released on each stop, and the next onStart recreates them.
		releasePlayer();
		stopTimer();
	}
	
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	//////////////////////////////////////////
	public void runOnPageSelected(int position)
	{
		OnBoardingItem onBoardingItem = mediaList.get(position);
		if (onBoardingItem == null) {return;}
		
		// Stops the previous video before the selected page's video is prepared.
		if (player != null) {player.stop();}
		
		int id = onBoardingItem.getName().hashCode(); if (id < 0) {id *= (-1);}
		
		View lastView = mediaVp.findViewById(lastViewId);
		lastViewId = id;
		
		// Reset so the end-of-video listener can advance again from this page.
		isPageScrolled = false;
		
		currentPosition = position;
		
		playVideo(onBoardingItem, id, "pos = " + position);
	}
	
	//////////////////////////////////////////
	private void playVideo(OnBoardingItem item, final int viewId, String position)
	{
		if (item == null) {return;}
		if (player == null) {return;}
		if (isEmpty(item.getName())) {return;}
		
		View view = mediaVp.findViewById(viewId);
		// Returns unless the found view is a ConstraintLayout, which also covers a page that is
		// not inflated yet (null).
		if (!(view instanceof ConstraintLayout)) {return;}
		
		StyledPlayerView playerView = view.findViewById(R.id.playerView_ViewerVideoV);
		AppCompatImageView thumbnailIv = view.findViewById(R.id.thumbnailIv_ViewerVideoV);
		ProgressBar progressBar = view.findViewById(R.id.progressBar);
		
		if (playerView == null) {return;}
		if (thumbnailIv == null) {return;}
		if (progressBar == null) {return;}
		
		// The thumbnail and spinner are hidden and the player surface shown before the new media
		// item loads.
		thumbnailIv.setVisibility(View.GONE);
		playerView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		
		// setPlayerView replaces the player, so the media item below is set on a newly built
		// instance.
		setPlayerView(playerView);
		
		MediaMetadata mediaMetadata = new MediaMetadata.Builder()
				.setTitle(item.getName())
				.setArtist(item.getNameOrig())
				.build();
		
		mediaItem = new MediaItem.Builder()
				.setUri(Uri.parse(item.getUrl()))
				.setMediaMetadata(mediaMetadata)
				.build();
		
		player.setMediaItem(mediaItem);
		// prepare starts loading; playWhenReady, set in initializePlayer, makes the video start by
		// itself once ready, and the ready state starts the timer.
		player.prepare();
	}
	
	//////////////////////////////////////////
	private void setPlayerView(View view)
	{
		StyledPlayerView playerView = (StyledPlayerView) view; if (playerView == null) {return;}
		
		// Release followed by initializePlayer means each playVideo call works with a newly built
		// player and listener.
		releasePlayer();
		
		initializePlayer();
		
		playerView.refreshDrawableState();
		playerView.requestFocus();
		playerView.setPlayer(player);
		// Controls are hidden; pages change only by swipe, the skip button or auto-advance.
		playerView.setUseController(false);
	}
	
	protected void initializePlayer()
	{
		initializePlayer = true;
		
		// Returns when a player exists, so callers must call releasePlayer first to get a new one.
		if (player != null) {return;}
		
		// Media is fetched over OkHttp; extension renderers are enabled when they are available.
		DefaultMediaSourceFactory mediaSource = new DefaultMediaSourceFactory(
				new OkHttpDataSource.Factory(new OkHttpClient()));
		
		DefaultRenderersFactory rendererFactory = new DefaultRenderersFactory(LirApplication.getAppContext().getApplicationContext())
				.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
		
		DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
		
		player = new ExoPlayer.Builder(this)
				.setRenderersFactory(rendererFactory)
				.setMediaSourceFactory(mediaSource)
				.setTrackSelector(trackSelector)
				.build();
		
		player.setAudioAttributes(AudioAttributes.DEFAULT, true);
		// Volume 0 plays the video silently whatever the device mute state.
		player.setVolume(0f);
		player.setDeviceMuted(false);
		player.setPlayWhenReady(true);
		player.setRepeatMode(Player.REPEAT_MODE_OFF);
		
		player.addAnalyticsListener(new AnalyticsListener()
		{
			@Override
			public void onPlaybackStateChanged(EventTime eventTime, int state)
			{
				AnalyticsListener.super.onPlaybackStateChanged(eventTime, state);
				
				// Buffering resets the progress bar; ready starts the timer, which does nothing if
				// one is already running.
				if (state == Player.STATE_BUFFERING)
				{
					timePb.setProgress(0);
				}
				
				if (state == Player.STATE_READY)
				{
					startTimer();
				}
			}
			
			@Override
			public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying)
			{
				AnalyticsListener.super.onIsPlayingChanged(eventTime, isPlaying);
				
				
				
				// When the video ends and no user scroll is in progress, go to the next page, or
				// close after the last.
				if (isPlaying) {isPageScrolled = false; return;}
				
				if (isPageScrolled) {return;}
				
				// Only a real end counts, because a pause or stop also reports not playing.
				if (player == null || player.getPlaybackState() != Player.STATE_ENDED) {return;}
				
				if (currentPosition + 1 >= mediaList.size()) {closeActivity(); return;}
				
				mediaVp.setCurrentItem(currentPosition + 1);
			}
		});
	}
	
	private void startTimer()
	{
		// Only one timer runs; stopTimer must clear it before another can start.
		if (timer != null) {return;}
		
		timer = new Timer();
		// Runs after 1 ms and then every 1000 ms on a background thread, so the update is posted
		// to the UI thread.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				runOnUiThread(() ->
				{
					if (player == null) {return;}
					
					// Progress is the position as a percent of the duration, e.g. 15000 ms of
					// 60000 ms gives 25.
					double percentage = player.getCurrentPosition() * 100 / player.getDuration();
					
					timePb.setProgress((int) percentage);
				});
			}
		}, 1, 1000);
	}
	
	private void stopTimer()
	{
		if (timer == null) {return;}
		timer.cancel();
		timer = null;
	}
	
	protected void releasePlayer()
	{
		if (player == null) {return;}
		player.release();
		// Setting null lets initializePlayer build a new player and makes playVideo and the timer
		// tick skip their work.
		player = null;
	}

	//////////////////////////////////////////
	private void showInfo(int position, OnBoardingItem item)
	{
		// Marks the circle of the item whose id matches as active and every other item's circle as
		// inactive; each item's getCircle must already be set.
		if (item == null) {return;}
		
		for (OnBoardingItem onBoardingItem : mediaList)
		{
			if (onBoardingItem.getId() != item.getId()) {
				onBoardingItem.getCircle().setImageDrawable(Utils.getDrawable(R.drawable.ic_onboarding_circle_inactive));
			} else {
				onBoardingItem.getCircle().setImageDrawable(Utils.getDrawable(R.drawable.ic_onboarding_circle_active));
			}
		}
	}
}
