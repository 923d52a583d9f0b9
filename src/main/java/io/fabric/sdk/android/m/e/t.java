/*
 * Keeps five references and a long, all set once in the constructor, and compares that long with a
 * value the caller passes in.
 */
package io.fabric.sdk.android.m.e;

public class t {
    public final p b;
    public final o c;
    public final m d;
    public final b e;
    public final e a;
    /**
     * Set from the constructor's first argument; a(long) uses strict less-than, so an equal value
     * returns false.
     */
    public final long f;

    public t(long timestamp,
             e expiresAt,
             p httpHeaders,
             o httpResponse,
             m httpRequest,
             b sslSocketFactory, f_2 cachedKeyExtra, int magic, int version) {
        this.f = timestamp;
        this.a = expiresAt;
        this.b = httpHeaders;
        this.c = httpResponse;
        this.d = httpRequest;
        this.e = sslSocketFactory;
    }

    // True when the stored time lies before the given one.
    public boolean a(long now) {
        return f < now;
    }
}
