// Stand-in for the HAL library's annotation (outside code that can't be had here).
package fr.m2m.hal.settings.data.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a type or a method that is not to be wrapped for other languages.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface NoWrapped {
}
