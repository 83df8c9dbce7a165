/*
 * Maps Java types, looked up by package and simple name, to the C# namespace and type name to emit
 * for them. A single lazily created instance holds two ordered lists of ClassTransformer entries,
 * both filled in the constructor. The first is a general list. The second is an argument list
 * whose List, Set and Map entries take precedence when a type is looked up as a method argument,
 * with the general list as fallback. An entry can also flag its target as generic and carry an
 * IMethodBuild that produces extra C# member code, as the AutoCloseable entry does for Dispose.
 */
package fr.m2m.capture.autogen.generator.csharp;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;

import java.util.ArrayList;
import java.util.List;

public final class AutoGenCatalogCSharp {

	/* ************************************************************************************
	 * SINGLETON
	 **************************************************************************************/

	/** Singleton */
	private static AutoGenCatalogCSharp instance;

	/**
	 * @return the instance
	 */
	public static synchronized AutoGenCatalogCSharp getInstance() {
		// Synchronized, so concurrent first calls create only one instance; the constructor reads
		// the static transformer fields, which class initialization has already set before this
		// method can run.
		if (instance == null) {
			instance = new AutoGenCatalogCSharp();
		}
		return instance;
	}

	/* ************************************************************************************
	 * PROPRIETES
	 **************************************************************************************/

	private final List<ClassTransformer> list = new ArrayList<>();

	/**
	 * Read only by findClassTransformerForArg, before list; it repeats java.util List, Set and Map
	 * with argument-specific C# types.
	 */
	private final List<ClassTransformer> listArg = new ArrayList<>();

	/* ************************************************************************************
	 * CONSTRUCTEURS
	 **************************************************************************************/

	private AutoGenCatalogCSharp() {
		super();
		// Each Java type appears only once in list, so the order of these adds does not change
		// which entry a lookup returns.
		list.add(ByteBufferTransformer);
		list.add(ObjectTransformer);
		list.add(FileTransformer);
		list.add(StringTransformer);
		list.add(DateTransformer);
		list.add(ListTransformer);
		list.add(SetTransformer);
		list.add(SortedSetTransformer);
		list.add(CollectionTransformer);
		list.add(MapTransformer);
		list.add(AutoCloseableTransformer);
		list.add(CivaJnaPointerTransformer);
		list.add(CivaAVGParamsRefTransformer);
		list.add(CivaAVGParamsRefExTransformer);
		list.add(CivaBeamCharacteristicsTransformer);
		list.add(PrimitiveBooleanTransformer);
		list.add(PrimitiveByteTransformer);
		list.add(PrimitiveShortTransformer);
		list.add(PrimitiveIntTransformer);
		list.add(PrimitiveLongTransformer);
		list.add(PrimitiveFloatTransformer);
		list.add(PrimitiveDoubleTransformer);
		list.add(PrimitiveCharTransformer);
		list.add(PrimitiveVoidTransformer);
		// These share package and name with ListTransformer, SetTransformer and MapTransformer;
		// keeping them only in listArg is what lets the two lookups give different C# types for
		// the same Java type.
		listArg.add(ArgListTransformer);
		listArg.add(ArgSetTransformer);
		listArg.add(ArgDicoTransformer);
	}

	/* ************************************************************************************
	 * METHODES PUBLIQUES
	 **************************************************************************************/

	public ClassTransformer findClassTransformerForArg(AutoGenClassInfo classInfo) {
		// Delegates with the descriptor's namePackage and simpleName; both must equal an entry's
		// fields exactly, case included.
		return this.findClassTransformerForArg(classInfo.namePackage, classInfo.simpleName);
	}

	/**
	 * Example: (java.util, List) finds ArgListTransformer and yields CaptureJList, while
	 * (java.lang, String) misses listArg and falls through to the general list, yielding string;
	 * null comes back when neither list matches.
	 */
	public ClassTransformer findClassTransformerForArg(String namePackageJava, String nameClassJava) {
		for (ClassTransformer ct : this.listArg) {
			if (ct.namePackageJava.equals(namePackageJava) && ct.nameClassJava.equals(nameClassJava)) {
				return ct;
			}
		}
		return this.findClassTransformer(namePackageJava, nameClassJava);
	}

	public ClassTransformer findClassTransformer(AutoGenClassInfo classInfo) {
		return this.findClassTransformer(classInfo.namePackage, classInfo.simpleName);
	}

	/**
	 * Linear scan in insertion order; equals is called on the entry's fields, so null arguments
	 * simply match nothing and the result is null.
	 */
	public ClassTransformer findClassTransformer(String namePackageJava, String nameClassJava) {
		for (ClassTransformer ct : this.list) {
			if (ct.namePackageJava.equals(namePackageJava) && ct.nameClassJava.equals(nameClassJava)) {
				return ct;
			}
		}
		// No entry maps this type; null is returned rather than a default such as object.
		return null;
	}

	/* ************************************************************************************
	 * INTERFACE NESTED
	 **************************************************************************************/

	public interface IMethodBuild {

		/**
		 * Returns C# source text for extra members that an entry's target type calls for; the
		 * AutoCloseable implementation builds a fresh builder on every call.
		 */
		public StringBuilder buildMethod();

	}

	/* ************************************************************************************
	 * CLASSE INTERNE
	 **************************************************************************************/

	public static class ClassTransformer {

		/* ************************************************************************************
		 * PROPRIETES
		 **************************************************************************************/

		public final String namePackageJava;

		public final String nameClassJava;

		public final String namePackageCSharp;

		public final String nameClassCSharp;

		/**
		 * Set true only for the collection and map entries, in both lists.
		 */
		public final boolean typeGeneric;

		/**
		 * Null unless given to the six-argument constructor; only AutoCloseableTransformer sets
		 * it.
		 */
		public final IMethodBuild methodBuild;

		/* ************************************************************************************
		 * CONSTRUCTEURS
		 **************************************************************************************/

		public ClassTransformer(String namePackageJava, String nameClassJava, String namePackageCSharp, String nameClassCSharp) {
			// The shorter constructors default typeGeneric to false and methodBuild to null.
			this(namePackageJava, nameClassJava, namePackageCSharp, nameClassCSharp, false, null);
		}

		public ClassTransformer(String namePackageJava, String nameClassJava, String namePackageCSharp, String nameClassCSharp, boolean typeGeneric) {
			this(namePackageJava, nameClassJava, namePackageCSharp, nameClassCSharp, typeGeneric, null);
		}

		public ClassTransformer(String namePackageJava, String nameClassJava, String namePackageCSharp, String nameClassCSharp, boolean typeGeneric,
				IMethodBuild methodBuild) {
			this.namePackageJava = namePackageJava;
			this.nameClassJava = nameClassJava;
			this.namePackageCSharp = namePackageCSharp;
			this.nameClassCSharp = nameClassCSharp;
			this.typeGeneric = typeGeneric;
			this.methodBuild = methodBuild;
		}

	}

	/* ************************************************************************************
	 * USEFULL PROPERTIES
	 **************************************************************************************/

	// CUSTOM CLASS

	private static final ClassTransformer ByteBufferTransformer = new ClassTransformer("java.nio", "ByteBuffer", "CaptureJni",
			"CaptureByteBuffer");

	/**
	 * Several Java types map to CaptureJniObj, so the mapping is many-to-one and cannot be
	 * reversed.
	 */
	private static final ClassTransformer CivaJnaPointerTransformer = new ClassTransformer("com.sun.jna", "Pointer", "CaptureJni",
			"CaptureJniObj");

	private static final ClassTransformer CivaAVGParamsRefTransformer = new ClassTransformer("fr.cea.apiCivaUT", "AVGParamsRef", "CaptureJni",
			"CaptureJniObj");

	private static final ClassTransformer CivaAVGParamsRefExTransformer = new ClassTransformer("fr.cea.apiCivaUT", "AVGParamsRefEx", "CaptureJni",
			"CaptureJniObj");

	private static final ClassTransformer CivaBeamCharacteristicsTransformer = new ClassTransformer("fr.cea.apiCivaUT", "BeamCharacteristics", "CaptureJni",
			"CaptureJniObj");

	// JAVA CLASS

	private static final ClassTransformer ObjectTransformer = new ClassTransformer("java.lang", "Object", "System", "object");

	private static final ClassTransformer FileTransformer = new ClassTransformer("java.io", "File", "CaptureJni", "CaptureJFile");

	private static final ClassTransformer StringTransformer = new ClassTransformer("java.lang", "String", "System", "string");

	private static final ClassTransformer DateTransformer = new ClassTransformer("java.util", "Date", "System", "DateTime");

	/**
	 * List, Set and SortedSet all map to IROJniList, while Collection maps to IJniIterator; as
	 * arguments, List and Set get the listArg types instead.
	 */
	private static final ClassTransformer ListTransformer = new ClassTransformer("java.util", "List", "CaptureJni", "IROJniList", true);

	private static final ClassTransformer SetTransformer = new ClassTransformer("java.util", "Set", "CaptureJni", "IROJniList", true);

	private static final ClassTransformer SortedSetTransformer = new ClassTransformer("java.util", "SortedSet", "CaptureJni", "IROJniList", true);

	private static final ClassTransformer CollectionTransformer = new ClassTransformer("java.util", "Collection", "CaptureJni", "IJniIterator", true);

	/**
	 * The only general entry mapped into System.Collections.Generic rather than System or
	 * CaptureJni.
	 */
	private static final ClassTransformer MapTransformer = new ClassTransformer("java.util", "Map", "System.Collections.Generic", "Dictionary", true);

	/**
	 * The only entry with an IMethodBuild; its output is a Dispose override.
	 */
	private static final ClassTransformer AutoCloseableTransformer = new ClassTransformer("java.lang", "AutoCloseable", "System", "IDisposable", false,
			new IMethodBuild() {

				@Override
				public StringBuilder buildMethod() {

					StringBuilder builder = new StringBuilder();

					// Signature and braces use level 2 and body statements level 3, so the body
					// sits one level deeper than the signature.
					AutoGenJniHelperCSharp.setLevel(builder, 2).append("public override void Dispose()\n");
					AutoGenJniHelperCSharp.setLevel(builder, 2).append("{\n");
					// Close() comes before base.Dispose(), so the generated Dispose closes first
					// and then delegates to the base implementation.
					AutoGenJniHelperCSharp.setLevel(builder, 3).append("Close();\n");
					AutoGenJniHelperCSharp.setLevel(builder, 3).append("base.Dispose();\n");
					AutoGenJniHelperCSharp.setLevel(builder, 2).append("}\n");

					return builder;

				}

			});

	// PRIMITIVE CLASS

	private static final ClassTransformer PrimitiveBooleanTransformer = new ClassTransformer("java.lang", "Boolean", "System", "bool");

	/**
	 * Wrapper types map to C# keyword types, for example Integer to int and Character to char;
	 * matching uses the wrapper's simple name, so a descriptor named int does not match.
	 */
	private static final ClassTransformer PrimitiveByteTransformer = new ClassTransformer("java.lang", "Byte", "System", "byte");

	private static final ClassTransformer PrimitiveShortTransformer = new ClassTransformer("java.lang", "Short", "System", "short");

	private static final ClassTransformer PrimitiveIntTransformer = new ClassTransformer("java.lang", "Integer", "System", "int");

	private static final ClassTransformer PrimitiveLongTransformer = new ClassTransformer("java.lang", "Long", "System", "long");

	private static final ClassTransformer PrimitiveFloatTransformer = new ClassTransformer("java.lang", "Float", "System", "float");

	private static final ClassTransformer PrimitiveDoubleTransformer = new ClassTransformer("java.lang", "Double", "System", "double");

	private static final ClassTransformer PrimitiveCharTransformer = new ClassTransformer("java.lang", "Character", "System", "char");

	/**
	 * Void maps to the C# void keyword.
	 */
	private static final ClassTransformer PrimitiveVoidTransformer = new ClassTransformer("java.lang", "Void", "System", "void");

	// MODIFIED CLASS (FOR JNI)

	private static final ClassTransformer ArgListTransformer = new ClassTransformer("java.util", "List", "CaptureJni", "CaptureJList", true);

	/**
	 * Same Java package and name as SetTransformer; only findClassTransformerForArg can return
	 * this entry.
	 */
	private static final ClassTransformer ArgSetTransformer = new ClassTransformer("java.util", "Set", "CaptureJni", "CaptureJSet", true);

	private static final ClassTransformer ArgDicoTransformer = new ClassTransformer("java.util", "Map", "CaptureJni", "CaptureJMap", true);

}
