package net.quamefen.snake.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;

import java.util.Timer;
import java.util.TimerTask;

import net.quamefen.snake.client.ads.AdCallback;

/**
 * A full-screen ad with a countdown: the subclass fills the layout and loads targetUrl, and the
 * close button ("X") comes when the countdown has run out (the subclass may hold the countdown
 * with timerPaused). What happens goes back to the game through resultReceiver: opened, clicked
 * (result 2), closed (completed when the countdown had run out).
 */
public abstract class CountdownAdActivity extends Activity {
    static final int RESULT_CLOSED = 0;
    static final int RESULT_OPENED = 1;
    static final int RESULT_CLICKED = 2;

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SHOW_SECONDS = "showSeconds";
    private static final String EXTRA_CLICK_URL = "clickUrl";
    private static final String EXTRA_RESULT_RECEIVER = "resultReceiver";
    private static final String EXTRA_COMPLETED = "completed";

    protected ResultReceiver resultReceiver;
    protected String targetUrl;
    protected String clickUrl;
    protected volatile boolean timerPaused;

    private int secondsLeft;
    private TextView countdownView;
    private Timer timer;
    private boolean closed;

    public abstract void createContent(RelativeLayout relativeLayout);

    /**
     * Starts the ad activity over the game. The callback's calls come on the libGDX thread.
     */
    public static void show(Class<? extends CountdownAdActivity> activityClass, String url, int showSeconds, String clickUrl, final AdCallback callback) {
        Activity activity = AndroidGameActivity.getActivity();
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_SECONDS, showSeconds);
        intent.putExtra(EXTRA_CLICK_URL, clickUrl);
        intent.putExtra(EXTRA_RESULT_RECEIVER, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == RESULT_OPENED) {
                    Gdx.app.postRunnable(new CountdownAdCallbackRunnable(callback, 0));
                } else if (resultCode == RESULT_CLICKED) {
                    Gdx.app.postRunnable(new CountdownAdCallbackRunnable(callback, 1));
                } else {
                    final boolean completed = resultData.getBoolean(EXTRA_COMPLETED);
                    Gdx.app.postRunnable(() -> callback.onFinished(completed));
                }
            }
        });
        activity.startActivity(intent);
    }

    static void notifyCallback(AdCallback callback) {
        callback.onOpened();
    }

    /**
     * A second of the countdown, on the UI thread.
     */
    static void handleUpdate(CountdownAdActivity activity) {
        if (!activity.timerPaused && activity.secondsLeft > 0) {
            activity.secondsLeft--;
        }
        activity.showCountdown();
    }

    private void showCountdown() {
        countdownView.setText(secondsLeft > 0 ? String.valueOf(secondsLeft) : "X");
    }

    private void close() {
        if (!closed) {
            closed = true;
            Bundle result = new Bundle();
            result.putBoolean(EXTRA_COMPLETED, secondsLeft == 0);
            resultReceiver.send(RESULT_CLOSED, result);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        targetUrl = intent.getStringExtra(EXTRA_URL);
        clickUrl = intent.getStringExtra(EXTRA_CLICK_URL);
        secondsLeft = intent.getIntExtra(EXTRA_SHOW_SECONDS, 0);
        resultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        createContent(layout);

        countdownView = new TextView(this);
        countdownView.setTextColor(Color.WHITE);
        countdownView.setTextSize(24);
        countdownView.setPadding(24, 12, 24, 12);
        // the countdown is the close button once it has run out
        countdownView.setOnClickListener(v -> {
            if (secondsLeft == 0) {
                close();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(countdownView, params);
        showCountdown();
        setContentView(layout);

        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new CountdownAdCallbackRunnable(CountdownAdActivity.this, 2));
            }
        }, 1000, 1000);
        resultReceiver.send(RESULT_OPENED, null);
    }

    /**
     * Back closes the ad; before the countdown has run out it counts as skipped.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        close();
        super.onDestroy();
    }
}
