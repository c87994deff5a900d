package net.galdaza.volume3d;

import net.galdaza.graphics3d.Vect3D;

/**
 * A layer whose velocity changes linearly with depth, v(z) = v0 + gradient * (z - top), from its
 * top down to the Moho, over a half space of constant velocity; one set of values per wave type
 * (km, km/s). The travel time of a wave type is its first arrival: the faster of the direct ray in
 * the layer, a circle arc centred where the velocity would be zero, and the head wave refracted
 * along the Moho. The wave type's name in upper case gives that arrival when its ray leaves the
 * source downward, in lower case when it leaves upward; otherwise the time is -1.
 */
public class GradientHalfSpaceModel implements SlownessModel {

    /**
     * Below this gradient (1/s) rays are taken as straight.
     */
    protected static final double MIN_GRADIENT = 1.0e-9;

    protected double velSurfaceP;
    protected double gradientP;
    protected double velHalfSpaceP;
    protected String nameP;
    protected double velSurfaceS;
    protected double gradientS;
    protected double velHalfSpaceS;
    protected String nameS;
    protected double mohoDepth;
    protected double topDepth;

    /**
     * topDepth is the depth of the layer's top, where the velocity is the surface velocity. The
     * last three arguments are accepted in the form callers give them and have no behaviour.
     */
    public GradientHalfSpaceModel(double velSurfaceP, double gradientP, double velHalfSpaceP, String nameP,
            double velSurfaceS, double gradientS, double velHalfSpaceS, String nameS,
            double mohoDepth, double topDepth, Object extra1, Object extra2, Object extra3) {

        this.velSurfaceP = velSurfaceP;
        this.gradientP = gradientP;
        this.velHalfSpaceP = velHalfSpaceP;
        this.nameP = nameP;
        this.velSurfaceS = velSurfaceS;
        this.gradientS = gradientS;
        this.velHalfSpaceS = velHalfSpaceS;
        this.nameS = nameS;
        this.mohoDepth = mohoDepth;
        this.topDepth = topDepth;
    }

    public double getTravelTime(Vect3D source, Vect3D receiver, String phase) {

        if (phase.equalsIgnoreCase(nameP)) {
            // With name "Pg", the phase "PG" sets downAsked and "pg" sets upAsked. Mixed case such
            // as "Pg" sets neither and gives -1.
            return (firstArrival(source, receiver, phase.equals(nameP.toUpperCase()), phase.equals(nameP.toLowerCase()),
                    velSurfaceP, gradientP, velHalfSpaceP));
        }
        // Checked after P, so when both names match ignoring case, the P values are used.
        if (phase.equalsIgnoreCase(nameS)) {
            return (firstArrival(source, receiver, phase.equals(nameS.toUpperCase()), phase.equals(nameS.toLowerCase()),
                    velSurfaceS, gradientS, velHalfSpaceS));
        }
        return (-1.0);
    }

    /**
     * Time of the first arrival for source and receiver in the layer; -1 when there is none or when
     * its ray leaves the source in a direction not asked for.
     */
    protected double firstArrival(Vect3D source, Vect3D receiver, boolean downAsked, boolean upAsked,
            double v0, double g, double vHalfSpace) {

        double dx = receiver.x - source.x;
        double dy = receiver.y - source.y;
        double x = Math.sqrt(dx * dx + dy * dy);
        double zs = source.z;
        double zr = receiver.z;
        // Velocities at the source, the receiver and the Moho from the linear law, with depths
        // counted from topDepth.
        double vs = v0 + g * (zs - topDepth);
        double vr = v0 + g * (zr - topDepth);
        double vMoho = v0 + g * (mohoDepth - topDepth);
        // The fastest velocity in the layer: at the top when g < 0, at the Moho when g > 0.
        double vMax = Math.max(v0, vMoho);
        double ag = Math.abs(g);
        // A receiver at the source's depth counts as upgoing, unless a turning ray or the head
        // wave changes this below.
        boolean down = zr > zs;

        // direct ray
        double dist = Math.sqrt(x * x + (zr - zs) * (zr - zs));
        double time;
        if (ag < MIN_GRADIENT) {
            // Treated as a straight ray at the top velocity.
            time = dist / v0;
        } else {
            // in a linear gradient t = (2 / g) asinh(g r / (2 sqrt(v1 v2))), r the straight distance
            double a = ag * dist / (2.0 * Math.sqrt(vs * vr));
            // asinh is written as log(a + sqrt(a² + 1)). With g 0.1, dist 10 and vs = vr = 5: a =
            // 0.1 and time ≈ 20 × 0.0998 ≈ 1.997 s, close to 10 / 5 = 2 s.
            time = 2.0 / ag * Math.log(a + Math.sqrt(a * a + 1.0));
            // horizontal distance from the source to the lowest (g > 0) or highest (g < 0) point
            // of the circle; when x is 0 it is infinite or NaN and the ray is vertical
            double xc = (x * x + (vr * vr - vs * vs) / (g * g)) / (2.0 * x);
            // The turning point lies strictly between source and receiver horizontally.
            if (xc > 0.0 && xc < x) {
                // the ray turns on its way, where the velocity is |g| times the radius
                down = g > 0.0;
                // The radius is sqrt(xc² + (vs/g)²). Above vMax, the velocity at the turning point
                // would put the ray outside the layer, so there is no direct arrival.
                if (ag * Math.sqrt(xc * xc + vs * vs / (g * g)) > vMax) {
                    time = -1.0;
                }
            }
        }

        // head wave along the Moho, when the half space is faster than all of the layer
        if (vHalfSpace > vMax) {
            // Ray parameter of the wave travelling along the Moho at the half-space velocity.
            double p = 1.0 / vHalfSpace;
            double[] legSource = leg(p, zs, vs, vMoho, g);
            double[] legReceiver = leg(p, zr, vr, vMoho, g);
            // Horizontal distance left for the Moho leg. When it is negative the legs overshoot
            // the receiver, so there is no head wave.
            double xMoho = x - legSource[0] - legReceiver[0];
            if (xMoho >= 0.0) {
                double timeHead = legSource[1] + legReceiver[1] + xMoho * p;
                // The head wave also stands in when there is no direct arrival.
                if (time < 0.0 || timeHead < time) {
                    time = timeHead;
                    // A head wave always leaves the source downward.
                    down = true;
                }
            }
        }

        // Also -1 when the first arrival leaves in a direction that was not asked for.
        if (time >= 0.0 && (down ? downAsked : upAsked)) {
            return (time);
        }
        return (-1.0);
    }

    /**
     * Horizontal distance and time {x, t} of the ray of parameter p between depth z (velocity v)
     * and the Moho.
     */
    protected double[] leg(double p, double z, double v, double vMoho, double g) {

        // Cosine of the ray's angle from vertical; real only while p·v ≤ 1.
        double eta = Math.sqrt(1.0 - p * p * v * v);
        double etaMoho = Math.sqrt(1.0 - p * p * vMoho * vMoho);
        double ag = Math.abs(g);
        if (ag < MIN_GRADIENT) {
            double h = mohoDepth - z;
            // Constant velocity: x = h·tan(i) and t = h / (v·cos(i)), where h is the depth to the
            // Moho.
            return (new double[] {h * p * v / eta, h / (v * eta)});
        }
        // In a gradient, x = |eta − etaMoho| / (p|g|) and t = |ln(...)| / |g|. The absolute values
        // keep both positive for either sign of g.
        return (new double[] {Math.abs(eta - etaMoho) / (p * ag),
                Math.abs(Math.log(v * (1.0 + etaMoho) / (vMoho * (1.0 + eta)))) / ag});
    }

} // end of class GradientHalfSpaceModel
