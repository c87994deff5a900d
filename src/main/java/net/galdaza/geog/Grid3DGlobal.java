package net.galdaza.geog;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

import net.galdaza.graphics3d.StringVectorizer;
import net.galdaza.graphics3d.Vect3D;

/**
 * Grid3DGlobal represents a grid with lines painted on the globe
 *
 */

public class Grid3DGlobal extends Grid3D {

    protected static final double RPD = 0.01745329238474369; // radians per degree
	protected static final double EARTH_RADIUS = 6371;


	protected GlobalLine3D[] line3D = null;

	/**
	 * These start empty so paint draws no labels until the labels have been parsed and built.
	 */
	protected Vect3D[][] text3D = new Vect3D[0][0];
	protected Vect3D[] text3Doffset = new Vect3D[0];

    /**
     * Create a Grid3DGlobal object covering the whole earth.
     * 
     */
    public Grid3DGlobal(Component component, GeogCoords geogCoords) throws Exception {

		super(component);
		this.geogCoords = geogCoords;
		isWholeEarth = true;
    }


	/**
     * Create axis labels; not used for global grids.
     * 
	 */
    public void createLabels(double textScale) {


    }


	/**
	* Creates three-dimensional world coordinates for the coordinate axes; not used for global grids.
	*
	* @param textScale a scaling parameter for text labels
	*/
	public void createAxes3D(double textScale, Vect3D center, double axesScale, double tickScale) {
	}


	/**
	* Creates three-dimensional world coordinates for the scale bar; not used for global grids.
	*
	* @param textScale a scaling parameter for text labels
	*/
	public void createScaleBar(double textScale, Vect3D center, double axesScale, double tickScale) {
	}


	/** 
	* Create latitude and longitude lines on a globe
	*
	* <br>
	*
	* @param textScale a scaling parameter for text labels
	* @see Vect3D
	* @see StringVectorizer
	* @see String
	*/
	protected void createLatLonGrid(double textScale, Vect3D center, double axesScale, double tickScale, String latLonText, double latLonStep, boolean latLonFlag) {

		int latMinText = 0;
		int latMaxText = 0;
		int lonMinText = 0;
		int lonMaxText = 0;
		double latLonTextScaleX = 1.;
		double latLonTextScaleY = 1.;
		boolean paintText = false;
		if (latLonText != null) {
			// parse text
			try {
				StringTokenizer st = new StringTokenizer(latLonText, ",");
				// The label text is six comma-separated numbers: lat min, lat max, lon min, lon
				// max, x scale, y scale. Latitudes get +90 so they can be compared with the
				// meridian parameter q, which runs from 0 at the south pole to 180 at the north
				// pole.
				latMinText = Integer.valueOf(st.nextToken());
				latMinText += 90;
				latMaxText = Integer.valueOf(st.nextToken());
				latMaxText += 90;
				lonMinText = Integer.valueOf(st.nextToken());
				// Negative longitudes get +360 to match meridian p in 0..360 - step, so -30
				// becomes 330 and 0 stays 0; a min then above the max wraps through 0.
				lonMinText = lonMinText >= 0 ? lonMinText : lonMinText + 360;
				lonMaxText = Integer.valueOf(st.nextToken());
				lonMaxText = lonMaxText >= 0 ? lonMaxText : lonMaxText + 360;
				latLonTextScaleX = Double.valueOf(st.nextToken());
				latLonTextScaleY = Double.valueOf(st.nextToken());
				paintText = true;
			} catch (Exception e) {
				// After any parse error paintText stays false, so no labels are built and the
				// partly parsed limits are never used.
				System.out.println("ERROR: reading grid.global.latlontext parameter: " + latLonText);
			}
		}


		// set limits
		xmin = -EARTH_RADIUS;
		xmax = EARTH_RADIUS;
		ymin = -EARTH_RADIUS;
		ymax = EARTH_RADIUS;
		zmin = -EARTH_RADIUS;
		zmax = EARTH_RADIUS;

		// create meridians of longitude
		int arrayIndex = 0;
		Vector tmpLineVector = new Vector(); // tmp vector of lines
		Vector tmpTextVector = new Vector(); // tmp vector of text
		Vector tmpTextOffsetVector = new Vector(); // tmp vector of text offsets
		// latLonStep must round to at least 1 degree, because it is the increment of every loop
		// below.
		int gridStepNodes = (int) Math.round(latLonStep); // step between gridlines (degrees)
		int dp = gridStepNodes;
		int pLimitLow = 0;
		// Meridians stop at 360 - dp so that 360 is not drawn twice over 0. A step of 30 gives 0,
		// 30, ..., 330, which is 12 meridians.
		int pLimitHigh = 360 - dp;
		for (int p = pLimitLow; p <= pLimitHigh; p += dp) {

			double vp = Math.cos(p*RPD);
			double up = Math.sin(p*RPD);
			float xpa[], ypa[], zpa[];
			// draw line as series of smaller segments, to be rendered on the globe
			int dq = gridStepNodes / 2;
			if (dq < 1) dq = 1;
			int qLimitLow = 0;
			int qLimitHigh = 180;
			xpa = new float[1 + (qLimitHigh-qLimitLow)/dq];
			ypa = new float[1 + (qLimitHigh-qLimitLow)/dq];
			zpa = new float[1 + (qLimitHigh-qLimitLow)/dq];
			int arrayIndexSegment = 0;
			for (int q = qLimitLow; q <= qLimitHigh; q += dq) {
				double vq = Math.cos(q*RPD);
				double uq = Math.sin(q*RPD);
				// q is the angle from the south pole: q=0 gives z=-R and q=180 gives z=+R. p turns
				// the meridian about the z axis.
				xpa[arrayIndexSegment] = (float) (EARTH_RADIUS * vp * uq);
				ypa[arrayIndexSegment] = (float) (EARTH_RADIUS * up * uq);
				zpa[arrayIndexSegment] = -(float) (EARTH_RADIUS * vq);
				if (paintText &&
						(q == latMinText || q == latMaxText) &&
						(p % gridStepNodes == 0) &&
						(lonMinText <= lonMaxText ? p >= lonMinText && p <= lonMaxText
						: p >= lonMinText || p <= lonMaxText)) {

					double textScaleXUsed = 1.;
					if (latLonTextScaleX > 0.) textScaleXUsed = latLonTextScaleX;
					double textScaleYUsed = 1.;
					if (latLonTextScaleY > 0.) textScaleYUsed = latLonTextScaleY;

					int pDeg = p;
					if (pDeg > 180) pDeg = pDeg - 360;
					String text = "";
					if (pDeg == 180) {
						text = "180";
					} else if (pDeg > 0) {
						text += "" + pDeg + "E";
					} else if (pDeg < 0) {
						text += "" + Math.abs(pDeg) + "W";
					} else {
						text += "0";
					}


						// create text
						StringVectorizer stringVector = new StringVectorizer(
								text,
								component,
								component.getFont().getName(),
								Font.ITALIC,
								(int)(3.0 * textScaleXUsed * component.getFont().getSize()),
								textScaleYUsed);
						Vect3D geogPos = geogCoords.xyz2geog(xpa[arrayIndexSegment], ypa[arrayIndexSegment], zpa[arrayIndexSegment]);
						// The label is shifted off the grid line by 1.0 and 0.75 degrees of the
						// geographic x and y components, times the x text scale.
						Vect3D geogPosText = geogPos.add(new Vect3D(
								1.0 * textScaleXUsed,
								0.75 * textScaleXUsed,
								0.0));

						Vect3D latLonPosition = geogCoords.geog2xyz(geogPosText);
						// Offsets of 0.01 degree give the local on-sphere directions used as the
						// text's x axis (first geographic component up) and y axis (second
						// component down).
						Vect3D latLonXvector = geogCoords.geog2xyz(geogPosText.add(new Vect3D(0.01, 0., 0.))).sub(latLonPosition);
						Vect3D latLonYvector = geogCoords.geog2xyz(geogPosText.add(new Vect3D(0., -0.01, 0.))).sub(latLonPosition);
						Vect3D[] textVector = stringVector.toWorldCoords(textScale, 1, 1, latLonXvector, latLonYvector);
						tmpTextVector.add(textVector);
						tmpTextOffsetVector.add(latLonPosition);

				}
				arrayIndexSegment ++;
			}
			tmpLineVector.addElement(new GlobalLine3D(xpa, ypa, zpa, center, true));

			arrayIndex ++;
		}

		// create parallels of latitude
		latMinText -= 90;
		latMaxText -= 90;
		dp = gridStepNodes;
		// The poles are left out because a parallel there collapses to a point. A step of 30 gives
		// -60, -30, 0, 30, 60.
		pLimitLow = -90 + dp;
		pLimitHigh = 90 - dp;
		for (int p = pLimitLow; p <= pLimitHigh; p += dp) {

			double vp = Math.cos(p*RPD);
			double up = Math.sin(p*RPD);
			float xpa[], ypa[], zpa[];
			// draw line as series of smaller segments, to be rendered on the globe
			int dq = gridStepNodes / 2;
			if (dq < 1) dq = 1;
			int qLimitLow = 0;
			// q runs to 360 inclusive, so the last vertex repeats the first and closes the circle.
			int qLimitHigh = 360;
			xpa = new float[1 + (qLimitHigh-qLimitLow)/dq];
			ypa = new float[1 + (qLimitHigh-qLimitLow)/dq];
			zpa = new float[1 + (qLimitHigh-qLimitLow)/dq];
			int arrayIndexSegment = 0;
			for (int q = qLimitLow; q <= qLimitHigh; q += dq) {
				double vq = Math.cos(q*RPD);
				double uq = Math.sin(q*RPD);
				xpa[arrayIndexSegment] = (float) (EARTH_RADIUS * uq * vp);
				ypa[arrayIndexSegment] = (float) (EARTH_RADIUS * vq * vp);
				zpa[arrayIndexSegment] = (float) (EARTH_RADIUS * up);
				// Labels need q to hit a longitude limit exactly, so a limit that is not a
				// multiple of dq gets no label. p % step is nonzero for every parallel when the
				// step does not divide 90; a step of 20 gives -70, -50, ..., and then no parallel
				// labels at all.
				if (paintText &&
						(q == lonMinText || q == lonMaxText) &&
						(p % gridStepNodes == 0) &&
						p >= latMinText &&
						p <= latMaxText) {

					double textScaleXUsed = 1.;
					if (latLonTextScaleX > 0.) textScaleXUsed = latLonTextScaleX;
					double textScaleYUsed = 1.;
					if (latLonTextScaleY > 0.) textScaleYUsed = latLonTextScaleY;

					String text = "";
					if (p > 0) {
						text = "" + p + "N";
					} else if (p < 0) {
						text = "" + Math.abs(p) + "S";
					} else {
						text = "0";
					}

					// create text
					StringVectorizer stringVector = new StringVectorizer(
							text,
							component,
							component.getFont().getName(),
							Font.ITALIC,
							(int)(3.0 * textScaleXUsed * component.getFont().getSize()),
							textScaleYUsed);

					Vect3D geogPos = geogCoords.xyz2geog(ypa[arrayIndexSegment], xpa[arrayIndexSegment], zpa[arrayIndexSegment]);
					Vect3D geogPosText = geogPos.add(new Vect3D(
							-0.5 * textScaleXUsed,
							1.0 * textScaleXUsed,
							0.0));

					Vect3D latLonPosition = geogCoords.geog2xyz(geogPosText);
					// Here the text's x axis follows the second geographic component and its y
					// axis the first, so parallel labels lie along the parallel.
					Vect3D latLonXvector = geogCoords.geog2xyz(geogPosText.add(new Vect3D(0., 0.01, 0.))).sub(latLonPosition);
					Vect3D latLonYvector = geogCoords.geog2xyz(geogPosText.add(new Vect3D(0.01, 0., 0.))).sub(latLonPosition);
					Vect3D[] textVector = stringVector.toWorldCoords(textScale, 1, 1, latLonXvector, latLonYvector);

					tmpTextVector.add(textVector);
					tmpTextOffsetVector.add(latLonPosition);
				}
				arrayIndexSegment ++;
			}
			tmpLineVector.addElement(new GlobalLine3D(xpa, ypa, zpa, center, true));

			arrayIndex ++;
		}

		// transfer vector to array
		line3D = new GlobalLine3D[tmpLineVector.size()];
		for (int i = 0; i < tmpLineVector.size(); i ++) {
			line3D[i] = (GlobalLine3D)tmpLineVector.elementAt(i);
		}
		// The label arrays are replaced only when labels were parsed. They are filled together and
		// always have equal lengths.
		if (paintText) {
			text3D = new Vect3D[tmpTextVector.size()][];
			text3Doffset = new Vect3D[tmpTextOffsetVector.size()];
			for (int i = 0; i < tmpTextVector.size(); i ++) {
				text3D[i] = (Vect3D[])tmpTextVector.elementAt(i);
				text3Doffset[i] = (Vect3D)tmpTextOffsetVector.elementAt(i);
			}
		}
	}


	/**
	* Apply the transformation workflow; only records the transformation index.
	*
	* @param transformationIndex specifies the transformation group to which this transformation applies
	* @see Vect3D
	*/
	public void transform(int transformationIndex) {

		// Grid lines are not moved here. Only the index is recorded, so a repeat call with the
		// same index returns at once.
		if (getTransformed(transformationIndex)) return;

		setLastTransformationIndex(transformationIndex);
	}


	/**
	* Paints this Grid3DGlobal object.
	*
	* @param paintAll true if parts hidden by the earth should also be painted
	* @see Vect3D
	*/
	public void paint(Graphics g, boolean paintAll, Vect3D lookDirection) {

		if (latLonVisible) {
			// line3D is null until createLatLonGrid has run, so that must happen before painting
			// with latLonVisible set.
			for (int i = 0; i < line3D.length; i ++) {
				line3D[i].paint(g, 0, line3D[i].size() - 1, color, basicStroke, paintAll, lookDirection);
			}
			g.setColor(color);
			for (int i = 0; i < text3D.length; i ++) {
				StringVectorizer.paint(g, text3D[i], text3Doffset[i].x, text3Doffset[i].y, text3Doffset[i].z, true);
			}
		}


		if (! visible) return;


	}




}
