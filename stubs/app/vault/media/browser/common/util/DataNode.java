// Stand-in for the remote realtime database, which can't be had here: what a place held when a
// listener was told, with its children.
package app.vault.media.browser.common.util;

import java.util.List;

public class DataNode {
    private final Object value;
    private final List<DataNode> children;

    DataNode(Object value, List<DataNode> children) {
        this.value = value;
        this.children = children;
    }

    public Iterable<DataNode> getChildren() {
        return children;
    }

    public <T> T getValue(Class<T> type) {
        return type.cast(value);
    }
}
