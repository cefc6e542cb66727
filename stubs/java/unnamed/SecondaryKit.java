/*
 * Stand-in for the crash reporting SDK's native crash kit, which can't be had here.
 */
package unnamed;

public class SecondaryKit {
}
