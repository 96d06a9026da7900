/*
 * Binds the recentitem layout, a RelativeLayout row holding an icon ImageView and three TextViews
 * for name, info and file size. inflate builds the view tree and hands it to bind, which fetches
 * the four children by id in order. It returns a binding only when all four are present, and the
 * first absent id ends the search with a NullPointerException naming it. The root is cast to
 * RelativeLayout only after the lookups, so a root of another type with all children present fails
 * with ClassCastException.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

/**
 * A view binding for the recentitem.xml layout.
 */
@SuppressWarnings("unused")
public final class RecentitemBinding implements ViewBinding {
	@NonNull private final RelativeLayout rootView;
	@NonNull public final ImageView recentItemIcon;
	@NonNull public final TextView recentItemInfo;
	@NonNull public final TextView recentItemName;
	@NonNull public final TextView recentItemfileSize;
	private RecentitemBinding(
		@NonNull RelativeLayout rootView,
		@NonNull ImageView recentItemIcon,
		@NonNull TextView recentItemInfo, @NonNull TextView recentItemName,
		@NonNull TextView recentItemfileSize) {
		this.rootView = rootView;
		this.recentItemIcon = recentItemIcon;
		this.recentItemInfo = recentItemInfo;
		this.recentItemName = recentItemName;
		this.recentItemfileSize = recentItemfileSize;
	}
	
	@Override @NonNull public RelativeLayout getRoot() {
		return rootView;
	}
	
	@NonNull public static RecentitemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	
	@NonNull public static RecentitemBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The layout is inflated unattached, so parent only contributes layout params; passing
		// attachToParent true with a null parent fails at addView.
		View root = inflater.inflate(R.layout.recentitem, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull public static RecentitemBinding bind(@NonNull View rootView) {
		int id;
		// The labelled block lets any failed lookup jump straight to the error path below, with id
		// still holding the resource that was not found.
		missingId: {
			id = R.id.recentItemIcon;
			ImageView recentItemIcon = ViewBindings.findChildViewById(rootView, id);
			if (recentItemIcon == null) {
				break missingId;
			}

			id = R.id.recentItemInfo;
			TextView recentItemInfo = ViewBindings.findChildViewById(rootView, id);
			if (recentItemInfo == null) {
				break missingId;
			}

			id = R.id.recentItemName;
			TextView recentItemName = ViewBindings.findChildViewById(rootView, id);
			if (recentItemName == null) {
				break missingId;
			}

			id = R.id.recentItemfileSize;
			TextView recentItemfileSize = ViewBindings.findChildViewById(rootView, id);
			if (recentItemfileSize == null) {
				break missingId;
			}

			// Reached only when all four lookups succeeded, so no field of the new binding is
			// null.
			return new RecentitemBinding((RelativeLayout) rootView, recentItemIcon, recentItemInfo,
					recentItemName, recentItemfileSize);
		}
		// Resolves the numeric id to its resource name so the exception message identifies which
		// child the layout lacks.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
