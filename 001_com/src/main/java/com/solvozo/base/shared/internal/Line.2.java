package com.solvozo.base.shared.internal;

import java.io.Serializable;

public final class Line implements Serializable {
	private static final long serialVersionUID = 1L;

    private String text;
    private int number;
    
    public Line(int number, String text) {
    	assert text != null : strings[1];
    	this.number = number;
        setText(text);
    }
    
    public String getText() {
        return text;
    }
    
    public void setText(String text) {
        this.text = text;
    }
    
    public int getNumber() {
        return number;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Line)) {
            return false;
        }
        Line line = (Line) obj;
        return getText().equals(line.getText());
    }
    
    @Override
    public int hashCode() {
        return getText().hashCode();
    }
    
    @Override
    public String toString() {
        return new StringBuilder().append(getNumber()).append(strings[0]).append(getText()).toString();
    }
    
    // XOR-masked string constants
    private static final String[] strings;
    static {
        strings = new String[2];
        strings[0] = fromXorChars("".toCharArray());
        strings[1] = fromXorChars("".toCharArray());
    }

    private static String fromXorChars(char[] xorChars) {
        for (int i=0, s = xorChars.length; i < s; i++) {
            char c;
            switch (i%5) {
            	case 0:  default: c = 'g'; break;
                case 1: c = 'm'; break;
                case 2: c = 'l'; break;
                case 3: c = 'N'; break;
                case 4: c = '\u0019'; break;
            }
            xorChars[i] = (char)(xorChars[i] ^ c);
        }
        return new String(xorChars).intern();            
    }    
}
