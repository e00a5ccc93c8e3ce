/*
 * Contract for objects that let IChangedListener instances register, unregister and be listed.
 */
package com.solvozo.base.client.util;

import java.util.List;

public interface IHasChangedSource {

  public void addHasChangedListener(IChangedListener changedListener);

  public void removeHasChangedListener(IChangedListener changedListener);
  
  public List<IChangedListener> getHasChangedListeners();
}
