/*
 * Feeds a list or grid with promoted-app entries. setAppInfos replaces the backing list. getView
 * reuses a row, or inflates a new one, and fills it with the entry's name and description and an
 * icon that Glide loads asynchronously. Taps on the row's action button go to the caller's
 * listener together with that row's entry. A holder kept in each row's tag caches the four child
 * views, so their lookups run once per inflated row.
 */
package org.melrodex.ui.library.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import the.pdfviewer3.R;

public class CrossPromoAdapter extends BaseAdapter {
    private OnClickListener clickListener;
    /**
     * The adapter's own list: entries are copied in by setAppInfos, and the caller's list
     * reference is not kept.
     */
    private final ArrayList<RootAppInfo> appInfos = new ArrayList<>();

    public CrossPromoAdapter(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return appInfos.size();
    }

    @Override
    public RootAppInfo getItem(int position) {
        return appInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id stays tied to an entry only until the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse; storing the holder as the tag lets
        // reused rows skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crosspromo, parent, false);

            holder = new ViewHolder();
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RootAppInfo rootAppInfo = getItem(position);
        holder.title.setText(rootAppInfo.getAppName());
        holder.description.setText(rootAppInfo.getDescription());
        Glide.with(parent.getContext())
                .load(rootAppInfo.getIconUri())
                .placeholder(R.drawable.ic_image_gray_50dp)
                .into(holder.icon);

        // The click listener is set again on every bind, because a reused row would otherwise
        // report the entry it showed before.
        holder.downloadTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onClick(rootAppInfo);
                    }
                }
        );
        return convertView;
    }

    public void setAppInfos(ArrayList<RootAppInfo> appInfos) {
        this.appInfos.clear();
        // A null argument leaves the list empty instead of failing.
        if (appInfos != null) {
            this.appInfos.addAll(appInfos);
        }
    }

    public interface OnClickListener {
        void onClick(RootAppInfo info);
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView description;
        TextView downloadTv;

        public void init(final View mainView) {
            this.icon = mainView.findViewById(R.id.icon);
            this.title = mainView.findViewById(R.id.title);
            this.description = mainView.findViewById(R.id.description);
            this.downloadTv = mainView.findViewById(R.id.action_button);
        }
    }
}
