/*
 * Shows one media file full screen, chosen by the "filename" intent extra. Images are decoded from
 * their local file when one exists; any other type plays in an ExoPlayer, and the file is
 * downloaded first if needed. initView picks the path. For video, downloadAndPlayVideo either
 * plays at once or shows a thumbnail and progress bar while the download runs, and playVideo then
 * swaps in the player. The player field is shared state: onStop releases it, onRestart rebuilds
 * it, and playVideo does nothing while it is null.
 */
package com.syvotix.app.ui.activities.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.ImageManager;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Images;
import com.syvotix.app.ui.activities.base.BaseActivity;

public class ImageViewerActivity extends BaseActivity {

    @BindView(R.id.imageIv_ImageViewerAct) ImageView imageIv;
    @BindView(R.id.videoCl_ImageViewerAct) ConstraintLayout videoCl;
    @BindView(R.id.thumbnailIv_ImageViewerAct) AppCompatImageView thumbnailIv;
    @BindView(R.id.playerView_ImageViewerAct) StyledPlayerView playerView;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    /**
     * Null until initializePlayer builds it, and null again after releasePlayer; playVideo checks
     * it, so playback is skipped while the activity is stopped.
     */
    protected ExoPlayer player;
    /**
     * Set by the first initializePlayer call and never cleared; only the video path of initView
     * reaches that call.
     */
    boolean initializePlayer;
    /**
     * Holds the decoded image for the life of the activity.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        // Binding must come after setContentView, because it looks the views up in that layout,
        // and before initView, which uses them.
        unbinder = ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // remember that an image viewer was opened
        Project.getProject().getPreferences().putBoolean("view_image_flag", true);
        initView();
    }

    @OnClick(R.id.backBtn_ImageViewerAct)
    void onBackBtnClick() {
        finish();
    }

    private void initView() {
        // Without extras, or without a non-empty "filename", the screen stays empty rather than
        // finishing.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;

        String imageFileName = "";
        if (bundle.containsKey("filename")) {
            imageFileName = bundle.getString("filename");
        }
        if (isEmpty(imageFileName))
            return;

        // The file must also have a database record; its url and access_type are used only if a
        // download has to run.
        Images dbImage = ImageManager.getImage(0, imageFileName);
        if(dbImage == null)
            return;
        String url = dbImage.getStringValue("url");
        int accessType = dbImage.getIntValue("access_type");

        // Only IMAGE takes the still-image branch; every other media type is treated as video.
        IConstants.MEDIA_TYPE mediaType = Utils.getFileMediaTypeByFileName(imageFileName);
        if (mediaType == IConstants.MEDIA_TYPE.IMAGE) {
            videoCl.setVisibility(View.GONE);
            String filePath = Utils.getPathToFile(imageFileName);
            // With no local path, the file name and image view go to putMediaFromViewer instead of
            // being decoded here.
            if (isEmpty(filePath)) {
                putMediaFromViewer(imageFileName, imageIv);
            }
            else {
                bitmap = BitmapFactory.decodeFile(filePath);
                // If setting the bitmap throws, the activity closes instead of staying open.
                try {
                    imageIv.setImageBitmap(bitmap);
                } catch (Exception e) {
                    finish();
                }
            }
        }
        else {
            // Clearing the field makes initializePlayer build a new instance rather than return
            // early.
            player = null;
            initializePlayer();
            videoCl.setVisibility(View.VISIBLE);
            downloadAndPlayVideo(imageFileName, url, accessType);
        }
    }

    // download status: 1 = in progress, 2 = done
    private boolean isVideoDone(String imageFileName){
        // Returns true when the file can be played. An empty local path always gives false,
        // whatever the status. Status 2 gives true and status 1 gives false. Any other status with
        // a path present is first written back as 2 and then counts as done; for example, status 0
        // becomes 2 and returns true.
        String filePath = Utils.getPathToFile(imageFileName);
        int status = Project.getProject().getDBManager().getFileDownloadedStatusByFileName(imageFileName);
        if (isEmpty(filePath))
            return false;

        if (status != 2){
            if(status == 1)
                return false;
            else{
                ImageManager.imageUpdateStatus(imageFileName, 2);
                return true;
            }
        }
        return true;
    }

    private void downloadAndPlayVideo(String imageFileName, String url, int accessType) {
        if (isVideoDone(imageFileName)) {
            playVideo (imageFileName, "DV():");
        }
        else {
            // While the file is not ready, the thumbnail and spinner stand in for the player.
            thumbnailIv.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            putMediaFromViewer(imageFileName, thumbnailIv);

            // Setting status 1 before the request makes isVideoDone report not done until the
            // callback writes 2.
            ImageManager.imageUpdateStatus(imageFileName, 1);
            Project.getProject().getServerManager().downloadFile(0, imageFileName, url, accessType,
                    (context, resultCode, response, error) -> {
                        // On error the callback stops here, so the thumbnail and progress bar stay
                        // on screen.
                        if (error != null) return;
                        ImageManager.imageUpdateStatus(imageFileName, 2);
                        playVideo (imageFileName, "DV():");
                    });
        }
    }

    private void playVideo (String imageFileName, String logMsg) {
        // The player is null after onStop, so a download that finishes while stopped does not
        // start playback here; onRestart plays it, because the callback has already written status
        // 2.
        if (player == null) return;
        // The bound views are set to null when the bindings are cleared.
        if (playerView == null || thumbnailIv == null || progressBar == null) return;

        thumbnailIv.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // setPlayerView releases the current player and builds a fresh one, so the media item
        // below goes to the new instance.
        setPlayerView(playerView);

        MediaMetadata mediaMetadata = new MediaMetadata.Builder().setTitle(imageFileName).setArtist(imageFileName).build();
        // Plays the local file path, not the remote url. prepare() starts playback because
        // initializePlayer set play-when-ready.
        MediaItem mediaItem = new MediaItem.Builder().setUri(Utils.getPathToFile(imageFileName)).setMediaMetadata(mediaMetadata).build();
        player.setMediaItem(mediaItem);
        player.prepare();
    }

    private void setPlayerView(View playerInputView) {
        StyledPlayerView playerView = (StyledPlayerView) playerInputView;
        if (playerView == null)
            return;

        // Release must come first: initializePlayer returns early when a player exists, so without
        // the release the old player would be attached again.
        releasePlayer();
        initializePlayer();

        playerView.refreshDrawableState();
        playerView.requestFocus();
        playerView.setPlayer(player);
        // Controls can be opened by the user but are hidden when playback starts.
        playerView.setUseController(true);
        playerView.setControllerAutoShow(false);
    }

    protected void initializePlayer() {
        // The flag is set even when the early return below is taken.
        initializePlayer = true;
        if (player != null)
            return;   // If we already have a player

        // Both factories are built from the application context, and extension renderers are
        // turned on.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(LirApplication.getAppContext().getApplicationContext()).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(LirApplication.getAppContext());
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        player = new ExoPlayer.Builder(this).setRenderersFactory(renderersFactory).setMediaSourceFactory(mediaSourceFactory).setTrackSelector(trackSelector).build();

        // Passing true lets the player request and give up audio focus itself.
        player.setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */ true);
        player.setPlayWhenReady(true);
        // With a single media item, REPEAT_MODE_ALL loops the video.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
    }

    protected void releasePlayer() {
        if (player == null)
            return;  // for avoid release repeated

        player.release();
        player = null;  // for avoid release repeated
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only the video path of initView sets initializePlayer, so an image viewer gets no player.
        if (!initializePlayer)
            return;
        // onStop released the player, so it is rebuilt here. Playback restarts only if the
        // download has finished; otherwise the pending download callback calls playVideo once it
        // completes.
        String imageFileName = getIntent().getStringExtra("filename");
        initializePlayer();
        if (isVideoDone(imageFileName))
            playVideo(imageFileName, "DV():");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Frees the player while the activity is not visible; onRestart builds a new one.
        releasePlayer();
    }
}
