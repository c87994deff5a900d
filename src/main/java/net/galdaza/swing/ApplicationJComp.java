package net.galdaza.swing;

/**
 * An application component that a host (JCompParent) starts and gives its parameters to.
 */
public interface ApplicationJComp {

    public void init();

    public void start();

    public void stop();

    public void dispose();

    public String getParameter(String name);

    public String getProgramName();

    /**
     * The host that started this component and gives its parameters.
     */
    public JCompParent getJCompParent();

    public void writeMessage(String message);

} // end of interface ApplicationJComp
