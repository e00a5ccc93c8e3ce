package com.valnevo.javaparser;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class that is internal to the framework and kept out of its published API.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Hide {
}
