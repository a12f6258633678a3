/*
 * Shows a full-screen, swipeable pager of images and videos, either loaded from the database or
 * built from a paths string passed in the intent. initView picks the list from the intent extras
 * and finds the start page by image id. It shows a static start image over the pager and reveals
 * the pager after a short delay. Video pages get an ExoPlayer attached when they are selected, and
 * each page is found again through a view id taken from the absolute hash of its file name. The
 * player is released on every stop and rebuilt with the pager on the next start. A menu action
 * copies the current file into the phone gallery.
 */
package com.syvotix.app.ui.activities.images;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.ImageManager;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.FileItem;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Implements the animation listener so the end of the header fade-out can set the header views to
 * GONE.
 */
public class MediaViewerActivity extends ImagesActivity implements Animation.AnimationListener {

    public static final String N = "MV";

    @BindView(R.id.mediaVp_MediaViewerAct)
    ExtendedViewPager mediaVp;

    @BindView(R.id.startImageIv_MediaViewerAct)
    ImageView startImageIv;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.progressCl_MediaViewerAct)
    ConstraintLayout progressCl;

    @BindView(R.id.headerCl_MediaViewerAct)
    ConstraintLayout headerCl;

    @BindView(R.id.numberTv_MediaViewerAct)
    TextView numberTv;

    @BindView(R.id.userNameTv_MediaViewerAct)
    TextView userNameTv;

    @BindView(R.id.dateTimeTv_MediaViewerAct)
    TextView dateTimeTv;

    @BindView(R.id.nextTv_MediaViewerAct)
    TextView nextTv;

    @BindView(R.id.menuIv_MediaViewerAct)
    ImageView menuIv;

    @BindView(R.id.verifiedCl_MediaViewerAct)
    ConstraintLayout verifiedCl;

    @BindView(R.id.verifiedIv_MediaViewerAct)
    ImageView verifiedIv;

    @BindView(R.id.menuLl_MediaViewerAct)
    LinearLayout menuLl;

    @BindView(R.id.screenCl_MediaViewerAct)
    ConstraintLayout screenCl;

    @BindView(R.id.tstTv_MediaViewerAct)
    TextView tstTv;

    /**
     * Rebuilt on every initializeMediaVP call, so restarting the activity creates fresh page views
     * after the player was released.
     */
    MediaPagerAdapter adapter;
    /**
     * Ordered as the pager shows it; a page position is an index into this list.
     */
    List<FileItem> mediaList;
    Animation hideAnimation;

    /**
     * Null until initializePlayer runs and again after releasePlayer; playVideo does nothing while
     * it is null.
     */
    protected ExoPlayer player;

    int startPosition;
    /**
     * Positive id of the page selected last, kept so the next selection can find and reset the
     * page being left.
     */
    int lastViewId;
    /**
     * Set true in initView so the onStart that follows onCreate does not set up the player and
     * pager a second time.
     */
    boolean startFlag;
    /**
     * True only when no user, lir or chat id was given; the media then comes from local paths and
     * the Next button replaces the menu.
     */
    boolean isShareMode;
    boolean isMediaBeforeChat;
    boolean isVideoFirst;
    boolean isVideoPresent;
    /**
     * Whether the header is currently meant to show; showHideInfoUI toggles it and the delayed
     * fade clears it.
     */
    boolean infoUIFlag;
    boolean initializePlayer;
    MediaItem mediaItem;
    /**
     * Kept so a rebuilt pager can remove the old listener before adding a new one.
     */
    ViewPager.OnPageChangeListener pageChangeListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_viewer);
        // Views must be bound before initView, which sets visibility on them at once.
        unbinder = ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    private void initView() {
        // Resets page and mode state, because initView sets these flags only on some of its paths.
        startFlag = true;
        lastViewId = 0;
        startPosition = 0;
        isShareMode = false;
        isVideoPresent = false;
        infoUIFlag = true;

        hideMenu();
        Utils.putBooleanPref("view_image_flag", true);

        Bundle bundle = getIntent().getExtras();
        // Without extras the method returns before any list is loaded or the pager is set up.
        if (bundle == null) { return; }

        // A missing key leaves the id at 0, and the branches below treat 0 as not given.
        int chatId = 0;
        if (bundle.containsKey("chat_id")) { chatId = bundle.getInt("chat_id"); }

        int lirId = 0;
        if (bundle.containsKey("lir_id")) { lirId = bundle.getInt("lir_id"); }

        int userId = 0;
        if (bundle.containsKey("user_id")) { userId = bundle.getInt("user_id"); }

        int imageId = 0;
        if (bundle.containsKey("image_id")) { imageId = bundle.getInt("image_id"); }

        int avatarId = 0;
        if (bundle.containsKey("avatar_id")) { avatarId = bundle.getInt("avatar_id"); }

        String paths = "";
        if (bundle.containsKey("paths")) { paths = bundle.getString("paths"); }

        // True only if the key is present and holds true.
        isMediaBeforeChat =  (bundle.containsKey("isMediaBeforeChat") && bundle.getBoolean("isMediaBeforeChat"));

        // The source is chosen by priority: user id, then lir id, then chat id. For example,
        // user_id 5 with lir_id 0 loads lirs and user media, and all three ids at 0 switch to
        // share mode with local paths.
        if (userId != 0) {
            if (lirId == 0) {
                L.log(N, "initView(): #1 : userId = " + userId + " : lirId = 0 : imageId = " + imageId + " : avatarId = " + avatarId + " : isLirMode = " + isLirMode(), IConstants.MV_SHOW, "Media Viewer");
                mediaList = Project.getProject().getDBManager().getLirsAndUserMedia(userId, avatarId, isLirMode());
            } else {
                L.log(N, "initView(): #2 : userId = " + userId + " : lirId = " + lirId + " : imageId = " + imageId + " : avatarId = " + avatarId + " : isLirMode = " + isLirMode(), IConstants.MV_SHOW, "Media Viewer");
                mediaList = Project.getProject().getDBManager().getLirMedia(userId, avatarId, lirId);
            }
        } else {
            if (lirId == 0) {
                if (chatId == 0) {
                    L.log(N, "initView(): #3 : userId = " + userId + " : lirId = 0 : chatId = 0 : imageId = " + imageId + " : avatarId = " + avatarId + " : isLirMode = " + isLirMode() + " : isMediaBeforeChat = " + isMediaBeforeChat, IConstants.MV_SHOW, "Media Viewer");
                    isShareMode = true;
                    // Both helpers build the list from the paths string, and isMediaBeforeChat
                    // chooses which one runs.
                    mediaList = isMediaBeforeChat ? getMediaItem3(paths) : getMediaItem2(paths);
                } else {
                    L.log(N, "initView(): #4 : userId = " + userId + " : lirId = 0 : chatId = " + chatId + " : imageId = " + imageId + " : avatarId = " + avatarId + " : isLirMode = " + isLirMode(), IConstants.MV_SHOW, "Media Viewer");
                    Utils.putBooleanPref("chat_view_image_flag", true);
                    Utils.putBooleanPref("need_update_chat", true);
                    mediaList = Project.getProject().getDBManager().getChatMedia(chatId);
                }
            } else {
                mediaList = Project.getProject().getDBManager().getLirMedia(lirId);
                L.log(N, "initView(): #5 : userId = " + userId + " : lirId = " + lirId + " : chatId = " + chatId + " : imageId = " + imageId + " : avatarId = " + avatarId + " : isLirMode = " + isLirMode(), IConstants.MV_SHOW, "Media Viewer");
            }
        }

        // A null or empty list closes the screen, and the return keeps the code below from reading
        // element 0 of an empty list.
        if (mediaList == null || mediaList.isEmpty()) {
            L.log(N, "initView(): #! : Error! : mediaList = null : -> finish()", IConstants.MV_SHOW, "Media Viewer", 4);
            finish();
            return;
        }

        L.log(N, "initView(): #6 : mediaList size = " + mediaList.size(), IConstants.MV_SHOW, "Media Viewer");

        // Picks the first item whose id equals imageId. For ids 10, 20, 30 and imageId 20,
        // startPosition becomes 1; with no match it stays 0. Null entries are skipped.
        for (int i = 0; i < mediaList.size(); i++) {
            FileItem fileItem = mediaList.get(i);
            if (fileItem != null) {
                if (fileItem.getId() == imageId) {
                    startPosition = i;
                    break;
                }
            }
        }

        // One video anywhere in the list is enough to build a player up front.
        for (FileItem fileItem : mediaList) {
            if (fileItem.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                isVideoPresent = true;
            }
        }
        isVideoFirst = startPosition == 0 && mediaList.get(0).getType() == IConstants.MEDIA_TYPE.VIDEO;

        // Share mode offers Next instead of the download menu.
        menuIv.setVisibility(isShareMode ? View.GONE : View.VISIBLE);
        nextTv.setVisibility(isShareMode ? View.VISIBLE : View.GONE);

        // The player is built before the pager so that a video page selected right away finds a
        // player; playVideo returns early when none exists.
        player = null;
        initializePlayer = false;
        if (isVideoPresent) { initializePlayer(); }

        initializeMediaVP();

        // Share mode starting on a video drops the overlay and progress views at once and shows no
        // start image.
        if (isShareMode && mediaList.get(startPosition).getType() == IConstants.MEDIA_TYPE.VIDEO) {
            progressCl.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            startImageIv.setVisibility(View.GONE);
            return;
        }

        showStartImage();
    }

    private void showStartImage() {
        FileItem dto = mediaList.get(startPosition);
        // Uses the same absolute-hash id formula as the adapter pages, so a name hashing to -123
        // gets id 123.
        int viewId = dto.getName().hashCode();
        if (viewId < 0) { viewId *= -1; }
        startImageIv.setId(viewId);

        // Video items have no start image; the overlay and progress are hidden and the player
        // shows instead.
        if (dto.getType() == IConstants.MEDIA_TYPE.VIDEO) {
            L.log(N, "showStartImage(): #1", IConstants.MV_SHOW, "Media Viewer");
            progressCl.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            startImageIv.setVisibility(View.GONE);
            return;
        }

        // Share mode decodes the local file directly. Otherwise an item with a nonzero id is
        // loaded through putMediaFromViewer, and id 0 gets the placeholder drawable with the
        // verified badge hidden.
        if (isShareMode) {
            Bitmap bitmap = getBitmap(dto.getPath());
            if (bitmap != null) {
                startImageIv.setImageBitmap(bitmap);
            }
        } else {
            if (dto.getId() != 0) {
                L.log(N, "showStartImage(): #2 : mediaList size = " + mediaList.size(), IConstants.MV_SHOW, "Media Viewer");
                putMediaFromViewer(dto.getId(), startImageIv);
            } else {
                L.log(N, "showStartImage(): #3 : mediaList size = " + mediaList.size(), IConstants.MV_SHOW, "Media Viewer");
                startImageIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_no_photo3));
                verifiedCl.setVisibility(View.GONE);
                verifiedIv.setVisibility(View.GONE);
            }
        }

        startImageIv.setVisibility(View.VISIBLE);
    }

    private void initializeMediaVP() {
        L.log(N, "initializeMediaVP(): startFlag = " + startFlag + " : startPosition = " + startPosition, IConstants.MV_SHOW, "Media Viewer");
        // The pager stays invisible while pages are created, and the start image covers it until
        // the delayed reveal below.
        mediaVp.setVisibility(View.INVISIBLE);

        adapter = new MediaPagerAdapter();
        mediaVp.setAdapter(adapter);

        // Without the removal, each restart would add another listener and runOnPageSelected would
        // run several times per swipe.
        if (pageChangeListener != null) { mediaVp.removeOnPageChangeListener(pageChangeListener); }
        mediaVp.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  }
            @Override
            public void onPageScrollStateChanged(int state) {   }
            @Override
            public void onPageSelected(int position) {
                runOnPageSelected(position);
            }
        });

        // Posting waits until after layout, so the pages exist and findViewById can find them by
        // id.
        mediaVp.post(() -> {
            try {
                L.log(N, "post(): setCurrentItem() : pos = " + startPosition, IConstants.MV_SHOW, "Media Viewer");

                // setCurrentItem(0) on a pager already at page 0 does not report a page selection,
                // so the first page's info, video and badge are handled here by hand.
                if (startPosition == 0) {
                    FileItem item = mediaList.get(0);
                    showInfo(0, item);

                    int viewId = item.getName().hashCode();
                    if (item.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                        if (viewId < 0) { viewId *= -1; }
                        lastViewId = viewId;
                        View v = mediaVp.findViewById(viewId);
                        // If the video page is not laid out yet, the method returns before the
                        // delayed reveal and setCurrentItem below are reached.
                        if (!(v instanceof ConstraintLayout)) {
                            L.log(N, "mediaVp.post() -> return : viewId = " + viewId + " : id = " + item.getId() + " : fn = " + item.getName(), IConstants.MV_SHOW, "Media Viewer");
                            return;
                        }

                        if (mediaVp != null) {
                            // A first video is shown at once without the 800 ms wait, and the
                            // return skips the reveal block.
                            mediaVp.setVisibility(View.VISIBLE);
                        }
                        playVideo(item, viewId, "post(): pos = 0");
                        return;
                    } else if (item.getType() == IConstants.MEDIA_TYPE.IMAGE) {
                        showVerified(item, startPosition, viewId);
                    }
                }

                // After 800 ms the pager is revealed and the start image and progress views are
                // hidden. Each field is checked because it may be null by the time the delayed
                // code runs.
                runOnUiThread(() ->
                        new Handler().postDelayed(() -> {
                            L.log(N, "mediaVp -> VISIBLE", IConstants.MV_SHOW, "Media Viewer");
                            if (mediaVp != null) {
                                mediaVp.setVisibility(View.VISIBLE);
                            }
                            if (startImageIv != null) {
                                startImageIv.setVisibility(View.GONE);
                            }
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (progressCl != null) {
                                progressCl.setVisibility(View.GONE);
                            }
                        }, 800));

                if (mediaVp != null) {
                    // For a start position other than 0, this selection triggers runOnPageSelected
                    // through the listener.
                    mediaVp.setCurrentItem(startPosition);
                }

            } catch (Exception ignored) { }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start follows onCreate, where initView has already done this work. Later
        // starts follow onStop, which released the player, so both the player and the pages are
        // rebuilt.
        if (startFlag) { startFlag = false; return; }

        if (isVideoPresent) {
            initializePlayer();
        }

        initializeMediaVP();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the player on every stop; onStart builds it again.
        releasePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private Bitmap getBitmap(String path) {
        // Returns null for an empty path, and BitmapFactory also returns null when the file cannot
        // be decoded.
        return Utils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * Places the verified badge just below the top edge of the image as it is fitted to the screen
     * width. The image height scaled to the display width is subtracted from the display height,
     * and half of that gap plus 7 becomes the top margin. For display {360, 640} and an image of
     * 400 by 200 in dp, the scaled height is 180, the gap is 460, and topY is 237.
     */
    private void showVerified(FileItem item, int position, int viewId) {
        if (item.getVerified() != 1) {
            verifiedCl.setVisibility(View.GONE);
            verifiedIv.setVisibility(View.GONE);
            return;
        }

        int[] display = Utils.getWHDPDisplay();
        int imageW = item.getWidth();
        int imageH = item.getHeight();

        // A zero width returns before the division and leaves the badge's visibility as it was.
        if (imageW == 0) { return; }

        int sd = display[1] - ((display[0] * Utils.pixelsToDp(imageH)) / Utils.pixelsToDp(imageW));
        int topY = (sd / 2) + 7;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) verifiedCl.getLayoutParams();
        params.topMargin = Utils.dpToPixels(topY);
        verifiedCl.setLayoutParams(params);

        // Stores the computed offset on the item.
        item.setObjId(topY);

        verifiedCl.setVisibility(View.VISIBLE);
        verifiedIv.setVisibility(View.VISIBLE);
    }

    /**
     * Runs for each page selection. It stops the current playback, resets zoom on the page being
     * left, updates the header and starts video for video pages.
     */
    public void runOnPageSelected(int pos) {
        FileItem item = mediaList.get(pos);
        if (item == null) { return; }

        if (player != null) {
            player.stop();
        }

        int viewId = item.getName().hashCode();
        if (viewId < 0) { viewId *= -1; }

        // Must be read before lastViewId is overwritten below, because it names the page being
        // left.
        View v = mediaVp.findViewById(lastViewId);

        showInfo(pos, item);

        L.log(N, "onPS(): type = " + (item.getType() == IConstants.MEDIA_TYPE.VIDEO ? "VIDEO" : "IMAGE") +
                " : pos = " + pos + " : viewId = " + viewId + " : lastViewId = " + lastViewId +
                " : id = " + item.getId() + " : fn = " + item.getName(), IConstants.MV_SHOW, "Media Viewer", 2);

        lastViewId = viewId;

        if (item.getType() == IConstants.MEDIA_TYPE.IMAGE) {
            showVerified(item, pos, viewId);
        }

        if (v != null && v instanceof TouchImageView) {
            TouchImageView iv = (TouchImageView) v;
            L.log(N, "onPS(): iv.resetZoom()", IConstants.MV_SHOW, "Media Viewer", 1);
            iv.resetZoom();
        }

        // Image pages never start the timed fade, and a non-click call keeps the current header
        // state. Video pages show the header and schedule its fade.
        if (item.getType() != IConstants.MEDIA_TYPE.VIDEO) {
            showHideInfoUI(false, false);
            return;
        }
        showHideInfoUI(true, false);

        playVideo(item, viewId, "onPS(): pos = " + pos);
    }

    /**
     * Swaps the video page's thumbnail for the player view, attaches a new player, and prepares
     * the item from a local file path or a server URL.
     */
    private void playVideo(FileItem item, int viewId, String position) {
        if (item == null || player == null) {
            L.log(N, "PVN(): " + position + " : item = null || player = null : -> return", IConstants.MV_SHOW, "Media Viewer");
            return;
        }

        if (isEmpty(item.getName())) { return; }

        // The page is found by the same hash-based id that the adapter gave it, and a page that is
        // missing or not a video layout ends the call.
        View v = mediaVp.findViewById(viewId);
        if (!(v instanceof ConstraintLayout)) {
            L.log(N, "PVN(): " + position + " : viewId = " + viewId + " : id = " + item.getId() + " : fn = " + item.getName() + " : -> return", IConstants.MV_SHOW, "Media Viewer");
            return;
        }

        StyledPlayerView pv = v.findViewById(R.id.playerView_ViewerVideoV);
        AppCompatImageView iv = v.findViewById(R.id.thumbnailIv_ViewerVideoV);
        ProgressBar pb = v.findViewById(R.id.progressBar);

        if (pv == null || iv == null || pb == null) {
            L.log(N, "PVN(): pv = null -> return : " + position + " : viewId = " + viewId + " : id = " + item.getId() + " : fn = " + item.getName(), IConstants.MV_SHOW, "Media Viewer");
            return;
        }

        iv.setVisibility(View.GONE);
        pv.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);

        // This rebuilds the player, so every attached video gets a fresh player instance.
        setPlayerView(pv);

        MediaMetadata mMetaData = new MediaMetadata.Builder()
                .setTitle(item.getName())
                .setArtist(item.getNameOrig()).build();

        // Local path for media before chat and server URL otherwise, matching the data source
        // chosen in initializePlayer.
        if (this.isMediaBeforeChat) {
            String uri = Utils.getPathToFile(item.getName());
            mediaItem = new MediaItem.Builder().setUri(uri).setMediaMetadata(mMetaData).build();
        } else {
            String fullNameUrl = ImageManager.getImageUrlByFileName(item.getName());
            mediaItem = new MediaItem.Builder().setUri(Uri.parse(fullNameUrl)).setMediaMetadata(mMetaData).build();
        }

        player.setMediaItem(mediaItem);
        // Playback starts once prepared, because initializePlayer sets playWhenReady.
        player.prepare();
    }

    private void setPlayerView(View pv) {
        StyledPlayerView playerView = (StyledPlayerView) pv;
        if (playerView == null) { return; }

        // The old player is released before a new one is built, and the new one must exist before
        // setPlayer below.
        releasePlayer();
        initializePlayer();

        playerView.refreshDrawableState();
        playerView.requestFocus();
        playerView.setPlayer(player);

        playerView.setUseController(true);
        playerView.setControllerAutoShow(false);

        // Taps on the video surface always show the header and start its timed fade.
        playerView.setOnClickListener((View view1) -> showHideInfoUI(true, true));
    }

    protected void initializePlayer() {
        initializePlayer = true;
        // Marks the flag and returns if a player already exists, so repeated calls build only one.
        if (player != null) { return; }

        // Media before chat reads local files with the default source and the application context.
        // Otherwise data is fetched through an OkHttp-backed source for network URLs.
        DefaultMediaSourceFactory mediaSourceFactory = this.isMediaBeforeChat ?
                new DefaultMediaSourceFactory(LirApplication.getAppContext()) :
                new DefaultMediaSourceFactory(new OkHttpDataSource.Factory(new OkHttpClient()));

        DefaultRenderersFactory rendererFactory = new DefaultRenderersFactory(LirApplication.getAppContext().getApplicationContext()).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);

        player = new ExoPlayer.Builder(this)
                .setRenderersFactory(rendererFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .setTrackSelector(trackSelector)
                .build();

        player.setAudioAttributes(AudioAttributes.DEFAULT, true);
        player.setPlayWhenReady(true);
        // Repeat-all loops the single item set by playVideo.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
    }

    protected void releasePlayer() {
        if (player == null) { return; }
        player.release();
        // Clearing the field lets initializePlayer build again and makes playVideo return early
        // while no player exists.
        player = null;
    }

    @OnClick(R.id.backBtn_MediaViewerAct)
    void onBackBtnClick() {
        closeActivity();
    }

    @Override
    public void onBackPressed() {
        // The superclass handling runs first, and closeActivity still runs afterwards, so its
        // preferences and navigation apply to back presses too.
        super.onBackPressed();
        closeActivity();
    }

    /**
     * Share mode releases the player first. Media before chat records a cancel in preferences and
     * finishes, while other share flows open the main activity; non-share mode just finishes.
     */
    private void closeActivity() {
        if (isShareMode) {
            releasePlayer();
            if (this.isMediaBeforeChat) {
                Utils.putBooleanPref("media_before_chat", true);
                Utils.putBooleanPref("media_before_chat_cancel", true);
                finish();
            } else {
                openMainActivity();
            }
        } else {
            finish();
        }
    }

    public void showProgress(Boolean isVisible) {
        if (progressBar == null) { return; }
        // Posted to the UI thread so it can be called from background work.
        runOnUiThread(() -> progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE));
    }

    @OnClick(R.id.nextTv_MediaViewerAct)
    void onNextTvClick() {
        // Records the same flag as closeActivity but with cancel set to false, which separates
        // confirming from backing out.
        if (this.isMediaBeforeChat) {
            Utils.putBooleanPref("media_before_chat", true);
            Utils.putBooleanPref("media_before_chat_cancel", false);
            finish();
        } else {
            Utils.putBooleanPref("select_chat_for_share_media", true);
            finish();
        }
    }

    @OnClick(R.id.menuIv_MediaViewerAct)
    void onMenuIvClick() {
        showMenu();
    }

    @OnTouch(R.id.screenCl_MediaViewerAct)
    boolean onScreenLlTouch(View view, MotionEvent event) {
        // Consumes every touch so it does not reach the views beneath the menu overlay, and hides
        // the menu only on ACTION_UP.
        if (event.getAction() != MotionEvent.ACTION_UP) { return true; }
        L.log(N, "onScreenClTouch(): ACTION_UP", IConstants.MV_SHOW, "Media Viewer");
        hideMenu();
        return true;
    }

    @OnTouch(R.id.mainRl_MediaViewerAct)
    boolean onMainRlTouch(View view, MotionEvent event) {
        // Consumes touches and only logs on ACTION_UP.
        if (event.getAction() != MotionEvent.ACTION_UP) { return true; }
        L.log(N, "onMainRlTouch(): ACTION_UP", IConstants.MV_SHOW, "Media Viewer");
        return true;
    }

    /**
     * On a click, video forces the header on and images toggle it. An image click with the flag
     * true sets it false and hides the header. Non-click calls leave the flag alone and only apply
     * it.
     */
    private void showHideInfoUI(boolean isVideo, boolean isClick) {
        if (isClick) {
            infoUIFlag = isVideo || !infoUIFlag;
        }

        L.log(N, "showHideInfoUI(): " + (isVideo ? "VIDEO" : "IMAGE") + " : isClick = " + isClick + " : flag = " + infoUIFlag, IConstants.MV_SHOW, "Media Viewer");

        if (infoUIFlag) {
            headerCl.setVisibility(View.VISIBLE);
            userNameTv.setVisibility(View.VISIBLE);
            dateTimeTv.setVisibility(View.VISIBLE);

            if (!isVideo) { return; }

            // After 2000 ms the header fades. Any earlier animation is cancelled first so fades do
            // not overlap, and the flag is cleared so the next image tap shows the header again.
            new Handler().postDelayed(() -> {
                if (headerCl == null) { return; }

                if (hideAnimation != null) { hideAnimation.cancel(); }

                hideAnimation = AnimationUtils.loadAnimation(MediaViewerActivity.this, R.anim.fading_hide);
                hideAnimation.setAnimationListener(MediaViewerActivity.this);

                headerCl.startAnimation(hideAnimation);
                userNameTv.startAnimation(hideAnimation);
                dateTimeTv.startAnimation(hideAnimation);
                infoUIFlag = false;
            }, 2000);
        } else {
            if (hideAnimation != null) { hideAnimation.cancel(); }
            headerCl.setVisibility(View.GONE);
            userNameTv.setVisibility(View.GONE);
            dateTimeTv.setVisibility(View.GONE);
        }
    }
    @Override
    public void onAnimationStart(Animation animation) { }
    @Override
    public void onAnimationEnd(Animation animation) {
        if (headerCl == null || userNameTv == null || dateTimeTv == null) { return; }
        headerCl.setVisibility(View.GONE);
        userNameTv.setVisibility(View.GONE);
        dateTimeTv.setVisibility(View.GONE);
    }
    @Override
    public void onAnimationRepeat(Animation animation) { }

    private void showInfo(int pos, FileItem item) {
        if (item == null) { return; }

        // Shows a 1-based position and the total, so page index 2 in a list of 5 shows 3 and 5.
        numberTv.setText(Utils.getString("%d из %d", (pos+1), mediaList.size()));
        userNameTv.setText(item.getUserName());
        dateTimeTv.setText(item.getDateTime());
    }

    private void showMenu() {
        screenCl.setVisibility(View.VISIBLE);
        menuLl.setVisibility(View.VISIBLE);
    }

    private void hideMenu() {
        screenCl.setVisibility(View.GONE);
        menuLl.setVisibility(View.GONE);
    }

    @OnClick(R.id.downloadTv_MediaViewerAct)
    void onMenuLlClick() {
        // Saving continues in onActivityResult once the gallery permission check passes.
        hideMenu();
        checkFilePermissions();
    }

    /**
     * Copies the current media file to the gallery once the gallery permission is granted
     * @param requestCode - number that identifies the request
     * @param resultCode - the result of request
     * @param data - some data if so
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request and result code reaches the copy, which depends only on the current
        // permission state.
        super.onActivityResult(requestCode, resultCode, data);

        if (!checkGalleryFilesPermission(this)) {
            L.log(N, "onActivityResult(): checkGalleryFilesPermission() = false -> return", IConstants.MV_SHOW, "Media Viewer");
            return;
        }

        L.log(N, "onActivityResult(): -> doCopyFileToPictures()", IConstants.MV_SHOW, "Media Viewer");
        doCopyFileToPictures();
    }

    private void doCopyFileToPictures() {
        // The saved item is the one the pager shows.
        FileItem item = mediaList.get(mediaVp.getCurrentItem());
        if (item == null) {
            L.log(N, "onMenuIvClick(): imageItem = null -> return", IConstants.MV_SHOW, "Media Viewer");
            return;
        }

        String localFileName = item.getName();
        String fileNameOrig = item.getNameOrig();

        // Both names are needed: the local name finds the stored file and the original name names
        // the gallery copy.
        if (Utils.isEmpty(localFileName) || Utils.isEmpty(fileNameOrig)) { return; }

        // Colons become dots in the gallery name, so "clip 12:30.mp4" becomes "clip 12.30.mp4".
        String fixFileName = fileNameOrig.replaceAll(":", ".");
        String filePath = Utils.getPathToFile(localFileName);

        if (Utils.isEmpty(filePath)) {
            showAlert("Ошибка", getString(R.string.download_file_process));
            return;
        }

        // The type is taken from the adjusted original name and chooses both the photo or video
        // toast and the save target.
        IConstants.MEDIA_TYPE type = Utils.getFileMediaTypeByFileName(fixFileName);
        String toastMsg = getString((type == IConstants.MEDIA_TYPE.IMAGE) ? R.string.photo_saved_to_gallery : R.string.video_saved_to_gallery);

        if (saveMediaFileToPhone(localFileName, fixFileName, type)) {
            Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString((type == IConstants.MEDIA_TYPE.IMAGE) ? R.string.photo_saved_to_gallery_fail : R.string.video_saved_to_gallery_fail), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean saveMediaFileToPhone(String localFileName, String fileNameOrig, IConstants.MEDIA_TYPE type) {
        // A file already in the gallery counts as saved and is not copied again.
        if (Utils.isFileInPhoneExist(fileNameOrig, type)) {
            return true;
        }

        String newFilePath = Utils.saveFileToPhone(localFileName, fileNameOrig, type);  // path to file
        // An empty path from the save means failure, and the caller shows the fail toast.
        if (isEmpty(newFilePath)) {
            return false;
        }

        updatePhoneMedia(newFilePath);
        return true;
    }

    /**
     * Builds one page per list item, a video layout or a zoomable image view, each with the
     * hash-based id the activity later looks up.
     */
    class MediaPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            FileItem item = mediaList.get(position);
            View v;
            int viewId = item.getName().hashCode();
            if (viewId < 0) { viewId *= -1; }

            // Video pages hold only the layout and thumbnail; playVideo attaches a player after
            // the page is selected.
            if (item.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                LayoutInflater inflater = new LayoutInflater(container.getContext()) {
                    @Override
                    public LayoutInflater cloneInContext(Context newContext) {
                        return null;
                    }
                };
                v = inflater.inflate(R.layout.view_viewer_video, container, false);
                v.setId(viewId);

                L.log(N, "II(): VIDEO : pos = " + position + " : viewId = " + v.getId() + " : id = " + item.getId() + " : fn = " + item.getName(), IConstants.MV_SHOW, "Media Viewer");
                // The video branch returns here, so the tap listener below is never set on video
                // pages; their taps go to the player view's listener.
                container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return v;
            } else {
                TouchImageView iv = new TouchImageView(container.getContext());
                iv.setId(viewId);

                v = iv;
                L.log(N, "II(): IMAGE : pos = " + position + " : viewId = " + v.getId() + " : id = " + item.getId() + " : fn = " + item.getName(), IConstants.MV_SHOW, "Media Viewer", 3);

                // Loads pixels by the same rules as showStartImage: decode the path in share mode,
                // fetch by id otherwise, placeholder for id 0.
                if (isShareMode) {
                    Bitmap bitmap = getBitmap(item.getPath());
                    if (bitmap != null) {
                        iv.setImageBitmap(bitmap);
                    }
                } else {
                    if (item.getId() != 0) {
                        putMediaFromViewer(item.getId(), iv);
                    } else {
                        iv.setImageDrawable(Utils.getDrawable(R.drawable.ic_no_photo3));
                        verifiedCl.setVisibility(View.GONE);
                        verifiedIv.setVisibility(View.GONE);
                    }
                }
            }

            container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Image taps toggle the header.
            v.setOnClickListener(view -> showHideInfoUI(false, true));
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View v = (View) object;
            int viewId = v.getId();
            container.removeView(v);
            // The item is looked up only to log the removed page.
            FileItem item = mediaList.get(position);
            if (item != null) {
                L.log(N, "destroyItem(): " + (item.getType() == IConstants.MEDIA_TYPE.VIDEO ? "VIDEO" : "IMAGE") +
                        " : pos = " + position + " : viewId = " + viewId + " : id = " + item.getId() + " : fn = " + item.getName(), IConstants.MV_SHOW, "Media Viewer");
            }
        }
    }
}
