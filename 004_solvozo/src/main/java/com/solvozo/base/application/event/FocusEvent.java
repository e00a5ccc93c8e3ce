package com.solvozo.base.application.event;

/**
 * The event object for component focus changes.
 */
public class FocusEvent extends UlcEvent {

    private int id;

    /**
     * Construct the event.
     * 
     * @param source
     *            The source component that generated this event.
     */
    public FocusEvent(Object source) {
        super(source);
        this.id = -1;
    }

    /**
     * Construct the event.
     * 
     * @param source
     *            The source component that generated this event.
     * @param id
     *            The type of the event: 1 if the component gained the focus,
     *            2 if the component lost the focus.
     */
    public FocusEvent(Object source, int id) {
        super(source);
        this.id = id;
        if (flag ? id != 1 : id != 1 && id != 2) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(errorMessage);
        }
    }

    public void dispatch(IEventListener el) {
        if (flag || el instanceof IFocusListener) {
            IFocusListener focusListener = (IFocusListener) el;
            if (!flag && getId() == 1) {
                focusListener.focusGained(this);
            }
            if (getId() == (flag ? 1 : 2)) {
                focusListener.focusLost(this);
            }
        }
    }

    /**
     * Gets the event id.
     * 
     * @return 1 for focus gained or 2 for focus lost.
     * @see #FocusEvent(Object source, int id)
     */
    public int getId() {
        return id;
    }

    public int getCategory() {
        return 3;
    }

    private static String errorMessage;

    static {
        // Decodes the obfuscated literal with a repeating XOR key.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }
}
