/*
 * Handles YES in the delete dialog. It deletes the file at the popup's captured position from
 * disk, removes that path from the adapter's list and refreshes the whole list. Once no paths
 * remain, it shows the creation screen's shared static empty view.
 */
package app.ringtone;

import android.content.DialogInterface;
import android.view.View;

import java.io.File;

import learning.videomeseringtonebanaye.apps.SplashExit.activities.S_MyCreationActivity;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final PopupMenuListener popupListener;

    DeleteConfirmListener(PopupMenuListener popupMenuListener) {
        this.popupListener = popupMenuListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        CreationAdapter creationAdapter = this.popupListener.menuListener.adapter;
        File file = new File(creationAdapter.filePaths.get(this.popupListener.menuListener.position));
        if (file.exists()) {
            file.delete();
        }
        // The path is removed from the list even when the file was already missing or the delete
        // did not succeed.
        creationAdapter.filePaths.remove(this.popupListener.menuListener.position);
        creationAdapter.notifyDataSetChanged();
        if (this.popupListener.menuListener.adapter.filePaths.size() == 0) {
            S_MyCreationActivity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
