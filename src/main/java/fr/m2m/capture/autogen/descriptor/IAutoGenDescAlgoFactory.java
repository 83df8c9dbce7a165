/*
 * Creates, for a given Java class, the algorithm that builds its descriptor.
 */
package fr.m2m.capture.autogen.descriptor;

public interface IAutoGenDescAlgoFactory
{
    IAutoGenDescAlgo buildAutoGenDesc(Class<?> toDescribe);
}
