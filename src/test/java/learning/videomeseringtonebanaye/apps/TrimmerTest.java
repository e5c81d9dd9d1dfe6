/*
 * Runs the video trimmer on real MP4 files that an ffmpeg process writes into a temporary folder,
 * so ffmpeg must be on the path. Every trim callback passes through a recording proxy on its way
 * to the activity, so the tests can check which callbacks came and in what order. A saved range is
 * expected to become a trimmed MP4 in the cache, an MP3 ringtone in external storage and a share
 * screen that sends it. A file that is not a video, or a video without sound, is expected to end
 * with a toast and no share screen; cancel closes the trimmer.
 */
package learning.videomeseringtonebanaye.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.SeekBar;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import learning.videomeseringtonebanaye.apps.SplashExit.activities.S_ShareActivity;
import learning.videomeseringtonebanaye.apps.activity.TrimmerActivity;
import learning.videomeseringtonebanaye.apps.videoTrimmer.K4LVideoTrimmer;
import trimmer.TrimListener;

@RunWith(RobolectricTestRunner.class)
public class TrimmerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Synchronized because the proxy adds to it from whichever thread the trimmer calls back on,
     * while Host.await reads it from the test thread.
     */
    private final List<String> callbacks = Collections.synchronizedList(new ArrayList<>());

    /** Opens the trimmer on a video and records each trim callback on its way to the screen. */
    private TrimmerActivity open(File video) {
        // The path goes in the "url" extra, the same extra the gallery sets.
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, new Intent().putExtra("url", video.getPath())).setup().get();
        ((K4LVideoTrimmer) trimmer.findViewById(R.id.timeLine)).setOnTrimVideoListener((TrimListener) Proxy.newProxyInstance(
                TrimListener.class.getClassLoader(), new Class<?>[]{TrimListener.class}, (proxy, method, args) -> {
                    // Each call is recorded, then invoked on the activity itself so it still
                    // reacts; this needs TrimmerActivity to implement TrimListener, or invoke
                    // throws.
                    callbacks.add(method.getName());
                    return method.invoke(trimmer, args);
                }));
        return trimmer;
    }

    private static double seconds(File mp4) throws Exception {
        try (IsoFile file = new IsoFile(mp4.getPath())) {
            MovieHeaderBox header = file.getMovieBox().getMovieHeaderBox();
            // The header's duration counts timescale units, so a duration of 2000 at a timescale
            // of 1000 gives 2.0 seconds.
            return (double) header.getDuration() / header.getTimescale();
        }
    }

    /** A 4 s MP4 made by ffmpeg: a test picture, with a tone unless the sound is left out. */
    private File video(String name, boolean sound) throws Exception {
        File video = new File(folder.getRoot(), name);
        // A 4 second lavfi test pattern, 160 by 120 at 10 frames a second.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=4:size=160x120:rate=10"));
        if (sound) {
            // A 4 second sine tone as AAC audio; -shortest ends the file with the shorter input.
            command.addAll(List.of("-f", "lavfi", "-i", "sine=duration=4", "-c:a", "aac", "-shortest"));
        }
        // -g 5 puts a keyframe every 5 frames, every 0.5 s at 10 frames a second, so cuts at 1 s
        // and 3 s fall on keyframes.
        command.addAll(List.of("-c:v", "mpeg4", "-g", "5", video.getPath()));
        // ffmpeg must exit with 0; inheritIO puts its output in the test log.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return video;
    }

    @Test
    public void savedRangeBecomesAnMp3RingtoneThatCanBeShared() throws Exception {
        // Clears FileProvider's roots so the share URI below is made from this test's storage.
        Host.newProcess();
        File video = video("clip.mp4", true);
        TrimmerActivity trimmer = open(video);
        ((SeekBar) trimmer.findViewById(R.id.seek_start)).setProgress(1000);
        ((SeekBar) trimmer.findViewById(R.id.seek_end)).setProgress(3000);
        // The bars were set to 1000 and 3000, and a trim of 2 seconds is expected, so the bars
        // count milliseconds.
        trimmer.findViewById(R.id.bt_save).performClick();
        // peek leaves the started share screen in place, so it can still be taken below.
        Host.await(() -> shadowOf(trimmer).peekNextStartedActivityForResult() != null);

        // Exactly these two callbacks, in this order, with no error.
        assertEquals(List.of("onTrimStarted", "onTrimResult"), callbacks);
        File[] trimmed = trimmer.getCacheDir().listFiles((dir, name) -> name.startsWith("trimmed_"));
        // The trimmed file may miss 2 seconds by up to 0.2.
        assertEquals(2.0, seconds(trimmed[0]), 0.2);
        // Ringtones are expected in a folder named after the app in external storage; only one
        // file, since this test saved once.
        File[] ringtones = new File(Environment.getExternalStorageDirectory(), trimmer.getString(R.string.app_name)).listFiles();
        assertEquals(1, ringtones.length);
        assertTrue(ringtones[0].getName().matches("Ringtone_\\d+\\.mp3"));
        assertTrue(ringtones[0].length() > 0);
        ShadowActivity.IntentForResult share = shadowOf(trimmer).getNextStartedActivityForResult();
        assertEquals(S_ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(ringtones[0].getPath(), share.intent.getStringExtra("filepath"));

        // The share screen is built from the trimmer's intent, so it reads the "filepath" extra.
        S_ShareActivity shareScreen = Robolectric.buildActivity(S_ShareActivity.class, share.intent).setup().get();
        shareScreen.findViewById(R.id.iv_share).performClick();
        Intent send = shadowOf(shareScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(shareScreen.getPackageName() + ".provider", stream.getAuthority());
        // The content URI's path ends with the ringtone's file name.
        assertTrue(stream.getPath().endsWith(ringtones[0].getName()));
    }

    @Test
    public void failedTrimOrConversionClosesTheDialogAndSaysSoWithNoShareScreen() throws Exception {
        // A file with an .mp4 name but text content, so the trim itself is expected to fail.
        File notVideo = folder.newFile("notes.mp4");
        Files.write(notVideo.toPath(), "just some text, not a video".getBytes());
        TrimmerActivity trimmer = open(notVideo);
        trimmer.findViewById(R.id.bt_save).performClick();
        Host.await(() -> callbacks.contains("onTrimError"));
        assertFalse(callbacks.contains("onTrimResult"));
        // After a failure the progress dialog is closed and no share screen is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not trim the video"));
        assertNull(shadowOf(trimmer).getNextStartedActivityForResult());

        // A video without sound trims, but ffmpeg finds no audio to convert.
        TrimmerActivity silent = open(video("silent.mp4", false));
        // This video trims, so onTrimResult is expected, but the MP3 conversion fails for lack of
        // audio.
        silent.findViewById(R.id.bt_save).performClick();
        Host.await(() -> "Could not convert the video to MP3".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(callbacks.contains("onTrimResult"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(silent).getNextStartedActivityForResult());
    }

    @Test
    public void cancelClosesTheTrimmer() {
        // The file is never created; cancel is expected to finish the trimmer regardless.
        TrimmerActivity trimmer = open(new File(folder.getRoot(), "any.mp4"));
        trimmer.findViewById(R.id.bt_cancel).performClick();
        assertTrue(trimmer.isFinishing());
    }
}
