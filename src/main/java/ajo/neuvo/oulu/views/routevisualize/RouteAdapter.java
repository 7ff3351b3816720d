/*
 * Renders each Route in a spinner as a row showing its name and either a star or an empty icon,
 * and uses the same row for the closed spinner and its drop-down list. Favourite ids are re-read
 * from shared preferences each time a row is built, so a change to the stored list shows up the
 * next time a row is drawn.
 */
package ajo.neuvo.oulu.views.routevisualize;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.model.Route;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RouteAdapter extends ArrayAdapter 
{
	private final Context context;
	
	public RouteAdapter(Context context, Route [] routes)
	{
		super(context, R.layout.route_name_row, routes);
		this.context = context;
	}
	
	/**
	 * A missing or empty "favourite_routes" value gives an empty list. Any other value is parsed
	 * by Route.parseIntList.
	 */
	private List loadFavourites()
	{
		SharedPreferences settings = context.getSharedPreferences("ajo.neuvo", Context.MODE_PRIVATE);
	    String favouriteStr = settings.getString("favourite_routes", "");
		List favouriteRoutes = new ArrayList();
	    
	    if(favouriteStr.length() > 0)
	    	favouriteRoutes = Route.parseIntList(favouriteStr);
	    
	    return favouriteRoutes;
	}
	
	 @Override
	 public View getDropDownView(int position, View convertView, ViewGroup parent) 
	 {
		 return getView(position, convertView, parent);
	 }
	
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) 
	 {
	    LayoutInflater inflater = (LayoutInflater)
	        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    // A fresh row is inflated on every call, and convertView is never reused.
	    View rowView = inflater.inflate(R.layout.route_name_row, parent, false);
	    	    
	    Route route = (Route)getItem(position);

	    TextView nameView = (TextView)rowView.findViewById(R.id.route_name);
	    
	    // Ids from -Integer.MAX_VALUE up to two above it get localized labels for the combined
	    // views. Any other id shows route.toString().
	    int routeId = route.getId();
	    
	    //Virtual route ids stand for the combined views.
	    if(routeId == -Integer.MAX_VALUE)
	    	nameView.setText(context.getString(R.string.all_stops_and_vehicles));
	    else if(routeId == -Integer.MAX_VALUE + 1)
	    	nameView.setText(context.getString(R.string.all_vehicles));
	    else if(routeId == -Integer.MAX_VALUE + 2)
	    	nameView.setText(context.getString(R.string.all_stops));
	    else
	    	nameView.setText(route.toString());
	    
	    ImageView favIcon = (ImageView)rowView.findViewById(R.id.fav_icon);
	    
	    List favRoutes = loadFavourites();
	    
	    // routeId is boxed to an Integer here, so contains compares it by value against the list
	    // entries.
	    if(favRoutes.contains(routeId))
	    	favIcon.setImageResource(R.drawable.star17);
	    else
	    	favIcon.setImageResource(R.drawable.empty17);
	    
	    return rowView;
	 }
	 
}
