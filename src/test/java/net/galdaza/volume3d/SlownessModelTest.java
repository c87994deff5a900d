package net.galdaza.volume3d;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import net.galdaza.graphics3d.Vect3D;

/**
 * The travel-time rules of the slowness models.
 */
public class SlownessModelTest {

    protected static final Vect3D SOURCE = new Vect3D(0.0, 0.0, 10.0);

    /**
     * Vp 5.0 to 6.8 km/s over 35 km, 8.0 below; Vs 2.8 to 3.8, 4.5 below (mantle given).
     */
    protected GradientHalfSpaceModel crust(double velMantleP) {
        // Vp 5.0 + 35 * 1.8/35 = 6.8 and Vs 2.8 + 35 * 1.0/35 = 3.8 at the 35 km base.
        return (new GradientHalfSpaceModel(5.0, 1.8 / 35.0, velMantleP, "P", 2.8, 1.0 / 35.0, 4.5, "S", 35.0, 0.0,
                null, null, null));
    }

    protected double time(SlownessModel model, double x, double y, String phase) {
        return (model.getTravelTime(SOURCE, new Vect3D(x, y, 0.0), phase));
    }

    /**
     * Values integrated numerically over depth, apart from the model: the upgoing ray at 20 km, the
     * turning ray at 60 km and the head wave at 200 km (intercept time 6.6322 s + 200 / 8).
     */
    @Test
    public void gradientTimesAndNames() {

        GradientHalfSpaceModel model = crust(8.0);
        assertEquals(4.2500, time(model, 0.0, 20.0, "p"), 1e-4);
        // From the 10 km source, the upgoing ray is named only p, never P.
        assertEquals(-1.0, time(model, 0.0, 20.0, "P"), 0.0);
        // (36, 48) is 60 km away: the turning ray is P, and p gives -1 there.
        assertEquals(11.4195, time(model, 36.0, 48.0, "P"), 1e-4);
        assertEquals(-1.0, time(model, 0.0, 60.0, "p"), 0.0);
        assertEquals(31.6322, time(model, 0.0, 200.0, "P"), 1e-4);
        assertEquals(-1.0, time(model, 0.0, 200.0, "s"), 0.0);
        // An unknown phase name gives -1.
        assertEquals(-1.0, time(model, 0.0, 200.0, "X"), 0.0);
        // a mantle slower than the lower crust gives no head wave: past the last turning ray, nothing
        assertEquals(-1.0, time(crust(6.0), 0.0, 200.0, "P"), 0.0);
        assertEquals(-1.0, time(crust(6.0), 0.0, 200.0, "p"), 0.0);
    }

    @Test
    public void straightRays() {

        ConstantSlownessModel model = new ConstantSlownessModel(0.2, "P", 0.5, "S", null, null, null);
        // From (0, 0, 10) to (3, 4, 0) the path is sqrt(9 + 16 + 100); times the S slowness 0.5.
        // The straight ray is named s, not S.
        assertEquals(Math.sqrt(125.0) * 0.5, time(model, 3.0, 4.0, "s"), 1e-12);
        assertEquals(-1.0, time(model, 3.0, 4.0, "S"), 0.0);
    }

    @Test
    public void taupDistancesInDegrees() throws Exception {

        TauPSlownessModel model = new TauPSlownessModel("P,S,p,s");
        // the distance is the length of (x, y)
        assertEquals(time(model, 0.0, 30.0, "P"), time(model, 18.0, 24.0, "P"), 1e-9);
        // the core shadow, a phase not listed, and the upgoing p past its reach
        assertEquals(-1.0, time(model, 0.0, 120.0, "P"), 0.0);
        assertEquals(-1.0, time(model, 0.0, 30.0, "PcP"), 0.0);
        assertEquals(-1.0, time(model, 0.0, 30.0, "p"), 0.0);
        // the depth is in km: from the surface, P arrives later
        assertEquals(370.26, model.getTravelTime(new Vect3D(0.0, 0.0, 0.0), new Vect3D(0.0, 30.0, 0.0), "P"), 0.1);
    }

}
