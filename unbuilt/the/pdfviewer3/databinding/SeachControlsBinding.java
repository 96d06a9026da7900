/*
 * Binds the seach_controls layout, a RelativeLayout root holding an EditText for the search text
 * and two ImageButtons for next and previous. inflate builds the tree and passes it to bind, which
 * looks up the three children in order. The binding is built only when all three exist; otherwise
 * the first missing id is turned into its resource name and reported in a NullPointerException.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

/**
 * A view binding for the seach_controls.xml layout.
 */
@SuppressWarnings("unused")
public final class SeachControlsBinding implements ViewBinding {
	
	@NonNull private final RelativeLayout rootView;
	@NonNull public final EditText searchControlsEdit;
	@NonNull public final ImageButton searchControlsNext;
	@NonNull public final ImageButton searchControlsPrev;
	
	private SeachControlsBinding(
		@NonNull RelativeLayout rootView,
		@NonNull EditText searchControlsEdit,
		@NonNull ImageButton searchControlsNext,
		@NonNull ImageButton searchControlsPrev
	) {
		this.rootView = rootView;
		this.searchControlsEdit = searchControlsEdit;
		this.searchControlsNext = searchControlsNext;
		this.searchControlsPrev = searchControlsPrev;
	}
	
	@Override @NonNull public RelativeLayout getRoot() {
		return rootView;
	}
	
	@NonNull public static SeachControlsBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	
	@NonNull public static SeachControlsBinding inflate(
		@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
		boolean attachToParent
	) {
		// Inflated unattached so parent only shapes layout params; the view is attached afterwards
		// only when asked, and that path needs a non-null parent.
		var root = inflater.inflate(R.layout.seach_controls, parent, false);
		if(attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull public static SeachControlsBinding bind(@NonNull View rootView) {
		int id;
		// The labelled block gives every failed lookup a single exit, with id still set to the
		// resource that was not found.
		missingId: {
			id = R.id.search_controls_edit;
			EditText searchControlsEdit = ViewBindings.findChildViewById(rootView, id);
			if(searchControlsEdit == null) { break missingId; }
			
			id = R.id.search_controls_next;
			ImageButton searchControlsNext = ViewBindings.findChildViewById(rootView, id);
			if(searchControlsNext == null) { break missingId; }
			
			id = R.id.search_controls_prev;
			ImageButton searchControlsPrev = ViewBindings.findChildViewById(rootView, id);
			if(searchControlsPrev == null) { break missingId; }
			
			// Reached only after all three lookups succeed; the root cast throws
			// ClassCastException if the root is not a RelativeLayout.
			return new SeachControlsBinding(
				(RelativeLayout) rootView,
				searchControlsEdit, searchControlsNext,
				searchControlsPrev
			);
		}
		// The resource name makes the message identify the absent control, such as
		// id/search_controls_prev.
		var missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
