/*
 * Plays a card's video in a VideoView. startVideo installs the controls and a completion listener
 * and sets the URI. onResume seeks to the last position and starts playback, and onPause records
 * the position. The completed flag, set by the listener, stops onResume from restarting playback.
 * When the activity finishes, onPause uses that flag to report the full duration as watched.
 */
package com.alravik.bonnie.card_front.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.bonnie.utils.AppBaseActivity;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;

/**
 * Full-screen player for a video card's videoUrl. When the viewer leaves, how much of the video
 * was watched is tracked; a video played to the end closes the player.
 */
public class VideoActivity extends AppBaseActivity {

    AsyncAnalyticsTracker analytics;

    VideoView videoView;

    VideoCard videoCard;
    /**
     * Position in milliseconds reached at the last pause. It is 0 on a fresh start, so the first
     * onResume plays from the beginning.
     */
    int playbackPosition;

    private boolean completed;

    void startVideo() {
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                finish();
            }
        });
        videoView.setVideoURI(Uri.parse(videoCard.videoUrl));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After completion the position is no longer read from the view, so the last recorded
        // value is kept.
        if (!completed) {
            playbackPosition = videoView.getCurrentPosition();
        }
        // Tracking runs once, on the pause that ends the activity, not each time the app goes to
        // the background. Example: leaving at 30000 of 120000 reports 30000; finishing on
        // completion reports 120000.
        if (isFinishing()) {
            int duration = videoView.getDuration();
            analytics.trackVideoCompletion(duration, completed ? duration : playbackPosition, videoCard);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback starts here, and picks up again where it stopped when the viewer returns.
        if (!completed) {
            videoView.seekTo(playbackPosition);
            videoView.start();
        }
    }
}
