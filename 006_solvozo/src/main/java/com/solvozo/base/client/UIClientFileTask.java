package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.ThrowableUtilities;

/**
 * Base class for all client local tasks that require the {@link IFileService}.
 */
public abstract class UIClientFileTask extends UIProxy {

	private static final String ILLEGAL_MODE_MESSAGE = decode(""); //$NON-NLS-1$
	private static final String REASON_KEY = decode(""); //$NON-NLS-1$
	private static final String FAILED_EVENT = decode(""); //$NON-NLS-1$
	private static final String EXPLANATION_KEY = decode(""); //$NON-NLS-1$
	private static final String NOT_INSTALLED_MESSAGE = decode(""); //$NON-NLS-1$
	private static final String SUCCESSFUL_EVENT = decode(""); //$NON-NLS-1$

	/**
	 * File transfer mode which is used for communication between client and server.
	 */
	private int fileTransferMode = 0;

	protected UIClientFileTask() {
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 59;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Changes the file transfer mode.
	 * 
	 * @param fileTransferMode the new mode
	 */
	public void setFileTransferMode(final int fileTransferMode) {
		this.fileTransferMode = fileTransferMode;
	}

	/**
	 * Sends Failed event for this task.
	 * 
	 * @param e the exception which causes the failure
	 */
	protected void sendFailed(Exception e) {
		sendFailed(2, ThrowableUtilities.toString(e));
	}

	/**
	 * Sends Failed event for this task.
	 * 
	 * @param reason the failure reason
	 * @param explanation the exception stack trace of failure explanation
	 */
	protected void sendFailed(int reason, String explanation) {
		Anything extraData = new Anything();
		extraData.put(REASON_KEY, reason);
		extraData.put(EXPLANATION_KEY, explanation);
		dispatch(FAILED_EVENT, extraData);
	}

	/**
	 * Sends Successful event for this task.
	 * 
	 * @param extraData the extra data
	 */
	protected void sendSuccessful(Anything extraData) {
		dispatch(SUCCESSFUL_EVENT, extraData);
	}

	/**
	 * <p>
	 * Gets the {@link IFileService} instance from {@link ClientEnvironmentAdapter#getFileService()}.
	 * </p>
	 * 
	 * @return the file service instance or <code>null</code> if not available.
	 */
	protected IFileService getFileService() {
		return ClientEnvironmentAdapter.getFileService();
	}

	/**
	 * <p>
	 * Checks whether a {@link IFileService} instance is installed on the current UI, see {@link #getFileService()}.
	 * </p>
	 * 
	 * @return returns <code>true</code> if a {@link IFileService} instance is installed.
	 */
	protected boolean checkFileServiceInstalled() {
		IFileService fileService = getFileService();
		if (fileService != null) {
			return true;
		}
		sendFailed(2, NOT_INSTALLED_MESSAGE);
		return false;
	}

	private void dispatch(String eventType, Anything extraData) {
		if (fileTransferMode == 0) {
			sendBlockingULC(eventType, extraData);
			sendMarkCollectableULC();
		}
		else if (fileTransferMode == 1) {
			sendULC(eventType, extraData);
			sendMarkCollectableULC();
		}
		else {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(ILLEGAL_MODE_MESSAGE + fileTransferMode);
		}
	}
}
