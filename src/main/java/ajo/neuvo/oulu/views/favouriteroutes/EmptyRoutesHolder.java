/*
 * Declares an empty class with no fields or methods.
 */
package ajo.neuvo.oulu.views.favouriteroutes;

class EmptyRoutesHolder {}
