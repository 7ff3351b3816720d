/*
 * Handles the loader thread's message on the UI thread, filling the activity's table and then
 * closing its progress dialog.
 */
package ajo.neuvo.oulu.views.timetable_day;

import android.os.Handler;
import android.os.Message;

class RouteLoadHandler extends Handler {
	final RouteTimeTableDayActivity activity;
	
	RouteLoadHandler(RouteTimeTableDayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.populateTable();					
		activity.progressDialog.dismiss();
	}
}
