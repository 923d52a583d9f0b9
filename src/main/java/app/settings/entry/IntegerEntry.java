/*
 * Keeps integer settings as Realm rows keyed by a string, holding the number as decimal text
 * beside a type tag and a Clock.now() stamp. putAsInteger upserts a row, and getAsInteger reads it
 * back, returning the fallback when the row, its text or a matching tag is missing.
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

public class IntegerEntry extends RealmObject {
    /**
     * Key that every helper matches with equalTo.
     */
    String uuid;

    Long timestamp;
    String value;
    String type;

    @Nullable
    public static Integer getAsInteger(@NotNull Realm realm, @NotNull String key, @Nullable Integer fallback) {
        final RealmQuery<IntegerEntry> realmQuery = realm.where(IntegerEntry.class);
        realmQuery.equalTo("uuid", key);
        IntegerEntry result = realmQuery.findFirst();

        if (result != null
                && result.getValue() != null) {
            // Reached only for a row with non-null text; text that parseInt rejects throws
            // NumberFormatException.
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

    public static void putAsInteger(@NotNull Realm realm, @NotNull String key, @Nullable Integer value) {
        final boolean didBeginTransaction = RealmUtils.beginIfNotInTransaction(realm);

        final RealmQuery<IntegerEntry> realmQuery = realm.where(IntegerEntry.class);
        realmQuery.equalTo("uuid", key);
        IntegerEntry result = realmQuery.findFirst();

        if (result == null) {
            result = realm.createObject(IntegerEntry.class);
            result.setUuid(key);
            // The tag is set only on creation; later puts keep it.
            result.setType("Integer");
        }
        result.setTimestamp(Clock.now());
        // Example: 42 is stored as "42"; null stores null, after which getAsInteger returns its
        // fallback.
        result.setValue(value != null ? Integer.toString(value) : null);

        // Commits only when beginIfNotInTransaction returned true, leaving any other transaction
        // for its opener to commit.
        if (didBeginTransaction) {
            realm.commitTransaction();
        }
    }

    public IntegerEntry() {
    }

    private static void logTypeError(@NotNull String callerName, @NotNull String key, @Nullable String type) {
        // Logs the mismatch; if AppSettings2.isLoggingEnabled() is true it then throws, so the
        // getter never reaches its fallback.
        final Throwable throwable = new Throwable(callerName + " ERROR type is: " + type + " for key " + key);
        LogUtil.logException(throwable);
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
