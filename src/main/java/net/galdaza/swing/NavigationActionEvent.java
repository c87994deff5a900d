/*
 * An ActionEvent that carries a navigation request. It holds an optional cursor position (x, y)
 * and a displacement (dx, dy). It also copies the modifier mask into its own field so that the
 * key-test methods can check Control, Shift and Alt. The int constants name the navigation
 * actions.
 */
package net.galdaza.swing;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

public class NavigationActionEvent extends ActionEvent {

    /**
     * This counter is consumed by the static initializers in declaration order, so ROTATE_UP is 0,
     * PAN_UP is 6, ZOOM_IN is 15 and BOX_DEFINED is 20. Inserting or reordering a constant shifts
     * every value after it.
     */
    private static int n_init = 0;

    // possible action commands
    public static final int ROTATE_UP = n_init++;
    public static final int ROTATE_DOWN = n_init++;
    public static final int ROTATE_LEFT = n_init++;
    public static final int ROTATE_RIGHT = n_init++;
    public static final int AZIMUTH_CLOCKWISE = n_init++;
    public static final int AZIMUTH_COUNTERCLOCKWISE = n_init++;

    public static final int PAN_UP = n_init++;
    public static final int PAN_DOWN = n_init++;
    public static final int PAN_LEFT = n_init++;
    public static final int PAN_RIGHT = n_init++;
    public static final int PAN_UP_LEFT = n_init++;
    public static final int PAN_DOWN_RIGHT = n_init++;
    public static final int PAN_DOWN_LEFT = n_init++;
    public static final int PAN_UP_RIGHT = n_init++;
    public static final int PAN_OBLIQUE = n_init++;

    public static final int ZOOM_IN = n_init++;
    public static final int ZOOM_OUT = n_init++;

    public static final int RESET = n_init++;
    public static final int GLOBAL = n_init++;
    public static final int BOX_DRAG = n_init++;
    public static final int BOX_DEFINED = n_init++;

    /**
     * x and y stay 0 unless the eight-argument constructor is used. dx and dy stay 0 unless the
     * six- or eight-argument form is used.
     */
    public int x = 0;
    public int y = 0;
    public int dx = 0;
    public int dy = 0;
    public int modifiers = 0;

    public NavigationActionEvent(Object source, int id, String command, int modifiers) {
	super(source, id, command, modifiers);
	this.modifiers = modifiers;
    }

    public NavigationActionEvent(Object source, int id, String command, int modifiers, int dx, int dy) {
	// Chaining to the four-argument constructor sets the ActionEvent fields and modifiers before
	// the offsets are assigned.
	this(source, id, command, modifiers);
	this.dx = dx;
	this.dy = dy;
	this.modifiers = modifiers;
    }

    public NavigationActionEvent(Object source, int id, String command, int modifiers, int x, int y, int dx, int dy) {
	this(source, id, command, modifiers);
	this.x = x;
	this.y = y;
	this.dx = dx;
	this.dy = dy;
	this.modifiers = modifiers;
    }

    public boolean controlKeyPressed() {
	final int controlMask = InputEvent.CTRL_MASK;
	// All bits of the mask must be set, and other bits are ignored. For example, modifiers
	// CTRL_MASK|SHIFT_MASK makes both controlKeyPressed and shiftKeyPressed return true.
	if ((modifiers & controlMask) == controlMask) {
	    return true;
	} else {
	    return false;
	}
    }

    public boolean shiftKeyPressed() {
	final int shiftMask = InputEvent.SHIFT_MASK;
	if ((modifiers & shiftMask) == shiftMask) {
	    return true;
	} else {
	    return false;
	}
    }

    public boolean altKeyPressed() {
	final int altMask = InputEvent.ALT_MASK;
	if ((modifiers & altMask) == altMask) {
	    return true;
	} else {
	    return false;
	}
    }
}
