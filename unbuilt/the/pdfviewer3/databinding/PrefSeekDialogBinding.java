/*
 * Gives typed access to a seek-bar dialog layout: a RelativeLayout root holding a SeekBar, minus
 * and plus LinearLayouts, and three TextViews for current, maximum and minimum values. inflate
 * creates the tree and passes it to bind. bind looks up the six children in a fixed order and
 * builds the binding only when every one is found. The first absent id aborts with a
 * NullPointerException carrying that id's resource name, so callers never receive a partly filled
 * binding.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

/**
 * A view binding for the pref_seek_dialog.xml layout.
 */
@SuppressWarnings("unused")
public final class PrefSeekDialogBinding implements ViewBinding {
	
	@NonNull private final RelativeLayout rootView;
	@NonNull public final SeekBar prefSeekBar;
	/**
	 * The minus and plus controls are bound as LinearLayouts, so any click handling goes through
	 * the layout views themselves.
	 */
	@NonNull public final LinearLayout prefSeekBarMinus;
	@NonNull public final LinearLayout prefSeekBarPlus;
	/**
	 * The three TextViews sit beside the SeekBar and are exposed separately; this class sets no
	 * text on them.
	 */
	@NonNull public final TextView prefSeekCurrentValue;
	@NonNull public final TextView prefSeekMaxValue;
	@NonNull public final TextView prefSeekMinValue;
	
	private PrefSeekDialogBinding(
		@NonNull RelativeLayout rootView,
		@NonNull SeekBar prefSeekBar, @NonNull LinearLayout prefSeekBarMinus,
		@NonNull LinearLayout prefSeekBarPlus, @NonNull TextView prefSeekCurrentValue,
		@NonNull TextView prefSeekMaxValue, @NonNull TextView prefSeekMinValue
	) {
		this.rootView = rootView;
		this.prefSeekBar = prefSeekBar;
		this.prefSeekBarMinus = prefSeekBarMinus;
		this.prefSeekBarPlus = prefSeekBarPlus;
		this.prefSeekCurrentValue = prefSeekCurrentValue;
		this.prefSeekMaxValue = prefSeekMaxValue;
		this.prefSeekMinValue = prefSeekMinValue;
	}
	
	@Override @NonNull public RelativeLayout getRoot() {
		return rootView;
	}
	
	@NonNull public static PrefSeekDialogBinding inflate(
		@NonNull LayoutInflater inflater
	) {
		return inflate(inflater, null, false);
	}
	
	@NonNull public static PrefSeekDialogBinding inflate(
		@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
		boolean attachToParent
	) {
		// var infers View here, the return type of LayoutInflater.inflate; inflating unattached
		// means parent only supplies layout params.
		var root = inflater.inflate(R.layout.pref_seek_dialog, parent, false);
		// Attaching needs a non-null parent, since addView is called on it directly.
		if(attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull public static PrefSeekDialogBinding bind(@NonNull View rootView) {
		int id;
		// Each step assigns id before searching, so a break leaves id pointing at the missing view
		// for the message below.
		missingId: {
			id = R.id.pref_seek_bar;
			SeekBar prefSeekBar = ViewBindings.findChildViewById(rootView, id);
			if(prefSeekBar == null) { break missingId; }
			
			id = R.id.pref_seek_bar_minus;
			LinearLayout prefSeekBarMinus = ViewBindings.findChildViewById(rootView, id);
			if(prefSeekBarMinus == null) { break missingId; }
			
			id = R.id.pref_seek_bar_plus;
			LinearLayout prefSeekBarPlus = ViewBindings.findChildViewById(rootView, id);
			if(prefSeekBarPlus == null) { break missingId; }
			
			id = R.id.pref_seek_current_value;
			TextView prefSeekCurrentValue = ViewBindings.findChildViewById(rootView, id);
			if(prefSeekCurrentValue == null) { break missingId; }
			
			id = R.id.pref_seek_max_value;
			TextView prefSeekMaxValue = ViewBindings.findChildViewById(rootView, id);
			if(prefSeekMaxValue == null) { break missingId; }
			
			id = R.id.pref_seek_min_value;
			TextView prefSeekMinValue = ViewBindings.findChildViewById(rootView, id);
			if(prefSeekMinValue == null) { break missingId; }
			
			// The cast runs only after all six lookups succeed; a root that is not a
			// RelativeLayout throws ClassCastException here.
			return new PrefSeekDialogBinding(
				(RelativeLayout) rootView,
				prefSeekBar, prefSeekBarMinus,
				prefSeekBarPlus, prefSeekCurrentValue,
				prefSeekMaxValue, prefSeekMinValue
			);
		}
		// getResourceName yields a package:type/entry string, for example one ending in
		// id/pref_seek_min_value when that TextView is absent.
		var missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
