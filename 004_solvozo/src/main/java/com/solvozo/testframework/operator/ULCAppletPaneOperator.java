/*
 * Gives a test a Jemmy container operator for a ULC applet pane. The operator wraps either the
 * applet held by the current client test environment adapter or the Applet behind a given pane.
 * Unlike the button operators, neither constructor routes its work through a TestCommand.
 */
package com.solvozo.testframework.operator;

import com.solvozo.environment.applet.application.ULCAppletPane;
import com.solvozo.environment.applet.client.UIAppletPane;
import com.solvozo.testframework.TestContext;
import com.solvozo.testframework.applet.AppletTestEnvironmentAdapter;

import java.applet.Applet;

import org.netbeans.jemmy.operators.ContainerOperator;

public class ULCAppletPaneOperator extends AWTContainerOperator {
    
    public ULCAppletPaneOperator() {
        super(new ContainerOperator(findApplet()));
    }
    
    public ULCAppletPaneOperator(final ULCAppletPane sut) {
        super(new ContainerOperator((Applet)getSourceForJemmy(sut)));
    }
    
    /**
     * The cast assumes the current client test environment adapter is an
     * AppletTestEnvironmentAdapter; under any other adapter the no-argument constructor fails with
     * ClassCastException.
     */
    private static Applet findApplet() {
        return ((AppletTestEnvironmentAdapter)TestContext.currentClientTestEnvironmentAdapter()).getApplet();
    }
    
    public ULCAppletPane getULCAppletPane() {
        return (ULCAppletPane)getServerSideCallable();
    }
    
    public UIAppletPane getUIAppletPane() {
        return (UIAppletPane)getClientSideCallable();
    }
}
