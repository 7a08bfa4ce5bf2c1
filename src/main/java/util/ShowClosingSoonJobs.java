package util;

/**
 * Switch that ArbeitSearchOptions.reset reads: while it is off, reset turns the afe28 feeling on
 * by default. Nothing in the app turns it on.
 */
public class ShowClosingSoonJobs {

    public static boolean isEnabled() {
        // Returns false on every call, and there is no setter to change it.
        return false;
    }
}
