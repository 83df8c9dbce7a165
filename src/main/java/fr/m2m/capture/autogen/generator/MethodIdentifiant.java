/*
 * Records a method's name, its full signature and that signature cut after its last closing
 * parenthesis, so a generator can tell a repeated method from one that differs only in return
 * type. build copies these values from an AutoGenMethodInfo. isSame and methodIdentifiantExist
 * match on name plus full signature. isOverride matches on name and the parameter part, but
 * requires the full signatures to differ.
 */
package fr.m2m.capture.autogen.generator;

import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;

import java.util.List;

public class MethodIdentifiant {

	/* ************************************************************************************
	 * PROPRIETES
	 **************************************************************************************/

	public String signature;

	public String signatureWithoutReturn;

	public String name;

	/* ************************************************************************************
	 * METHODES PUBLIQUES
	 **************************************************************************************/

	public boolean isSame(AutoGenMethodInfo methodInfo) {
		if (this.signature.equals(methodInfo.signature) && this.name.equals(methodInfo.nameJava)) {
			return true;
		}
		return false;
	}

	public boolean isOverride(AutoGenMethodInfo methodInfo) {
		// Example: identifiers whose signatures are "(a)X" and "(a)Y", with the same name, give
		// isOverride true and isSame false.
		if (this.signatureWithoutReturn.equals(buildSignatureWithoutReturn(methodInfo.signature))
				&& this.name.equals(methodInfo.nameJava) && !this.signature.equals(methodInfo.signature)) {
			return true;
		}
		return false;
	}

	/* ************************************************************************************
	 * METHODES STATIQUES
	 **************************************************************************************/

	public static MethodIdentifiant build(AutoGenMethodInfo methodInfo) {
		MethodIdentifiant identifiant = new MethodIdentifiant();
		identifiant.signature = methodInfo.signature;
		identifiant.signatureWithoutReturn = buildSignatureWithoutReturn(methodInfo.signature);
		identifiant.name = methodInfo.nameJava;
		return identifiant;
	}

	private static String buildSignatureWithoutReturn(final String signature) {
		// A signature without ')' gives lastIndexOf -1, so the result is the empty string.
		return signature.substring(0, signature.lastIndexOf(")") + 1);
	}

	public static boolean methodIdentifiantExist(AutoGenMethodInfo methodInfo, List<MethodIdentifiant> list) {
		for (MethodIdentifiant mi : list) {
			if (mi.name.equals(methodInfo.nameJava) && mi.signature.equals(methodInfo.signature)) {
				return true;
			}
		}
		return false;
	}
}
