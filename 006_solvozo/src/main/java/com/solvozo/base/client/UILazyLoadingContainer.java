package com.solvozo.base.client;

/**
 * Base class for containers that load their children lazily.
 */
public abstract class UILazyLoadingContainer extends UIContainer {

}
