/*
 * Builds and draws a distance scale bar on the globe for the area a grid covers. The constructor
 * picks a rounded length in km from the grid's longitude span at a reference latitude. It turns
 * that length into a bracket-shaped GlobalLine3D and a vectorized label in world coordinates.
 * paint() then draws both, but only the bar can be hidden on the far side.
 */
package net.galdaza.geog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import net.galdaza.graphics3d.StringVectorizer;
import net.galdaza.graphics3d.Vect3D;

/**
 * MapScaleGlobal represents a map scale bar for global maps. The constructor
 * creates three-dimensional world coordinates for the scale, paint() draws it.
 *
 * @see Map3D
 */

public class MapScaleGlobal extends MapScale {

    protected GlobalLine3D[] line3D = null;    // scale bar line

    protected Vect3D[] textCoords;

    protected Vect3D textOffset;


    /**
     * Create three-dimensional world coordinates for the map scale.
     *
     */
    public MapScaleGlobal(Grid3D grid, double textScale, Vect3D center, Vect3D location, double axesScale, double tickScale) {

        // set scale range
        double minLon, minLat, maxLon, maxLat, minZ, maxZ;
        // The grid is read as longitude on x and latitude on y; each max is the origin plus (count
        // - 1) steps.
        minLon = grid.x0;
        maxLon = grid.x0 + (grid.nx-1) * grid.dx;
        minLat = grid.y0;
        maxLat = grid.y0 + (grid.ny-1) * grid.dy;
        minZ = grid.z0;
        maxZ = grid.z0 + (grid.nz-1) * grid.dz;
        // One twentieth of the smaller span, used as the default inset from the southern and
        // eastern edges.
        double step = Math.min((maxLon - minLon) / 20.0, (maxLat - minLat) / 20.0); // compute for full area
        double srcLat = minLat + step;  // km increment in latitude undefined at pole
        if (location != null) {
            srcLat = minLat + location.y * (maxLat - minLat);
        }
        // About 111.11 km per degree of longitude, scaled by the cosine of srcLat, so the bar
        // starts as the full east-west width.
        double length = 111.11111111111111 * (maxLon - minLon) * Math.cos(Math.PI / 180.*(srcLat));  // length of scale, km
        // reset length to best whole number of units
        double round, base = Math.pow(10.0, 1 + (int) (Math.log(length) / Math.log(10.0)));
        double div = 5.0;
        int n = 0;
        // base is the next power of ten above length, then divided by 2, 2.5, 2 until it is at
        // most a fifth of length; e.g. 1234 km: 10000, 5000, 2000, 1000, 500, 200, giving 200. n
        // caps the loop at 1001 passes.
        do {
            round = base;
            if (round > length / div) round /= 2.0;
            if (round > length / div) round /= 2.5;
            if (round > length / div) round /= 2.0;
            base = round;
        } while (n++ < 1000 && round > length / div);
        length = round;
        // now find position
        double dLon = 0.009 * length / Math.cos(Math.PI / 180.*(srcLat));
        // dLon turns length back into degrees of longitude; by default the bar's east end sits
        // step inside maxLon, while location sets the bar centre as fractions of the ranges.
        double srcLon = maxLon - step - dLon / 2.0;
        if (location != null) {
            srcLon = minLon + location.x * (maxLon - minLon);
        }
        // end of scale creation, now to building the vector
        double tickLength = dLon / 16.;
        GeogCoords geogCoords = new GeogCoords();
        float xpa[] = new float[4];
        float ypa[] = new float[4];
        float zpa[] = new float[4];
        Vect3D p;
        // Vertices run east tick top, east end, west end, west tick top at depth minZ; the ticks
        // rise dLon/16 degrees north.
        p = geogCoords.geog2xyz(srcLat + tickLength, srcLon + dLon / 2.0, minZ);
        xpa[0] = (float) p.x;
        ypa[0] = (float) p.y;
        zpa[0] = (float) p.z;
        p = geogCoords.geog2xyz(srcLat, srcLon + dLon / 2.0, minZ);
        xpa[1] = (float) p.x;
        ypa[1] = (float) p.y;
        zpa[1] = (float) p.z;
        p = geogCoords.geog2xyz(srcLat, srcLon - dLon / 2.0, minZ);
        xpa[2] = (float) p.x;
        ypa[2] = (float) p.y;
        zpa[2] = (float) p.z;
        p = geogCoords.geog2xyz(srcLat + tickLength, srcLon - dLon / 2.0, minZ);
        xpa[3] = (float) p.x;
        ypa[3] = (float) p.y;
        zpa[3] = (float) p.z;

        line3D = new GlobalLine3D[1];
        line3D[0] = new GlobalLine3D(xpa, ypa, zpa, center, true);

        double textScaleUsed = 1.;
        if (axesScale > 0) textScaleUsed = axesScale;
        // Non-positive axesScale and tickScale fall back to 1 and 3.
        double textScaleY = 3.;
        if (tickScale > 0) textScaleY = tickScale;
        Component component = grid.component;
        // length is a double, so the label reads e.g. "200.0 km".
        StringVectorizer vectorizer = new StringVectorizer(
                String.valueOf(length) + " km",
                component,
                component.getFont().getName(),
                Font.ITALIC,
                (int) (0.5 * textScaleUsed * component.getFont().getSize()),
                textScaleY);
        double factor = 1.2;
        Vect3D tmpGeog = new Vect3D(srcLat + tickLength + factor * tickLength, srcLon, minZ);
        textOffset = geogCoords.geog2xyz(tmpGeog);
        // Offsets of 0.01 degree east and north give the text axes, laying the label on the
        // surface at the bar's centre longitude, 2.2 tick lengths north.
        Vect3D xVector = geogCoords.geog2xyz(tmpGeog.add(new Vect3D(0., 0.01, 0.))).sub(textOffset);
        Vect3D yVector = geogCoords.geog2xyz(tmpGeog.add(new Vect3D(0.01, 0., 0.))).sub(textOffset);
        textCoords = vectorizer.toWorldCoords(textScale, 1, 1, xVector, yVector);
    }


    /**
     * Paint the map scale.
     *
     */
    public void paint(Graphics gContext, Color color, boolean showAll, Vect3D lookDirection) {

        // The copy keeps the stroke change off the caller's Graphics and is disposed after
        // drawing.
        Graphics g = gContext.create();

        // set line style
        if (basicStroke != null) {
            // A context that is not a Graphics2D throws on the cast and keeps its default stroke.
            try {
                ((Graphics2D)g).setStroke(basicStroke);
            } catch (Exception e) {
                // ignore if not graphics 2D
            }
        }
        for (int i = 0; i < line3D.length; i ++) {
            line3D[i].paint(g, 0, line3D[i].size() - 1, color, basicStroke, showAll, lookDirection);
        }
        // The label is drawn even when showAll is false and the bar is hidden.
        StringVectorizer.paint(g, textCoords, textOffset.x, textOffset.y, textOffset.z, true);
        g.dispose();

    }


}
