/*
 * Default exclusion rules: classes in packages starting with "java." or annotated NoWrapped become
 * shallow leaves, and methods annotated NoWrapped or Deprecated are skipped.
 */
package fr.m2m.capture.autogen.descriptor.base;

import fr.m2m.capture.autogen.descriptor.IAutoGenDescConsign;
import fr.m2m.hal.settings.data.interfaces.NoWrapped;

import java.lang.reflect.Method;

public class AutoGenDescConsignBase implements IAutoGenDescConsign {

    @Override
    public boolean isClassToExclude(Class<?> theClass) {

        // The dot matters: javax packages do not match this prefix and are walked.
        if (theClass.getPackage().getName().startsWith("java.")) return true;
        if (theClass.isAnnotationPresent(NoWrapped.class)) return true;

        return false;
    }

    @Override
    public boolean isMethodToExclude(Class<?> theClass, Method theMethod) {

        if (theMethod.isAnnotationPresent(NoWrapped.class)) return true;
        if (theMethod.isAnnotationPresent(Deprecated.class)) return true;

        return false;
    }
}
