package fr.m2m.capture.autogen.descriptor;

/**
 * Plain counters filled by AutoGenMonitoring.addClassInfo.
 */
public class AutoGenStatistique
{
    public int countClass;
    public int countInterface;
    public int countEnums;
    public int countMethods;
}
