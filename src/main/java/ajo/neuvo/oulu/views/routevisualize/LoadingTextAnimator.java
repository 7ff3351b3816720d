/*
 * Animates a loading label by appending one to three dots every second through a Handler until
 * RouteLoadTask calls stop(). The first run after that still sets the text, then hides the label
 * instead of rescheduling.
 */
package ajo.neuvo.oulu.views.routevisualize;

import android.os.Handler;
import android.view.View;

class LoadingTextAnimator implements Runnable {
	private int dotCount;
	private boolean animating;
	private final Handler handler;
	final RouteLoadTask task;
	private final String baseText;
	
	public LoadingTextAnimator(RouteLoadTask routeLoadTask, Handler handler, String baseText) {
		this.task = routeLoadTask;
		this.dotCount = 0;
		this.animating = true;
		this.handler = handler;
		this.baseText = baseText;
	}

	public void stop() {
		this.animating = false;
	}

	@Override
	public void run() {
		// Cycles the count: 0 gives one dot, 1 gives two, 2 gives three, and 3 gives one again.
		int dots = dotCount % 3 + 1;
		String text = baseText;
		for (int i = 0;i<dots;i++) {
			text += ".";
		}
		
		task.loadingView.setText(text);
		dotCount++;
		// Take care of long loads, prevent negative values
		if (dotCount < 0) {
			dotCount = 0;
		}
		
		if (animating) {
			handler.postDelayed(this, 1000);
		} else {
			task.loadingView.setVisibility(View.GONE);
		}
	}
}
