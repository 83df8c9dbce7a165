/*
 * Decides which described classes and methods get generated, and which API and implementation
 * outputs are wanted, from public boolean switches and two replaceable filter callbacks. Class
 * validity is left entirely to filterClass. Method validity first rejects switch-table synthetic
 * methods, then accepts any zero-parameter method whose return kind has its switch on, and only
 * after that asks filterMethods. The default filters accept everything, so with them every method
 * except the switch-table ones is valid, whatever the switches say.
 */
package fr.m2m.capture.autogen.generator;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;

public class AutoGenConsignGenerator implements IAutoGenConsignGenerator {

	/* ************************************************************************************
	 * PROPRIETES
	 **************************************************************************************/

	// INTERFACE NESTED

	public interface IFilterMethod {

		public boolean filter(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo);

	}

	public interface IFilterClass {

		public boolean filter(AutoGenClassInfo classInfo);

	}

	// Attributes

	public boolean generateApiClass;

	public boolean generateApiInterfaces;

	public boolean generateApiEnums;

	public boolean generateImplementationClass;

	/**
	 * The five method switches only widen acceptance: turning one off never rejects a method that
	 * filterMethods accepts.
	 */
	public boolean generateMethodWithoutParamAndPrimitiveReturn;

	public boolean generateMethodWithoutParamAndEnumReturn;

	public boolean generateMethodWithoutParamAndStringReturn;

	public boolean generateMethodWithoutParamAndInterfaceReturn;

	public boolean generateMethodWithoutParamAndInterfaceGenericReturn;

	/**
	 * Replace this to narrow method selection; it is reached only when no enabled switch has
	 * already accepted the method.
	 */
	public IFilterMethod filterMethods = new IFilterMethod() {

		@Override
		public boolean filter(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
			return true;
		}

	};

	public IFilterClass filterClass = new IFilterClass() {

		@Override
		public boolean filter(AutoGenClassInfo classInfo) {
			return true;
		}

	};

	/* ************************************************************************************
	 * METHODES PUBLIQUES
	 **************************************************************************************/

	@Override
	public boolean isValid(AutoGenClassInfo classInfo) {
		if (this.filterClass.filter(classInfo)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isValid(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
		if (methodInfo.nameJava.contains("$SWITCH_TABLE$")) { // Méthodes synthétiques de switch ignorées
			return false;
		}
		// Example: with this switch on, a method with no parameters returning int is accepted here
		// without consulting filterMethods.
		if (this.generateMethodWithoutParamAndPrimitiveReturn && methodInfo.countParameters == 0
				&& methodInfo.classReturn.isPrimitive) {
			return true;
		}
		if (this.generateMethodWithoutParamAndStringReturn && methodInfo.countParameters == 0
				&& methodInfo.classReturn.simpleName.equals("String")) {
			return true;
		}
		if (this.generateMethodWithoutParamAndEnumReturn && methodInfo.countParameters == 0 && methodInfo.classReturn.isEnum) {
			return true;
		}
		if (this.generateMethodWithoutParamAndInterfaceReturn && methodInfo.countParameters == 0
				&& methodInfo.classReturn.isInterface) {
			return true;
		}
		// Needs both an interface return type and at least one entry in classReturnGeneric.
		if (this.generateMethodWithoutParamAndInterfaceGenericReturn && methodInfo.countParameters == 0
				&& methodInfo.classReturn.isInterface && methodInfo.classReturnGeneric.length > 0) {
			return true;
		}
		if (this.filterMethods.filter(classInfo, methodInfo)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasToGenerateApiClass() {
		return this.generateApiClass;
	}

	@Override
	public boolean hasToGenerateApiInterfaces() {
		return this.generateApiInterfaces;
	}

	@Override
	public boolean hasToGenerateApiEnums() {
		return this.generateApiEnums;
	}

	@Override
	public boolean hasToGenerateImplementationClass() {
		return this.generateImplementationClass;
	}

}
