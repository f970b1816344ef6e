package com.galvelin.shaded.google.api.client.auth.oauth2;

import java.io.IOException;

/**
 * Listener for {@link Credential} token refresh.
 */
public interface CredentialRefreshListener {

  /**
   * Notifies credential listeners of an access token refresh using a successful token response.
   */
  void onTokenResponse(Credential credential, TokenResponse tokenResponse) throws IOException;

  /**
   * Notifies credential listeners of an access token refresh using a token error response.
   */
  void onTokenErrorResponse(Credential credential,
      TokenErrorResponse tokenErrorResponse) throws IOException;

}
