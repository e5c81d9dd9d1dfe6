// Stand-in for the ffmpeg library: instead of a bundled binary it runs this machine's ffmpeg
// (found on PATH) with the given arguments in a background thread, and posts the callbacks to
// the main looper.
package ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;

import ffmpegerrors.CommandRunningException;
import ffmpegerrors.LoadBinaryException;

public class FfmpegRunner {
    private static FfmpegRunner instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String binary;
    private volatile boolean running;

    public static FfmpegRunner getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegRunner();
        }
        return instance;
    }

    public void loadBinary(final LoadBinaryCallback callback) throws LoadBinaryException {
        String path = System.getenv("PATH");
        for (String dir : (path == null ? "" : path).split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            if (file.canExecute()) {
                binary = file.getAbsolutePath();
                mainHandler.post(new Runnable() {
                    public void run() {
                        callback.onLoadFinished();
                    }
                });
                return;
            }
        }
        throw new LoadBinaryException("ffmpeg not found on PATH");
    }

    public void execute(final String[] cmd, final ExecuteCallback callback) throws CommandRunningException {
        if (running) {
            throw new CommandRunningException("ffmpeg is still running");
        }
        running = true;
        mainHandler.post(new Runnable() {
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            public void run() {
                StringBuilder output = new StringBuilder();
                boolean success = false;
                try {
                    String[] command = new String[cmd.length + 1];
                    command[0] = binary == null ? "ffmpeg" : binary;
                    System.arraycopy(cmd, 0, command, 1, cmd.length);
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    Reader reader = new InputStreamReader(process.getInputStream());
                    StringBuilder line = new StringBuilder();
                    for (int c = reader.read(); c != -1; c = reader.read()) {
                        output.append((char) c);
                        if (c != '\r' && c != '\n') {
                            line.append((char) c);
                        } else if (line.length() > 0) {
                            postProgress(callback, line.toString());
                            line.setLength(0);
                        }
                    }
                    if (line.length() > 0) {
                        postProgress(callback, line.toString());
                    }
                    success = process.waitFor() == 0;
                } catch (Exception e) {
                    output.append(e);
                }
                final boolean succeeded = success;
                final String result = output.toString();
                running = false;
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (succeeded) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result);
                        }
                        callback.onComplete();
                    }
                });
            }
        }).start();
    }

    private void postProgress(final ExecuteCallback callback, final String line) {
        mainHandler.post(new Runnable() {
            public void run() {
                callback.onProgress(line);
            }
        });
    }
}
