package com.solvozo.base.application.event;

import com.solvozo.base.application.table.TableRowSorter;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.EventObject;

/**
 * Event fired by a TableRowSorter.
 */
public class RowSorterEvent extends EventObject {

  private SortEventType type;
  private int[] oldViewToModelIndices;

  private static String errorMessage;

  static {
    // Decodes the obfuscated literal with a repeating XOR key.
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 108;
          break;
        case 1:
          key = 46;
          break;
        case 2:
          key = 103;
          break;
        case 3:
          key = 84;
          break;
        default:
          key = 17;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    errorMessage = new String(chars).intern();
  }

  public RowSorterEvent(final TableRowSorter sorter, SortEventType type, int[] oldViewToModelIndices) {
    super(sorter);

    if (!UlcEvent.flag) {
      if (type == null) {
        throw new IllegalArgumentException(errorMessage);
      }

      this.type = type;
      this.oldViewToModelIndices = oldViewToModelIndices;
    }
  }

  /**
   * Returns the event source.
   * 
   * @return the event source
   */
  public TableRowSorter getEventSource() {
    return (TableRowSorter) super.getSource();
  }

  /**
   * Returns the type of event, either SORT_ORDER_CHANGED or SORTED.
   * 
   * @return The type of event
   */
  public SortEventType getType() {
    return type;
  }

  /**
   * Returns the number of rows prior to the sorter firing this event.
   * 
   * @return The length of the old view-to-model mapping, 0 if there is none.
   */
  public int getPreviousRowCount() {
    return (!UlcEvent.flag && oldViewToModelIndices == null) ? 0 : oldViewToModelIndices.length;
  }

  public int[] getOldViewToModelIndices() {
    return oldViewToModelIndices;
  }

  /**
   * Returns the index of the row in the model for the specified index of a row in the view prior to a sort being
   * invoked.
   * 
   * @param viewIndex
   *            Index of a row in the view.
   * @return The index of the row in the model or -1 if the index is not valid. Valid indices are determined by the size
   *         of the array returned by getOldViewToModelIndices().
   * @see #getOldViewToModelIndices()
   */
  public int convertPreviousRowIndexToModel(int viewIndex) {
    if (oldViewToModelIndices != null) {
      if (UlcEvent.flag) {
        return viewIndex;
      }
      if (viewIndex >= 0 && viewIndex < oldViewToModelIndices.length) {
        return oldViewToModelIndices[viewIndex];
      }
    }
    return -1;
  }

  /**
   * Converts an array of indices in terms of the view prior to a sort into indices into the model.
   * 
   * @return An array of indices that corresponds to indices specified by the viewIndices parameter. The size of the
   *         array returned will be the same as the size of viewIndices.
   * @param viewIndices
   *            Index of rows that are in terms of the view.
   * @see #convertPreviousRowIndexToModel
   */
  public int[] convertPreviousRowIndicesToModel(int[] viewIndices) {
    int rc[] = new int[viewIndices.length];
    int index=0;
    while(true) {
      if (UlcEvent.flag || index>=viewIndices.length)
        break;
      rc[index] = convertPreviousRowIndexToModel(viewIndices[index]);
      index++;
      if (UlcEvent.flag) break;
    }
    return rc;
  }

  /**
   * Enumeration of the different event types that can be passed to RowSorterEvent.
   * 
   */
  public static class SortEventType implements Serializable {
    public static final SortEventType SORT_ORDER_CHANGED = new SortEventType();
    public static final SortEventType SORTED = new SortEventType();

    // The constants above are created before this initializer runs, so their ordinals are 0 and 1.
    private static int nextOrdinal = 1;
    private int ordinal = nextOrdinal++;

    private Object readResolve() throws ObjectStreamException {
      return values[ordinal];
    }

    private static final SortEventType[] values = new SortEventType[] { SORT_ORDER_CHANGED, SORTED };

    private SortEventType() {
    }
  }
}
