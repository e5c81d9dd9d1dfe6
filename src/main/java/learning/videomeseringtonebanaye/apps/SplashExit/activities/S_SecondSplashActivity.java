/*
 * Runs a full-screen home screen that requests runtime permissions and the write-settings screen,
 * shows a Facebook interstitial behind a progress dialog, and reloads an AdMob interstitial on
 * every resume. A three-column grid is filled with app items, either from DataLoader callbacks
 * into AppLoaded or, when offline, from JSON cached under the "splash_json" preference.
 * AppConfig's static lists and links are shared state: AppLoaded writes them, loadSplashJson may
 * overwrite the links, and onClick and loadAppsOrSplash read them. Buttons in onClick open other
 * screens, links, a share sheet or the store page. Back opens S_ExitActivity with request code 3,
 * and an OK result from it closes this screen.
 */
package learning.videomeseringtonebanaye.apps.SplashExit.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ringtone.SecondSplashAdapter;
import config.AppConfig;
import learning.videomeseringtonebanaye.apps.R;
import learning.videomeseringtonebanaye.apps.SplashExit.Receiver.S_NetworkChangeReceiver;
import learning.videomeseringtonebanaye.apps.activity.VideoGallaryActivity;
import loader.DataLoader;
import model.AppItem;
import util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DataLoader results come back through AppLoaded. View clicks are dispatched by view id in
 * onClick.
 */
public class S_SecondSplashActivity extends AppCompatActivity implements DataLoader.DataLoaderListener, View.OnClickListener {
    private AppConfig appConfig;
    private DataLoader dataLoader;
    private SecondSplashAdapter appListAdapter;
    private ProgressDialog progressDialog;
    private S_NetworkChangeReceiver networkReceiver;
    /**
     * Holds the URI built by the latest shareImage call: a FileProvider content URI on API 23+, a
     * file URI below that.
     */
    private Uri shareUri;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Each interstitial field is set to null by its own listener on close or failure, so the show
     * paths check for null before use.
     */
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private InterstitialAd interstitialAd;

    /**
     * Returns true only on API 23+ when WRITE_SETTINGS is already granted. On 23+ without it, the
     * system settings screen is opened and false is returned. Below 23, false is returned and
     * nothing is asked.
     */
    private boolean hasWriteSettingsPermission()  {
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.System.canWrite(this)) {
                return true;
            }
            requestWriteSettings();
        }
        return false;
    }


    private void openAcLink() {
        try {
            // acLink may have been filled from cached JSON by loadSplashJson. A null or empty link
            // shows the toast, and the catch also turns a failed parse or launch into the same
            // toast.
            if (AppConfig.acLink != null && !AppConfig.acLink.equals("")) {
                Uri uri = Uri.parse(AppConfig.acLink);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return;
            }
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    private void requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The "package:" URI points the settings screen at this app's own entry.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    private void loadAppList() {
        // The false flag routes the result in AppLoaded to AppConfig.appList and into the grid.
        dataLoader.loadApps(this, StringUtil.decode("98616B32628272B276FA400FF51B27F8151C5CE24A9E7263969CAB987A1B9ABA"), false);
    }

    private void loadAppListForced() {
        // The true flag makes AppLoaded store the result only in AppConfig.secondaryAppList, with
        // no UI change.
        dataLoader.loadApps(this, StringUtil.decode("98616B32628272B276FA400FF51B27F810EEB5E4B02FD16731E8C8228AA878A1"), true);
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_splash_apps);
        // The grid gets no adapter here; showApps attaches one once items arrive.
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void shareImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        // Each share rewrites the same image.png in the external cache directory. Any write
        // failure is rethrown unchecked, so no share intent is sent.
        File file = new File(getExternalCacheDir() + "/image.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        if (Build.VERSION.SDK_INT >= 23) {
            // The authority must match the FileProvider declared for this package name plus
            // ".provider", or getUriForFile throws.
            shareUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } else {
            shareUri = Uri.fromFile(file);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    private void showAdMobInterstitial() {
        // Does nothing unless the ad finished loading; a failed or closed ad leaves the field null
        // until the next onResume loads a new one.
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }


    private void loadFacebookInterstitial() {
        progressDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        progressDialog.setMessage("Loading Ads..");
        progressDialog.show();
        Handler handler = new Handler();
        // After 5000 ms a still-showing dialog means no ad arrived. Nulling interstitialAd makes a
        // later onAdLoaded skip showing it, because that callback checks for null first.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    interstitialAd = null;
                }
            }
        }, 5000);
        // Set after show(); the dialog still becomes non-cancelable, so back cannot dismiss it
        // during the wait.
        progressDialog.setCancelable(false);
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd = null;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                interstitialAd = null;
                // Dismisses the dialog at once on error, so the user does not wait for the 5 s
                // timeout.
                progressDialog.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Fails after the timeout has nulled the field, so a late ad is dropped rather
                // than shown over the screen.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    progressDialog.dismiss();
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Offline fallback. A missing or empty preference does nothing. The links are replaced only by
     * non-empty values. A missing "data" key throws JSONException, which is logged. An empty array
     * leaves the grid unchanged.
     */
    private void loadSplashJson() {
        String cachedJson = AppConfig.getPreference(this, "splash_json");
        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                JSONObject json = new JSONObject(cachedJson);

                if (json.optString("ac_link") != null && !TextUtils.isEmpty(json.optString("ac_link"))) {
                    AppConfig.acLink = json.optString("ac_link");
                }
                if (json.optString("privacy_link") != null && !TextUtils.isEmpty(json.optString("privacy_link"))) {
                    AppConfig.privacyLink = json.optString("privacy_link");
                }
                JSONArray jsonArray = json.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    ArrayList<AppItem> items = dataLoader.parseApps(jsonArray);
                    showApps(items);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Builds a fresh AdMob interstitial on each onResume, replacing any earlier instance. The
     * listener nulls the field on close or load failure, so showAdMobInterstitial stays a no-op
     * until the next resume.
     */
    private void loadAdMobInterstitial(final Context context) {
        this.adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        this.adMobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        this.adMobInterstitial.loadAd(new AdRequest.Builder().build());
        this.adMobInterstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                adMobInterstitial = null;
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adMobInterstitial = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + i);
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
            }

            public void onAdOpened() {
                super.onAdOpened();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Both buttons share one listener, which must tell them apart by the which argument;
     * PermissionDialogListener acts only on the positive one.
     */
    private void showConfirmDialog(String str, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setPositiveButton("OK", onClickListener);
        builder.setNegativeButton("Cancel", onClickListener);
        builder.create().show();
    }

    private void showApps(ArrayList<AppItem> arrayList) {
        // Shuffles in place. AppLoaded and loadAppsOrSplash pass AppConfig.appList itself, so the
        // shared list is reordered too. Each call builds a new adapter.
        Collections.shuffle(arrayList);
        recyclerView.setVisibility(View.VISIBLE);
        this.appListAdapter = new SecondSplashAdapter(this, arrayList);
        recyclerView.setAdapter(this.appListAdapter);
    }

    /**
     * Requests only the missing ones, under request code 300, which onRequestPermissionsResult
     * handles. Example: if only READ_CONTACTS is denied, a one-element array is requested and
     * false is returned. True means all five are granted and nothing is asked.
     */
    private boolean checkAndRequestPermissions() {
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int readContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int writeContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        int readPhoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        List<String> permissionsNeeded = new ArrayList<>();
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readStoragePermission != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readContactsPermission != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        if (writeContactsPermission != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        if (permissionsNeeded.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 300);
        return false;
    }

    @Override
    public void AppLoaded(ArrayList<AppItem> apps, boolean isSecondary) {
        // Null becomes an empty list, so the size() checks in loadAppsOrSplash can read either
        // list safely. Only the primary list reaches the grid.
        if (isSecondary) {
            if (apps == null) {
                apps = new ArrayList();
            }
            AppConfig.secondaryAppList = apps;
            return;
        }
        if (apps == null) {
            apps = new ArrayList();
        }
        AppConfig.appList = apps;
        showApps(AppConfig.appList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 3 is the S_ExitActivity launch from onBackPressed. An OK result there passes
            // RESULT_OK to this screen's caller and finishes this screen too.
            if (requestCode == 3) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    public void onBackPressed() {
        // The exit screen starts first, and a loaded interstitial is then shown on top of it.
        startActivityForResult(new Intent(this, S_ExitActivity.class), 3);
        showAdMobInterstitial();
    }

    public void onClick(View view) {
        Intent intent;
        Toast toast;

        switch (view.getId()) {
            case R.id.iv_start:
                intent = new Intent(getApplicationContext(), VideoGallaryActivity.class);
                // The interstitial is shown after the next screen starts, so closing the ad
                // reveals that screen.
                startActivity(intent);
                showAdMobInterstitial();
                return;

            case R.id.iv_creation:
                intent = new Intent(this, S_MyCreationActivity.class);
                startActivity(intent);
                showAdMobInterstitial();
                return;
            case R.id.iv_more:
                // The link is opened only when online; otherwise a short toast is shown instead.
                if (AppConfig.isOnline(this)) {
                    openAcLink();
                } else {
                    toast = Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT);
                    toast.show();
                }
                return;
            case R.id.iv_privacy:
            case R.id.iv_privacy2:
                // Both privacy buttons need a connection and a non-null privacyLink. S_WebActivity
                // is started with no extras.
                if (AppConfig.isOnline(this) && AppConfig.privacyLink != null) {
                    intent = new Intent(this, S_WebActivity.class);
                    startActivity(intent);
                    return;
                }

                toast = Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT);
                toast.show();
                return;
            case R.id.iv_share:
                shareImage();
                return;
            case R.id.iv_rate:
                openMarketPage();
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which throws otherwise.
        // FLAG_FULLSCREEN is passed as both value and mask, so only that flag bit changes.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_second_splash);
        // Runtime permission prompts exist only from API 23, so older devices skip this request.
        if (Build.VERSION.SDK_INT >= 23) {
            checkAndRequestPermissions();
        }
        // The result is ignored; on API 23+ without the permission, the settings screen opens on
        // top of this one at startup.
        hasWriteSettingsPermission();
        dataLoader = new DataLoader();
        appConfig = AppConfig.getInstance(this);
        // Starts on every creation, and the progress dialog blocks the screen for up to 5 s or
        // until the ad loads or fails.
        loadFacebookInterstitial();
        ((TextView) findViewById(R.id.txt_app_name)).setSelected(true);
        Glide.with(this).load(R.raw.s_girl).into((ImageView) findViewById(R.id.iv_gif));
        setupRecyclerView();
    }

    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, which creates a new receiver each time. The two
        // must stay balanced, since unregistering a receiver that was never registered throws.
        unregisterReceiver(networkReceiver);
    }

    @TargetApi(23)
    @SuppressLint({"WrongConstant"})
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int i2 = 0;
        switch (requestCode) {
            case 1:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                }
                return;
            case 4:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return;
            case 300:
                Map<String, Integer> perms = new HashMap<>();
                // These defaults count as granted for any of the four that the request did not
                // include. READ_PHONE_STATE is not among the checked four.
                perms.put("android.permission.READ_CONTACTS", PackageManager.PERMISSION_GRANTED);
                perms.put("android.permission.WRITE_CONTACTS", PackageManager.PERMISSION_GRANTED);
                perms.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
                perms.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
                // An empty result array, as when the request is interrupted, skips all checks.
                if (grantResults.length > 0) {
                    while (i2 < permissions.length) {
                        perms.put(permissions[i2], grantResults[i2]);
                        i2++;
                    }
                    // Example: READ_CONTACTS denied without "don't ask again" gives a true
                    // rationale check, so the dialog appears. A permanent denial gives false
                    // everywhere, and nothing is shown.
                    if (perms.get(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED || perms.get(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showConfirmDialog("Permission required for this app", new PermissionDialogListener());
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds a new receiver bound to this activity, and onPause unregisters it.
        networkReceiver = new S_NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        loadAdMobInterstitial(this);
    }


    public void openMarketPage() {
        // The market: scheme needs an installed store app; without one, startActivity throws
        // ActivityNotFoundException and the toast is shown.
        Uri ratingUri = Uri.parse("market://details?id=" + getPackageName());
        Intent ratingIntent = new Intent(Intent.ACTION_VIEW, ratingUri);
        try {
            startActivity(ratingIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When online, the primary list is requested, and the secondary list too if it is empty. A
     * cached non-empty primary list is shown at once; otherwise the primary list is requested
     * again. Example: with both lists empty, this issues primary, secondary, then primary loads.
     * When offline, only the cached JSON is used.
     */
    public void loadAppsOrSplash() {
        if (AppConfig.isOnline(this)) {
            loadAppList();
            // Relies on AppConfig.secondaryAppList being non-null, which AppLoaded keeps true for
            // every list it stores.
            if (AppConfig.secondaryAppList.size() <= 0) {
                loadAppListForced();
            }
            if (AppConfig.appList.size() > 0) {
                showApps(AppConfig.appList);
                return;
            } else {
                loadAppList();
                return;
            }
        }
        loadSplashJson();
    }

    /**
     * Lets the rationale dialog's OK button re-run the full permission check, which asks again
     * only for permissions still missing.
     */
    class PermissionDialogListener implements DialogInterface.OnClickListener {
        PermissionDialogListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button asks for the permissions again
            if (which != DialogInterface.BUTTON_POSITIVE) {
                return;
            }

            checkAndRequestPermissions();
        }
    }
}
