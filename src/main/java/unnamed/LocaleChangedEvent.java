package unnamed;

/**
 * Posted on the EventBus when the app language changed; LocalizedActivity recreates itself.
 */
public class LocaleChangedEvent {
}
