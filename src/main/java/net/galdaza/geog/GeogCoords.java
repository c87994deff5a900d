package net.galdaza.geog;

import net.galdaza.graphics3d.Vect3D;

/**
 * Converts between geographic coordinates (latitude, longitude in degrees, z up in km) and the
 * world coordinates of the globe (km, origin at the earth's centre): x = r cos(lat) cos(lon),
 * y = r cos(lat) sin(lon), z = r sin(lat), r = EARTH_RADIUS + z.
 */
public class GeogCoords {

    public static final double EARTH_RADIUS = 6371.;

    public Vect3D geog2xyz(double lat, double lon, double z) {
        // z adds to the radius, so a point 10 km deep is passed as z = -10.
        double r = EARTH_RADIUS + z;
        double la = Math.toRadians(lat);
        double lo = Math.toRadians(lon);
        return (new Vect3D(r * Math.cos(la) * Math.cos(lo), r * Math.cos(la) * Math.sin(lo), r * Math.sin(la)));
    }

    /** geog.x latitude, geog.y longitude, geog.z up */
    public Vect3D geog2xyz(Vect3D geog) {
        return (geog2xyz(geog.x, geog.y, geog.z));
    }

    /**
     * Returns (latitude, longitude, z up) of the world point x, y, z.
     */
    public Vect3D xyz2geog(double x, double y, double z) {
        double r = Math.sqrt(x * x + y * y + z * z);
        // At the origin asin(0 / 0) would be NaN, so latitude is taken as 0 there.
        double lat = r > 0. ? Math.toDegrees(Math.asin(z / r)) : 0.;
        // atan2 gives longitude in -180..180; a point on the surface (r = EARTH_RADIUS) gets z up
        // 0.
        return (new Vect3D(lat, Math.toDegrees(Math.atan2(y, x)), r - EARTH_RADIUS));
    }

} // end of class GeogCoords
