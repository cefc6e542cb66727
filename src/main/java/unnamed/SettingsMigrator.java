package unnamed;

public class SettingsMigrator {

    private static int savedVersion;
    private static int currentVersion;

    // Runs the upgrade steps once when the stored version differs from the current one
    public static void migrate() {
        savedVersion = LockedAppsStore.getLastAppVersion();
        // The current version comes from AppUtils.getVersionCode.
        currentVersion = AppUtils.getVersionCode();

        if (savedVersion != currentVersion) {
            // Only saved version 0 has steps. Case 0 has no break, so a case added after it would
            // also run for version 0.
            switch (savedVersion) {
                case 0:
                    placeholderStep();
                    if (hasMailAccount() && !LockedAppsStore.isVersionOneUpdateCompleted()) {
                        restoreLockedApps();
                    }
            }
        }
        // Written on every call, so each step runs once per version change.
        LockedAppsStore.setLastAppVersion(AppUtils.getVersionCode());
    }

    private static void placeholderStep() {
        // Nothing
    }

    private static boolean hasMailAccount() {
        return !PrefsHelper.getString("mail", "nomail").equals("nomail");
    }

    private static void restoreLockedApps() {
        // The old list is stored as package names separated by spaces; "-nothing-" means none.
        String lockedApps = PrefsHelper.getString("lockedappskey", "-nothing-");

        for (String app : lockedApps.split(" ")) {
            if (!app.equals("-nothing-")) {
                LockedAppsStore.lockApp(app);
            }
        }
        LockedAppsStore.markVersionOneUpdateCompleted();
    }
}
