/*
 * Opens a window showing a globe with a latitude/longitude grid, map layers, 3D texts and a scale
 * bar, all drawn through the shared static View3D transform. The constructor turns name=value
 * arguments into parameters, builds a display panel wrapped in a NavigationPanel, creates the grid
 * and scale bar, and reads each configured map layer. Navigation events change View3D and then
 * repaint, and paintDisplay draws everything from the current view. The first view is set lazily,
 * by whichever of navigationPerformed or paintDisplay runs first, because it depends on the
 * display size. A dragged zoom box is shared between the two through the box field.
 */
package net.galdaza.seismicity;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import net.galdaza.geog.GeogCoords;
import net.galdaza.geog.Grid3DGlobal;
import net.galdaza.geog.MapLines;
import net.galdaza.geog.MapObjects;
import net.galdaza.geog.MapPolygons;
import net.galdaza.geog.MapScaleGlobal;
import net.galdaza.geog.MapShapefile;
import net.galdaza.geog.MapSymbols;
import net.galdaza.graphics3d.Vect3D;
import net.galdaza.graphics3d.View3D;
import net.galdaza.io.GeneralReader;
import net.galdaza.swing.NavigationActionEvent;
import net.galdaza.swing.NavigationListener;
import net.galdaza.swing.NavigationPanel;

import sdsu.io.ASCIIInputStream;

/**
 * SeismicityFrame is the main window of the Seismicity program: a globe with its lat/lon grid, map
 * layers, 3D text and scale bar, moved with a NavigationPanel. Parameters are the command-line
 * arguments name=value.
 */
public class SeismicityFrame extends JFrame implements NavigationListener {

    /**
     * When true, each caught exception in this class also prints its stack trace after its
     * one-line error message.
     */
    public static boolean PRINT_STACK_TRACES = false;

    /** map layer parameters, in painting order */
    protected static final String[] LAYER_PARAMETERS = {"map.polygons", "map.lines", "map.shapefile", "map.symbols", "map.text"};
    // world size of the text of the grid labels and scale bar, and of the Text3D text per pixel
    protected static final double GRID_TEXT_SCALE = 1.8;
    protected static final double SCALE_TEXT_SCALE = 14.;
    protected static final double TEXT3D_SCALE = 15.;
    /**
     * Zooming in multiplies the scale by this factor and zooming out divides by it, so one step in
     * and one step out return to the same scale.
     */
    protected static final double ZOOM_FACTOR = 1.1;
    /**
     * Amount passed to View3D.rotate for each rotate event; left and right, and up and down, use
     * opposite signs.
     */
    protected static final double ROTATE_STEP = 5.;

    /**
     * Shared by the grid and every map layer built in this class.
     */
    public GeogCoords geogCoords = new GeogCoords();
    protected Properties parameters = new Properties();
    protected Vect3D center = new Vect3D(0., 0., 0.);
    protected JPanel display;
    protected NavigationPanel navigationPanel;
    /**
     * Stays null if grid creation fails early; paintDisplay then skips the grid.
     */
    protected Grid3DGlobal grid = null;
    protected MapScaleGlobal mapScale = null;
    protected Vector mapObjects = new Vector();
    protected Vector texts = new Vector();
    /**
     * False until setGlobalView first runs, which must wait for the display to have a size.
     */
    protected boolean viewSet = false;
    /**
     * The zoom box being dragged, in display pixels; non-null only during a drag, and drawn by
     * paintDisplay.
     */
    protected Rectangle box = null;

    /**
     * Reads the parameters name=value and builds the window, without showing it.
     */
    public SeismicityFrame(String[] args) {

        super("Seismicity");
        for (int i = 0; i < args.length; i++) {
            int n = args[i].indexOf('=');
            // Rejects an argument with no '=' (n is -1) or with an empty name (n is 0); for
            // "map.lines=coast.dat", n is 9, giving name "map.lines" and value "coast.dat", and
            // any later '=' stays in the value.
            if (n < 1) {
                System.out.println("ERROR: argument is not name=value: " + args[i]);
            } else {
                parameters.setProperty(args[i].substring(0, n), args[i].substring(n + 1));
            }
        }

        // All drawing goes through paintDisplay, so the painting order lives in one method.
        display = new JPanel() {
            protected void paintComponent(Graphics g) {
                paintDisplay(g);
            }
        };
        display.setPreferredSize(new Dimension(700, 600));
        // The display must be focusable to receive the key events forwarded to the navigation
        // panel, and a mouse press below gives it the focus.
        display.setFocusable(true);
        setFont(display.getFont());
        navigationPanel = new NavigationPanel(this, null, true, display, new Color(40, 60, 120));
        // arrow keys typed on the display go to the navigation panel
        display.addKeyListener(navigationPanel);
        display.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                display.requestFocusInWindow();
            }
        });
        getContentPane().add(navigationPanel);

        // Grid and scale bar errors are logged, not thrown, so the window still opens; a
        // non-numeric grid.global.latlonstep also ends up here.
        try {
            grid = new Grid3DGlobal(display, geogCoords);
            double step = 30.;
            if (getParameter("grid.global.latlonstep") != null) step = Double.parseDouble(getParameter("grid.global.latlonstep"));
            grid.create(GRID_TEXT_SCALE, center, 1., 1., getParameter("grid.global.latlontext"), step);
            // scale bar 30 degrees south of the initial view centre 0,0, as fractions of the grid area
            Vect3D location = new Vect3D(0.5, 60. / 180., 0.);
            mapScale = new MapScaleGlobal(grid, SCALE_TEXT_SCALE, center, location, 1., 0.);
        } catch (Exception e) {
            System.out.println("ERROR: creating grid: " + e);
            if (PRINT_STACK_TRACES) e.printStackTrace();
        }

        // Layers are read in LAYER_PARAMETERS order, which is also their painting order; a missing
        // parameter is skipped, and a failing layer is logged without stopping the others.
        for (int n = 0; n < LAYER_PARAMETERS.length; n++) {
            String name = getParameter(LAYER_PARAMETERS[n]);
            if (name == null) continue;
            try {
                readLayer(LAYER_PARAMETERS[n], name);
            } catch (Exception e) {
                System.out.println("ERROR: reading " + LAYER_PARAMETERS[n] + "=" + name + ": " + e);
                if (PRINT_STACK_TRACES) e.printStackTrace();
            }
        }

        // menu: the Grid2GMT dialog
        JMenuBar menuBar = new JMenuBar();
        JMenu toolsMenu = new JMenu("Tools");
        JMenuItem grid2GMTItem = new JMenuItem("Grid2GMT...");
        grid2GMTItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each menu choice opens a new dialog, passing the grid2gmt.output parameter.
                new Grid2GMTDialog(SeismicityFrame.this, null, getParameter("grid2gmt.output")).setVisible(true);
            }
        });
        toolsMenu.add(grid2GMTItem);
        menuBar.add(toolsMenu);
        setJMenuBar(menuBar);
        // Sizes the frame from the display's preferred 700 by 600 pixels.
        pack();
    }

    /**
     * Reads the map layer file name given by parameter key.
     */
    protected void readLayer(String key, String name) throws Exception {

        // GeneralReader lets each layer name be either a URL or a file name.
        InputStream in = new BufferedInputStream(GeneralReader.openURLOrFile(name));
        if (key.equals("map.polygons")) {
            mapObjects.addElement(new MapPolygons(in, name, key, geogCoords, new Color(110, 150, 90),
                    getParameter("map.fill", "NONE"), getParameter("map.border", "SOLID"), center, true));
        } else if (key.equals("map.lines")) {
            mapObjects.addElement(new MapLines(in, name, key, geogCoords, Color.ORANGE, new BasicStroke(2.0f), center, true));
        } else if (key.equals("map.shapefile")) {
            in.close();
            java.net.URL url = name.indexOf(":/") > 1 ? new java.net.URL(name) : new java.io.File(name).toURI().toURL();
            mapObjects.addElement(new MapShapefile(url, name, geogCoords, Color.CYAN, getParameter("map.fill", "NONE"),
                    getParameter("map.border", "SOLID"), getParameter("map.symbol", "CIRCLE"), 100., center, true));
        } else if (key.equals("map.symbols")) {
            mapObjects.addElement(new MapSymbols(in, name, key, getParameter("map.symbol", "CIRCLE"), Color.RED, geogCoords, center, true));
        } else if (key.equals("map.text")) {
            ASCIIInputStream ais = new ASCIIInputStream(in);
            // A text file may hold any number of Text3D entries, read one after another until end
            // of file.
            while (!ais.eof()) {
                texts.addElement(new Text3D(ais, this, display.getFont().getSize(), TEXT3D_SCALE, true));
            }
            in.close();
        }
    }

    public String getParameter(String name) {
        return (parameters.getProperty(name));
    }

    /**
     * Returns defaultValue when the parameter was not given.
     */
    protected String getParameter(String name, String defaultValue) {
        return (parameters.getProperty(name, defaultValue));
    }

    /**
     * Opens url with the command named in parameter interface.browser, without waiting for it.
     */
    public void launchExternalBrowser(String url, boolean b) {

        String browser = getParameter("interface.browser");
        if (browser == null || browser.trim().length() < 1) {
            System.out.println("ERROR: parameter interface.browser not set, cannot open: " + url);
            return;
        }
        try {
            // Passing an array keeps a URL containing spaces as a single argument; exec returns
            // without waiting for the browser.
            Runtime.getRuntime().exec(new String[] {browser.trim(), url});
        } catch (Exception e) {
            System.out.println("ERROR: running interface.browser: " + browser + ": " + e);
            if (PRINT_STACK_TRACES) e.printStackTrace();
        }
    }

    /**
     * Sets the view centred on 0,0, or keeping the rotation (global), with the
     * whole globe in the display.
     */
    protected void setGlobalView(boolean initial) {
        // Makes the globe radius 0.45 of the smaller display side; on a 700 by 600 display the
        // globe is drawn with a radius of 270 pixels.
        double scale = 0.45 * Math.min(display.getWidth(), display.getHeight()) / GeogCoords.EARTH_RADIUS;
        if (initial) {
            // Initial view: centre 0,0 and the globe centred in the display; otherwise only the
            // scale and centring change and the rotation is kept.
            View3D.setView(0., 0., scale, display.getWidth() / 2., display.getHeight() / 2.);
        } else {
            View3D.setScale(scale, display.getWidth() / 2., display.getHeight() / 2.);
        }
        viewSet = true;
    }

    public void navigationPerformed(NavigationActionEvent e) {

        int id = e.getID();
        double cx = display.getWidth() / 2.;
        double cy = display.getHeight() / 2.;
        // A pan step is a tenth of the smaller half-size; on a 700 by 600 display that is min(350,
        // 300) / 10 = 30 pixels.
        double step = Math.min(cx, cy) / 10.;
        // pan directions, the picture moving opposite to the direction named
        double[][] pan = {{0, 1}, {0, -1}, {1, 0}, {-1, 0}, {1, 1}, {-1, -1}, {1, -1}, {-1, 1}};
        // Makes sure a view exists before any relative pan, zoom or rotation is applied to it.
        if (!viewSet) setGlobalView(true);
        // Takes the eight pan ids as consecutive from PAN_UP in the row order of pan; PAN_UP uses
        // row 0, {0, 1}.
        if (id >= NavigationActionEvent.PAN_UP && id <= NavigationActionEvent.PAN_UP_RIGHT) {
            double[] d = pan[id - NavigationActionEvent.PAN_UP];
            View3D.pan(d[0] * step, d[1] * step);
        } else if (id == NavigationActionEvent.PAN_OBLIQUE) {
            View3D.pan(e.dx, e.dy);
        } else if (id == NavigationActionEvent.ZOOM_IN) {
            View3D.zoom(ZOOM_FACTOR, cx, cy);
        } else if (id == NavigationActionEvent.ZOOM_OUT) {
            View3D.zoom(1. / ZOOM_FACTOR, cx, cy);
        } else if (id == NavigationActionEvent.RESET) {
            setGlobalView(true);
        } else if (id == NavigationActionEvent.GLOBAL) {
            setGlobalView(false);
        } else if (id == NavigationActionEvent.ROTATE_LEFT) {
            View3D.rotate(0, 2, ROTATE_STEP);
        } else if (id == NavigationActionEvent.ROTATE_RIGHT) {
            View3D.rotate(0, 2, -ROTATE_STEP);
        } else if (id == NavigationActionEvent.ROTATE_UP) {
            View3D.rotate(1, 2, -ROTATE_STEP);
        } else if (id == NavigationActionEvent.ROTATE_DOWN) {
            View3D.rotate(1, 2, ROTATE_STEP);
        } else if (id == NavigationActionEvent.BOX_DRAG || id == NavigationActionEvent.BOX_DEFINED) {
            // the box runs from the press point (x - dx, y - dy) to x, y
            box = new Rectangle(Math.min(e.x, e.x - e.dx), Math.min(e.y, e.y - e.dy), Math.abs(e.dx), Math.abs(e.dy));
            // BOX_DRAG only updates the box to be drawn; BOX_DEFINED ends the drag and applies the
            // zoom.
            if (id == NavigationActionEvent.BOX_DEFINED) {
                // Ignores boxes of 2 pixels or less, which would otherwise give an extreme zoom or
                // a division by zero.
                if (box.width > 2 && box.height > 2) {
                    // Moves the box centre to the display centre, then zooms so the box fills the
                    // display along its tighter axis; on a 700 by 600 display a 140 by 100 box
                    // zooms by min(5, 6) = 5.
                    View3D.pan(cx - box.getCenterX(), cy - box.getCenterY());
                    View3D.zoom(Math.min(2. * cx / box.width, 2. * cy / box.height), cx, cy);
                }
                // Clearing the box stops paintDisplay from drawing it.
                box = null;
            }
        }
        display.repaint();
    }

    /**
     * Paints the globe, its grid, the map layers, texts and scale bar through the current view;
     * what lies on the far side of the globe is not painted.
     */
    protected void paintDisplay(Graphics g) {

        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The first paint sets the view once the display has its real size.
        if (!viewSet) setGlobalView(true);
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, display.getWidth(), display.getHeight());
        // Globe radius in pixels, and the screen position of the earth's centre, under the current
        // view.
        int r = (int) Math.round(GeogCoords.EARTH_RADIUS * View3D.getScale());
        int x0 = View3D.screenX(0., 0., 0.);
        int y0 = View3D.screenY(0., 0., 0.);
        g.setColor(new Color(20, 40, 90));
        // The globe disc is drawn first so that layers, grid, texts, scale bar and box are drawn
        // over it in that order.
        g.fillOval(x0 - r, y0 - r, 2 * r, 2 * r);

        // The look direction is passed to each painter so that it can leave out what lies on the
        // far side of the globe.
        Vect3D lookDirection = View3D.lookDirection();
        for (int i = 0; i < mapObjects.size(); i++) {
            MapObjects mapObject = (MapObjects) mapObjects.elementAt(i);
            // Each layer, and the grid below, is transformed with the current View3D.index before
            // painting, so it follows the latest pan, zoom or rotation.
            mapObject.transform(View3D.index);
            mapObject.paint(g, false, lookDirection);
        }
        if (grid != null) {
            grid.transform(View3D.index);
            grid.paint(g, false, lookDirection);
        }
        for (int i = 0; i < texts.size(); i++) {
            ((Text3D) texts.elementAt(i)).paint(g);
        }
        if (mapScale != null) mapScale.paint(g, Color.WHITE, false, lookDirection);
        if (box != null) {
            g.setColor(Color.WHITE);
            g.drawRect(box.x, box.y, box.width, box.height);
        }
    }

    public static void main(String[] args) {

        SeismicityFrame frame = new SeismicityFrame(args);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
        // Giving the display the focus after the window is shown lets arrow keys work without a
        // click first.
        frame.display.requestFocusInWindow();
    }

} // end of class SeismicityFrame
