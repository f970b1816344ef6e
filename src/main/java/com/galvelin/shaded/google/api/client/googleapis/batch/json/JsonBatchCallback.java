package com.galvelin.shaded.google.api.client.googleapis.batch.json;

import com.galvelin.shaded.google.api.client.googleapis.batch.BatchCallback;
import com.galvelin.shaded.google.api.client.googleapis.json.GoogleJsonError;
import com.galvelin.shaded.google.api.client.googleapis.json.GoogleJsonErrorContainer;
import com.galvelin.shaded.google.api.client.http.HttpHeaders;

import java.io.IOException;

/**
 * JSON Batch callback to process a single typed response.
 */
public abstract class JsonBatchCallback<T> implements
    BatchCallback<T, GoogleJsonErrorContainer> {

  /**
   * Final, so subclasses receive failures only through the GoogleJsonError overload below. The
   * container is unwrapped here, and a null container throws before any delegation.
   */
  @Override
  public final void onFailure(GoogleJsonErrorContainer e, HttpHeaders responseHeaders)
      throws IOException {
    onFailure(e.getError(), responseHeaders);
  }

  /**
   * Process an error response of the batch response from the server.
   *
   * @param e the parsed error details
   * @param responseHeaders Headers of the HTTP response
   */
  public abstract void onFailure(GoogleJsonError e, HttpHeaders responseHeaders)
      throws IOException;
}
