/*
 * Returns a new empty ArrayList, its element type inferred at each call site.
 */
package unnamed;

import java.util.ArrayList;

public class ArrayListFactory {
    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }
}
