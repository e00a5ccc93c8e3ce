/*
 * Sets and reports whether a component acts as a template.
 */
package com.solvozo.base.client;

public interface IComponentTemplate {

    void setIsTemplate(boolean isTemplate);

    boolean isTemplate();
}
