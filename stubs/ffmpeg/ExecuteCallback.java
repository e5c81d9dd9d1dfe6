// Stand-in for the ffmpeg library's execute callback; every call comes on the main looper.
package ffmpeg;

public interface ExecuteCallback {
    void onStart();

    /** One line of ffmpeg's output. */
    void onProgress(String line);

    /** All of ffmpeg's output, after it exited with 0. */
    void onSuccess(String output);

    /** All of ffmpeg's output, after it exited otherwise or could not run. */
    void onFailure(String output);

    /** Last, after onSuccess or onFailure. */
    void onComplete();
}
