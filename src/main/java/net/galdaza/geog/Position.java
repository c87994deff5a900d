package net.galdaza.geog;

/**
 * A geographic position: latitude and longitude in degrees, elevation and depth in km.
 */
public class Position {

    public double lat;
    public double lon;
    public double elev;
    public double depth;

    /**
     * Latitude comes before longitude, unlike x-then-y order.
     */
    public Position(double lat, double lon, double elev, double depth) {
        this.lat = lat;
        this.lon = lon;
        this.elev = elev;
        this.depth = depth;
    }

} // end of class Position
