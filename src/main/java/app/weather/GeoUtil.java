/*
 * Computes distances between coordinates with the haversine formula on a spherical earth of mean
 * radius.
 */
package app.weather;

/** Distances on the earth's surface. */
public final class GeoUtil {
    /**
     * The earth's mean radius, in metres.
     */
    private static final double EARTH_RADIUS_METRES = 6371008.8;

    private GeoUtil() {
    }

    /** Great-circle distance in metres between two points in degrees. */
    public static double distance(double lat1, double lon1, Double lat2, Double lon2) {
        double phi1 = Math.toRadians(lat1);
        // The second point is boxed, so a null latitude or longitude throws NullPointerException
        // when unboxed here.
        double phi2 = Math.toRadians(lat2);
        double dPhi = phi2 - phi1;
        double dLambda = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        // The min clamps rounding error so asin never gets more than 1 and returns NaN. Example:
        // one degree of latitude apart gives a = 7.615e-5, asin(0.0087266) = 0.0087266, times
        // 12742017.6 is about 111195 m.
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
