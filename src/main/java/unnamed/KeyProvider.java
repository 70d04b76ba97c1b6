/*
 * Implementers hand back a raw Set through getKeys, with an unchecked element type.
 */
package unnamed;

import java.util.Set;

public interface KeyProvider {
	Set getKeys();
}
