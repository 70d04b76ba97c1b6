package unnamed;

/**
 * Posted on the EventBus when the app theme changed; ThemedActivity restarts itself.
 */
public class ThemeChangedEvent {
}
