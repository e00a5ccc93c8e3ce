package com.solvozo.base.application;

/**
 * A container that shows one of its components at a time, chosen by clicking its tab.
 */
public class ULCTabbedPane extends ULCLazyLoadingContainer {
}
