/*
 * Sorts Routes that differ only in short name and checks the natural order: leading numbers ascend
 * by value, so 2 and 2A come before 10, and names without a number come last.
 */
package ajo.neuvo.oulu.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteTest {

    @Test
    public void routesSortByLeadingNumberThenNameWithNamesLast() {
        List<Route> routes = new ArrayList<Route>();
        for (String name : new String[] {"N", "10", "2A", "Ex", "2", "1"}) {
            // Id and the other two strings are the same for every route, so only the short name
            // decides the order.
            routes.add(new Route(0, name, "", ""));
        }
        Collections.sort(routes);
        List<String> names = new ArrayList<String>();
        for (Route route : routes) {
            names.add(route.getShortName());
        }
        assertEquals(Arrays.asList("1", "2", "2A", "10", "Ex", "N"), names);
    }
}
