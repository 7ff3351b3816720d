/*
 * Transit route with an id and short and long names. Routes sort by the number at the start of
 * their short name, and only fall back to text order when no number is found or the numbers tie. A
 * helper parses a bracketed, comma-separated list of integers.
 */
package ajo.neuvo.oulu.model;

import java.util.ArrayList;
import java.util.List;

public class Route implements Comparable {

    private final int id;
    private final String agency;
    private final String shortName;
    private final String longName;
    private final String direction;
    private final int type;
    private final String headsign;
    private final String routeDescription;
    private final String colorHex;

    public Route(final int id, final String shortName, final String longName, final String routeDescription) {
        // Fields not passed in get fixed values: a set agency, an empty direction and headsign,
        // type 3 and colour "ffffff".
        this.id = id;
        this.agency = "oujou";
        this.shortName = shortName;
        this.longName = longName;
        this.direction = "";
        this.type = 3;
        this.headsign = "";
        this.routeDescription = routeDescription;
        this.colorHex = "ffffff";
    }

    public int getId() {
        return id;
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * Collects digits from the start up to the first non-digit: "12A" gives "12", "A12" gives ""
     * and "" gives "". A null argument throws on toCharArray.
     */
    public static String extractLeadingNumber(final String str) {
        final char[] chars = str.toCharArray();
        String result = "";
        for(char ch: chars) {
            if(ch >= '0' && ch <= '9') {
                result += ch;
            } else {
                break;
            }
        }
        return result;
    }

    @Override
    public int compareTo(Object obj2) {
        // Any argument that is not a Route throws ClassCastException here.
        final Route that = (Route) obj2;
        if(this.shortName.equals(that.shortName)) {
            return 0;
        } else {
            String thisNumberStr = extractLeadingNumber(this.shortName);
            String thatNumberStr = extractLeadingNumber(that.shortName);
            if(thisNumberStr.length() == 0 && thatNumberStr.length() == 0) {
                // If both contain no number, compare full strings
                return this.shortName.compareTo(that.getShortName());
            }else if(thisNumberStr.length() == 0) {
                // A short name without a leading number sorts after every numbered one, for
                // example "N" comes after "5".
                return 1;
            }else if(thatNumberStr.length() == 0) {
                return -1;
            }else {
                // Both are numeric, compare as numbers, fallback to string compare
                final int result = Integer.parseInt(thisNumberStr) - Integer.parseInt(thatNumberStr);
                if(result == 0) {
                    return this.shortName.compareTo(that.getShortName());
                }else {
                    return result;
                }
            }
        }
    }

    public static List parseIntList(final String str) {
        final List<Integer> result = new ArrayList<Integer>();
        // The input must have at least two characters, or substring throws: "[1, 2,3]" gives [1,
        // 2, 3], "[]" gives an empty list, and an empty token as in "[1,,2]" makes parseInt throw.
        final String str2 = str.substring(1, str.length()-1);  // Strip the first and last character
        if(str2.length() != 0) {
            final String[] tokens = str2.split(",");
            for (final String token : tokens) {
                result.add(Integer.parseInt(token.trim()));
            }
        }
        return result;
    }


    @Override
    public String toString() {
        return shortName + ": " + longName;
    }

}
