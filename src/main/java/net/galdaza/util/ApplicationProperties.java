package net.galdaza.util;

import java.io.ByteArrayInputStream;
import java.util.Properties;

import net.galdaza.io.GeneralReader;
import net.galdaza.swing.ApplicationJComp;

/**
 * Properties read from a file or URL, with YES/NO parameters.
 */
public class ApplicationProperties extends Properties {

    /**
     * Loads properties from a URL or file path; false when it cannot be read.
     */
    public boolean loadURLFile(String urlOrPath) {

        try {
            String contents = GeneralReader.getURLContents(urlOrPath);
            // Properties.load reads ISO-8859-1, so the text is encoded the same way to keep each
            // Latin-1 character as it was.
            load(new ByteArrayInputStream(contents.getBytes("ISO-8859-1")));
        } catch (Exception e) {
            // Any exception gives false. Properties already held are kept.
            return (false);
        }
        return (true);
    }

    /**
     * Value of a YES/TRUE or NO/FALSE property (any case); the default when absent or other.
     */
    public boolean getTrueFalseParameter(boolean defaultValue, String key) {
        return (evaluateTrueFalse(getProperty(key), defaultValue));
    }

    /**
     * Value of a YES/TRUE or NO/FALSE parameter of an application component.
     */
    public static boolean getTrueFalseParameter(ApplicationJComp applicationJComp, boolean defaultValue, String name) {
        // Reads the component's parameter by name, with the same rules as for properties.
        return (evaluateTrueFalse(applicationJComp.getParameter(name), defaultValue));
    }

    /**
     * Shared rule: null, or any text other than yes/true/no/false, gives defaultValue.
     */
    protected static boolean evaluateTrueFalse(String value, boolean defaultValue) {

        if (value == null) {
            return (defaultValue);
        }
        // Surrounding white space is ignored, so " yes " counts as true.
        value = value.trim();
        if (value.equalsIgnoreCase("YES") || value.equalsIgnoreCase("TRUE")) {
            return (true);
        }
        if (value.equalsIgnoreCase("NO") || value.equalsIgnoreCase("FALSE")) {
            return (false);
        }
        return (defaultValue);
    }

} // end of class ApplicationProperties
