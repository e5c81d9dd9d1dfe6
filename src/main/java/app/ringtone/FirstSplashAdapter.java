package app.ringtone;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import learning.videomeseringtonebanaye.apps.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import model.AppItem;

/**
 * Shows AppItem entries with a name and logo. Here the whole card frame, not an inner layout,
 * opens the item's link.
 */
public class FirstSplashAdapter extends RecyclerView.Adapter<FirstSplashAdapter.FirstSplashViewHolder> {
    ArrayList<AppItem> apps = new ArrayList<>();
    Context context;
    View inflatedView;
    LayoutInflater inflater;
    private int screenWidth;

    class FirstSplashViewHolder extends RecyclerView.ViewHolder {
        FrameLayout cardFrame;
        TextView titleText;
        ImageView logoImage;

        public FirstSplashViewHolder(View view) {
            super(view);
            // This is recomputed every time a holder is created.
            FirstSplashAdapter.this.screenWidth = FirstSplashAdapter.this.context.getResources().getDisplayMetrics().widthPixels;
            this.cardFrame = (FrameLayout) view.findViewById(R.id.cv_main);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, overriding the card's size
            // from the layout.
            this.cardFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            this.titleText = (TextView) view.findViewById(R.id.txtName);
            // A marquee TextView only scrolls while it is selected.
            this.titleText.setSelected(true);
            this.logoImage = (ImageView) view.findViewById(R.id.imgLogo);
            this.cardFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        FirstSplashAdapter.this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(FirstSplashAdapter.this.apps.get(FirstSplashViewHolder.this.getAdapterPosition()).getLink())));
                    } catch (ActivityNotFoundException unused) {
                        Toast.makeText(FirstSplashAdapter.this.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public FirstSplashAdapter(Context context2, ArrayList<AppItem> arrayList) {
        this.context = context2;
        this.apps = arrayList;
        this.inflater = LayoutInflater.from(context2);
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    @Override
    public void onBindViewHolder(FirstSplashViewHolder firstSplashViewHolder, int i) {
        // Every bind, including a rebind of a recycled holder, starts a new image request for that
        // item's logo.
        firstSplashViewHolder.titleText.setText(this.apps.get(i).getName());
        RequestBuilder<Bitmap> request = Glide.with(this.context).asBitmap();
        request.load(this.apps.get(i).getLogo());
        request.apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(firstSplashViewHolder.logoImage);
    }

    @Override
    public FirstSplashViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only the most recently inflated row is kept in inflatedView.
        this.inflatedView = this.inflater.inflate(R.layout.s_first_splash_list_item, viewGroup, false);
        return new FirstSplashViewHolder(this.inflatedView);
    }
}
