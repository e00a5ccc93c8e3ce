/*
 * Gives border proxies a type string, built once in a static initializer by XOR-ing each character
 * of a string with a key picked by its position, and a dispatcher of the nested border type.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.server.IDispatcher;

/**
 * An abstract base class for ULC borders.
 */
public abstract class ULCAbstractBorder extends ULCProxy
{
    /**
     * When set, the border classes skip their null checks.
     */
    public static boolean nullChecksEnabled;

    private static String typeName;
    static
    {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key repeats every five characters; for example, index 7 gives 7 % 5 = 2, so it
            // uses key 1.
            switch (i % 5)
            {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes equal type strings share one instance.
        typeName = new String(chars).intern();
    }

    protected String typeString()
    {
        return typeName;
    }

    @Override
    protected IDispatcher createDispatcher()
    {
        // Each call creates a new dispatcher.
        return new ULCAbstractBorderDispatcher();
    }

    public class ULCAbstractBorderDispatcher extends ULCProxyDispatcher
    {
        protected ULCAbstractBorderDispatcher()
        {
            super();
        }
    }
}
