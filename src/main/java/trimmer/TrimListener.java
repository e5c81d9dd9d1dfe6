/*
 * Callbacks for one trim: started, then either a result or an error, or cancelled instead.
 */
package trimmer;

import android.net.Uri;

/**
 * What the trimmer view tells its screen; every call comes on the main thread.
 */
public interface TrimListener {
    void onTrimStarted();

    /** uri is the file of the trimmed video. */
    void onTrimResult(Uri uri);

    void onTrimCancelled();

    void onTrimError(String message);
}
