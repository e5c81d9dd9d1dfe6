package trimmer;

/**
 * Playback events of the trimmer's video; nothing reports one yet.
 */
public interface VideoEventListener {
}
