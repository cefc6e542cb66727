/*
 * Declares an empty public class holding no state and defining no behaviour.
 */
package unnamed;

public class PendingSession {
}
