package net.galdaza.geog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;

import net.galdaza.graphics3d.Symbol3D;
import net.galdaza.graphics3d.Vect3D;

/**
 * GlobalSymbol3D represents a single symbol in a lon-lat-z space
 * that can be "hidden" on a spherical earth when the viewpoint changes.
 *
 */

public class GlobalSymbol3D implements Global3D {
	/** 
	* Center of the Earth
	*/
	protected Vect3D globalCenter = null;
	/** 
	* Is symbol hidden when on the far side of the earth from the viewpoint
	*/
	protected boolean canBeHidden = false;
	/** 
	* Symbol to draw
	*/
	protected Symbol3D symbol = null;


	/** 
	* Create an GlobalSymbol3D object.
	*
	*/
	public GlobalSymbol3D(Symbol3D symbol, Vect3D center, boolean canBeHidden) {

		this.symbol = symbol;
		this.globalCenter = center;
		this.canBeHidden = canBeHidden;

		// orient symbol up
		if (globalCenter != null) {
			// The up vector is the unit radial direction from the globe center to the symbol
			// center. A non-null center therefore needs a non-null symbol.
			Vect3D symUp = symbol.getCenter().sub(globalCenter);
			symUp.normalize();
			symbol.transformToUpOnSphere(symUp);
		}
	}


	/** 
	* Draw this GlobalSymbol3D.
	*
	*/
	public void paint(Graphics g, Color color, boolean paintAll, Vect3D lookDirection) {

		// draw the symbol only if not on "back" side of sphere, unless everything is to be painted
		if (globalCenter != null && canBeHidden && ! paintAll) {
			// The whole symbol is shown or hidden by testing only its center point.
			if (! isHidden(symbol.getCenter(), lookDirection))
				symbol.paint(g, color);
		} else {
			symbol.paint(g, color);
		}		
	}


	/** 
	* Paint this GlobalSymbol3D.
	*
	*/
	public void paint(Graphics g, int iStart, int iEnd, Color color, BasicStroke basicStroke, boolean paintAll, Vect3D lookDirection) {
		// The index range and stroke are ignored, because a symbol is always painted as one unit.
		paint(g, color, paintAll, lookDirection);
	}



	/** 
	* Returns true if the given point is hidden by the earth.
	*
	*/
	public boolean isHidden(Vect3D p, Vect3D lookDirection) {

		Vect3D d = p.sub(globalCenter);
		return (lookDirection.dot(d) > 0.);
	}


	/**
	 * Reporting one element means callers painting 0..size()-1 pass iStart == iEnd == 0.
	 */
	public int size() {
		return 1;
	}


	/** 
	* Transform this symbol.
	*
	* @see Vect3D
	* @see Symbol3D
	*/
	public void transform(int transformationIndex) {

		// A null symbol is left untouched.
		if (symbol != null) symbol.transform(transformationIndex);
	}
}
