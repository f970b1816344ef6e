package com.galvelin.shaded.google.api.client.auth.openidconnect;

/**
 * Utility for getting the system environment variable values.
 */
class Environment {

  /**
   * Returns null when the variable is not set, as System.getenv does.
   */
  public String getVariable(String name) {
    return System.getenv(name);
  }
}
