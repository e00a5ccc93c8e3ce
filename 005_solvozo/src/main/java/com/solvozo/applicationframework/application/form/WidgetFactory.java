package com.solvozo.applicationframework.application.form;

import com.solvozo.base.application.ULCBoxPane;
import com.solvozo.base.application.ULCButtonGroup;
import com.solvozo.base.application.ULCCheckBox;
import com.solvozo.base.application.ULCComboBox;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.application.ULCList;
import com.solvozo.base.application.ULCListSelectionModel;
import com.solvozo.base.application.ULCPasswordField;
import com.solvozo.base.application.ULCRadioButton;
import com.solvozo.base.application.ULCSlider;
import com.solvozo.base.application.ULCSpinner;
import com.solvozo.base.application.ULCTextArea;
import com.solvozo.base.application.ULCTextField;

import java.io.Serializable;

/**
 * Factory class for creating the widgets used by a form. In most cases, this factory does nothing more than calling the appropriate constructor. However sometimes a widget
 * needs extra configuration (look at {@link #createList()}). The factory pattern is used to allow subclasses to override the creation of widgets.
 * 
 */
public class WidgetFactory implements Serializable {

	/**
	 * Creates a ULCCheckBox.
	 */
	public ULCCheckBox createCheckBox() {
		// Every create method returns a new instance per call. Nothing is cached, so widgets are
		// never shared between forms.
		return new ULCCheckBox();
	}

	/**
	 * Creates a ULCComboBox.
	 */
	public ULCComboBox createComboBox() {
		return new ULCComboBox();
	}

	/**
	 * Creates a ULCButtonGroup.
	 */
	public ULCButtonGroup createButtonGroup() {
		return new ULCButtonGroup();
	}

	/**
	 * Creates a ULCRadioButton.
	 */
	public ULCRadioButton createRadioButton() {
		return new ULCRadioButton();
	}

	/**
	 * Creates a ULCLabel.
	 */
	public ULCLabel createLabel() {
		return new ULCLabel();
	}

	/**
	 * Creates a ULCSpinner.
	 */
	public ULCSpinner createSpinner() {
		return new ULCSpinner();
	}

	/**
	 * Creates a ULCSlider.
	 */
	public ULCSlider createSlider() {
		return new ULCSlider();
	}

	/**
	 * Creates a ULCPasswordField.
	 */
	public ULCPasswordField createPasswordField() {
		return new ULCPasswordField();
	}

	/**
	 * Creates a ULCTextField.
	 */
	public ULCTextField createTextField() {
		return new ULCTextField();
	}

	/**
	 * Creates a ULCTextArea.
	 */
	public ULCTextArea createTextArea() {
		return new ULCTextArea();
	}

	/**
	 * Creates a ULCBoxPane.
	 */
	public ULCBoxPane createBoxPane() {
		// Subclasses may override any create method. Fields they add must stay serializable,
		// because this class is Serializable.
		return new ULCBoxPane();
	}

	/**
	 * Creates a ULCList which allows only one item to be selected at a time.
	 */
	public ULCList createList() {
		// A subclass overriding this method must set the selection mode itself to keep single
		// selection.
		ULCList list = new ULCList();
		list.setSelectionMode(ULCListSelectionModel.SINGLE_SELECTION);

		return list;
	}

}
