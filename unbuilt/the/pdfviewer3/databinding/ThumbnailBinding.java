/*
 * Binds the thumbnail layout: a ConstraintLayout root with an ImageView and a TextView child. The
 * root is exposed twice, through getRoot and as the thumbnailView field, because bind casts the
 * same view into both. Only the two children are looked up, and a missing one raises a
 * NullPointerException naming its id.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

/**
 * A view binding for the thumbnail.xml layout.
 */
@SuppressWarnings("unused")
public final class ThumbnailBinding implements ViewBinding {
	@NonNull private final ConstraintLayout rootView;
	@NonNull public final ImageView thumbnailImage;
	@NonNull public final TextView thumbnailText;
	/**
	 * Same instance as rootView; both fields come from one cast of the root in bind.
	 */
	@NonNull public final ConstraintLayout thumbnailView;
	private ThumbnailBinding(
		@NonNull ConstraintLayout rootView,
		@NonNull ImageView thumbnailImage,
		@NonNull TextView thumbnailText,
		@NonNull ConstraintLayout thumbnailView) {
		this.rootView = rootView;
		this.thumbnailImage = thumbnailImage;
		this.thumbnailText = thumbnailText;
		this.thumbnailView = thumbnailView;
	}
	
	@Override @NonNull public ConstraintLayout getRoot() {
		return rootView;
	}
	
	@NonNull public static ThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	
	@NonNull public static ThumbnailBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflated unattached; the view is added to parent only when attachToParent is true, which
		// then needs a non-null parent.
		View root = inflater.inflate(R.layout.thumbnail, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull public static ThumbnailBinding bind(@NonNull View rootView) {
		int id;
		// Each lookup assigns id before searching, so after a break it still names the absent
		// child.
		missingId: {
			id = R.id.thumbnailImage;
			ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
			if (thumbnailImage == null) {
				break missingId;
			}

			id = R.id.thumbnailText;
			TextView thumbnailText = ViewBindings.findChildViewById(rootView, id);
			if (thumbnailText == null) {
				break missingId;
			}

			// The root itself serves as thumbnailView; a root that is not a ConstraintLayout
			// throws ClassCastException here, after both children were found.
			ConstraintLayout thumbnailView = (ConstraintLayout) rootView;

			return new ThumbnailBinding((ConstraintLayout) rootView, thumbnailImage, thumbnailText,
					thumbnailView);
		}
		// The resource name replaces the bare int in the message, for example ending in
		// id/thumbnailText when the TextView is absent.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
