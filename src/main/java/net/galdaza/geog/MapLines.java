/*
 * Reads a multi-segment text file into GlobalLine3D segments and paints them all with one colour
 * and stroke. The constructor reads a line at a time. A line starting with a number is a vertex: x
 * and y are read here, and project (from MapObjects) reads the third value and converts the point
 * according to the current format. A line starting with ">" closes the segment being built through
 * addSegment and may switch the format used for the vertices that follow.
 */
package net.galdaza.geog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.galdaza.graphics3d.Vect3D;
import net.galdaza.util.StringExt;

import sdsu.io.ASCIIInputStream;

/**
 * MapLines represents map lines read from a multi-segment text file: a line starting with ">"
 * begins a new segment, and a word after it ("> GMT_LATLONDEPTH") sets the format; each other line
 * holds one vertex.
 */
public class MapLines extends MapObjects {

    public GlobalLine3D[] lineSegmentArray = new GlobalLine3D[0];
    public BasicStroke basicStroke;

    public MapLines(InputStream isMap, String fileName, String fileSource, GeogCoords geogCoords, Color color,
            BasicStroke basicStroke, Vect3D center, boolean canBeHidden) throws Exception {

        super(color, geogCoords, fileName, fileSource);
        this.basicStroke = basicStroke;

        // A vertex line whose first word is not a number raises NumberFormatException, which is
        // how ">" lines are detected. Any other non-numeric line is printed as skipped.
        ASCIIInputStream ais = new ASCIIInputStream(new BufferedInputStream(isMap));
        Vector segments = new Vector();
        Vector vertices = new Vector();
        try {
            while (!ais.eof()) {
                float x;
                try {
                    x = ais.readFloat();
                } catch (NumberFormatException e) {
                    String word = ais.readWord();
                    if (!word.startsWith(">")) {
                        System.out.println("WARNING: " + fileName + ": line skipped: " + word + ais.readLine());
                        continue;
                    }
                    addSegment(segments, vertices, center, canBeHidden);
                    String[] words = StringExt.parse(word.substring(1) + " " + ais.readLine());
                    // A bare ">" keeps the current format. An unknown format stops reading, but
                    // the segments already built are still kept below.
                    if (words.length > 0 && !setFormat(words[0])) break;
                    continue;
                }
                float y = ais.readFloat();
                vertices.addElement(project(x, y, ais));
                ais.flushLine();
            }
        } catch (IOException e) {
        }
        isMap.close();
        // The file need not end with ">", so the vertices read after the last marker are turned
        // into a segment here.
        addSegment(segments, vertices, center, canBeHidden);
        lineSegmentArray = new GlobalLine3D[segments.size()];
        segments.copyInto(lineSegmentArray);
    }

    /**
     * Turns the vertices read into a segment, and empties them.
     */
    protected void addSegment(Vector segments, Vector vertices, Vect3D center, boolean canBeHidden) {

        // Consecutive ">" lines, or a file that starts with ">", give no vertices, so no empty
        // segment is made.
        if (vertices.size() < 1) return;
        float[] x = new float[vertices.size()];
        float[] y = new float[x.length];
        float[] z = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            Vect3D p = (Vect3D) vertices.elementAt(i);
            x[i] = (float) p.x;
            y[i] = (float) p.y;
            z[i] = (float) p.z;
        }
        segments.addElement(new GlobalLine3D(x, y, z, center, canBeHidden));
        // Emptying the vector lets the same one collect the next segment.
        vertices.removeAllElements();
    }

    public void paint(Graphics g, boolean paintAll, Vect3D lookDirection) {

        // The stroke is set on a copy, so the caller's Graphics keeps its own stroke. The copy is
        // released after painting.
        Graphics g2 = g.create();
        if (basicStroke != null) ((Graphics2D) g2).setStroke(basicStroke);
        for (int i = 0; i < lineSegmentArray.length; i++) {
            lineSegmentArray[i].paint(g2, 0, lineSegmentArray[i].size() - 1, color, basicStroke, paintAll, lookDirection);
        }
        g2.dispose();
    }

} // end of class MapLines
