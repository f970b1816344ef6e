package com.galvelin.shaded.google.api.client.auth.openidconnect;

import com.galvelin.shaded.google.api.client.http.HttpTransport;

/**
 * A generator of {@link HttpTransport} instances.
 */
public interface HttpTransportFactory {

  /**
   * Implementations supply the transport, and nothing here requires reuse or a fresh instance.
   */
  HttpTransport create();

}
