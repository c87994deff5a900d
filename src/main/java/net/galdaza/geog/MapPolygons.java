package net.galdaza.geog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.io.InputStream;

import net.galdaza.graphics3d.Vect3D;
import net.galdaza.io.ASCIIOutputStream;

/**
* MapPolygons represents a map surface consisting of polygons with vertices in
* lon-lat-z space.
*
* @see Map3D
*/

public class MapPolygons extends MapLines {

  protected static final String ProgName = "MapPolygons: ";

  public GlobalPolygon3D[] polygonSegmentArray = new GlobalPolygon3D[0];

  protected int fill = 0;

  protected int border = 1;

  /**
   * Creates a MapPolygons object from the given stream, converting the read line segments to polygons.
   *
   * @see Color
   * @see Vect3D
   */
  public MapPolygons(InputStream isMap, String fileName, String fileSource, GeogCoords geogCoords, Color color,
      String fillStyle, String borderStyle, Vect3D center, boolean canBeHidden) throws Exception {

    // The superclass reads the stream into lineSegmentArray, using a default stroke.
    super(isMap, fileName, fileSource, geogCoords, color, new BasicStroke(), center, canBeHidden);

    // Conversion must run before lineSegmentArray is cleared. From here on only
    // polygonSegmentArray holds the segments.
    convertArray();
    lineSegmentArray = null;

    for (int i = 0; i < polygonSegmentArray.length; i++) {
      polygonSegmentArray[i].setFill(fillStyle);
      polygonSegmentArray[i].setBorder(borderStyle);
    }
  }

  /**
   * Convert map segment array.
   */
  public void convertArray() {

    polygonSegmentArray = new GlobalPolygon3D[lineSegmentArray.length];
    for (int i = 0; i < lineSegmentArray.length; i++) {
      GlobalLine3D segment = lineSegmentArray[i];
      // Each polygon keeps the center and hide flag of the line it was made from.
      polygonSegmentArray[i] = new GlobalPolygon3D(segment.xData, segment.yData, segment.zData, segment.center,
          segment.canBeHidden);
    }
  }

  protected static String endline = System.getProperty("line.separator");

  public int printLatLong(ASCIIOutputStream fout, GeogCoords geogCoords) throws Exception {


    // Writes GMT-style multi-segment text: one header line, then a ">" line before each polygon.
    // Each vertex is one line of lat, lon and depth (minus the z up of xyz2geog), the header's order.
    fout.writeWord("> GMT_LATLONDEPTH" + endline);
    for (int indexSeg = 0; indexSeg < polygonSegmentArray.length; indexSeg++) {
      fout.writeWord(">" + endline);
      GlobalPolygon3D segment = polygonSegmentArray[indexSeg];
      for (int i = 0; i < segment.xData.length; i++) {
        Vect3D geogPos = geogCoords.xyz2geog(segment.xData[i], segment.yData[i], segment.zData[i]);
        fout.writeFloat((float) geogPos.x);
        fout.writeWord(" ");
        fout.writeFloat((float) geogPos.y);
        fout.writeWord(" ");
        fout.writeFloat((float) -geogPos.z);
        fout.writeWord(endline);
      }
    }

    // The count returned is the number of polygons written, not the number of vertices.
    return polygonSegmentArray.length;
  }

  /**
  * Paints this MapPolygons object.
  *
  * @see Graphics
  * @see Vect3D
  */

  public void paint(Graphics g, boolean paintAll, Vect3D lookDirection) {

    for (int i = 0; i < polygonSegmentArray.length; i++) {
      // Each polygon is painted over its full vertex range, and a one-vertex polygon draws
      // nothing.
      polygonSegmentArray[i].paint(g, 0, polygonSegmentArray[i].size() - 1, color, basicStroke, paintAll, lookDirection);
    }
  }
}
