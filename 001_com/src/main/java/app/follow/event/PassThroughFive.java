/*
 * Declares an empty class with no declared fields or methods.
 */
package app.follow.event;

public class PassThroughFive {
}
