// Stand-in for the ffmpeg library's load callback: told on the main looper once ffmpeg is found.
package ffmpeg;

public interface LoadBinaryCallback {
    void onLoadFinished();
}
