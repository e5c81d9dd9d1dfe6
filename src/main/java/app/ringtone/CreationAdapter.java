/*
 * Lists audio files by path and lets the user play, delete, share or set one as the default
 * ringtone. Each row shows the file name, and tapping the card opens the file in an audio player.
 * Tapping the main layout opens a popup through MenuClickListener, whose PopupMenuListener and
 * DeleteConfirmListener work on this adapter's filePaths, context and dialogBuilder fields. The
 * path list is shared with the caller and shrinks in place on delete. setAsDefaultSound writes a
 * MediaStore row for the file and registers its URI with RingtoneManager.
 */
package app.ringtone;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import learning.videomeseringtonebanaye.apps.R;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {
    /**
     * Rebuilt by PopupMenuListener each time a delete is requested, so every confirmation dialog
     * starts fresh.
     */
    AlertDialog.Builder dialogBuilder;
    /**
     * These three icon fields are assigned by every CreationViewHolder constructor, so they hold
     * the views of whichever row was created last, not of any particular row.
     */
    ImageView deleteIcon;
    ImageView shareIcon;
    ImageView setIcon;
    ArrayList<String> items = new ArrayList<>();
    Context context;
    ArrayList<String> filePaths;

    /**
     * type is a RingtoneManager type: 1 is ringtone, 2 notification, 4 alarm. Any other value still
     * marks the file as a ringtone but shows no toast. The toast drops the last four characters of
     * name, so name needs at least four characters.
     */
    void setAsDefaultSound(String path, int type, String name) {
        File file = new File(path);
        ContentValues contentValues = new ContentValues();
        // These are MediaStore column names: the absolute path, the file name with its extension,
        // and a generic audio MIME type.
        contentValues.put("_data", file.getAbsolutePath());
        contentValues.put("title", file.getName());
        contentValues.put("mime_type", "audio/*");
        if (type == RingtoneManager.TYPE_RINGTONE) {
            contentValues.put("is_ringtone", true);
            // For a file named "Song.mp3" the toast reads "Song is set as your default Ringtone".
            Toast.makeText(this.context, name.substring(0, name.length() - 4) + " is set as your default Ringtone", Toast.LENGTH_SHORT).show();
        } else if (type == RingtoneManager.TYPE_NOTIFICATION) {
            contentValues.put("is_notification", true);
            Toast.makeText(this.context, name.substring(0, name.length() - 4) + " is set as your default Notification", Toast.LENGTH_SHORT).show();
        } else if (type != RingtoneManager.TYPE_ALARM) {
            contentValues.put("is_ringtone", true);
        } else {
            contentValues.put("is_alarm", true);
            Toast.makeText(this.context, name.substring(0, name.length() - 4) + " is set as your default Alarm", Toast.LENGTH_SHORT).show();
        }
        // Any existing MediaStore row for this path is deleted first, so the insert below yields a
        // fresh row whose URI becomes the default for that type.
        Uri contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        this.context.getContentResolver().delete(contentUriForPath, "_data=?", new String[]{file.getAbsolutePath()});
        // insert returns the new row's URI, and that URI becomes the system default for the given
        // type. Writing this system setting needs the WRITE_SETTINGS permission, and
        // RingtoneManager throws a SecurityException without it.
        RingtoneManager.setActualDefaultRingtoneUri(this.context, type, this.context.getContentResolver().insert(contentUriForPath, contentValues));
    }

    /**
     * Keeps the caller's path list itself, so deletions made through DeleteConfirmListener also
     * change the caller's list.
     */
    public CreationAdapter(Context context, ArrayList<String> filePaths) {
        this.context = context;
        this.filePaths = filePaths;
    }

    @Override
    public int getItemCount() {
        return this.filePaths.size();
    }

    @Override
    public void onBindViewHolder(CreationViewHolder creationViewHolder, final int i) {
        int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        // A new MenuClickListener on each bind captures i, so the popup actions work on the index
        // the row had when it was last bound.
        creationViewHolder.mainLayout.setOnClickListener(new MenuClickListener(this, creationViewHolder, i));
        MediaPlayer player = MediaPlayer.create(this.context, Uri.parse(this.filePaths.get(i)));
        if (player != null) {
            player.release();
        }
        final File file = new File(this.filePaths.get(i));
        // Shows the last path segment, extension included.
        creationViewHolder.nameText.setText(file.getName());
        creationViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]).invoke(null, new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(file), "audio/*");
                CreationAdapter.this.context.startActivity(intent);
            }
        });
    }

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates creation_item against the parent without attaching it, because RecyclerView
        // attaches the row itself.
        return new CreationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.creation_item, viewGroup, false));
    }

    public class CreationViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        LinearLayout mainLayout;
        TextView nameText;

        public CreationViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.cv_main);
            CreationAdapter.this.deleteIcon = (ImageView) view.findViewById(R.id.ic_delete);
            CreationAdapter.this.shareIcon = (ImageView) view.findViewById(R.id.ic_share);
            CreationAdapter.this.setIcon = (ImageView) view.findViewById(R.id.ic_set);
            this.mainLayout = (LinearLayout) view.findViewById(R.id.main_cre);
            ImageView playPause = (ImageView) view.findViewById(R.id.afv_act_play_pause);
            this.nameText = (TextView) view.findViewById(R.id.tvsongname);
        }
    }
}
