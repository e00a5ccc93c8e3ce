package com.solvozo.base.client;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;

/**
 * Mandatory input background color style.
 *
 */
public class UIMandatoryInputBackgroundColorStyle extends
    UIMandatoryInputStyle {
    private static final boolean assertionsOff;
    private static final String[] strings;
    static {
        String[] localStrings = new String[3];
        String[] localStrings2 = localStrings;
        int localInt2 = 0;
        String localString = "";
        int localInt1 = -1;
        do {
            int localInt3 = localInt1;
            char[] array = localString.toCharArray();
            int n = array.length;
            for (int i = 0; n > i; i++) {
                int localInt4 = i;
                char[] localChars = array;
                char tmp75_72 = localChars[localInt4];
                int tmp75_69 = 0;
                switch (i % 5) {
                case 0:
                    tmp75_69 = 47;
                    break;
                case 1:
                    tmp75_69 = 115;
                    break;
                case 2:
                    tmp75_69 = 69;
                    break;
                case 3:
                    tmp75_69 = 56;
                    break;
                default:
                    tmp75_69 = 19;
                }
                localChars[localInt4] = (char) (tmp75_72 ^ tmp75_69);
            }
            String localString2 = new String(array).intern();
            switch (localInt3) {
            case 0:
                localStrings2[localInt2] = localString2;
                localStrings2 = localStrings;
                localInt2 = 2;
                localString = "";
                localInt1 = 1;
                if (true) {
                    continue;
                }
            case 1:
                localStrings2[localInt2] = localString2;
                strings = localStrings;
                assertionsOff = !UIMandatoryInputBackgroundColorStyle.class
                        .desiredAssertionStatus();
                break;
            default:
                localStrings2[localInt2] = localString2;
                localStrings2 = localStrings;
                localInt2 = 1;
                localString = "";
                localInt1 = 0;
                if (true) {
                    continue;
                }
            }
            break;
        } while (true);

    }

    public UIMandatoryInputBackgroundColorStyle() {
    }

    /**
     * Saves given component background color in properties.
     *
     * @param component target component
     */
    @Override
    protected void initializeForComponent(UIComponent component) {
        this.saveBackground(component.getBasicComponent());
    }

    /**
     * Saves background color of component in a property through calling
     * super class method.
     */
    private void saveBackground(Component component) {
        // Save color of component
        this.setPropertyValue(component, strings[1],
            component.getBackground());

        // For combo boxes the background of the editor component is saved too
        Component target = component;
        if (UIComponent.guard == 0) {
            if (!(target instanceof JComboBox)) {
                return;
            }

            target = this.getComboEditor(component);
        }
        this.setPropertyValue(target, strings[1], target
            .getBackground());
    }

    /**
     * Status changes if marked is other than current status.
     */
    @Override
    public void mark(boolean marked, UIComponent targetUIComponent) {
        int flag = UIComponent.guard;

        boolean isMarked = this.getBooleanPropertyValue(targetUIComponent,
            strings[0]);
        // Highlight on, if marked and not already marked
        // Highlight off, if unmarked and not already unmarked
        if (flag == 0) {
            if (isMarked == marked)
                return;
            isMarked = marked;
        }

        // highlight on
        if (isMarked) {
            // Set the background to the highlight color
            this.setHighlightOnComponent(targetUIComponent.getBasicComponent());
            if (flag != 0) {
                this.restoreBackgroundOnComponent(targetUIComponent.getBasicComponent());
            }
        } else {
            // highlight off
            this.restoreBackgroundOnComponent(targetUIComponent.getBasicComponent());
        }

        this.setBooleanPropertyValue(targetUIComponent, strings[0],
            marked);
        targetUIComponent.getBasicComponent().repaint();
    }

    /**
     * Sets the highlight color to the specified component.
     *
     * @param component the component to highlight.
     */
    protected void setHighlightOnComponent(Component component) {
        this.saveBackground(component);
        component.setBackground(this.getHighLightColor());

        // For combo boxes the editor component is highlighted too
        Component target = component;
        if (UIComponent.guard == 0) {
            if (!(target instanceof JComboBox)) {
                return;
            }

            target = this.getComboEditor(component);
        }
        target.setBackground(this.getHighLightColor());
    }

    /**
     * Sets the background to a specified component.
     * If a default color is specified in the super-class use this default color.
     * Otherwise, the color is retrieved from the inherited properties map.
     * If the color cannot be found, the component's default background color is set.
     *
     * @param component the component that should be restored.
     */
    protected void restoreBackgroundOnComponent(Component component) {
        int flag = UIComponent.guard;
        // Default color overwrites the background color from the component
        Color defaultColor = this.getDefaultColor();
        Color inputOldBackGround = (Color) this.getPropertyValue(
            component,
            strings[1]);
        Color background = defaultColor;
        if (flag == 0) {
            background = defaultColor != null ? defaultColor
                    : inputOldBackGround;
        }
        component.setBackground(background);
        // Special treatment is needed for combo boxes
        Component target = component;
        if (flag == 0) {
            if (!(target instanceof JComboBox)) {
                return;
            }

            target = this.getComboEditor(component);
        }
        Color color = (Color) this.getPropertyValue(
            target,
            strings[1]);
        Color editorBackground = defaultColor;
        if (flag == 0) {
            editorBackground = defaultColor != null ? defaultColor
                    : color;
        }
        target.setBackground(editorBackground);
    }

    private static Component getComboEditor(Component jCombo) {
        int flag = UIComponent.guard;

        boolean assertionsDisabled2 = assertionsOff;
        if (flag == 0) {
            if (assertionsDisabled2) {
                return ((JComboBox) jCombo).getEditor()
                        .getEditorComponent();
            }

            assertionsDisabled2 = jCombo instanceof JComboBox;
        }

        if (!assertionsDisabled2) {
            throw new AssertionError(strings[2]);
        }

        return ((JComboBox) jCombo).getEditor().getEditorComponent();
    }

}
