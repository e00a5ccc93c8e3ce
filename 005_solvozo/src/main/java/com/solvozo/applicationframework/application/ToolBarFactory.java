package com.solvozo.applicationframework.application;

import com.solvozo.base.application.IAction;
import com.solvozo.base.application.ULCButton;
import com.solvozo.base.application.ULCToolBar;

import java.io.Serializable;
import java.util.Map;

/**
 * Creates tool bars and tool bar buttons from actions referenced by name.
 */
public class ToolBarFactory implements Serializable{

    private final Map<String, IAction> fActionMap;

    public ToolBarFactory(final Map<String, IAction> actionMap){
        if(actionMap == null) throw new IllegalArgumentException("actionMap must not be null");
        // The map is kept by reference, so actions added to it later are found by later calls.
        fActionMap = actionMap;
    }

    /**
     * Creates a tool bar with one button per action name; a name made only of dashes ("-") adds a
     * separator.
     */
    public ULCToolBar createToolBar(final String... buttons){
        if(buttons == null) throw new IllegalArgumentException("buttons must not be null");
        final ULCToolBar toolBar = new ULCToolBar();
        for(final String button : buttons){
            if(button == null) throw new IllegalArgumentException("button must not be null");
            // "-", "--" and "---" all add a separator; a name with any other character, such as
            // "-x", is treated as an action name.
            if(button.matches("-+")){
                toolBar.addSeparator();
            }
            else{
                toolBar.add(createToolBarButton(button));
            }
        }
        return toolBar;
    }

    /**
     * Creates a button for the named action; without such an action the button shows the name.
     */
    public ULCButton createToolBarButton(final String actionName){
        final IAction action = fActionMap.get(actionName);
        if(action == null){
            // An unknown name still gives a button with the name as its text and no action, so
            // nothing is thrown.
            return new ULCButton(actionName);
        }
        return new ULCButton(action);
    }
}
