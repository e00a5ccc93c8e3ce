package com.solvozo.base.client.launcher;

import com.valnevo.common.ClassUtilities;
import com.solvozo.base.client.ClientEnvironmentAdapter;
import com.solvozo.base.client.IBrowserService;
import com.solvozo.base.client.IFileService;
import com.solvozo.base.client.IMessageService;
import com.solvozo.base.shared.IClientConfiguration;

/**
 * Creates the client services (file, browser, message) named in a client configuration and installs them in
 * the {@link ClientEnvironmentAdapter}, where the client engine looks them up.
 */
public final class ServiceFactory {

    /**
     * Holds static methods only and is never instantiated.
     */
    private ServiceFactory() {
    }

    /**
     * Installs each service whose class the configuration names; services it does not name stay as they are.
     * A null configuration changes nothing.
     */
    public static void configureServices(IClientConfiguration configuration) {
        if (configuration == null) {
            return;
        }
        // Each service is installed as soon as it is built, so if a later creation throws, the
        // earlier ones stay installed.
        String fileServiceClassName = configuration.getFileServiceClassName();
        if (fileServiceClassName != null) {
            ClientEnvironmentAdapter.setFileService(ClassUtilities.createInstance(fileServiceClassName, IFileService.class));
        }
        String browserServiceClassName = configuration.getBrowserServiceClassName();
        if (browserServiceClassName != null) {
            ClientEnvironmentAdapter.setBrowserService(ClassUtilities.createInstance(browserServiceClassName, IBrowserService.class));
        }
        String messageServiceClassName = configuration.getMessageServiceClassName();
        if (messageServiceClassName != null) {
            ClientEnvironmentAdapter.setMessageService(ClassUtilities.createInstance(messageServiceClassName, IMessageService.class));
        }
    }
}
