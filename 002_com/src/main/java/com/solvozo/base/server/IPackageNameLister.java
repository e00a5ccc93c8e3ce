package com.solvozo.base.server;

import java.net.URL;
import java.util.Collection;

/**
 * Lists the names of the packages found below a resource URL.
 */
public interface IPackageNameLister {

    /**
     * The default lister throws IllegalArgumentException when the URL cannot be read.
     */
    Collection<String> listPackageNames(URL url);
}
