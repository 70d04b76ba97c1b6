/*
 * Represents a path as an ordered list of string segments. Subclasses choose the concrete type
 * through withSegments and the text form through format, which toString returns. dropFirst,
 * dropLast, append and concat all build their result through withSegments, so the subclass decides
 * the type of each derived path. Ordering and equality both rest on compareSegments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.internal.Preconditions;

public abstract class AbstractPath implements Comparable<AbstractPath> {
  public final List<String> segments;

  public abstract AbstractPath withSegments(List<String> segments);

  public abstract String format();

  /**
   * Compares segment by segment with String.compareTo and returns the first nonzero result. If one
   * path is a prefix of the other, the shorter sorts first, so [a] comes before [a, b], and [a, b]
   * comes before [a, c].
   */
  public int compareSegments(AbstractPath other) {
    int size = this.size();
    int otherSize = other.size();
    for (int i = 0; i < size && i < otherSize; ++i) {
      int ret = this.get(i).compareTo(other.get(i));
      if (ret != 0) {
        return ret;
      }
    }
    return Integer.compare(size, otherSize);
  }

  public AbstractPath(List<String> segments) {
    this.segments = segments;
  }

  /**
   * Throws on an empty path, because the index becomes -1.
   */
  public String last() {
    return this.segments.get(this.size() - 1);
  }

  public String get(int index) {
    return this.segments.get(index);
  }

  public boolean isEmpty() {
    return this.size() == 0;
  }

  /**
   * True when this path's segments are a prefix of other's. For example, [a] against [a, b] is
   * true and [a, b] against [a] is false; an empty path is a prefix of any path.
   */
  public boolean startsWith(AbstractPath other) {
    if (this.size() > other.size()) {
      return false;
    }
    for (int i = 0; i < this.size(); ++i) {
      if (!this.get(i).equals(other.get(i))) {
        return false;
      }
    }
    return true;
  }

  public int size() {
    return this.segments.size();
  }

  public AbstractPath dropFirst(int n) {
    int size = this.size();
    Preconditions.checkArgument(
        size >= n,
        "Can't call popFirst with count > length() (%d > %d)",
        n,
        size);
    // subList gives a view over the same list rather than a copy, unlike append and concat, which
    // copy into a new ArrayList. dropFirst(size()) yields an empty path.
    List<String> remaining = this.segments.subList(n, size);
    return this.withSegments(remaining);
  }

  public AbstractPath dropLast() {
    List<String> remaining = this.segments.subList(0, this.size() - 1);
    return this.withSegments(remaining);
  }

  public AbstractPath append(String childPathSegment) {
    List<String> newSegments = new ArrayList<String>(this.segments);
    newSegments.add(childPathSegment);
    return this.withSegments(newSegments);
  }

  public AbstractPath concat(AbstractPath otherPath) {
    List<String> segmentsCopy = new ArrayList<String>(this.segments);
    segmentsCopy.addAll(otherPath.segments);
    return this.withSegments(segmentsCopy);
  }

  @Override
  public int compareTo(AbstractPath other) {
    return this.compareSegments(other);
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AbstractPath)) {
      return false;
    }
    // Only segments are compared, so the subclass of o plays no part here.
    return this.compareSegments((AbstractPath) o) == 0;
  }

  @Override
  public int hashCode() {
    return (this.getClass().hashCode() + 37) * 37 + this.segments.hashCode();
  }

  @Override
  public String toString() {
    return this.format();
  }
}
