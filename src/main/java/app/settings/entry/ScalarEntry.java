/*
 * Holds Boolean, Integer, Long and String settings as Realm rows keyed by a string, each value
 * kept as text beside a type tag and a Clock.now() stamp. The synchronous puts upsert a row and
 * commit only when beginIfNotInTransaction returned true, while putIntegerAsync does the same
 * upsert in a Realm background transaction with no callbacks. Each getter returns the parsed text
 * only when the row's tag equals the kind asked for, and otherwise the caller's fallback. A tag
 * mismatch goes through logTypeError, which may throw instead.
 */
package app.settings.entry;

import com.jallatia.android.feast.common.RealmUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.Clock;
import app.util.LogUtil;

import app.settings.AppSettings2;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

public class ScalarEntry extends RealmObject {
    /**
     * Key compared with equalTo by every helper; a put creates a row only when none matches.
     */
    String uuid;

    Long timestamp;
    String value;
    /**
     * One of "Boolean", "Integer", "Long" or "String", written only when the row is created.
     */
    String type;

    public static void putIntegerAsync(@NotNull Realm realm, @NotNull final String key, @Nullable final Integer value) {
        // The body runs on a Realm background thread with its own Realm instance, which the inner
        // realm parameter shadows; both callbacks are null, so the caller gets no notice of
        // success or failure.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final RealmQuery<ScalarEntry> realmQuery = realm.where(ScalarEntry.class);
                realmQuery.equalTo("uuid", key);
                ScalarEntry result = realmQuery.findFirst();

                if (result == null) {
                    result = realm.createObject(ScalarEntry.class);
                    result.setUuid(key);
                    // An existing row keeps its tag, so writing an Integer to a key first stored
                    // as another kind leaves that older tag in place.
                    result.setType("Integer");
                }
                result.setTimestamp(Clock.now());
                result.setValue(value != null ? Integer.toString(value) : null);
            }
        }, null, null);
    }

    public static void putInteger(@NotNull Realm realm, @NotNull final String key, @Nullable final Integer value) {
        // The flag returned here decides whether this method commits at the end.
        final boolean didBeginTransaction = RealmUtils.beginIfNotInTransaction(realm);

        final RealmQuery<ScalarEntry> realmQuery = realm.where(ScalarEntry.class);
        realmQuery.equalTo("uuid", key);
        ScalarEntry result = realmQuery.findFirst();

        if (result == null) {
            result = realm.createObject(ScalarEntry.class);
            result.setUuid(key);
            result.setType("Integer");
        }
        result.setTimestamp(Clock.now());
        // Example: putInteger(realm, "n", 3) stores "3" under tag "Integer", and getInteger(realm,
        // "n", 0) then returns 3.
        result.setValue(value != null ? Integer.toString(value) : null);

        if (didBeginTransaction) {
            realm.commitTransaction();
        }
    }

    public static void putLong(@NotNull Realm realm, @NotNull final String key, @Nullable final Long value) {
        final boolean didBeginTransaction = RealmUtils.beginIfNotInTransaction(realm);

        final RealmQuery<ScalarEntry> realmQuery = realm.where(ScalarEntry.class);
        realmQuery.equalTo("uuid", key);
        ScalarEntry result = realmQuery.findFirst();

        if (result == null) {
            result = realm.createObject(ScalarEntry.class);
            result.setUuid(key);
            result.setType("Long");
        }
        result.setTimestamp(Clock.now());
        // Null stores null text, which the Boolean and Integer getters treat as absent.
        result.setValue(value != null ? Long.toString(value) : null);

        if (didBeginTransaction) {
            realm.commitTransaction();
        }
    }

        public static void putString(@NotNull Realm realm, @NotNull final String key, @Nullable final String value) {
        final boolean didBeginTransaction = RealmUtils.beginIfNotInTransaction(realm);

        final RealmQuery<ScalarEntry> realmQuery = realm.where(ScalarEntry.class);
        realmQuery.equalTo("uuid", key);
        ScalarEntry result = realmQuery.findFirst();

        if (result == null) {
            result = realm.createObject(ScalarEntry.class);
            result.setUuid(key);
            result.setType("String");
        }
        result.setTimestamp(Clock.now());
        // Stored verbatim; an empty string is kept and later returned by getString, unlike null.
        result.setValue(value);

        if (didBeginTransaction) {
            realm.commitTransaction();
        }
    }

    public ScalarEntry() {
    }

    private static void logTypeError(@NotNull String callerName,
                                     @NotNull String key,
                                     @Nullable String type) {
        final Throwable throwable = new Throwable(callerName + " ERROR type is: " + type + " for key " + key);
        LogUtil.logException(throwable);
        // When AppSettings2.isLoggingEnabled() is true the mismatch is rethrown as
        // RuntimeException after logging, so the calling getter does not reach its fallback.
        if (AppSettings2.isLoggingEnabled()) {
            throw new RuntimeException(throwable.getMessage());
        }
    }

    @Nullable
    public static Boolean getBoolean(@NotNull Realm realm, @NotNull final String key, @Nullable final Boolean fallback) {
        final RealmQuery<ScalarEntry> realmQuery = realm.where(ScalarEntry.class);
        realmQuery.equalTo("uuid", key);
        ScalarEntry result = realmQuery.findFirst();

        if (result != null
                && result.getValue() != null) {
            // Boolean.parseBoolean yields true only for "true" ignoring case; any other text gives
            // false.
            if ("Boolean".equals(result.getType())) {
                if (result.getValue() != null) {
                    return Boolean.parseBoolean(result.getValue());
                }
            } else {
                ScalarEntry.logTypeError("getAsBoolean", key, result.getType());
            }
        }

        return fallback;
    }

    @Nullable
    public static Integer getInteger(@NotNull Realm realm, @NotNull String key, @Nullable Integer fallback) {
        final RealmQuery<ScalarEntry> realmQuery = realm.where(ScalarEntry.class);
        realmQuery.equalTo("uuid", key);
        ScalarEntry result = realmQuery.findFirst();

        if (result != null
                && result.getValue() != null) {
            // Example: a row written by putLong is tagged "Long", so getInteger logs a mismatch
            // and, unless that throws, returns the fallback.
            if ("Integer".equals(result.getType())) {
                if (result.getValue() != null) {
                    // Text outside int range makes parseInt throw NumberFormatException; this can
                    // happen when putLong rewrote a row first tagged "Integer".
                    return Integer.parseInt(result.getValue());
                }
            } else {
                logTypeError("getAsInteger", key, result.getType());
            }
        }

        return fallback;
    }

    @Nullable
    public static String getString(@NotNull Realm realm, @NotNull String key, @Nullable String fallback) {
        final RealmQuery<ScalarEntry> realmQuery = realm.where(ScalarEntry.class);
        realmQuery.equalTo("uuid", key);
        ScalarEntry result = realmQuery.findFirst();

        // Unlike the other getters, a row with null text still gets its tag checked, so a
        // mismatched row logs even when empty; a "String" row with null text returns the fallback.
        if (result != null) {
            if ("String".equals(result.getType())) {
                if (result.getValue() != null) {
                    return result.getValue();
                }
            } else {
                logTypeError("getAsString", key, result.getType());
            }
        }

        return fallback;
    }

    public static void putBoolean(@NotNull Realm realm, @NotNull final String key, @Nullable final Boolean value) {
        final boolean didBeginTransaction = RealmUtils.beginIfNotInTransaction(realm);

        final RealmQuery<ScalarEntry> realmQuery = realm.where(ScalarEntry.class);
        realmQuery.equalTo("uuid", key);
        ScalarEntry result = realmQuery.findFirst();

        if (result == null) {
            result = realm.createObject(ScalarEntry.class);
            result.setUuid(key);
            result.setType("Boolean");
        }
        result.setTimestamp(Clock.now());
        // Example: true is stored as "true", which getBoolean parses back to true.
        result.setValue(value != null ? Boolean.toString(value) : null);

        if (didBeginTransaction) {
            realm.commitTransaction();
        }
    }

    @Nullable
    public String getValue() {
        return this.value;
    }

    public void setValue(@Nullable String value) {
        this.value = value;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
