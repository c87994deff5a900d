package net.galdaza.geog;

import net.galdaza.graphics3d.Vect3D;

/**
 * GlobalLine3D is an open polyline in world coordinates on the globe, whose vertices on the far
 * side of the earth can be hidden.
 */
public class GlobalLine3D extends GlobalPolygon3D {

    public GlobalLine3D(float[] x, float[] y, float[] z, Vect3D center, boolean canBeHidden) {
        super(x, y, z, center, canBeHidden);
        // Set after super so the line is never joined from its last vertex back to its first.
        closed = false;
    }

} // end of class GlobalLine3D
