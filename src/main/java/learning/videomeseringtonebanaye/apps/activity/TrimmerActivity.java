/*
 * Converts a trimmed clip into an MP3 ringtone and hands it to a share screen, while showing
 * Facebook and AdMob interstitials around that work. onCreate reads the source video URL and
 * maximum duration from the intent, prepares the ffmpeg runner, the output folder, the trimmer
 * view and a loading dialog. The trimmer view then drives the rest through the TrimListener
 * callbacks: start shows the dialog, a result starts the ffmpeg conversion, and an error dismisses
 * the dialog. A finished conversion opens S_ShareActivity with request code 123, and the matching
 * result ends this activity with RESULT_OK. outputFile is written in onTrimResult and read later
 * in the ffmpeg completion callback.
 */
package learning.videomeseringtonebanaye.apps.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.Scanner;
import java.util.regex.Pattern;

import learning.videomeseringtonebanaye.apps.R;
import learning.videomeseringtonebanaye.apps.SplashExit.activities.S_ShareActivity;
import learning.videomeseringtonebanaye.apps.videoTrimmer.K4LVideoTrimmer;

import ffmpeg.ExecuteCallback;
import ffmpeg.FfmpegRunner;
import ffmpeg.LoadBinaryCallback;
import ffmpegerrors.CommandRunningException;
import ffmpegerrors.LoadBinaryException;

import trimmer.TrimListener;
import trimmer.VideoEventListener;

public class TrimmerActivity extends AppCompatActivity implements TrimListener, VideoEventListener {

    String videoUrl;
    int duration;
    FfmpegRunner ffmpeg;
    private K4LVideoTrimmer timeLine;
    private String outputFileName;
    private File outputFile;

    private Dialog loadingDialog;

    /**
     * Divisor for the progress percentage in onProgress. While it is 0 the progress text is left
     * unchanged. It is static, so its value is shared by every instance of this activity.
     */
    static long totalDuration;

    private ProgressDialog progressDialog;
    private TextView progressText;

    private InterstitialAd interstitialAd;

    /**
     * AdMob interstitial, reloaded on each onResume and set to null once closed or failed, so
     * showInterstitial only ever shows a fresh, loaded ad.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private File outputDir;
    private String sourcePath;

    /**
     * Builds a new AdMob interstitial and starts loading it. The listener is attached after loadAd
     * is called, and its callbacks only clear the field or log.
     */
    private void loadInterstitialAd(Context context) {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        admobInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Clearing the spent ad makes the null check in showInterstitial skip it until
                // onResume loads another.
                admobInterstitial = null;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                admobInterstitial = null;
                Log.i("examplecoadmobintr", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                Log.i("examplecoadmobintr", "onAdLeftApplication: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * On completion it opens the share screen with request code 123, which onActivityResult
     * matches. A failure closes the loading dialog and says so, and opens no share screen.
     */
    private void runFfmpeg(final String[] cmd) {
        try {
            this.ffmpeg.execute(cmd, new ExecuteCallback() {
                boolean failed;

                @Override
                public void onComplete() {
                    if (failed) {
                        return;
                    }
                    Intent intent = new Intent(TrimmerActivity.this, S_ShareActivity.class);
                    intent.putExtra("filepath", outputFile.toString());
                    startActivityForResult(intent, 123);
                    showInterstitial();
                }

                @Override
                public void onFailure(String s) {
                    Log.e("ffmpeglog", "onFailure: " + s);
                    failed = true;
                    loadingDialog.dismiss();
                    Toast.makeText(TrimmerActivity.this, "Could not convert the video to MP3", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onProgress(String s) {
                    Log.d("tag", "Started command : ffmpeg " + cmd);

                    Scanner sc = new Scanner(s);

                    // Elapsed time reported by ffmpeg, as h:m:s
                    String tag = sc.findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]*"), 0);
                    if (tag != null) {
                        // For a progress line containing "time=00:01:30.50" the tag is
                        // "00:01:30.50", which splits into hours, minutes and seconds with
                        // fractions.
                        String[] telemetry = tag.split(":");
                        if (totalDuration != 0) {
                            // Converts the elapsed time to seconds and takes it as a percentage of
                            // totalDuration. For example, 0*3600 + 1*60 + 30.5 = 90.5 s, and with
                            // totalDuration 181 the result is 90.5 / 181 * 100 = 50 %.
                            int progress = (int) ((Integer.parseInt(telemetry[0]) * 3600 + Integer.parseInt(telemetry[1]) * 60 + Float.parseFloat(telemetry[2])) / ((float) totalDuration) * 100.0f);
                            progressText.setText("Please Wait " + String.valueOf(progress) + " %");
                            return;
                        }
                        return;
                    }
                }

                @Override
                public void onSuccess(String s) {
                    Log.e("ffmpeglog", "onSuccess: " + s);
                }

                @Override
                public void onStart() {
                    runOnUiThread(new Runnable() {
                        public void run() {

                        }
                    });
                    Log.d("nnnnn", "Started command : ffmpeg " + cmd);
                }
            });
        } catch (CommandRunningException e) {
            e.printStackTrace();
        }
    }

    private void initFfmpeg() {
        try {
            // The field is set before the binary is loaded. A LoadBinaryException is swallowed, so
            // a later runFfmpeg still runs against this runner.
            this.ffmpeg = FfmpegRunner.getInstance(this);
            this.ffmpeg.loadBinary(new LoadBinaryCallback() {

                @Override
                public void onLoadFinished() {
                }
            });
        } catch (LoadBinaryException e) {
        }
    }

    /**
     * Shows the AdMob interstitial only when one has finished loading. Otherwise the share screen
     * opens with no ad.
     */
    private void showInterstitial() {
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }
    }

    private void loadFacebookAd() {

        // The dialog is made non-cancellable and stays up until the ad loads, fails, or the 5
        // second timeout below passes.
        progressDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);

        progressDialog.setMessage("Loading Ads..");
        progressDialog.show();
        Handler handler = new Handler();
        // If the ad hasn't arrived within 5000 ms, the dialog is closed and the ad reference is
        // cleared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    // Because the reference is cleared here, an onAdLoaded arriving after the
                    // timeout fails its null check and shows nothing.
                    interstitialAd = null;
                }

            }
        }, 5000);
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
            public void onError(Ad ad, AdError error) {
                Log.i("hr", "onError:n " + error.getErrorCode() + " " + error.getErrorMessage());
                interstitialAd = null;
                progressDialog.dismiss();

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Shows the ad only while this listener's ad is still held. A timed-out or errored
                // load has set the field to null by now.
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

    @Override
    public void onTrimResult(Uri uri) {
        runOnUiThread(new Runnable() {
            public void run() {

            }
        });
        // Gives each conversion a file name stamped with the current time in milliseconds, so
        // repeated trims don't write to the same name. -y would overwrite an existing file anyway.
        outputFileName = "Ringtone_" + System.currentTimeMillis() + ".mp3";
        outputFile = new File(outputDir, outputFileName);
        sourcePath = uri.getPath();
        // ffmpeg options: -y overwrites the output, -vn drops the video stream, and the audio is
        // written as 44100 Hz stereo MP3 at 256 kbit/s into outputDir.
        runFfmpeg(new String[]{"-y", "-i", sourcePath, "-vn", "-ar", "44100", "-ac", "2", "-b:a", "256k", "-f", "mp3", outputFile.getAbsolutePath()});
    }

    @Override
    public void onTrimError(final String str) {
        // Posted to the UI thread so the dialog and toast are touched only there, whatever thread
        // reports the error.
        runOnUiThread(new Runnable() {
            public void run() {
                loadingDialog.dismiss();
                Toast.makeText(TrimmerActivity.this, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onTrimStarted() {
        // Depends on loadingDialog, which onCreate builds. The dialog stays up until a failure, a
        // trim error, or the share screen's result dismisses it.
        loadingDialog.show();
    }

    @Override
    public void onTrimCancelled() {
        // Frees the trimmer view's resources before closing without any result.
        timeLine.release();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the share screen started by runFfmpeg uses code 123. Any result from it, including
        // a cancel, closes the dialog and finishes this activity as RESULT_OK.
        if (requestCode == 123) {
            loadingDialog.dismiss();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_trimmer);

        // The Facebook ad starts loading first, and its progress dialog covers the screen while
        // the rest of the setup runs.
        loadFacebookAd();
        initFfmpeg();

        Intent intent = getIntent();
        if (null != intent) {
            videoUrl = intent.getStringExtra("url");
            // Falls back to 111 when the intent carries no "duration" extra. The value becomes the
            // trimmer's maximum duration.
            duration = intent.getIntExtra("duration", 111);
        }

        // Output goes to a folder named after the app at the root of external storage. mkdirs also
        // creates any missing parents.
        outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }


        timeLine = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        if (timeLine != null) {
            Log.e("tg", "maxDuration = " + duration);
            timeLine.setMaxDuration(duration);
            timeLine.setOnTrimVideoListener(this);
            timeLine.setVideoURI(Uri.parse(videoUrl));
            timeLine.setVideoInformationVisibility(true);

        }

        // The loading dialog is translucent, untitled and can't be dismissed by back or by an
        // outside touch. Only the code paths above close it.
        this.loadingDialog = new Dialog(this,
                android.R.style.Theme_Translucent);
        this.loadingDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.loadingDialog.setContentView(R.layout.custom_dialog);
        LottieAnimationView anim = (LottieAnimationView) this.loadingDialog
                .findViewById(R.id.avi);
        progressText = (TextView) this.loadingDialog
                .findViewById(R.id.Progress);
        // Initial text, kept until onProgress can compute a percentage.
        progressText.setText("Trimming Video...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Facebook interstitial if one is still held. The AdMob ad has no matching
        // cleanup here.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return, including from the share screen, so a new AdMob
        // interstitial is requested each time.
        loadInterstitialAd(this);

    }
}
