/*
 * Generates a C# implementation class for a Java interface, named after the interface without its
 * first character, whose base list ends with the interface itself. generateClass checks the
 * consign and isInterface, registers namespaces, then picks a method-collection path by the number
 * of parent interfaces: addMethod for none or one, identityOverride plus addAllMethod for several.
 * Both paths fill methodPart and use the inherited methodsAdded list of MethodIdentifiant as the
 * set of methods not to emit again. The collected package and method parts are finally written as
 * usings, namespace, class header, constructor and method bodies.
 */
package fr.m2m.capture.autogen.generator.csharp;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.IAutoGenConsignGenerator;
import fr.m2m.capture.autogen.generator.MethodIdentifiant;
import fr.m2m.capture.autogen.generator.csharp.part.IMethodPart;
import fr.m2m.capture.autogen.generator.csharp.part.IPackagePart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class AutoGenInterfaceImpCSharp extends AAutoGenClassGenerator
{
	public AutoGenInterfaceImpCSharp(IPackagePart packagePart,IMethodPart methodPart,IAutoGenConsignGenerator generatorConsign)
	{
		super( packagePart,  methodPart,  generatorConsign);
	}
	/**
	 * Recursively records the identity of every method of info and of all its ancestor interfaces,
	 * ancestors first, without emitting anything; an interface reached through two paths is
	 * recorded twice.
	 */
	private void collectMethodParent(AutoGenClassInfo info)
	{
		for(AutoGenClassInfo parentInfo : info.interfacesImplemented)
		{
			collectMethodParent(parentInfo);
		}
		for(AutoGenMethodInfo method : info.methodsInfo)
		{
			methodsAdded.add(MethodIdentifiant.build(method));
		}
	}
	/**
	 * Used when the interface has zero or one parent: inherited methods are only recorded, and the
	 * interface's own methods are emitted unless an ancestor already declares the same method.
	 */
	private void addMethod(AutoGenClassInfo info)
	{
		// Sorts in place by Java name, then by parameter count, e.g. bar(), foo(a), foo(a, b); the
		// new order stays in classInfo after this call.
		Arrays.sort(info.methodsInfo,new Comparator<AutoGenMethodInfo> () 
		{
			//Fonction de comparaison de deux methodes
            public int compare(AutoGenMethodInfo o1, AutoGenMethodInfo o2) 
            {
                int value=o1.nameJava.compareTo(o2.nameJava);
                if(value==0)
                {
                    return Integer.compare(o1.countParameters,o2.countParameters);
                }
                return value;
            }
        });
		
		// Entries left from a previous generateClass call on this generator would otherwise
		// suppress methods here.
		methodsAdded.clear();
		
		for(AutoGenClassInfo ci : info.interfacesImplemented)
		{
			collectMethodParent(ci);	
			// A catalog transformer with a methodBuild adds one extra built method for each direct
			// parent.
			AutoGenCatalogCSharp.ClassTransformer classTransformer= AutoGenCatalogCSharp.getInstance().findClassTransformer(ci);
			if(classTransformer!=null)
			{
				if(classTransformer.methodBuild!=null)
				{
					methodPart.addMethod(classTransformer.methodBuild.buildMethod());
				}
			}
		}
		
		
		for(AutoGenMethodInfo method : info.methodsInfo)
		{
			boolean couldBeAdded=true;
			// methodsAdded is not updated in this loop, so only ancestor methods can suppress an
			// own method.
			for(MethodIdentifiant id : methodsAdded)
			{
				if(id.isSame(method))
				{
					couldBeAdded=false;
					break;
				}
			}
			if(couldBeAdded==true)
			{
				methodPart.addMethod(info,method);
			}
		}
	}
	
	
	/**
	 * Walks info before its parents, depth first, so each method is compared only against methods
	 * from interfaces visited earlier.
	 */
	private void identityOverride(AutoGenClassInfo info,List<AutoGenMethodInfo> theListmethods,List<AutoGenMethodInfo> theListmethodsOverride)
	{
		identityFirst(info,theListmethods,theListmethodsOverride);
		for(AutoGenClassInfo parentInfo : info.interfacesImplemented)
		{
			identityOverride(parentInfo,theListmethods,theListmethodsOverride);
		}
	}
	
	/*
	 * Marque les methodes de info qui surchargent une methode deja listee,
	 * puis ajoute les methodes de info a la liste.
	 */
	private void identityFirst(AutoGenClassInfo info,List<AutoGenMethodInfo> theListmethods,List<AutoGenMethodInfo> theListmethodsOverride)
	{
		// Methods of info are appended only after all of them have been compared, so methods of
		// the same interface are never matched against each other. A method matching several
		// listed methods is added to the override list once per match.
		List<AutoGenMethodInfo> search=new ArrayList<AutoGenMethodInfo>();
		for(AutoGenMethodInfo method:info.methodsInfo )
		{
			for(AutoGenMethodInfo methodAdded:theListmethods)
			{
				MethodIdentifiant identityAdded=MethodIdentifiant.build(methodAdded);
				if(identityAdded.isOverride(method)==true)
				{
					theListmethodsOverride.add(method);
				}
			}
			search.add(method);
		}
		
		theListmethods.addAll(search);
		
		
	}
	
	
	/**
	 * Used for several parents: visits ancestors before info, so a method is emitted by the first
	 * interface reached that declares it, and later ones with the same identity are skipped. Each
	 * visited interface, classInfo included, may add a catalog-built method.
	 */
	private void addAllMethod(AutoGenClassInfo info)
	{
		for(AutoGenClassInfo parentInfo : info.interfacesImplemented)
		{
			addAllMethod(parentInfo);
		}
		
		
		AutoGenCatalogCSharp.ClassTransformer classTransformer= AutoGenCatalogCSharp.getInstance().findClassTransformer(info);
		if(classTransformer!=null)
		{
			if(classTransformer.methodBuild!=null)
			{
				methodPart.addMethod(classTransformer.methodBuild.buildMethod());
			}
		}
		
		Arrays.sort(info.methodsInfo,new Comparator<AutoGenMethodInfo> () 
		{
			//Fonction de comparaison de deux methodes
            public int compare(AutoGenMethodInfo o1, AutoGenMethodInfo o2) 
            {
                int value=o1.nameJava.compareTo(o2.nameJava);
                if(value==0)
                {
                    return Integer.compare(o1.countParameters,o2.countParameters);
                }
                return value;
            }
        });
		
		for(AutoGenMethodInfo method : info.methodsInfo)
		{
			boolean couldBeAdded=true;
			for(MethodIdentifiant id : methodsAdded)
			{
				if(id.isSame(method))
				{
					couldBeAdded=false;
					break;
				}
			}
			if(couldBeAdded==true)
			{
				methodPart.addMethod(info,method);
				// Recording the identity here is what makes later interfaces with the same method
				// skip it.
				methodsAdded.add(MethodIdentifiant.build(method));
			}
		}
		
	}
	
	
	
	@Override
	public StringBuilder generateClass(AutoGenClassInfo classInfo)
	{
		// Returns null, generating nothing, when the consign turns implementation classes off,
		// rejects this class, or the class is not an interface.
		if(generatorConsign.hasToGenerateImplementationClass()==false)
		{
			return null;
		}
		if(generatorConsign.isValid(classInfo)==false)
		{
			return null;
		}
		if(classInfo.isInterface==false)
		{
			return null;
		}
		packagePart.addPackage("CaptureJni");
		packagePart.addPackage("System.Runtime.InteropServices");
		packagePart.addPackage("System");
		
		//Implementer les methodes de la classe implementée
	  
		 StringBuilder implementedBuilder=new StringBuilder();
		 
		 
		 
		 if(classInfo.interfacesImplemented.length > 0)
		 {
			 
			 if(classInfo.interfacesImplemented.length ==1)
			 {
				 // With one parent from a java. package the base is CaptureJniObj; otherwise it is
				 // the parent's name minus its first character, e.g. parent IFoo gives base Foo,
				 // and the parent's namespace is imported.
				 if(classInfo.interfacesImplemented[0].namePackage.contains("java."))
				 {
					 implementedBuilder.append(" : CaptureJniObj, ");
				 }
				 else
				 {
					 implementedBuilder.append(" : ").append(classInfo.interfacesImplemented[0].simpleName.substring(1)).append(", ");
					 packagePart.addPackage(classInfo.interfacesImplemented[0].namePackage);
				 }
				 
				 addMethod(classInfo);
			 }
			 else
			 {
				 //Plusieurs interfaces parentes: marquer les surcharges avant d'ajouter les methodes
				 implementedBuilder.append(" : CaptureJniObj, ");
				 // Cleared because addAllMethod relies on methodsAdded starting empty.
				 methodsAdded.clear();
				
				 List<AutoGenMethodInfo> theListmethods=new ArrayList<AutoGenMethodInfo>();
				 List<AutoGenMethodInfo> theListmethodsToOverride=new ArrayList<AutoGenMethodInfo>();
				 // Starts at classInfo itself, so its own methods can also be marked when they
				 // match an ancestor method listed before them.
				 identityOverride(classInfo, theListmethods,theListmethodsToOverride);
				  
				 for(AutoGenMethodInfo autoGenMethodInfo: theListmethodsToOverride)
				 {
					 // The marks are set only while addAllMethod feeds methodPart, then reset to
					 // false at the loop below, not restored to any earlier value.
					 autoGenMethodInfo.isOverrideImplemented=true;
				 }
				 
			     addAllMethod(classInfo);

				 for(AutoGenMethodInfo autoGenMethodInfo: theListmethodsToOverride)
				 {
					 autoGenMethodInfo.isOverrideImplemented=false;
				 }
			 }
		 }
		 else
		 {
			 implementedBuilder.append(" : CaptureJniObj, ");
			 addMethod(classInfo);
		 }
		 
		 
		StringBuilder sourceBuilder=new StringBuilder();
		packagePart.generatePart(sourceBuilder);
		sourceBuilder.append("//This file was generated by the Java project m2mCaptureAutoGen from Capture software environment.");
		sourceBuilder.append("\n");
		sourceBuilder.append("namespace "+classInfo.namePackage+"\n");
		sourceBuilder.append("{\n");
		// For interface IDevice with no parent this yields "public class Device : CaptureJniObj,
		// IDevice".
		sourceBuilder.append("\tpublic class").append(" ").append(classInfo.simpleName.substring(1));
		sourceBuilder.append(implementedBuilder.toString());
		sourceBuilder.append(classInfo.simpleName);
		sourceBuilder.append("\n");
		sourceBuilder.append("\t{\n");
		sourceBuilder.append("\t\tpublic ");
		sourceBuilder.append(classInfo.simpleName.substring(1));
		// The generated constructor only forwards both native pointers to the base class
		// constructor.
		sourceBuilder.append("(IntPtr jClassApi, IntPtr jObject) : base (jClassApi, jObject)\n");
		sourceBuilder.append("\t\t{\n");
		sourceBuilder.append("\t\t}\n\n");
		methodPart.generatePart(sourceBuilder);
		sourceBuilder.append("\t}\n ");
		sourceBuilder.append("}\n");
		return sourceBuilder;
	}
}
