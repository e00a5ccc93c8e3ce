/*
 * Lets a component be flagged as a template and queried for that flag.
 */
package com.solvozo.base.client;

public interface IComponentTemplate {

	public void setIsTemplate(boolean isTemplate);
	
	public boolean isTemplate();
}
