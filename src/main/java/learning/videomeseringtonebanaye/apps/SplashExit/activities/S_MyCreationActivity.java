/*
 * Builds a vertical list of the files in the folder named after the app on external storage and
 * hands the paths to CreationAdapter. The static emptyView is how that adapter reaches the
 * placeholder, so it is assigned before the adapter is made.
 */
package learning.videomeseringtonebanaye.apps.SplashExit.activities;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import app.ringtone.CreationAdapter;
import learning.videomeseringtonebanaye.apps.R;

/**
 * Lists the ringtones that the trimmer wrote into the app's folder on external storage.
 */
public class S_MyCreationActivity extends AppCompatActivity {
    /** Shown while the list is empty; CreationAdapter shows it when the last file is deleted. */
    public static View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_my_creation);
        emptyView = findViewById(R.id.txt_empty);
        ArrayList<String> paths = new ArrayList<>();
        // listFiles returns null when the folder is missing or can't be read, and its order is
        // unspecified, so the list is not sorted.
        File[] files = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
        if (files != null) {
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        emptyView.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.rv_splash_apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CreationAdapter(this, paths));
    }
}
