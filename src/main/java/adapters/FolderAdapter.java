/*
 * Binds a list of VideoFolder objects to a horizontal AdapterView, one view per folder showing
 * only its name. The list is held by reference, so the caller's later changes appear once the
 * adapter is notified.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import learning.videomeseringtonebanaye.apps.R;
import models.VideoFolder;

/**
 * The folder names for the gallery's horizontal list.
 */
public class FolderAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<VideoFolder> folders;

    public FolderAdapter(Context context, ArrayList<VideoFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, so the root of folder_item must be a TextView or the
        // casts fail; attachToRoot false leaves attaching to the AdapterView.
        TextView view = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.folder_item, parent, false);
        view.setText(folders.get(position).getFolderName());
        return view;
    }
}
