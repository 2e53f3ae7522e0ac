/*
 * Shows the process-wide reminder list and stores it in the "reminders" preference file.
 * loadReminders rebuilds reminders from numbered keys, and saveReminders rewrites the whole file
 * and then calls BroadcastReceiverAlarm.setAlarm. onCreate binds the list to a RecyclerView where
 * a swipe deletes an item. The OK button opens ActivityReminderAdd, which edits the same static
 * list, and onActivityResult saves the list when it returns RESULT_OK.
 */
package style_7.analogclockconstructor_7;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.mobile.ads.banner.BannerAdView;

import clock.common.Helpers;

import java.util.ArrayList;

import app.common.Reminder;
import app.common.ReminderAdapter;

import style_7.analogclock_7.R;

public class ActivityReminders extends Activity {
    /**
     * Static, so this activity, its adapter and ActivityReminderAdd all work on one list object
     * that outlives a single activity instance.
     */
    public static ArrayList<Reminder> reminders=new ArrayList<Reminder>();
    public ReminderAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminders);
        Helpers.loadBanner((BannerAdView)findViewById(R.id.yandex_view),false);
        RecyclerView rv=(RecyclerView)this.findViewById(R.id.rv);
        adapter = new ReminderAdapter(this,reminders);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // A drag mask of 0 disables reordering, and a swipe left or right deletes the item.
        ItemTouchHelper.SimpleCallback cb=new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The item at the swiped adapter position is removed, then the whole list is
                // redrawn and storage is rewritten at once.
                reminders.remove(viewHolder.getAdapterPosition());
                adapter.notifyDataSetChanged();
                saveReminders(ActivityReminders.this);
            }
        };
        new ItemTouchHelper(cb).attachToRecyclerView(rv);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Helpers.showHintOnce(this, "hint_reminder");
        // from API 33 the reminders' notifications show only once this is granted
        if (Build.VERSION.SDK_INT >= 33) {
            // Request code 0; the permission result is not handled in this class.
            requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 0);
        }
    }

    public static void loadReminders(Context context){
        SharedPreferences preferences = context.getSharedPreferences("reminders", Context.MODE_PRIVATE);
        // An empty or missing file gives amount 0, so nothing is loaded; each reminder is appended
        // to whatever the list already holds.
        int amount=preferences.getInt("amount",0);
        for(int a=0;a<amount;a++){
            Reminder r=new Reminder();
            r.enabled = preferences.getBoolean("on" + a, true);
            r.hour = preferences.getInt("hour" + a, 7);
            r.minute = preferences.getInt("min" + a, 0);
            r.text = preferences.getString("text" + a, "");
            reminders.add(r);
        }
    }
    public static void saveReminders(Context context){
        SharedPreferences preferences = context.getSharedPreferences("reminders", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Clearing first means keys from a longer earlier list, such as "hour5" after shrinking to
        // three items, do not stay in the file; reads are bounded by "amount" either way.
        editor.clear();
        editor.putInt("amount",reminders.size());
        for(int a=0;a<reminders.size();a++){
            Reminder r=reminders.get(a);
            editor.putBoolean("on"+a,r.enabled);
            editor.putInt("hour"+a,r.hour);
            editor.putInt("min"+a,r.minute);
            editor.putString("text"+a,r.text);
        }
        editor.apply();
        // Runs after every write, so each add, edit or swipe passes the current list to setAlarm.
        BroadcastReceiverAlarm.setAlarm(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or back-pressed edit returns without RESULT_OK, so nothing is saved.
        if(resultCode==RESULT_OK){
            adapter.notifyDataSetChanged();
            saveReminders(this);
        }
    }

    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ok:
                Intent intent = new Intent(this,ActivityReminderAdd.class);
                startActivityForResult(intent,0);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alarm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case R.id.info:
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens the system details page for this app's own package.
                intent.setData(Uri.parse("package:"+getPackageName()));
                startActivity(intent);
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // The result of super is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }
}
