package com.solvozo.testframework.operator;

import org.netbeans.jemmy.util.NameComponentChooser;

/**
 * Adding IComponentChooser lets Jemmy's name matcher be passed to the operator lookups.
 */
public class ComponentByNameChooser extends NameComponentChooser implements IComponentChooser {
	/**
	 * Constructs a ComponentByNameChooser object.
	 * 
	 * @param name
	 *            a component name to compare to
	 */
	public ComponentByNameChooser(String name) {
		super(name);
	}
}
