/*
 * Wraps the search_popup_window layout, whose only bound view is its LinearLayout root. bind
 * therefore performs no child lookups; it only checks the given view and casts it.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import the.pdfviewer3.R;

/**
 * A view binding for the search_popup_window.xml layout.
 */
@SuppressWarnings("unused")
public final class SearchPopupWindowBinding implements ViewBinding {
	@NonNull private final LinearLayout rootView;
	private SearchPopupWindowBinding(
		@NonNull LinearLayout rootView) {
		this.rootView = rootView;
	}
	
	@Override @NonNull public LinearLayout getRoot() {
		return rootView;
	}
	
	@NonNull public static SearchPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	
	@NonNull public static SearchPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflated unattached; addView on parent follows only when attachToParent is true, which
		// requires a non-null parent.
		View root = inflater.inflate(R.layout.search_popup_window, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull public static SearchPopupWindowBinding bind(@NonNull View rootView) {
		// A null root would otherwise survive the cast and produce a binding whose root is null,
		// so it is rejected here with a message naming rootView.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		// A root that is not a LinearLayout fails this cast with ClassCastException.
		return new SearchPopupWindowBinding((LinearLayout) rootView);
	}
}
