package fr.m2m.capture.autogen.descriptor;

import java.lang.reflect.Method;

public interface IAutoGenDescConsign 
{
    /**
     * Lets callers leave whole classes or single methods out of a description.
     */
    boolean isClassToExlude(Class<?> classToCheck);
    boolean isMethodToExlude(Class<?> classChecked, Method method);
}
