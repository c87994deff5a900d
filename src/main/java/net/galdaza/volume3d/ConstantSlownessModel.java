package net.galdaza.volume3d;

import net.galdaza.graphics3d.Vect3D;

/**
 * A homogeneous medium with one slowness (s/km) per wave type: rays are straight lines. A wave
 * type's name in upper case is a ray leaving the source downward (or horizontally), in lower case
 * one leaving upward; the other case gives no arrival.
 */
public class ConstantSlownessModel implements SlownessModel {

    protected double slownessP;
    protected String nameP;
    protected double slownessS;
    protected String nameS;

    /**
     * The last three arguments are accepted in the form callers give them and have no behaviour.
     */
    public ConstantSlownessModel(double slownessP, String nameP, double slownessS, String nameS,
            Object extra1, Object extra2, Object extra3) {

        this.slownessP = slownessP;
        this.nameP = nameP;
        this.slownessS = slownessS;
        this.nameS = nameS;
    }

    public double getTravelTime(Vect3D source, Vect3D receiver, String phase) {

        double slowness;
        String name;
        // The name match ignores case; the case of phase then decides the direction.
        if (phase.equalsIgnoreCase(nameP)) {
            slowness = slownessP;
            name = nameP;
        } else if (phase.equalsIgnoreCase(nameS)) {
            slowness = slownessS;
            name = nameS;
        } else {
            // -1 means no arrival for this phase.
            return (-1.0);
        }
        // z grows downward. A receiver above the source is upgoing; at the same depth it counts as
        // downgoing.
        boolean upgoing = receiver.z < source.z;
        if (phase.equals(upgoing ? name.toLowerCase() : name.toUpperCase())) {
            Vect3D ray = receiver.sub(source);
            // A straight ray gives time = distance × slowness: 10 km at 0.2 s/km gives 2 s.
            return (Math.sqrt(ray.dot(ray)) * slowness);
        }
        return (-1.0);
    }

} // end of class ConstantSlownessModel
