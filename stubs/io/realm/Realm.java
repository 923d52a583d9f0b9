// Stands in for Realm (realm-java): io.realm.Realm, over an in-memory object store (see
// ObjectStore) instead of Realm's native core. getInstance hands each thread one instance per
// realm path, counting opens; close() ends it after the last close. Writes take the store's
// write lock between beginTransaction and commitTransaction; cancelTransaction rolls back.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm implements Closeable {
    private static Context applicationContext;
    private static final ThreadLocal<Map<String, Realm>> OPEN = ThreadLocal.withInitial(HashMap::new);
    private static ExecutorService asyncWrites;

    private final RealmConfiguration configuration;
    final ObjectStore store;
    /** Posts to this instance's thread, or null on a thread without a Looper. */
    final Handler handler;
    /** The store version that this instance's results show. */
    volatile long version;
    private int openCount = 1;
    private boolean closed;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = ObjectStore.forPath(configuration.getPath());
        Looper looper = Looper.myLooper();
        this.handler = looper != null ? new Handler(looper) : null;
        this.version = store.version();
        store.opened(this);
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    static synchronized Context applicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return applicationContext;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> open = OPEN.get();
        // An open instance is reused when only the path matches. Realm instead throws
        // IllegalArgumentException when a configuration that differs from the first one opens the
        // same file.
        Realm realm = open.get(configuration.getPath());
        if (realm != null) {
            realm.openCount++;
            return realm;
        }
        realm = new Realm(configuration);
        open.put(configuration.getPath(), realm);
        return realm;
    }

    /** This thread's open instance of the realm at a path, or null. */
    static Realm openOnThisThread(String path) {
        return OPEN.get().get(path);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        configuration.checkSchema(clazz);
        return new RealmQuery<>(store, this, clazz, () -> store.rows(clazz));
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkOpen();
        configuration.checkSchema(clazz);
        return store.create(clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getPath());
        }
        store.begin();
        inTransaction = true;
        version = store.version();
    }

    public void commitTransaction() {
        checkTransaction();
        inTransaction = false;
        store.commit();
    }

    public void cancelTransaction() {
        checkTransaction();
        inTransaction = false;
        store.cancel();
    }

    public boolean isInTransaction() {
        // A closed instance gives false here, whereas Realm throws IllegalStateException because
        // the instance is no longer valid.
        return !closed && inTransaction;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * These overloads return nothing in this stub, whereas Realm's executeTransactionAsync returns
     * a RealmAsyncTask that the caller can use to cancel the pending write.
     */
    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * Runs the transaction on a background thread with its own instance, then calls onSuccess or
     * onError on this thread's Looper. A failure without onError is thrown there.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        if ((onSuccess != null || onError != null) && handler == null) {
            throw new IllegalStateException("Your Realm is opened from a thread without a Looper. Async transaction with callback cannot be used.");
        }
        final RealmConfiguration config = configuration;
        final Handler caller = handler;
        asyncWrites().execute(() -> {
            Throwable failure = null;
            Realm realm = Realm.getInstance(config);
            try {
                realm.executeTransaction(transaction);
            } catch (RuntimeException | Error e) {
                failure = e;
            } finally {
                realm.close();
            }
            final Throwable error = failure;
            if (error == null) {
                if (onSuccess != null) {
                    caller.post(onSuccess::onSuccess);
                }
            } else if (onError != null) {
                caller.post(() -> onError.onError(error));
            } else if (caller != null) {
                caller.post(() -> {
                    throw new RuntimeException("Async transaction failed", error);
                });
            } else {
                Log.e("Realm", "Async transaction failed", error);
            }
        });
    }

    private static synchronized ExecutorService asyncWrites() {
        if (asyncWrites == null) {
            asyncWrites = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "RealmAsyncTransaction");
                thread.setDaemon(true);
                return thread;
            });
        }
        return asyncWrites;
    }

    /** Ends this thread's instance after as many closes as getInstance calls. */
    @Override
    public void close() {
        if (closed || --openCount > 0) {
            return;
        }
        if (inTransaction) {
            cancelTransaction();
        }
        closed = true;
        OPEN.get().remove(configuration.getPath(), this);
        store.closed(this);
    }

    /** Shows a commit made on another thread, on this instance's Looper. */
    void advance(long newVersion) {
        if (!closed && newVersion > version) {
            version = newVersion;
        }
    }

    /**
     * Only a closed instance fails this check. Realm also throws IllegalStateException when an
     * instance is used from a thread other than the one that opened it.
     */
    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changes cannot be committed/cancelled while not in a write transaction.");
        }
    }
}
