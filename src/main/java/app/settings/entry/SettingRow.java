/*
 * Plain Realm model with the same uuid, timestamp, value and type columns as the other entry rows,
 * but with public fields and no lookup or write helpers.
 */
package app.settings.entry;

import io.realm.RealmObject;

public class SettingRow extends RealmObject {
    public String uuid;

    public Long timestamp;
    /**
     * Free text; nothing in this class parses it or checks it against type.
     */
    public String value;
    public String type;

    public SettingRow() {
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
