package com.solvozo.testframework.operator;

import org.netbeans.jemmy.ComponentChooser;

/**
 * All components/windows choosers must implement this interface. It is used to match Jemmy or our own components.
 * 
 */
public interface IComponentChooser extends ComponentChooser {

}
