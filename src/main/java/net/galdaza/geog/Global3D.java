package net.galdaza.geog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;

import net.galdaza.graphics3d.Vect3D;

/**
 * An object on the globe, painted between two of its indices, whose parts on the far side of the
 * earth can be hidden.
 */
public interface Global3D {

    /**
     * iStart and iEnd are both included, as MapLines passes 0 and size() - 1.
     */
    public void paint(Graphics g, int iStart, int iEnd, Color color, BasicStroke basicStroke, boolean paintAll, Vect3D lookDirection);

    public int size();

} // end of interface Global3D
