/*
 * Builds a navigation control panel of arrow, zoom, reset and full-view buttons, and turns button
 * clicks, arrow-key releases, wheel steps and mouse gestures into NavigationActionEvents sent to
 * one NavigationListener. The protected constructor picks one of two layouts. Without a pan
 * component it uses a three-column grid of labelled clusters. With one, it builds a frame of pan
 * arrows around that component and attaches the mouse handlers to it. Each handler resolves its
 * input to a command and calls a fireNavigationActionEvent overload. The mouse methods share the
 * press anchor and the ctrl flag, so a press must come before the drags and the release that
 * complete a box.
 */
package net.galdaza.swing;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * The panel is its own listener for all five interfaces, so one instance handles button, key,
 * wheel and mouse input and keeps the drag state for all of them.
 */
public class NavigationPanel extends JPanel implements
	KeyListener,
	ActionListener,
	MouseListener,
	MouseMotionListener,
	MouseWheelListener
{

    /**
     * This must be non-null before any gesture is handled, because each fire method calls it
     * directly.
     */
    protected NavigationListener navigationListener = null;

    /**
     * All eighteen buttons are created in every configuration. The show flags only decide which
     * ones this class adds to the layout.
     */
    protected JPolygonButton rotateUp;
    protected JPolygonButton rotateDown;
    protected JPolygonButton rotateLeft;
    protected JPolygonButton rotateRight;
    protected JPolygonButton azimuthLeft;
    protected JPolygonButton azimuthRight;
    protected JPolygonButton panUp;
    protected JPolygonButton panDown;
    protected JPolygonButton panLeft;
    protected JPolygonButton panRight;
    protected JPolygonButton panUpRight;
    protected JPolygonButton panDownLeft;
    protected JPolygonButton panUpLeft;
    protected JPolygonButton panDownRight;
    protected JPolygonButton zoomIn;
    protected JPolygonButton zoomOut;
    protected JPolygonButton resetButton;
    protected JPolygonButton globalButton;

    /**
     * Uses the grid layout with zoom, pan, azimuth and rotate clusters and no reset or full-view
     * button: 1+3+1+3 gives 8 rows of 3 cells.
     */
    public NavigationPanel(NavigationListener navigationListener, KeyListener keyListener)
    {
	this(navigationListener, keyListener, false, false, true, true, true, true, null, null);
    }

    /**
     * Uses the frame layout around horizontalMapsComp with zoom, reset, full-view and all eight
     * pan arrows. A null component falls back to the grid with zoom and pan only, which is 1+3 = 4
     * rows.
     */
    public NavigationPanel(NavigationListener navigationListener, KeyListener keyListener, boolean horizontalMaps, 
			Component horizontalMapsComp, Color horizontalMapsBackgroundColor)
    {
	this(navigationListener, keyListener, true, true, true, true, false, false, horizontalMapsComp, horizontalMapsBackgroundColor);
    }

    protected NavigationPanel(NavigationListener navigationListener, KeyListener keyListener,
			    boolean showInitialView, boolean showGlobalView,
			    boolean showZoom, boolean showPan, boolean showAzimuth, boolean showRotate,
			    Component panComponent, Color zoomPanBackgroundColor)
    {
	super();

	this.navigationListener = navigationListener;

	addMouseWheelListener(this);

	// Field initializers declared further down (panComponent null, blue background, null anchor,
	// ctrlWasPressed false) run right after super(). So these constructor assignments are the
	// values that remain.
	this.panComponent = panComponent;

	// A null color keeps the default blue. This has to happen before the pan buttons and panels
	// below read the color.
	if (zoomPanBackgroundColor != null) {
	    this.zoomPanBackgroundColor = zoomPanBackgroundColor;
	}

	// The row count is read only by the grid branch. Each cluster is one or three rows of three
	// cells, so zoom plus pan gives 4 rows and 12 cells.
	int numRows = 0;
	if (showZoom) {
	    numRows += 1;
	}
	if (showPan) {
	    numRows += 3;
	}
	if (showAzimuth) {
	    numRows += 1;
	}
	if (showRotate) {
	    numRows += 3;
	}

	rotateUp = new JPolygonButton(JPolygonButton.UP_ARROW, this, this, true);
	rotateDown = new JPolygonButton(JPolygonButton.DOWN_ARROW, this, this, true);
	rotateLeft = new JPolygonButton(JPolygonButton.LEFT_ARROW, this, this, true);
	rotateRight = new JPolygonButton(JPolygonButton.RIGHT_ARROW, this, this, true);
	// Rotate, pan, zoom and azimuth buttons all get the same repeat timings. Reset and global get
	// none.
	rotateUp.setRepeatSleepTimes(100, 20);
	rotateDown.setRepeatSleepTimes(100, 20);
	rotateLeft.setRepeatSleepTimes(100, 20);
	rotateRight.setRepeatSleepTimes(100, 20);
	// Each cluster has its own accent: yellow for rotate, green for zoom, red for azimuth. The pan
	// arrows use the shared zoom/pan background color.
	rotateUp.setPolygonColors(Color.WHITE, Color.WHITE, Color.YELLOW.darker());
	rotateDown.setPolygonColors(Color.WHITE, Color.WHITE, Color.YELLOW.darker());
	rotateLeft.setPolygonColors(Color.WHITE, Color.WHITE, Color.YELLOW.darker());
	rotateRight.setPolygonColors(Color.WHITE, Color.WHITE, Color.YELLOW.darker());

	zoomIn = new JPolygonButton(JPolygonButton.PLUS, this, this, true);
	zoomOut = new JPolygonButton(JPolygonButton.MINUS, this, this, true);
	resetButton = new JPolygonButton(JPolygonButton.CIRCLE_ARROW_IN, this, this, true);
	resetButton.setToolTipText(SwingText.INITIAL_VIEW);
	globalButton = new JPolygonButton(JPolygonButton.DIVERGING_ARROWS, this, this, true);
	globalButton.setToolTipText(SwingText.FULL_VIEW);
	zoomIn.setRepeatSleepTimes(100, 20);
	zoomOut.setRepeatSleepTimes(100, 20);
	zoomIn.setPolygonColors(Color.WHITE, Color.WHITE, Color.GREEN.darker());
	zoomOut.setPolygonColors(Color.WHITE, Color.WHITE, Color.GREEN.darker());
	resetButton.setPolygonColors(Color.WHITE, Color.WHITE, Color.BLACK);
	globalButton.setPolygonColors(Color.WHITE, Color.WHITE, Color.BLACK);

	panUp = new JPolygonButton(JPolygonButton.UP_ARROW, this, this, true);
	panDown = new JPolygonButton(JPolygonButton.DOWN_ARROW, this, this, true);
	panLeft = new JPolygonButton(JPolygonButton.LEFT_ARROW, this, this, true);
	panRight = new JPolygonButton(JPolygonButton.RIGHT_ARROW, this, this, true);
	panUp.setRepeatSleepTimes(100, 20);
	panDown.setRepeatSleepTimes(100, 20);
	panLeft.setRepeatSleepTimes(100, 20);
	panRight.setRepeatSleepTimes(100, 20);
	panUp.setPolygonColors(Color.WHITE, Color.WHITE, this.zoomPanBackgroundColor);
	panDown.setPolygonColors(Color.WHITE, Color.WHITE, this.zoomPanBackgroundColor);
	panLeft.setPolygonColors(Color.WHITE, Color.WHITE, this.zoomPanBackgroundColor);
	panRight.setPolygonColors(Color.WHITE, Color.WHITE, this.zoomPanBackgroundColor);

	panUpLeft = new JPolygonButton(JPolygonButton.UP_LEFT_ARROW, this, this, true);
	panDownRight = new JPolygonButton(JPolygonButton.DOWN_RIGHT_ARROW, this, this, true);
	panDownLeft = new JPolygonButton(JPolygonButton.DOWN_LEFT_ARROW, this, this, true);
	panUpRight = new JPolygonButton(JPolygonButton.UP_RIGHT_ARROW, this, this, true);
	panUpLeft.setRepeatSleepTimes(100, 20);
	panDownRight.setRepeatSleepTimes(100, 20);
	panDownLeft.setRepeatSleepTimes(100, 20);
	panUpRight.setRepeatSleepTimes(100, 20);
	panUpLeft.setPolygonColors(Color.WHITE, Color.WHITE, this.zoomPanBackgroundColor);
	panDownRight.setPolygonColors(Color.WHITE, Color.WHITE, this.zoomPanBackgroundColor);
	panDownLeft.setPolygonColors(Color.WHITE, Color.WHITE, this.zoomPanBackgroundColor);
	panUpRight.setPolygonColors(Color.WHITE, Color.WHITE, this.zoomPanBackgroundColor);

	azimuthLeft = new JPolygonButton(JPolygonButton.LEFT_ARROW, this, this, true);
	azimuthRight = new JPolygonButton(JPolygonButton.RIGHT_ARROW, this, this, true);
	azimuthLeft.setRepeatSleepTimes(100, 20);
	azimuthRight.setRepeatSleepTimes(100, 20);
	azimuthLeft.setPolygonColors(Color.WHITE, Color.WHITE, Color.RED.darker());
	azimuthRight.setPolygonColors(Color.WHITE, Color.WHITE, Color.RED.darker());

	// Only this branch attaches press, drag and click handling, and only to the supplied
	// component. The drag, click and box gestures therefore work solely over it.
	if (panComponent != null) {
	    panComponent.addMouseListener(this);
	    panComponent.addMouseMotionListener(this);

	    setLayout(new BorderLayout());

	    // A one-row grid with as many columns as children. zoomPanel gets two blank labels,
	    // zoomOut, then zoomIn. viewPanel gets reset/global, then two blank labels.
	    JPanel zoomPanel = new JPanel(new GridLayout(1, 0));
	    zoomPanel.setBackground(this.zoomPanBackgroundColor);
	    JPanel viewPanel = new JPanel(new GridLayout(1, 0));
	    viewPanel.setBackground(this.zoomPanBackgroundColor);
	    if (showZoom) {
		zoomPanel.add(new JLabel());
		zoomPanel.add(new JLabel());
		zoomPanel.add(zoomOut);
		zoomOut.setToolTipText(SwingText.ZOOM_OUT);
		// Reset and global are placed only when showZoom is also true, because viewPanel is filled
		// inside this block.
		if (showInitialView) {
		    viewPanel.add(resetButton);
		}
		if (showGlobalView) {
		    viewPanel.add(globalButton);
		}
		viewPanel.add(new JLabel());
		viewPanel.add(new JLabel());
		zoomPanel.add(zoomIn);
		zoomIn.setToolTipText(SwingText.ZOOM_IN);
	    }

	    // Makes a 3x3 frame: a top row of up-left, then zoom controls, up and view controls, then
	    // up-right; a middle row of left, the component and right; a bottom row of the three down
	    // arrows.
	    if (showPan) {
		JPanel panFrame = new JPanel(new BorderLayout());
		JPanel topRow = new JPanel(new BorderLayout());
		JPanel topMiddle = new JPanel(new BorderLayout());
		topMiddle.add(zoomPanel, BorderLayout.WEST);
		topMiddle.add(viewPanel, BorderLayout.EAST);
		topRow.add(panUpLeft, BorderLayout.WEST);
		topMiddle.add(panUp, BorderLayout.CENTER);
		topRow.add(topMiddle, BorderLayout.CENTER);
		topRow.add(panUpRight, BorderLayout.EAST);
		panFrame.add(topRow, BorderLayout.NORTH);
		panFrame.add(panLeft, BorderLayout.WEST);
		// Adding panComponent here takes it out of any container it was in before, since an AWT
		// component has only one parent.
		panFrame.add(panComponent, BorderLayout.CENTER);
		panFrame.add(panRight, BorderLayout.EAST);
		JPanel bottomRow = new JPanel(new BorderLayout());
		bottomRow.add(panDownLeft, BorderLayout.WEST);
		bottomRow.add(panDown, BorderLayout.CENTER);
		bottomRow.add(panDownRight, BorderLayout.EAST);
		panFrame.add(bottomRow, BorderLayout.SOUTH);

		add(panFrame, BorderLayout.CENTER);

	    } else {

		// Without pan, panComponent still gets the mouse listeners but is not placed by this
		// panel.
		add(zoomPanel, BorderLayout.WEST);
		add(viewPanel, BorderLayout.EAST);
	    }

	} else {

	    // Cells fill row by row, three per row, so each cluster below adds exactly 3 or 9
	    // components to match numRows. With every flag false, numRows is 0, which GridLayout takes
	    // as any number of rows, and nothing is added.
	    this.setLayout(new GridLayout(numRows, 3, 0, 0));

	    if (showZoom) {
		add(zoomOut);
		JLabel label = new JLabel("Zm", SwingConstants.CENTER);
		label.setOpaque(true);
		label.setForeground(Color.WHITE);
		label.setBackground(Color.GREEN.darker().darker());
		label.setToolTipText(SwingText.ZOOM_TIP);
		add(label);
		add(zoomIn);
	    }
	    if (showPan) {
		// Blank panels fill the corners so the four arrows form a cross around the label. The
		// diagonal pan arrows, reset and global are never placed in the grid.
		add(new JPanel());
		add(panUp);
		add(new JPanel());
		add(panLeft);
		JLabel label = new JLabel("Pan", SwingConstants.CENTER);
		label.setOpaque(true);
		label.setForeground(Color.WHITE);
		label.setBackground(this.zoomPanBackgroundColor.darker());
		label.setToolTipText(SwingText.PAN_TIP);
		add(label);
		add(panRight);
		add(new JPanel());
		add(panDown);
		add(new JPanel());
	    }
	    if (showAzimuth) {
		add(azimuthLeft);
		JLabel label = new JLabel("Az", SwingConstants.CENTER);
		label.setOpaque(true);
		label.setForeground(Color.WHITE);
		label.setBackground(Color.RED.darker().darker());
		label.setToolTipText(SwingText.AZIMUTH_TIP);
		add(label);
		add(azimuthRight);
	    }
	    if (showRotate) {
		add(new JPanel());
		add(rotateUp);
		add(new JPanel());
		add(rotateLeft);
		JLabel label = new JLabel("Rot", SwingConstants.CENTER);
		label.setOpaque(true);
		label.setForeground(Color.WHITE);
		label.setBackground(Color.YELLOW.darker().darker());
		label.setToolTipText(SwingText.ROTATE_TIP);
		add(label);
		add(rotateRight);
		add(new JPanel());
		add(rotateDown);
		add(new JPanel());
	    }
	}

	setBorder(new LineBorder(Color.BLACK, 2, true));

	// Both this panel and the supplied listener get key events. addKeyListener does nothing for a
	// null keyListener.
	enableEvents(AWTEvent.KEY_EVENT_MASK);
	addKeyListener(this);
	addKeyListener(keyListener);

    }

    /**
     * This is for commands without movement: the deltas are passed as 0, 0.
     */
    public void fireNavigationActionEvent(int actionCommand, int modifiers)
    {
	fireNavigationActionEvent(actionCommand, modifiers, 0, 0);
    }

    /**
     * Builds one event and hands it to the listener synchronously, on the calling thread.
     */
    public void fireNavigationActionEvent(int actionCommand, int modifiers, int deltaX, int deltaY)
    {
	navigationListener.navigationPerformed(new NavigationActionEvent(this, actionCommand, null, modifiers, deltaX, deltaY));
    }

    /**
     * Carries an absolute point as well as the deltas. The ctrl-drag box gestures use this form.
     */
    public void fireNavigationActionEvent(int actionCommand, int modifiers, int x, int y, int deltaX, int deltaY)
    {
	navigationListener.navigationPerformed(new NavigationActionEvent(this, actionCommand, null, modifiers, x, y, deltaX, deltaY));
    }

    int icount = 0;

    /**
     * Matches the source against each button with equals in a single chain. A source that matches
     * none fires nothing. Azimuth left maps to clockwise and azimuth right to counterclockwise.
     */
    public void actionPerformed(ActionEvent event) {
	int rotateAmount = 1;
	if (event.getSource().equals(rotateLeft)) {
	    fireNavigationActionEvent(NavigationActionEvent.ROTATE_LEFT, event.getModifiers()); 
	} else if (event.getSource().equals(rotateRight)) {
	    fireNavigationActionEvent(NavigationActionEvent.ROTATE_RIGHT, event.getModifiers()); 
	} else if (event.getSource().equals(rotateUp)) {
	    fireNavigationActionEvent(NavigationActionEvent.ROTATE_UP, event.getModifiers()); 
	} else if (event.getSource().equals(rotateDown)) {
	    fireNavigationActionEvent(NavigationActionEvent.ROTATE_DOWN, event.getModifiers()); 
	} else if (event.getSource().equals(azimuthLeft)) {
	    fireNavigationActionEvent(NavigationActionEvent.AZIMUTH_CLOCKWISE, event.getModifiers()); 
	} else if (event.getSource().equals(azimuthRight)) {
	    fireNavigationActionEvent(NavigationActionEvent.AZIMUTH_COUNTERCLOCKWISE, event.getModifiers()); 
	} else if (event.getSource().equals(panLeft)) {
	    fireNavigationActionEvent(NavigationActionEvent.PAN_LEFT, event.getModifiers()); 
	} else if (event.getSource().equals(panRight)) {
	    fireNavigationActionEvent(NavigationActionEvent.PAN_RIGHT, event.getModifiers()); 
	} else if (event.getSource().equals(panUp)) {
	    fireNavigationActionEvent(NavigationActionEvent.PAN_UP, event.getModifiers()); 
	} else if (event.getSource().equals(panDown)) {
	    fireNavigationActionEvent(NavigationActionEvent.PAN_DOWN, event.getModifiers()); 
	} else if (event.getSource().equals(panUpLeft)) {
	    fireNavigationActionEvent(NavigationActionEvent.PAN_UP_LEFT, event.getModifiers()); 
	} else if (event.getSource().equals(panDownRight)) {
	    fireNavigationActionEvent(NavigationActionEvent.PAN_DOWN_RIGHT, event.getModifiers()); 
	} else if (event.getSource().equals(panUpRight)) {
	    fireNavigationActionEvent(NavigationActionEvent.PAN_UP_RIGHT, event.getModifiers()); 
	} else if (event.getSource().equals(panDownLeft)) {
	    fireNavigationActionEvent(NavigationActionEvent.PAN_DOWN_LEFT, event.getModifiers()); 
	} else if (event.getSource().equals(zoomIn)) {
	    fireNavigationActionEvent(NavigationActionEvent.ZOOM_IN, event.getModifiers()); 
	} else if (event.getSource().equals(zoomOut)) {
	    fireNavigationActionEvent(NavigationActionEvent.ZOOM_OUT, event.getModifiers()); 
	} else if (event.getSource().equals(resetButton)) {
	    fireNavigationActionEvent(NavigationActionEvent.RESET, event.getModifiers()); 
	} else if (event.getSource().equals(globalButton)) {
	    fireNavigationActionEvent(NavigationActionEvent.GLOBAL, event.getModifiers()); 
	}

    }

    protected int keyCount = 0;

    /**
     * Keys act on release only, so each press and release pair gives exactly one command.
     */
    public void keyPressed(KeyEvent e) {
	// do nothing
    }

    public void keyReleased(KeyEvent e) {

	int keyCode = e.getKeyCode();

	// The four arrow keys rotate the view. Enter and every other key fire nothing.
	switch (keyCode)
	{
	    case KeyEvent.VK_ENTER:
		break;

	    case KeyEvent.VK_LEFT:
		fireNavigationActionEvent(NavigationActionEvent.ROTATE_LEFT, e.getModifiers()); 
		break;

	    case KeyEvent.VK_RIGHT:
		fireNavigationActionEvent(NavigationActionEvent.ROTATE_RIGHT, e.getModifiers()); 
		break;

	    case KeyEvent.VK_UP:
		fireNavigationActionEvent(NavigationActionEvent.ROTATE_UP, e.getModifiers()); 
		break;

	    case KeyEvent.VK_DOWN:
		fireNavigationActionEvent(NavigationActionEvent.ROTATE_DOWN, e.getModifiers()); 
		break;
	}
    }

    public void keyTyped(KeyEvent e) {
	// do nothing
    }

    // POWER MOUSE

    protected Component panComponent = null;
    /**
     * Anchor for drags: set on press, moved after each pan step, kept fixed during a ctrl box, and
     * cleared on exit unless a box is under way.
     */
    protected Point mousePressedPosition = null;
    /**
     * This default applies whenever the constructor receives a null color.
     */
    protected Color zoomPanBackgroundColor = Color.BLUE;

    public void mouseWheelMoved(MouseWheelEvent event)
    {

	// Block scrolls are ignored, and only the sign of the rotation counts. A rotation of 3 toward
	// the user fires a single ZOOM_OUT, -1 fires ZOOM_IN, and 0 fires nothing.
	if (event.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
	    int wheelClicks = event.getWheelRotation();
	    if (wheelClicks > 0) {
		fireNavigationActionEvent(NavigationActionEvent.ZOOM_OUT, event.getModifiers());
	    } else if (wheelClicks < 0) {
		fireNavigationActionEvent(NavigationActionEvent.ZOOM_IN, event.getModifiers());
	    }
	}

    }

    public void mouseMoved(MouseEvent event)
    {
    }

    public void mouseDragged(MouseEvent event)
    {
	// get drag amount
	Point currentMousePosition = event.getPoint();
	// With no anchor, for example after the pointer left the component, the first drag point only
	// becomes the anchor and fires nothing.
	if (mousePressedPosition == null) {
	    mousePressedPosition = currentMousePosition;
	    return;
	}
	int deltaX = currentMousePosition.x - mousePressedPosition.x;
	int deltaY = currentMousePosition.y - mousePressedPosition.y;

	// POWER MOUSE
	// get & test for mouse modifiers
	if ((event.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) == MouseEvent.CTRL_DOWN_MASK) {
	    // Box mode leaves the anchor fixed, so deltas grow from the press. A press at (10,10) and
	    // a drag to (40,25) fires point 40, 25 with deltas 30, 15.
	    fireNavigationActionEvent(NavigationActionEvent.BOX_DRAG, event.getModifiers(), 
		    currentMousePosition.x, currentMousePosition.y, deltaX, deltaY);
	    ctrlWasPressed = true;
	} else {
	    // Panning moves the anchor after each event, so deltas are per step. From (10,10), a drag
	    // to (15,8) fires 5, -2, and then a drag to (18,8) fires 3, 0.
	    fireNavigationActionEvent(NavigationActionEvent.PAN_OBLIQUE, event.getModifiers(), 
		    deltaX, deltaY);
	    mousePressedPosition = currentMousePosition;
	    ctrlWasPressed = false;
	}
    }

    /**
     * Pans by the click's offset from the component centre, negated. On a 200x100 component, a
     * click at (150,30) gives offsets 50 and -20, so it fires -50, 20.
     */
    public void mouseClicked(MouseEvent event)
    {
	// POWER MOUSE
	// get click correction amount
	Point currentMousePosition = event.getPoint();
	int deltaX = currentMousePosition.x - panComponent.getWidth() / 2;
	int deltaY = currentMousePosition.y - panComponent.getHeight() / 2;
	fireNavigationActionEvent(NavigationActionEvent.PAN_OBLIQUE, event.getModifiers(), 
		-deltaX, -deltaY);
	ctrlWasPressed = false;
    }

    public void mousePressed(MouseEvent event)
    {
	mousePressedPosition = event.getPoint();
	ctrlWasPressed = false;
    }

    /**
     * This reflects only the latest drag event. Press, click and release clear it, so a release
     * ends at most one box.
     */
    protected boolean ctrlWasPressed = false;

    public void mouseReleased(MouseEvent event)
    {
	// POWER MOUSE
	// finish a box defined by a ctrl-drag
	if (ctrlWasPressed) {
	    Point currentMousePosition = event.getPoint();
	    int deltaX = currentMousePosition.x - mousePressedPosition.x;
	    int deltaY = currentMousePosition.y - mousePressedPosition.y;
	    fireNavigationActionEvent(NavigationActionEvent.BOX_DEFINED, event.getModifiers(), 
		    currentMousePosition.x, currentMousePosition.y, deltaX, deltaY);
	}
	ctrlWasPressed = false;
    }

    public void mouseEntered(MouseEvent event)
    {
	// do nothing
    }

    public void mouseExited(MouseEvent event)
    {
	// Dropping the anchor makes the next pan drag restart from its own first point; a box keeps
	// its anchor, so its release still measures from where the box began.
	if (!ctrlWasPressed) mousePressedPosition = null;
    }

}
