/*
 * Accumulates description parts as strings, each append returning the builder for chaining;
 * toString renders the list bracketed and comma-separated, such as [a, k=v].
 */
package unnamed;

import java.util.ArrayList;

/** Collects string parts of a description. */
public final class DescriptionBuilder {
  public final ArrayList parts = new ArrayList();

  public DescriptionBuilder append(Object object) {
    parts.add(String.valueOf(object));
    return this;
  }

  public DescriptionBuilder appendKeyValue(String key, Object value) {
    parts.add(key + "=" + value);
    return this;
  }

  @Override
  public String toString() {
    return parts.toString();
  }
}
