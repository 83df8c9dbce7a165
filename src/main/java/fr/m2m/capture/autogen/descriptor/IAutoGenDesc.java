package fr.m2m.capture.autogen.descriptor;

import java.util.List;

/**
 * 
 * Descriptor of a java class.<br>
 * Provide consignment of java class to generate <br>
 * 
 *
 */
public interface IAutoGenDesc
{
    /**
     * The root class that the descriptor was built from.
     */
    Class<?> getTheClassToDescribe();
    
    List<AutoGenClassInfo> getClassInfos();
}
