package net.galdaza.graphics3d;

/**
 * The current view, shared by all paint methods: an orthographic projection of world coordinates
 * (a rotation, a scale in pixels per world unit and the screen position of the world origin).
 * The index grows at each change of the view, so objects can tell whether their cached screen
 * coordinates are still valid.
 */
public class View3D {

    /** the screen's right, up and out-of-screen (toward the viewer) axes in world coordinates */
    protected static double[][] axes = {{0., 1., 0.}, {0., 0., 1.}, {1., 0., 0.}};
    /**
     * Pixels per world unit.
     */
    protected static double scale = 1.;
    protected static double xCenter = 0.;
    protected static double yCenter = 0.;
    public static int index = 0;

    /**
     * Looks at the point of the sphere at lat, lon (degrees; x = cos(lat) cos(lon), y = cos(lat)
     * sin(lon), z = sin(lat)) with north up, the world origin at the screen point xCenter, yCenter.
     */
    public static void setView(double lat, double lon, double scale, double xCenter, double yCenter) {
        double la = Math.toRadians(lat);
        double lo = Math.toRadians(lon);
        // Right is east at lon, up is north at lat, and out is the radius toward the viewer.
        axes[0] = new double[] {-Math.sin(lo), Math.cos(lo), 0.};
        axes[1] = new double[] {-Math.sin(la) * Math.cos(lo), -Math.sin(la) * Math.sin(lo), Math.cos(la)};
        axes[2] = new double[] {Math.cos(la) * Math.cos(lo), Math.cos(la) * Math.sin(lo), Math.sin(la)};
        setScale(scale, xCenter, yCenter);
    }

    public static void setScale(double scale, double xCenter, double yCenter) {
        View3D.scale = scale;
        View3D.xCenter = xCenter;
        View3D.yCenter = yCenter;
        // Every change of the view bumps index, so objects recompute their screen coordinates.
        index++;
    }

    public static double getScale() {
        return (scale);
    }

    /**
     * Turns the world about the screen axis other than i and j (0 right, 1 up, 2 out) by angle
     * degrees, turning screen axis i toward axis j.
     */
    public static void rotate(int i, int j, double angle) {
        double c = Math.cos(Math.toRadians(angle));
        double s = Math.sin(Math.toRadians(angle));
        double[] ai = new double[3];
        double[] aj = new double[3];
        for (int k = 0; k < 3; k++) {
            // Example: rotate(0, 1, 90) makes the new right the old down and the new up the old
            // right.
            ai[k] = c * axes[i][k] - s * axes[j][k];
            aj[k] = s * axes[i][k] + c * axes[j][k];
        }
        axes[i] = ai;
        axes[j] = aj;
        index++;
    }

    /**
     * Zooms by factor about the screen point x, y.
     */
    public static void zoom(double factor, double x, double y) {
        // The point x, y stays in place: the origin's distance from it is multiplied by factor.
        setScale(scale * factor, x + (xCenter - x) * factor, y + (yCenter - y) * factor);
    }

    /**
     * Moves the picture by dx, dy pixels.
     */
    public static void pan(double dx, double dy) {
        setScale(scale, xCenter + dx, yCenter + dy);
    }

    protected static double along(int axis, double x, double y, double z) {
        return (axes[axis][0] * x + axes[axis][1] * y + axes[axis][2] * z);
    }

    public static int screenX(double x, double y, double z) {
        return ((int) Math.round(xCenter + scale * along(0, x, y, z)));
    }

    public static int screenY(double x, double y, double z) {
        // Minus because screen y grows downward.
        return ((int) Math.round(yCenter - scale * along(1, x, y, z)));
    }

    /**
     * The direction, in world coordinates, in which the viewer looks (into the screen).
     */
    public static Vect3D lookDirection() {
        // The out axis negated, since the viewer looks into the screen.
        return (new Vect3D(-axes[2][0], -axes[2][1], -axes[2][2]));
    }

    /**
     * True when the point lies behind the plane through the world origin facing the viewer, that
     * is on the far side of a globe centred at the origin.
     */
    public static boolean isHidden(double x, double y, double z) {
        // A point exactly on the limb (0) counts as visible.
        return (along(2, x, y, z) < 0.);
    }

} // end of class View3D
