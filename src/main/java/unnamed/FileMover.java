/*
 * A single-method contract for moving a file from src to dst, returning a boolean.
 */
package unnamed;

import java.io.File;

public interface FileMover {
    boolean moveFile(Object context, File src, File dst);
}
