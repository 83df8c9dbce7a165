package fr.m2m.capture.autogen.descriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects every described class and keeps running counts as they are added.
 */
public class AutoGenMonitoring
{
    private final List<AutoGenClassInfo> classInfos;
    private final AutoGenStatistique         statistique;
    
    public AutoGenMonitoring()
    {
        classInfos = new ArrayList<>();
        statistique = new AutoGenStatistique();
    }
    
    public List<AutoGenClassInfo> getClassInfos()
    {
        return classInfos;
    }
    
    public AutoGenStatistique getStatistique()
    {
        return statistique;
    }
    
    public void addClassInfo(AutoGenClassInfo classInfo)
    {
        classInfos.add(classInfo);
        // Counts are updated on add only; nothing removes entries, and a class added twice is
        // counted twice.
        statistique.countMethods += classInfo.methodsInfo.length;
        
        // The flags are checked independently, so a descriptor can add to more than one count.
        if(classInfo.isInterface)
            statistique.countInterface++;
        
        if(classInfo.isClass)
            statistique.countClass++;
        
        if(classInfo.isEnum)
            statistique.countEnums++;
    }
    
    public AutoGenClassInfo getClassInfo(String nameClass, String packageName)
    {
        for (AutoGenClassInfo ci : classInfos)
        {
            // Returns the first match by simple name and package, or null if none. A descriptor
            // with a null simpleName makes this throw.
            if(ci.simpleName.equals(nameClass) && ci.namePackage.equals(packageName))
                return ci;
        }
        return null;
    }
}
