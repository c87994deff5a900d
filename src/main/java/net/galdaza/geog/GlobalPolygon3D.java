package net.galdaza.geog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;

import net.galdaza.graphics3d.Polygon3D;
import net.galdaza.graphics3d.Vect3D;

/**
 * GlobalPolygon3D represents a polygon in a lon-lat-z space
 * that can be "hidden" on a spherical earth when the viewpoint changes.
 *
 */

public class GlobalPolygon3D extends Polygon3D implements Global3D {
	/** 
	* Center of the Earth
	*/
	protected Vect3D center = null;
	/** 
	* Is poly hidden when on the far side of the earth from the viewpoint
	*/
	protected boolean canBeHidden = false;


	/** 
	* Create a GlobalPolygon3D object that cannot be hidden.
	*
	*/
	public GlobalPolygon3D(float [] x, float [] y, float [] z) {
		// With a null center the polygon is never treated as hidden, so every vertex is painted.
		this(x, y, z, null, false);
	}


	/** 
	* Create a GlobalPolygon3D object.
	*
	*/
	public GlobalPolygon3D(float [] x, float [] y, float [] z,
			Vect3D center, boolean canBeHidden) {

		super(x, y, z);
		this.center = center;
		this.canBeHidden = canBeHidden;
	}


	/** 
	* Paint this GlobalPolygon3D object on a Graphics device, between the given array index limits.
	*
	*/
	public void paint(Graphics g, int iStart, int iEnd, Color color, BasicStroke basicStroke, boolean paintAll, Vect3D lookDirection) {

		// A range with a single vertex has no segment to draw.
		if (iStart == iEnd) return;

		// only parts on the front side of the sphere are drawn, unless everything is to be painted
		if (center != null && canBeHidden && ! paintAll) {
			// draw segments of poly that are not hidden
			// j is the first vertex of the current visible run and lastGoodIndex its last visible
			// vertex. A run is painted only if it spans at least two vertices.
			int j = iStart;
			int lastGoodIndex = iStart;		
			for (int i = iStart; i <= iEnd; i ++) {
				Vect3D p = new Vect3D(xData[i], yData[i], zData[i]);
				if (isHidden(p, lookDirection)) {
					if (lastGoodIndex > j) super.paint(g, j, lastGoodIndex, color);
					// A hidden vertex ends the current run, and the next run can start only after
					// it.
					j = i + 1;
					lastGoodIndex = i + 1;
					continue;
				} 
				lastGoodIndex = i;
			}
			if (lastGoodIndex > j) super.paint(g, j, lastGoodIndex, color);
		} else {
			super.paint(g, iStart, iEnd, color);
		}		
	}


	/** 
	* Returns true if the given point is hidden by the earth.
	*
	*/
	public boolean isHidden(Vect3D p, Vect3D lookDirection) {

		Vect3D d = p.sub(center);
		// The vertex counts as hidden when its offset from the center has a positive component
		// along lookDirection. A dot product of exactly zero, on the limb, stays visible.
		return (lookDirection.dot(d) > 0.);
	}
}
