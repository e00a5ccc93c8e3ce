package com.solvozo.testframework.operator;

import org.netbeans.jemmy.operators.JComponentOperator;

/**
 * Match components by their tooltip text.
 * 
 */
public class ComponentByToolTipTextChooser extends JComponentOperator.JComponentByTipFinder implements IComponentChooser {
	/**
	 * Constructs a ComponentByToolTipTextChooser object.
	 * 
	 * @param toolTipText
	 *            a tooltip text to compare to
	 */
	public ComponentByToolTipTextChooser(String toolTipText) {
		// How the tooltip text is compared is left entirely to Jemmy's JComponentByTipFinder.
		super(toolTipText);
	}
}
