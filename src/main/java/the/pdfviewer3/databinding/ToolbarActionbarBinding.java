/*
 * Wraps the toolbar_actionbar layout, whose root view is itself the Toolbar. bind therefore needs
 * no child lookup and exposes that single view both as the root and as the toolbar field.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import the.pdfviewer3.R;

/**
 * A view binding for the toolbar_actionbar.xml layout.
 */
@SuppressWarnings("unused")
public final class ToolbarActionbarBinding implements ViewBinding {
	@NonNull private final Toolbar rootView;
	@NonNull public final Toolbar toolbar;
	private ToolbarActionbarBinding(
		@NonNull Toolbar rootView,
		@NonNull Toolbar toolbar) {
		this.rootView = rootView;
		this.toolbar = toolbar;
	}
	
	@Override @NonNull public Toolbar getRoot() {
		return rootView;
	}
	
	@NonNull public static ToolbarActionbarBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	
	@NonNull public static ToolbarActionbarBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflated unattached; it is added to parent only on request, which then requires parent
		// to be non-null.
		View root = inflater.inflate(R.layout.toolbar_actionbar, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull public static ToolbarActionbarBinding bind(@NonNull View rootView) {
		// Without this check a null root would pass the casts below unchanged and yield a binding
		// with null fields; here it fails at once with a message naming rootView.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		// Casting a root that is not a Toolbar throws ClassCastException.
		Toolbar toolbar = (Toolbar) rootView;

		return new ToolbarActionbarBinding((Toolbar) rootView, toolbar);
	}
}
