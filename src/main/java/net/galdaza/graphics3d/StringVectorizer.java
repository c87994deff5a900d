package net.galdaza.graphics3d;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.PathIterator;
import java.util.Vector;

/**
 * Turns a text into the outlines of its glyphs in a font, as polylines: in the plane of the text
 * (pixels, x along the text, y up), then, by toWorldCoords, in world coordinates along two vectors.
 * In a list of coordinates a null entry ends a polyline.
 */
public class StringVectorizer {

    /** outline points {x, y} of the glyphs, null ending each polyline */
    protected Vector points = new Vector();

    /**
     * Vectorizes text in the font fontName (null: the component's), style (negative: the
     * component's) at the pixel size size times scale (size not positive: scale alone).
     */
    public StringVectorizer(String text, Component component, String fontName, int style, int size, double scale) {

        Font componentFont = component.getFont();
        if (fontName == null) fontName = componentFont.getName();
        if (style < 0) style = componentFont.getStyle();
        // Example: size 12 and scale 2 give 24 pixels; size 0 and scale 2 give 2.
        float pixelSize = (float) ((size > 0 ? size : 1) * scale);
        // Made at size 1 and then derived, so the float size is kept instead of being rounded to
        // an int.
        Font font = new Font(fontName, style, 1).deriveFont(pixelSize);
        // Identity transform with antialiasing and fractional metrics, so outlines keep sub-pixel
        // positions.
        GlyphVector glyphs = font.createGlyphVector(new FontRenderContext(null, true, true), text);
        // Curves are flattened into lines within 1/100 of the size (0.24 at 24 pixels), so only
        // MOVETO, LINETO and CLOSE come out.
        PathIterator path = glyphs.getOutline().getPathIterator(null, pixelSize / 100.);
        double[] c = new double[6];
        double[] start = null;
        while (!path.isDone()) {
            int type = path.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO) {
                // Ends the previous polyline, without a second null when a CLOSE already ended it.
                if (points.size() > 0 && points.lastElement() != null) points.addElement(null);
                // y is negated because glyph y grows downward and these coordinates have y up.
                start = new double[] {c[0], -c[1]};
                points.addElement(start);
            } else if (type == PathIterator.SEG_LINETO) {
                points.addElement(new double[] {c[0], -c[1]});
            } else if (type == PathIterator.SEG_CLOSE && start != null) {
                // Repeats the first point so a closed contour is drawn back to it.
                points.addElement(start);
                points.addElement(null);
            }
            path.next();
        }
    }

    /**
     * Returns the outlines in world coordinates: each point (x, y) becomes
     * scale * ((x + xOffset) * xVector + (y + yOffset) * yVector).
     */
    public Vect3D[] toWorldCoords(double scale, int xOffset, int yOffset, Vect3D xVector, Vect3D yVector) {

        // null entries stay null in coords and keep the polyline breaks.
        Vect3D[] coords = new Vect3D[points.size()];
        for (int i = 0; i < coords.length; i++) {
            double[] p = (double[]) points.elementAt(i);
            if (p == null) continue;
            // The offsets are in the text's pixels and are applied before scaling.
            double a = scale * (p[0] + xOffset);
            double b = scale * (p[1] + yOffset);
            coords[i] = new Vect3D(a * xVector.x + b * yVector.x, a * xVector.y + b * yVector.y, a * xVector.z + b * yVector.z);
        }
        return (coords);
    }

    /**
     * Paints the polylines of coords shifted by x, y, z through the current view; with
     * hideOnFarSide nothing is painted when x, y, z lies on the far side of the globe centred at the
     * world origin.
     */
    public static void paint(Graphics g, Vect3D[] coords, double x, double y, double z, boolean hideOnFarSide) {

        if (coords == null || (hideOnFarSide && View3D.isHidden(x, y, z))) return;
        int[] xs = new int[coords.length];
        int[] ys = new int[coords.length];
        int n = 0;
        // Runs one past the end so the last polyline is drawn even without a closing null.
        for (int i = 0; i <= coords.length; i++) {
            if (i == coords.length || coords[i] == null) {
                // A polyline of a single point is not drawn.
                if (n > 1) g.drawPolyline(xs, ys, n);
                n = 0;
                continue;
            }
            xs[n] = View3D.screenX(coords[i].x + x, coords[i].y + y, coords[i].z + z);
            ys[n] = View3D.screenY(coords[i].x + x, coords[i].y + y, coords[i].z + z);
            n++;
        }
    }

    /**
     * Returns coords given in local axes (x east, y north, z up) turned into world axes at the
     * given position on a sphere centred at the world origin (z up along the radius).
     */
    public static Vect3D[] transformToUpOnSphere(Vect3D[] coords, Vect3D position) {

        Vect3D up = new Vect3D(position.x, position.y, position.z);
        up.normalize();
        Vect3D east = new Vect3D(-up.y, up.x, 0.);
        // At a pole up lies along z and the east vector is zero, so world y is taken as east.
        if (east.dot(east) < 1.0e-12) east = new Vect3D(0., 1., 0.); // at a pole
        east.normalize();
        // north = up x east, so east, north, up form a right-handed set like x, y, z.
        Vect3D north = new Vect3D(up.y * east.z - up.z * east.y, up.z * east.x - up.x * east.z, up.x * east.y - up.y * east.x);
        Vect3D[] world = new Vect3D[coords.length];
        for (int i = 0; i < coords.length; i++) {
            Vect3D c = coords[i];
            // null breaks pass through as null.
            if (c == null) continue;
            world[i] = new Vect3D(c.x * east.x + c.y * north.x + c.z * up.x, c.x * east.y + c.y * north.y + c.z * up.y,
                    c.x * east.z + c.y * north.z + c.z * up.z);
        }
        return (world);
    }

} // end of class StringVectorizer
