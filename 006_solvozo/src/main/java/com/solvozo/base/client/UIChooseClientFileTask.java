/*
 * Asks the client file service to let the user pick a file and reports the outcome. A returned
 * path is sent as a successful Anything, a null result as failure code 1, and a ServiceException
 * through sendFailed.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.internal.Anything;

public class UIChooseClientFileTask extends UIClientFileTask
{
    private IFileService fileService;
    
    public UIChooseClientFileTask() {
        // Looked up once at construction; chooseClientFile checks that the service is installed
        // before using it.
        this.fileService = ClientEnvironmentAdapter.getFileService();
    }
    
    public void chooseClientFile(final FileChooserConfig fileChooserConfig, final UIComponent uiComponent) {
        if (!UIComponent.sanityChecksOff && !this.checkFileServiceInstalled()) {
            return;
        }
        try {
            final String file = this.fileService.chooseFile(fileChooserConfig, uiComponent);
            if (!UIComponent.sanityChecksOff) {
                if (file != null) {
                    this.sendSuccessful(new Anything(file));
                    if (!UIComponent.sanityChecksOff) {
                        return;
                    }
                }
                this.sendFailed(1, null);
                return;
            }
        }
        catch (ServiceException thrown) {
            this.sendFailed(thrown);
        }
    }
}
