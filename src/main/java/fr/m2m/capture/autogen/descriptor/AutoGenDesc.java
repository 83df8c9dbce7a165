/*
 * An immutable pairing of the described Java class with the list of type descriptors produced for
 * it.
 */
package fr.m2m.capture.autogen.descriptor;

import java.util.List;

public final class AutoGenDesc implements IAutoGenDesc
{
    private final Class<?>                   toDescribe;
    private final List<AutoGenClassInfo> infos;
    
    public AutoGenDesc(Class<?> toDescribe, List<AutoGenClassInfo> infos)
    {
        this.toDescribe = toDescribe;
        // The list is stored as given, so later changes the caller makes to it show through
        // getClassInfos.
        this.infos = infos;
    }
    
    @Override
    public Class<?> getTheClassToDescribe()
    {
        return toDescribe;
    }
    
    @Override
    public List<AutoGenClassInfo> getClassInfos()
    {
        return infos;
    }
}
