/*
 * Holds two objects and a long whose meaning depends on which interface is called, and reads them
 * differently in each role. As a listener callback it either null-checks the event or hands all
 * three values to kb0.a. As a store function it adds a dropped-event count to the row for a log
 * source and reason. As a sync task it stores a next call time for a transport context inside an
 * event store transaction.
 */
package app.events;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import drops.DropReason;
import listeners.ListenerEvent;
import mappers.CursorMapper;
import store.EventStore;
import store.StoreFunction;
import sync.SyncTask;
import time.Clock;
import transport.TransportContext;
import upload.Uploader;
import yads.af;
import yads.kb0;
import yads.nf1;
import yads.ye;

public final class DroppedEventRecorder implements ListenerEvent, SyncTask, StoreFunction, nf1 {
  public final int mode;
  public final Object target;
  public final Object context;
  public final long count;

  @Override
  public void invoke(Object event) {
    // Mode 0 casts the event and calls getClass() only so that a null event throws a
    // NullPointerException; every other mode goes to kb0.a.
    switch (mode) {
      case 0:
        ((EventListener) event).getClass();
        break;
      default:
        kb0.a((ye) target, context, count, (af) event);
    }
  }

  @Override
  public Object apply(Object dbObject) {
    SQLiteDatabase db = (SQLiteDatabase) dbObject;
    String backendName = (String) target;
    DropReason priority = (DropReason) context;
    long eventCount = count;
    // The reason code is passed as a string because rawQuery takes only string arguments.
    String priorityName = Integer.toString(priority.code);
    boolean exists =
        ((Boolean)
                EventStore.readCursor(
                    db.rawQuery(
                        "SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?",
                        new String[] {backendName, priorityName}),
                    new CursorMapper(12)))
            .booleanValue();
    // The existence check keeps one row per source and reason: a new pair is inserted with the
    // count, an existing one is added to, so 5 stored plus 3 gives 8.
    if (!exists) {
      ContentValues cv = new ContentValues();
      cv.put("log_source", backendName);
      cv.put("reason", Integer.valueOf(priority.code));
      cv.put("events_dropped_count", Long.valueOf(eventCount));

      db.insert("log_event_dropped", null, cv);
    } else {
      // Only the long count is concatenated into the SQL; the source and reason stay bound
      // parameters.
      db.execSQL(
          "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + "
              + eventCount
              + " WHERE log_source = ? AND reason = ?",
          new String[] {backendName, Integer.toString(priority.code)});
    }

    return null;
  }

  @Override
  public final Object execute() {
    Uploader uploader = (Uploader) target;
    // The next call time is the clock's now plus count, for example 1000 + 500 = 1500.
    long last = ((Clock) uploader.clock).now() + count;
    TransportContext transportContext = (TransportContext) context;
    EventStore backend = (EventStore) uploader.eventStore;
    backend.runInTransaction(new NextCallTimeUpdate(last, transportContext));
    return null;
  }

    public DroppedEventRecorder(final Object target, final Object context, final long count, int mode) {
        this.mode = mode;
        this.target = target;
        this.context = context;
        this.count = count;
    }
}
