package com.valnevo.common.logging;

import com.valnevo.common.ClassUtilities;
import com.valnevo.common.IOUtilities;
import com.valnevo.common.StringUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * An extension to the default log config provider - sets basic logging properties from a properties file.
 */
public class PropertiesLogConfigProvider extends SimpleLogManager.DefaultSimpleLogConfigProvider {

    /**
     * Property file Name for Logging
     */
    public static final String LOG_PROPERTIES_FILE_NAME = "/ulclog.properties";

    /**
     * Key for log level for Logging - associated value should be a valid string name compatible with Level class e.g.
     * "WARNING"
     */
    public static final String LOG_LEVEL_KEY = "log-level";

    /**
     * Key for message format for Logging - associated value should be a valid MessageFormat
     */
    public static final String MESSAGE_FORMAT_KEY = "message-format";

    /**
     * Key for log filter class name for Logging - value should be a valid class that implements the {@link ILogFilter}
     * interface
     */
    public static final String LOG_FILTER_CLASS_NAME = "log-filter";

    @Override
    protected SimpleLogConfig createLogConfig() {
        // Starts from the defaults, so any key missing or blank in the file keeps its default
        // value.
        final SimpleLogConfig logConfig = super.createLogConfig();

        final Properties properties = new Properties();
        InputStream inputStream = null;

        try {
            // A missing resource yields null, and the defaults are used silently.
            inputStream = ClassUtilities.getResourceAsStream(LOG_PROPERTIES_FILE_NAME, getClass());
            if (inputStream != null) {
                properties.load(inputStream);

                final String logLevel = StringUtilities.nullIfBlank(properties.getProperty(LOG_LEVEL_KEY));
                if (logLevel != null) {
                    // An unknown level name makes Level.parse throw, which is caught below.
                    logConfig.setLevel(Level.parse(logLevel));
                }

                final String messageFormat = StringUtilities.nullIfBlank(properties.getProperty(MESSAGE_FORMAT_KEY));
                if (messageFormat != null) {
                    // An invalid pattern throws IllegalArgumentException, which is caught below.
                    logConfig.setMessageFormat(new MessageFormat(messageFormat));
                }

                final String logFilter = StringUtilities.nullIfBlank(properties.getProperty(LOG_FILTER_CLASS_NAME));
                if (logFilter != null) {
                    // The class is instantiated once and shared by every logger using this config.
                    logConfig.setFilter(ClassUtilities.createInstance(logFilter, ILogFilter.class));
                }
            }
        } catch (final IOException | IllegalArgumentException e) {
            // Do Not throw exeception - don't want client app to break if there is issue with file
            // but inform console that there is an issue
            final String error = "Loading log properties file failed. Using default values for base logging.";
            // Reported on the console directly, since logging itself is what is being configured.
            System.err.println(error);
        } finally {
            // Runs on both paths; the stream may be null when the resource was not found.
            IOUtilities.closeQuietly(inputStream);
        }
        // Partially applied settings stay in effect if the load failed midway.
        return logConfig;
    }

}
