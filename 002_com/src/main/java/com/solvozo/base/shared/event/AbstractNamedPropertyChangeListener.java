package com.solvozo.base.shared.event;

import com.valnevo.common.AssertUtilities;

public abstract class AbstractNamedPropertyChangeListener implements INamedPropertyChangeListener {

    private static final long serialVersionUID = 1L;
    private final String propertyName;
    public static int controlFlag;

    public AbstractNamedPropertyChangeListener(String propertyName) {
        AssertUtilities.assertNotNull(propertyName, AbstractNamedPropertyChangeListener.messages);
        this.propertyName = propertyName;
    }

    /*(non-Javadoc)
     * @see com.solvozo.base.shared.event.INamedPropertyChangeListener#getPropertyName()
     */
    public String getPropertyName() {
        return propertyName;
    }
    
    static {
        String encoded = "";
        char[] chars = encoded.toCharArray();
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            char c = chars[charIndex];
            int mask;
            switch (charIndex % 5) {
            case 0:
                mask = '&';
                break;
            case 1:
                mask = 'w';
                break;
            case 2:
                mask = '\u0006';
                break;
            case 3:
                mask = '\u0017';
                break;
            default:
                mask = '\u0015';
                break;
            }
            chars[charIndex] = (char) (c ^ mask);
        }
        messages = new String(chars).intern();
    }

    private static final String messages;

}
