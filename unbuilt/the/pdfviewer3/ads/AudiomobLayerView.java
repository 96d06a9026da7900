/*
 * A frame layout that shows the single shared Audiomob layout and forwards its lifecycle and play
 * requests to the AudiomobHelper singleton. Each public entry point first makes sure the shared
 * layout is attached here.
 */
package the.pdfviewer3.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import the.pdfviewer3.R;

public class AudiomobLayerView extends FrameLayout {
    public AudiomobLayerView(Context context) {
        super(context);
    }

    public AudiomobLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudiomobLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any existing child is taken to be the shared ad layout, so it is only fetched when this
     * frame is empty.
     */
    private void checkInternalView(){
        if (getChildCount() == 0) {
            setupAudiomobView();
        }
    }

    private void setupAudiomobView(){
        View view = AudiomobViewManager.getView(getContext(), this);
        // The shared view may still sit in another frame, and a view with a parent cannot be added
        // again, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null){
            parent.removeView(view);
        }
        removeAllViews();
        addView(view);
    }

    public void checkIfAdIsPlaying(){
        checkInternalView();
        AudiomobHelper.getInstance(getContext()).checkCurrentState();
    }

    public void onDestroy() {
        AudiomobHelper.getInstance(getContext()).onDestroy();
    }

    public void onPause() {
        AudiomobHelper.getInstance(getContext()).onPause();
    }

    public void onResume() {
        checkInternalView();
        AudiomobHelper.getInstance(getContext()).onResume();
    }

    public void requestAndPlayAd() {
        checkInternalView();

        // These lookups find the views inside the shared layout, which is why checkInternalView
        // must run first.
        TextView mUnMutePrompt = findViewById(R.id.un_mute_prompt);
        TextView mAdPlayingNotice = findViewById(R.id.ad_playing_notice);
        ShapeableImageView mAdLeaderboard = findViewById(R.id.ad_leaderboard);
        TextView mAdTimer = findViewById(R.id.ad_timer);
        ProgressBar mAdTimerBar = findViewById(R.id.ad_timer_bar);
        TextView mAdSkip = findViewById(R.id.ad_skip);
        ShapeableImageView mAdRectangle = findViewById(R.id.ad_rectangle);

        // When nothing is playing and the frequency or vendor gate forbids a new ad, listeners get
        // a finish signal at once; otherwise the helper either resumes the current ad or requests
        // a new one.
        if (!AudiomobHelper.getInstance(getContext()).isPlayingAd()
                && !AudiomobHelper.getInstance(getContext()).canShowAd()) {
            AudiomobHelper.getInstance(getContext()).onAdSkipped();
        }
        else {
            AudiomobHelper.getInstance(getContext()).requestAndPlayAd(mUnMutePrompt,
                    mAdPlayingNotice,
                    mAdLeaderboard,
                    mAdTimer,
                    mAdTimerBar,
                    mAdSkip,
                    mAdRectangle);
        }
    }
}
