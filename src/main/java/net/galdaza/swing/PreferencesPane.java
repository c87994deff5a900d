package net.galdaza.swing;

/**
 * One pane (tab) of a PreferencesDialog: its title and its preferences, shown in order.
 */
public class PreferencesPane {

    public String title;
    public PreferenceDescriptor[] preferences;

    /**
     * Keeps the given array itself, not a copy, so later changes to that array show in this pane.
     */
    public PreferencesPane(String title, PreferenceDescriptor[] preferences) {
        this.title = title;
        this.preferences = preferences;
    }

} // end of class PreferencesPane
