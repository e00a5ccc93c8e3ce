/*
 * A proxy that holds the allowed drag source and drop target actions and forwards each completed
 * drop in one call. handleDrop packs the action, both components, the serialized source and target
 * data and the default-transfer flag into an Anything under fixed keys. It then passes that map to
 * sendULC together with the first key.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIProxy;
import com.solvozo.base.shared.internal.Anything;

import javax.swing.TransferHandler;

public class UITransferHandlerAdapter extends UIProxy {
    
    /**
     * Sources allow only COPY by default, while targets accept COPY, MOVE and LINK; these are
     * TransferHandler bit flags that combine with |.
     */
    private int sourceActions = TransferHandler.COPY;
    private int targetActions =  TransferHandler.COPY | TransferHandler.MOVE | TransferHandler.LINK;
    
    /**
     * The seven keys are computed once at class load; handleDrop uses index 0 for the send call
     * and indices 1 to 6 for the parameters.
     */
    private static final String[] keys = {
        decode(""),      
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")        
    };


    public UITransferHandlerAdapter() {

    }

    public int getSourceActions() {
        return sourceActions;
    }

    public void setSourceActions(int sourceActions) {
        this.sourceActions = sourceActions;
    }

    public int getTargetActions() {
        return targetActions;
    }

    public void setTargetActions(int targetActions) {
        this.targetActions = targetActions;
    }

    public void handleDrop(int action, IDnDData sourceData, IDnDData targetData, boolean successfulDefaultTransfer) {
        Anything param = new Anything();
        param.put(keys[3], action);
        // sourceData and targetData must both be non-null, since each is dereferenced for its
        // component and its serialized form.
        param.put(keys[4], sourceData.getComponent());
        param.put(keys[1], targetData.getComponent());
        param.put(keys[5], sourceData.toAnything());
        param.put(keys[6], targetData.toAnything());
        param.put(keys[2], successfulDefaultTransfer);
        sendULC(keys[0], param);

    }

    // Reverses the XOR encoding of the stored keys
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The character at index i is combined with the value for case i % 5, and the result
            // is interned.
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
