package net.galdaza.volume3d;

import java.util.Hashtable;

import edu.sc.seis.TauP.Arrival;
import edu.sc.seis.TauP.SeismicPhase;
import edu.sc.seis.TauP.TauModel;
import edu.sc.seis.TauP.TauModelException;
import edu.sc.seis.TauP.TauModelLoader;

import net.galdaza.geog.GeogCoords;
import net.galdaza.graphics3d.Vect3D;
import net.galdaza.util.StringExt;

/**
 * Travel times of the global model iasp91, computed by TauP for the phases named (TauP names:
 * "P" leaves the source downward, "p" upward). Horizontal distances are in degrees, depths in km.
 * The surface waves "Lr" (Rayleigh) and "Lq" (Love) travel at fixed group velocities.
 */
public class TauPSlownessModel implements SlownessModel {

    public static final String MODEL_NAME = "iasp91";
    public static final double RAYLEIGH_GROUP_VELOCITY = 3.7;  // km/s
    public static final double LOVE_GROUP_VELOCITY = 4.3;  // km/s
    public static final double KM_PER_DEGREE = GeogCoords.EARTH_RADIUS * Math.PI / 180.0;

    protected TauModel tauModel;
    protected String[] phaseNames;
    /**
     * SeismicPhase of each phase name, for sourceDepth and receiverDepth.
     */
    protected Hashtable phases = new Hashtable();
    protected double sourceDepth = Double.NaN;
    protected double receiverDepth = Double.NaN;

    /**
     * phaseList: phase names separated by ",".
     */
    public TauPSlownessModel(String phaseList) throws TauModelException {

        phaseNames = StringExt.parse(phaseList, ",");
        tauModel = TauModelLoader.load(MODEL_NAME);
    }

    public double getTravelTime(Vect3D source, Vect3D receiver, String phase) {

        double dx = receiver.x - source.x;
        double dy = receiver.y - source.y;
        double degrees = Math.sqrt(dx * dx + dy * dy);
        if (phase.equals("Lr")) {
            return (degrees * KM_PER_DEGREE / RAYLEIGH_GROUP_VELOCITY);
        }
        if (phase.equals("Lq")) {
            return (degrees * KM_PER_DEGREE / LOVE_GROUP_VELOCITY);
        }
        if (source.z != sourceDepth || receiver.z != receiverDepth) {
            setDepths(source.z, receiver.z);
        }
        SeismicPhase seismicPhase = (SeismicPhase) phases.get(phase);
        if (seismicPhase == null) {
            return (-1.0);
        }
        Arrival arrival = seismicPhase.getEarliestArrival(degrees);
        if (arrival == null) {
            return (-1.0);
        }
        return (arrival.getTime());
    }

    /**
     * Builds the phases for a source and a receiver depth; a phase that cannot be built is left out.
     */
    protected void setDepths(double sourceDepth, double receiverDepth) {

        this.sourceDepth = sourceDepth;
        this.receiverDepth = receiverDepth;
        phases.clear();
        TauModel depthModel;
        try {
            depthModel = tauModel.depthCorrect(sourceDepth);
        } catch (Exception e) {
            System.out.println("ERROR: TauP source depth " + sourceDepth + ": " + e);
            return;
        }
        for (int i = 0; i < phaseNames.length; i++) {
            try {
                phases.put(phaseNames[i], new SeismicPhase(phaseNames[i], depthModel, receiverDepth));
            } catch (Exception e) {
                System.out.println("ERROR: TauP phase " + phaseNames[i] + ": " + e);
            }
        }
    }

} // end of class TauPSlownessModel
