package app.model;

import java.util.ArrayList;
import java.util.List;

public final class SelectionState {

    private List<SelectionItem> items = new ArrayList<>();
    private List<SelectionItem> selectedItems = new ArrayList<>();
    private int position;
    private int size;

    public final int getSize() {
        return size;
    }

    /**
     * Returns the live list, not a copy, so callers edit this state directly.
     */
    public final List<SelectionItem> getSelectedItems() {
        return selectedItems;
    }

    public final int getPosition() {
        return position;
    }

    public final List<SelectionItem> getItems() {
        return items;
    }

    /**
     * Size and position are stored as given; nothing ties them to the item lists.
     */
    public final void setSize(int newSize) {
        size = newSize;
    }

    public final void setPosition(int newPosition) {
        position = newPosition;
    }
}
