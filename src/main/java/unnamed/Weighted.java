package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An annotation carrying a weight factor.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Weighted {
  /**
   * RUNTIME retention lets reflection read this value while the app runs.
   */
  double value();
}
