package net.galdaza.swing;

import java.net.URL;

/**
 * The host of an ApplicationJComp: an applet or an application frame.
 */
public interface JCompParent {

    public String getParameter(String name);

    /**
     * True for an applet host, false for an application frame.
     */
    public boolean isApplet();

    public URL getDocumentBase();

} // end of interface JCompParent
