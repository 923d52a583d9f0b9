/*
 * Holds Integer and Long settings as Realm rows keyed by a string, each value kept as decimal text
 * with a tag of "Integer" or "Long" and a Clock.now() stamp. The put methods upsert by key and
 * commit only when beginIfNotInTransaction returned true. The get methods parse the text back only
 * when the tag matches the requested kind and otherwise return the caller's fallback, unless
 * logTypeError throws on a mismatch.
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

public class NumericEntry extends RealmObject {
    /**
     * Row key; each helper looks up the first row whose uuid equals the given key.
     */
    String uuid;

    Long timestamp;
    String value;
    /**
     * Set on creation only, to "Integer" or "Long"; getters compare it by exact string.
     */
    String type;

    @Nullable
    public static Integer getAsInteger(@NotNull Realm realm, @NotNull String key, @Nullable Integer fallback) {
        final RealmQuery<NumericEntry> realmQuery = realm.where(NumericEntry.class);
        realmQuery.equalTo("uuid", key);
        NumericEntry result = realmQuery.findFirst();

        if (result != null
                && result.getValue() != null) {
            // A row tagged "Long" makes this getter log a mismatch even when its text would fit in
            // an int.
            if ("Integer".equals(result.getType())) {
                if (result.getValue() != null) {
                    return Integer.parseInt(result.getValue());
                }
            } else {
                logTypeError("getAsInteger", key, result.getType());
            }
        }

        return fallback;
    }

    @Nullable
    public static Long getAsLong(@NotNull Realm realm, @NotNull String key, @Nullable Long fallback) {
        final RealmQuery<NumericEntry> realmQuery = realm.where(NumericEntry.class);
        realmQuery.equalTo("uuid", key);
        NumericEntry result = realmQuery.findFirst();

        if (result != null
                && result.getValue() != null) {
            // Example: a row written by putAsInteger(realm, "k", 7) is tagged "Integer", so
            // getAsLong(realm, "k", 0L) logs a mismatch and returns 0L rather than 7.
            if ("Long".equals(result.getType())) {
                if (result.getValue() != null) {
                    return Long.parseLong(result.getValue());
                }
            } else {
                logTypeError("getAsLong", key, result.getType());
            }
        }

        return fallback;
    }

    public static void putAsInteger(@NotNull Realm realm, @NotNull String key, @Nullable Integer value) {
        final boolean didBeginTransaction = RealmUtils.beginIfNotInTransaction(realm);

        final RealmQuery<NumericEntry> realmQuery = realm.where(NumericEntry.class);
        realmQuery.equalTo("uuid", key);
        NumericEntry result = realmQuery.findFirst();

        if (result == null) {
            result = realm.createObject(NumericEntry.class);
            result.setUuid(key);
            result.setType("Integer");
        }
        result.setTimestamp(Clock.now());
        result.setValue(value != null ? Integer.toString(value) : null);

        // When the flag is false the change stays uncommitted until the caller commits its own
        // transaction.
        if (didBeginTransaction) {
            realm.commitTransaction();
        }
    }

    public static void putAsLong(@NotNull Realm realm, @NotNull String key, @Nullable Long value) {
        final boolean didBeginTransaction = RealmUtils.beginIfNotInTransaction(realm);

        final RealmQuery<NumericEntry> realmQuery = realm.where(NumericEntry.class);
        realmQuery.equalTo("uuid", key);
        NumericEntry result = realmQuery.findFirst();

        if (result == null) {
            result = realm.createObject(NumericEntry.class);
            result.setUuid(key);
            // An existing row keeps its tag, so putAsLong after putAsInteger on one key stores
            // long text under "Integer", which getAsInteger may then fail to parse.
            result.setType("Long");
        }
        result.setTimestamp(Clock.now());
        // Example: 5000000000L is stored as "5000000000"; null clears the text so later reads
        // return the fallback.
        result.setValue(value != null ? Long.toString(value) : null);

        if (didBeginTransaction) {
            realm.commitTransaction();
        }
    }

    public NumericEntry() {
    }

    private static void logTypeError(@NotNull String callerName,
                                     @NotNull String key,
                                     @Nullable String type) {
        final Throwable throwable = new Throwable(callerName + " ERROR type is: " + type + " for key " + key);
        LogUtil.logException(throwable);
        // Logged first, then thrown as RuntimeException when AppSettings2.isLoggingEnabled() is
        // true, which aborts the getter instead of returning its fallback.
        if (AppSettings2.isLoggingEnabled()) {
            throw new RuntimeException(throwable.getMessage());
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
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
}
