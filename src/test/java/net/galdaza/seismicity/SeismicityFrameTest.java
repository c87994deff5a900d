/*
 * Each test builds a SeismicityFrame from "key=value" arguments, then drives it either through
 * navigationPerformed or through mouse events sent to its display. It checks the results through
 * the static View3D projection and through pixels painted into an offscreen image. The view lives
 * in static View3D members that every frame shares, so frame() sends a RESET first, and each test
 * disposes its frame at the end.
 */
package net.galdaza.seismicity;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import net.galdaza.graphics3d.Vect3D;
import net.galdaza.graphics3d.View3D;
import net.galdaza.swing.NavigationActionEvent;

import sdsu.io.ASCIIInputStream;

public class SeismicityFrameTest {

    /**
     * Prefix of the example layer files, relative to the working directory.
     */
    static final String E = "examples/seismicity/";

    static SeismicityFrame frame(String... args) {
        SeismicityFrame f = new SeismicityFrame(args);
        // View3D state left by an earlier test (rotations, zoom) would otherwise carry over, so
        // every frame starts from the reset view.
        f.navigationPerformed(event(f, NavigationActionEvent.RESET, 0, 0, 0, 0));
        return (f);
    }

    /**
     * As used below, x and y give a screen point and dx and dy a shift or box size; PAN_OBLIQUE
     * with 7 and -4 moves a point by exactly 7 and -4 pixels.
     */
    static NavigationActionEvent event(SeismicityFrame f, int id, int x, int y, int dx, int dy) {
        return (new NavigationActionEvent(f, id, null, 0, x, y, dx, dy));
    }

    static int rgbAt(SeismicityFrame f, Vect3D p) {
        // Paints the whole display into a new RGB image of the display's size, then reads the
        // pixel where p projects. The mask drops the top byte so results compare as 0xRRGGBB. A
        // point that projects outside the image makes getRGB throw.
        BufferedImage image = new BufferedImage(f.display.getWidth(), f.display.getHeight(), BufferedImage.TYPE_INT_RGB);
        f.paintDisplay(image.getGraphics());
        return (image.getRGB(View3D.screenX(p.x, p.y, p.z), View3D.screenY(p.x, p.y, p.z)) & 0xffffff);
    }

    /** The layers are read and painted, and nothing on the far side is painted. */
    @Test
    public void paintsLayersOnTheFrontOnly() {
        SeismicityFrame f = frame("grid.global.latlontext=-60,60,-150,150,1,1", "map.polygons=" + E + "coast.txt",
                "map.fill=SOLID", "map.lines=" + E + "lines.txt", "map.symbols=" + E + "volcanoes.txt",
                "map.text=" + E + "labels.txt");
        assertEquals(3, f.mapObjects.size());
        assertEquals(4, f.texts.size());
        assertNotNull(f.mapScale);
        Vect3D etna = f.geogCoords.geog2xyz(37.75, 15., 0.);
        assertEquals(0xff0000, rgbAt(f, etna));
        assertEquals(0x6e965a, rgbAt(f, f.geogCoords.geog2xyz(48., 2., 0.))); // France, filled
        // A half turn carries the point at 37.75 N, 15 E onto the far side, so its pixel must stop
        // being red: layers behind the globe are not drawn.
        View3D.rotate(0, 2, 180.);
        assertTrue(View3D.isHidden(etna.x, etna.y, etna.z));
        assertTrue(rgbAt(f, etna) != 0xff0000);
        f.dispose();
    }

    /** Each navigation event changes the view. */
    @Test
    public void navigationChangesTheView() {
        SeismicityFrame f = frame();
        Vect3D p = f.geogCoords.geog2xyz(37.75, 15., 0.);
        int x0 = View3D.screenX(p.x, p.y, p.z);
        int y0 = View3D.screenY(p.x, p.y, p.z);
        double s0 = View3D.getScale();
        // The index is expected to grow on each view change.
        int index = View3D.index;
        f.navigationPerformed(event(f, NavigationActionEvent.ZOOM_IN, 0, 0, 0, 0));
        // One ZOOM_IN multiplies the scale by 1.1 and one ZOOM_OUT divides it back, so the scale
        // returns to s0 within rounding.
        assertEquals(s0 * 1.1, View3D.getScale(), 1e-12);
        assertTrue(View3D.index > index);
        f.navigationPerformed(event(f, NavigationActionEvent.ZOOM_OUT, 0, 0, 0, 0));
        assertEquals(s0, View3D.getScale(), 1e-12);
        f.navigationPerformed(event(f, NavigationActionEvent.PAN_LEFT, 0, 0, 0, 0));
        f.navigationPerformed(event(f, NavigationActionEvent.PAN_UP, 0, 0, 0, 0));
        assertTrue(View3D.screenX(p.x, p.y, p.z) > x0 && View3D.screenY(p.x, p.y, p.z) > y0);
        // PAN_DOWN_RIGHT undoes the left and up pans, so only the oblique shift of 7, -4 is left
        // against x0, y0.
        f.navigationPerformed(event(f, NavigationActionEvent.PAN_DOWN_RIGHT, 0, 0, 0, 0));
        f.navigationPerformed(event(f, NavigationActionEvent.PAN_OBLIQUE, 0, 0, 7, -4));
        assertEquals(x0 + 7, View3D.screenX(p.x, p.y, p.z));
        assertEquals(y0 - 4, View3D.screenY(p.x, p.y, p.z));
        f.navigationPerformed(event(f, NavigationActionEvent.BOX_DRAG, x0 + 10, y0 + 10, 20, 20));
        assertNotNull(f.box);
        // The point now sits at (x0+7, y0-4). Read as a 20 by 20 box reaching back from (x0+17,
        // y0+6), the box spans x0-3..x0+17 and y0-14..y0+6, which is centred on the point, so
        // zooming to it brings the point to the display centre.
        f.navigationPerformed(event(f, NavigationActionEvent.BOX_DEFINED, x0 + 17, y0 + 6, 20, 20));
        assertNull(f.box);
        // screen positions are whole pixels: half a pixel times the zoom of 30
        assertEquals(f.display.getWidth() / 2, View3D.screenX(p.x, p.y, p.z), 16);
        assertEquals(f.display.getHeight() / 2, View3D.screenY(p.x, p.y, p.z), 16);
        assertTrue(View3D.getScale() > 20 * s0);
        // GLOBAL restores the initial scale after the box zoom.
        f.navigationPerformed(event(f, NavigationActionEvent.GLOBAL, 0, 0, 0, 0));
        assertEquals(s0, View3D.getScale(), 1e-12);
        f.navigationPerformed(event(f, NavigationActionEvent.ROTATE_LEFT, 0, 0, 0, 0));
        // Rotations are compared with the reset position x0, y0: a left rotation moves the point
        // left, an up rotation moves it up, since screen y grows downward.
        assertTrue(View3D.screenX(p.x, p.y, p.z) < x0);
        f.navigationPerformed(event(f, NavigationActionEvent.ROTATE_UP, 0, 0, 0, 0));
        assertTrue(View3D.screenY(p.x, p.y, p.z) < y0);
        // Repeated right rotations carry the point past the limb onto the far side.
        for (int i = 0; i < 35; i++) f.navigationPerformed(event(f, NavigationActionEvent.ROTATE_RIGHT, 0, 0, 0, 0));
        assertTrue(View3D.isHidden(p.x, p.y, p.z));
        f.navigationPerformed(event(f, NavigationActionEvent.ROTATE_DOWN, 0, 0, 0, 0));
        // RESET restores the exact pixel position, whatever rotations and zooms came before.
        f.navigationPerformed(event(f, NavigationActionEvent.RESET, 0, 0, 0, 0));
        assertEquals(x0, View3D.screenX(p.x, p.y, p.z));
        assertEquals(y0, View3D.screenY(p.x, p.y, p.z));
        // the initial view is centred on latitude 0, longitude 0
        assertEquals(f.display.getWidth() / 2, View3D.screenX(6371., 0., 0.));
        assertEquals(f.display.getHeight() / 2, View3D.screenY(6371., 0., 0.));
        f.dispose();
    }

    /** A Ctrl-drag that leaves the map and comes back zooms to the box from its press point. */
    @Test
    public void boxDragLeavingTheMapKeepsItsStart() {
        SeismicityFrame f = frame();
        Vect3D p = f.geogCoords.geog2xyz(10., 10., 0.);
        // seen[run] holds the point's screen position after each run. Run 0 is a plain Ctrl-drag.
        // Run 1 is the same drag, which then leaves the display at x 900 and drags outside it.
        // Both end with the same release.
        int[][] seen = new int[2][];
        for (int run = 0; run < 2; run++) {
            // Each run starts from the same view, so the two results can only differ through the
            // drag path.
            f.navigationPerformed(event(f, NavigationActionEvent.RESET, 0, 0, 0, 0));
            int[][] steps = run == 0 ? new int[][] {{MouseEvent.MOUSE_DRAGGED, 150, 120}}
                : new int[][] {{MouseEvent.MOUSE_DRAGGED, 150, 120}, {MouseEvent.MOUSE_EXITED, 900, 120},
                    {MouseEvent.MOUSE_DRAGGED, 900, 120}};
            // The press carries no modifier; only the drags and the release hold Ctrl.
            f.display.dispatchEvent(new MouseEvent(f.display, MouseEvent.MOUSE_PRESSED, 0L, 0, 100, 100, 1, false));
            for (int i = 0; i < steps.length; i++) {
                f.display.dispatchEvent(new MouseEvent(f.display, steps[i][0], 0L, InputEvent.CTRL_DOWN_MASK,
                        steps[i][1], steps[i][2], 0, false));
            }
            f.display.dispatchEvent(new MouseEvent(f.display, MouseEvent.MOUSE_RELEASED, 0L, InputEvent.CTRL_DOWN_MASK,
                    200, 180, 1, false));
            seen[run] = new int[] {View3D.screenX(p.x, p.y, p.z), View3D.screenY(p.x, p.y, p.z)};
        }
        assertArrayEquals(seen[0], seen[1]);
        f.dispose();
    }

    /** A missing layer file and an unknown symbol file format are reported; the others load. */
    @Test
    public void badLayersAreReported() throws Exception {
        java.io.File bad = java.io.File.createTempFile("symbols", ".txt");
        bad.deleteOnExit();
        // "LATLON_XX" is not a known symbol file format, so only this layer's format check fails.
        java.nio.file.Files.write(bad.toPath(), "LATLON_XX\n40 10 0 100\n".getBytes());
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // The frame reports layer errors on System.out, so output is captured and then restored in
        // the finally block, even if construction throws.
        System.setOut(new PrintStream(text));
        SeismicityFrame f;
        try {
            f = frame("map.polygons=" + E + "none.txt", "map.symbols=" + bad, "map.lines=" + E + "lines.txt");
        } finally {
            System.setOut(out);
        }
        assertTrue(text.toString().contains("ERROR: reading map.polygons=" + E + "none.txt"));
        assertTrue(text.toString().contains("unknown map file format: <LATLON_XX>"));
        assertEquals(2, f.mapObjects.size());
        // Element 0 is the lines layer from lines.txt, with three segments.
        assertEquals(3, ((net.galdaza.geog.MapLines) f.mapObjects.elementAt(0)).lineSegmentArray.length);
        f.dispose();
    }

    /** Text3D: comment lines, quoted text and the position keywords. */
    @Test
    public void text3DKeywords() throws Exception {
        SeismicityFrame f = frame();
        String tail = "  1 0 0  0 1 0  1 1 1  1.0";
        // The first record is a comment line and must be skipped, though it holds quoted text and
        // a number. The quotes let "San Andreas" hold a space.
        ASCIIInputStream in = new ASCIIInputStream(new ByteArrayInputStream(("# comment \"x\" 1\n"
                + "\"San Andreas\" 0 0 LATLON 36.5 -121.0 10.0" + tail + " BOLD\n"
                + "A 0 0 latlondm 34 30.0 S 20 15.0 W 0.0" + tail + "\n"
                + "B 0 0 LONLAT 20.0 -34.5 0.0" + tail + "\n"
                + "C 0 0 XYZ 1 2 3" + tail + " PLAIN Serif\n").getBytes()));
        // LATLON's third number is a depth, hence -10 as height. latlondm 34 30.0 S 20 15.0 W
        // gives -(34 + 30/60) = -34.5 and -(20 + 15/60) = -20.25. LONLAT puts the longitude first.
        // XYZ is taken as it stands.
        Vect3D[] expected = {f.geogCoords.geog2xyz(36.5, -121., -10.), f.geogCoords.geog2xyz(-34.5, -20.25, 0.),
            f.geogCoords.geog2xyz(-34.5, 20., 0.), new Vect3D(1., 2., 3.)};
        String[] strings = {"San Andreas", "A", "B", "C"};
        for (int i = 0; i < 4; i++) {
            // Each Text3D reads one record from the shared stream, in order.
            Text3D t = new Text3D(in, f, 12., 10., true);
            assertEquals(strings[i], t.theString);
            // The squared distance from the expected point must be under 1e-3.
            assertEquals(0., t.posVec.sub(expected[i]).dot(t.posVec.sub(expected[i])), 1e-3);
            assertTrue(t.textCoords.length > 10);
        }
        // Reaching end of stream shows the trailing BOLD and "PLAIN Serif" words were read as
        // parts of their own records.
        assertTrue(in.eof());
        f.dispose();
    }

}
