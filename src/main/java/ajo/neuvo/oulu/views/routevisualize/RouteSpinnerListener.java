/*
 * Forwards a spinner selection to StopMapActivity.selectRoute, passing the id of the chosen Route.
 */
package ajo.neuvo.oulu.views.routevisualize;

import ajo.neuvo.oulu.Logger;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.model.Route;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class RouteSpinnerListener implements AdapterView.OnItemSelectedListener
{
	private final StopMapActivity activity;
	
	public RouteSpinnerListener(StopMapActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		// The selection is read back from the activity's route_spinner rather than from pos, so
		// this listener only behaves correctly when attached to that spinner.
		Spinner spinner = (Spinner) activity.findViewById(R.id.route_spinner);
		Route selected = (Route)spinner.getSelectedItem();
        Logger.logDebug("AJN", "Showing route " + selected.getId());
        activity.selectRoute(selected.getId());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
	}

}
