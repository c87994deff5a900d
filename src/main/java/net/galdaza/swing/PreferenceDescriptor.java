/*
 * Describes one preference entry: its key, its label, and its editor type (check box, combo box or
 * integer text field). It also holds a field length that defaults to 10, type-specific parameters,
 * and a JComponent slot.
 */
package net.galdaza.swing;

import javax.swing.JComponent;

public class PreferenceDescriptor
{
    public static int CHECK_BOX = 0;
    public static int COMBO_BOX = 1;
    public static int FORMATTED_TEXT_FIELD_INTEGER = 2;

    public String key;
    public String label;
    public int type;
    public int length = 10;
    public Object[] param;
    public JComponent comp;

    /**
     * Leaves length at its default of 10. The other constructor sets it explicitly.
     */
    public PreferenceDescriptor(String key, String label, int type, Object[] param)
    {
	this.key = key;
	this.label = label;
	this.type = type;
	this.param = param;
    }

    public PreferenceDescriptor(String key, String label, int type, int length, Object[] param)
    {
	this.key = key;
	this.label = label;
	this.type = type;
	this.length = length;
	this.param = param;
    }
}
