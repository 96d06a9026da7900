/*
 * Wraps the views of the audiomob_content layout so callers reach them as typed fields instead of
 * repeated lookups. Either inflate overload inflates the layout and hands the root to bind. Bind
 * looks up each of the seven child views by ID and builds the binding only when every one is
 * found. The root is kept privately and exposed through getRoot, while the child views are public
 * final fields fixed at construction. A missing view makes bind throw rather than return a partly
 * filled binding.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import the.pdfviewer3.R;

/**
 * Binds controls in XML to views in Code
 */
public final class AudiomobContentBinding implements ViewBinding {
    /**
     * Root of the inflated layout, as returned by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The constructor is private and called only from bind after every lookup succeeded, so each
     * public view field is non-null.
     */
    @NonNull
    public final ShapeableImageView adLeaderboard;

    @NonNull
    public final TextView adPlayingNotice;

    @NonNull
    public final ShapeableImageView adRectangle;

    @NonNull
    public final Button adSkip;

    @NonNull
    public final TextView adTimer;

    @NonNull
    public final ProgressBar adTimerBar;

    @NonNull
    public final TextView unMutePrompt;

    private AudiomobContentBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeableImageView adLeaderboard,
                                   @NonNull TextView adPlayingNotice, @NonNull ShapeableImageView adRectangle,
                                   @NonNull Button adSkip, @NonNull TextView adTimer,
                                   @NonNull ProgressBar adTimerBar, @NonNull TextView unMutePrompt) {
        this.rootView = rootView;
        this.adLeaderboard = adLeaderboard;
        this.adPlayingNotice = adPlayingNotice;
        this.adRectangle = adRectangle;
        this.adSkip = adSkip;
        this.adTimer = adTimer;
        this.adTimerBar = adTimerBar;
        this.unMutePrompt = unMutePrompt;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AudiomobContentBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent means the root's layout parameters from the XML are not applied to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AudiomobContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated without attaching and then added by hand, so the parent
        // only supplies layout parameters here; attachToParent true with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.audiomob_content, parent, false);
        if (attachToParent) {
        parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudiomobContentBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its ID in id before the lookup, so a break leaves id naming the view
        // that was not found.
        missingId:
        {
            id = R.id.ad_leaderboard;
            ShapeableImageView adLeaderboard = ViewBindings.findChildViewById(rootView, id);
            if (adLeaderboard == null) {
                break missingId;
            }

            id = R.id.ad_playing_notice;
            TextView adPlayingNotice = ViewBindings.findChildViewById(rootView, id);
            if (adPlayingNotice == null) {
                break missingId;
            }

            id = R.id.ad_rectangle;
            ShapeableImageView adRectangle = ViewBindings.findChildViewById(rootView, id);
            if (adRectangle == null) {
                break missingId;
            }

            id = R.id.ad_skip;
            Button adSkip = ViewBindings.findChildViewById(rootView, id);
            if (adSkip == null) {
                break missingId;
            }

            id = R.id.ad_timer;
            TextView adTimer = ViewBindings.findChildViewById(rootView, id);
            if (adTimer == null) {
                break missingId;
            }

            id = R.id.ad_timer_bar;
            ProgressBar adTimerBar = ViewBindings.findChildViewById(rootView, id);
            if (adTimerBar == null) {
                break missingId;
            }

            id = R.id.un_mute_prompt;
            TextView unMutePrompt = ViewBindings.findChildViewById(rootView, id);
            if (unMutePrompt == null) {
                break missingId;
            }

            // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new AudiomobContentBinding((ConstraintLayout) rootView, adLeaderboard,
                    adPlayingNotice, adRectangle, adSkip, adTimer, adTimerBar, unMutePrompt);
        }
        // Turns the numeric ID into its resource name so the exception message says which view is
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
