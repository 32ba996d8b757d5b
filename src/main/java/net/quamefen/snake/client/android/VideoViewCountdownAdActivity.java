/*
 * Shows a countdown ad as a full-screen VideoView that plays targetUrl. A tap sends code 2 to
 * resultReceiver and, when clickUrl is set, opens it with an ACTION_VIEW intent. onPause stores
 * the playback position, the prepared listener seeks back to it, and onResume starts playback
 * again.
 */
package net.quamefen.snake.client.android;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.VideoView;


public class VideoViewCountdownAdActivity extends CountdownAdActivity {
    private final String TAG = getClass().getSimpleName();

    /**
     * -1 means nothing saved. Only a value above 0 triggers a seek, so a position of exactly 0
     * plays from the start anyway.
     */
    private int videoPosition = -1;

    private VideoView videoView;

    @Override
    public void createContent(RelativeLayout relativeLayout) {
        videoView = new VideoView(this) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Only ACTION_DOWN is treated as a click, so a tap counts once, on press. Moves
                // and releases get the default handling.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    return performClick();
                } else {
                    return super.onTouchEvent(event);
                }
            }

            @Override
            public boolean performClick() {
                resultReceiver.send(2, null);
                if (clickUrl != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
                }
                return super.performClick();
            }
        };
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(videoView);
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPosition = videoView.getCurrentPosition();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // Resume from the position saved in onPause
                if (videoPosition > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // SEEK_CLOSEST exists only from API level O. Older levels fall back to
                        // seekTo(int), which may land on a nearby sync frame rather than the exact
                        // position.
                        mp.seekTo(videoPosition, MediaPlayer.SEEK_CLOSEST);
                    } else {
                        mp.seekTo(videoPosition);
                    }
                }
            }
        });
        Log.d(TAG, "About to load URL " + targetUrl);
        videoView.setVideoPath(targetUrl);
        videoView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // videoView is assigned only in createContent, so this check covers a resume before it has
        // been built.
        if (videoView != null) {
            videoView.start();
        }
    }
}
