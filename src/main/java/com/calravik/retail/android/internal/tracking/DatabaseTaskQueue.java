/*
 * Batches tasks so they run together while a database connection, opened in the background, is
 * held; the connection is closed afterwards. enqueue adds a task and starts a background open if
 * none is pending. When the open finishes, the main-thread callback drains the list in order and
 * resets the state. Tasks handed in during a drain run at once inside it instead of waiting.
 */
package com.calravik.retail.android.internal.tracking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.calravik.retail.android.internal.service.database.DatabaseOpener;
import com.calravik.retail.android.internal.util.PlotLogger;

import java.util.LinkedList;

public class DatabaseTaskQueue implements TaskQueue {
    private final LinkedList<QueuedTask> pendingTasks = new LinkedList<>();
    private final DatabaseOpener dbOpener;
    private final Context context;

    /**
     * busy is true only while drainTasks runs. dbTask is non-null from the start of a background
     * open until its drain ends, so a second open is not started while one is pending.
     */
    private boolean busy = false;
    private DbTask dbTask = null;

    public DatabaseTaskQueue(DatabaseOpener dbOpener, Context context) {
        this.context = context;
        this.dbOpener = dbOpener;
    }

    @Override
    public final void enqueue(QueuedTask task) {
        if (!busy) {
            pendingTasks.add(task);
            if (dbTask == null) {
                dbTask = new DbTask();
                dbTask.execute();
            }
        } else {
            task.execute();
        }
    }

    @Override
    public final boolean hasPendingTasks() {
        // A started open that has not begun draining counts as pending, even if the list is empty.
        return (dbTask != null && !busy) || !pendingTasks.isEmpty();
    }

    @Override
    public final void queue(QueuedTask task) {
        // Unlike enqueue, this never starts a background open, so a task added here waits until a
        // later enqueue triggers a drain.
        if (!busy) {
            pendingTasks.add(task);
        } else {
            task.execute();
        }
    }

    private class DbTask extends AsyncTask {

        private SQLiteDatabase database;

        private Void openDatabase() {
            try {
                database = dbOpener.open();
            } catch (Exception ex) {
                PlotLogger.error(context, "Unable to initialize DB", ex);
            }

            return null;
        }

        private void drainTasks() {
            busy = true;
            try {
                // Tasks still run when the open failed and database is null. If one task throws,
                // the remaining tasks stay in the list for the next drain.
                while (!pendingTasks.isEmpty()) {
                    final QueuedTask task = pendingTasks.removeFirst();
                    task.execute();
                }
            } finally {
                if (database != null) {
                    try {
                        database.close();
                    } catch (Exception ex) {
                        PlotLogger.error(context, "Failed to close DB connection", ex);
                    }
                }
                // Reset even when the open failed or the close threw, so the next task opens it again.
                busy = false;
                dbTask = null;
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return openDatabase();

        }

        @Override
        protected void onPostExecute(Object result) {
            drainTasks();
        }
    }
}
