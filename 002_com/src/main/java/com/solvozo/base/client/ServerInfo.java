/*
 * Holds server properties as a Serializable value: setSystemProperties replaces them with the
 * result of CollectionUtilities.shallowCopy, and getProperty reads one entry.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.CollectionUtilities;

import java.io.Serializable;
import java.util.Properties;

/**
 * Contains information about the server.
 */
public class ServerInfo implements Serializable {

  private Properties properties = new Properties();
  private static final String[] assertMessages = new String[] { "", "" };

  /**
   * Get a single system property.
   */
  public String getProperty(String name) {
    AssertUtilities.assertNotNull(name, assertMessages[0]);
    // An unknown name gives null, as Properties does.
    return properties.getProperty(name);
  }

  public void setSystemProperties(Properties properties) {
    AssertUtilities.assertNotNull(properties, assertMessages[1]);
    this.properties = CollectionUtilities.shallowCopy(properties);
  }

}
