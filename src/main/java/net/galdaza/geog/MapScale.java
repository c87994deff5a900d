package net.galdaza.geog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;

import net.galdaza.graphics3d.Vect3D;

/**
 * Base of the map scale bars: the line style.
 */
public abstract class MapScale {

    protected BasicStroke basicStroke = new BasicStroke(2.0f);

    public abstract void paint(Graphics g, Color color, boolean showAll, Vect3D lookDirection);

} // end of class MapScale
