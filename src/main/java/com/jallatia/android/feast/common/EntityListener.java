/*
 * Callback that receives an entity's kind, UUID and name when an entity event occurs.
 */
package com.jallatia.android.feast.common;

import androidx.annotation.NonNull;

public interface EntityListener {
    void onEntityEvent(@NonNull EntityType entityType, @NonNull String entityUuid, @NonNull String entityName);
}
