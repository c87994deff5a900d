package net.galdaza.geotools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import net.galdaza.TestSupport;

import org.junit.Test;

/**
 * ShapeReader on the example shapefiles: as a program (in a child JVM, since it exits) and as a
 * library.
 */
public class ShapeReaderTest {

    /**
     * Child JVM of the chooser test: presses Cancel in the file chooser ShapeReader opens.
     */
    public static void main(final String[] args) throws Exception {
        TestSupport.answer(JFileChooser.class, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((JFileChooser) e.getSource()).cancelSelection();
            }
        }, new Runnable() {
            public void run() {
                ShapeReader.main(args);
            }
        });
    }

    static ShapeReader reader(String name) throws Exception {
        return (new ShapeReader(new File("examples/" + name + ".shp").toURI().toURL()));
    }

    @Test
    public void testProgramPrintsTableAndLineStrings() throws Exception {
        Object[] r = TestSupport.run("net.galdaza.geotools.ShapeReader", "examples/faults.shp");
        String out = (String) r[1];
        assertEquals(out, 0, ((Integer) r[0]).intValue());
        assertTrue(out, out.indexOf("NAME\tSEGMENTS\tFAULT_ID\tSLIP_MM\tACTIVE\tMAPPED\t\n") > 0);
        assertTrue(out, out.indexOf("faults.2\tGiudicarie line\t2\t4400000002\t1.25\tfalse\tFri Mar 02 00:00:00 ") > 0);
        assertTrue(out, out.indexOf("ID: faults.2\nDefaultGeometry: MultiLineString\n"
                + "DefaultGeometry is com.vividsolutions.jts.geom.MultiLineString!\nDimension(): 1\nNumGeometries(): 2\nNumPoints(): 5\n") > 0);
    }

    @Test
    public void testCancelledChooserExitsSilently() throws Exception {
        Object[] r = TestSupport.run("net.galdaza.geotools.ShapeReaderTest");
        assertEquals(0, ((Integer) r[0]).intValue());
        assertEquals("", r[1]);
    }

    @Test
    public void testMissingFileReportsCause() throws Exception {
        Object[] r = TestSupport.run("net.galdaza.geotools.ShapeReader", "examples/none.shp");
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

}
