package net.galdaza.volume3d;

import net.galdaza.graphics3d.Vect3D;

/**
 * A model of seismic slowness that gives travel times between two points. Positions are (x, y,
 * depth); the units of distance are those of the model (km, or degrees for a global model).
 */
public interface SlownessModel {

    /**
     * Travel time in s of the phase from source to receiver; negative when there is no such arrival.
     */
    public double getTravelTime(Vect3D source, Vect3D receiver, String phase);

} // end of interface SlownessModel
