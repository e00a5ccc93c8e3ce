package com.solvozo.base.application.event;

/**
 * A key typed in a component on the client.
 */
public class KeyEvent extends UlcEvent {
    private final char keyChar;
    private final int keyCode;

    public KeyEvent(Object source, char keyChar, int keyCode) {
        super(source);
        this.keyChar = keyChar;
        this.keyCode = keyCode;
    }

    /**
     * @return the names of the modifier keys in the modifiers, such as "Shift+Ctrl".
     */
    public static String getKeyModifiersText(int modifiers) {
        // Delegates to AWT, so the text follows AWT's names for the modifier keys.
        return java.awt.event.KeyEvent.getKeyModifiersText(modifiers);
    }

    public char getKeyChar() {
        return keyChar;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void dispatch(IEventListener listener) {
        // Listeners of other types are skipped; only key listeners get keyTyped.
        if (listener instanceof IKeyListener) {
            ((IKeyListener) listener).keyTyped(this);
        }
    }

    public int getCategory() {
        return KEY_EVENT;
    }
}
