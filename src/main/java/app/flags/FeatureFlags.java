/*
 * Two process-wide static switches, debug and verbose, both false until assigned.
 */
package app.flags;

public class FeatureFlags {
    public static boolean debugEnabled;
    public static boolean verboseEnabled;
}
