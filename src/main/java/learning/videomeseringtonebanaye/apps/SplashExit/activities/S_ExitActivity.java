/*
 * Exit confirmation: a three-column grid of AppConfig.secondaryAppList with yes and no buttons,
 * both of which close the screen. Only yes sets RESULT_OK, and the caller reads that to decide
 * whether to close as well.
 */
package learning.videomeseringtonebanaye.apps.SplashExit.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.AppListAdapter;
import config.AppConfig;
import learning.videomeseringtonebanaye.apps.R;

/**
 * Asks whether to leave, above the secondary promoted apps. Yes answers RESULT_OK.
 */
public class S_ExitActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_exit);
        RecyclerView recyclerView = findViewById(R.id.rv_splash_apps);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new AppListAdapter(this, AppConfig.secondaryAppList));
        findViewById(R.id.btn_yes).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // No sets nothing, so the caller gets the default RESULT_CANCELED, the same as for the
        // back button.
        if (view.getId() == R.id.btn_yes) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }
}
