/*
 * Lists the device's videos from MediaStore grouped by folder. A horizontal strip shows the
 * folders and a grid shows the videos of the chosen one, with a Facebook native banner ad above
 * them. loadVideos rebuilds the static folders list, newest video first, and wires both adapters
 * to it, with the grid starting on the first folder. Clicking a folder gives the grid a new
 * VideoAdapter for that position. The native ad's card is shown once the ad loads and hidden if it
 * fails.
 */
package learning.videomeseringtonebanaye.apps.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

import learning.videomeseringtonebanaye.apps.HorizontalListView;
import learning.videomeseringtonebanaye.apps.R;
import adapters.FolderAdapter;
import adapters.VideoAdapter;
import models.VideoFolder;

public class VideoGallaryActivity extends AppCompatActivity{
	/**
	 * Public and static, so the grouped list is shared by all instances. loadVideos clears it and
	 * refills it on each call.
	 */
	public static ArrayList<VideoFolder> folders = new ArrayList<VideoFolder>();
	ImageButton backButton;
	public GridView gridSubVideos;
	/**
	 * Result of the folder scan inside loadVideos, kept as a field so the code after the loop can
	 * read it.
	 */
	boolean folderFound;
	HorizontalListView folderList;
	FolderAdapter folderAdapter;
	VideoAdapter videoAdapter;
	private NativeBannerAd nativeBannerAd;
	private NativeAdLayout adContainer;
	private LinearLayout adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallary);

		adContainer = findViewById(R.id.native_banner_ad_container);

		loadNativeAd();

		folderList = (HorizontalListView) findViewById(R.id.gv_video);
		gridSubVideos = (GridView) findViewById(R.id.gv_subvideo);
		backButton = (ImageButton) findViewById(R.id.btn_back);

		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				folderList.setVisibility(View.VISIBLE);
				gridSubVideos.setVisibility(View.VISIBLE);
				// The grid always gets a new adapter over the same shared list, indexed by the
				// clicked folder's position.
				videoAdapter = new VideoAdapter(VideoGallaryActivity.this,folders, position);
				gridSubVideos.setAdapter(videoAdapter);
				
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				 // Calls the superclass back handling directly, bypassing this class's
				 // onBackPressed override.
				 VideoGallaryActivity.super.onBackPressed();

				
			}
		});
		
		loadVideos();
	}
	public ArrayList<VideoFolder> loadVideos(){
		folders.clear();
		// Only the file path and the folder display name are read from each row.
		final String[] columns = { MediaStore.Video.Media.DATA,MediaStore.Video.Media.BUCKET_DISPLAY_NAME,};
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = getApplicationContext().getContentResolver().query(uri,
				columns, null, null, "datetaken DESC");
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		int column_index_folder=cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
		int folderpos=0;
		// Group the video paths by the name of their folder
		try {
			while (cursor.moveToNext()) {
				VideoFolder folder;
				String path = cursor.getString(column_index);
				Log.e("Column", path);
				Log.e("Folder", String.valueOf(cursor.getString(column_index_folder)));
				// Linear search for an existing folder with the same name. TextUtils.equals is
				// null-safe, so rows with no folder name group together.
				for(int i = 0; i < folders.size(); i++) {
					if(TextUtils.equals(folders.get(i).getFolderName(), cursor.getString(column_index_folder))) {
						folderFound = true;
						folderpos = i;
						break;
					}else {
						folderFound = false;
					}
				}
				// Example: rows x (Camera), y (Movies), z (Camera) produce Camera:[x, z] and
				// Movies:[y].
				if(folderFound) {
					// Copies the existing path list, appends the path, and sets the copy back on
					// the folder rather than changing the returned list in place.
					ArrayList<String> al = new ArrayList<String>(folders.get(folderpos).getVideoPaths());
					al.add(path);
					folders.get(folderpos).setVideoPaths(al);
				}else {
					ArrayList<String> al = new ArrayList<String>();
					al.add(path);
					folder =new VideoFolder();
					folder.setFolderName(cursor.getString(column_index_folder));
					folder.setSelected(false);
					folder.setVideoPaths(al);
					folders.add(folder);
				}
			}
		} finally {
			// Closes the cursor even if reading a row throws. The column-index lookups above run
			// before this try block.
			cursor.close();
		}
		for(int i = 0; i < folders.size(); i++) {
			Log.e("FOLDER", String.valueOf(folders.get(i).getFolderName()));
			for(int j = 0; j < folders.get(i).getVideoPaths().size(); j++) {
				Log.e("FILE", folders.get(i).getVideoPaths().get(j));
			}
		}
		folderAdapter = new FolderAdapter(this, folders);
		folderList.setAdapter(folderAdapter);
		folderList.setVisibility(View.VISIBLE);
		gridSubVideos.setVisibility(View.VISIBLE);
		// The grid opens on folder 0, the folder holding the newest video.
		videoAdapter = new VideoAdapter(VideoGallaryActivity.this,folders, 0);
		gridSubVideos.setAdapter(videoAdapter);
		
		return folders;
	}

	public void closeActivity(){
		finish();
	}
	@Override
	public void onBackPressed() {
		// Back always finishes this activity, unlike the back button above, which goes through the
		// superclass.
		finish();
	}
	private void populateNativeAd(NativeBannerAd nativeAd) {
		// Removes the earlier click registration before the views are rebuilt for this ad.
		nativeAd.unregisterView();

		// Add the Ad view into the ad container.
		adContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);


//		 Inflate the Ad view.
		adView = (LinearLayout) inflater.inflate(R.layout.fb_banner_native_ads, adContainer, false);
		adContainer.addView(adView);


//		 Add the AdOptionsView
		RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
		// The ad choices view goes in at index 0 of its own container after that container is
		// emptied.
		AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, adContainer);
		adChoicesContainer.removeAllViews();

		adChoicesContainer.addView(adOptionsView, 0);

//		 Create native UI using the ad metadata.
		 TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
		 TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
		 TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
		 AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
		 Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

//		 Set the Text.
		 nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		 // INVISIBLE rather than GONE, so the button's space stays in the layout when the ad has
		 // no call to action.
		 nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		 nativeAdTitle.setText(nativeAd.getAdvertiserName());
		 nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		 sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

//		 Register the Title and CTA button to listen for clicks.
		 List<View> clickableViews = new ArrayList<>();
		 clickableViews.add(nativeAdTitle);
		 clickableViews.add(nativeAdCallToAction);
		 // Only the title and the call-to-action button respond to clicks. The icon view is passed
		 // separately as the ad's media icon.
		 nativeAd.registerViewForInteraction(
				 adView,
				 nativeAdIconView,
				 clickableViews);
	}
	private void loadNativeAd() {

		// The ad is kept in a field so onAdLoaded can check that it is still the current request.
		nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_banner_native));
		NativeAdListener nativeAdListener = new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {
				// Native ad finished downloading all assets
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Native ad failed to load
				Log.e("exampleco", "onError: "+adError.getErrorMessage() );
				CardView nativeAdLayout = findViewById(R.id.cv_native_ad);
				// Hides the whole ad card when loading fails, leaving no empty slot above the
				// gallery.
				nativeAdLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Native ad is loaded and ready to be displayed
				Log.e("exampleco", "onAdLoaded: "+ad);

				CardView nativeAdLayout = findViewById(R.id.cv_native_ad);
				nativeAdLayout.setVisibility(View.VISIBLE);
				// Race condition, load() called again before last ad was displayed
				if (nativeBannerAd == null || nativeBannerAd != ad) {
					return;
				}
				// Inflate Native Ad into Container
				populateNativeAd(nativeBannerAd);
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Native ad clicked
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Native ad impression
			}
		};

		nativeBannerAd.setAdListener(nativeAdListener);
		// Request an ad
		nativeBannerAd.loadAd();
	}

}
