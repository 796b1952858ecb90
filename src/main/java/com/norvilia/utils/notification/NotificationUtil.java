/*
 * Builds a notification from a small icon, a large icon decoded from a drawable resource, a title,
 * a text and a tap intent, then posts it through the system NotificationManager under the caller's
 * id.
 */
package com.norvilia.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

public class NotificationUtil {
    /**
     * Posts a notification under the given id, replacing any earlier one with that id. Tapping it
     * sends contentIntent.
     */
    @SuppressWarnings("deprecation")
    public void notifyText(Context context, Resources resources, int id, int smallIcon, int largeIcon,
                           String title, String text, PendingIntent contentIntent) {
        // Uses the context-only Builder constructor and getNotification, both deprecated, which is
        // why the method suppresses deprecation warnings.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(resources, largeIcon))
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .getNotification();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
