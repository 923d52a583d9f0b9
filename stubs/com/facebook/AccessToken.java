// Stand-in for the Facebook SDK's AccessToken. There is no Facebook sign-in service here: the
// current token is only what something set with setCurrentAccessToken (a login with no current,
// unexpired token is cancelled).
package com.facebook;

import java.util.Collection;
import java.util.Date;

public final class AccessToken {

  private static AccessToken currentAccessToken;

  private final String token;
  private final String userId;
  private final Date expires;

  /**
   * applicationId and permissions are not used here; expirationTime null means the token does not
   * expire.
   */
  public AccessToken(String accessToken, String applicationId, String userId,
      Collection<String> permissions, Date expirationTime) {
    this.token = accessToken;
    this.userId = userId;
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

  public String getUserId() {
    return userId;
  }

  public boolean isExpired() {
    return expires != null && expires.before(new Date());
  }
}
