/*
 * Routes Realm's per-class operations for two device model classes, TypedEntry and SavedLogin, to
 * static methods and constructors on companion classes, testing with equals in a fixed order and
 * throwing the result of m.e for any other class. The fixed set, the map from d(), the strings in
 * h and the three dispatch chains all list the same two classes and must change together.
 */
package io.realm;

import app.settings.entry.TypedEntry;
import com.jallatia.android.feast.login.SavedLogin;
import io.realm.annotations.RealmModule;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RealmModule
class DeviceModulesMediator extends io.realm.internal.m {

    private static final Set<Class<? extends c0>> modelClasses;

    static {
        // HashSet(2) gets a table of 2 with a threshold of 1 at load factor 0.75, so the second
        // add triggers one resize.
        Set<Class<? extends c0>> set = new HashSet<>(2);
        set.add(app.settings.entry.TypedEntry.class);
        set.add(com.jallatia.android.feast.login.SavedLogin.class);
        modelClasses = Collections.unmodifiableSet(set);
    }

    @Override
    public <E extends c0> E b(v realm, E obj, boolean update, Map<c0, io.realm.internal.l> map) {
        // Objects implementing io.realm.internal.l are matched by their superclass, and any other
        // object by its own class.
        Class superclass = obj instanceof io.realm.internal.l ? obj.getClass().getSuperclass() : obj.getClass();
        if (superclass.equals(TypedEntry.class)) {
            return (E) superclass.cast(n3.G7(realm, (TypedEntry) obj, update, map));
        }
        if (superclass.equals(SavedLogin.class)) {
            return (E) superclass.cast(r0.w7(realm, (SavedLogin) obj, update, map));
        }
        throw io.realm.internal.m.e(superclass);
    }

    @Override
    public io.realm.internal.c c(Class<? extends c0> cls, OsSchemaInfo osSchemaInfo) {
        io.realm.internal.m.a(cls);
        if (cls.equals(TypedEntry.class)) {
            return n3.H7(osSchemaInfo);
        }
        if (cls.equals(SavedLogin.class)) {
            return r0.x7(osSchemaInfo);
        }
        throw io.realm.internal.m.e(cls);
    }

    @Override
    public Map<Class<? extends c0>, OsObjectSchemaInfo> d() {
        Map<Class<? extends c0>, OsObjectSchemaInfo> hashMap = new HashMap(2);
        hashMap.put(TypedEntry.class, n3.J7());
        hashMap.put(SavedLogin.class, r0.z7());
        return hashMap;
    }

    @Override
    public Set<Class<? extends c0>> f() {
        return modelClasses;
    }

    @Override
    public String h(Class<? extends c0> cls) {
        io.realm.internal.m.a(cls);
        // TypedEntry reports "DeviceSettingsR", which differs from the "ContentSettingsR" that
        // ContentModulesMediator returns for NumericEntry.
        if (cls.equals(TypedEntry.class)) {
            return "DeviceSettingsR";
        }
        if (cls.equals(SavedLogin.class)) {
            return "LoginEmailsR";
        }
        throw io.realm.internal.m.e(cls);
    }

    @Override
    public <E extends c0> E i(Class<E> cls, Object obj,
                              io.realm.internal.n row, io.realm.internal.c columnInfo,
                              boolean acceptDefaults, List<String> list) {
        a.e context = a.j.get();
        try {
            // The cast to a and the call to g both run inside the try, so context.a() in finally
            // is still called if either fails or cls is unknown.
            context.g((a) obj, row, columnInfo, acceptDefaults, list);
            io.realm.internal.m.a(cls);
            if (cls.equals(TypedEntry.class)) {
                return (E) cls.cast(new n3());
            }
            if (cls.equals(SavedLogin.class)) {
                return (E) cls.cast(new r0());
            }
            throw io.realm.internal.m.e(cls);
        } finally {
            context.a();
        }
    }

    @Override
    public boolean j() {
        return true;
    }
}
