/*
 * Launcher screen: fills a three-column grid from the primary app list that DataLoader last cached
 * under splash_json, so apps show without waiting for the network. The start button opens
 * S_SecondSplashActivity for a result. When that menu finishes with RESULT_OK, this screen
 * finishes too, which closes the app.
 */
package learning.videomeseringtonebanaye.apps.SplashExit.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import app.ringtone.FirstSplashAdapter;
import config.AppConfig;
import learning.videomeseringtonebanaye.apps.R;
import loader.DataLoader;

/**
 * The launcher: the promoted apps of the cached "splash_json" and a start button that opens the
 * main menu.
 */
public class S_FirstSplashActivity extends AppCompatActivity {
    /**
     * Request code that ties the menu's result to onActivityResult.
     */
    private static final int REQUEST_MENU = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_first_splash);
        RecyclerView recyclerView = findViewById(R.id.rv_splash_apps);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        String cachedJson = AppConfig.getPreference(this, "splash_json");
        // With no cache yet, on first run or before any successful primary load, the grid gets no
        // adapter and stays empty.
        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                recyclerView.setAdapter(new FirstSplashAdapter(this, new DataLoader().parseApps(new JSONObject(cachedJson).getJSONArray("data"))));
            } catch (JSONException e) {
                // A malformed cache, or one without a data array, also leaves the grid without an
                // adapter; the start button still works.
                e.printStackTrace();
            }
        }
        findViewById(R.id.iv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(S_FirstSplashActivity.this, S_SecondSplashActivity.class), REQUEST_MENU);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The main menu passes the exit screen's OK on, and then the app closes.
        if (requestCode == REQUEST_MENU && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
