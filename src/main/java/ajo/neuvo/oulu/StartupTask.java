/*
 * Background startup work run from MainActivity: it copies the transit database if needed, then
 * initialises it with the application context.
 */
package ajo.neuvo.oulu;

import ajo.neuvo.oulu.database.TransitDatabase;

import android.content.Context;

class StartupTask implements Runnable {

        final MainActivity activity;

        StartupTask(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            Context context = activity.getApplicationContext();

            // The copy step runs before init and receives the activity, while init gets the
            // application context.
            TransitDatabase.copyDatabaseIfNeeded(activity);
            TransitDatabase.init(context);
        }
    }
