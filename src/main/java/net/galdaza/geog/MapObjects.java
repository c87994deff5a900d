package net.galdaza.geog;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;

import net.galdaza.graphics3d.Vect3D;

import sdsu.io.ASCIIInputStream;

/**
 * Base of the map layers: their colour, file and format. Formats: XY_ (x y z in world units) and
 * GMT_LATLONDEPTH (latitude, longitude, depth in km), the format MapPolygons.printLatLong writes.
 */
public abstract class MapObjects {

    protected static final int FORMAT_XY = 0;
    protected static final int FORMAT_GMT_LATLONDEPTH = 1;

    public Color color;
    public GeogCoords geogCoords;
    protected String fileName;
    protected String title;
    protected int format = FORMAT_XY;

    public MapObjects(Color color, GeogCoords geogCoords, String fileName, String title) {
        this.color = color;
        this.geogCoords = geogCoords;
        this.fileName = fileName;
        this.title = title;
    }

    /**
     * Sets the format named by word; false, with a message, when it is not known.
     */
    public boolean setFormat(String word) {
        // Any word starting with XY_, in any case, selects XY.
        if (word.toUpperCase().startsWith("XY_")) {
            format = FORMAT_XY;
        } else if (word.equalsIgnoreCase("GMT_LATLONDEPTH")) {
            format = FORMAT_GMT_LATLONDEPTH;
        } else {
            System.out.println("ERROR: " + title + ": file <" + fileName + ">: unknown map file format: <" + word + ">");
            // MapLines stops reading the file on false.
            return (false);
        }
        return (true);
    }

    /**
     * Returns the world position of the point x, y whose third coordinate is read from stream.
     */
    public Vect3D project(float x, float y, ASCIIInputStream stream) throws IOException {
        float z = stream.readFloat();
        // The file gives depth, positive downward, so it is negated into z up: depth 10 puts the
        // point 10 km below the surface.
        if (format == FORMAT_GMT_LATLONDEPTH) return (geogCoords.geog2xyz(x, y, -z));
        return (new Vect3D(x, y, z));
    }

    public abstract void paint(Graphics g, boolean paintAll, Vect3D lookDirection);

    /**
     * Nothing to do by default.
     */
    public void transform(int transformationIndex) {
    }

} // end of class MapObjects
