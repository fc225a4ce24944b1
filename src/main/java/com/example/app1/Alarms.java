package com.example.app1;

import android.content.Context;

/**
 * The dashboard's second daily sync alarm, at 20:00, after the evening OUT messages.
 */
public class Alarms extends Alarm {

    public void setAlarmsec(Context context) {
        schedule(context, 20);
    }

    public void cnclAlarms(Context context) {
        cancel(context);
    }
}
