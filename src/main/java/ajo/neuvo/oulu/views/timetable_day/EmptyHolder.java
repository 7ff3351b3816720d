/*
 * Declares an empty package-private class with no members.
 */
package ajo.neuvo.oulu.views.timetable_day;

class EmptyHolder {

}
