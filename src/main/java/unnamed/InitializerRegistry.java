/*
 * Collects one initializer per view model class and turns them into a ViewModelProvider.Factory;
 * entries keep registration order because the map is a LinkedHashMap.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InitializerRegistry {
    public final Map initializers = new LinkedHashMap<>();

    public final void addInitializer(ViewModelClass clazz, InitializerFunction initializer) {
        // A second registration for the same class throws IllegalArgumentException instead of
        // replacing the first.
        if (this.initializers.containsKey(clazz)) {
            String message = "A `initializer` with the same `clazz` has already been added: " + ClassNames.name(clazz) + ".";
            throw new IllegalArgumentException(message.toString());
        } else {
            this.initializers.put(clazz, new InitializerEntry(clazz, initializer));
        }
    }

    public final ViewModelProvider.Factory createFactory() {
        return ViewModelFactories.INSTANCE.fromEntries(this.initializers.values());
    }
}
