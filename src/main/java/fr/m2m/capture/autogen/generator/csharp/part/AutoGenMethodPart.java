/*
 * Builds C# wrapper method source from Java method descriptors and keeps it until the output file
 * is assembled. addMethod(classInfo, methodInfo) first asks the consign generator whether to emit
 * the method. It then writes the signature: modifiers, mapped return type, capitalized name and
 * parameter list. Finally it picks an AAutoGenMethod subclass by return type to write the body.
 * Each C# type written into a signature also registers its namespace with the shared IPackagePart,
 * so the using list covers it. generatePart concatenates the buffered methods in insertion order,
 * so it must run after all addMethod calls.
 */
package fr.m2m.capture.autogen.generator.csharp.part;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.IAutoGenConsignGenerator;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp.ClassTransformer;
import fr.m2m.capture.autogen.generator.csharp.methods.AAutoGenMethod;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodArrayPrimitive;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodByteBuffer;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodClass;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodCollectionInterface;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodDate;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodEnum;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodInterface;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodJniObject;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodListInterface;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodListPrimitive;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodListString;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodMapPrimitive;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodPrimitive;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodSetEnum;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodSetInterface;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodSetPrimitive;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodString;

import java.util.ArrayList;
import java.util.List;

public class AutoGenMethodPart implements IMethodPart {

	/**
	 * Method texts in the order they were added, one complete method per entry; generatePart reads
	 * them but never clears them, so a second call emits them again.
	 */
	private final List<StringBuilder> builders = new ArrayList<StringBuilder>();
	/**
	 * Shared with the other parts of the same output file; namespaces are registered here as a
	 * side effect of building signatures.
	 */
	private final IPackagePart packagePart;
	/**
	 * Filter checked before any output, so a rejected method leaves neither text nor using entries
	 * behind.
	 */
	private final IAutoGenConsignGenerator generatorConsign;
	
	public AutoGenMethodPart(final IPackagePart packagePart, final IAutoGenConsignGenerator generatorConsign) {
		this.packagePart = packagePart;
		this.generatorConsign = generatorConsign;
	}
	
	@Override
	public void generatePart(final StringBuilder stringBuilder) {
		// With no buffered methods this writes only the trailing "\n".
		for(final StringBuilder sb : this.builders) {
			stringBuilder.append(sb);
		}
		stringBuilder.append("\n");
	}
	
	@Override
	public void addMethod(final StringBuilder builder) {
		// Stores the caller's builder by reference, so anything the caller appends to it later
		// still appears in generatePart output.
		this.builders.add(builder);
	}
	
	@Override
	public void addMethod(final AutoGenClassInfo classInfo, final AutoGenMethodInfo methodInfo) {
		// Decide if the method should be generated
		if(!generatorConsign.isValid(classInfo, methodInfo)) {
			return;
		}
		
		// Filled in full and added to builders only at the end, so a failure part way through
		// buffers nothing.
		final StringBuilder sourceBuilder =  new StringBuilder();

		// Holds the text between the parentheses as "Type argN" entries joined by a bare comma;
		// two unmapped parameters of simple names Foo and Bar give "Foo arg0,Bar arg1".
		String param = "";
		// The loop is bounded by countParameters, not classParameters.length, so the count must
		// not exceed the array size; zero leaves param empty and yields "()".
		if (methodInfo.countParameters > 0) {
			for (int j = 0; j < methodInfo.countParameters; j++) {
				AutoGenClassInfo pi = methodInfo.classParameters[j];
				// Array parameters become "T[] argN" and pull in System.Runtime.InteropServices;
				// the element type comes from the argument lookup, falling back to the Java simple
				// name and package.
				if(pi.isArray) {
					this.packagePart.addPackage("System.Runtime.InteropServices");
					final ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformerForArg(pi.namePackage, pi.simpleName);
					if(ct != null) {
						param = param+ct.nameClassCSharp;
						param = param+"[] ";
						param = param+"arg"+j;
						// The comma is left out only after the final index.
						if(j != methodInfo.countParameters-1) {
							param = param+",";
						}
						this.packagePart.addPackage(ct.namePackageCSharp);
					} else {
						param = param+pi.simpleName;
						param = param+"[] ";
						param = param+"arg"+j;
						if(j != methodInfo.countParameters-1) {
							param = param+",";
						}
						this.packagePart.addPackage(pi.namePackage);
					}
				} else {
					// Non-array parameters use the argument lookup for the outer type, but each
					// generic type argument is resolved with findClassTransformer and separated by
					// ", ".
					final ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformerForArg(pi.namePackage, pi.simpleName);
					if(ct != null) {
						// A generic transformer needs pi.parametrized to be non-null, since its
						// length bounds the inner loop.
						if(ct.typeGeneric) {
							this.packagePart.addPackage("System.Collections.Generic");
							param = param+ct.nameClassCSharp;
							param = param+"<";
							for(int i=0; i<pi.parametrized.length; i++) {
								final ClassTransformer ctGeneric = AutoGenCatalogCSharp.getInstance().findClassTransformer(pi.parametrized[i].namePackage, pi.parametrized[i].simpleName);
								String paramGen = "";
								if(ctGeneric != null) {
									paramGen = ctGeneric.nameClassCSharp;
									this.packagePart.addPackage(ctGeneric.namePackageCSharp);
								} else {
									paramGen = pi.parametrized[i].simpleName;
									this.packagePart.addPackage(pi.parametrized[i].namePackage);
								}
								if(i == 0) {
									param = param+paramGen;
								} else {
									param = param+", ";
									param = param+paramGen;
								}
							}
							param = param+">";
							param = param+" ";
							param = param+"arg"+j;
							if(j != methodInfo.countParameters-1) {
								param = param+",";
							}
							this.packagePart.addPackage(ct.namePackageCSharp);
						} else {
							param = param+ct.nameClassCSharp;
							param = param+" ";
							param = param+"arg"+j;
							if(j != methodInfo.countParameters-1) {
								param = param+",";
							}
							this.packagePart.addPackage(ct.namePackageCSharp);
						}
					} else {
						param = param+pi.simpleName;
						param = param+" ";
						param = param+"arg"+j;
						if(j != methodInfo.countParameters-1) {
							param = param+",";
						}
						this.packagePart.addPackage(pi.namePackage);
					}
				}
			}
		}

		//modifiers and return type
		if(!methodInfo.isOverrideImplemented) {
			// Access is the first true flag among public, private and protected; if none is set no
			// access keyword is written.
			if(methodInfo.isPublic) {
				sourceBuilder.append("\t\tpublic ");
			} else if(methodInfo.isPrivate) {
				sourceBuilder.append("\t\tprivate ");
			} else if(methodInfo.isProtected) {
				sourceBuilder.append("\t\tprotected ");
			}
			
			if(methodInfo.isStatic)
				sourceBuilder.append("static ");
			// isOverride maps to C# "new", which hides the base member rather than overriding it.
			if(methodInfo.isOverride)
				sourceBuilder.append("new ");
		} else {
			// Explicit interface implementations take no access modifier, static or new, only the
			// two-tab indent.
			sourceBuilder.append("\t\t");
		}

		// The return type goes through findClassTransformer, not the argument lookup used for
		// parameters; arrays add "[]" and System.Runtime.InteropServices.
		if(methodInfo.classReturn.isArray) {
			this.packagePart.addPackage("System.Runtime.InteropServices");
			final ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(methodInfo.classReturn.namePackage, methodInfo.classReturn.simpleName);
			if(ct != null) {
				sourceBuilder.append(ct.nameClassCSharp).append("[]");
				this.packagePart.addPackage(ct.namePackageCSharp);
			} else {
				sourceBuilder.append(methodInfo.classReturn.simpleName).append("[]");
				this.packagePart.addPackage(methodInfo.classReturn.namePackage);
			}
		} else {
			final ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(methodInfo.classReturn.namePackage, methodInfo.classReturn.simpleName);
			if(ct != null) {
				// Generic return types take their arguments from classReturnGeneric and join them
				// with "," without a space, unlike the ", " used in parameter lists.
				if(ct.typeGeneric) {
					this.packagePart.addPackage("System.Collections.Generic");
					sourceBuilder.append(ct.nameClassCSharp).append("<");
					for(int i=0; i<methodInfo.classReturnGeneric.length; i++) {
						final ClassTransformer ctGeneric = AutoGenCatalogCSharp.getInstance().findClassTransformer(methodInfo.classReturnGeneric[i].namePackage, methodInfo.classReturnGeneric[i].simpleName);
						String paramGen = "";
						if(ctGeneric != null) {
							paramGen = ctGeneric.nameClassCSharp;
							this.packagePart.addPackage(ctGeneric.namePackageCSharp);
						} else {
							paramGen = methodInfo.classReturnGeneric[i].simpleName;
							this.packagePart.addPackage(methodInfo.classReturnGeneric[i].namePackage);
						}
						if(i == 0) {
							sourceBuilder.append(paramGen);
						} else {
							sourceBuilder.append(",").append(paramGen);
						}
					}
					sourceBuilder.append(">");
					this.packagePart.addPackage(ct.namePackageCSharp);
				} else {
					sourceBuilder.append(ct.nameClassCSharp);
					this.packagePart.addPackage(ct.namePackageCSharp);
				}
			} else {
				sourceBuilder.append(methodInfo.classReturn.simpleName);
				this.packagePart.addPackage(methodInfo.classReturn.namePackage);
			}
		}
		// Enum and Date returns are made nullable, so a Date return mapped to name X prints as "X?
		// ".
		if(methodInfo.classReturn.isEnum || methodInfo.classReturn.simpleName.equals("Date"))
			sourceBuilder.append("? ");
		else
			sourceBuilder.append(" ");

		// Uses nameDest when set, otherwise nameJava, with the first letter upper-cased:
		// "getValue" becomes "GetValue"; an empty name throws StringIndexOutOfBoundsException from
		// substring(0,1).
		String nameStr;
		if(methodInfo.nameDest != null)
			nameStr = methodInfo.nameDest.substring(0,1).toUpperCase()+methodInfo.nameDest.substring(1);
		else
			nameStr = methodInfo.nameJava.substring(0,1).toUpperCase()+methodInfo.nameJava.substring(1);
		// Explicit implementation form qualifies the name with the owning class, e.g.
		// "Owner.GetValue(...)".
		if(methodInfo.isOverrideImplemented)
			sourceBuilder.append(classInfo.simpleName).append(".").append(nameStr).append("(" + param + ")\n");
		else
			sourceBuilder.append(nameStr).append("(" + param + ")\n");
		sourceBuilder.append("\t\t{\n");

		// The body generator is chosen from the return type and writes at indent level 3; if it
		// throws, the using entries added above stay registered but no method text is buffered.
		final AAutoGenMethod methodAutoGen = this.buildMethodAutoGen(classInfo, methodInfo, this);
		methodAutoGen.code(sourceBuilder, 3);

		sourceBuilder.append("\t\t}\n\n");

		builders.add(sourceBuilder);
	}

	/**
	 * Checks the return type in a fixed order: array, primitive, interface, class, enum. The first
	 * match wins. Interface and class cases are told apart by name, and generic cases read
	 * classReturnGeneric[0], plus [1] for Map, so those entries must exist. Being protected,
	 * subclasses can override the mapping.
	 */
	protected AAutoGenMethod buildMethodAutoGen(final AutoGenClassInfo classInfo,
							  					final AutoGenMethodInfo methodInfo,
							  					final IMethodPart methodPart) {
		// Only arrays of primitives are supported; any other array return throws.
		if(methodInfo.classReturn.isArray) {
			if(methodInfo.classReturn.isPrimitive)
				return new AutoGenMethodArrayPrimitive(classInfo, methodInfo);
			else
				throw new UnsupportedOperationException();
		} else if(methodInfo.classReturn.isPrimitive) {
			return new AutoGenMethodPrimitive(classInfo, methodInfo);
		} else if(methodInfo.classReturn.isInterface) {
			// List supports primitive, interface or String elements; any other element type
			// throws.
			if(methodInfo.classReturn.simpleName.equals("List")) {
				if(methodInfo.classReturnGeneric[0].isPrimitive) 
					return new AutoGenMethodListPrimitive(classInfo, methodInfo);
				else if(methodInfo.classReturnGeneric[0].isInterface)
					return new AutoGenMethodListInterface(classInfo, methodInfo, methodPart);
				else if(methodInfo.classReturnGeneric[0].simpleName.equals("String"))
					return new AutoGenMethodListString(classInfo, methodInfo);
				else
					throw new UnsupportedOperationException();
			} else if(methodInfo.classReturn.simpleName.equals("Set")) {
				// Enum elements are special-cased only for Set; a SortedSet of enums falls through
				// to the interface variant.
				if(methodInfo.classReturnGeneric[0].isPrimitive) 
					return new AutoGenMethodSetPrimitive(classInfo, methodInfo);
				else if(methodInfo.classReturnGeneric[0].isEnum) 
					return new AutoGenMethodSetEnum(classInfo, methodInfo);
				else
					return new AutoGenMethodSetInterface(classInfo, methodInfo, methodPart);
			} else if(methodInfo.classReturn.simpleName.equals("SortedSet")) {
				if(methodInfo.classReturnGeneric[0].isPrimitive) 
					return new AutoGenMethodSetPrimitive(classInfo, methodInfo);
				else
					return new AutoGenMethodSetInterface(classInfo, methodInfo, methodPart);
			} else if(methodInfo.classReturn.simpleName.equals("Collection")) {
				// Collection of primitives throws; every other element type goes to the interface
				// variant.
				if(methodInfo.classReturnGeneric[0].isPrimitive) 
					throw new UnsupportedOperationException();
				else
					return new AutoGenMethodCollectionInterface(classInfo, methodInfo, methodPart);
			} else if(methodInfo.classReturn.simpleName.equals("Map")) {
				// Map is supported only when both key and value are primitive.
				if(methodInfo.classReturnGeneric[0].isPrimitive && methodInfo.classReturnGeneric[1].isPrimitive) 
					return new AutoGenMethodMapPrimitive(classInfo, methodInfo);
				else
					throw new UnsupportedOperationException();
			} else {
				// Any other interface, matched by simple name only, uses the generic interface
				// generator.
				return new AutoGenMethodInterface(classInfo, methodInfo);
			}
		} else if(methodInfo.classReturn.isClass) {
			// Date, String and ByteBuffer match by simple name in any package; the pointer type
			// and the three listed classes match by full name and share the JNI object generator;
			// remaining classes use AutoGenMethodClass.
			if(methodInfo.classReturn.simpleName.equals("Date"))
				return new AutoGenMethodDate(classInfo, methodInfo);
			else if(methodInfo.classReturn.simpleName.equals("String"))
				return new AutoGenMethodString(methodInfo);
			else if(methodInfo.classReturn.simpleName.equals("ByteBuffer"))
				return new AutoGenMethodByteBuffer(methodInfo);
			else if(methodInfo.classReturn.fullName.equals("com.sun.jna.Pointer"))
				return new AutoGenMethodJniObject(classInfo, methodInfo);
			else if(methodInfo.classReturn.fullName.equals("fr.cea.apiCivaUT.AVGParamsRef"))
				return new AutoGenMethodJniObject(classInfo, methodInfo);
			else if(methodInfo.classReturn.fullName.equals("fr.cea.apiCivaUT.AVGParamsRefEx"))
				return new AutoGenMethodJniObject(classInfo, methodInfo);
			else if(methodInfo.classReturn.fullName.equals("fr.cea.apiCivaUT.BeamCharacteristics"))
				return new AutoGenMethodJniObject(classInfo, methodInfo);
			else
				return new AutoGenMethodClass(classInfo, methodInfo);
		} else if(methodInfo.classReturn.isEnum) {
			return new AutoGenMethodEnum(classInfo, methodInfo);
		} else {
			// A type flagged as none of array, primitive, interface, class or enum is rejected.
			throw new UnsupportedOperationException();
		}
	}
}
