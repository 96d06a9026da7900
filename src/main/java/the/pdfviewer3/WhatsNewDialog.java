/*
 * Shows a full-screen white dialog about recent changes at most once per content version after an
 * app update, and sends users without a subscription on to the upgrade dialog. maybeShowDialog
 * decides from stored preferences whether to show it, and records the shown version before calling
 * show. show adds the fragment with a commit that tolerates state loss. Once the view exists, the
 * stored subscription flag sets whether the included-features text appears, the label of the
 * continue button and what that button does.
 */
package the.pdfviewer3;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import the.pdfviewer3.utils.PrefUtils;

public class WhatsNewDialog extends DialogFragment {
    private static final String TAG = "WhatsNewDialog";
    /**
     * Version of the current content. A stored value at or above it means the dialog was already
     * seen, so raising it shows the dialog once more after the next update.
     */
    private static final int WHATS_NEW_VERSION = 1;

    public static boolean maybeShowDialog(Activity activity) {
        if (activity.isFinishing() || activity.isChangingConfigurations()) {
            return false;
        } else if (!PrefUtils.isAppWasUpdated(activity)) {
            // On a launch that is not an update the version is still stored, so a fresh install
            // never sees this content later.
            PrefUtils.setLastDisplayWhatsNewVersion(activity, WHATS_NEW_VERSION);
            return false;
        } else if (PrefUtils.getLastDisplayedWhatsNewVersion(activity) >= WHATS_NEW_VERSION) {
            return false;
        } else {
            // Saved before showing, so a show that fails is not retried on a later call.
            PrefUtils.setLastDisplayWhatsNewVersion(activity, WHATS_NEW_VERSION);
            show(activity);
            return true;
        }
    }

    private static void show(Activity activity) {
        WhatsNewDialog dialog = new WhatsNewDialog();
        dialog.setArguments(new Bundle());
        dialog.show(activity.getFragmentManager(), TAG);
    }

    @Override
    public void show( FragmentManager manager,  String tag) {
        // commitAllowingStateLoss lets the add go through after the activity has saved its state.
        // An IllegalStateException is only logged, and maybeShowDialog still returns true.
        try {
            final FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch ( IllegalStateException e) {
            Log.d("FragmentException", "Handled the Exception",e);
        }
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_whats_new, container, false);
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once; both click listeners below use this captured value.
        final boolean hasActiveSubscription = PrefUtils.isSubscribedUser(getActivity());

        view.findViewById(R.id.whats_new_included_text).setVisibility(hasActiveSubscription ? View.VISIBLE : View.GONE);

        View closeButton = view.findViewById(R.id.close_button);
        TextView whatsNewContinueText = view.findViewById(R.id.whats_new_continue_text);
        whatsNewContinueText.setText(hasActiveSubscription ? R.string.whats_new_dialog_continue : R.string.whats_new_dialog_upgrade);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.whats_new_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                if (hasActiveSubscription) {
                    WhatsNewDialog.this.dismiss();
                } else {
                    WhatsNewDialog.this.dismiss();
                    // The cast requires the host activity to be a FragmentActivity.
                    UpgradeDialogFragment.show((FragmentActivity) getActivity(), UpgradeDialogFragment.newInstance());
                }
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // MATCH_PARENT in both directions, with a white background, makes the dialog cover the
        // screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        return dialog;
    }
}
