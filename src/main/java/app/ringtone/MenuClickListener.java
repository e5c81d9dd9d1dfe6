/*
 * Opens a creation row's popup menu, anchored on the row's main layout. It passes itself to
 * PopupMenuListener so the menu actions can reach the adapter, holder and position captured at
 * bind time.
 */
package app.ringtone;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import learning.videomeseringtonebanaye.apps.R;

class MenuClickListener implements View.OnClickListener {
    final CreationAdapter adapter;
    final CreationAdapter.CreationViewHolder holder;
    final int position;

    MenuClickListener(CreationAdapter adapter, CreationAdapter.CreationViewHolder holder, int i) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = i;
    }

    @Override
    public void onClick(final View view) {
        PopupMenu popupMenu = new PopupMenu(this.adapter.context, this.holder.mainLayout);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenuListener(this));
        popupMenu.show();
    }
}
