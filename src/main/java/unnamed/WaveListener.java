package unnamed;

/**
 * {@link WaveDetector} listener interface
 *
 */
public interface WaveListener extends EventListener<WaveEvent> {
}
