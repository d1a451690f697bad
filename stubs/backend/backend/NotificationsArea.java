/*
 * Backend stand-in, notifications area: notification types. Seed section "notifications".
 *
 * Endpoints the app calls, to serve here (method path -> Retrofit method):
 *   GET notifications/types (getNotificationType; the list is under "notificationTypes")
 */
package backend;

public final class NotificationsArea implements Area {

    @Override
    public void register(Router router, State state) {
    }
}
