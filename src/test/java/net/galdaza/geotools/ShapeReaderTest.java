package net.galdaza.geotools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.Test;

/**
 * ShapeReader on the example shapefiles: as a program (in a child JVM, since it exits) and as a
 * library.
 */
public class ShapeReaderTest {

    /**
     * Runs a main class in a child JVM; returns its exit value and its output (both streams).
     */
    static Object[] run(String mainClass, String arg) throws Exception {
        ProcessBuilder pb = arg == null
                ? new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), mainClass)
                : new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), mainClass, arg);
        Process p = pb.redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            out.write(c);
        }
        assertTrue("program did not end", p.waitFor(30, TimeUnit.SECONDS));
        return (new Object[]{new Integer(p.exitValue()), out.toString()});
    }

    /**
     * Child JVM of the chooser test: presses Cancel in the file chooser ShapeReader opens.
     */
    public static void main(String[] args) throws Exception {
        Thread canceller = new Thread() {
            public void run() {
                while (true) {
                    Window[] windows = Window.getWindows();
                    for (int i = 0; i < windows.length; i++) {
                        if (windows[i].isShowing() && windows[i] instanceof JDialog
                                && ((JDialog) windows[i]).getContentPane().getComponent(0) instanceof JFileChooser) {
                            ((JFileChooser) ((JDialog) windows[i]).getContentPane().getComponent(0)).cancelSelection();
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        canceller.setDaemon(true);
        canceller.start();
        ShapeReader.main(args);
    }

    static ShapeReader reader(String name) throws Exception {
        return (new ShapeReader(new File("examples/" + name + ".shp").toURI().toURL()));
    }

    @Test
    public void testProgramPrintsTableAndLineStrings() throws Exception {
        Object[] r = run("net.galdaza.geotools.ShapeReader", "examples/faults.shp");
        String out = (String) r[1];
        assertEquals(out, 0, ((Integer) r[0]).intValue());
        assertTrue(out, out.indexOf("NAME\tSEGMENTS\tFAULT_ID\tSLIP_MM\tACTIVE\tMAPPED\t\n") > 0);
        assertTrue(out, out.indexOf("faults.2\tGiudicarie line\t2\t4400000002\t1.25\tfalse\tFri Mar 02 00:00:00 ") > 0);
        assertTrue(out, out.indexOf("ID: faults.2\nDefaultGeometry: MultiLineString\n"
                + "DefaultGeometry is com.vivid.jts.geom.MultiLineString!\nDimension(): 1\nNumGeometries(): 2\nNumPoints(): 5\n") > 0);
    }

    @Test
    public void testCancelledChooserExitsSilently() throws Exception {
        Object[] r = run("net.galdaza.geotools.ShapeReaderTest", null);
        assertEquals(0, ((Integer) r[0]).intValue());
        assertEquals("", r[1]);
    }

    @Test
    public void testMissingFileReportsCause() throws Exception {
        Object[] r = run("net.galdaza.geotools.ShapeReader", "examples/none.shp");
        String out = (String) r[1];
        assertTrue(out, out.indexOf("Ops! Something went wrong") > 0);
        assertTrue(out, out.indexOf("java.io.FileNotFoundException") > 0);
    }

    @Test
    public void testCoordinatesAsLibrary() throws Exception {
        double[][][] lines = reader("faults").getLineStrings(0);
        assertEquals(4, lines.length);
        assertArrayEquals(new double[]{8.03, 46.25, 0.0}, lines[0][0], 0.0);
        double[][][] points = reader("quakes").getPoints(0);
        assertEquals(5, points.length);
        assertArrayEquals(new double[]{6.83, 44.52, -8.0}, points[0][0], 0.0);
        assertEquals(3, reader("zones").getPolygons(0).length);
    }

    /* Polyline parts split at the part offsets. */
    @Test
    public void testPartBoundaries() throws Exception {
        double[][][] lines = reader("faults").getLineStrings(0);
        assertEquals(3, lines[1].length);
        assertArrayEquals(new double[]{10.75, 46.05, 0.0}, lines[1][2], 0.0);
        assertEquals(2, lines[2].length);
        assertArrayEquals(new double[]{10.8, 45.95, 0.0}, lines[2][0], 0.0);
    }

    /* Clockwise shells, counter-clockwise holes, each hole in the shell holding it; z per vertex. */
    @Test
    public void testRingsHolesAndZ() throws Exception {
        double[][][] polygons = reader("zones").getPolygons(0);
        assertEquals(12, polygons[0].length);
        assertArrayEquals(new double[]{8.5, 45.8, -15.0}, polygons[0][4], 0.0);
        assertArrayEquals(new double[]{7.9, 45.3, -11.0}, polygons[0][8], 0.0);
        assertEquals(5, polygons[1].length);
        assertEquals(10, polygons[2].length);
        assertArrayEquals(new double[]{8.8, 39.6, -11.0}, polygons[2][5], 0.0);
        assertArrayEquals(new double[]{23.41, 36.21, -66.0}, reader("quakes").getPoints(0)[4][0], 0.0);
    }

    /* C, N (Integer, Long, Double), L and D fields; blank and '?' values are null. */
    @Test
    public void testDBaseFieldTypes() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            reader("faults").printAtributes();
        } finally {
            System.setOut(stdout);
        }
        String[] rows = out.toString().split("\n");
        assertEquals("java.lang.String\tjava.lang.Integer\tjava.lang.Long\tjava.lang.Double\tjava.lang.Boolean\tjava.util.Date\t", rows[1]);
        assertTrue(rows[3], rows[3].startsWith("faults.1\tSimplon fault\t1\t4400000001\t0.5\ttrue\tMon Jun 15 00:00:00 "));
        assertEquals("faults.3\tDurance fault\t1\t4400000003\t0.1\tnull\tnull\t", rows[5]);
    }

}
