// Stands in for Realm (realm-java): io.realm.OrderedRealmCollection, the list type that
// RealmResults and RealmList share.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
