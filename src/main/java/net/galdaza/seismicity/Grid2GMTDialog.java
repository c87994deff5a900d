/*
 * Provides a non-modal dialog for editing Grid2GMT settings, running the external Grid2GMT command
 * and opening the PostScript file it reports in a configured viewer. Settings live in two copies:
 * a class-wide static copy shared by every dialog, and a per-dialog working copy made from it in
 * the constructor and loaded into the widgets by setFieldValues. On Apply, setParameterValues
 * copies the widgets back, checkParameterValues validates them, and the command is built and run
 * through ProcessUtil. The output file name is then parsed from the command's standard output. The
 * static copy is replaced only after a zero exit value, so the next dialog opened starts from the
 * last successful run.
 */
package net.galdaza.seismicity;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.galdaza.swing.AJLJButton;
import net.galdaza.swing.AJLJComboBox;
import net.galdaza.swing.AJLJNumberTextField;
import net.galdaza.util.ProcessUtil;

/**
 * dialog panel for Grid2GMT processing interface in Seismicity program.
 */

public class Grid2GMTDialog extends JDialog {

    // static parameters
    protected static Grid2GMTParameters staticGrid2GMTParams = null; // static, saved between successful Grid2GMT runs
    // dynamic parameters
    protected Grid2GMTParameters grid2GMTParams = null; // dynamic ONLY for currently running grid2GMT, applies to this
                                                        // dialog window ONLY

    protected SeismicityFrame seismicityFrame = null;

    // gui objects
    protected AJLJComboBox choiceMode;
    /**
     * Both combo boxes hold display names; the IDs stored in the parameters are converted to and
     * from these names in setFieldValues and setParameterValues.
     */
    protected AJLJComboBox choicePlotType;
    protected JLabel messageLabel;
    protected JTextField outputTextField;

    /**
     * Grid index and geographic section fields; setFieldValues and setParameterValues must each
     * handle every one of them, or edits are lost or never shown.
     */
    protected AJLJNumberTextField textField_ix1 = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_ix2 = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_iy1 = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_iy2 = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_ix = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_iy = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_iz = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_lat1 = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_lat2 = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_lon1 = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_lon2 = new AJLJNumberTextField();

    /**
     * Indentation prefix placed before widget labels and before error messages in the status
     * label.
     */
    protected String space = "    ";

    /**
     * Constructor.
     */

    Grid2GMTDialog(SeismicityFrame seismicityFrame, Grid2GMTParameters passedGrid2GMTParams, String root_output_file_name_for_entire_prog_run) {

        // The final false makes the dialog non-modal, so the main frame stays usable while it is
        // open.
        super(seismicityFrame, SeismicityText.GRID2GMT_INTERFACE_TITLE, false);

        this.seismicityFrame = seismicityFrame;

        // add window listener
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                // Hides the dialog rather than disposing it, so the instance and its working
                // parameters survive a later setVisible(true).
                setVisible(false);
            }
        });


        // set static parameters from SeismicityFrame if not already set
        if (passedGrid2GMTParams == null && staticGrid2GMTParams == null) {
            // set static to default values, for this application run
            staticGrid2GMTParams = new Grid2GMTParameters(seismicityFrame);
        } else if (passedGrid2GMTParams != null) {
            // set static to passed values, for this application run
            staticGrid2GMTParams = new Grid2GMTParameters(passedGrid2GMTParams);
        }
        // initialize dynamic grid2GMT parameters from static values
        grid2GMTParams = new Grid2GMTParameters(staticGrid2GMTParams);

        // center panel (parameters)

        JPanel panelChoices = new JPanel(new GridLayout(0,1));

        // Grid2GMT mode
        JPanel panelGrid2GmtMode = new JPanel();
        panelGrid2GmtMode.add(new JLabel(space + SeismicityText.GRID2GMT_MODE + ": "));
        choiceMode = new AJLJComboBox();
        // The items are added in modeNames order, and toModeName/toModeID must produce exactly
        // these strings for selection and reverse lookup to match.
        for (int i = 0; i < grid2GMTParams.modeNames.length; i++) {
            choiceMode.addItem(grid2GMTParams.modeNames[i]);
        }
        panelGrid2GmtMode.add(choiceMode);
        panelGrid2GmtMode.add(new JLabel("  "));

        panelChoices.add(panelGrid2GmtMode);

        // Grid2GMT plot type
        JPanel panelGrid2GmtPlotType = new JPanel();
        panelGrid2GmtPlotType.add(new JLabel(space + SeismicityText.GRID2GMT_PLOT_TYPE + ": "));
        choicePlotType = new AJLJComboBox();
        // Same pattern as the mode box: the items must be the exact strings that toPlotTypeName
        // returns.
        for (int i = 0; i < grid2GMTParams.plotTypeNames.length; i++) {
            choicePlotType.addItem(grid2GMTParams.plotTypeNames[i]);
        }
        panelGrid2GmtPlotType.add(choicePlotType);
        panelGrid2GmtPlotType.add(new JLabel("  "));

        panelChoices.add(panelGrid2GmtPlotType);

        // Grid2GMT section values, each labelled with its name on the command line
        AJLJNumberTextField[][] sectionFields = {{textField_ix1, textField_iy1, textField_ix2, textField_iy2},
            {textField_ix, textField_iy, textField_iz}, {textField_lat1, textField_lon1, textField_lat2, textField_lon2}};
        // The labels must line up one-to-one with sectionFields. For example, row 0 pairs ix1,
        // iy1, ix2, iy2, which is not the field declaration order.
        String[][] sectionNames = {{"ix1", "iy1", "ix2", "iy2"}, {"ix", "iy", "iz"}, {"lat1", "lon1", "lat2", "lon2"}};
        // Builds one row panel per section, giving three rows of label/field pairs below the two
        // combo rows.
        for (int i = 0; i < sectionFields.length; i++) {
            JPanel panelSection = new JPanel();
            for (int j = 0; j < sectionFields[i].length; j++) {
                panelSection.add(new JLabel(space + sectionNames[i][j] + ": "));
                panelSection.add(sectionFields[i][j]);
            }
            panelChoices.add(panelSection);
        }

        // South panel (buttons)

        // Apply button (run Grid2GMT)
        AJLJButton applyButton = new AJLJButton(SeismicityText.APPLY);
        applyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                String errorMessage = null;
                String outputFileMessage = null;
                String infoMessage = null;

                // The widgets are copied into the working parameters first, so the validation and
                // the generated command both see the current input.
                setParameterValues();

                if (!checkParameterValues()) {
                    // When validation fails, checkParameterValues leaves its reason in
                    // lastErrorString, and the command is not run.
                    errorMessage = space + SeismicityText.ERROR + ": " + grid2GMTParams.lastErrorString;
                } else {

                    // do Grid2GMT
                    if (grid2GMTParams == null) {
                        return;
                    }

                    String command = "";
                    try {
                        // Any exception from command generation, execution or output parsing falls
                        // through to the outer catch and becomes an error message.
                        command = grid2GMTParams.generateGrid2GMTCommand();
                        System.out.println("Running Grid2GMT:");
                        System.out.println(command);
                        ProcessUtil processUtil = new ProcessUtil();
                        // exec returns the process exit value, and the process output is collected
                        // into the errorStr and standardStr buffers read next.
                        int exitValue = processUtil.exec(command);
                        StringBuffer errorString = processUtil.errorStr;
                        StringBuffer standardString = processUtil.standardStr;
                        System.out.print(errorString);
                        System.out.print(standardString);
                        System.out.println("Grid2GMT: exit value = " + exitValue);
                        System.out.flush();

                        // A non-zero exit skips output parsing and the static save, so the stored
                        // parameters keep the last successful run.
                        if (exitValue != 0) {
                            System.out.println("ERROR: Grid2GMT returned non-zero exit value.");
                            errorMessage = "ERROR: Grid2GMT returned non-zero exit value (see console).";
                        } else {

                            // Reads the viewer command from the frame's interface.psviewer
                            // parameter; it may be null or blank.
                            String postscriptViewer = seismicityFrame.getParameter("interface.psviewer");
                            System.out.println("Grid2GMT: INFO: parameter interface.psviewer = " + postscriptViewer);

                            // get output file name, for display in GUI

                            String outputFileName = "";
                            // skip "Output is:" and the following separator character
                            int fileBegin = standardString.indexOf("Output is:") + 11;
                            // The 11 skips the 10 characters of "Output is:" plus one separator.
                            // For example, in "Output is: out.ps" the marker is at 0, so fileBegin
                            // = 11; ".ps" is at 14, so fileEnd = 17, which yields "out.ps".
                            int fileEnd = standardString.indexOf(".ps", fileBegin) + 3;
                            outputFileName = standardString.substring(fileBegin, fileEnd);
                            outputFileMessage = outputFileName;

                            // A missing or blank viewer is only informational: the output name is
                            // still shown and the parameters are still saved.
                            if (postscriptViewer == null || postscriptViewer.trim().length() < 1) {
                                System.out.println("Grid2GMT: INFO: no postscript viewer specified (parameter"
                                        + "interface.psviewer)");
                                infoMessage = "INFO: no postscript viewer specified "
                                        + " (param interface.psviewer, see console).";
                            } else {
                                // run postscript viewer as separate process to display the output file

                                try {
                                    // The viewer command and the file name are joined with a
                                    // single space, and Runtime.exec splits the string on
                                    // whitespace into arguments.
                                    command = postscriptViewer + " " + outputFileName;
                                    System.out.println("Running psviewer:");
                                    System.out.println(command);
                                    // The viewer is started with the inherited environment and
                                    // working directory and is not waited on, so it runs
                                    // independently of the dialog.
                                    Runtime.getRuntime().exec(command, null, null);
                                } catch (Exception e) {
                                    System.out.println("ERROR: displaying Grid2GMT output in postscript veiwer "
                                            + "(interface.psviewer): " + postscriptViewer);
                                    System.out.println(e);
                                    // A viewer failure is reported as an error, but Grid2GMT
                                    // itself succeeded, so the output name is still shown and the
                                    // static parameters are still saved.
                                    errorMessage = "ERROR: displaying output in postscript veiwer "
                                            + "(param interface.psviewer, see console).";
                                }
                            }

                            // save parameters to static for use next time interface is opened in this application run
                            staticGrid2GMTParams = new Grid2GMTParameters(grid2GMTParams);
                        }
                    } catch (Exception error) {
                        // The stack trace is printed only when the frame's PRINT_STACK_TRACES flag
                        // is set.
                        System.out.println("ERROR: Running Grid2GMT: " + error);
                        if (SeismicityFrame.PRINT_STACK_TRACES) error.printStackTrace();
                        errorMessage = "ERROR: Running Grid2GMT: " + error;
                    }
                }


                // display message
                if (errorMessage != null) {
                    // An error takes precedence over an info message; it is shown in red with a
                    // beep, while info text is shown in blue.
                    messageLabel.setText(errorMessage);
                    messageLabel.setForeground(Color.RED);
                    getToolkit().beep();
                } else if (infoMessage != null) {
                    messageLabel.setText(infoMessage);
                    messageLabel.setForeground(Color.BLUE);
                }
                // Set whenever the output name was parsed, independently of any error or info
                // message, so a viewer failure still shows the file.
                if (outputFileMessage != null) {
                    outputTextField.setText(outputFileMessage);
                    outputTextField.setForeground(Color.BLUE);
                }
            }
        });

        // Close button (close dialog window)
        AJLJButton closeButton = new AJLJButton(SeismicityText.CLOSE);
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {

                // Like the window close handler, this only hides the dialog.
                setVisible(false);
            }
        });

        // Buttons panel
        JPanel panelButtons = new JPanel();
        // Right-aligned flow places Apply and Close at the right edge, with a trailing spacer
        // label.
        panelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panelButtons.add(applyButton);
        panelButtons.add(closeButton);
        panelButtons.add(new JLabel(" "));

        // north panel

        JPanel panelNorth = new JPanel(new GridLayout(0,1));

        panelNorth.add(new JLabel(" "));

        // info, more info button
        JPanel panelInfo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panelInfo.add(new JLabel(SeismicityText.GRID2GMT_INTERFACE_INFO, SwingConstants.CENTER));
        AJLJButton infoButton = new AJLJButton(SeismicityText.MORE_INFO);
        infoButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // Opens the information URL in an external browser through the frame.
                seismicityFrame.launchExternalBrowser(SeismicityText.NONLINLOC_INFO_URL, false);
            }
        });
        panelInfo.add(infoButton);
        panelInfo.add(new JLabel(" "));

        panelNorth.add(panelInfo);
        panelNorth.add(new JLabel(" "));

        // status bar and output file message label
        messageLabel = new JLabel("          " + SeismicityText.GRID2GMT_INTERFACE_NOTE
                + "          ", SwingConstants.CENTER);
        messageLabel.setForeground(Color.BLUE);

        JPanel panelMessage = new JPanel();
        panelMessage.add(new JLabel(SeismicityText.GRID2GMT_OUTPUT_MESSAGE + ":"));
        // Read-only field that Apply fills with the parsed output file name; it starts as a single
        // space.
        outputTextField = new JTextField(" ");
        outputTextField.setEditable(false);
        outputTextField.setColumns(40);
        outputTextField.setForeground(Color.BLUE);
        panelMessage.add(outputTextField);


        // The north area holds the info row, the center holds the parameter rows, and the south
        // stacks buttons, status label and output field.
        setLayout(new BorderLayout());

        getContentPane().add(panelNorth, BorderLayout.NORTH);
        getContentPane().add(panelChoices, BorderLayout.CENTER);
        JPanel panelSouth = new JPanel(new GridLayout(0,1));
        panelSouth.add(panelButtons);
        panelSouth.add(messageLabel);
        panelSouth.add(panelMessage);
        getContentPane().add(panelSouth, BorderLayout.SOUTH);

        // The widgets are filled before pack(), so the layout is sized with the current values in
        // place.
        setFieldValues();
        pack();
        setEnabled(true);
    }

    /**
     * set field values to dynamic model params values,
     */

    protected void setFieldValues() {

        // The stored IDs are mapped back to display names, and setSelectedItem selects the
        // matching combo entry.
        choiceMode.setSelectedItem(grid2GMTParams.toModeName(grid2GMTParams.modeID));
        choicePlotType.setSelectedItem(grid2GMTParams.toPlotTypeName(grid2GMTParams.plotTypeID));
        textField_ix1.setValue(grid2GMTParams.ix1);
        textField_ix2.setValue(grid2GMTParams.ix2);
        textField_iy1.setValue(grid2GMTParams.iy1);
        textField_iy2.setValue(grid2GMTParams.iy2);
        textField_ix.setValue(grid2GMTParams.ix);
        textField_iy.setValue(grid2GMTParams.iy);
        textField_iz.setValue(grid2GMTParams.iz);
        textField_lat1.setValue(grid2GMTParams.lat1);
        textField_lat2.setValue(grid2GMTParams.lat2);
        textField_lon1.setValue(grid2GMTParams.lon1);
        textField_lon2.setValue(grid2GMTParams.lon2);
    }

    /**
     * set dynamic model params values to field values,
     */

    protected void setParameterValues() {

        // Converts the selected display names back into IDs, the reverse of setFieldValues.
        grid2GMTParams.modeID = grid2GMTParams.toModeID(choiceMode.getSelectedItem().toString());
        grid2GMTParams.plotTypeID = grid2GMTParams.toPlotTypeID(choicePlotType.getSelectedItem().toString());
        // The grid indices are cast to int, which truncates toward zero (3.7 becomes 3), while the
        // latitude and longitude fields are stored without a cast.
        grid2GMTParams.ix1 = (int) textField_ix1.getValue();
        grid2GMTParams.ix2 = (int) textField_ix2.getValue();
        grid2GMTParams.iy1 = (int) textField_iy1.getValue();
        grid2GMTParams.iy2 = (int) textField_iy2.getValue();
        grid2GMTParams.ix = (int) textField_ix.getValue();
        grid2GMTParams.iy = (int) textField_iy.getValue();
        grid2GMTParams.iz = (int) textField_iz.getValue();
        grid2GMTParams.lat1 = textField_lat1.getValue();
        grid2GMTParams.lat2 = textField_lat2.getValue();
        grid2GMTParams.lon1 = textField_lon1.getValue();
        grid2GMTParams.lon2 = textField_lon2.getValue();
    }

    /**
     * get dynamic grid2GMT parameters
     *
     * @return grid2GMT parameters
     */

    public Grid2GMTParameters getGrid2GMTParameters() {

        // Returns the live working object, not a copy, so changes made by a caller affect the next
        // Apply.
        return grid2GMTParams;
    }

    /**
     * check parameter values
     *
     * @return true if all parameters ok
     */

    protected boolean checkParameterValues() {

        // Delegates to the parameter object, which records the failure reason in lastErrorString
        // for the Apply handler.
        return grid2GMTParams.checkParameterValues();
    }
}
