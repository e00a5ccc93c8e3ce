/*
 * Implements IFileService by passing each call, with its arguments unchanged, to one
 * AllPermissionsFileService. It returns that service's results and lets its ServiceExceptions
 * propagate.
 */
package com.solvozo.base.development;

import com.solvozo.base.client.FileContents;
import com.solvozo.base.client.IFileService;
import com.solvozo.base.client.ServiceException;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.trusted.AllPermissionsFileService;

import java.io.InputStream;

/**
 * Delegates all implementation of IFileService to AllPermissionsFileService.
 * 
 */
public class DevelopmentFileService implements IFileService
{
	/**
	 * Created when this service is constructed and shared by all five forwarding methods.
	 */
	private AllPermissionsFileService delegate = new AllPermissionsFileService();

	public FileContents[] chooseFiles(FileChooserConfig config, UIComponent comp) throws ServiceException
	{
		return delegate.chooseFiles(config, comp);
	}

	public FileContents openFile(String suggestedFileName) throws ServiceException
	{
		return delegate.openFile(suggestedFileName);
	}

	public FileContents storeFile(String suggestedFileName, InputStream contents) throws ServiceException
	{
		return delegate.storeFile(suggestedFileName, contents);
	}

	public FileContents[] openFiles(FileChooserConfig config, UIComponent comp) throws ServiceException
	{
		return delegate.openFiles(config, comp);
	}

	/**
	 * This overload takes a chooser config and a component instead of a suggested file name, and
	 * is forwarded to the matching delegate overload.
	 */
	public FileContents storeFile(FileChooserConfig config, UIComponent comp, InputStream contents) throws ServiceException
	{
		return delegate.storeFile(config, comp, contents);
	}
}
