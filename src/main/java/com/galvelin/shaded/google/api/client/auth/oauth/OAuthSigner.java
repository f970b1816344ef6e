package com.galvelin.shaded.google.api.client.auth.oauth;

import com.galvelin.shaded.google.api.client.util.Beta;

import java.security.GeneralSecurityException;

/**
 * Signs a base string.
 */
@Beta
public interface OAuthSigner {

  /**
   * Returns the signature method.
   */
  String getSignatureMethod();

  /**
   * Computes a signature for the given base string.
   *
   * @param signatureBaseString base string to compute the signature for
   * @return string signature onto specified base string
   */
  String computeSignature(String signatureBaseString) throws GeneralSecurityException;
}
