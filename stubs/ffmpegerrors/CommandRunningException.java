// Stand-in for the ffmpeg library's errors: execute() was called while a command still runs.
package ffmpegerrors;

public class CommandRunningException extends Exception {
    public CommandRunningException(String message) {
        super(message);
    }
}
