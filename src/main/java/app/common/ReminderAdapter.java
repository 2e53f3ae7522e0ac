/*
 * Backs a RecyclerView with a shared list of reminders. getItemCount and onBindViewHolder read the
 * list by position. Each row's click listener is set once, when the row is created, and opens
 * ActivityReminderAdd through startActivityForResult with request code 0, passing that row's
 * position as "index". The list belongs to the caller, so changes to it show only after the
 * adapter is notified.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.watchface.WatchFaceRenderer;

import style_7.analogclock_7.R;
import style_7.analogclockconstructor_7.ActivityReminderAdd;

/**
 * The reminders' list: a row shows the time and the text; a tap opens the reminder for editing.
 */
public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.Holder> {
    /**
     * Must be an Activity, because the click listener casts it to start the editor for a result.
     */
    public final Context context;
    public final ArrayList<Reminder> reminders;

    public ReminderAdapter(Context context, ArrayList<Reminder> reminders) {
        this.context = context;
        this.reminders = reminders;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView time, text;

        Holder(View row) {
            super(row);
            time = row.findViewById(R.id.time);
            text = row.findViewById(R.id.text);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.reminder_row, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityReminderAdd.class);
                // The position is read at click time rather than at bind time, so it follows the
                // row if items move after binding.
                intent.putExtra("index", holder.getAdapterPosition());
                ((Activity) context).startActivityForResult(intent, 0);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Reminder reminder = reminders.get(position);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, reminder.hour);
        calendar.set(Calendar.MINUTE, reminder.minute);
        // Only the hour and minute of today's date are set. The pattern follows the static 24-hour
        // flag, so 14:05 shows as "14:05" or, in an English locale, "02:05 PM".
        holder.time.setText(new SimpleDateFormat(WatchFaceRenderer.use24Hour ? "HH:mm" : "hh:mm a").format(calendar.getTime()));
        holder.text.setText(reminder.text);
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }
}
