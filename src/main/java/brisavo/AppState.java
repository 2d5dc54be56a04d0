/*
 * Declares an empty package-private class with no members.
 */
package brisavo;

class AppState {
}
