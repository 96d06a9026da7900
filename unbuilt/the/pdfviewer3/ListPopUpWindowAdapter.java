/*
 * Feeds a list of pop-up menu items to a list view, one image per row, and passes a tapped row's
 * item to the listener's onClick. Each inflated row gets one ViewHolder stored as its tag. The
 * holder's click handler reads its current item at tap time, so getView can reassign the item when
 * a row is recycled.
 */
package the.pdfviewer3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class ListPopUpWindowAdapter extends BaseAdapter {

	private List<PopUpMenuItem> popUpMenuItems;

	private PopUpItemListener popUpItemListener;

	public ListPopUpWindowAdapter(List<PopUpMenuItem> popUpMenuItems, PopUpItemListener popUpItemListener) {
		this.popUpMenuItems = popUpMenuItems;
		this.popUpItemListener = popUpItemListener;
	}

	@Override
	public int getCount() {
		return popUpMenuItems.size();
	}

	@Override
	public Object getItem(int i) {
		return popUpMenuItems.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_option, parent, false);
			viewHolder = new ViewHolder(convertView, popUpMenuItems.get(i), popUpItemListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The item and image are set on every call, recycled views included, so the icon and the
		// click always match position i.
		viewHolder.popUpMenuItem = (PopUpMenuItem) getItem(i);
		viewHolder.ivImage.setImageResource(viewHolder.popUpMenuItem.getImageID());
		return convertView;
	}

	static class ViewHolder {
		private ImageView ivImage;
		private PopUpMenuItem popUpMenuItem;

		/**
		 * The click listener is set once per row view, here; the listener passed in is the one the
		 * adapter was built with.
		 */
		public ViewHolder(View view, PopUpMenuItem popUpMenuItem, PopUpItemListener inPopUpItemListener) {
			ivImage = view.findViewById(R.id.popup_item_image);
			this.popUpMenuItem = popUpMenuItem;

			view.setOnClickListener(v -> {
				// A row whose item is null ignores taps.
				if (this.popUpMenuItem != null) {
					inPopUpItemListener.onClick(this.popUpMenuItem);
				}
			});
		}
	}

	public interface PopUpItemListener {
		void isSelected(View view, PopUpMenuItem popUpMenuItem);

		void onClick(PopUpMenuItem popUpMenuItem);
	}
}
