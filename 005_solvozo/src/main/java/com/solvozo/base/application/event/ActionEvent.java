/*
 * An action event carrying a command string and a bit set of modifier flags. dispatch hands it
 * only to IActionListener implementations. toString builds a description from the command, the
 * modifier text produced by KeyEvent.getKeyModifiersText, and the source; three unmasked labels
 * placed between these parts are prepared once at class load.
 */
package com.solvozo.base.application.event;

import com.solvozo.base.application.ULCComponent;

public class ActionEvent extends UlcEvent {
    /**
     * Each flag takes its own bit, so flags combine with |: SHIFT_MASK | CTRL_MASK is 1 | 2 = 3,
     * and ALT_GRAPH_MASK is 32.
     */
    public final static int SHIFT_MASK = 1 << 0;
    public final static int CTRL_MASK = 1 << 1;
    public final static int META_MASK = 1 << 2;
    public final static int ALT_MASK = 1 << 3;
    public final static int BUTTON1_MASK = 1 << 4;
    public final static int ALT_GRAPH_MASK = 1 << 5;

    private String actionCommand = null;
    private int modifiers;

    /**
     * Shortcut for an event with no modifiers, value 0.
     */
    public ActionEvent(Object source, String actionCommand) {
        this(source, actionCommand, 0);
    }

    public ActionEvent(Object source, String actionCommand, int modifiers) {
        super(source);
        this.actionCommand = actionCommand;
        this.modifiers = modifiers;
    }

    @Override
    public void dispatch(IEventListener anEventListener) {
        // Any other listener type is skipped without error.
        if (anEventListener instanceof IActionListener) {
            ((IActionListener) anEventListener).actionPerformed(this);
        }
    }

    public String getActionCommand() {
        return this.actionCommand;
    }

    public int getModifiers() {
        return this.modifiers;
    }

    @Override
    public int getCategory() {
        // Fixed category number for action events; the other events here use 3, 5 and 12.
        return 1;
    }

    /**
     * Must stay above the static block that reads it, because static initializers run in textual
     * order.
     */
    private static String[] labels = { "", "", "" };
    // the labels are stored XOR-masked with a five-value key
    static {
        for (int j = 0; j < labels.length; j++) {
            char[] a = labels[j].toCharArray();
            int d = a.length;
            for (int c = 0; d > c; c++) {
                int k;
                switch (c % 5) {
                    case 0:
                        k = 35;
                        break;
                    case 1:
                        k = 3;
                        break;
                    case 2:
                        k = 97;
                        break;
                    case 3:
                        k = 89;
                        break;
                    default:
                        k = 21;
                        break;
                }
                a[c] = (char) (a[c] ^ k);
            }
            // Each entry is replaced in place by its unmasked, interned form.
            labels[j] = new String(a).intern();
        }
    }

    @Override
    public String toString() {
        String info = null;
        // A ULCComponent source is shown by its name. Any other source, or a component whose name
        // is null, is appended as the object itself.
        if (source instanceof ULCComponent) {
            info = ((ULCComponent) source).getName();

        }
        StringBuffer sb = new StringBuffer(this.getClass().getName());
        // Output order: class name, labels[1], command, labels[2], modifier text, labels[0], then
        // the source part. A null command appends "null".
        sb.append("").append(labels[1]).append(getActionCommand()).append(labels[2])
            .append(KeyEvent.getKeyModifiersText(getModifiers())).append(labels[0]);

        if (info != null) {
            sb.append(info);
        } else {
            sb.append(source);
        }
        return sb.toString();
    }
}
