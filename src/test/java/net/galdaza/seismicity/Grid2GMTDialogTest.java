/*
 * Runs Grid2GMTDialog inside a SeismicityFrame whose parameters set the Grid2GMT command to
 * stubs/bin/Grid2GMT and point the viewer and browser at a generated shell script. That script
 * runs stubs/bin/open-recorder with OPEN_RECORDER_LOG set to a log in the test's folder, so tests
 * read from the log what was opened. setUp clears the static parameters kept between dialogs and
 * writes the script, and tearDown disposes every frame made. Tests type into fields by their
 * labels, press buttons by text and check the output path, message colour and log. The last two
 * tests check Grid2GMTParameters directly: which values checkParameterValues rejects and which
 * command generateGrid2GMTCommand builds.
 */
package net.galdaza.seismicity;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.galdaza.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Grid2GMT dialog, run through its own buttons against the stand-ins in stubs/bin, then the
 * rules of Grid2GMTParameters.
 */
public class Grid2GMTDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected File out;
    protected File log;
    protected String recorder;
    protected Vector<SeismicityFrame> frames = new Vector<SeismicityFrame>();

    @Before
    public void setUp() throws Exception {
        // Dialogs keep the last parameters that ran in this static field, so it is cleared to
        // start each test from the defaults.
        Grid2GMTDialog.staticGrid2GMTParams = null;
        out = tmp.newFolder("out");
        log = new File(tmp.getRoot(), "open.log");
        // the recorder stand-in, writing to this test's own log
        File script = new File(tmp.getRoot(), "recorder");
        FileWriter w = new FileWriter(script);
        // The script sets the log path for the one program it execs, passing all its arguments on;
        // it needs /bin/sh.
        w.write("#!/bin/sh\nOPEN_RECORDER_LOG=" + log + " exec " + new File("stubs/bin/open-recorder").getAbsolutePath()
                + " \"$@\"\n");
        w.close();
        // Without the executable bit, starting the script as viewer or browser would fail.
        script.setExecutable(true);
        recorder = script.getPath();
    }

    @After
    public void tearDown() {
        for (int i = 0; i < frames.size(); i++) {
            frames.get(i).dispose();
        }
    }

    /** A frame started with the stand-ins, leaving out the parameter named drop and adding add. */
    protected SeismicityFrame frame(String drop, String add) {
        String[] base = {"grid2gmt.command=stubs/bin/Grid2GMT", "grid2gmt.control=examples/grid2gmt/control.in",
            "grid2gmt.grid=examples/grid2gmt/layer", "grid2gmt.output=" + out, "interface.psviewer=" + recorder,
            "interface.browser=" + recorder};
        Vector<String> args = new Vector<String>();
        for (int i = 0; i < base.length; i++) {
            // An empty drop matches nothing, since no entry starts with "=", so all entries are
            // kept.
            if (!base[i].startsWith(drop + "=")) {
                args.add(base[i]);
            }
        }
        if (add != null) {
            args.add(add);
        }
        SeismicityFrame frame = new SeismicityFrame(args.toArray(new String[0]));
        frames.add(frame);
        return (frame);
    }

    protected Grid2GMTDialog dialog(String drop, String add) {
        SeismicityFrame frame = frame(drop, add);
        // The output directory is the frame's grid2gmt.output parameter.
        return (new Grid2GMTDialog(frame, null, frame.getParameter("grid2gmt.output")));
    }

    protected static void press(Container c, String text) {
        Vector buttons = TestSupport.components(c, AbstractButton.class);
        for (int i = 0; i < buttons.size(); i++) {
            // Every button with that text is clicked, not only the first.
            if (text.equals(((AbstractButton) buttons.get(i)).getText())) {
                ((AbstractButton) buttons.get(i)).doClick();
            }
        }
    }

    /** Types the values into the fields the dialog labels with the names, as the user sees them. */
    protected static void type(Grid2GMTDialog d, String names, String values) {
        Vector labels = TestSupport.components(d, JLabel.class);
        String[] name = names.split(" ");
        String[] value = values.split(" ");
        for (int n = 0; n < name.length; n++) {
            JTextField field = null;
            for (int i = 0; i < labels.size(); i++) {
                JLabel label = (JLabel) labels.get(i);
                // A label matches when its trimmed text is the name plus ":"; if several match,
                // the last one wins.
                if (label.getText().trim().equals(name[n] + ":")) {
                    Container row = label.getParent();
                    // The field is the component right after the label in the same parent.
                    field = (JTextField) row.getComponent(java.util.Arrays.asList(row.getComponents()).indexOf(label) + 1);
                }
            }
            // The field must be showing, so the dialog must be visible before type is called.
            assertTrue(name[n] + " shown", field != null && field.isShowing());
            field.setText(value[n]);
        }
    }

    /** The recorder's log, waiting up to 5 s for the line wanted (none: a short wait). */
    protected String recorded(String wanted) throws Exception {
        // With no line wanted, the break is never taken, so the wait is a fixed 0.3 s; otherwise
        // it stops as soon as the line appears, after 5 s at most.
        for (int i = 0; i < (wanted == null ? 3 : 50); i++) {
            if (log.exists() && wanted != null && new String(Files.readAllBytes(log.toPath())).contains(wanted)) {
                break;
            }
            Thread.sleep(100);
        }
        // No log file means nothing was opened, given as an empty string.
        return (log.exists() ? new String(Files.readAllBytes(log.toPath())) : "");
    }

    @Test
    public void applyRunsGrid2GMTOnTheSectionEnteredAndOpensOutputInViewer() throws Exception {
        Grid2GMTDialog d = dialog("", null);
        d.setVisible(true);
        assertEquals(Grid2GMTParameters.modeNames.length, d.choiceMode.getItemCount());
        assertEquals(Grid2GMTParameters.plotTypeNames.length, d.choicePlotType.getItemCount());
        type(d, "ix1 iy1 ix2 iy2", "2 3 12 14");
        press(d, SeismicityText.APPLY);
        String ps = d.outputTextField.getText();
        // The file name joins the grid's name, a two-letter code and the four indices joined by
        // underscores.
        assertEquals(new File(out, "layer.GV.2_3_12_14.ps").getPath(), ps);
        assertTrue(new File(ps).length() > 0);
        // The log holds one line per opened file, so a single run gives the path and a newline.
        assertEquals(ps + "\n", recorded(ps));
    }

    @Test
    public void geographicSectionRunsAndReopenedDialogKeepsValuesThatRan() throws Exception {
        Grid2GMTDialog d = dialog("", null);
        d.setVisible(true);
        d.choiceMode.setSelectedItem(Grid2GMTParameters.modeNames[Grid2GMTParameters.MODE_LOCATION]);
        d.choicePlotType.setSelectedItem(Grid2GMTParameters.plotTypeNames[Grid2GMTParameters.PLOT_GEOGRAPHIC]);
        type(d, "lat1 lon1 lat2 lon2", "45.5 6.0 47.0 9.5");
        press(d, SeismicityText.APPLY);
        assertEquals(new File(out, "layer.LE.45.5_6.0_47.0_9.5.ps").getPath(), d.outputTextField.getText());
        d.choicePlotType.setSelectedItem(Grid2GMTParameters.plotTypeNames[Grid2GMTParameters.PLOT_VERTICAL]);
        // A negative index must be refused before any run.
        type(d, "iy2", "-5");
        press(d, SeismicityText.APPLY);
        assertEquals(Color.RED, d.messageLabel.getForeground());
        assertTrue(d.messageLabel.getText().contains("must not be negative"));
        // The refused run opened nothing more, so the log still holds only the first output.
        assertEquals(d.outputTextField.getText() + "\n", recorded(null));
        d.dispose();
        // A dialog made with no output path takes its values from the kept parameters.
        d = new Grid2GMTDialog(d.seismicityFrame, null, null);
        assertEquals(Grid2GMTParameters.modeNames[Grid2GMTParameters.MODE_LOCATION], d.choiceMode.getSelectedItem());
        assertEquals(Grid2GMTParameters.plotTypeNames[Grid2GMTParameters.PLOT_GEOGRAPHIC],
                d.choicePlotType.getSelectedItem());
        assertEquals(9.5, d.textField_lon2.getValue(), 0.0);
        // iy2 keeps 10.0 from the run that succeeded, not the refused -5.
        assertEquals(10.0, d.textField_iy2.getValue(), 0.0);
    }

    @Test
    public void withoutViewerRunSucceedsWithInfo() throws Exception {
        Grid2GMTDialog d = dialog("interface.psviewer", null);
        press(d, SeismicityText.APPLY);
        assertTrue(new File(d.outputTextField.getText()).exists());
        assertTrue(d.messageLabel.getText().contains("no postscript viewer"));
        // A run without a viewer still succeeds, reported in blue, not red.
        assertEquals(Color.BLUE, d.messageLabel.getForeground());
    }

    @Test
    public void nonZeroExitShowsErrorAndStartsNoViewer() throws Exception {
        // The control file none.in makes the command exit with a non-zero value.
        Grid2GMTDialog d = dialog("grid2gmt.control", "grid2gmt.control=examples/grid2gmt/none.in");
        press(d, SeismicityText.APPLY);
        assertTrue(d.messageLabel.getText().contains("non-zero exit value"));
        assertEquals(Color.RED, d.messageLabel.getForeground());
        assertEquals("", recorded(null));
    }

    @Test
    public void unsetGridShowsExceptionAndStartsNoProcess() throws Exception {
        Grid2GMTDialog d = dialog("grid2gmt.grid", null);
        // With the command set to the recorder, any process started would write to the log, so an
        // empty log shows none was started.
        d.grid2GMTParams.command = recorder;
        press(d, SeismicityText.APPLY);
        assertTrue(d.messageLabel.getText().contains("Grid2GMTException: parameter grid2gmt.grid is not set"));
        assertEquals(Color.RED, d.messageLabel.getForeground());
        assertEquals("", recorded(null));
    }

    @Test
    public void moreInfoOpensInfoPageInBrowser() throws Exception {
        press(dialog("", null), SeismicityText.MORE_INFO);
        assertEquals(SeismicityText.NONLINLOC_INFO_URL + "\n", recorded(SeismicityText.NONLINLOC_INFO_URL));
    }

    protected static void assertRejected(Grid2GMTParameters p) {
        // A rejected set must also leave an error text.
        assertFalse(p.checkParameterValues());
        assertNotNull(p.lastErrorString);
    }

    /** Each change from valid defaults, in a copy: q(p, plot type). */
    protected static Grid2GMTParameters q(Grid2GMTParameters p, int plotTypeID) {
        // The copy keeps changes away from p, so each case changes one valid default.
        Grid2GMTParameters q = new Grid2GMTParameters(p);
        q.plotTypeID = plotTypeID;
        return (q);
    }

    @Test
    public void checkRulesOfEachPlotType() {
        Grid2GMTParameters p = new Grid2GMTParameters(frame("", null));
        for (int t = 0; t < Grid2GMTParameters.plotTypeNames.length; t++) {
            // Setting the error text first shows that a passing check clears it.
            p.lastErrorString = "old";
            p.plotTypeID = t;
            assertTrue(p.checkParameterValues());
            assertNull(p.lastErrorString);
        }
        Grid2GMTParameters q = q(p, Grid2GMTParameters.PLOT_VERTICAL);
        // A vertical section whose two ends are the same point has no length.
        q.ix2 = q.ix1;
        q.iy2 = q.iy1;
        assertRejected(q);
        q = q(p, Grid2GMTParameters.PLOT_HORIZONTAL);
        q.iz = -1;
        assertRejected(q);
        q = q(p, Grid2GMTParameters.PLOT_THREE_SECTIONS);
        q.ix = -1;
        assertRejected(q);
        q = q(p, Grid2GMTParameters.PLOT_GEOGRAPHIC);
        // Latitudes beyond ±90 and longitudes beyond ±180, or NaN, are refused in geographic
        // plots.
        q.lat1 = 90.5;
        assertRejected(q);
        q = q(p, Grid2GMTParameters.PLOT_GEOGRAPHIC);
        q.lat2 = Double.NaN;
        assertRejected(q);
        q = q(p, Grid2GMTParameters.PLOT_GEOGRAPHIC);
        q.lon2 = -180.5;
        assertRejected(q);
        q = q(p, Grid2GMTParameters.PLOT_GEOGRAPHIC);
        // Geographic ends at the same point are refused too.
        q.lat2 = q.lat1;
        q.lon2 = q.lon1;
        assertRejected(q);
        // Plot type id 4 is refused.
        assertRejected(q(p, 4));
        q = q(p, Grid2GMTParameters.PLOT_HORIZONTAL);
        // Mode id 2 is refused.
        q.modeID = 2;
        assertRejected(q);
    }

    @Test
    public void commandOfTheOtherPlotTypes() throws Exception {
        Grid2GMTParameters p = new Grid2GMTParameters(frame("", null));
        // Every command starts with the command, control file, grid and output directory.
        String head = "stubs/bin/Grid2GMT examples/grid2gmt/control.in examples/grid2gmt/layer " + out;
        p.ix = 5; p.iy = 6; p.iz = 7;
        p.plotTypeID = Grid2GMTParameters.PLOT_HORIZONTAL;
        assertEquals(head + " G H 7", p.generateGrid2GMTCommand());
        p.plotTypeID = Grid2GMTParameters.PLOT_THREE_SECTIONS;
        // Three sections append G S and the three indices, e.g. 5 6 7, where a horizontal plot
        // appends only iz.
        assertEquals(head + " G S 5 6 7", p.generateGrid2GMTCommand());
    }
}
