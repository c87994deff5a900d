package net.galdaza.hodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

/**
 * The Hodochrone program, run through its window and HodochronePanel.
 */
public class HodochroneTest {

    protected Hodochrone frame;

    protected HodochronePanel open(String[] args) {
        frame = new Hodochrone(args);
        return (frame.hodochronePanel);
    }

    @After
    public void tearDown() {
        frame.dispose();
    }

    @Test
    public void crustalModelInFrenchByDefault() {

        HodochronePanel panel = open(new String[0]);
        assertEquals("Profondeur source", HodochroneText.SOURCE_DEPTH);
        assertTrue(panel.pModelString, panel.pModelString.startsWith("Onde P (V=[5.00->6.80] / 8.00"));
        assertEquals("Moho h=35.0km", panel.mohoString);
        assertEquals(10.0, panel.origin.z, 0.0);
        assertEquals(300.0, panel.distanceMax, 0.0);
        // vertical ray through the gradient: (35 / 1.8) ln(5.514 / 5)
        assertEquals(1.904, panel.pTime(0.0), 0.001);
        // past the crossover the first arrivals are the head waves, at the mantle velocities
        assertEquals(100.0 / 8.0, panel.pTime(300.0) - panel.pTime(200.0), 1e-9);
        assertEquals(100.0 / 4.5, panel.sTime(300.0) - panel.sTime(200.0), 1e-9);
    }

    @Test
    public void englishTexts() {

        HodochronePanel panel = open(new String[] {"locale=en"});
        assertEquals("Source depth", HodochroneText.SOURCE_DEPTH);
        assertTrue(panel.sModelString, panel.sModelString.startsWith("S wave (V=[2.80->3.80]"));
    }

    @Test
    public void cursorFollowsPressAndDrag() throws Exception {

        HodochronePanel panel = open(new String[0]);
        HodochronePanel.HodoPanel plot = panel.hodoPanel;
        Robot robot = new Robot();
        robot.waitForIdle();
        robot.delay(300);
        int x1 = plot.dist2x(100.0);
        int x2 = plot.dist2x(200.0);
        plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_PRESSED, 0L, 0, x1, 100, 1, false));
        assertCursor(robot, panel, x1, true);
        plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_DRAGGED, 0L, 0, x2, 100, 1, false));
        assertCursor(robot, panel, x1, false);
        assertCursor(robot, panel, x2, true);
    }

    /**
     * The grey line above the curves and the red "dist=" text at x are shown, or erased.
     */
    protected void assertCursor(Robot robot, HodochronePanel panel, int x, boolean shown) {

        Toolkit.getDefaultToolkit().sync();
        robot.delay(100);
        Point p = panel.hodoPanel.getLocationOnScreen();
        assertEquals(shown ? Color.gray : Color.white, robot.getPixelColor(p.x + x, p.y + panel.yMax + 2));
        int yText = panel.yOrig + 4 * panel.fontSize;
        BufferedImage text = robot.createScreenCapture(new java.awt.Rectangle(p.x + x, p.y + yText - panel.fontSize,
                60, panel.fontSize));
        int red = 0;
        for (int i = 0; i < text.getWidth(); i++) {
            for (int j = 0; j < text.getHeight(); j++) {
                if (text.getRGB(i, j) == panel.valuesColor.getRGB()) {
                    red++;
                }
            }
        }
        assertEquals(shown, red > 0);
    }

    @Test
    public void globalModelInDegreesAndMinutes() {

        HodochronePanel panel = open(new String[] {"vel_model=GLOBAL"});
        assertEquals(95.0, panel.distanceMax, 0.0);
        assertEquals("deg", panel.distanceUnits);
        assertEquals("min", panel.timeUnits);
        assertEquals(6.15, panel.pTime(30.0), 0.01);
        assertTrue(panel.plotTeleseismicRayleighWave);
        assertEquals(30.0 * 6371.0 * Math.PI / 180.0 / 3.7 / 60.0, panel.rayleighTime(30.0), 1e-9);
    }

    @Test
    public void editPanelModelsAndReset() {

        HodochronePanel panel = open(new String[] {"allow_edit=YES", "vel_model_name=Alps,Rhine", "vel_p=5.5,5.0",
                "moho_depth=45,30"});
        assertEquals(45.0, panel.mohoDepth, 0.0);
        panel.modelComboBox.setSelectedIndex(1);
        assertEquals(5.0, panel.velSurfaceP, 0.0);
        assertEquals(30.0, panel.mohoDepth, 0.0);
        double pTime = panel.pTime(200.0);
        double sTime = panel.sTime(0.0);
        panel.spinner_mohoDepth.setValue(new Double(40.0));
        assertTrue(panel.pTime(200.0) > pTime);
        panel.spinner_velSurfaceS.setValue(new Double(3.0));
        panel.spinner_sourceDepth.setValue(new Double(20.0));
        assertEquals(20.0, panel.origin.z, 0.0);
        assertTrue(panel.sTime(0.0) > sTime);
        panel.resetButton.doClick();
        assertEquals(30.0, panel.mohoDepth, 0.0);
        assertEquals(pTime, panel.pTime(200.0), 1e-9);
        assertEquals(sTime, panel.sTime(0.0), 1e-9);
    }

    @Test
    public void modelSwitchKeepsOnlyTheNewModelsCurvesAndLabels() {

        HodochronePanel panel = open(new String[] {"allow_edit=YES", "vel_model_name=World,Alps",
                "vel_model=GLOBAL,GRAD_LAYER_HALFSPACE"});
        panel.modelComboBox.setSelectedIndex(1);
        assertFalse(panel.plotTeleseismicRayleighWave);
        assertEquals("Moho h=35.0km", panel.mohoString);
        panel.modelComboBox.setSelectedIndex(0);
        assertTrue(panel.plotTeleseismicRayleighWave);
        assertEquals("", panel.mohoString);
    }

    @Test
    public void sourceBelowMohoMovedToSurface() {

        HodochronePanel panel = open(new String[] {"source_depth=50"});
        assertEquals(0.0, panel.origin.z, 0.0);
        assertEquals(0.0, panel.pTime(0.0), 0.0);
    }

}
