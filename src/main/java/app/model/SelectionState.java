/*
 * Mutable holder for a list of AppInfo items, the subset chosen from them, and a position and a
 * size that callers set.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public final class SelectionState {

    private List<AppInfo> items = new ArrayList<>();
    private List<AppInfo> selectedItems = new ArrayList<>();
    private int position;
    private int size;

    public final int getSize() {
        return size;
    }

    /**
     * Returns the live list, so callers change the selection on it directly; size is not updated
     * along with it.
     */
    public final List<AppInfo> getSelectedItems() {
        return selectedItems;
    }

    public final int getPosition() {
        return position;
    }

    public final List<AppInfo> getItems() {
        return items;
    }

    public final void setSize(int newSize) {
        size = newSize;
    }

    public final void setPosition(int newPosition) {
        position = newPosition;
    }
}
