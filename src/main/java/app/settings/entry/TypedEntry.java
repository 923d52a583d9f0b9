/*
 * Holds Boolean, Double, Integer, Long and String settings as Realm rows keyed by a string, each
 * value kept as text with a type tag and a Clock.now() stamp. Synchronous puts look up the key,
 * create and tag the row only when absent, overwrite text and stamp, and commit only when
 * beginIfNotInTransaction returned true; putBooleanAsync runs the same upsert as a Realm
 * background transaction. Every getter parses the text only when the row's tag equals the
 * requested kind and otherwise returns the caller's fallback, sending tag mismatches to
 * logTypeError, which can throw. A row's tag never changes after creation, so mixing kinds on one
 * key leaves the first tag in place.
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

public class TypedEntry extends RealmObject {
    /**
     * Lookup key; findFirst takes the first row whose uuid equals it, and puts create one only
     * when none exists.
     */
    String uuid;

    Long timestamp;
    String value;
    /**
     * Tag set once at creation and compared by exact string in the getters.
     */
    String type;

    public static void putBooleanAsync(@NotNull Realm realm,
                                       @NotNull final String key,
                                       @Nullable final Boolean value) {
        // The transaction body runs on a Realm background thread with its own Realm, passed in as
        // the inner realm; with both callbacks null, completion and failure are not reported to
        // the caller.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final RealmQuery<TypedEntry> realmQuery = realm.where(TypedEntry.class);
                realmQuery.equalTo("uuid", key);
                TypedEntry result = realmQuery.findFirst();

                if (result == null) {
                    result = realm.createObject(TypedEntry.class);
                    result.setUuid(key);
                    result.setType("Boolean");
                }
                result.setTimestamp(Clock.now());
                // Example: putBooleanAsync(realm, "f", false) stores "false" once the background
                // transaction commits; a read made before that still sees the old text or the
                // fallback.
                result.setValue(value != null ? Boolean.toString(value) : null);
            }
        }, null, null);
    }

    public static void putDouble(@NotNull Realm realm, @NotNull final String key, @Nullable final Double value) {
        // The returned flag decides below whether this method commits; otherwise the write is left
        // for the caller's commit.
        final boolean didBeginTransaction = RealmUtils.beginIfNotInTransaction(realm);

        final RealmQuery<TypedEntry> realmQuery = realm.where(TypedEntry.class);
        realmQuery.equalTo("uuid", key);
        TypedEntry typedEntry = realmQuery.findFirst();

        if (typedEntry == null) {
            typedEntry = realm.createObject(TypedEntry.class);
            typedEntry.setUuid(key);
            typedEntry.setType("Double");
        }
        typedEntry.setTimestamp(Clock.now());
        // Example: 2.5 is stored as "2.5" by Double.toString, and getDouble parses it back to 2.5;
        // NaN and the infinities round-trip as their text names too.
        typedEntry.setValue(value != null ? Double.toString(value) : null);

        if (didBeginTransaction) {
            realm.commitTransaction();
        }
    }

    public static void putInteger(@NotNull Realm realm, @NotNull final String key, @Nullable final Integer value) {
        final boolean didBeginTransaction = RealmUtils.beginIfNotInTransaction(realm);

        final RealmQuery<TypedEntry> realmQuery = realm.where(TypedEntry.class);
        realmQuery.equalTo("uuid", key);
        TypedEntry typedEntry = realmQuery.findFirst();

        if (typedEntry == null) {
            typedEntry = realm.createObject(TypedEntry.class);
            typedEntry.setUuid(key);
            typedEntry.setType("Integer");
        }
        typedEntry.setTimestamp(Clock.now());
        typedEntry.setValue(value != null ? Integer.toString(value) : null);

        if (didBeginTransaction) {
            realm.commitTransaction();
        }
    }

    public static void putLong(@NotNull Realm realm, @NotNull final String key, @Nullable final Long value) {
        final boolean didBeginTransaction = RealmUtils.beginIfNotInTransaction(realm);

        final RealmQuery<TypedEntry> realmQuery = realm.where(TypedEntry.class);
        realmQuery.equalTo("uuid", key);
        TypedEntry typedEntry = realmQuery.findFirst();

        if (typedEntry == null) {
            typedEntry = realm.createObject(TypedEntry.class);
            typedEntry.setUuid(key);
            typedEntry.setType("Long");
        }
        typedEntry.setTimestamp(Clock.now());
        // Example: 9000000000L is stored as "9000000000"; if this row was first tagged "Integer",
        // getInteger later throws NumberFormatException on that text.
        typedEntry.setValue(value != null ? Long.toString(value) : null);

        if (didBeginTransaction) {
            realm.commitTransaction();
        }
    }

        public static void putString(@NotNull Realm realm, @NotNull final String key, @Nullable final String value) {
        final boolean didBeginTransaction = RealmUtils.beginIfNotInTransaction(realm);

        final RealmQuery<TypedEntry> realmQuery = realm.where(TypedEntry.class);
        realmQuery.equalTo("uuid", key);
        TypedEntry typedEntry = realmQuery.findFirst();

        if (typedEntry == null) {
            typedEntry = realm.createObject(TypedEntry.class);
            typedEntry.setUuid(key);
            typedEntry.setType("String");
        }
        typedEntry.setTimestamp(Clock.now());
        // Stored verbatim; an empty string is returned by getString as is, while null makes it
        // return the fallback.
        typedEntry.setValue(value);

        if (didBeginTransaction) {
            realm.commitTransaction();
        }
    }

    public TypedEntry() {
    }

    private static void logTypeError(@NotNull String callerName,
                                     @NotNull String key,
                                     @Nullable String type) {
        final Throwable throwable = new Throwable(callerName + " ERROR type is: " + type + " for key " + key);
        // The caller label, stored tag and key go into the logged message, e.g. "getAsLong ERROR
        // type is: Integer for key k".
        LogUtil.logException(throwable);
        // With AppSettings2.isLoggingEnabled() true this throws RuntimeException, so the getter's
        // fallback is never returned on a mismatch.
        if (AppSettings2.isLoggingEnabled()) {
            throw new RuntimeException(throwable.getMessage());
        }
    }

    @Nullable
    public static Boolean getBoolean(@NotNull Realm realm, @NotNull final String key, @Nullable final Boolean fallback) {
        final RealmQuery<TypedEntry> realmQuery = realm.where(TypedEntry.class);
        realmQuery.equalTo("uuid", key);
        TypedEntry result = realmQuery.findFirst();

        if (result != null
                && result.getValue() != null) {
            if ("Boolean".equals(result.getType())) {
                if (result.getValue() != null) {
                    // Only text equal to "true" ignoring case gives true; anything else parses as
                    // false.
                    return Boolean.parseBoolean(result.getValue());
                }
            } else {
                TypedEntry.logTypeError("getAsBoolean", key, result.getType());
            }
        }

        return fallback;
    }

    @Nullable
    public static Double getDouble(@NotNull Realm realm, @NotNull final String key, @Nullable final Double fallback) {
        final RealmQuery<TypedEntry> realmQuery = realm.where(TypedEntry.class);
        realmQuery.equalTo("uuid", key);
        TypedEntry result = realmQuery.findFirst();

        if (result != null
                && result.getValue() != null) {
            if ("Double".equals(result.getType())) {
                if (result.getValue() != null) {
                    // Text that is not a valid double, for example text stored by putString on a
                    // row first tagged "Double", makes parseDouble throw NumberFormatException.
                    return Double.parseDouble(result.getValue());
                }
            } else {
                TypedEntry.logTypeError("getAsDouble", key, result.getType());
            }
        }

        return fallback;
    }

    @Nullable
    public static Integer getInteger(@NotNull Realm realm, @NotNull String key, @Nullable Integer fallback) {
        final RealmQuery<TypedEntry> realmQuery = realm.where(TypedEntry.class);
        realmQuery.equalTo("uuid", key);
        TypedEntry result = realmQuery.findFirst();

        if (result != null
                && result.getValue() != null) {
            if ("Integer".equals(result.getType())) {
                if (result.getValue() != null) {
                    // Throws NumberFormatException when the text is not an int, such as long text
                    // left by putLong on a row tagged "Integer".
                    return Integer.parseInt(result.getValue());
                }
            } else {
                logTypeError("getAsInteger", key, result.getType());
            }
        }

        return fallback;
    }

    @Nullable
    public static Long getLong(@NotNull Realm realm, @NotNull String key, @Nullable Long fallback) {
        final RealmQuery<TypedEntry> realmQuery = realm.where(TypedEntry.class);
        realmQuery.equalTo("uuid", key);
        TypedEntry result = realmQuery.findFirst();

        if (result != null
                && result.getValue() != null) {
            if ("Long".equals(result.getType())) {
                if (result.getValue() != null) {
                    // Example: a row written by putInteger(realm, "c", 12) is tagged "Integer", so
                    // getLong(realm, "c", 0L) logs a mismatch and returns 0L rather than 12 unless
                    // logTypeError throws.
                    return Long.parseLong(result.getValue());
                }
            } else {
                logTypeError("getAsLong", key, result.getType());
            }
        }

        return fallback;
    }

    @Nullable
    public static String getString(@NotNull Realm realm, @NotNull String key, @Nullable String fallback) {
        final RealmQuery<TypedEntry> realmQuery = realm.where(TypedEntry.class);
        realmQuery.equalTo("uuid", key);
        TypedEntry result = realmQuery.findFirst();

        // Checks the tag even when the text is null, so unlike the other getters an empty
        // mismatched row still reaches logTypeError.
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

        final RealmQuery<TypedEntry> realmQuery = realm.where(TypedEntry.class);
        realmQuery.equalTo("uuid", key);
        TypedEntry result = realmQuery.findFirst();

        if (result == null) {
            result = realm.createObject(TypedEntry.class);
            result.setUuid(key);
            result.setType("Boolean");
        }
        result.setTimestamp(Clock.now());
        // A null Boolean stores null text, which getBoolean treats as missing and answers with its
        // fallback.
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
