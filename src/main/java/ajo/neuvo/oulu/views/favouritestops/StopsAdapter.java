/*
 * Adapter over a caller-owned List of stops. Each row is built from route_name_row and shows the
 * stop's toString text plus a star or empty icon. getView inflates a new row on every call,
 * ignoring convertView, and reloads the favourite stops from preferences for each row, so the icon
 * matches what is stored when the row is drawn. The drop-down view uses the same row.
 */
package ajo.neuvo.oulu.views.favouritestops;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.model.Stop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StopsAdapter extends ArrayAdapter {

    private final Context context;

    /**
     * The list is passed to ArrayAdapter as is, so changes made to it show after
     * notifyDataSetChanged.
     */
    public StopsAdapter(Context context, List stops) {
        super(context, R.layout.route_name_row, stops);
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position,convertView,parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.route_name_row, parent, false);
        Stop stop = (Stop) getItem(position);
        TextView textView = (TextView) row.findViewById(R.id.route_name);
        textView.setText(stop.toString());
        ImageView imageView = (ImageView) row.findViewById(R.id.fav_icon);
        // Each row reloads all favourites, which scans every database stop; the match below
        // compares ids, not Stop objects.
        List favourites = FavouriteStopsActivity.loadFavouriteStops(context);
        List favouriteIds = new ArrayList(favourites.size());
        Iterator it = favourites.iterator();
        while (it.hasNext()) {
            Stop candidate = (Stop) it.next();
            favouriteIds.add(candidate.getId());
        }
        if (favouriteIds.contains(stop.getId())) {
            imageView.setImageResource(R.drawable.star17);
        } else {
            imageView.setImageResource(R.drawable.empty17);
        }
        return row;
    }
}
