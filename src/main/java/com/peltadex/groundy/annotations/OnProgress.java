/*
 * Method annotation kept at runtime so that CallbacksReceiver can find it by reflection for each
 * PROGRESS post.
 */
package com.peltadex.groundy.annotations;

import com.peltadex.groundy.GroundyTask;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a callback method that receives the progress of the given task classes. Its arguments are
 * taken by their {@link Param} keys.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnProgress {
    /**
     * Compared with the receiver's own task class by equals, so listing a parent class does not
     * match a subclass.
     */
    Class<? extends GroundyTask>[] value();
}
