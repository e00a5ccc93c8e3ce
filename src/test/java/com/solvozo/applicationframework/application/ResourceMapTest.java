/*
 * Checks a ResourceMap built over a named bundle with a fixed root locale: typed and string
 * lookups, inheritance from a parent map, and how failures surface as LookupException. The shared
 * map fMap is also the parent in the child test, so both tests read the same bundle.
 */
package com.solvozo.applicationframework.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.junit.Test;

public class ResourceMapTest {

    /**
     * A null parent makes fMap the top of its chain.
     */
    private final ResourceMap fMap = new ResourceMap(null, new StaticLocaleProvider(Locale.ROOT),
            "com.solvozo.applicationframework.application.resources.ResourceMapTest");

    @Test
    public void convertsAndExpandsResources() {
        assertEquals(Integer.valueOf(42), fMap.getInteger("count"));
        assertEquals("Hello World", fMap.getString("greeting"));
        // An absent key gives null rather than an exception, unlike the failures in the last test.
        assertNull(fMap.getString("noSuchKey"));
    }

    @Test
    public void childOverridesParent() {
        // The child names fMap as its parent: name comes from the child's bundle, while count is
        // expected to match the parent's 42.
        ResourceMap child = new ResourceMap(fMap, new StaticLocaleProvider(Locale.ROOT),
                "com.solvozo.applicationframework.application.resources.ResourceMapChild");
        assertEquals("Child", child.getString("name"));
        assertEquals(Integer.valueOf(42), child.getInteger("count"));
    }

    @Test
    public void conversionFailureAndBrokenExpressionAreReported() {
        try {
            fMap.getInteger("notANumber");
            fail();
        } catch (ResourceMap.LookupException e) {
            // A value that can't be converted is wrapped, with the converter's exception as the
            // cause.
            assertTrue(e.getCause() instanceof AbstractResourceConverter.ResourceConverterException);
        }
        try {
            fMap.getString("deep");
            fail();
        } catch (ResourceMap.LookupException e) {
            // An expression that evaluates to null is reported as an error rather than returned as
            // null, which sets it apart from the missing key above.
            assertTrue(e.getMessage().startsWith("Expression results in NULL"));
        }
    }
}
