package unnamed;

import io.grpc.Status;
import io.grpc.internal.ClientStreamListener;

/** A {@link MessageStream} with client-side operations. */
public interface ClientStream extends MessageStream {

  /** Cancels the stream with the given status. */
  void cancel(Status reason);

  /** Appends to the given description. */
  void appendTimeoutInsight(DescriptionBuilder insight);

  void request(int numMessages);

  void setMaxInboundMessageSize(int maxSize);

  void setFullStreamDecompression(boolean fullStreamDecompression);

  void setCompressor(Compressor compressor);

  void setDecompressorRegistry(DecompressorRegistry decompressorRegistry);

  /** Starts the stream with the given listener. */
  void start(ClientStreamListener listener);

  /** Sets the authority. */
  void setAuthority(String authority);

  void flush();

  /** Returns stream attributes. */
  Attributes getAttributes();
}
