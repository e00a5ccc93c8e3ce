/*
 * Checks how LauncherUtilities parses `key=value` launcher arguments and finds the URL and the
 * user parameters. It also checks that the standalone and JNLP mains, and
 * CustomizableStandaloneLauncher.createUrl, reject a missing or malformed URL with
 * IllegalArgumentException.
 */
package com.solvozo.environment.standalone.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvozo.base.client.launcher.LauncherUtilities;
import com.solvozo.environment.jnlp.client.DefaultJnlpLauncher;

import java.util.Properties;

import org.junit.Test;

/**
 * How the launchers read their arguments and parameters, and how they stop on missing or wrong ones.
 */
public class LauncherParametersTest {

    @Test
    public void argumentsAreKeyValuePairs() {
        // Arguments split at the first '=', so "a=b=c" maps a to "b=c" and "=url" supplies the URL
        // under an empty key. Of the three entries, two count as user parameters.
        Properties arguments = LauncherUtilities.parseLauncherArguments(new String[] { "a=b=c", "=http://localhost/application", "user=1" });
        assertEquals("b=c", arguments.getProperty("a"));
        assertEquals("http://localhost/application", LauncherUtilities.getUrlString(arguments));
        assertEquals(2, LauncherUtilities.getUserParameters(arguments).size());
        try {
            // An argument without '=' is rejected.
            LauncherUtilities.parseLauncherArguments(new String[] { "no-separator" });
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void missingUrlStopsTheLaunchers() throws Exception {
        try {
            LauncherUtilities.getUrlString(new Properties());
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // an argument with an empty url gets past the check for no arguments to the launchers' own url check
        String[] args = { LauncherUtilities.URL_STRING_KEY + "=" };
        for (Runnable launcher : new Runnable[] { () -> DefaultStandaloneLauncher.main(args), () -> DefaultJnlpLauncher.main(args) }) {
            try {
                launcher.run();
                fail();
            } catch (IllegalArgumentException expected) {
                // Both launchers report the empty URL with a message starting "Usage".
                assertTrue(expected.getMessage(), expected.getMessage().startsWith("Usage"));
            }
        }
        try {
            // "no url" cannot be parsed as a URL, so createUrl throws IllegalArgumentException.
            CustomizableStandaloneLauncher.createUrl("no url");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
