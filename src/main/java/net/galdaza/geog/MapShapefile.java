package net.galdaza.geog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.net.URL;

import net.galdaza.geotools.ShapeReader;
import net.galdaza.graphics3d.Symbol3D;
import net.galdaza.graphics3d.Vect3D;

/**
 * MapShapefile represents a map object read from a shapefile, consisting of polygons, line strings and point symbols in world coordinates.
 *
 * @see Map3D
 * @see ShapeReader
 */

public class MapShapefile extends MapObjects {

    protected static final String ProgName = "MapShapefile: ";

    protected Global3D[] segmentArray = new Global3D[0];

    protected BasicStroke basicStroke = new BasicStroke();

    /**
     * Create a MapShapefile object from the given shapefile.
     *
     * @see Color
     * @see Vect3D
     */
    public MapShapefile(URL shapefileURL, String fileNameShapefile, GeogCoords geogCoords,
                        Color color, String fillStyle, String borderStyle, String pointSymbolFileName, double symbolSize,
                        Vect3D center, boolean canBeHidden)
            throws Exception {

        super(color, geogCoords, shapefileURL.toString(), fileNameShapefile);

		ShapeReader shapeReader = new ShapeReader(shapefileURL);

		// get polygons,lineStrings,points
		double[][][] polygons = shapeReader.getPolygons(0);
		double[][][] lineStrings = shapeReader.getLineStrings(0);
		double[][][] points = shapeReader.getPoints(0);

		// total num entities
		segmentArray = new Global3D[polygons.length + lineStrings.length + points.length];

		// convert polygons vertices to Vect3D global model
		float[] xpArr;
		float[] ypArr;
		float[] zpArr;
		for (int j = 0; j < polygons.length; j++) {
			// get coordinates in geog (lat, lon) space
			double[][] vertices = polygons[j];
			xpArr = new float[vertices.length];
			ypArr = new float[vertices.length];
			zpArr = new float[vertices.length];
			// convert coordinates to model space
	        Vect3D v;
			for (int i = 0; i < vertices.length; i++) {
				// Shapefile vertices are [lon, lat, z] while geog2xyz takes (lat, lon, z), so
				// every vertex needs at least three values.
				v = geogCoords.geog2xyz(vertices[i][1], vertices[i][0], vertices[i][2]);
				xpArr[i] = (float) v.x;
				ypArr[i] = (float) v.y;
				zpArr[i] = (float) v.z;
			}

			GlobalPolygon3D globalPolygon3D = new GlobalPolygon3D(xpArr, ypArr, zpArr, center, canBeHidden);
			globalPolygon3D.setFill(fillStyle);
			globalPolygon3D.setBorder(borderStyle);
			segmentArray[j] = globalPolygon3D;
		}

		// convert lineStrings vertices to Vect3D global model
		for (int j = polygons.length; j < polygons.length+lineStrings.length; j++) {
			// get coordinates in geog (lat, lon) space
			double[][] vertices = lineStrings[j - polygons.length];
			xpArr = new float[vertices.length];
			ypArr = new float[vertices.length];
			zpArr = new float[vertices.length];
			// convert coordinates to model space
	        Vect3D v;
			for (int i = 0; i < vertices.length; i++) {
				v = geogCoords.geog2xyz(vertices[i][1], vertices[i][0], vertices[i][2]);
				xpArr[i] = (float) v.x;
				ypArr[i] = (float) v.y;
				zpArr[i] = (float) v.z;
			}

			segmentArray[j] = new GlobalLine3D(xpArr, ypArr, zpArr, center, canBeHidden);
		}

		// convert points to Vect3D global model
		for (int j = polygons.length+lineStrings.length; j < polygons.length+lineStrings.length+points.length; j++) {
			// get coordinates in geog (lat, lon) space
			double[][] vertices = points[j - polygons.length - lineStrings.length];
			for (int i = 0; i < vertices.length; i++) {
				// The symbol is placed at the vertex converted to model coordinates, with the
				// given size and color.
				Symbol3D symbol = Symbol3D.createSymbol(pointSymbolFileName, geogCoords.geog2xyz(vertices[i][1], vertices[i][0], vertices[i][2]),
					symbolSize, color);
				// symbol up vector is oriented along the sphere radius at the symbol center
				segmentArray[j] = new GlobalSymbol3D(symbol, center, canBeHidden);

			}
		}
    }


    /**
     * Paint the map objects.
     *
     * @see Graphics
     */

    public void paint(Graphics g, boolean showAll, Vect3D lookDirection) {

        for (int i = 0; i < segmentArray.length; i++) {
            // A point with no vertex (a null shape record) leaves its entry empty.
            if (segmentArray[i] == null) continue;
            // Every entity is painted over its full index range. Symbols ignore the range and use
            // only their center.
            segmentArray[i].paint(g, 0, segmentArray[i].size() - 1, color, basicStroke, showAll, lookDirection);
        }

    }


    /**
     * Apply the transformation workflow.
     *
     * @param transformationIndex specifies the transformation group to which this transformation applies
     * @see Vect3D
     */
    public void transform(int transformationIndex) {
        // only symbols are transformed
        for (int i = 0; i < segmentArray.length; i++) {
            // Only GlobalSymbol3D entries are transformed. The cast fails for polygons and lines,
            // and that exception is swallowed, as is any exception from the symbol's own
            // transform.
            try {
                ((GlobalSymbol3D) segmentArray[i]).transform(transformationIndex);
            } catch (Exception e) {
                // catch non-transformable objects
            }
        }
    }


}
