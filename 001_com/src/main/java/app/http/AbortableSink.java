/*
 * Contract for a writable okio Sink body that can be aborted.
 */
package app.http;

import java.io.IOException;

import okio.Sink;

public interface AbortableSink {
  Sink body() throws IOException;

  void abort();

}
