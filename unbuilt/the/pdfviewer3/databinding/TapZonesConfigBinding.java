/*
 * Binds the tap-zone configuration layout: a ScrollView root containing three Buttons (clear,
 * delete, reset) and five Spinners (regions plus single, double, long and two-finger actions).
 * inflate builds the tree and passes it to bind, which searches for the eight child ids one after
 * another. Only if all are found does it construct the binding, casting the root to ScrollView. A
 * missing child stops the search at that id and raises a NullPointerException whose message holds
 * the id's resource name, so every field of a returned binding is non-null.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

/**
 * A view binding for the tap_zones_config.xml layout.
 */
@SuppressWarnings("unused")
public final class TapZonesConfigBinding implements ViewBinding {
	
	/**
	 * The root is a ScrollView, so getRoot returns the scrolling container, not the layout that
	 * holds the controls.
	 */
	@NonNull private final ScrollView rootView;
	@NonNull public final Button tapZonesConfigClear;
	@NonNull public final Button tapZonesConfigDelete;
	@NonNull public final Spinner tapZonesConfigDoubleAction;
	@NonNull public final Spinner tapZonesConfigLongAction;
	/**
	 * The regions Spinner is one of the five Spinners; this class only exposes it and attaches no
	 * adapter or listener.
	 */
	@NonNull public final Spinner tapZonesConfigRegions;
	@NonNull public final Button tapZonesConfigReset;
	@NonNull public final Spinner tapZonesConfigSingleAction;
	@NonNull public final Spinner tapZonesConfigTwoFingerAction;
	
	private TapZonesConfigBinding(
		@NonNull ScrollView rootView,
		@NonNull Button tapZonesConfigClear, @NonNull Button tapZonesConfigDelete,
		@NonNull Spinner tapZonesConfigDoubleAction, @NonNull Spinner tapZonesConfigLongAction,
		@NonNull Spinner tapZonesConfigRegions, @NonNull Button tapZonesConfigReset,
		@NonNull Spinner tapZonesConfigSingleAction,
		@NonNull Spinner tapZonesConfigTwoFingerAction
	) {
		this.rootView = rootView;
		this.tapZonesConfigClear = tapZonesConfigClear;
		this.tapZonesConfigDelete = tapZonesConfigDelete;
		this.tapZonesConfigDoubleAction = tapZonesConfigDoubleAction;
		this.tapZonesConfigLongAction = tapZonesConfigLongAction;
		this.tapZonesConfigRegions = tapZonesConfigRegions;
		this.tapZonesConfigReset = tapZonesConfigReset;
		this.tapZonesConfigSingleAction = tapZonesConfigSingleAction;
		this.tapZonesConfigTwoFingerAction = tapZonesConfigTwoFingerAction;
	}
	
	@Override @NonNull public ScrollView getRoot() {
		return rootView;
	}
	
	@NonNull public static TapZonesConfigBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	
	@NonNull public static TapZonesConfigBinding inflate(
		@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
		boolean attachToParent
	) {
		// var infers View; the layout is inflated without attaching, so parent is used only for
		// layout params.
		var root = inflater.inflate(R.layout.tap_zones_config, parent, false);
		// A null parent with attachToParent true fails at addView, because parent is dereferenced
		// directly.
		if(attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull public static TapZonesConfigBinding bind(@NonNull View rootView) {
		int id;
		// Lookups follow the field order of the constructor; each assigns id first, so a break
		// leaves id naming the child that was not found.
		missingId: {
			id = R.id.tapZonesConfigClear;
			Button tapZonesConfigClear = ViewBindings.findChildViewById(rootView, id);
			if(tapZonesConfigClear == null) { break missingId; }
			
			id = R.id.tapZonesConfigDelete;
			Button tapZonesConfigDelete = ViewBindings.findChildViewById(rootView, id);
			if(tapZonesConfigDelete == null) { break missingId; }
			
			id = R.id.tapZonesConfigDoubleAction;
			Spinner tapZonesConfigDoubleAction = ViewBindings.findChildViewById(rootView, id);
			if(tapZonesConfigDoubleAction == null) { break missingId; }
			
			id = R.id.tapZonesConfigLongAction;
			Spinner tapZonesConfigLongAction = ViewBindings.findChildViewById(rootView, id);
			if(tapZonesConfigLongAction == null) { break missingId; }
			
			id = R.id.tapZonesConfigRegions;
			Spinner tapZonesConfigRegions = ViewBindings.findChildViewById(rootView, id);
			if(tapZonesConfigRegions == null) { break missingId; }
			
			id = R.id.tapZonesConfigReset;
			Button tapZonesConfigReset = ViewBindings.findChildViewById(rootView, id);
			if(tapZonesConfigReset == null) { break missingId; }
			
			id = R.id.tapZonesConfigSingleAction;
			Spinner tapZonesConfigSingleAction = ViewBindings.findChildViewById(rootView, id);
			if(tapZonesConfigSingleAction == null) { break missingId; }
			
			// This is the last lookup; passing it means all eight children exist under the root.
			id = R.id.tapZonesConfigTwoFingerAction;
			Spinner tapZonesConfigTwoFingerAction =
				ViewBindings.findChildViewById(rootView, id);
			if(tapZonesConfigTwoFingerAction == null) { break missingId; }
			
			// The ScrollView cast happens only here, after every lookup, so a wrong root type is
			// reported as ClassCastException rather than as a missing id.
			return new TapZonesConfigBinding(
				(ScrollView) rootView,
				tapZonesConfigClear, tapZonesConfigDelete,
				tapZonesConfigDoubleAction, tapZonesConfigLongAction,
				tapZonesConfigRegions, tapZonesConfigReset,
				tapZonesConfigSingleAction, tapZonesConfigTwoFingerAction
			);
		}
		// getResourceName converts the int id into a package:type/entry string; for example, an
		// absent reset button gives a message ending in id/tapZonesConfigReset.
		var missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
