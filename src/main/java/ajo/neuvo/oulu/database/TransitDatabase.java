/*
 * Reads a bundled transit SQLite database through static methods that share one open connection
 * and two in-memory caches. copyDatabaseIfNeeded copies the database file from the app assets.
 * init must run before any query method, because those methods use the static connection and the
 * caches that init fills. Stop, route, shape and trip queries map cursor rows straight into model
 * objects. Departure queries fetch stop times first and then keep or drop them by service id,
 * combining each service's weekday flag with the calendar_dates exceptions for the requested date.
 */
package ajo.neuvo.oulu.database;

import ajo.neuvo.oulu.Logger;
import ajo.neuvo.oulu.model.Departure;
import ajo.neuvo.oulu.model.GeoPoint;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.model.ServiceCalendar;
import ajo.neuvo.oulu.model.Stop;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Transit data interface.
 */
public class TransitDatabase {
	
	/**
	 * Non-null after the first init call, and that is the guard that makes later init calls do
	 * nothing; the date-filtering methods also open their readable database through it.
	 */
	private static DatabaseHelper helper = null;
	
	/**
	 * Route cache keyed by the boxed route id, filled by getRoutes and read by getRoute.
	 */
	private static Map routesById = new HashMap();
	/**
	 * Service calendars keyed by service_id string, filled once by loadCalendars and read when
	 * deciding whether a service runs on a weekday.
	 */
	private static Map calendarsById = new HashMap();
	
	/**
	 * Maps a Calendar.DAY_OF_WEEK constant to that day's flag in the calendar; any other value
	 * falls through to 0, which callers read as "does not run".
	 */
	private static int calendarFieldValue(int weekday, ServiceCalendar calendar) {
		int value = 0;
		switch (weekday) {
		case Calendar.MONDAY:
			value = calendar.getMonday();
			break;
		case Calendar.TUESDAY:
			value = calendar.getTuesday();
			break;
		case Calendar.WEDNESDAY:
			value = calendar.getWednesday();
			break;
		case Calendar.THURSDAY:
			value = calendar.getThursday();
			break;
		case Calendar.FRIDAY:
			value = calendar.getFriday();
			break;
		case Calendar.SATURDAY:
			value = calendar.getSaturday();
			break;
		case Calendar.SUNDAY:
			value = calendar.getSunday();
			break;
		default:
			break;
		}
		return value;
	}
	
	/**
	 * The connection shared by most queries, opened once in init.
	 */
	private static SQLiteDatabase database = null;
	
	/**
	 * A row with this id must exist, because the column reads follow moveToFirst directly. Column
	 * 0 is not read, since the id is already known.
	 */
	public static synchronized Stop getStopById(int stopId) {
		String stopRowsString = "stop_id";
		stopRowsString += ", stop_name";
		stopRowsString += ", stop_lat";
		stopRowsString += ", stop_lon";
		stopRowsString += ", zone_id";
		stopRowsString += ", location_type";
		stopRowsString += ", timezone";
		
		String sql = "SELECT " + stopRowsString + " FROM bus_stops WHERE stop_id = ?";
		
		Cursor stopCursor = database.rawQuery(sql, new String[]{"" + stopId});
		stopCursor.moveToFirst();
		String stopName = stopCursor.getString(1);
		double stopLat = stopCursor.getDouble(2);
		double stopLon = stopCursor.getDouble(3);
		String zoneId = stopCursor.getString(4);
		int locationType = stopCursor.getInt(5);
		String timezone = stopCursor.getString(6);
		stopCursor.close();
		
		return new Stop(stopId, stopName, stopLat, stopLon, zoneId, locationType, timezone);

	}

	/**
	 * If several stops share the name, the first row SQLite returns is used; the name passed in is
	 * reused rather than read back from column 1.
	 */
	public static synchronized Stop getStopByName(String stopName) {
		String stopRowsString = "stop_id";
		stopRowsString += ", stop_name";
		stopRowsString += ", stop_lat";
		stopRowsString += ", stop_lon";
		stopRowsString += ", zone_id";
		stopRowsString += ", location_type";
		stopRowsString += ", timezone";
		
		String sql = "SELECT " + stopRowsString + " FROM bus_stops WHERE stop_name = ?";
		
		Cursor stopCursor = database.rawQuery(sql, new String[]{"" + stopName});
		stopCursor.moveToFirst();
		int stopId = stopCursor.getInt(0);
		double stopLat = stopCursor.getDouble(2);
		double stopLon = stopCursor.getDouble(3);
		String zoneId = stopCursor.getString(4);
		int locationType = stopCursor.getInt(5);
		String timezone = stopCursor.getString(6);
		stopCursor.close();
		
		return new Stop(stopId, stopName, stopLat, stopLon, zoneId, locationType, timezone);
	}

	/**
	 * Takes the shape of the first trips row for the route and direction, or null when no trip
	 * matches.
	 */
	private static synchronized String getShapeId(SQLiteDatabase database, int routeId, int directionId) {
		String shapeId = null;
		
		String shapeRowsString = "shape_id";
		
		String sql = "SELECT " + shapeRowsString + " FROM trips WHERE route_id = ? AND direction_id = " + directionId;
		Logger.logDebug("AJN", "sql:" + sql);
		
		Cursor shapeCursor = database.rawQuery(sql, new String[]{"" + routeId});
		shapeCursor.moveToFirst();
		if (shapeCursor.getCount() > 0) {
			shapeId = shapeCursor.getString(0);
		}
		shapeCursor.close();
		
		return shapeId;
		
	}
		
	/**
	 * Returns one Stop per stop time of the trip, in stop_sequence order, each tagged with the
	 * given directionId so the two directions can be told apart after getRouteStopTimes merges
	 * them.
	 */
	public static synchronized Collection getStopTimesForTrip(SQLiteDatabase database, long tripId, int directionId) {
		Collection stopTimes = new ArrayList();
		
		String stopTimeRowsString = "st.arrival_time";
		stopTimeRowsString += ", st.departure_time";
		stopTimeRowsString += ", st.stop_id";
		stopTimeRowsString += ", st.stop_sequence";
		stopTimeRowsString += ", bs.stop_name";
		stopTimeRowsString += ", bs.stop_lat";
		stopTimeRowsString += ", bs.stop_lon";
		stopTimeRowsString += ", bs.zone_id";
		stopTimeRowsString += ", bs.location_type";
		stopTimeRowsString += ", bs.timezone";
		
		String sql = "SELECT " + stopTimeRowsString + 
				" FROM stop_times st INNER JOIN bus_stops bs ON st.stop_id = bs.stop_id" +
				" WHERE st.trip_id = ?" +
				" ORDER BY st.stop_sequence";
		
		Cursor stopTimeCursor = database.rawQuery(sql, new String[]{"" + tripId});
		stopTimeCursor.moveToFirst();
		
	        for (int i = 0; !stopTimeCursor.isAfterLast(); stopTimeCursor.moveToNext(), i++) {
	        	int arrivalTime = stopTimeCursor.getInt(0);
	        	int departureTime = stopTimeCursor.getInt(1);
	        	int stopId = stopTimeCursor.getInt(2);
	        	int stopSeq = stopTimeCursor.getInt(3);
	        	String stopName = stopTimeCursor.getString(4);
	        	double stopLat = stopTimeCursor.getDouble(5);
	        	double stopLon = stopTimeCursor.getDouble(6);
	        	String zoneId = stopTimeCursor.getString(7);
	        	int locationType = stopTimeCursor.getInt(8);
	        	String timezone = stopTimeCursor.getString(9);
	        	
	        	Stop stop = new Stop(stopId, stopName, stopLat, stopLon, zoneId, locationType, timezone, directionId);
	        	
	        	stopTimes.add(stop);
	        	
		}
		stopTimeCursor.close();		
		
		return stopTimes;
		
	}

	/**
	 * Points come back with the highest shape_seq first because of the DESC ordering, so callers
	 * get the shape in reverse sequence.
	 */
	private static synchronized Collection getShapePoints(SQLiteDatabase database, String shapeId) {
		Collection shapePoints = new ArrayList();

		String shapeRowsString = "shape_id";
		shapeRowsString += ", shape_lat";
		shapeRowsString += ", shape_lon";
		shapeRowsString += ", shape_seq";
		shapeRowsString += ", distance_traveled";

		String sql = "SELECT " + shapeRowsString + " FROM shapes WHERE shape_id = ? ORDER BY shape_seq DESC";
		Logger.logDebug("AJN", "sql:" + sql);
		
		Cursor shapeCursor = database.rawQuery(sql, new String[]{"" + shapeId});
		shapeCursor.moveToFirst();
		for (int i = 0; !shapeCursor.isAfterLast(); shapeCursor.moveToNext(), i++) {
			
			double lat = shapeCursor.getDouble(1);
			double lon = shapeCursor.getDouble(2);
			int sequence = shapeCursor.getInt(3);
			double dist = shapeCursor.getDouble(4);
			
			GeoPoint point = new GeoPoint(shapeId, lat, lon, sequence, dist);
			shapePoints.add(point);
		}
		shapeCursor.close();
		
		return shapePoints;
		
	}
	
	/**
	 * No ORDER BY, so the list follows the table's own row order.
	 */
	public static synchronized List getAllStops() {
		String stopRows = "stop_id";
		stopRows += ", stop_name";
		stopRows += ", stop_lat";
		stopRows += ", stop_lon";
		stopRows += ", zone_id";
		stopRows += ", location_type";
		stopRows += ", timezone";
		
		String sql = "SELECT " + stopRows + " FROM bus_stops";
		
		Cursor stopCursor = database.rawQuery(sql, null);
		List stops = new ArrayList();
		
		stopCursor.moveToFirst();
		while (!stopCursor.isAfterLast()) {
			int stopId = stopCursor.getInt(0);
			String stopName = stopCursor.getString(1);
			double stopLat = stopCursor.getDouble(2);
			double stopLon = stopCursor.getDouble(3);
			String zoneId = stopCursor.getString(4);
			int locationType = stopCursor.getInt(5);
			String timezone = stopCursor.getString(6);
			Stop stop = new Stop(stopId, stopName, stopLat, stopLon, zoneId, locationType, timezone);
			stops.add(stop);
			stopCursor.moveToNext();
		}
		stopCursor.close();		
		
		return stops;
	}
	
	/**
	 * Departures of every trip on the route whose service is active on the date, ordered by trip
	 * and then by stop sequence.
	 */
	public static List getActiveTripStops(int routeId, int year, int month, int day) {
		List departures = new ArrayList();
		
		String rows = "st.arrival_time";

		
		rows += ", st.departure_time";
		rows += ", st.stop_sequence";
		rows += ", st.trip_id";
		rows += ", t.route_id";
		rows += ", t.service_id";
		
		rows += ", st.stop_id";

		List activeServiceIds = getActiveServiceIds(routeId, year, month, day);
		List quotedIds = new ArrayList();
		for (Iterator iter = activeServiceIds.iterator(); iter.hasNext();) {
			quotedIds.add(quote((String)iter.next()));
		}
		// List.toString wraps the quoted ids in brackets, which the substring strips; for example
		// ids a and b give "a", "b" ready for the IN clause. With no active ids the text is empty.
		String quoted = quotedIds.toString();
		String serviceIdsList = quoted.substring(1, quoted.length() - 1);
		String sql = "SELECT " + rows +
				 " FROM stop_times st INNER JOIN trips t ON st.trip_id = t.trip_id" +
				 " WHERE t.service_id IN (" + serviceIdsList + ") AND t.route_id = ? AND arrival_time >= ? AND arrival_time <= ? ORDER BY st.trip_id, st.stop_sequence";
		
		Logger.logDebug("AJN", sql);
		// The arrival-time window is fixed to the bounds 0 and 104400 and passed as bound
		// arguments alongside the route id.
		Cursor stopTimeCursor = database.rawQuery(sql, new String[]{"" + routeId, "" + 0, "" + 104400});

		stopTimeCursor.moveToFirst();
		
		while (!stopTimeCursor.isAfterLast()) {
			int arrivalTime = stopTimeCursor .getInt(0);
			int departureTime = stopTimeCursor.getInt(1);
			int stopSequence = stopTimeCursor.getInt(2);
			long tripId = stopTimeCursor.getLong(3);
			
			int tripStopId = stopTimeCursor.getInt(6);
			

			
			Departure departure = new Departure(routeId, tripId, arrivalTime, departureTime, tripStopId, stopSequence);
			departures.add(departure);
			stopTimeCursor.moveToNext();
		}

		stopTimeCursor.close();
		
		return departures;
	}
	
	
	
	/**
	 * Departures at one stop whose arrival lies in the inclusive range fromTime to toTime, reduced
	 * to the services active on the given date.
	 */
	public static synchronized List getStopTimesAtStop(int stopId, int year, int month, int day, int fromTime, int toTime) {
		List departures = new ArrayList();
		// Groups the same Departure objects by service id, so filterActiveTrips can keep or drop
		// whole services.
		Map serviceId2Trips = new HashMap();
		
		String rows = "st.arrival_time";
		rows += ", st.departure_time";
		rows += ", st.stop_sequence";
		rows += ", st.trip_id";
		rows += ", t.route_id";
		
		rows += ", t.service_id";

		String sql = "SELECT " + rows +
				 " FROM stop_times st INNER JOIN trips t ON st.trip_id = t.trip_id" +
				 " WHERE st.stop_id = ? AND arrival_time >= ? AND arrival_time <= ? ORDER BY arrival_time";
		Logger.logDebug("AJN", sql);
		Cursor stopTimeCursor = database.rawQuery(sql, new String[]{"" + stopId, "" + fromTime, "" + toTime});
		stopTimeCursor.moveToFirst();
		
		while (!stopTimeCursor.isAfterLast()) {
			int arrivalTime = stopTimeCursor .getInt(0);
			int departureTime = stopTimeCursor.getInt(1);
			int stopSequence = stopTimeCursor.getInt(2);
			long tripId = stopTimeCursor.getLong(3);
			int routeId = stopTimeCursor.getInt(4);
			
			String serviceId = stopTimeCursor.getString(5);
			

			
			Departure departure = new Departure(routeId, tripId, arrivalTime, departureTime, stopId, stopSequence);
			departures.add(departure);
			List trips = (List) serviceId2Trips.get(serviceId);
			if (trips == null) {
				trips = new ArrayList();
				serviceId2Trips.put(serviceId, trips);
			}
			trips.add(departure);
			stopTimeCursor.moveToNext();
		}

		stopTimeCursor.close();
		
		// The filtered list is built group by group in calendar_dates row order, so the overall
		// result is not sorted by arrival, although each group keeps its arrival order.
		departures = filterActiveTrips(year, month, day, departures, serviceId2Trips);
		
		return departures;
		
	}
	
	/**
	 * Only services with a calendar_dates row for the date can reach the result. Each such
	 * service's departures are collected, marked inactive when its weekday flag is 0, and sorted
	 * into cancel for exception_type 0 or into add for any other value. For example, an
	 * exception_type 1 service on a weekday it normally skips is removed as inactive and then
	 * re-added through add. An exception_type 0 service is removed by the final cancel step
	 * whatever its weekday flag.
	 */
	private static List filterActiveTrips(int year, int month, int day, Collection departures, Map serviceId2Trips) {
		
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, so the date string below uses month + 1.
		calendar.set(year, month, day);
		String sMonth = "" + (month + 1);
		// 0 + sMonth is string concatenation, padding one digit with a leading zero; month 2 and
		// day 5 give 0305 after the year.
		sMonth = sMonth.length() < 2 ? 0 + sMonth : sMonth;
		String sDay = "" + day;
		sDay = sDay.length() < 2 ? 0 + sDay : sDay;
		String queryDateStr = year + sMonth + sDay;
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		
		SQLiteDatabase db = helper.getReadableDatabase();

		String sql = "SELECT service_id, exception_type FROM calendar_dates WHERE date_str = '" + queryDateStr + "'";
		Logger.logDebug("AJN", sql);
		Cursor dateCursor = db.rawQuery(sql, new String[]{});
		dateCursor.moveToFirst();
		
		Collection add = new ArrayList();
		Collection cancel = new ArrayList();
		Collection inactive = new ArrayList();
		
		
		ServiceCalendar serviceCalendar;
		
		List filteredDepartures = new ArrayList();
		
		while (!dateCursor.isAfterLast()) {
			String serviceId = dateCursor.getString(0);
			int type = dateCursor.getInt(1);
			
			// Every service_id in calendar_dates needs a calendar_items row. Otherwise it is null
			// and calendarFieldValue throws.
			serviceCalendar = (ServiceCalendar)calendarsById.get(serviceId);
			
			int runsOnWeekday = calendarFieldValue(dayOfWeek, serviceCalendar);
			Collection passingDeps = (Collection)serviceId2Trips.get(serviceId);
			if (passingDeps == null) {
				dateCursor.moveToNext();
				continue;
			}
			filteredDepartures.addAll(passingDeps);
			if (runsOnWeekday == 0) {
				inactive.addAll(passingDeps);
			}
			
			if (type == 0) {
				cancel.addAll(passingDeps);
			} else {
				add.addAll(passingDeps);
			}
			
			dateCursor.moveToNext();
		}
		
		// removeAll drops every element equal to one in the argument, so these steps match
		// departures by Departure.equals.
		filteredDepartures.removeAll(inactive); // not today

		filteredDepartures.removeAll(add); // so that an added service running today is listed once
		filteredDepartures.addAll(add); // extra
		filteredDepartures.removeAll(cancel); // canceled
		
		dateCursor.close();
		
		return filteredDepartures;
	}
	
	/**
	 * Wraps the value in double quotes for the service id list built in getActiveTripStops.
	 */
	private static String quote(String in) {
		return "\"" + in + "\"";
	}
	
	
	

	/**
	 * Opens the connection and preloads calendars and routes only on the first call. The static
	 * synchronized lock keeps two concurrent first calls from both creating a helper.
	 */
	public synchronized static void init(Context context) {
		if (helper == null) {
			helper = new DatabaseHelper(context);
			database = helper.getReadableDatabase();
			loadCalendars();
			getRoutes();
		}
	}
	
	/**
	 * Returns the first trip id for the route and direction, or Long.MIN_VALUE when none exists;
	 * getRouteStopTimes tests against that sentinel.
	 */
	private static synchronized long getTripId(SQLiteDatabase database, int routeId, int directionId) {
		long tripId = Long.MIN_VALUE;
		
		String tripRowsString = "trip_id";
		String sql = "SELECT " + tripRowsString + " FROM trips WHERE route_id = ? AND direction_id = " + directionId;
		Logger.logDebug("AJN", "sql:" + sql + " rid:" + routeId);
		
		Cursor tripCursor = database.rawQuery(sql, new String[]{"" + routeId});
		tripCursor.moveToFirst();
		if (tripCursor.getCount() > 0) {
			tripId = tripCursor.getLong(0);
		}
		tripCursor.close();
		
		return tripId;
		
	}

	public static synchronized Route getRoute(int routeId) {
		getRoutes();
		// getRoutes fills the cache if it is empty. An id that is not in the routes table yields
		// null.
		return (Route)routesById.get(routeId);
	}
	
	/**
	 * Same date rules as filterActiveTrips, applied to service id strings and limited by the
	 * subquery to services that have trips on the route.
	 */
	private static List getActiveServiceIds(int routeId, int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day);
		String sMonth = "" + (month + 1);
		sMonth = sMonth.length() < 2 ? 0 + sMonth : sMonth;
		String sDay = "" + day;
		sDay = sDay.length() < 2 ? 0 + sDay : sDay;
		String queryDateStr = year + sMonth + sDay;
		int queryDay = calendar.get(Calendar.DAY_OF_WEEK);
		
		SQLiteDatabase db = helper.getReadableDatabase();

		String sql = "SELECT service_id, exception_type FROM calendar_dates WHERE date_str = '" + queryDateStr + "' AND service_id IN (SELECT DISTINCT service_id FROM trips WHERE route_id = " + routeId + ")";
		Logger.logDebug("AJN", sql);
		Cursor dateCursor = db.rawQuery(sql, new String[]{});
		dateCursor.moveToFirst();
		
		Collection add = new ArrayList();
		Collection cancel = new ArrayList();
		Collection inactive = new ArrayList();
		List activeServiceIds = new ArrayList();
		
		ServiceCalendar serviceCalendar;
		
		while (!dateCursor.isAfterLast()) {
			String serviceId = dateCursor.getString(0);
			int type = dateCursor.getInt(1);
			
			
			serviceCalendar = (ServiceCalendar)calendarsById.get(serviceId);
			
			int runsOnWeekday = calendarFieldValue(queryDay, serviceCalendar);
			activeServiceIds.add(serviceId);
			if (runsOnWeekday == 0) {
				inactive.add(serviceId);
			}
			
			if (type == 0) {
				cancel.add(serviceId);
			} else {
				add.add(serviceId);
			}
			
			dateCursor.moveToNext();
		}
		
		activeServiceIds.removeAll(inactive); // not today

		
		// Unlike filterActiveTrips, add is not removed first, so an added id that also runs on
		// that weekday appears twice; repeats in the SQL IN list do not change which rows match.
		activeServiceIds.addAll(add); // extra
		activeServiceIds.removeAll(cancel); // canceled
		
		dateCursor.close();
		
		return activeServiceIds;
	}
	
	/**
	 * A later stop with the same id replaces an earlier one.
	 */
	public static synchronized Map getStopsById() {
		Collection stops = getAllStops();
		Map idToStop = new HashMap();
		
		for (Iterator iter = stops.iterator(); iter.hasNext();) {
			Stop stop = (Stop) iter.next();
			idToStop.put(stop.getId(), stop);
		}
		
		return idToStop;
	}

	/**
	 * Only checks that the database file exists in the app's database directory; its contents are
	 * not checked.
	 */
	public static synchronized boolean hasDatabase(Context context) {
		return context.getDatabasePath("ajo_neuvo.db").exists();
	}
	

	
	
	
	/**
	 * Once the cache holds any route, a fresh list of the cached values is returned in HashMap
	 * order rather than query order. An empty routes table leaves the cache empty, so each call
	 * queries again.
	 */
	public static synchronized List getRoutes() {
		List routes;
		
		if (routesById.size() > 0) {
			routes = new ArrayList();
			routes.addAll(routesById.values());
			return routes;
		}
		
		String routeRowString = "route_id";
		routeRowString += ", short_name";
		routeRowString += ", long_name";
		routeRowString += ", color";
		
		String sql = "SELECT " + routeRowString + " FROM routes";
		
		Cursor routeCursor = database.rawQuery(sql, null);
		routes = new ArrayList();
		

		routeCursor.moveToFirst();
		while (!routeCursor.isAfterLast()) {
			int routeId = routeCursor.getInt(0);
			String shortName = routeCursor.getString(1);
			String longName = routeCursor.getString(2);
			String color = routeCursor.getString(3);
			Route route = new Route(routeId, shortName, longName, color);
			routesById.put(routeId, route);
			routes.add(route);
			routeCursor.moveToNext();
		}
		
		routeCursor.close();		
		
		return routes;
	}
	
	/**
	 * Slot 0 holds direction 0's shape and slot 1 holds direction 1's; a slot stays null when that
	 * direction has no shape.
	 */
	public static synchronized Collection[] getShapes(int routeId) {
		String shapeId = getShapeId(database, routeId, 0);
		String shapeId2 = getShapeId(database, routeId, 1);
		
		Collection[] shapes = new Collection[2];
		
		if (shapeId != null) {
			shapes[0] = getShapePoints(database, shapeId);
		}
		if (shapeId2 != null) {
			shapes[1] = getShapePoints(database, shapeId2);
		}

		return shapes;
		
	}
	
	/**
	 * Stops of one sample trip per direction, direction 0 first and then direction 1, with either
	 * part missing when the route has no trip in that direction.
	 */
	public static synchronized Collection getRouteStopTimes(int routeId) {
		long tripId = getTripId(database, routeId, 0);
		long tripId2 = getTripId(database, routeId, 1);
		
		Collection stopTimes = new ArrayList();
		
		if (tripId > Long.MIN_VALUE) {
			stopTimes.addAll(getStopTimesForTrip(database, tripId, 0));
		}
		if (tripId2 > Long.MIN_VALUE) {
			stopTimes.addAll(getStopTimesForTrip(database, tripId2, 1));
		}

		return stopTimes;
		
	}

	/**
	 * The copy is skipped only when the file exists and the stored version string parses to 7;
	 * otherwise the asset overwrites the file. The version is written after the streams close, so
	 * a copy that fails leaves the old value and is tried again on the next call. An IOException
	 * becomes an unchecked RuntimeException.
	 */
	public static synchronized void copyDatabaseIfNeeded(Context context) {
		try {
			SharedPreferences prefs = context.getSharedPreferences("ajo.neuvo", Context.MODE_PRIVATE);
			int dbVersion = Integer.parseInt(prefs.getString("ajo_neuvo_db_version", "0"));
			if (hasDatabase(context) && dbVersion == 7) {
				return;
			} else {
				File file = context.getDatabasePath("ajo_neuvo.db");
				String filePath = file.getAbsolutePath();
				// Cuts the path at the last slash to get the parent directory, which is created
				// before the file is opened for writing.
				String dirPath = filePath.substring(0, filePath.lastIndexOf("/"));
				new File(dirPath).mkdirs();
				
				InputStream is = context.getAssets().open("ajo_neuvo.db");
				OutputStream os = new FileOutputStream(file.getAbsolutePath());
				
				byte[] buffer = new byte[1024];
				int length;
				// Copies in 1024-byte chunks until read returns a non-positive count at end of
				// stream.
				while ((length = is.read(buffer))>0){
					os.write(buffer, 0, length);
				}
				os.flush();


				os.close();
				is.close();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("ajo_neuvo_db_version", "7");
				editor.apply();
			}
		} catch (IOException e) {
			throw new RuntimeException("Failed to copy DB", e);
		}
	}

	/**
	 * Fills calendarsById keyed by service_id. Start and end dates are kept as strings and are not
	 * used by the weekday check.
	 */
	private static synchronized void loadCalendars() {
		String sRows = "service_id";
		sRows += ", monday";
		sRows += ", tuesday";
		sRows += ", wednesday";
		sRows += ", thursday";
		sRows += ", friday";
		sRows += ", saturday";
		sRows += ", sunday";
		sRows += ", start_date";
		sRows += ", end_date";
		
		String sql = "SELECT " + sRows + " FROM calendar_items";
		
		Cursor cursor = database.rawQuery(sql, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String id = cursor.getString(0);
			int monday = cursor.getInt(1);
			int tuesday = cursor.getInt(2);
			int wednesday = cursor.getInt(3);
			int thursday = cursor.getInt(4);
			int friday = cursor.getInt(5);
			int saturday = cursor.getInt(6);
			int sunday = cursor.getInt(7);
			String start = cursor.getString(8);
			String end = cursor.getString(9);
			calendarsById.put(id, new ServiceCalendar(id, monday, tuesday, wednesday, thursday, friday, saturday, sunday, start, end));
			cursor.moveToNext();
		}
		
		cursor.close();	
		
	}

	/**
	 * Finds the routes of every trip that stops here, resolving each id through the route cache,
	 * so an id missing from the cache adds a null entry.
	 */
	public static List getRoutesForStop(int stopId) {
		String sql = "SELECT DISTINCT route_id FROM trips" +
				" WHERE trip_id" +
				" IN (" +
				"SELECT DISTINCT trip_id FROM stop_times" +
				" WHERE stop_id = ?" +
				")";
		Logger.logDebug("AJN", sql);

		Cursor cursor = database.rawQuery(sql, new String[]{"" + stopId});
		cursor.moveToFirst();
		List routes = new ArrayList();
		while (!cursor.isAfterLast()) {
			int routeId = cursor.getInt(0);
			routes.add(getRoute(routeId));
			cursor.moveToNext();
		}
		cursor.close();	
		return routes;
	}

}
