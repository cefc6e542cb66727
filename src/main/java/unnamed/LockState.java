package unnamed;

/**
 * Which app is in front, which was last unlocked and which one the lock screen covers. None is
 * ever null, since callers compare them with equals; "none" is the token's reset value.
 */
public class LockState {
    public static String currentPackage = "";
    public static String unlockedApp = "";
    public static String token = "none";
    public static String previousApp = "";
    public static String lockedApp = "";
}
