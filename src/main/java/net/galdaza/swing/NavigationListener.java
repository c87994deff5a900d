package net.galdaza.swing;

/**
 * Receives the navigation events of a NavigationPanel.
 */
public interface NavigationListener {

    /**
     * Invoked for each navigation event delivered to this listener.
     */
    public void navigationPerformed(NavigationActionEvent event);

} // end of interface NavigationListener
