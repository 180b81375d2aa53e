/*
 * Generic pool base holding an item list with initial capacity 10, plus a size and a limit that
 * both start at zero.
 */
package tv.milatro.comic.basecore.utils;

import java.util.ArrayList;

public abstract class ObjectPool<T> {

    private final ArrayList<T> items;

    private int size;

    private int limit;

    /**
     * Constructor for the ObjectPool
     */
    public ObjectPool() {
        this.items = new ArrayList<T>(10);
        this.size = 0;
        this.limit = 0;
    }
}
