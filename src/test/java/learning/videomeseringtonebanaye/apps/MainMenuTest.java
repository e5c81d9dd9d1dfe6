/*
 * Tests the main menu screen and the DataLoader that fills its app list. DataLoader is run against
 * a local HTTP server, and connectivity broadcasts switch it between loading online and reading
 * the cached JSON. Other tests click every menu button and check the intent it starts, walk the
 * exit screen, answer the permission request, and check the loading dialog. AppConfig's static
 * links and lists outlive an activity, so resetConfig clears them before each test; the server,
 * when a test starts one, is stopped after. Background answers are waited for with Host.await.
 */
package learning.videomeseringtonebanaye.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;
import learning.videomeseringtonebanaye.apps.SplashExit.activities.S_ExitActivity;
import learning.videomeseringtonebanaye.apps.SplashExit.activities.S_MyCreationActivity;
import learning.videomeseringtonebanaye.apps.SplashExit.activities.S_SecondSplashActivity;
import learning.videomeseringtonebanaye.apps.SplashExit.activities.S_WebActivity;
import learning.videomeseringtonebanaye.apps.activity.VideoGallaryActivity;
import loader.DataLoader;
import model.AppItem;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only dataLoaderParsesCachesAndSetsLinks starts a server, so it stays null elsewhere and
     * stopServer checks for that.
     */
    private HttpServer server;

    @Before
    public void resetConfig() {
        // New list objects, not cleared old ones, so a test can tell by identity whether the
        // loader replaced a list.
        AppConfig.acLink = null;
        AppConfig.privacyLink = null;
        AppConfig.appList = new ArrayList<>();
        AppConfig.secondaryAppList = new ArrayList<>();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private S_SecondSplashActivity menu() {
        return Robolectric.buildActivity(S_SecondSplashActivity.class).setup().get();
    }

    /**
     * Gives -1 while the list has no adapter, so "nothing loaded yet" differs from a loaded but
     * empty list (0).
     */
    private static int shownApps(S_SecondSplashActivity menu) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) menu.findViewById(R.id.rv_splash_apps)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private void setOnline(boolean online) {
        // Sets the active network to a connected or disconnected Wi-Fi network, then broadcasts
        // the connectivity change; the test expects the menu to react to that broadcast.
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void dataLoaderParsesCachesAndSetsLinks() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps", exchange -> {
            byte[] body = LauncherTest.SPLASH_JSON.getBytes(StandardCharsets.UTF_8);
            // Any query string makes the answer a 500 with the same body: "/apps" gives 200,
            // "/apps?fail" gives 500, which tests the HTTP error path.
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps";
        S_SecondSplashActivity menu = menu();

        // The menu is the listener, so a successful load is expected to fill its on-screen list as
        // well as AppConfig.
        new DataLoader().loadApps(menu, url, false);
        // The load runs off the main thread; waiting for two shown apps also waits for the answer
        // to be posted and handled.
        Host.await(() -> shownApps(menu) == 2);
        assertEquals(2, AppConfig.appList.size());
        // The raw response is expected to be cached unchanged under "splash_json", the key the
        // launcher and the offline path read.
        assertEquals(LauncherTest.SPLASH_JSON, AppConfig.getPreference(menu, "splash_json"));
        assertEquals("https://example.org/more", AppConfig.acLink);
        assertEquals("https://example.org/privacy", AppConfig.privacyLink);

        // A bad address and an HTTP error both answer null.
        List<Object> answers = new ArrayList<>();
        // A null list is recorded as the string "null" so both answers compare as plain values.
        DataLoader.DataLoaderListener listener = (apps, secondary) -> answers.add(apps == null ? "null" : apps);
        new DataLoader().loadApps(listener, url + "?fail", true);
        // Nothing is expected to listen on port 1, so this load fails to connect.
        new DataLoader().loadApps(listener, "http://127.0.0.1:1/apps", true);
        // The two loads finish in either order; both answers are "null", so the order does not
        // matter.
        Host.await(() -> answers.size() == 2);
        assertEquals(Arrays.asList("null", "null"), answers);
    }

    @Test
    public void connectivityBroadcastLoadsOnlineOrFromTheCache() throws Exception {
        S_SecondSplashActivity menu = menu();
        ArrayList<AppItem> before = AppConfig.secondaryAppList;
        // Online the address comes from StringUtil, which decodes nothing: both lists end empty.
        setOnline(true);
        // The identity check on the secondary list shows the online load has answered, since
        // resetConfig's list is replaced only then.
        Host.await(() -> AppConfig.secondaryAppList != before && shownApps(menu) == 0);
        assertTrue(AppConfig.appList.isEmpty());

        // Cache the JSON first, so going offline has something to read.
        AppConfig.setPreference(menu, "splash_json", LauncherTest.SPLASH_JSON);
        setOnline(false);
        // Offline, the two cached apps are expected on screen and the privacy link is taken from
        // the cache.
        Host.await(() -> shownApps(menu) == 2);
        assertEquals("https://example.org/privacy", AppConfig.privacyLink);
    }

    @Test
    public void buttonsStartWhatTheyName() throws Exception {
        // Clears FileProvider's roots before the menu is built, so the share button's content URI
        // is made from this test's storage.
        Host.newProcess();
        S_SecondSplashActivity menu = menu();
        ShadowActivity shadow = shadowOf(menu);
        // The first started activity is the permission request made on creation; taking it here
        // leaves only the buttons' intents for the checks below.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        menu.findViewById(R.id.iv_start).performClick();
        assertEquals(VideoGallaryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.iv_creation).performClick();
        assertEquals(S_MyCreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // privacyLink is null after resetConfig, so no screen opens and a toast is shown instead.
        menu.findViewById(R.id.iv_privacy).performClick();
        assertNull(shadow.getNextStartedActivity());
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        AppConfig.privacyLink = "https://example.org/privacy";
        menu.findViewById(R.id.iv_privacy2).performClick();
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(S_WebActivity.class.getName(), privacy.getComponent().getClassName());
        // The web screen is built from the menu's intent; its content's first child is the
        // WebView, which is expected to have loaded the privacy link.
        S_WebActivity web = Robolectric.buildActivity(S_WebActivity.class, privacy).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppConfig.privacyLink, shadowOf(page).getLastLoadedUrl());

        AppConfig.acLink = "https://example.org/more";
        menu.findViewById(R.id.iv_more).performClick();
        assertEquals(Uri.parse(AppConfig.acLink), shadow.getNextStartedActivity().getData());

        menu.findViewById(R.id.iv_share).performClick();
        // Sharing opens a chooser; the wrapped ACTION_SEND intent carries a content URI from the
        // app's ".provider" authority.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals(menu.getPackageName() + ".provider", image.getAuthority());

        menu.findViewById(R.id.iv_rate).performClick();
        assertEquals("market://details?id=" + menu.getPackageName(), shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void backOpensTheExitScreenWhoseYesClosesTheMenu() {
        // Added before the menu is built so the exit screen, opened with the menu's intent, shows
        // exactly one tile.
        AppConfig.secondaryAppList.add(new AppItem("Three", "", "market://details?id=three"));
        S_SecondSplashActivity menu = menu();
        // Back starts the exit screen for a result with request code 3.
        menu.onBackPressed();
        ShadowActivity.IntentForResult exitIntent = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(3, exitIntent.requestCode);

        // No and Yes each get their own exit screen, since pressing No finishes the first.
        S_ExitActivity no = Robolectric.buildActivity(S_ExitActivity.class, exitIntent.intent).setup().get();
        no.findViewById(R.id.btn_no).performClick();
        assertTrue(no.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());

        S_ExitActivity exit = Robolectric.buildActivity(S_ExitActivity.class, exitIntent.intent).setup().get();
        assertEquals(1, ((RecyclerView) exit.findViewById(R.id.rv_splash_apps)).getChildCount());
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(exit.isFinishing());
        // Passing the exit screen's result back to the menu is expected to finish it with
        // RESULT_OK.
        shadowOf(menu).receiveResult(exitIntent.intent, shadowOf(exit).getResultCode(), null);
        assertTrue(menu.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
    }

    @Test
    public void deniedPermissionShowsRationaleWhoseOkAsksAgain() {
        S_SecondSplashActivity menu = menu();
        // The menu asks for its permissions on creation with request code 300.
        assertEquals(300, shadowOf(menu).getLastRequestedPermission().requestCode);
        // Only READ_CONTACTS is left ungranted and marked for a rationale, so the menu's answer to
        // the denial is expected to be the rationale dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        // The result is delivered by hand, as if the user had denied READ_CONTACTS.
        menu.onRequestPermissionsResult(300, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK's follow-up is run by idling the looper; the new request is expected to ask for
        // READ_CONTACTS alone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(shadowOf(menu).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void loadingAdsDialogClosesOnceTheInterstitialIsShown() {
        menu();
        // The first dialog shown is the progress dialog; it is expected closed once setup returns,
        // after the interstitial loaded and was shown.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
    }
}
