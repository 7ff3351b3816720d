package ajo.neuvo.oulu.views.timetable_hour;

import android.os.Handler;
import android.widget.ArrayAdapter;

/**
 * Redraws the adapter's rows once a second from its first tick until stop(), so distances and
 * relative times stay current. start() replaces any pending tick, so one updater never runs two
 * loops.
 */
public class DistanceUpdater implements Runnable {
	private final Handler handler;
	private final ArrayAdapter adapter;
	private boolean running = true;

	public DistanceUpdater(Handler handler, ArrayAdapter adapter) {
		this.handler = handler;
		this.adapter = adapter;
	}

	public void start() {
		running = true;
		handler.removeCallbacks(this);
		handler.postDelayed(this, 1000L);
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
		if (running) {
			handler.postDelayed(this, 1000L);
		}
	}
}
