/*
 * Draws travel-time curves of P and S waves against epicentral distance for a velocity model built
 * from the parent's parameters, and lets the user read arrival times and their differences by
 * pressing or dragging the mouse over the plot. init sets the locale and prints the banner. start
 * calls layoutComponents, which sets fonts and colours, calls initSlownessModel(true) to read
 * parameters and build the model, and adds spinners when "allow_edit" is true. Spinner changes
 * update one velocity or depth field and rebuild the model without re-reading parameters. The
 * inner HodoPanel paints using the shared pixel bounds, distanceMax and timeMax that
 * initSlownessModel and setXYbounds set, so layoutComponents must run before the first paint.
 */
package net.galdaza.hodo;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.galdaza.graphics3d.Vect3D;
import net.galdaza.swing.ApplicationJComp;
import net.galdaza.swing.JCompParent;
import net.galdaza.swing.SwingText;
import net.galdaza.text.GeneralText;
import net.galdaza.util.ApplicationProperties;
import net.galdaza.util.NumberFormat;
import net.galdaza.util.StringExt;
import net.galdaza.volume3d.ConstantSlownessModel;
import net.galdaza.volume3d.GradientHalfSpaceModel;
import net.galdaza.volume3d.SlownessModel;
import net.galdaza.volume3d.TauPSlownessModel;

/**
 * Top-level component handed to a JCompParent: it reads its settings through the parent's
 * getParameter, owns the slowness model and the derived plot ranges, and serves as the listener
 * for every edit control it creates.
 */
public class HodochronePanel extends Panel implements ApplicationJComp, ActionListener, ChangeListener {

    protected static final String VERSION = "2.0X01";
    protected static final String VERSION_YEAR = "2006";
    protected static final String VERSION_DATE = "08Feb" + VERSION_YEAR;
    protected static final String VERSION_CHAR = "10";
    protected static final String COPYRIGHT_YEAR = "2000-2003";

    protected static final String PROGRAM_NAME = "Hodochrone v" + VERSION;

    /**
     * The array reference is final but its contents are not: setLocale overwrites element 2 with
     * localized warranty text before init prints the lines, and getAppletInfo joins the current
     * contents.
     */
    protected static final String[] BANNER = {
                PROGRAM_NAME + " (" + VERSION_DATE + ")",
                "Copyright \u00A9 " +  COPYRIGHT_YEAR + " Alex Morgan (www.hodochrone-author.example), EDUSeis",
                "Hodochrone comes with ABSOLUTELY NO WARRANTY",
                "The development of the Hodochrone software is supported by:",
                "   EDUSeis - European Educational Project",
                "   Centre Internationale de Valbonne, 06560 Valbonne, France" };

    /**
     * Model type codes for modelType. Only the names GRAD_LAYER_HALFSPACE and GLOBAL in the
     * vel_model parameter are matched; any other value leaves modelType as it was.
     */
    protected static final int MOD_CONSTANT = 0;
    protected static final int MOD_GRAD_LAYER_HALFSPACE = 1;
    protected static final int MOD_GLOBAL = 2;

    protected static final double SP_RATIO = 1.78;
    protected static final String DISTANCE_UNITS_KM = "km";
    protected static final String DISTANCE_UNITS_DEG = "deg";
    protected static final String TIME_UNITS_SEC = "s";
    protected static final String TIME_UNITS_MIN = "min";
    /**
     * Phase names passed to SlownessModel.getTravelTime. pTime and sTime ask for the uppercase
     * name first and fall back to the lowercase one when the first result is negative.
     */
    protected static final String pWavetype = "P";
    protected static final String sWavetype = "S";
    protected static final String pWavetypeUp = "p";
    protected static final String sWavetypeUp = "s";

    protected JCompParent parent = null;

    public String titleString = PROGRAM_NAME;

    protected HodoPanel hodoPanel = new HodoPanel();

    /**
     * Reset to km and seconds on every initSlownessModel call, and switched to degrees and minutes
     * only by the GLOBAL model.
     */
    protected String distanceUnits = DISTANCE_UNITS_KM;
    protected String timeUnits = TIME_UNITS_SEC;
    /**
     * Scale applied to every travel time the model returns: 1.0 keeps seconds, and 1/60 turns 120
     * s into 2.0 min. drawValues divides by it again to add the value in seconds.
     */
    protected double timeMultiplier = 1.0;
    /**
     * Plot area in pixels, recomputed by setXYbounds on each paint and cursor update. yMax is the
     * top edge and so a smaller pixel value than yOrig, which is the time-zero axis at the bottom.
     */
    protected int xOrig, xMax, yMax, yOrig;
    /**
     * Source position. Stations are always placed at (0, dist, 0), so only z, the source depth in
     * km, changes the curves.
     */
    protected Vect3D origin = new Vect3D(0.0, 0.0, 0.0);
    /**
     * Right end of the distance axis, in km or degrees, and largest sampled travel time, which
     * sets the top of the time axis.
     */
    protected double distanceMax;
    protected double timeMax;
    protected double timeMaxP;
    protected double timeMaxS;

    protected int modelType = MOD_GRAD_LAYER_HALFSPACE;
    protected SlownessModel slownessModel;
    protected String pModelString = "";
    protected String sModelString = "";
    protected String mohoString = "";

    protected boolean plotTeleseismicRayleighWave = false;
    protected boolean plotTeleseismicLoveWave = false;
    protected double timeMaxRayleigh;
    protected double timeMaxLove;
    protected String rayleighModelString = "";
    protected String loveModelString = "";

    protected double velSurfaceP;
    protected double velLowerCrustP;
    protected double velMohoP;
    protected double velSurfaceS;
    protected double velLowerCrustS;
    protected double velMohoS;
    /**
     * Kept at Double.MAX_VALUE for models without a Moho, so the source depth clamp in
     * initSlownessModel never applies to them.
     */
    protected double mohoDepth = Double.MAX_VALUE;



    // editing components
    protected JSpinner spinner_sourceDepth = null;
    
    /**
     * Created by initEditPanel; each is replaced on every layout pass and identified by reference
     * in stateChanged.
     */
    protected JSpinner spinner_velSurfaceP = null;
    protected JSpinner spinner_velLowerCrustP = null;
    protected JSpinner spinner_velSurfaceS = null;
    protected JSpinner spinner_velLowerCrustS = null;
    protected JSpinner spinner_mohoDepth = null;
    protected JSpinner spinner_velMohoP = null;
    protected JSpinner spinner_velMohoS = null;
    
    protected JComboBox modelComboBox = null;

    protected JButton resetButton = null;

    /**
     * Zero-based position used to pick one entry out of each comma-separated list parameter;
     * changed only by the model combo box.
     */
    protected int currentModelIndex = 0;
    
    /**
     * True while layoutComponents runs. Both listener methods return at once while it is set, so
     * events fired during construction, such as setSelectedIndex on the combo box, do not trigger
     * a second rebuild.
     */
    protected boolean inLayoutComponents = false;
    
    

    // display
    protected int fontSize;
    /**
     * Decimal places for time tick labels and time readouts, taken from num_time_decimals and
     * defaulting to 1.
     */
    protected int numTimeDecimals;
    protected Font normalFont;
    protected Font emphasisFont;
    protected Color valuesColor;
    protected Color travelTimeColorP;
    protected Color travelTimeColorS;
    protected Color travelTimeColorRayleigh;
    protected Color travelTimeColorLove;
    protected Color textColor;


    /**
     * Only stores the parent; the model, fonts and components are not ready until init and start
     * have run.
     */
    public HodochronePanel(JCompParent parent) {
        super();
        
       this.parent = parent;
    }

    
    // ApplicationJComp Interface

    public String getAppletInfo() {
        // Each banner line is followed by the system line separator, including the last one.
        String appletInfo = "";
        for ( int i = 0; i < BANNER.length; i++ ) {
            appletInfo += BANNER[i] + System.getProperty("line.separator");
        }
        return appletInfo;
    }

    public void init() {
        
        // Without a locale parameter the texts are set up for "fr".
        String locale = parent.getParameter("locale");
        if (locale != null)
            this.setLocale(locale);
        else
            this.setLocale("fr");

        for ( int i = 0; i < BANNER.length; i++ ) {
            System.out.println(BANNER[i]);
        }
        // Logs the running Java version, class file version and vendor to standard output.
        System.out.println(GeneralText.YOU_ARE_USING_JAVA_VERSION + " " + System.getProperty("java.version")
                + " (" + System.getProperty("java.class.version") + ", "
                + System.getProperty("java.vendor") + ")");
    }

    public void start() {
       
        // The model and components are built here, not in the constructor or init.
        layoutComponents();
        
        this.setVisible(true);
    }

    public void stop() {}
    public void run() {}
    public void cleanUp() {}
    public void dispose() {}
    
    /**
     * Overridden with an empty body, so print requests on this panel output nothing.
     */
    @Override
    public void print(java.awt.Graphics g) {}

    /**
     * remove old components from the main panel and add the new components.
     */
    public void layoutComponents() {
        
        // Set before any component is built so that listener callbacks fired during construction
        // are ignored.
        inLayoutComponents = true;
        
        this.setBackground(Color.white);
        this.setForeground(Color.black);
        // Clears the edit panel from any earlier pass; the same hodoPanel instance is added back,
        // so its cursor state survives a rebuild.
        this.removeAll();
        this.setLayout(new BorderLayout());
        
        this.add(hodoPanel, BorderLayout.CENTER);
        
        // Font and label sizes, axis margins and text offsets in HodoPanel all scale from this
        // size.
        fontSize = this.getFont().getSize();
        normalFont = new Font("TimesNewRoman", Font.BOLD, fontSize);
        // Half again as large as the normal font, for example 18 points when fontSize is 12; used
        // for the cursor readouts.
        emphasisFont = new Font("TimesNewRoman", Font.BOLD, 3 * fontSize / 2);

        valuesColor = new Color(191, 0, 0);
        travelTimeColorP = new Color(0, 0, 191);
        travelTimeColorS = new Color(0, 127, 0);
        travelTimeColorRayleigh = new Color(127, 127, 127);
        travelTimeColorLove = new Color(127, 127, 127);
        textColor = new Color(0, 0, 0);

        
        // read parameters and set slownes model
        this.initSlownessModel(true);

        // Edit tools appear only when the allow_edit parameter is true; the default passed here is
        // false.
        if (ApplicationProperties.getTrueFalseParameter(this, false, "allow_edit")) {
            // add editing tools
            JPanel editPanel = initEditPanel();
            if (editPanel != null)
                this.add(editPanel, BorderLayout.SOUTH);
        }

        // redo layout
        this.validate();
        
        inLayoutComponents = false;
        
        this.setVisible(true);
    }
    
    
    /**
     * Builds the controls for the current modelType, each seeded from the current field value and
     * reporting to this panel. CONSTANT gets two velocity spinners, GRAD_LAYER_HALFSPACE gets
     * crust and mantle spinners plus Moho depth, and GLOBAL gets only the shared bottom row
     * without a reset button.
     */
    protected JPanel initEditPanel() {
        
        JPanel editPanel = new JPanel(new BorderLayout());
        
        if (modelType == MOD_CONSTANT) {
            // constant velocity mode
            JPanel velPanel = new JPanel(new FlowLayout());
            velPanel.add(new JLabel("Vp:"));
            // SpinnerNumberModel requires the initial value to lie within its bounds, here 0.01 to
            // 10 km/s, or its constructor throws IllegalArgumentException.
            spinner_velSurfaceP = new JSpinner(new SpinnerNumberModel(velSurfaceP, 0.01, 10.0, 0.100));
            spinner_velSurfaceP.addChangeListener(this);
            velPanel.add(spinner_velSurfaceP);
            velPanel.add(new JLabel("   "));
            velPanel.add(new JLabel("Vs:"));
            spinner_velSurfaceS = new JSpinner(new SpinnerNumberModel(velSurfaceS, 0.01, 10.0, 0.100));
            spinner_velSurfaceS.addChangeListener(this);
            velPanel.add(spinner_velSurfaceS);
            editPanel.add(velPanel, BorderLayout.NORTH);
        }
        else if (modelType == MOD_GRAD_LAYER_HALFSPACE) {
            // crust model mode
            JPanel velPanel = new JPanel(new FlowLayout());
            velPanel.add(new JLabel("Vp "+HodochroneText.SURFACE+":"));
            spinner_velSurfaceP = new JSpinner(new SpinnerNumberModel(velSurfaceP, 0.01, 10.0, 0.100));
            spinner_velSurfaceP.addChangeListener(this);
            velPanel.add(spinner_velSurfaceP);
            velPanel.add(new JLabel("   "));
            velPanel.add(new JLabel("Vp "+HodochroneText.BASE_CRUST+":"));
            spinner_velLowerCrustP = new JSpinner(new SpinnerNumberModel(velLowerCrustP, 0.01, 10.0, 0.100));
            spinner_velLowerCrustP.addChangeListener(this);
            velPanel.add(spinner_velLowerCrustP);
            velPanel.add(new JLabel("   "));
            velPanel.add(new JLabel("Vs "+HodochroneText.SURFACE+":"));
            spinner_velSurfaceS = new JSpinner(new SpinnerNumberModel(velSurfaceS, 0.01, 10.0, 0.100));
            spinner_velSurfaceS.addChangeListener(this);
            velPanel.add(spinner_velSurfaceS);
            velPanel.add(new JLabel("   "));
            velPanel.add(new JLabel("Vs "+HodochroneText.BASE_CRUST+":"));
            spinner_velLowerCrustS = new JSpinner(new SpinnerNumberModel(velLowerCrustS, 0.01, 10.0, 0.100));
            spinner_velLowerCrustS.addChangeListener(this);
            velPanel.add(spinner_velLowerCrustS);
            editPanel.add(velPanel, BorderLayout.NORTH);

            JPanel mohoPanel = new JPanel(new FlowLayout());
            mohoPanel.add(new JLabel("   "));
            mohoPanel.add(new JLabel(HodochroneText.MOHO_DEPTH+":"));
            // The Moho depth spinner allows 0.01 to 100 km, so mohoDepth must be in that range
            // when this panel is built.
            spinner_mohoDepth = new JSpinner(new SpinnerNumberModel(mohoDepth, 0.01, 100.0, 0.100));
            spinner_mohoDepth.addChangeListener(this);
            mohoPanel.add(spinner_mohoDepth);
            mohoPanel.add(new JLabel("   "));
            mohoPanel.add(new JLabel("Vp "+HodochroneText.MANTLE+":"));
            spinner_velMohoP = new JSpinner(new SpinnerNumberModel(velMohoP, 0.01, 10.0, 0.100));
            spinner_velMohoP.addChangeListener(this);
            mohoPanel.add(spinner_velMohoP);
            mohoPanel.add(new JLabel("   "));
            mohoPanel.add(new JLabel("Vs "+HodochroneText.MANTLE+":"));
            spinner_velMohoS = new JSpinner(new SpinnerNumberModel(velMohoS, 0.01, 10.0, 0.100));
            spinner_velMohoS.addChangeListener(this);
            mohoPanel.add(spinner_velMohoS);
            editPanel.add(mohoPanel, BorderLayout.CENTER);
        }
        
        JPanel bottomPanel = new JPanel(new FlowLayout());
        
        // model selection
        // allow for multiple models in list parameters
        try {
            // vel_model_name holds one name per model, comma-separated, in the same order as the
            // other list parameters.
            String paramValue = getParameter("vel_model_name");
            if (paramValue != null) {
                String[] modelNames = StringExt.parse(paramValue, ",");
                // Two or more names give a selector; exactly one name is shown as a plain label.
                if (modelNames.length > 1) {
                    modelComboBox = new JComboBox(modelNames);
                    modelComboBox.addActionListener(this);
                    // This selection fires actionPerformed, which returns early because
                    // inLayoutComponents is still true.
                    modelComboBox.setSelectedIndex(currentModelIndex);
                    bottomPanel.add(new JLabel(HodochroneText.SELECT_MODEL+":"));
                    bottomPanel.add(modelComboBox);
                    bottomPanel.add(new JLabel("  "));
                }
                else if (modelNames.length == 1) {
                    bottomPanel.add(new JLabel(HodochroneText.MODEL+": "+modelNames[0]));
                }
            }
        }
        catch (Exception ex) {
            System.out.println("ERRROR: parsing vel_model_name parameter: " + ex.getMessage());
        }
        
        // depth selection
        bottomPanel.add(new JLabel(HodochroneText.SOURCE_DEPTH+":"));
        // Source depth runs from -0.001 to 700 km in 1 km steps; origin.z must already lie in that
        // range.
        spinner_sourceDepth = new JSpinner(new SpinnerNumberModel(origin.z, -0.001, 700.0, 1.0));
        spinner_sourceDepth.addChangeListener(this);
        bottomPanel.add(spinner_sourceDepth);
        
        // Global models have no editable parameters to reset, so the button is omitted.
        if (modelType != MOD_GLOBAL) {
            bottomPanel.add(new JLabel("      "));
            resetButton = new JButton(HodochroneText.RESET);
            resetButton.addActionListener(this);
            bottomPanel.add(resetButton);
        }

        editPanel.add(bottomPanel, BorderLayout.SOUTH);
        
        return editPanel;
    }


    /**
     * Both the reset button and the combo box rebuild everything through layoutComponents, which
     * re-reads the parameters for currentModelIndex and so drops any unsaved spinner values.
     */
    public void actionPerformed(ActionEvent e) {
        
        if (inLayoutComponents) return;
        
        // resetButton can still be null for a global model; equals then returns false and the
        // combo box branch is checked.
        if (e.getSource().equals(resetButton)) {
            layoutComponents();
            this.repaint();
        }
        else if (e.getSource().equals(modelComboBox)) {
            // The index must be stored before rebuilding, because initSlownessModel reads list
            // parameters at currentModelIndex.
            currentModelIndex = modelComboBox.getSelectedIndex();
            layoutComponents();
            this.repaint();
        }
    }


    /**
     * Copies one spinner value into its field and rebuilds the model from the fields without
     * reading parameters, so other edits survive. Events from any other source return before the
     * costly rebuild.
     */
    public void stateChanged(ChangeEvent e) {
        
        if (inLayoutComponents) return;
        
        if (e.getSource().equals(spinner_velSurfaceP)) {
            velSurfaceP = ((Number) spinner_velSurfaceP.getValue()).doubleValue();
        }
        else if (e.getSource().equals(spinner_velLowerCrustP)) {
            velLowerCrustP = ((Number) spinner_velLowerCrustP.getValue()).doubleValue();
        }
        else if (e.getSource().equals(spinner_velSurfaceS)) {
            velSurfaceS = ((Number) spinner_velSurfaceS.getValue()).doubleValue();
        }
        else if (e.getSource().equals(spinner_velLowerCrustS)) {
            velLowerCrustS = ((Number) spinner_velLowerCrustS.getValue()).doubleValue();
        }
        else if (e.getSource().equals(spinner_mohoDepth)) {
            mohoDepth = ((Number) spinner_mohoDepth.getValue()).doubleValue();
        }
        else if (e.getSource().equals(spinner_velMohoP)) {
            velMohoP = ((Number) spinner_velMohoP.getValue()).doubleValue();
        }
        else if (e.getSource().equals(spinner_velMohoS)) {
            velMohoS = ((Number) spinner_velMohoS.getValue()).doubleValue();
        }
        else if (e.getSource().equals(spinner_sourceDepth)) {
            // depth change
            double depth = ((Number) spinner_sourceDepth.getValue()).doubleValue();
            // Unlike the parameter path in initSlownessModel, a depth set here is not clamped to
            // the Moho depth.
            origin = new Vect3D(0., 0., depth);
        }
        else
            return;
        
        // Recomputes the model, labels and axis ranges before the repaint uses them.
        initSlownessModel(false);
        this.repaint();
    }


    /**
     * Sets display parameters, picks the model type, builds the SlownessModel and its labels,
     * places the source, then samples P and S times to set the axis ranges. With readParameters
     * false, velocities, Moho depth, model type and source depth keep their current values;
     * num_time_decimals and distmax are re-read on every call.
     */
    protected void initSlownessModel(boolean readParameters) {
        
        // parameters
        numTimeDecimals = 1;
        // A missing, short or non-numeric list entry makes getListParameter or the conversion
        // throw or return null, and the empty catch keeps the default.
        try {
            numTimeDecimals = (new Integer(getListParameter("num_time_decimals", currentModelIndex))).intValue();
        }
        catch (Exception ex) {
        }
        
        // Default distance range of 300, in km for local models.
        distanceMax = 300;
        try {
            distanceMax = (new Double(getListParameter("distmax", currentModelIndex))).doubleValue();
        }
        catch (Exception ex) {
        }
        
        if (readParameters) {
            try {
                String modelName = getListParameter("vel_model", currentModelIndex);
                // A null model name throws here and is caught, leaving modelType unchanged.
                if (modelName.equals("GRAD_LAYER_HALFSPACE"))
                    modelType = MOD_GRAD_LAYER_HALFSPACE;
                if (modelName.equals("GLOBAL"))
                    modelType = MOD_GLOBAL;
            }
            catch (Exception ex) {
            }
            
            // Surface velocity defaults are 5.0 km/s for P and 2.8 km/s for S.
            velSurfaceP = 5.0;
            try {
                velSurfaceP = (new Double(getListParameter("vel_p", currentModelIndex))).doubleValue();
            }
            catch (Exception ex) {
            }
            
            velSurfaceS = 2.8;
            try {
                velSurfaceS = (new Double(getListParameter("vel_s", currentModelIndex))).doubleValue();
            }
            catch (Exception ex) {
            }
        }


        // Units and scale are reset on each call so that switching away from a global model
        // restores km and seconds.
        timeUnits = TIME_UNITS_SEC;
        distanceUnits = DISTANCE_UNITS_KM;
        timeMultiplier = 1.0;
        // The Rayleigh curve and the Moho label belong to the model that sets them below.
        plotTeleseismicRayleighWave = false;
        mohoString = "";
        
        // Only the gradient model below sets a finite depth, so constant and global models end up
        // with no Moho limit on the source depth.
        if (readParameters)
            mohoDepth = Double.MAX_VALUE;

        
        // setup models
        
        if (modelType == MOD_GLOBAL) {
            try {
                // The string lists the phase names the model is asked for. If construction fails,
                // the trace is printed and slownessModel keeps whatever it held before.
                slownessModel = new TauPSlownessModel("P,S,p,s");
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            
            pModelString = HodochroneText.P_TELESEISMIC;
            sModelString = HodochroneText.S_TELESEISMIC;
            distanceUnits = DISTANCE_UNITS_DEG;
            // Distances above 180 cannot be degrees, so the range becomes 95; the default of 300
            // therefore shows 0 to 95 degrees.
            if (distanceMax > 180)
                distanceMax = 95;
            timeUnits = TIME_UNITS_MIN;
            // Converts seconds to minutes for the global time axis.
            timeMultiplier = 1. / 60.;
            
            plotTeleseismicRayleighWave = true;
            plotTeleseismicLoveWave = false;
            rayleighModelString = HodochroneText.RAYLEIGH_TELESEISMIC;
            loveModelString = HodochroneText.LOVE_TELESEISMIC;
        }
        else if (modelType == MOD_CONSTANT) {
            // The constant model takes slownesses rather than velocities: Vp = 5.0 km/s becomes
            // 0.2 s/km.
            slownessModel = new ConstantSlownessModel(1 / velSurfaceP, pWavetype, 1 / velSurfaceS, sWavetype,
                    null, null, null);
            pModelString = HodochroneText.P_WAVE + " (Vp=" + NumberFormat.decimalString(velSurfaceP, 2) + "km/s)";
            sModelString = HodochroneText.S_WAVE + " (Vs=" + NumberFormat.decimalString(velSurfaceS, 2) + "km/s)";
        }
        else if (modelType == MOD_GRAD_LAYER_HALFSPACE) {
            if (readParameters) {
                // Crust and mantle defaults, used when the matching parameter is missing: 6.8 and
                // 8.0 km/s for P, 3.8 and 4.5 km/s for S, and a 35 km Moho.
                velLowerCrustP = 6.8;
                try {
                    velLowerCrustP = (new Double(getListParameter("vel_p_lower_crust", currentModelIndex))).doubleValue();
                }
                catch (Exception ex) {
                }
                
                velMohoP = 8.0;
                try {
                    velMohoP = (new Double(getListParameter("vel_p_mantle", currentModelIndex))).doubleValue();
                }
                catch (Exception ex) {
                }
                
                velLowerCrustS = 3.8;
                try {
                    velLowerCrustS = (new Double(getListParameter("vel_s_lower_crust", currentModelIndex))).doubleValue();
                }
                catch (Exception ex) {
                }
                
                velMohoS = 4.5;
                try {
                    velMohoS = (new Double(getListParameter("vel_s_mantle", currentModelIndex))).doubleValue();
                }
                catch (Exception ex) {
                }
                
                mohoDepth = 35.0;
                try {
                    mohoDepth = (new Double(getListParameter("moho_depth", currentModelIndex))).doubleValue();
                }
                catch (Exception ex) {
                }
            }
            
            // The crust gradient is the velocity change spread over the Moho depth: with the
            // defaults, (6.8 - 5.0) / 35 is about 0.051 km/s per km for P.
            slownessModel = new GradientHalfSpaceModel(velSurfaceP,
                    (velLowerCrustP - velSurfaceP) / mohoDepth, velMohoP, pWavetype,
                    velSurfaceS, (velLowerCrustS - velSurfaceS) / mohoDepth, velMohoS, sWavetype,
                    mohoDepth, 0.0,
                    null, null, null);
            // Shows surface and lower-crust velocities with an arrow and the mantle velocity after
            // the slash.
            pModelString = HodochroneText.P_WAVE + " (V=["
                    + NumberFormat.decimalString(velSurfaceP, -1, 2, false) + "->"
                    + NumberFormat.decimalString(velLowerCrustP, -1, 2, false) + "] / "
                    + NumberFormat.decimalString(velMohoP, -1, 2, false) + " km/s)";

            sModelString = HodochroneText.S_WAVE + " (V=["
                    + NumberFormat.decimalString(velSurfaceS, -1, 2, false) + "->"
                    + NumberFormat.decimalString(velLowerCrustS, -1, 2, false) + "] /"
                    + NumberFormat.decimalString(velMohoS, -1, 2, false) + " km/s)";
            // Drawn together with the source depth along the bottom of the plot.
            mohoString = "Moho h=" + NumberFormat.decimalString(mohoDepth, -1, 1, false) + "km";
        }
        
        
        // origin
        if (readParameters) {
            // The default source depth is 10 km.
            double depth = 10.0;
            try {
                depth = (new Double(getListParameter("source_depth", currentModelIndex))).doubleValue();
            }
            catch (Exception ex) {
            }
            // A source below the Moho is moved to the surface: source_depth 40 with a 35 km Moho
            // gives 0.
            if (depth > mohoDepth) depth = 0.0;
            origin = new Vect3D(0., 0., depth);
        }


        // compute max travel times
        
        // P
        timeMaxP = 0.0;
        // Samples 101 points from 0 to distanceMax inclusive; with distanceMax 300 they are 3 km
        // apart. Each time is already scaled by timeMultiplier.
        for (int i = 0; i < 101; i++) {
            timeMaxP = Math.max(pTime(distanceMax * (i / 100.0)), timeMaxP);
        }

        // S
        timeMaxS = 0.0;
        for (int i = 0; i < 101; i++) {
            timeMaxS = Math.max(sTime(distanceMax * (i / 100.0)), timeMaxS);
        }

        // The larger of the two maxima sets the top of the time axis so both curves fit.
        timeMax = Math.max(timeMaxP, timeMaxS);

        timeMaxRayleigh = timeMaxP;
        timeMaxLove = timeMaxS;
    }
    

    /**
     * A null title is reported as a single space.
     */
    public String getTitleString() {
        if (titleString != null)
            return titleString;
        else
            return " ";
    }

    public String getProgramName() {
        return PROGRAM_NAME;
    }

    public JCompParent getJCompParent() {

        return parent;
    }

    /**
     * When the exact name is absent, the same name with every dot removed is tried, so "a.b" can
     * be supplied as "ab". The value found is trimmed.
     */
    public String getParameter(String name) {
        
        String value = parent.getParameter(name);

        if (value == null)
            value = parent.getParameter(StringExt.replace(name, ".", ""));
        
        if (value != null)
            value = value.trim();
        
        return value;
    }
    
    // allow for applet parameters with multiple values, separated by ","
    public String getListParameter(String name, int index) {
        
        String value = parent.getParameter(name);
        
        if (value == null)
            value = parent.getParameter(StringExt.replace(name, ".", ""));
        
        if (value != null)
            value = value.trim();

        String[] listValues = StringExt.parse(value, ",");
        
        // Too few entries yields null, which the numeric conversions in initSlownessModel turn
        // into an exception and so into the default value.
        if (listValues.length <= index) return null;

        return listValues[index];
    }
    
    /**
     * Has no body; messages passed here are not shown anywhere.
     */
    public void writeMessage(String message) {
    }

    /**
     * Returns an empty table; no parameters are described to the host.
     */
    public String[][] getParameterInfo() {
        
        String[][] parameterInfo = {
        };
        
        return parameterInfo;
    }

    /**
     * Switches both text tables, then rebuilds the warranty banner line from the localized text;
     * init calls this before printing the banner.
     */
    protected void setLocale(String localeString) {
        
        GeneralText.setLocale(localeString);
        HodochroneText.setLocale(localeString);
        
        BANNER[2] = PROGRAM_NAME + GeneralText.NO_WARRANTY;
    }
    
    /**
     * Always logs the error. When the parent runs as an applet, it also names the host of the
     * document base, using "localhost" when that host is empty, and shows a modal error dialog.
     */
    public void writeAppletSecurityMessage(String message, Throwable t) {

        String errorMessage = "ERROR: " + message + ": " + t;
        System.out.println(errorMessage);
        writeMessage(errorMessage);
        if (parent.isApplet()) {
            String server = parent.getDocumentBase().getHost();
            if (server == null || server.length() < 1)
                server = "localhost";
            errorMessage = "ERROR: " + SwingText.ERROR_APPLET_SECURITY_1 + ": <" + server + "> " + SwingText.ERROR_APPLET_SECURITY_2;
            System.out.println(errorMessage);
            writeMessage(errorMessage);
            JOptionPane.showMessageDialog(this, errorMessage, SwingText.ERROR_APPLET_SECURITY_TITLE + " - " + message, JOptionPane.ERROR_MESSAGE);
        }
    }


    //  custom classes
    
    public class HodoPanel extends JPanel implements MouseListener, MouseMotionListener {

        /**
         * A 2-pixel stroke used only for the travel-time curves, and only when the Graphics can be
         * cast to Graphics2D.
         */
        protected BasicStroke basicStroke = new BasicStroke(2.0f);
        
        /**
         * Listens to its own mouse events. Double buffering is off, and update draws the cursor
         * straight onto the screen through getGraphics.
         */
        public HodoPanel() {
            
            addMouseListener(this);
            addMouseMotionListener(this);
            setBackground(Color.white);
            setForeground(Color.black);
            setDoubleBuffered(false);
        }

        
        /**
         * Redraws the whole plot: bounds, axes, ticks, labels, the sampled curves and the model
         * labels. Because the repaint clears any cursor drawn by update, lastx is reset so the
         * next update does not try to erase it.
         */
        public void paint(Graphics g) {
            
            super.paint(g);

            // Recomputed on every paint so the plot follows the current component size.
            setXYbounds();
            g.drawLine(xOrig, yOrig, xMax, yOrig);
            g.drawLine(xOrig, yOrig, xOrig, yMax);

            g.setFont(normalFont);
            FontMetrics lFontMetrics = g.getFontMetrics();

            int tickLength = 3;
            int dx = 0;

            // x tics
            double dDist = 100;
            // The tick step shrinks as the range gets smaller. For distanceMax 300 the last
            // matching test is the 500 one, giving ticks every 50 at 50 through 300; for 95
            // degrees the step is 10.
            if (distanceMax <= 500)
                dDist = 50;
            if (distanceMax <= 200)
                dDist = 20;
            if (distanceMax <= 100)
                dDist = 10;
            if (distanceMax <= 50)
                dDist = 5;
            if (distanceMax <= 20)
                dDist = 2;
            // dx keeps the last tick position so the units label is placed after it; if
            // distanceMax is below the step, no tick is drawn and dx stays 0.
            for (double dist = dDist; dist <= distanceMax; dist += dDist) {
                dx = dist2x(dist);
                g.setColor(Color.black);
                g.drawLine(dx, yOrig - tickLength, dx, yOrig + tickLength);
                g.setColor(textColor);
                // Tick labels are rounded to the nearest whole number.
                String sXTic = NumberFormat.intString((int) (0.5 + dist), -1);
                g.drawString(sXTic, dx - lFontMetrics.stringWidth(sXTic) / 2, yOrig + 2 * tickLength + lFontMetrics.getAscent());
            }

            // x label
            g.setColor(textColor);
            g.drawString("(" + distanceUnits + ")", dx + 1 * lFontMetrics.getMaxAdvance(), yOrig + 2 * tickLength
                    + lFontMetrics.getAscent());

            // y tics

            dDist = 100;
            // Same thresholds for time: a timeMax of 60 fails the 50 test and so gets ticks every
            // 10.
            if (timeMax <= 500)
                dDist = 50;
            if (timeMax <= 200)
                dDist = 20;
            if (timeMax <= 100)
                dDist = 10;
            if (timeMax <= 50)
                dDist = 5;
            if (timeMax <= 20)
                dDist = 2;
            for (double time = dDist; time <= timeMax; time += dDist) {
                int sy = sec2y(time);
                g.setColor(Color.black);
                g.drawLine(xOrig - tickLength, sy, xOrig + tickLength, sy);
                g.setColor(textColor);
                String sYTic = NumberFormat.decimalString(time, -1, numTimeDecimals, false);
                g.drawString(sYTic, xOrig - lFontMetrics.stringWidth(sYTic) - 2 * tickLength, sy
                        + lFontMetrics.getAscent() / 2);
            }

            // y label
            g.setColor(textColor);
            String sYLabel = "(" + timeUnits + ")  ";
            // Puts the time units to the left of the axis and just above its top end.
            g.drawString(sYLabel, xOrig - lFontMetrics.stringWidth(sYLabel), sec2y(timeMax)
                    - lFontMetrics.getAscent());


            // travel time curves
            double dd = distanceMax / 500;
            
            int yOldP = sec2y(pTime(0.0));
            int yOldS = sec2y(sTime(0.0));
            int yOldRayleigh = sec2y(rayleighTime(0.0));
            int yOldLove = sec2y(loveTime(0.0));
            int xOld = dist2x(0.0);
            
            // A copy of the context carries the thick stroke so the axis text drawn later through
            // g keeps the default stroke; it is disposed after the loop.
            Graphics gS = g.create();
            if (basicStroke != null) {
                // If g is not a Graphics2D, the cast fails, the exception is swallowed and the
                // default stroke is used.
                try {
                    ((Graphics2D) gS).setStroke(basicStroke);
                }
                catch(Exception ex) {}
            }
            
            // Last drawn point of each surface-wave curve, used to place its label.
            int xRayleighEnd = 0;
            int xLoveEnd = 0;
            int yRayleighEnd = 0;
            int yLoveEnd = 0;
            
            for (double dist = dd; dist <= distanceMax; dist += dd) {
                
                int xNew = dist2x(dist);
                
                int yNewP = sec2y(pTime(dist));
                gS.setColor(travelTimeColorP);
                gS.drawLine(xOld, yOldP, xNew, yNewP);
                yOldP = yNewP;

                int yNewS = sec2y(sTime(dist));
                gS.setColor(travelTimeColorS);
                gS.drawLine(xOld, yOldS, xNew, yNewS);
                yOldS = yNewS;
                
                if (plotTeleseismicRayleighWave) {
                    double time = rayleighTime(dist);
                    // Only segments whose time is below timeMax are drawn, so the curve stops at
                    // the top of the axis. The previous point and the end point move only when a
                    // segment is drawn.
                    if (time < timeMax) {
                        int yNewRayleigh = sec2y(time);
                        gS.setColor(travelTimeColorRayleigh);
                        gS.drawLine(xOld, yOldRayleigh, xNew, yNewRayleigh);
                        yOldRayleigh = yNewRayleigh;
                        xRayleighEnd = xNew;
                        yRayleighEnd = yNewRayleigh;
                    }
                }

                if (plotTeleseismicLoveWave) {
                    double time = loveTime(dist);
                    if (time < timeMax) {
                        int yNewLove = sec2y(time);
                        gS.setColor(travelTimeColorLove);
                        gS.drawLine(xOld, yOldLove, xNew, yNewLove);
                        yOldLove = yNewLove;
                        xLoveEnd = xNew;
                        yLoveEnd = yNewLove;
                    }
                }
                
                xOld = xNew;
            }
            gS.dispose();
            
            // The full repaint has removed any cursor, so there is nothing to erase on the next
            // update.
            lastx = -1;
            
            // P model label
            g.setColor(travelTimeColorP);
            // Right-aligned at xMax, just above the level of this curve's largest time.
            g.drawString(pModelString, xMax - lFontMetrics.stringWidth(pModelString), sec2y(timeMaxP) - lFontMetrics.getAscent()/4);
                        
            // S model label
            g.setColor(travelTimeColorS);
            g.drawString(sModelString, xMax - lFontMetrics.stringWidth(sModelString), sec2y(timeMaxS) - lFontMetrics.getAscent()/4);

            // depth label
            g.setColor(textColor);
            String depthString = HodochroneText.SOURCE_DEPTH + "="+NumberFormat.decimalString(origin.z, -1, 1, false)+"km";
            String depthMohoString = mohoString + "    " + depthString;
            // sec2y(0) is yOrig, so this line sits one text height above the distance axis,
            // right-aligned.
            g.drawString(depthMohoString, xMax - lFontMetrics.stringWidth(depthMohoString), sec2y(0) - lFontMetrics.getAscent());

            // Rayleigh label
            int space = lFontMetrics.stringWidth("-");
            if (plotTeleseismicRayleighWave) {
                g.setColor(travelTimeColorRayleigh);
                // Placed one dash width right of where the Rayleigh curve stopped.
                g.drawString(rayleighModelString, xRayleighEnd + space, yRayleighEnd + lFontMetrics.getAscent());
            }

            // Love label
            if (plotTeleseismicLoveWave) {
                g.setColor(travelTimeColorLove);
                g.drawString(loveModelString, xLoveEnd + space, yLoveEnd + lFontMetrics.getAscent());
            }

        }

        /**
         * Pixel column of the cursor now on screen, or -1 when none is drawn.
         */
        private int lastx = -1; // cursor
        
        /**
         * Moves the cursor to column x without a repaint. The old cursor is erased by redrawing
         * its lines in XOR mode and covering its text in the background colour; then new lines and
         * values are drawn. Positions outside 0..distanceMax leave the old cursor in place. Always
         * returns true.
         */
        protected synchronized boolean update(int x, int y) {

            Graphics g = getGraphics();
            g.setFont(emphasisFont);
            setXYbounds();

            double dist = x2dist(x);
            
            // For example a press left of xOrig gives a negative distance and is ignored.
            if (dist < 0 || dist > distanceMax) {
                g.dispose();
                return true;
            }
            
            // erase old
            if (lastx > -1) {
                double lastDist = x2dist(lastx);
                // No lines are drawn at the axis column, either when drawing or erasing, so the
                // XOR pairs stay matched.
                if (lastx != xOrig) drawLines(g, lastx, lastDist);
                // drawLines leaves the context in XOR mode; text must be drawn and erased in
                // normal paint mode.
                g.setPaintMode();
                g.setColor(getBackground());
                // The old values are overwritten in the background colour at offsets -1, 0 and +1,
                // erasing one extra pixel on each side of the text.
                drawValues(g, lastx, lastDist, 0);
                drawValues(g, lastx, lastDist, -1);
                drawValues(g, lastx, lastDist, +1);
            }

            // draw new
            if (x != xOrig) drawLines(g, x, dist);
            g.setPaintMode();
            g.setColor(valuesColor);
            drawValues(g, x, dist, 0);

            g.dispose();
            
            lastx = x;
            
            return true;
        }
        

        /**
         * In XOR mode, drawing the same lines twice restores the background, which is how update
         * erases them. A gray line runs from the top to the P time and from the S time down to the
         * axis; the 5-pixel bar between them marks the S minus P interval.
         */
        protected void drawLines(Graphics g, int x, double dist) {
            // lines

            g.setXORMode(getBackground());

            int ys = sec2y(sTime(dist));
            int yp = sec2y(pTime(dist));
            g.setColor(Color.gray);
            g.drawLine(x, yMax, x, yp);
            g.drawLine(x, ys, x, yOrig);
            g.setColor(valuesColor);
            // S arrives later, so ys is above yp on screen and the height yp - ys is the pixel
            // length of the S minus P interval.
            g.fillRect(x - 2, ys, 5, yp - ys);
        }
        

        /**
         * Draws the distance under the axis at the cursor column, and the time readouts stacked
         * near the top-left of the plot; xShift offsets every string so update can erase beside
         * them. When times are in minutes, each reading also shows seconds, for example 2.5 min
         * gives 150 s.
         */
        protected void drawValues(Graphics g, int x, double dist, int xShift) {
            // values

            int y;
            
            // Four font heights below the distance axis, under the tick labels.
            y = yOrig + 4 * fontSize;
            g.drawString("dist= " + (int) (0.5 + dist) + " " + HodochronePanel.this.distanceUnits, x + xShift, y);

            double timeMinus = sTime(dist) - pTime(dist);
            String sMinus = "Ts-Tp= " + NumberFormat.decimalString(timeMinus, -1, numTimeDecimals, true) + " "
                    + HodochronePanel.this.timeUnits;
            if (timeMultiplier != 1.0)
                sMinus += " (" + NumberFormat.decimalString(timeMinus / timeMultiplier, -1, numTimeDecimals, true) + " s)";
            // Starts one font height above yMax; each further line moves down two font heights.
            y = yMax - fontSize;
            g.drawString(sMinus, xOrig + 2 * fontSize + xShift, y);

            String sPLabel = "Tp-To= " + NumberFormat.decimalString(pTime(dist), -1, numTimeDecimals, true) + " "
                    + HodochronePanel.this.timeUnits;
            if (timeMultiplier != 1.0)
                sPLabel += " (" + NumberFormat.decimalString(pTime(dist) / timeMultiplier, -1, numTimeDecimals, true)
                        + " s)";
            y += 2 * fontSize;
            g.drawString(sPLabel, xOrig + 2 * fontSize + xShift, y);

            if (plotTeleseismicRayleighWave) {
                // Rayleigh minus P is shown only for models that plot the Rayleigh curve.
                timeMinus = rayleighTime(dist) - pTime(dist);
                sMinus = "Lr-Tp= "
                        + NumberFormat.decimalString(timeMinus, -1, numTimeDecimals, true) + " "
                        + HodochronePanel.this.timeUnits;
                if (timeMultiplier != 1.0)
                    sMinus += " (" + NumberFormat.decimalString(timeMinus / timeMultiplier, -1, numTimeDecimals, true)
                            + " s)";
                y += 2 * fontSize;
                g.drawString(sMinus, xOrig + 2 * fontSize + xShift, y);
            }

        }
        
        /**
         * Margins scale with the font: for fontSize 12 and a 600 x 400 panel, xOrig 48, xMax 504,
         * yMax 36 and yOrig 340.
         */
        protected void setXYbounds() {
            
            xOrig = 4 * fontSize;
            xMax = getSize().width - 2 * xOrig;
            yMax = 3 * fontSize;
            yOrig = getSize().height - 5 * fontSize;
        }
        
        /**
         * Linear map of 0..distanceMax onto xOrig..xMax; with the bounds above and distanceMax
         * 300, a distance of 150 gives 48 + 456 * 0.5 = 276.
         */
        public int dist2x(double dist) {
            
            return xOrig + (int) ((xMax - xOrig) * dist / distanceMax);
        }

        /**
         * Time 0 maps to yOrig and timeMax to yMax, so larger times are higher on screen.
         */
        public int sec2y(double sec) {
            
            return yMax + (int) ((yOrig - yMax) * (timeMax - sec) / timeMax);
        }

        /**
         * Inverse of dist2x: pixel 276 maps back to 150 with the same bounds, and pixels left of
         * xOrig give negative distances.
         */
        public double x2dist(int x) {
            
            return distanceMax * (x - xOrig) / (xMax - xOrig);
        }

        /**
         * Inverse of sec2y: yOrig gives 0 and yMax gives timeMax.
         */
        public double y2sec(int y) {
            
            return timeMax * (yOrig - y) / (yOrig - yMax);
        }
        
        // MouseListener methods
        
        public void	mouseClicked(MouseEvent ev) {

        }
        public void	mouseEntered(MouseEvent ev) {

        }
        public void	mouseExited(MouseEvent ev) {

        }
        /**
         * A press and each drag event move the value cursor to the pointer column.
         */
        public void	mousePressed(MouseEvent ev) {
            HodochronePanel.this.hodoPanel.update(ev.getX(), ev.getY());
        }
        public void	mouseReleased(MouseEvent ev) {

        }
        
        // MouseMotionListener methods
 
        public void	mouseDragged(MouseEvent ev) {
            HodochronePanel.this.hodoPanel.update(ev.getX(), ev.getY());
        }
        public void	mouseMoved(MouseEvent ev) {

        }
    }


    // travel times
    public double pTime(double dist) {

        // The station lies on the surface at dist along y. A negative result for the uppercase
        // phase is treated as no arrival and the lowercase phase is tried; the time is then scaled
        // into display units.
        Vect3D station = new Vect3D(0., dist, 0.);
        double time = this.slownessModel.getTravelTime(origin, station, pWavetype);
        if (time < 0)
            time = this.slownessModel.getTravelTime(origin, station, pWavetypeUp);
        return time * timeMultiplier;
    }

    /**
     * Same lookup as pTime for the S phases.
     */
    public double sTime(double dist) {

        Vect3D station = new Vect3D(0., dist, 0.);
        double time = this.slownessModel.getTravelTime(origin, station, sWavetype);
        if (time < 0)
            time = this.slownessModel.getTravelTime(origin, station, sWavetypeUp);
        return time * timeMultiplier;
    }

    public double rayleighTime(double dist) {

        Vect3D station = new Vect3D(0., dist, 0.);
        // Asks the model for the phase named "Lr"; there is no fallback phase.
        return slownessModel.getTravelTime(origin, station, "Lr") * timeMultiplier;
    }

    public double loveTime(double dist) {

        Vect3D station = new Vect3D(0., dist, 0.);
        // Asks the model for the phase named "Lq", scaled like the body-wave times.
        return slownessModel.getTravelTime(origin, station, "Lq") * timeMultiplier;
    }

}
