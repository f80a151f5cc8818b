/*
 * Schedules or cancels a daily reminder broadcast for a saved search. The reminder label sets how
 * far before the departure hour and minute the alarm fires. The request code identifies the alarm:
 * scheduling again with the same code replaces the earlier alarm, and cancelAlarm with that code
 * removes it.
 */
package net.bravito.tranquilien.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import net.bravito.tranquilien.AlarmReceiver;
import net.bravito.tranquilien.entities.SearchObject;

public final class AlarmHelper {
    

    public static void addUpdateAlarm(SearchObject searchObject, int requestCode, Context context) {

        // Schedules only for a time-linked favorite that has a real reminder choice and a base
        // departure time; any other case cancels. getFavoriteReminder must be non-null, since
        // equals is called on it.
        if(searchObject.getFavoriteIsAssociatedToTime() && ! searchObject.getFavoriteReminder().equals("Pas de rappel") && searchObject.getBaseDepartureTime() != null) {

            try {
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                PendingIntent alarmIntent = getAlarmPendingIntent(searchObject, requestCode, context);

                // Delta is in milliseconds, for example 15 minutes gives 900000.
                long delta = 0;
                if(searchObject.getFavoriteReminder().equals("5 minutes auparavant")){
                    delta = 5*60*1000; //5 min
                }else if(searchObject.getFavoriteReminder().equals("15 minutes auparavant")){
                    delta = 15*60*1000; //15 min
                }else if(searchObject.getFavoriteReminder().equals("30 minutes auparavant")){
                    delta = 30*60*1000; //30 min
                }else if(searchObject.getFavoriteReminder().equals("1 heure auparavant")){
                    delta = 60*60*1000; //1 hr
                }else if(searchObject.getFavoriteReminder().equals("2 heures auparavant")){
                    delta = 120*60*1000; //2 hr
                }else{
                    android.util.Log.e("System.err", "Bravito: getFavoriteReminder()="+searchObject.getFavoriteReminder());
                    // An unknown label is logged, then caught below, so nothing is scheduled and
                    // any earlier alarm for this code is left in place.
                    throw new Exception("getFavoriteReminder did not match any value (given: "+searchObject.getFavoriteReminder()+")");
                }


                // Only the hour and minute of the base time are copied onto today's date. For
                // example, 08:10 with a 30 minute reminder fires at 07:40 today, or at 07:40
                // tomorrow if that time has passed.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, searchObject.getBaseDepartureTime().get(Calendar.HOUR_OF_DAY));
                calendar.set(Calendar.MINUTE, searchObject.getBaseDepartureTime().get(Calendar.MINUTE));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Subtracting can cross midnight. Departure 00:10 with a 1 hour reminder gives
                // 23:10 on the previous day, which the check below moves forward one day.
                calendar.setTimeInMillis(calendar.getTimeInMillis()-delta);
                // A reminder time already past starts the next day, so it does not fire at once.
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }



                // Repeat the reminder every day at the same time
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, alarmIntent);

                android.util.Log.d("bravito", "Alarm id "+ requestCode+" scheduled for " + calendar.getTime().toString());

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            cancelAlarm(searchObject, requestCode, context);
            android.util.Log.d("bravito", "Alarm id "+ requestCode+" removed");
        }
    }

    /**
     * Rebuilds the same PendingIntent used for scheduling, so AlarmManager matches it and drops
     * the alarm for this request code.
     */
    public static final void cancelAlarm(SearchObject searchObject, int requestCode, Context context ){
        try {
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = getAlarmPendingIntent(searchObject, requestCode, context);
        alarmMgr.cancel(alarmIntent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private static final PendingIntent getAlarmPendingIntent(SearchObject searchObject, int requestCode, Context context) throws UnsupportedEncodingException {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Extras carry the notification id, the search name, and the whole search marshalled
        // through a Parcel into a byte array under EXTRA_RESPONSE.
        intent.putExtra("notificationId", requestCode);
        intent.putExtra("name", searchObject.getName());
        Parcel parcel = Parcel.obtain();
        searchObject.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent.putExtra("EXTRA_RESPONSE", parcel.marshall());
        parcel.recycle();

        // Extras take no part in PendingIntent matching, so the receiver and request code alone
        // identify the alarm. FLAG_UPDATE_CURRENT refreshes the stored extras with the new ones.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
