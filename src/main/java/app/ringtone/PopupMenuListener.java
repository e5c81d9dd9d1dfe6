/*
 * Carries out the three popup choices for a creation row. Delete asks for confirmation in a dialog
 * whose YES and NO buttons use DeleteConfirmListener and CancelListener. Set passes the file to
 * CreationAdapter.setAsDefaultSound, and share sends the file through a chooser. Everything is
 * reached through the MenuClickListener this listener was built with, so the target file is always
 * the path at that listener's position.
 */
package app.ringtone;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import java.io.File;

import learning.videomeseringtonebanaye.apps.R;

class PopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    final MenuClickListener menuListener;

    PopupMenuListener(MenuClickListener menuClickListener) {
        this.menuListener = menuClickListener;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returning true marks the click as handled, and any unknown item id falls through to
        // false.
        switch (menuItem.getItemId()) {
            case R.id.ic_delete:
                // The builder is stored on the adapter and replaced on each delete request.
                this.menuListener.adapter.dialogBuilder = new AlertDialog.Builder(this.menuListener.adapter.context);
                this.menuListener.adapter.dialogBuilder.setMessage("Are you sure you want delete this?");
                this.menuListener.adapter.dialogBuilder.setPositiveButton("YES", new DeleteConfirmListener(this));
                this.menuListener.adapter.dialogBuilder.setNegativeButton("NO", new CancelListener(this));
                this.menuListener.adapter.dialogBuilder.show();
                return true;
            case R.id.ic_set:
                // Type 1 makes the file the default ringtone, and the toast names the file. This
                // case breaks out of the switch, so the method returns false.
                this.menuListener.adapter.setAsDefaultSound(this.menuListener.adapter.filePaths.get(this.menuListener.position), RingtoneManager.TYPE_RINGTONE, new File(this.menuListener.adapter.filePaths.get(this.menuListener.position)).getName());
                break;
            case R.id.ic_share:
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.TEXT", this.menuListener.adapter.context.getResources().getString(R.string.app_name) + " Create By : https://play.google.app/store/apps/details?id=" + this.menuListener.adapter.context.getPackageName());
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(this.menuListener.adapter.filePaths.get(this.menuListener.position))));
                // The chooser makes the user pick a target app each time, so no remembered default
                // is used.
                this.menuListener.adapter.context.startActivity(Intent.createChooser(intent, "Share Image using"));
                return true;
        }
        return false;
    }
}
