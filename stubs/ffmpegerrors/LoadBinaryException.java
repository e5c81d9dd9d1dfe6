// Stand-in for the ffmpeg library's errors: no ffmpeg binary could be found.
package ffmpegerrors;

public class LoadBinaryException extends Exception {
    public LoadBinaryException(String message) {
        super(message);
    }
}
