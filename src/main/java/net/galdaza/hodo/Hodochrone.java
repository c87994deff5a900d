package net.galdaza.hodo;

import java.io.File;
import java.net.URL;
import java.util.Properties;

import javax.swing.JFrame;

import net.galdaza.swing.JCompParent;

/**
 * Starts the HodochronePanel in a window: Hodochrone [name=value ...], the arguments being the
 * panel's parameters. Closing the window exits.
 */
public class Hodochrone extends JFrame implements JCompParent {

    protected Properties parameters = new Properties();
    protected HodochronePanel hodochronePanel;

    public Hodochrone(String[] args) {

        for (int i = 0; i < args.length; i++) {
            int index = args[i].indexOf('=');
            // index < 1 also rejects an empty name such as "=value"; the value may itself contain
            // '='.
            if (index < 1) {
                System.out.println("ERROR: argument is not name=value: " + args[i]);
            } else {
                parameters.setProperty(args[i].substring(0, index), args[i].substring(index + 1));
            }
        }

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        hodochronePanel = new HodochronePanel(this);
        // the panel takes its font size from its container, so it is added before start
        getContentPane().add(hodochronePanel);
        hodochronePanel.init();
        hodochronePanel.start();
        // The title is read only after init and start.
        setTitle(hodochronePanel.getTitleString());
        setSize(800, 600);
        setVisible(true);
    }

    public String getParameter(String name) {
        return (parameters.getProperty(name));
    }

    public boolean isApplet() {
        return (false);
    }

    /**
     * The working folder.
     */
    public URL getDocumentBase() {

        try {
            return (new File(System.getProperty("user.dir")).toURI().toURL());
        } catch (Exception e) {
            // null when the folder cannot be turned into a URL.
            return (null);
        }
    }

    public static void main(String[] args) {
        new Hodochrone(args);
    }

} // end of class Hodochrone
