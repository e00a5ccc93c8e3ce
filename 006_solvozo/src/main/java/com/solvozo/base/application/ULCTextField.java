/*
 * Text field component that records its own state (columns, alignment, data type, autoscroll,
 * action command), sends changes through setStateUI, and replays that state in uploadStateUI.
 * Setting a data type puts the field into value mode: getText, setText and getSelectedText then
 * throw, and getTextLength reports the int maximum. An attached action passes its tool tip,
 * enabled state and enabler to the field once in setAction and again on later changes through a
 * property listener, and it is also registered as an action listener. The cell-component methods
 * copy, compare and hash one shared set of visual attributes.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.datatype.IDataType;
import com.solvozo.base.application.enabler.IEnabler;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.server.ICellComponent;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.IDefaults;
import com.solvozo.base.shared.internal.Anything;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Arrays;

public class ULCTextField extends ULCTextComponent implements IDefaults, IEditorComponent {
    private int columns;
    /**
     * When non-null the field works through setValue/getValue only; the text accessors throw
     * UnsupportedOperationException and getTextLength returns Integer.MAX_VALUE.
     */
    private IDataType dataType;
    private int horizontalAlignment;
    /**
     * Changed only through setAutoscrollState, which copyAttributes calls with true.
     */
    private boolean autoscroll;

    private IAction action;
    private String actionCommand;
    /**
     * Listener attached to the current action; it is kept so setAction can detach it from the old
     * action before switching.
     */
    private PropertyChangeListener actionPropertyListener;

    /**
     * Cache for the listener class that getActionListeners uses; filled on the first call through
     * loadClass and shared by all instances.
     */
    static Class actionListenerClass;
    private static String strings[];
    // decodes the string table
    static {
        // Fills a fourteen-entry table: each entry's characters are XORed with a key that repeats
        // every five positions (position 7 uses 7 % 5 = 2, so 78), then interned. Members below
        // read the table by index, so reordering entries changes which text each call uses.
        String aobj1[] = new String[14];
        char ac1[] = "".toCharArray();
        for(int i2 = 0; ac1.length > i2; i2++)
            ac1[i2] ^= switch(i2 % 5) {
                default -> 38;
                case 0 -> 102;
                case 1 -> 18;
                case 2 -> 78;
                case 3 -> 31;
            };
        aobj1[0] = (new String(ac1)).intern();
        char ac2[] = "".toCharArray();
        for(int i3 = 0; ac2.length > i3; i3++)
            ac2[i3] ^= switch(i3 % 5) {
                default -> 38;
                case 0 -> 102;
                case 1 -> 18;
                case 2 -> 78;
                case 3 -> 31;
            };
        aobj1[1] = (new String(ac2)).intern();
        char ac3[] = "".toCharArray();
        for(int i4 = 0; ac3.length > i4; i4++)
            ac3[i4] ^= switch(i4 % 5) {
                default -> 38;
                case 0 -> 102;
                case 1 -> 18;
                case 2 -> 78;
                case 3 -> 31;
            };
        aobj1[2] = (new String(ac3)).intern();
        char ac4[] = "".toCharArray();
        for(int i5 = 0; ac4.length > i5; i5++)
            ac4[i5] ^= switch(i5 % 5) {
                default -> 38;
                case 0 -> 102;
                case 1 -> 18;
                case 2 -> 78;
                case 3 -> 31;
            };
        aobj1[3] = (new String(ac4)).intern();
        char ac5[] = "".toCharArray();
        for(int i6 = 0; ac5.length > i6; i6++)
            ac5[i6] ^= switch(i6 % 5) {
                default -> 38;
                case 0 -> 102;
                case 1 -> 18;
                case 2 -> 78;
                case 3 -> 31;
            };
        aobj1[4] = (new String(ac5)).intern();
        char ac6[] = "".toCharArray();
        for(int i7 = 0; ac6.length > i7; i7++)
            ac6[i7] ^= switch(i7 % 5) {
                default -> 38;
                case 0 -> 102;
                case 1 -> 18;
                case 2 -> 78;
                case 3 -> 31;
            };
        aobj1[5] = (new String(ac6)).intern();
        char ac7[] = "".toCharArray();
        for(int i8 = 0; ac7.length > i8; i8++)
            ac7[i8] ^= switch(i8 % 5) {
                default -> 38;
                case 0 -> 102;
                case 1 -> 18;
                case 2 -> 78;
                case 3 -> 31;
            };
        aobj1[6] = (new String(ac7)).intern();
        char ac8[] = "".toCharArray();
        for(int i9 = 0; ac8.length > i9; i9++)
            ac8[i9] ^= switch(i9 % 5) {
                default -> 38;
                case 0 -> 102;
                case 1 -> 18;
                case 2 -> 78;
                case 3 -> 31;
            };
        aobj1[7] = (new String(ac8)).intern();
        char ac9[] = "".toCharArray();
        for(int i10 = 0; ac9.length > i10; i10++)
            ac9[i10] ^= switch(i10 % 5) {
                default -> 38;
                case 0 -> 102;
                case 1 -> 18;
                case 2 -> 78;
                case 3 -> 31;
            };
        aobj1[8] = (new String(ac9)).intern();
        char ac10[] = "".toCharArray();
        for(int i11 = 0; ac10.length > i11; i11++)
            ac10[i11] ^= switch(i11 % 5) {
                default -> 38;
                case 0 -> 102;
                case 1 -> 18;
                case 2 -> 78;
                case 3 -> 31;
            };
        aobj1[9] = (new String(ac10)).intern();
        char ac11[] = "".toCharArray();
        for(int i12 = 0; ac11.length > i12; i12++)
            ac11[i12] ^= switch(i12 % 5) {
                default -> 38;
                case 0 -> 102;
                case 1 -> 18;
                case 2 -> 78;
                case 3 -> 31;
            };
        aobj1[10] = (new String(ac11)).intern();
        char ac12[] = "".toCharArray();
        for(int i13 = 0; ac12.length > i13; i13++)
            ac12[i13] ^= switch(i13 % 5) {
                default -> 38;
                case 0 -> 102;
                case 1 -> 18;
                case 2 -> 78;
                case 3 -> 31;
            };
        aobj1[11] = (new String(ac12)).intern();
        char ac13[] = "".toCharArray();
        for(int i14 = 0; ac13.length > i14; i14++)
            ac13[i14] ^= switch(i14 % 5) {
                default -> 38;
                case 0 -> 102;
                case 1 -> 18;
                case 2 -> 78;
                case 3 -> 31;
            };
        aobj1[12] = (new String(ac13)).intern();
        char ac14[] = "".toCharArray();
        for(int i15 = 0; ac14.length > i15; i15++)
            ac14[i15] ^= switch(i15 % 5) {
                default -> 38;
                case 0 -> 102;
                case 1 -> 18;
                case 2 -> 78;
                case 3 -> 31;
            };
        aobj1[13] = (new String(ac14)).intern();
        strings = aobj1;
    }

    /**
     * A non-static inner class, so its calls reach the enclosing field. It compares the changed
     * property name with its own three-entry table in order and applies only the first match: tool
     * tip text, enabled flag or enabler, each cast from the event's new value. A value of the
     * wrong type raises ClassCastException.
     */
    private class ActionPropertyChangeListener implements PropertyChangeListener, Serializable {
        private static String strings[];

        public void propertyChange(PropertyChangeEvent propertychangeevent) {
            int i = ULCComponent.db;

            String s = propertychangeevent.getPropertyName();
            boolean flag = strings[0].equals(s);
            if(i == 0) {
                if(flag) {
                    setToolTipText((String) propertychangeevent.getNewValue());
                    if(i == 0)
                        return;
                }
                flag = strings[1].equals(s);
            }
            if(i == 0) {
                if(flag) {
                    setEnabled((Boolean) propertychangeevent.getNewValue());
                    if(i == 0)
                        return;
                }
                flag = strings[2].equals(s);
            }
            if(flag)
                setEnabler((IEnabler) propertychangeevent.getNewValue());
        }
        static {
            // Built the same way as the outer table but with its own five-position key;
            // propertyChange matches entries 0, 1 and 2 in that order.
            String aobj1[] = new String[3];
            char ac1[] = "".toCharArray();
            for(int i = 0; ac1.length > i; i++)
                ac1[i] ^= switch(i % 5) {
                    default -> 64;
                    case 0 -> 86;
                    case 1 -> 15;
                    case 2 -> 59;
                    case 3 -> 122;
                };
            aobj1[0] = (new String(ac1)).intern();
            char ac2[] = "".toCharArray();
            for(int j = 0; ac2.length > j; j++)
                ac2[j] ^= switch(j % 5) {
                    default -> 64;
                    case 0 -> 86;
                    case 1 -> 15;
                    case 2 -> 59;
                    case 3 -> 122;
                };
            aobj1[1] = (new String(ac2)).intern();
            char ac3[] = "".toCharArray();
            for(int k = 0; ac3.length > k; k++)
                ac3[k] ^= switch(k % 5) {
                    default -> 64;
                    case 0 -> 86;
                    case 1 -> 15;
                    case 2 -> 59;
                    case 3 -> 122;
                };
            aobj1[2] = (new String(ac3)).intern();
            strings = aobj1;
        }
    }


    /**
     * Every constructor delegates to the two-argument one, with null text and zero columns as the
     * defaults.
     */
    public ULCTextField() {
        this(null, 0);
    }

    public ULCTextField(String text) {
        this(text, 0);
    }

    public ULCTextField(int columnCount) {
        this(null, columnCount);
    }

    public ULCTextField(String text, int columnCount) {
        // Checked before any field is written, so a negative count throws before any state is set.
        validateColumns(columnCount);

        columns = columnCount;
        horizontalAlignment = LEADING;
        actionCommand = null;

        // dataType is still null at this point, so setText passes its guard and does not throw.
        setText(text);
        setAutoscrolls(true);
    }

    public void addActionListener(IActionListener actionlistener) {
        // strings[3] is the listener key used by add, remove, get and containsActionListener; all
        // four must use the same entry, or registrations made by one are not seen by the others.
        addListener(strings[3], actionlistener);
    }

    @SuppressWarnings("rawtypes")
	public IActionListener[] getActionListeners() {
        String s = strings[3];
        // Resolves the element class once by name and caches it in the static field, and later
        // calls reuse it. A missing class surfaces as NoClassDefFoundError from loadClass.
        Class class1 = actionListenerClass;
        if(ULCComponent.db == 0)
            if(class1 == null) {
                class1 = loadClass(strings[2]);
                actionListenerClass = class1;
            } else {
                class1 = actionListenerClass;
            }
        return (IActionListener[]) getListeners(s, class1);
    }

    public void removeActionListener(IActionListener actionlistener) {
        removeListener(strings[3], actionlistener);
    }

    public IDataType getDataType() {
        return dataType;
    }

    public void setDataType(IDataType idatatype) {
        ULCTextField _tmp = this;

        // Before the new type is stored, an uploaded field's value is reset to null and the
        // selection shrinks to 0..0, so no value or selection from the old type remains. On a
        // field that is not yet uploaded, only the selection is cleared.
        if(ULCComponent.db == 0) {
            if(isUploaded())
                setValue(null);

            select(0, 0);
            _tmp = this;
        }
        // The old and new type go to setStateUI under the same key that uploadStateUI uses
        // (strings[7]), and its return value becomes the stored type.
        _tmp.dataType = (IDataType) setStateUI(strings[7], dataType, idatatype);
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(int i) {
        horizontalAlignment = setStateUI(strings[1], horizontalAlignment, i);
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public void setActionCommand(String s) {
        actionCommand = setStateUI(strings[8], actionCommand, s);
    }

    /**
     * Replays this class's state after the parent's. Each call puts a fixed value in the old-value
     * slot (0, null, 2, false, null) instead of the current field and sends columns, data type,
     * alignment, autoscroll and action command under the same keys their setters use.
     */
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(strings[6], 0, columns);
        setStateUI(strings[7], null, dataType);
        setStateUI(strings[1], 2, horizontalAlignment);
        setStateUI(strings[4], false, autoscroll);
        setStateUI(strings[8], null, actionCommand);
    }

    /**
     * Only columns is saved here, with 0 as its default; this method writes none of the other
     * local fields.
     */
    protected void saveState(Anything anything) {
        super.saveState(anything);
        saveState(anything, strings[6], columns, 0);
    }

    protected String typeString() {
        return strings[10];
    }

    /**
     * With a data type the length is 0x7fffffff (Integer.MAX_VALUE) instead of a value read from
     * the text, because text access is blocked in that mode.
     */
    protected int getTextLength() {
        ULCTextField _tmp = this;

        if(ULCComponent.db == 0) {
            if(dataType != null)
                return 0x7fffffff;
            _tmp = this;
        }
        return super.getTextLength();
    }

    /**
     * Throws UnsupportedOperationException while a data type is set; otherwise defers to the
     * parent.
     */
    public String getSelectedText() {
        ULCTextField _tmp = this;

        if(ULCComponent.db == 0) {
            if(dataType != null)
                throw new UnsupportedOperationException(strings[0]);
            _tmp = this;
        }
        return super.getSelectedText();
    }

    public void setValue(Object obj) {
        super.setValue(obj);
    }

    public Object getValue() {
        return super.getValue();
    }

    /**
     * Like getSelectedText, getText and setText refuse to work while a data type is set, so
     * callers must use getValue/setValue in that mode.
     */
    public String getText() {
        ULCTextField _tmp = this;

        if(ULCComponent.db == 0) {
            if(dataType != null)
                throw new UnsupportedOperationException(strings[13]);
            _tmp = this;
        }
        return super.getText();
    }

    public void setText(String text) {
        ULCTextField _tmp = this;

        // The guard runs before delegation, so a rejected call leaves the parent's text as it was.
        if(ULCComponent.db == 0) {
            if(dataType != null)
                throw new UnsupportedOperationException(strings[12]);
            _tmp = this;
        }
        super.setText(text);
    }

    public int getColumns() {
        return columns;
    }

    /**
     * Validation runs before setStateUI, so setColumns(-3) throws and leaves columns unchanged,
     * while setColumns(0) is accepted.
     */
    public void setColumns(int i) {
        validateColumns(i);
        columns = setStateUI(strings[6], columns, i);
    }

    /**
     * Zero is allowed; only negative counts are rejected, with the framework's own
     * IllegalArgumentException.
     */
    private void validateColumns(int columnCount) {
        if(columnCount < 0)
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[11]);
    }

    @SuppressWarnings("deprecation")
	public void setAction(IAction iaction) {
        int i = ULCComponent.db;

        // The previous action is removed first: its property listener is detached and, if it was
        // registered as an action listener, it is unregistered as well.
        IAction obj = action;
        if(i == 0) {
            if(obj != null) {
                action.removePropertyChangeListener(actionPropertyListener);
                if(containsActionListener(action))
                    removeActionListener(action);
            }
            action = iaction;
            obj = action;
        }
        // A null action stops here and leaves the field with no action and no property listener;
        // tool tip, enabled state and enabler keep the values the old action set.
        if(obj == null)
            return;
        // Initial sync of tool tip, enabled state and enabler; later changes arrive through the
        // property listener created below.
        configurePropertiesFromAction(action);
        if(i == 0) {
            // If the action was already added through addActionListener, it is not added a second
            // time.
            if(!containsActionListener(action))
                addActionListener(action);
        }
        // The new listener is stored before it is attached, so the next setAction can find and
        // remove it.
        actionPropertyListener = createActionPropertyChangeListener(action);
        action.addPropertyChangeListener(actionPropertyListener);
    }

    public IAction getAction() {
        return action;
    }

    /**
     * The tool tip is read from the action's value map under strings[5] and cast to String; the
     * enabled state and enabler come from their own getters.
     */
    protected void configurePropertiesFromAction(IAction iaction) {
        setToolTipText((String) iaction.getValue(strings[5]));
        setEnabled(iaction.isEnabled());
        setEnabler(iaction.getEnabler());
    }

    /**
     * Overridable hook for the listener that setAction attaches; each call returns a new instance.
     */
    protected PropertyChangeListener createActionPropertyChangeListener(IAction iaction) {
        return new ActionPropertyChangeListener();
    }

    @SuppressWarnings("deprecation")
	private boolean containsActionListener(IAction iaction) {
        return Arrays.asList(getListeners(strings[3])).contains(iaction);
    }

    /**
     * Casts the argument to ULCTextField, so any other cell component type raises
     * ClassCastException. Copies the attributes that areAttributesEqual compares, with two
     * differences: the selected-text and selection colors are copied only when the source's color
     * is non-null, so a null leaves this field's color unchanged, and autoscroll is forced on at
     * the end. setDataType runs during the copy, so an uploaded field's value is cleared.
     */
    public void copyAttributes(ICellComponent icellcomponent) {
        int i = ULCComponent.db;

        ULCTextField ulctextfield = (ULCTextField) icellcomponent;
        setBackground(ulctextfield.getBackground());
        setCursor(ulctextfield.getCursor());
        setDataType(ulctextfield.getDataType());
        setFont(ulctextfield.getFont());
        setForeground(ulctextfield.getForeground());
        setHorizontalAlignment(ulctextfield.getHorizontalAlignment());
        setComponentPopupMenu(ulctextfield.getComponentPopupMenu());
        Object obj = ulctextfield.getSelectedTextColor();
        if(i == 0) {
            if(obj != null)
                setSelectedTextColor(ulctextfield.getSelectedTextColor());
            obj = ulctextfield;
            if(i != 0) {
                ((ULCTextField) (obj)).setAutoscrollState(true);
                return;
            }
            obj = ((ULCTextField) (obj)).getSelectionColor();
        }
        if(obj != null)
            setSelectionColor(ulctextfield.getSelectionColor());
        setToolTipText(ulctextfield.getToolTipText());
        setBorder(ulctextfield.getBorder());
        setOpaque(ulctextfield.isOpaque());
        setAutoscrollState(true);
    }

    /**
     * Returns false for anything that is not a ULCTextField, null included through instanceof. It
     * then compares twelve attributes in a fixed order and stops at the first mismatch. Cursor and
     * horizontal alignment are compared as ints; the others go through the equals helper.
     */
    public boolean areAttributesEqual(ICellComponent icellcomponent) {
        int i = ULCComponent.db;

        if(i == 0 && !(icellcomponent instanceof ULCTextField))
            return false;
        ULCTextField ulctextfield = (ULCTextField) icellcomponent;
        boolean flag = equals(getBackground(), ulctextfield.getBackground());
        if(i == 0) {
            if(!flag)
                return false;
            flag = getCursor() == ulctextfield.getCursor();
        }
        if(i == 0) {
            if(!flag)
                return false;
            flag = equals(getDataType(), ulctextfield.getDataType());
        }
        if(i == 0) {
            if(!flag)
                return false;
            flag = equals(getFont(), ulctextfield.getFont());
        }
        if(i == 0) {
            if(!flag)
                return false;
            flag = equals(getForeground(), ulctextfield.getForeground());
        }
        if(i == 0) {
            if(!flag)
                return false;
            flag = getHorizontalAlignment() == ulctextfield.getHorizontalAlignment();
        }
        if(i == 0) {
            if(!flag)
                return false;
            flag = equals(getComponentPopupMenu(), ulctextfield.getComponentPopupMenu());
        }
        if(i == 0) {
            if(!flag)
                return false;
            flag = equals(getSelectedTextColor(), ulctextfield.getSelectedTextColor());
        }
        if(i == 0) {
            if(!flag)
                return false;
            flag = equals(getSelectionColor(), ulctextfield.getSelectionColor());
        }
        if(i == 0) {
            if(!flag)
                return false;
            flag = equals(getToolTipText(), ulctextfield.getToolTipText());
        }
        if(i == 0) {
            if(!flag)
                return false;
            flag = equals(getBorder(), ulctextfield.getBorder());
        }
        if(i == 0) {
            if(!flag)
                return false;
            flag = isOpaque();
        }
        int j;
        if(i == 0) {
            if(flag == ulctextfield.isOpaque())
                return true;
            j = 0;
        } else {
            j = flag ? 1 : 0;
        }
        return j != 0;
    }

    /**
     * Covers the same twelve attributes as areAttributesEqual, in the same order.
     */
    public int attributesHashCode() {
        int i = ULCComponent.db;

        int hash = 17;
        // Starting from 17, each attribute is folded in as hash = 37 * hash + part, with null
        // counting as 0; a null background gives 37 * 17 + 0 = 629 after this first step.
        hash = 37 * hash + (i != 0 ? getBackground().hashCode() : getBackground() == null ? 0 : getBackground().hashCode());
        hash = 37 * hash + getCursor();
        hash = 37 * hash + (i != 0 ? getDataType().hashCode() : getDataType() == null ? 0 : getDataType().hashCode());
        hash = 37 * hash + (i != 0 ? getFont().hashCode() : getFont() == null ? 0 : getFont().hashCode());
        hash = 37 * hash + (i != 0 ? getForeground().hashCode() : getForeground() == null ? 0 : getForeground().hashCode());
        hash = 37 * hash + getHorizontalAlignment();
        hash = 37 * hash + (i != 0 ? getComponentPopupMenu().hashCode() : getComponentPopupMenu() == null ? 0 : getComponentPopupMenu().hashCode());
        hash = 37 * hash + (i != 0 ? getSelectedTextColor().hashCode() : getSelectedTextColor() == null ? 0 : getSelectedTextColor().hashCode());
        hash = 37 * hash + (i != 0 ? getSelectionColor().hashCode() : getSelectionColor() == null ? 0 : getSelectionColor().hashCode());
        hash = 37 * hash + (i != 0 ? getToolTipText().hashCode() : getToolTipText() == null ? 0 : getToolTipText().hashCode());
        hash = 37 * hash + (i != 0 ? getBorder().hashCode() : getBorder() == null ? 0 : getBorder().hashCode());
        // Opaque contributes 1 when true and 0 when false.
        int k = isOpaque() ? 1 : 0;
        hash = 37 * hash + (i != 0 ? k : k != 0 ? 1 : 0);
        return hash;
    }

    protected String getPropertyPrefix() {
        return strings[9];
    }

    /**
     * Private; in this class only copyAttributes calls it.
     */
    private void setAutoscrollState(boolean flag) {
        autoscroll = setStateUI(strings[4], autoscroll, flag);
    }

    /**
     * Factory hook; the returned dispatcher adds nothing to the parent text-component dispatcher.
     */
    protected IDispatcher createDispatcher() {
        return new ULCTextFieldDispatcher();
    }

    protected class ULCTextFieldDispatcher extends ULCTextComponent.ULCTextComponentDispatcher {

        protected ULCTextFieldDispatcher() {
            super();
        }
    }

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, keeping
     * only the message, so callers such as getActionListeners need no throws clause.
     */
    static Class loadClass(String classname) {
		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
