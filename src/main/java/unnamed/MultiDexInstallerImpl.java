/*
 * Implements MultiDexInstaller by forwarding both calls unchanged to the static methods of
 * DexLoader, returning install's result as is and keeping no state of its own.
 */
package unnamed;

import java.io.File;
import java.util.Set;

public final class MultiDexInstallerImpl implements MultiDexInstaller {
    @Override
    public final boolean install(ClassLoader classLoader, File file, File file2, boolean extractCodeCache) {
        return DexLoader.install(classLoader, file, file2, extractCodeCache);
    }

    @Override
    public final void injectDexElements(ClassLoader classLoader, Set files) {
        DexLoader.injectDexElements(classLoader, files);
    }
}
