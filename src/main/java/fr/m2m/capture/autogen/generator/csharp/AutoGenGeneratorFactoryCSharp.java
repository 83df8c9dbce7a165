/*
 * Builds the four C# generators: class, interface, interface implementation and enum. Each build
 * call creates a new package part and passes it, with the consign given to the constructor, to the
 * generator and, except for enums, to its method part. The interface generator is returned wrapped
 * in AutoGenInterfaceValidatorCSharp, which renames getType methods before delegating.
 */
package fr.m2m.capture.autogen.generator.csharp;

import fr.m2m.capture.autogen.generator.IAutoGenClassGenerator;
import fr.m2m.capture.autogen.generator.IAutoGenClassGeneratorFactory;
import fr.m2m.capture.autogen.generator.IAutoGenConsignGenerator;
import fr.m2m.capture.autogen.generator.csharp.part.AutoGenEnumPart;
import fr.m2m.capture.autogen.generator.csharp.part.AutoGenInterfaceMethodPart;
import fr.m2m.capture.autogen.generator.csharp.part.AutoGenMethodPart;
import fr.m2m.capture.autogen.generator.csharp.part.AutoGenPackagePart;
import fr.m2m.capture.autogen.generator.csharp.part.IEnumPart;
import fr.m2m.capture.autogen.generator.csharp.part.IMethodPart;
import fr.m2m.capture.autogen.generator.csharp.part.IPackagePart;

public class AutoGenGeneratorFactoryCSharp  implements IAutoGenClassGeneratorFactory
{
	private final IAutoGenConsignGenerator consign;
	
	public AutoGenGeneratorFactoryCSharp(IAutoGenConsignGenerator consign)
	{
		this.consign=consign;
	}

	@Override
	public IAutoGenClassGenerator   buildClassGenerator()
	{
		 // A fresh package part per call keeps each generator's collected namespaces apart, and
		 // the method part gets this same instance, so generator and method part share one package
		 // part.
		 IPackagePart  packagePart=new AutoGenPackagePart();
		 IMethodPart   methodPart=new AutoGenMethodPart(packagePart,consign);
		 return new AutoGenClassCSharp(packagePart,  methodPart,  consign);
	}
	
	public 	 IAutoGenClassGenerator   buildInterfaceGenerator ()
	{
		 IPackagePart         packagePart=new AutoGenPackagePart();
		 // Interface generators use AutoGenInterfaceMethodPart, while the class and implementation
		 // generators use AutoGenMethodPart.
		 IMethodPart          methodPart=new AutoGenInterfaceMethodPart(packagePart,consign);
		 AutoGenInterfaceCSharp  interfaceCSharp=new AutoGenInterfaceCSharp( packagePart,
				                                                             methodPart,
						                                                     consign);
		 return new AutoGenInterfaceValidatorCSharp(interfaceCSharp);
	}
	
	public IAutoGenClassGenerator  	 buildInterfaceImplGenerator ()
	{
		 IPackagePart         packagePart=new AutoGenPackagePart();
		 IMethodPart          methodPart=new AutoGenMethodPart(packagePart,consign);
		 return new AutoGenInterfaceImpCSharp(packagePart,methodPart,consign);
	}
	
	public IAutoGenClassGenerator  	 buildEnumGenerator ()
	{
		 IPackagePart         packagePart=new AutoGenPackagePart();
		 // The enum part is built from the consign alone; only the generator receives the package
		 // part.
		 IEnumPart          enumPart=new AutoGenEnumPart(consign);
		 return new AutoGenEnumCsharp(packagePart,enumPart,consign);
	}
}
