package com.zendalia.qhzc.Event;

import java.util.List;

/**
 * Wraps a list of strings. The list is kept by reference, and no setter is declared.
 */
public class StringListEvent {
    private List<String> items;

    public StringListEvent(List<String> items) {
        this.items = items;
    }

    public List<String> getItems() {
        return items;
    }
}
