/*
 * Wraps another class generator and, before delegating, gives every method whose Java name is
 * getType the destination name getTypeJ.
 */
package fr.m2m.capture.autogen.generator.csharp;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.AutoGenClassGeneratorAdapter;
import fr.m2m.capture.autogen.generator.IAutoGenClassGenerator;

public class AutoGenInterfaceValidatorCSharp extends AutoGenClassGeneratorAdapter
{
	private static final String NAME_METHOD_TO_RENAME = "getType";
	private static final String NAME_METHOD_RENAMED = "getTypeJ";
	
	public AutoGenInterfaceValidatorCSharp(IAutoGenClassGenerator classGenerator)
	{
		super(classGenerator);
	}
	
	@Override
	public StringBuilder  generateClass(AutoGenClassInfo classInfo) 
	{
		
		// Changes the caller's classInfo in place, so getTypeJ stays set after this call, also for
		// any later generator given the same object.
		for(AutoGenMethodInfo autoGenMethodInfo: classInfo.methodsInfo)
		{
			if(autoGenMethodInfo.nameJava.equals(NAME_METHOD_TO_RENAME))
			{
				autoGenMethodInfo.nameDest=NAME_METHOD_RENAMED;
			}
		}
		return super.generateClass(classInfo);
	}
}
