package app.ringtone;

import a1.j_2;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import learning.videomeseringtonebanaye.apps.R;

import r4.AppItem;

import w1.f_2;

/**
 * Shows AppItem entries with a name and logo. Tapping the row layout opens the item's link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppListViewHolder> {
    ArrayList<AppItem> apps = new ArrayList<>();
    Context context;
    View inflatedView;
    LayoutInflater inflater;
    private int screenWidth;

    class AppListViewHolder extends RecyclerView.ViewHolder {
        FrameLayout cardFrame;
        TextView titleText;
        ImageView logoImage;
        LinearLayout appLayout;

        public AppListViewHolder(View view) {
            super(view);
            // This is recomputed every time a holder is created.
            AppListAdapter.this.screenWidth = AppListAdapter.this.context.getResources().getDisplayMetrics().widthPixels;
            this.cardFrame = (FrameLayout) view.findViewById(R.id.cv_main);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, overriding the card's size
            // from the layout.
            this.cardFrame.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            this.titleText = (TextView) view.findViewById(R.id.txtName);
            // A marquee TextView only scrolls while it is selected.
            this.titleText.setSelected(true);
            this.logoImage = (ImageView) view.findViewById(R.id.imgLogo);
            this.appLayout = (LinearLayout) view.findViewById(R.id.cvApp);
            this.appLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AppListAdapter.this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppListAdapter.this.apps.get(AppListViewHolder.this.f()).getLink())));
                    } catch (ActivityNotFoundException unused) {
                        Toast.makeText(AppListAdapter.this.context, "You don't have Google Play installed", 1).show();
                    }
                }
            });
        }
    }

    public AppListAdapter(Context context2, ArrayList<AppItem> arrayList) {
        this.context = context2;
        this.apps = arrayList;
        this.inflater = LayoutInflater.from(context2);
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    @Override
    @TargetApi(21)
    public void onBindViewHolder(AppListViewHolder appListViewHolder, int i) {
        // Every bind, including a rebind of a recycled holder, starts a new image request for that
        // item's logo.
        appListViewHolder.titleText.setText(this.apps.get(i).getName());
        j_2<Bitmap> request = a1.c_2.e(this.context).b();
        request.a(this.apps.get(i).getLogo());
        request.a(((f_2) new f_2().h()).a(R.mipmap.ic_launcher)).a(appListViewHolder.logoImage);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only the most recently inflated row is kept in inflatedView.
        this.inflatedView = this.inflater.inflate(R.layout.s_exit_list_item, viewGroup, false);
        return new AppListViewHolder(this.inflatedView);
    }
}
