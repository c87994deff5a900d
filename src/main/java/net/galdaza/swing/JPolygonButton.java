package net.galdaza.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A small button drawing an arrow, plus, minus or circle shape. A mouse press sends an ActionEvent
 * with the button as its source; while the button is held the event is repeated, first after the
 * first sleep time, then after each repeat sleep time.
 */
public class JPolygonButton extends JComponent implements MouseListener, ActionListener {

    // shapes; the arrows point in the direction of their name
    public static final int UP_ARROW = 0;
    public static final int DOWN_ARROW = 1;
    public static final int LEFT_ARROW = 2;
    public static final int RIGHT_ARROW = 3;
    public static final int UP_LEFT_ARROW = 4;
    public static final int UP_RIGHT_ARROW = 5;
    public static final int DOWN_LEFT_ARROW = 6;
    public static final int DOWN_RIGHT_ARROW = 7;
    public static final int PLUS = 8;
    public static final int MINUS = 9;
    public static final int CIRCLE_ARROW_IN = 10;
    public static final int DIVERGING_ARROWS = 11;

    /** screen direction (x right, y down) of each arrow shape */
    protected static final int[][] DIRECTIONS = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}, {-1, -1}, {1, -1}, {-1, 1}, {1, 1}};

    /**
     * One of the shape constants. Below PLUS it indexes DIRECTIONS, so arrows 0..7 must keep the
     * order of its rows.
     */
    protected int type;
    protected ActionListener actionListener;
    protected boolean repeat;
    protected Timer repeatTimer;
    protected Color polygonColor = Color.BLACK;
    protected Color borderColor = Color.BLACK;
    protected Color backgroundColor = Color.LIGHT_GRAY;
    protected boolean pressed = false;
    protected int modifiers = 0;

    /**
     * Creates a button of the given shape sending its events to actionListener; keyListener (may be
     * null) receives the key events of the button; repeat: events repeat while the button is held.
     */
    public JPolygonButton(int type, ActionListener actionListener, KeyListener keyListener, boolean repeat) {

        this.type = type;
        this.actionListener = actionListener;
        this.repeat = repeat;
        // Default timing: first repeat after 500 ms, then every 300 ms. This button is the timer's
        // listener.
        repeatTimer = new Timer(300, this);
        repeatTimer.setInitialDelay(500);
        addMouseListener(this);
        // AWT ignores a null keyListener.
        addKeyListener(keyListener);
        // Opaque because paintComponent fills the whole area.
        setOpaque(true);
        setPreferredSize(new Dimension(22, 22));
    }

    public void setRepeatSleepTimes(int firstSleepTime, int repeatSleepTime) {
        repeatTimer.setInitialDelay(firstSleepTime);
        repeatTimer.setDelay(repeatSleepTime);
    }

    /**
     * Sets the fill and border colours of the shape and the background colour of the button.
     */
    public void setPolygonColors(Color polygonColor, Color borderColor, Color backgroundColor) {
        this.polygonColor = polygonColor;
        this.borderColor = borderColor;
        this.backgroundColor = backgroundColor;
        repaint();
    }

    protected void fireActionEvent() {
        // The source is this button and the command is null. The modifiers are those of the press,
        // on repeats too.
        actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null, modifiers));
    }

    /** Repeat timer tick. */
    public void actionPerformed(ActionEvent event) {
        // Ticks that arrive after release send nothing.
        if (pressed) fireActionEvent();
    }

    public void mousePressed(MouseEvent event) {
        pressed = true;
        // Kept so that repeated events carry the modifiers of the press.
        modifiers = event.getModifiers();
        repaint();
        // One event is sent at once on press, whether or not repeat is on.
        fireActionEvent();
        // restart waits the first sleep time again before repeating.
        if (repeat) repeatTimer.restart();
    }

    public void mouseReleased(MouseEvent event) {
        pressed = false;
        repeatTimer.stop();
        repaint();
    }

    public void mouseExited(MouseEvent event) {
        // Leaving the button while it is held ends repeating, as a release would.
        mouseReleased(event);
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    /**
     * Returns a triangular arrow with its centre at x, y pointing along dx, dy.
     */
    protected static Polygon arrow(double x, double y, double dx, double dy, double size) {
        // dx, dy must not both be zero; they are scaled to unit length. The tip lies size along
        // the direction. The two base corners lie 0.6 size back and 0.7 size to each side.
        double length = Math.sqrt(dx * dx + dy * dy);
        dx /= length;
        dy /= length;
        Polygon p = new Polygon();
        p.addPoint((int) Math.round(x + dx * size), (int) Math.round(y + dy * size));
        p.addPoint((int) Math.round(x - dx * size * 0.6 - dy * size * 0.7), (int) Math.round(y - dy * size * 0.6 + dx * size * 0.7));
        p.addPoint((int) Math.round(x - dx * size * 0.6 + dy * size * 0.7), (int) Math.round(y - dy * size * 0.6 - dx * size * 0.7));
        return (p);
    }

    protected void paintPolygon(Graphics g, Polygon p) {
        g.setColor(polygonColor);
        g.fillPolygon(p);
        g.setColor(borderColor);
        g.drawPolygon(p);
    }

    protected void paintComponent(Graphics g) {

        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int w = getWidth();
        int h = getHeight();
        g.setColor(pressed ? backgroundColor.darker() : backgroundColor);
        g.fillRect(0, 0, w, h);
        double cx = w / 2.0;
        double cy = h / 2.0;
        // For 22x22 pixels, r = 7.7 and the bar half-thickness t = 2.
        double r = 0.35 * Math.min(w, h);
        int t = Math.max(1, (int) (r / 3.0));
        // Arrow types 0..7 use their DIRECTIONS row.
        if (type < PLUS) {
            paintPolygon(g, arrow(cx, cy, DIRECTIONS[type][0], DIRECTIONS[type][1], r));
        } else if (type == PLUS || type == MINUS) {
            // The horizontal bar is 2r long and 2t thick; PLUS adds the vertical one.
            paintPolygon(g, new Polygon(new int[] {(int) (cx - r), (int) (cx + r), (int) (cx + r), (int) (cx - r)},
                    new int[] {(int) cy - t, (int) cy - t, (int) cy + t, (int) cy + t}, 4));
            if (type == PLUS) {
                paintPolygon(g, new Polygon(new int[] {(int) cx - t, (int) cx + t, (int) cx + t, (int) cx - t},
                        new int[] {(int) (cy - r), (int) (cy - r), (int) (cy + r), (int) (cy + r)}, 4));
            }
        } else {
            // four small arrows: pointing in to the centre, or diverging to the corners
            boolean in = type == CIRCLE_ARROW_IN;
            if (in) {
                g.setColor(polygonColor);
                g.drawOval((int) (cx - r * 0.4), (int) (cy - r * 0.4), (int) (r * 0.8), (int) (r * 0.8));
            }
            // In-arrows use the four axis rows 0..3, and diverging arrows the diagonal rows 4..7.
            for (int i = in ? 0 : 4; i < (in ? 4 : 8); i++) {
                int dx = DIRECTIONS[i][0];
                int dy = DIRECTIONS[i][1];
                // A sign of -1 turns the arrows to point to the centre.
                double sign = in ? -1.0 : 1.0;
                paintPolygon(g, arrow(cx + dx * r * 0.7, cy + dy * r * 0.7, sign * dx, sign * dy, r * 0.35));
            }
        }
    }

} // end of class JPolygonButton
