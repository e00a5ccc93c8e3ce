package com.solvozo.base.shared.internal;

import java.io.Serializable;

/**
 * The Line class encapsulates a String that represents one line of text from a text document.
 */
public final class Line implements Serializable
{
    private static final long serialVersionUID = 1L;
    private static final String[] MESSAGES = { decode( "" ), decode( "" ) };
    private int               number;
    private String            text;

    /**
     * Creates a Line object. This constructor checks that text (the text of this object) is set to
     * a non-null value.
     * 
     * @param number
     *            the sequence number of this line in a text document.
     * @param text
     *            the text stored in this object
     */
    public Line( int number, String text )
    {
        // check if text is non-null here. This will not perform any check
        // later after deserialization
        assert text != null : MESSAGES[1];

        this.number = number;
        this.setText( text );
    }

    /**
     * @return the text stored in this object.
     */
    public String getText()
    {
        return this.text;
    }

    /**
     * This property must not be set to null for this class meets its contract.
     * 
     * @param text
     *            the text to be stored in this object.
     */
    public void setText( String text )
    {
        this.text = text;
    }

    /**
     * @return the the sequence number of this line in a text document
     */
    public int getNumber()
    {
        return this.number;
    }

    /**
     * Objects of this class are equal if their lines have the same string value.
     */
    @Override
    public boolean equals( Object obj )
    {
        if( obj == this )
        {
            return true;
        }
        if( !( obj instanceof Line ) )
        {
            return false;
        }
        Line aLine = (Line)obj;
        return getText().equals( aLine.getText() );
    }

    @Override
    public int hashCode()
    {
        return getText().hashCode();
    }

    @Override
    public String toString()
    {
        return getNumber() + MESSAGES[0] + getText();
    }

    private static String decode( String s )
    {
        char[] c = s.toCharArray();
        for( int i = 0; i < c.length; i++ )
        {
            switch( i % 5 )
            {
                case 0:
                    c[i] ^= 103;
                    break;
                case 1:
                    c[i] ^= 109;
                    break;
                case 2:
                    c[i] ^= 108;
                    break;
                case 3:
                    c[i] ^= 78;
                    break;
                default:
                    c[i] ^= 25;
                    break;
            }
        }
        return new String( c ).intern();
    }
}
