/*
 * Prepares VideoActivity before it runs. onCreate fills the tracker, the card from the "videoCard"
 * extra and any saved position, all before super.onCreate. It then sets the layout, binds the
 * VideoView and calls startVideo, which needs that view. onSaveInstanceState stores the position
 * that onPause recorded, so a recreated activity resumes there. IntentBuilder_ builds the intent
 * that carries the card under the key onCreate reads.
 */
package com.alravik.bonnie.card_front.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.VideoView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * VideoActivity with its card from the "videoCard" extra, the playback position kept across
 * re-creation, and activity_video as content.
 */
public final class VideoActivity_ extends VideoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        analytics = AsyncAnalyticsTracker.getInstance(this);
        // Without extras or the key, videoCard stays unset, and startVideo then fails on
        // videoCard.videoUrl.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("videoCard")) {
            videoCard = (VideoCard) extras.getSerializable("videoCard");
        }
        // On recreation the stored position replaces 0, and onResume later seeks to it.
        if (savedInstanceState != null) {
            playbackPosition = savedInstanceState.getInt("playbackPosition");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        videoView = (VideoView) findViewById(R.id.video_view);
        // startVideo only prepares the view; playback begins in onResume, which runs after
        // onCreate.
        startVideo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saves the value onPause last recorded, because onPause runs before the state is
        // saved.
        outState.putInt("playbackPosition", playbackPosition);
    }

    public static VideoActivity_.IntentBuilder_ intent(Context context) {
        return new VideoActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<VideoActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, VideoActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result. Any other context just starts the activity,
            // and the request code is not used.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public VideoActivity_.IntentBuilder_ card(VideoCard videoCard) {
            // Stores the card under "videoCard", the key onCreate reads back.
            return super.extra("videoCard", videoCard);
        }
    }
}
