package fr.m2m.capture.autogen.descriptor;

/**
 * Plain counters filled by AutoGenMonitoring.addClassInfo; the method count is added by the
 * describer once the methods of a class are described.
 */
public class AutoGenStatistique
{
    public int countClass;
    public int countInterface;
    public int countEnums;
    public int countMethods;
}
