/*
 * Dismisses a dialog by cancelling it when its button is pressed; the constructor argument is
 * ignored.
 */
package app.ringtone;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    CancelListener(PopupMenuListener popupMenuListener) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
