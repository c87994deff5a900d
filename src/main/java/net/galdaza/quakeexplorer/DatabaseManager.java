package net.galdaza.quakeexplorer;

import javax.swing.JTabbedPane;

/**
 * DatabaseManager: what QuakeExplorer asks of the manager of its event database.
 */
public interface DatabaseManager {

    /**
     * rootDir may be a folder or a URL, as given on QuakeExplorer's command line.
     */
    public boolean openDatabase(String rootDir);

    public void setupFrame();

    public void updateLabels(JTabbedPane tabbedPaneEventList);

    public StringBuffer completeDatabaseInfoScreen(StringBuffer sb);

    public String getLoadingTreeDataText();

    public void close();

} // end of interface DatabaseManager
