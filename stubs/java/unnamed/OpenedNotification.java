/*
 * Stand-in for the push notification SDK's opened notification, which can't be had here: its id
 * and the launch URL of its payload.
 */
package unnamed;

public class OpenedNotification {

    public final int notificationId;
    public final Payload payload;

    public OpenedNotification(int notificationId, String launchUrl) {
        this.notificationId = notificationId;
        this.payload = new Payload(launchUrl);
    }

    public static class Payload {
        public final String launchUrl;

        Payload(String launchUrl) {
            this.launchUrl = launchUrl;
        }
    }
}
