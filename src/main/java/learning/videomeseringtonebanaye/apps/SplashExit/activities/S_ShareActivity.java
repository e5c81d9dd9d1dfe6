/*
 * Displays the name of the file passed in the extra filepath. The share button offers that file to
 * other apps as audio through the system chooser.
 */
package learning.videomeseringtonebanaye.apps.SplashExit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import learning.videomeseringtonebanaye.apps.R;

/**
 * Shows the ringtone named by extra "filepath" and shares it.
 */
public class S_ShareActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_share);
        final File file = new File(getIntent().getStringExtra("filepath"));
        ((TextView) findViewById(R.id.tvsongname)).setText(file.getName());
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("audio/*");
                // A FileProvider content Uri is used rather than a file Uri; the authority, the
                // package name plus .provider, must match a declared provider that covers the
                // file, or getUriForFile throws.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(S_ShareActivity.this, getPackageName() + ".provider", file));
                // Lets the chosen app read that Uri without holding a storage permission of its
                // own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share Ringtone using"));
            }
        });
    }
}
