/*
 * Parameter annotation kept at runtime that names the Bundle key whose value CallbacksReceiver
 * passes in; a missing key gives null.
 */
package com.peltadex.groundy.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The key of the value that a callback argument receives.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
    String value();
}
