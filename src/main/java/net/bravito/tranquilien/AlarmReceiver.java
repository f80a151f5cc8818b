/*
 * Turns a reminder broadcast into a notification. onReceive rebuilds the SearchObject from the
 * bytes in the intent and wraps it in an intent for MainActivity. It then posts a notification
 * whose text comes from getTripText. The notification id from the intent serves both as the
 * notification id and as the pending intent's request code. Each favorite therefore has one
 * notification and one pending intent, and a later reminder for it replaces both.
 */
package net.bravito.tranquilien;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.widget.TextView;

import net.bravito.tranquilien.entities.SearchObject;
import net.bravito.tranquilien.views.SearchObjectRowView;
import net.bravito.tranquilien.views.SearchObjectRowView_;

/**
 * Receives a favorite's reminder (utils.AlarmHelper) and tells the user with a notification that
 * opens the trips of that favorite.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id defaults to 0, so it shares one slot with any other reminder that lacks the
        // extra.
        int notificationId = intent.getIntExtra("notificationId", 0);
        String name = intent.getStringExtra("name");

        // The search travels as the raw bytes of its parcel.
        byte[] bytes = intent.getByteArrayExtra("EXTRA_RESPONSE");
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data; without rewinding to 0,
        // createFromParcel would read past the search.
        parcel.setDataPosition(0);
        SearchObject searchObject = (SearchObject) SearchObject.CREATOR.createFromParcel(parcel);
        // Returns the parcel to the system pool once the search has been read out of it.
        parcel.recycle();

        // The cast picks the Parcelable overload of putExtra, under the same key that
        // MainActivity's _search extra reads.
        Intent mainIntent = MainActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get()
                .putExtra("EXTRA_RESPONSE", (Parcelable) searchObject);
        // The request code keeps one pending intent, with its own search, per favorite.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(name)
                .setContentText(getTripText(context, searchObject))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * The same summary as the favorites list shows, from its row view.
     */
    private CharSequence getTripText(Context context, SearchObject searchObject) {
        // The row is built off-screen only to reuse its binding and is never attached to a window.
        SearchObjectRowView row = SearchObjectRowView_.build(context);
        row.bind(searchObject);
        return ((TextView) row.findViewById(R.id.tripName)).getText();
    }
}
