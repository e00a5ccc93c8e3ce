/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.solvozo.container.servlet.server;

class ServletContainerAdapterHelper$1 {}
