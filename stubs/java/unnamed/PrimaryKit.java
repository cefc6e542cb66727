/*
 * Stand-in for the crash reporting SDK's main kit, which can't be had here.
 */
package unnamed;

public class PrimaryKit {
}
