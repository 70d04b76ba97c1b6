/*
 * Chart marker type that adds no members beyond FlowSource.
 */
package unnamed;

public interface ChartMarker extends FlowSource {
}
