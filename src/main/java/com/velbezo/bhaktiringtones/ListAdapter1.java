/*
 * Shows a String array as a list of setting_row rows, one per element, using a single layout and
 * no view types.
 */
package com.velbezo.bhaktiringtones;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ListAdapter1 extends BaseAdapter {

    private Activity activity;
    private final String[] names;
    /**
     * Static, so each construction replaces it for every instance, and getView inflates from
     * whichever activity built an adapter last.
     */
    private static LayoutInflater inflater = null;

    public ListAdapter1(Activity activity, String[] names) {
        this.activity = activity;
        this.names = names;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.names.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            // Inflated without a parent, so no layout parameters from the list are applied to the
            // row's root.
            vi = inflater.inflate(R.layout.setting_row, null);
        }

        // Looked up on every call, since no holder is cached.
        TextView name = vi.findViewById(R.id.name);

        name.setText(names[position]);

        return vi;
    }
}
