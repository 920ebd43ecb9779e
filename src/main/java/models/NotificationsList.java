/*
 * One notification, with its message text exposed only through a getter.
 */
package models;

public class NotificationsList {
    private String message;

    public String getMessage() {
        return message;
    }
}
