package unnamed;

/**
 * Posted on the EventBus when the circular reveal overlay of MainActivity should be hidden.
 */
public class HideRevealEvent {
}
