/*
 * Compound view that plays a local MP4 and selects a range with two SeekBars measured in
 * milliseconds, keeping end at or after start and the span within maxDurationMs. Callers set the
 * maximum and the listener first, then call setVideoURI, which reads the length from the file's
 * movie header. Save reads the bars on the main thread, cuts the file on a background thread with
 * mp4parser, and posts the outcome back to the main looper; cancel reports at once.
 */
package learning.videomeseringtonebanaye.apps.videoTrimmer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import learning.videomeseringtonebanaye.apps.R;
import trimmer.TrimListener;

/**
 * Plays a video and lets the user pick a range of it with a start and an end bar, at most
 * setMaxDuration seconds long. Save cuts that range into a new file in the app's cache.
 */
public class K4LVideoTrimmer extends FrameLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private final VideoView videoView;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView infoText;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TrimListener listener;
    private Uri source;
    /**
     * Integer.MAX_VALUE means no limit; setMaxDuration must run before setVideoURI for the initial
     * range to respect it.
     */
    private int maxDurationMs = Integer.MAX_VALUE;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        videoView = findViewById(R.id.video_view);
        startBar = findViewById(R.id.seek_start);
        endBar = findViewById(R.id.seek_end);
        infoText = findViewById(R.id.text_info);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);
    }

    public void setMaxDuration(int seconds) {
        maxDurationMs = seconds * 1000;
    }

    public void setOnTrimVideoListener(TrimListener listener) {
        this.listener = listener;
    }

    /** The length is read from the MP4 itself; a file that can't be read leaves nothing to select. */
    public void setVideoURI(Uri uri) {
        source = uri;
        int durationMs = 0;
        try {
            checkMp4(uri.getPath());
            IsoFile isoFile = new IsoFile(uri.getPath());
            MovieHeaderBox header = isoFile.getMovieBox().getMovieHeaderBox();
            // The header counts in timescale units, and the long product is divided before the int
            // cast: 90000 units at timescale 600 give 150000 ms.
            durationMs = (int) (header.getDuration() * 1000 / header.getTimescale());
            isoFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The maximum is set first because setProgress clamps to it; 150000 ms with a 30 s limit
        // starts the range at 0 to 30000.
        startBar.setMax(durationMs);
        endBar.setMax(durationMs);
        startBar.setProgress(0);
        endBar.setProgress(Math.min(durationMs, maxDurationMs));
        showInfo();
        videoView.setVideoURI(uri);
        videoView.start();
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void release() {
        videoView.stopPlayback();
    }

    /** Keeps start at or before end, and the range no longer than the maximum. */
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (bar == startBar) {
            // Moving start pulls end along: with a 30000 limit and end at 40000, start at 5000
            // gives end 35000 and start at 50000 gives end 50000. The long cast keeps progress
            // plus Integer.MAX_VALUE from overflowing.
            endBar.setProgress(Math.max(progress, (int) Math.min(endBar.getProgress(), (long) progress + maxDurationMs)));
        } else {
            // Moving end pushes start back: with start at 20000, end at 10000 gives start 10000.
            // setProgress on the other bar calls back here with fromUser false, but that bar is
            // already in range by then, so its value doesn't change and the chain stops.
            startBar.setProgress(Math.min(progress, Math.max(startBar.getProgress(), progress - maxDurationMs)));
        }
        if (fromUser) {
            // Only a user's drag seeks, so the corrections above never move the playhead.
            videoView.seekTo(progress);
        }
        showInfo();
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_cancel) {
            listener.onTrimCancelled();
            return;
        }
        listener.onTrimStarted();
        final String path = source.getPath();
        final double start = startBar.getProgress() / 1000.0;
        final double end = endBar.getProgress() / 1000.0;
        final File output = new File(getContext().getCacheDir(), "trimmed_" + System.currentTimeMillis() + ".mp4");
        // Cutting rewrites the whole file, so it runs off the main thread; both outcomes are
        // posted through mainHandler, so the listener always runs on the main thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    trim(path, output, start, end);
                    mainHandler.post(new Runnable() {
                        public void run() {
                            listener.onTrimResult(Uri.fromFile(output));
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            // Any exception, including a source that fails checkMp4, ends here
                            // with its text in the message.
                            listener.onTrimError("Could not trim the video: " + e);
                        }
                    });
                }
            }
        }).start();
    }

    private void showInfo() {
        infoText.setText(String.format(Locale.US, "%.1f s - %.1f s", startBar.getProgress() / 1000f, endBar.getProgress() / 1000f));
    }

    /** mp4parser may read for ever in a file that isn't an MP4, so the file must begin with an ftyp box. */
    private static void checkMp4(String path) throws IOException {
        // An MP4 box starts with a four-byte size and then a four-byte type, so bytes 4 to 7 are
        // compared; readFully throws EOFException for a file shorter than 8 bytes.
        byte[] head = new byte[8];
        DataInputStream in = new DataInputStream(new FileInputStream(path));
        try {
            in.readFully(head);
        } finally {
            in.close();
        }
        if (!new String(head, 4, 4, "ISO-8859-1").equals("ftyp")) {
            throw new IOException(path + " is not an MP4 video");
        }
    }

    /**
     * Cuts every track from start to end, in seconds. A track with key frames starts at the last
     * key frame at or before start, so that the cut plays from its first frame.
     */
    private static void trim(String path, File output, double start, double end) throws Exception {
        checkMp4(path);
        Movie movie = MovieCreator.build(path);
        List<Track> tracks = movie.getTracks();
        // The original tracks were kept above; clearing the movie lets addTrack append only the
        // cropped ones.
        movie.setTracks(new LinkedList<Track>());
        for (Track track : tracks) {
            long[] durations = track.getSampleDurations();
            long[] syncSamples = track.getSyncSamples();
            double timescale = track.getTrackMetaData().getTimescale();
            double time = 0;
            int from = 0;
            int to = 0;
            // time is the start, in seconds, of sample i. With 1 s samples, start 2.5, end 4 and
            // sync samples 1 and 4, from stays 0 because sample 4 begins at 3 s, and to ends at 4,
            // so samples 0 to 3 cover 0 to 4 s. With no sync table, where every sample qualifies,
            // from is 2. binarySearch relies on the sync table being in ascending order.
            for (int i = 0; i < durations.length; i++) {
                // Sync sample numbers count from 1.
                if (time <= start && (syncSamples == null || Arrays.binarySearch(syncSamples, i + 1) >= 0)) {
                    from = i;
                }
                if (time < end) {
                    to = i + 1;
                }
                time += durations[i] / timescale;
            }
            movie.addTrack(new CroppedTrack(track, from, to));
        }
        Container container = new DefaultMp4Builder().build(movie);
        FileOutputStream out = new FileOutputStream(output);
        container.writeContainer(out.getChannel());
        out.close();
    }
}
