/**
 * Marks the whole OAuth package with the Beta annotation at package level.
 */
@Beta
package com.galvelin.shaded.google.api.client.auth.oauth;

import com.galvelin.shaded.google.api.client.util.Beta;
