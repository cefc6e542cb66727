/*
 * Stand-in for the push notification SDK, which can't be had here. init() keeps the handler that
 * the builder was given, and opened() hands it each notification the user opens, as the SDK does.
 */
package unnamed;

import android.content.Context;

public class NotificationService {

    private static OpenedHandler openedHandler;

    public interface OpenedHandler {
        void onOpened(OpenedNotification notification);
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private OpenedHandler handler;

        public Builder setOpenedHandler(OpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }

    /**
     * Called where the SDK reports a notification the user opened.
     */
    public static void opened(OpenedNotification notification) {
        if (openedHandler != null) {
            openedHandler.onOpened(notification);
        }
    }
}
