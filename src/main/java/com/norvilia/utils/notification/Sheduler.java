/*
 * Static helper that fetches the platform alarm service from a given Context.
 */
package com.norvilia.utils.notification;

import android.app.AlarmManager;
import android.content.Context;

public class Sheduler {
    public static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
