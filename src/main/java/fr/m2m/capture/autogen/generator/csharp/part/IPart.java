/*
 * Common contract: each part appends its generated text to a shared builder.
 */
package fr.m2m.capture.autogen.generator.csharp.part;

public interface IPart {

	void generatePart(StringBuilder stringBuilder);
}
