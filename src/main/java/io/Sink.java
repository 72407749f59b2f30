package io;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

/** Destination that accepts data written from a {@link Buffer}. */
public interface Sink extends Closeable, Flushable {
  /**
   * Moves byteCount bytes from source into this sink; the caller supplies the count.
   */
  void write(Buffer source, long byteCount) throws IOException;

  @Override void flush() throws IOException;

  /** Returns the timeout for this sink. */
  Timeout timeout();

  @Override void close() throws IOException;
}
