/*
 * Builds one C# interface method signature for each method that the consign generator accepts.
 * Parameter and return types are mapped through AutoGenCatalogCSharp transformers, and a type
 * without a transformer falls back to its Java simple name. Every namespace a signature refers to
 * is passed to the shared packagePart as the signature is built. generatePart then appends the
 * stored signatures in insertion order, followed by one newline.
 */
package fr.m2m.capture.autogen.generator.csharp.part;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.IAutoGenConsignGenerator;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp.ClassTransformer;

import java.util.ArrayList;
import java.util.List;

public class AutoGenInterfaceMethodPart implements IMethodPart {

    /**
     * This part is shared with the caller, which gathers from it the namespaces that the generated
     * file needs.
     */
    private final IPackagePart packagePart;
    private final List<StringBuilder> builders = new ArrayList<>();
    private final IAutoGenConsignGenerator generatorConsign;

    public AutoGenInterfaceMethodPart(IPackagePart packagePart, IAutoGenConsignGenerator generatorConsign) {
        this.packagePart = packagePart;
        this.generatorConsign = generatorConsign;
    }

    public void generatePart(StringBuilder stringBuilder) {
        for (final StringBuilder sb : builders) {
            stringBuilder.append(sb);
        }
        stringBuilder.append("\n");
    }

    /**
     * Stores an already built builder as it is, without the consign check or type mapping.
     */
    public void addMethod(StringBuilder builder) {
        builders.add(builder);
    }

    public void addMethod(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
        // A rejected method adds nothing and touches no namespaces.
        if(!generatorConsign.isValid(classInfo, methodInfo)) return;

        final StringBuilder sourceBuilder = new StringBuilder();

        String param = "";
        // With no parameters, param stays empty and the signature ends in "()".
        if (methodInfo.countParameters > 0) {
            for (int j = 0; j < methodInfo.countParameters; j++) {
                final AutoGenClassInfo pi = methodInfo.classParameters[j];

                // Parameter types are looked up with findClassTransformerForArg, while generic
                // arguments and return types use findClassTransformer.
                final ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformerForArg(pi.namePackage, pi.simpleName);

                if (ct != null) {
                    // For a generic parameter, each entry of parametrized becomes a type argument,
                    // joined with ", ". For example, a transformer named "List" with one argument
                    // mapped to "string" gives "List<string> names". The isArray flag is not
                    // consulted on this branch.
                    if (ct.typeGeneric) {
                        packagePart.addPackage("System.Collections.Generic");
                        param += ct.nameClassCSharp + "<";
                        for (int i = 0; i < pi.parametrized.length; i++) {
                            final ClassTransformer ctGeneric = AutoGenCatalogCSharp.getInstance().findClassTransformer(pi.parametrized[i].namePackage, pi.parametrized[i].simpleName);

                            String paramGen = "";
                            if (ctGeneric != null) {
                                paramGen = ctGeneric.nameClassCSharp;
                                packagePart.addPackage(ctGeneric.namePackageCSharp);
                            } else {
                                // An unmapped type argument keeps its Java simple name, and its
                                // Java package is added as a namespace.
                                paramGen = pi.parametrized[i].simpleName;
                                packagePart.addPackage(pi.parametrized[i].namePackage);
                            }
                            if (i == 0) {
                                param += paramGen;
                            } else {
                                param += ", " + paramGen;
                            }
                        }
                        param += ">";
                        param += " ";
                        param += methodInfo.nameParameters[j];
                        // Every parameter except the last is followed by a bare comma, so two
                        // parameters read "int a,string b".
                        if (j != methodInfo.countParameters - 1) {
                            param += ",";
                        }
                        packagePart.addPackage(ct.namePackageCSharp);
                    } else {
                        param += ct.nameClassCSharp;
                        if (pi.isArray)
                            param += "[]";
                        param += " ";
                        param += methodInfo.nameParameters[j];
                        if (j != methodInfo.countParameters - 1) {
                            param += ",";
                        }
                        packagePart.addPackage(ct.namePackageCSharp);
                    }
                } else {
                    // Without a transformer, the Java simple name is used as is and the Java
                    // package is added as a namespace.
                    param += pi.simpleName;
                    if (pi.isArray)
                        param += "[]";
                    param += " ";
                    param += methodInfo.nameParameters[j];
                    if (j != methodInfo.countParameters - 1) {
                        param += ",";
                    }
                    packagePart.addPackage(pi.namePackage);
                }
            }
        }

        sourceBuilder.append("\t\t");
        final ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(methodInfo.classReturn.namePackage, methodInfo.classReturn.simpleName);

        // isOverride emits the C# "new" modifier, which hides an inherited member of the same
        // signature.
        if (methodInfo.isOverride) {
            sourceBuilder.append("new ");
        }

        if (ct != null) {
            // In the generic return type, the arguments come from classReturnGeneric and are
            // joined with a comma and no space, unlike the parameter list.
            if (ct.typeGeneric) {
                packagePart.addPackage("System.Collections.Generic");
                sourceBuilder.append(ct.nameClassCSharp).append("<");
                for (int i = 0; i < methodInfo.classReturnGeneric.length; i++) {
                    final ClassTransformer ctGeneric = AutoGenCatalogCSharp.getInstance().findClassTransformer(methodInfo.classReturnGeneric[i].namePackage, methodInfo.classReturnGeneric[i].simpleName);
                    String paramGen = "";
                    if (ctGeneric != null) {
                        paramGen = ctGeneric.nameClassCSharp;
                        packagePart.addPackage(ctGeneric.namePackageCSharp);
                    } else {
                        paramGen = methodInfo.classReturnGeneric[i].simpleName;
                        packagePart.addPackage(methodInfo.classReturnGeneric[i].namePackage);
                    }
                    if(i == 0){
                        sourceBuilder.append(paramGen);
                    } else {
                        sourceBuilder.append(",").append(paramGen);
                    }
                }
                sourceBuilder.append(">");
                packagePart.addPackage(ct.namePackageCSharp);
            } else {
                // The array suffix already carries a trailing space, and the separator appended
                // below adds another one.
                if (methodInfo.classReturn.isArray) {
                    sourceBuilder.append(ct.nameClassCSharp).append("[] ");
                } else {
                    sourceBuilder.append(ct.nameClassCSharp);
                }
                packagePart.addPackage(ct.namePackageCSharp);
            }
        } else {
            if (methodInfo.classReturn.isArray) {
                sourceBuilder.append(methodInfo.classReturn.simpleName).append("[] ");
            } else {
                sourceBuilder.append(methodInfo.classReturn.simpleName);
            }
            packagePart.addPackage(methodInfo.classReturn.namePackage);
        }
        // An enum return type, or any return type whose simple name is "Date" whatever its
        // package, gets the nullable marker. For example, "Color? GetColor();".
        if (methodInfo.classReturn.isEnum || methodInfo.classReturn.simpleName.equals("Date")) {
            sourceBuilder.append("? ");
        } else {
            sourceBuilder.append(" ");
        }

        String nameStr;
        // nameDest takes priority over nameJava, and only its first character is upper-cased, so
        // "getName" becomes "GetName". A null or empty nameJava would throw here.
        if(methodInfo.nameDest != null) {
            nameStr = methodInfo.nameDest.substring(0, 1).toUpperCase() + methodInfo.nameDest.substring(1);
        } else {
            nameStr = methodInfo.nameJava.substring(0, 1).toUpperCase() + methodInfo.nameJava.substring(1);
        }
        // Each signature ends with ";" and a blank line, which separates the entries once
        // generatePart concatenates them.
        sourceBuilder.append(nameStr).append("(" + param + ");\n\n");
        builders.add(sourceBuilder);
    }
}
