/*
 * Holds serializable settings for a file chooser dialog: paths, title, dialog type, approve-button
 * text, tool tip and mnemonic, selection mode, flags and a list of file filters. The setters store
 * values as given, except the dialog type and selection mode setters, which accept only this
 * class's constants and throw otherwise. Filters are added one at a time and read back as a new
 * array, and each nested filter keeps its extension array and description as passed in. No call
 * order is required.
 */
package com.solvozo.base.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileChooserConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Values for setFileSelectionMode; OPEN_DIALOG and SAVE_DIALOG reuse 0 and 1, so a bare int
	 * does not show which setting it belongs to.
	 */
	public static final int FILES_ONLY = 0;
	public static final int DIRECTORIES_ONLY = 1;
	public static final int FILES_AND_DIRECTORIES = 2;
	public static final int OPEN_DIALOG = 0;
	public static final int SAVE_DIALOG = 1;

	private String selectedFile;
	private String currentDirectory;
	private String dialogTitle;
	/**
	 * Defaults: open dialog, files only, hidden files filtered, accept-all filter used, single
	 * selection and control buttons shown.
	 */
	private int dialogType = OPEN_DIALOG;
	private String approveButtonToolTipText;
	/**
	 * Stays the zero char until setApproveButtonMnemonic is called.
	 */
	private char approveButtonMnemonic;
	private String approveButtonText;
	/**
	 * Never null; filters keep call order, and null or duplicate entries are kept as added.
	 */
	private List<FileFilterConfig> fileFilterConfigs = new ArrayList<FileFilterConfig>();
	private boolean fileHidingEnabled = true;
	private int fileSelectionMode = FILES_ONLY;
	private boolean acceptAllFileFilterUsed = true;
	private boolean multiSelectionEnabled = false;
	private boolean controlButtonsAreShown = true;

	public String getSelectedFile() {
		return selectedFile;
	}

	public void setSelectedFile(String selectedFile) {
		this.selectedFile = selectedFile;
	}

	public String getCurrentDirectory() {
		return currentDirectory;
	}

	public void setCurrentDirectory(String currentDirectory) {
		this.currentDirectory = currentDirectory;
	}

	public String getDialogTitle() {
		return dialogTitle;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public int getDialogType() {
		return dialogType;
	}

	/**
	 * Only 0 and 1 pass; for example 2 throws IllegalArgumentException with MESSAGES[1] followed
	 * by "2", and the old dialog type stays.
	 */
	public void setDialogType(int dialogType) {
		if (dialogType == OPEN_DIALOG || dialogType == SAVE_DIALOG) {
			this.dialogType = dialogType;
		} else {
			throw new IllegalArgumentException(MESSAGES[1] + dialogType);
		}
	}

	public String getApproveButtonToolTipText() {
		return approveButtonToolTipText;
	}

	public void setApproveButtonToolTipText(String approveButtonToolTipText) {
		this.approveButtonToolTipText = approveButtonToolTipText;
	}

	public char getApproveButtonMnemonic() {
		return approveButtonMnemonic;
	}

	public void setApproveButtonMnemonic(char approveButtonMnemonic) {
		this.approveButtonMnemonic = approveButtonMnemonic;
	}

	public String getApproveButtonText() {
		return approveButtonText;
	}

	public void setApproveButtonText(String approveButtonText) {
		this.approveButtonText = approveButtonText;
	}

	public boolean isFileHidingEnabled() {
		return fileHidingEnabled;
	}

	public void setFileHidingEnabled(boolean fileHidingEnabled) {
		this.fileHidingEnabled = fileHidingEnabled;
	}

	public int getFileSelectionMode() {
		return fileSelectionMode;
	}

	/**
	 * Accepts 0, 1 or 2; anything else, such as -1, throws with MESSAGES[0] plus the value and
	 * leaves the mode unchanged.
	 */
	public void setFileSelectionMode(int fileSelectionMode) {
		if (fileSelectionMode == FILES_ONLY || fileSelectionMode == DIRECTORIES_ONLY || fileSelectionMode == FILES_AND_DIRECTORIES) {
			this.fileSelectionMode = fileSelectionMode;
		} else {
			throw new IllegalArgumentException(MESSAGES[0] + fileSelectionMode);
		}
	}

	/**
	 * Each call returns a new array, so editing it leaves the list alone, though the
	 * FileFilterConfig objects in it are the same instances.
	 */
	public FileFilterConfig[] getFileFilterConfigs() {
		return fileFilterConfigs.toArray(new FileFilterConfig[0]);
	}

	public void addFileFilterConfig(FileFilterConfig fileFilterConfig) {
		fileFilterConfigs.add(fileFilterConfig);
	}

	/**
	 * Named with get rather than is, unlike the other boolean getters.
	 */
	public boolean getControlButtonsAreShown() {
		return controlButtonsAreShown;
	}

	public void setControlButtonsAreShown(boolean controlButtonsAreShown) {
		this.controlButtonsAreShown = controlButtonsAreShown;
	}

	public void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
		this.multiSelectionEnabled = multiSelectionEnabled;
	}

	public boolean isMultiSelectionEnabled() {
		return multiSelectionEnabled;
	}

	public boolean isAcceptAllFileFilterUsed() {
		return acceptAllFileFilterUsed;
	}

	public void setAcceptAllFileFilterUsed(boolean acceptAllFileFilterUsed) {
		this.acceptAllFileFilterUsed = acceptAllFileFilterUsed;
	}

	/**
	 * One filter entry; the constructor stores the extension array reference and the getter
	 * returns that same reference, so changes by a caller show up in this filter.
	 */
	public static class FileFilterConfig implements Serializable {

		private static final long serialVersionUID = 1L;
	
		private String[] allowedExtensions;
		private String description;
	
		public FileFilterConfig(String[] allowedExtensions, String description) {
			this.allowedExtensions = allowedExtensions;
			this.description = description;
		}
	
		public String[] getAllowedExtensions() {
			return allowedExtensions;
		}
	
		public String getDescription() {
			return description;
		}
	}

	/**
	 * Restores an encoded string literal.
	 */
	private static String decode(String encoded) {
		// Each char is XORed with a key chosen by its index mod 5, so applying the method twice
		// returns the input; interning makes equal results share one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 107;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 110;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Built during class initialization; MESSAGES[0] prefixes the selection mode error and
	 * MESSAGES[1] the dialog type error.
	 */
	private final static String[] MESSAGES = { decode(""), decode("") };
}
