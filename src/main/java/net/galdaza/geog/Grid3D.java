package net.galdaza.geog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import net.galdaza.graphics3d.Vect3D;

/**
 * Base of the 3D grids: the area covered (origin, step and number of nodes in x, y, z; for a
 * geographic grid x is longitude, y latitude, in degrees), the limits in world coordinates, the
 * display settings and the index of the last view transformation applied.
 */
public abstract class Grid3D {

    protected Component component;
    protected GeogCoords geogCoords = null;
    protected boolean isWholeEarth = false;

    // grid nodes; by default the whole earth at 1 degree
    protected double x0 = -180.;
    protected double dx = 1.;
    /**
     * 361 nodes from -180 at 1 degree reach 180, so the two end meridians coincide.
     */
    protected int nx = 361;
    protected double y0 = -90.;
    protected double dy = 1.;
    /**
     * 181 nodes from -90 at 1 degree run from pole to pole.
     */
    protected int ny = 181;
    protected double z0 = 0.;
    protected double dz = 1.;
    protected int nz = 1;

    // limits in world coordinates
    protected double xmin, xmax, ymin, ymax, zmin, zmax;

    protected boolean visible = true;
    protected boolean latLonVisible = false;
    protected Color color = Color.LIGHT_GRAY;
    protected BasicStroke basicStroke = new BasicStroke();
    /**
     * -1 matches no view index, since View3D.index starts at 0 and only grows, so the first
     * transform is never skipped.
     */
    protected int lastTransformationIndex = -1;

    public Grid3D(Component component) {
        this.component = component;
    }

    /**
     * Creates the world coordinates of the grid: lat/lon lines every latLonStep degrees (labelled
     * per latLonText), labels, axes and scale bar.
     */
    public void create(double textScale, Vect3D center, double axesScale, double tickScale, String latLonText, double latLonStep) {
        // Set before building the grid so the lat/lon lines are created visible.
        latLonVisible = true;
        createLatLonGrid(textScale, center, axesScale, tickScale, latLonText, latLonStep, latLonVisible);
        createLabels(textScale);
        createAxes3D(textScale, center, axesScale, tickScale);
        createScaleBar(textScale, center, axesScale, tickScale);
    }

    /**
     * True when the grid was already transformed for this view index, so the work can be skipped.
     */
    public boolean getTransformed(int transformationIndex) {
        return (transformationIndex == lastTransformationIndex);
    }

    public void setLastTransformationIndex(int transformationIndex) {
        lastTransformationIndex = transformationIndex;
    }

    protected abstract void createLatLonGrid(double textScale, Vect3D center, double axesScale, double tickScale,
            String latLonText, double latLonStep, boolean latLonFlag);

    public abstract void createLabels(double textScale);

    public abstract void createAxes3D(double textScale, Vect3D center, double axesScale, double tickScale);

    public abstract void createScaleBar(double textScale, Vect3D center, double axesScale, double tickScale);

    public abstract void transform(int transformationIndex);

    public abstract void paint(Graphics g, boolean paintAll, Vect3D lookDirection);

} // end of class Grid3D
