/*
 * Lets a describer skip whole classes, or single methods of a class.
 */
package fr.m2m.capture.autogen.descriptor;

import java.lang.reflect.Method;

public interface IAutoGenDescConsign 
{
    boolean isClassToExclude(Class<?> classToCheck);
    boolean isMethodToExclude(Class<?> classChecked, Method method);
}
