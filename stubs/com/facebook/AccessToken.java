// Stand-in for the Facebook SDK's AccessToken. There is no Facebook sign-in service here: the
// current token is only what something set with setCurrentAccessToken (a login with no current,
// unexpired token is cancelled).
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

  private static AccessToken currentAccessToken;

  private final String token;
  private final String applicationId;
  private final String userId;
  private final Set<String> permissions;
  private final Date expires;

  /** permissions may be null; expirationTime null means the token does not expire. */
  public AccessToken(String accessToken, String applicationId, String userId,
      Collection<String> permissions, Date expirationTime) {
    this.token = accessToken;
    this.applicationId = applicationId;
    this.userId = userId;
    this.permissions = permissions == null
        ? Collections.<String>emptySet()
        : Collections.unmodifiableSet(new HashSet<>(permissions));
    this.expires = expirationTime;
  }

  public static synchronized AccessToken getCurrentAccessToken() {
    return currentAccessToken;
  }

  public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
    currentAccessToken = accessToken;
  }

  public String getToken() {
    return token;
  }

  public String getApplicationId() {
    return applicationId;
  }

  public String getUserId() {
    return userId;
  }

  public Set<String> getPermissions() {
    return permissions;
  }

  public boolean isExpired() {
    return expires != null && expires.before(new Date());
  }
}
