/*
 * Server task that asks the client to let the user pick files, then passes the outcome to an
 * IFileChooseHandler. chooseClientFile marks the proxy uncollectable, uploads it and invokes the
 * client. The nested dispatcher's onSuccess and onFailure callbacks route back through the private
 * notify methods to the handler given at construction.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.util.IFileChooseHandler;
import com.solvozo.base.shared.FileChooserConfig;

public class ULCChooseClientFileTask extends ULCClientFileTask {

	private IFileChooseHandler handler;
	
	public ULCChooseClientFileTask(IFileChooseHandler handler) {
		// Defaults the mode to 0, which the superclass uploads as client state.
		this(handler, 0); 
	}
	
	public ULCChooseClientFileTask(IFileChooseHandler handler, int mode)  {
		super(mode);
		this.handler = handler;
	}
	
	@Override
	protected String typeString() {
		return "".intern();
	}
	
	public void chooseClientFile(FileChooserConfig config, ULCComponent parent) {		
		markUncollectable();
		upload();
		invokeUI("".intern(), new Object[] { config, parent });
	}
	
	
	
	private void notifySuccess(String[] paths, String[] display){
		handler.onSuccess(paths, display);
	}
	
	private void notifyFailure(int reason, String message){
		handler.onFailure(reason, message);
	}
	
	protected IDispatcher createDispatcher() {
		return new ULCChooseClientFileTaskDispatcher();
	}
	
	protected class ULCChooseClientFileTaskDispatcher extends
			ULCClientFileTaskDispatcher {
		protected ULCChooseClientFileTaskDispatcher() {
			super();
		}
		
		public final void onSuccess(String[] paths, String[] display) {
			notifySuccess(paths, display);
		}
	
		public final void onFailure(int reason, String message) {
			notifyFailure(reason, message);
		}
	}
}
