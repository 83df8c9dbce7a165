/*
 * Factory yielding one of two output writers: implementation or API.
 */
package fr.m2m.capture.autogen.output;

public interface IAutoGenOutputFactory{
	
	IAutoGenOutput buildForImplementation();
	
	IAutoGenOutput buildForAPI();

}
