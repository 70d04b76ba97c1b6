package unnamed;

import java.util.List;

/** A registry of {@link ClientStreamListenerHolder}s. */
public interface Registry {
  /**
   * Looks up the entries registered for the given host.
   */
  List lookupAll(String host);

  /**
   * Registers a holder.
   */
  void register(ClientStreamListenerHolder holder);
}
