// Stand-in for the remote realtime database, which can't be had here: a tree of values kept in
// this process. setValue stores a value at a place, and each value listener on that place or above
// it gets the place's new contents; a new listener gets them at once.
package app.vault.media.browser.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Database {
    private static final Database root = new Database(null);

    private final Database parent;
    private final Map<String, Database> children = new LinkedHashMap<>();
    private final List<ValueListener> listeners = new ArrayList<>();
    private Object value;
    private int pushed;

    private Database(Database parent) {
        this.parent = parent;
    }

    public static Database getInstance() {
        return root;
    }

    public Database getReference() {
        return this;
    }

    public synchronized Database child(String name) {
        Database child = children.get(name);
        if (child == null) {
            child = new Database(this);
            children.put(name, child);
        }
        return child;
    }

    // A new child under a key that sorts after the ones pushed before it.
    public synchronized Database push() {
        return child(String.format("-%08d", pushed++));
    }

    public void setValue(Object value) {
        this.value = value;
        for (Database place = this; place != null; place = place.parent)
            place.changed();
    }

    public void addValueListener(ValueListener listener) {
        listeners.add(listener);
        listener.onDataChange(snapshot());
    }

    private void changed() {
        for (ValueListener listener : new ArrayList<>(listeners))
            listener.onDataChange(snapshot());
    }

    private synchronized DataNode snapshot() {
        List<DataNode> nodes = new ArrayList<>();
        for (Database child : children.values())
            nodes.add(child.snapshot());
        return new DataNode(value, nodes);
    }
}
