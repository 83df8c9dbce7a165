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
        // The class counts are updated on add only; nothing removes entries, and a class added
        // twice is counted twice. The describer adds the method count once the methods of a class
        // are described, as it registers the class before them.
        // The flags are checked independently, so a descriptor can add to more than one count.
        if(classInfo.isInterface)
            statistique.countInterface++;
        
        if(classInfo.isClass)
            statistique.countClass++;
        
        if(classInfo.isEnum)
            statistique.countEnums++;
    }
    
    public AutoGenClassInfo getClassInfo(String fullName)
    {
        for (AutoGenClassInfo ci : classInfos)
        {
            // Returns the first match by full name, or null if none. A descriptor with a null
            // fullName makes this throw.
            if(ci.fullName.equals(fullName))
                return ci;
        }
        return null;
    }
}
