/*
 * Holds a category's numeric id, exposed read-only through getId.
 */
package xyz.elnevia.pixels.data;

public class Category {

    private long id;

    public long getId() {
        return id;
    }
}
