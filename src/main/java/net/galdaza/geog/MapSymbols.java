package net.galdaza.geog;

import java.awt.Color;
import java.awt.Graphics;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.galdaza.graphics3d.Symbol3D;
import net.galdaza.graphics3d.Vect3D;

import sdsu.io.ASCIIInputStream;

/**
 * Creates an array of GlobalSymbol3D objects from specified map file
 * Each line in map file has an x,y,z position in map projection units.
 */
public class MapSymbols extends MapObjects {

    /**
     * Prefix for console messages from this class, so warnings can be traced to it.
     */
    protected static final String ProgName = "MapSymbols: ";
    protected GlobalSymbol3D[] symbolArray = new GlobalSymbol3D[0];

    /**
     * Creates an array of GlobalSymbol3D objects from specified symbol file
     *
     * @param symbolType type of symbol to create for each position
     * @param center centre of the earth, for orienting and hiding symbols
     */
    public MapSymbols(InputStream inputStream, String inputFileName, String title, String symbolType, Color color, GeogCoords geogCoords,
            Vect3D center, boolean canBeHidden) throws Exception {

        super(color, geogCoords, inputFileName, title);

        float xd;
        float yd;
        float symbolSize;
        Vect3D position;
        int formatChecked = 0;

        Vector v = new Vector();

        ASCIIInputStream ais = new ASCIIInputStream(new BufferedInputStream(inputStream));
        boolean firstTime = true;

        try {

            // Each pass reads one line as x, y and z, then drops whatever else is on that line.
            while (!ais.eof()) {

//  read one line's worth of information from file
//      indicate format found is not valid if get exception
                xd = 0;
                // A token that is not a float marks a header or an unreadable line; only the first
                // such line is examined as a format word.
                try {
                    xd = ais.readFloat();
                } catch (NumberFormatException ex) {
                    // try to read xy format
                    if (formatChecked == 0) {
                        String stringFormat = null;
                        try {
                            stringFormat = ais.readWord();
                        } catch (IOException ioex) {}
                        if (stringFormat != null) {
                            // assume xy format if number given
                            boolean isNumber = true;
                            try {
                                // A numeric first word means the file has no format line, so the
                                // x/y format is assumed.
                                Float.valueOf(stringFormat);
                            } catch (NumberFormatException numnf) {
                                isNumber = false;
                            }
                            if (isNumber) {
                                System.out.println(ProgName + "WARNING: File: <" + inputFileName +
                                        ">: unspecified mapline file format: <" + stringFormat + "> , assuming x/y format: " +
                                        "XY_.");
                                stringFormat = "XY_";
                            }
                            // A format word that is not accepted stops reading; symbols read so
                            // far are kept.
                            if (!setFormat(stringFormat)) {
                                break;
                            }
                            // From here on, unreadable lines are skipped without changing the
                            // format.
                            formatChecked = 1;
                        }
                    }
                    // Drops the rest of the bad line so the next pass starts on a new line.
                    ais.flushLine();
                    continue;
                }

// project if necessary
                yd = ais.readFloat();
                position = project(xd, yd, ais);
                // The symbol size follows the three values read by project.
                symbolSize = ais.readFloat();

                Symbol3D symbol = Symbol3D.createSymbol(symbolType, position, symbolSize, color);

                v.addElement(new GlobalSymbol3D(symbol, center, canBeHidden));

                ais.flushLine();

            }

            inputStream.close();

        } catch (IOException ioex) {
            try {
                inputStream.close();
            } catch (IOException closeEx) {}
        }

        // set dimensions
        symbolArray = new GlobalSymbol3D[v.size()];
        // Symbols read before an IOException or a rejected format are kept. An empty file gives an
        // empty array, so paint and transform then do nothing.
        v.copyInto(symbolArray);

    }

    public void paint(Graphics g, boolean paintAll, Vect3D lookDirection) {

        for (int i = 0; i < symbolArray.length; i++) {
            symbolArray[i].paint(g, color, paintAll, lookDirection);
        }

    }

    public void transform(int transformationIndex) {

        for (int i = 0; i < symbolArray.length; i++) {
            symbolArray[i].transform(transformationIndex);
        }

    }

}
