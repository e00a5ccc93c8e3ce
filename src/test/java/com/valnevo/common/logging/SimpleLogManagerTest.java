/*
 * Redirects the global SimpleLogManager to an in-memory stream and checks that its level and
 * filter drop messages. A separate test checks that PropertiesLogConfigProvider falls back to the
 * default level when the properties file names an unknown level. Before and After save and restore
 * the manager's level and stream, and clear the filter.
 */
package com.valnevo.common.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Logging: the default log manager writes the messages its level and filter let through.
 */
public class SimpleLogManagerTest {

    /**
     * The manager is process-wide, so every change a test makes must be undone in restore.
     */
    private final SimpleLogManager manager = (SimpleLogManager) LogManager.getLogManager();
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Level oldLevel;
    private PrintStream oldStream;

    @Before
    public void redirect() {
        // Saved before redirecting so that restore can put back what the manager had.
        oldLevel = manager.getLevel();
        oldStream = manager.getLogConfig().getLogStream();
        manager.setLogStream(new PrintStream(output, true));
    }

    @After
    public void restore() {
        manager.setLevel(oldLevel);
        // The filter is cleared rather than restored, since its earlier value is not saved.
        manager.setFilter(null);
        manager.setLogStream(oldStream);
    }

    @Test
    public void messagesBelowTheLevelOrRejectedByTheFilterAreDropped() {
        Logger logger = Logger.getLogger(SimpleLogManagerTest.class);
        // At WARNING, the info message is dropped and the warning is written.
        manager.setLevel(Level.WARNING);
        logger.info("quiet message");
        logger.warning("loud message");
        // The filter sees the message text. "secret message" passes the level as severe but is
        // rejected by the filter.
        manager.setFilter(new ILogFilter() {
            public boolean isLoggable(Level level, String logMessage) {
                return !logMessage.contains("secret");
            }
        });
        logger.severe("secret message");
        String log = output.toString();
        assertFalse(log.contains("quiet message"));
        assertTrue(log.contains("loud message"));
        assertFalse(log.contains("secret message"));
    }

    @Test
    public void levelOffSilencesEvenSevereMessages() {
        manager.setLevel(Level.OFF);
        // At level OFF, even a message logged at OFF is not written, and SEVERE is reported as not
        // enabled.
        Logger.getLogger(SimpleLogManagerTest.class).log(Level.OFF, "never shown");
        assertFalse(Logger.getLogger(SimpleLogManagerTest.class).isEnabledFor(Level.SEVERE));
        assertFalse(output.toString().contains("never shown"));
    }

    @Test
    public void aLogPropertiesFileWithAMisspelledLevelLeavesTheDefaultLevel() {
        final ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        // The context loader serves a properties file with the misspelled level "WARNNG" and
        // delegates every other resource to the real loader.
        Thread.currentThread().setContextClassLoader(new ClassLoader(contextLoader) {
            @Override
            public InputStream getResourceAsStream(String name) {
                return PropertiesLogConfigProvider.LOG_PROPERTIES_FILE_NAME.equals(name)
                        ? new ByteArrayInputStream("log-level=WARNNG\n".getBytes()) : super.getResourceAsStream(name);
            }
        });
        try {
            // The unknown level name is ignored, leaving SimpleLogConfig.DEFAULT_LOG_LEVEL.
            assertEquals(SimpleLogConfig.DEFAULT_LOG_LEVEL, new PropertiesLogConfigProvider().createLogConfig().getLevel());
        } finally {
            // Restored in finally so that later tests load resources normally.
            Thread.currentThread().setContextClassLoader(contextLoader);
        }
    }
}
