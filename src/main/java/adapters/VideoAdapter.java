/*
 * Shows one folder's videos as thumbnails loaded by Glide and starts TrimmerActivity with the
 * tapped video's path. The folder is chosen once, in the constructor, by its index in the folder
 * list. The adapter then reads that folder's own path list, because getVideoPaths returns the
 * field itself, so later changes to it show up once the adapter is notified.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import learning.videomeseringtonebanaye.apps.R;
import learning.videomeseringtonebanaye.apps.activity.TrimmerActivity;
import models.VideoFolder;

/**
 * The videos of one folder as thumbnails; a tap opens the trimmer on that video.
 */
public class VideoAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> paths;

    /** With no folders there is no folder 0, and the grid stays empty. */
    public VideoAdapter(Context context, ArrayList<VideoFolder> folders, int position) {
        this.context = context;
        this.paths = position < folders.size() ? folders.get(position).getVideoPaths() : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView != null ? (ImageView) convertView
                : (ImageView) LayoutInflater.from(context).inflate(R.layout.video_item, parent, false);
        final String path = paths.get(position);
        // Glide loads from a file Uri built from the path, and into(view) drops any earlier load
        // still aimed at a recycled view.
        Glide.with(context).load(Uri.fromFile(new File(path))).into(view);
        // The listener is set on every bind because a recycled view would otherwise still open the
        // video it showed before; path is final so the anonymous class can capture it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmer receives a plain file path under the extra key "url", not a content
                // Uri.
                context.startActivity(new Intent(context, TrimmerActivity.class).putExtra("url", path));
            }
        });
        return view;
    }
}
