package fr.m2m.capture.autogen.descriptor;

/**
 * 
 * Build the descriptor.<br>
 * Scan/parse the java class to describe.
 * 
 */
public interface IAutoGenDescAlgo
{
    /**
     * Scans the class and returns its descriptor.
     */
    IAutoGenDesc build();
}
