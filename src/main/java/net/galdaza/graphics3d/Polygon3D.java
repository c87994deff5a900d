package net.galdaza.graphics3d;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A polygon (or polyline) with vertices in world coordinates, painted through the current view:
 * filled and/or outlined, each per its style (NONE, or any other word for a plain fill or line).
 */
public class Polygon3D {

    public static final String NONE = "NONE";

    public float[] xData;
    public float[] yData;
    public float[] zData;
    protected String fill = NONE;
    protected String border = "SOLID";
    /** a full outline is closed back to its first vertex */
    protected boolean closed = true;

    public Polygon3D(float[] x, float[] y, float[] z) {
        xData = x;
        yData = y;
        zData = z;
    }

    public int size() {
        return (xData.length);
    }

    /** null or NONE: not filled. */
    public void setFill(String fillStyle) {
        fill = fillStyle == null ? NONE : fillStyle;
    }

    /** null or NONE: no outline. */
    public void setBorder(String borderStyle) {
        border = borderStyle == null ? NONE : borderStyle;
    }

    /**
     * Paints the vertices iStart to iEnd; a filled polygon gets its outline in a darker colour.
     */
    public void paint(Graphics g, int iStart, int iEnd, Color color) {

        // Both ends are included: 0 to size() - 1 paints every vertex.
        int n = iEnd - iStart + 1;
        int[] xs = new int[n];
        int[] ys = new int[n];
        for (int i = 0; i < n; i++) {
            xs[i] = View3D.screenX(xData[iStart + i], yData[iStart + i], zData[iStart + i]);
            ys[i] = View3D.screenY(xData[iStart + i], yData[iStart + i], zData[iStart + i]);
        }
        // Any style but NONE, in any case, fills; the word itself is not otherwise used.
        boolean filled = !fill.equalsIgnoreCase(NONE);
        if (filled) {
            g.setColor(color);
            g.fillPolygon(xs, ys, n);
        }
        if (!border.equalsIgnoreCase(NONE)) {
            // The darker shade keeps the outline visible on a fill of the same colour.
            g.setColor(filled ? color.darker() : color);
            // Only a closed shape painted in full is joined back to its first vertex; a part drawn
            // alone stays open.
            if (closed && iStart == 0 && iEnd == size() - 1) {
                g.drawPolygon(xs, ys, n);
            } else {
                g.drawPolyline(xs, ys, n);
            }
        }
        // Leaves g set to color, not to the darker border shade.
        g.setColor(color);
    }

} // end of class Polygon3D
