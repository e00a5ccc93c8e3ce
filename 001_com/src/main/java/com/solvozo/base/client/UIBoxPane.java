package com.solvozo.base.client;

/**
 * @deprecated use {@link UIGridBagLayoutPane} as replacement
 */
@Deprecated
public class UIBoxPane extends UIGridBagLayoutPane {

}
