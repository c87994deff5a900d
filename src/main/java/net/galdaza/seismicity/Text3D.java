package net.galdaza.seismicity;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.io.IOException;

import net.galdaza.awt.AJLColor;
import net.galdaza.graphics3d.StringVectorizer;
import net.galdaza.graphics3d.Vect3D;
import net.galdaza.util.StringExt;

import sdsu.io.ASCIIInputStream;

/**
 * class Text3D is used to display text in 3D space.
 *
 */
public class Text3D {

    /**
     * string displayed.
     */
    protected String theString = null;
    /**
     * color of text.
     */
    protected Color color;
    /**
     * position of line start point.
     */
    protected Vect3D posVec;
    /**
     * representation of text in terms of 3D coordinates lists.
     */
    protected Vect3D[] textCoords;

    /**
     * Creates a 3D vectorized representation of a string
     *
     * @param dataIn ASCII data input stream from control file
     * @param component display component
     * @param fontSize font size in pixels
     * @param scale scaling factor
     * @param placeOnSphere true transform text to sphere, else keep in plane
     */
    public Text3D(ASCIIInputStream dataIn, Component component, double fontSize, double scale, boolean placeOnSphere) throws Exception {
        this(dataIn, component, fontSize, scale, placeOnSphere, 1.);
    }

    /**
     * Creates a 3D vectorized representation of a string
     *
     * @param dataIn ASCII data input stream from control file
     * @param component display component
     * @param fontSize font size in pixels
     * @param scale scaling factor
     * @param placeOnSphere true transform text to sphere, else keep in plane
     * @param objectDescaleFactor factor applied to the typeface scale read from the input
     */
    public Text3D(ASCIIInputStream dataIn, Component component, double fontSize, double scale, boolean placeOnSphere, double objectDescaleFactor) throws Exception {
        int xOffset = 0;
        int yOffset = 0;
        String word;
        Vect3D baseVector = null;
        Vect3D expansionVector = null;
        String fontName = null;
        double typefaceScaleFactor = 1.0;
        int typefaceAttributes = -1;
        try {
            theString = dataIn.readWord();
            // Lines whose first word starts with "#" are comment lines; the rest of each is
            // discarded until a word without "#" is found.
            while (theString.startsWith("#")) {
                dataIn.flushLine();
                theString = dataIn.readWord();
            }
            // A leading double quote allows spaces in the text. Characters are appended until the
            // string ends with a quote, which is then stripped, so "San Andreas" is read as San
            // Andreas.
            if (theString.charAt(0) == '\"') {
                theString = theString.substring(1);
                while (!(theString.endsWith("\""))) {
                    theString = theString + dataIn.readChar();
                }
                theString = theString.substring(0, theString.length() - 1);
            }
            xOffset = dataIn.readInt();
            yOffset = dataIn.readInt();
            word = dataIn.readWord();
            word = word.toUpperCase();
            float latitude, longitude, depth;
            float lat_deg, lon_deg, lat_min, lon_min;
            float x, y, z;
            // The keyword is uppercased first, so it matches in any case. It selects how the
            // anchor position is given in the input.
            if (word.compareTo("XYZ") == 0) {
                x = dataIn.readFloat();
                y = dataIn.readFloat();
                z = dataIn.readFloat();
                posVec = new Vect3D(x, y, z);
            } else if (word.compareTo("LATLONDM") == 0) {
                lat_deg = dataIn.readInt();
                lat_min = dataIn.readFloat();
                // Whole degrees plus minutes over 60, so 34 and 30.0 give 34.5. Any hemisphere
                // word other than N makes the latitude negative, and any word other than E does
                // the same for longitude.
                latitude = lat_deg + lat_min / 60.0F;
                word = dataIn.readWord();
                word = word.toUpperCase();
                if (word.compareTo("N") != 0) {
                    latitude *= -1.;
                }
                lon_deg = dataIn.readInt();
                lon_min = dataIn.readFloat();
                longitude = lon_deg + lon_min / 60.0F;
                word = dataIn.readWord();
                word = word.toUpperCase();
                if (word.compareTo("E") != 0) {
                    longitude *= -1.;
                }
                depth = dataIn.readFloat();
                // The geographic keywords require the component to be a SeismicityFrame. Any other
                // component gives a ClassCastException, which is not caught here and leaves the
                // constructor.
                posVec = ((SeismicityFrame) component).geogCoords.geog2xyz(latitude, longitude, -depth);
            } else if (word.compareTo("LATLON") == 0) {
                latitude = dataIn.readFloat();
                longitude = dataIn.readFloat();
                depth = dataIn.readFloat();
                posVec = ((SeismicityFrame) component).geogCoords.geog2xyz(latitude, longitude, -depth);
            } else if (word.compareTo("LONLAT") == 0) {
                longitude = dataIn.readFloat();
                latitude = dataIn.readFloat();
                depth = dataIn.readFloat();
                posVec = ((SeismicityFrame) component).geogCoords.geog2xyz(latitude, longitude, -depth);
            } else {
                throw new Exception("unknown position keyword: <" + word + ">");
            }
            // The base and expansion vectors follow the position for every keyword.
            x = dataIn.readFloat();
            y = dataIn.readFloat();
            z = dataIn.readFloat();
            baseVector = new Vect3D(x, y, z);
            x = dataIn.readFloat();
            y = dataIn.readFloat();
            z = dataIn.readFloat();
            expansionVector = new Vect3D(x, y, z);
            float red, green, blue;
            red = dataIn.readFloat();
            green = dataIn.readFloat();
            blue = dataIn.readFloat();
            // The float Color constructor requires each component in 0.0 to 1.0. Values outside
            // that range throw IllegalArgumentException, which is not caught here.
            color = new Color(red, green, blue);
            // For example, 2.0 read with a descale factor of 0.5 gives 1.0. This factor scales
            // both the font size and the world coordinates below.
            typefaceScaleFactor = dataIn.readDouble() * objectDescaleFactor;
            String remainderOfLine = dataIn.readLine();
            // typeface style and optional font selection
            String[] parsedStrings = StringExt.parse(remainderOfLine);
            // The style and the font name are both optional. A missing token throws inside this
            // block and is ignored. With no style the attributes stay -1, and with no name the
            // font name stays null.
            try {
                String styleName = parsedStrings[0];
                if (styleName.equalsIgnoreCase("PLAIN")) {
                    typefaceAttributes = Font.PLAIN;
                } else if (styleName.equalsIgnoreCase("BOLD")) {
                    typefaceAttributes = Font.BOLD;
                } else if (styleName.equalsIgnoreCase("ITALIC")) {
                    typefaceAttributes = Font.ITALIC;
                } else if (styleName.equalsIgnoreCase("BOLD+ITALIC")) {
                    // BOLD and ITALIC are separate bit flags, 1 and 2, so their sum 3 equals BOLD
                    // | ITALIC. An unknown style word falls back to PLAIN.
                    typefaceAttributes = Font.BOLD + Font.ITALIC;
                } else {
                    typefaceAttributes = Font.PLAIN;
                }
                fontName = parsedStrings[1];
            } catch (Exception e) {
            }
        } catch (IOException e) {
        }

        if (theString != null) {
            // Glyphs are vectorized at the scaled pixel size. World coordinates are then scaled by
            // the typeface factor times the overall scale.
            StringVectorizer sv = new StringVectorizer(theString, component, fontName, typefaceAttributes, -1, fontSize * typefaceScaleFactor);
            textCoords = sv.toWorldCoords(typefaceScaleFactor * scale, xOffset, yOffset, baseVector, expansionVector);
            if (placeOnSphere) {
                textCoords = StringVectorizer.transformToUpOnSphere(textCoords, posVec);
            }
        }
    }

    public void invertColor() {
        color = AJLColor.invert(color);
    }

    public void paint(Graphics g) {
        g.setColor(color);
        // The coordinates are drawn offset by the anchor position, so both must have been set by
        // the constructor.
        StringVectorizer.paint(g, textCoords, posVec.x, posVec.y, posVec.z, true);
    }
}
