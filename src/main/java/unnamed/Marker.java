/*
 * Adds no members, so any Marker can be used wherever a FlowSource is expected.
 */
package unnamed;

public interface Marker extends FlowSource {
}
