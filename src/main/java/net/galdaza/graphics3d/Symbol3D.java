package net.galdaza.graphics3d;

import java.awt.Color;
import java.awt.Graphics;
import java.io.InputStream;
import java.util.Vector;

import net.galdaza.io.GeneralReader;

import sdsu.io.ASCIIInputStream;

/**
 * A symbol: an outline around a centre in world coordinates, painted filled through the current
 * view. The named shapes CIRCLE, SQUARE, TRIANGLE and DIAMOND lie in the plane normal to the
 * symbol's up (its local z axis); any other type names a symbol file of outline points, x y z per
 * point, in units of the symbol size (x east, y north, z up).
 */
public class Symbol3D {

    protected static final String[] SHAPE_NAMES = {"CIRCLE", "SQUARE", "TRIANGLE", "DIAMOND"};
    /**
     * Vertex counts, in the order of SHAPE_NAMES.
     */
    protected static final int[] SHAPE_VERTICES = {24, 4, 3, 4};
    /**
     * Start angles in degrees: 45 makes the square's sides parallel to the axes, 90 points the
     * triangle along y, 0 puts the diamond's corners on the axes.
     */
    protected static final double[] SHAPE_START_ANGLES = {0., 45., 90., 0.};

    protected Vect3D center;
    protected double size;
    /** unit outline in the symbol's local axes */
    protected Vect3D[] outline;
    /** outline in world coordinates */
    protected Vect3D[] points;
    protected int[] xScreen = null;
    protected int[] yScreen = null;
    protected int lastTransformationIndex = -1;

    protected Symbol3D(Vect3D center, double size, Vect3D[] outline) {
        this.center = center;
        this.size = size;
        this.outline = outline;
        setPoints(outline);
    }

    /**
     * Creates a symbol of the given type (a shape name, or a symbol file name or URL) with its
     * centre at position, size wide; it stands up along the world z axis until turned.
     */
    public static Symbol3D createSymbol(String type, Vect3D position, double size, Color color) throws Exception {

        // A null type gives a circle.
        if (type == null) type = SHAPE_NAMES[0];
        for (int n = 0; n < SHAPE_NAMES.length; n++) {
            if (type.equalsIgnoreCase(SHAPE_NAMES[n])) {
                Vect3D[] outline = new Vect3D[SHAPE_VERTICES[n]];
                for (int i = 0; i < outline.length; i++) {
                    double angle = Math.toRadians(SHAPE_START_ANGLES[n] + 360. * i / outline.length);
                    // Vertices lie on a circle of diameter 1, so a circle of size 10 is 10 wide.
                    outline[i] = new Vect3D(0.5 * Math.cos(angle), 0.5 * Math.sin(angle), 0.);
                }
                return (new Symbol3D(position, size, outline));
            }
        }
        Vector v = new Vector();
        try {
            // the file is read for each symbol, so it is closed once read
            InputStream stream = GeneralReader.openURLOrFile(type);
            ASCIIInputStream in = new ASCIIInputStream(stream);
            while (!in.eof()) v.addElement(new Vect3D(in.readFloat(), in.readFloat(), in.readFloat()));
            stream.close();
        } catch (Exception e) {
            // Any read error, including a file that cannot be opened, is reported with the file
            // name.
            throw new Exception("cannot read symbol file <" + type + ">: " + e);
        }
        Vect3D[] outline = new Vect3D[v.size()];
        v.copyInto(outline);
        return (new Symbol3D(position, size, outline));
    }

    protected void setPoints(Vect3D[] turnedOutline) {
        points = new Vect3D[turnedOutline.length];
        for (int i = 0; i < points.length; i++) {
            Vect3D p = turnedOutline[i];
            points[i] = new Vect3D(center.x + size * p.x, center.y + size * p.y, center.z + size * p.z);
        }
        // New world points make the cached screen coordinates stale.
        lastTransformationIndex = -1;
    }

    public Vect3D getCenter() {
        return (center);
    }

    /**
     * Turns the symbol so that its local z axis lies along up, its x axis east and y axis north
     * (up is taken as the radius of a sphere centred at the world origin).
     */
    public void transformToUpOnSphere(Vect3D up) {
        // Turns the unit outline, not the current points, so repeated turns do not add up.
        setPoints(StringVectorizer.transformToUpOnSphere(outline, up));
    }

    /**
     * Projects the symbol through the current view, unless already done for this index.
     */
    public void transform(int transformationIndex) {

        // Reused only when the view is unchanged and the points were not reset since the last
        // projection.
        if (xScreen != null && transformationIndex == lastTransformationIndex) return;
        xScreen = new int[points.length];
        yScreen = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            xScreen[i] = View3D.screenX(points[i].x, points[i].y, points[i].z);
            yScreen[i] = View3D.screenY(points[i].x, points[i].y, points[i].z);
        }
        lastTransformationIndex = transformationIndex;
    }

    public void paint(Graphics g, Color color) {

        // Projects first so the screen coordinates follow the current view.
        transform(View3D.index);
        g.setColor(color);
        g.fillPolygon(xScreen, yScreen, xScreen.length);
        g.setColor(color.darker());
        g.drawPolygon(xScreen, yScreen, xScreen.length);
    }

} // end of class Symbol3D
