/*
 * Static helpers that map Java reflection types to JNI type descriptors, and primitive classes to
 * their wrapper classes, for the generators.
 */
package fr.m2m.capture.autogen.descriptor;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * 
 * Helpers.
 * 
 *
 */
public final class AutoGenDescHelper
{
    private AutoGenDescHelper(){}
    
    /**
     * Build the JNI signature of a method.
     * 
     * @param method the method to describe
     * @return the JNI signature, empty if method is null
     */
    public static String generateMethodSignature(final Method method)
    {
        // Stays empty when method is null, so a null method yields "" rather than an exception.
        String signature = "";

        if (method != null) {
            signature += "(";
    
            final Class<?>[] params = method.getParameterTypes();
            for (final Class<?> c : params) {
                if (c.isArray()) {
                    // Array.newInstance(c, 1) makes an array whose elements are c, so its class
                    // name is "[" followed by c's own name; dropping that first character leaves
                    // c's descriptor. For example, with c = String[], "[[Ljava.lang.String;"
                    // becomes "[Ljava.lang.String;", and the dots become slashes at the end.
                    final String deeperArrayName = Array.newInstance(c, 1).getClass().getName();
                    signature += deeperArrayName.substring(1);
                } else if (c == void.class) {
                	signature += "V";
                } else if (c == boolean.class) {
                	signature += "Z";
                } else if (c == byte.class) {
                	signature += "B";
                } else if (c == char.class) {
                	signature += "C";
                } else if (c == short.class) {
                	signature += "S";
                } else if (c == int.class) {
                	signature += "I";
                } else if (c == long.class) {
                	signature += "J";
                } else if (c == float.class) {
                	signature += "F";
                } else if (c == double.class) {
                	signature += "D";
                } else {
                	// Every other parameter type is written as "L" plus its binary name plus ";".
                	signature += "L" + c.getName() + ";";
                }
            }
    
            signature += ")";
    
            // The return type is encoded after the closing parenthesis with the same mapping,
            // except that arrays are tested after the primitives.
            final Class<?> returnType = method.getReturnType();
    
            if (returnType == void.class) {
            	signature += "V";
            } else if (returnType == boolean.class) {
            	signature += "Z";
            } else if (returnType == byte.class) {
            	signature += "B";
            } else if (returnType == char.class) {
            	signature += "C";
            } else if (returnType == short.class) {
            	signature += "S";
            } else if (returnType == int.class) {
            	signature += "I";
            } else if (returnType == long.class) {
            	signature += "J";
            } else if (returnType == float.class) {
            	signature += "F";
            } else if (returnType == double.class) {
            	signature += "D";
            } else if (returnType.isArray()) {
            	signature += Array.newInstance(returnType, 1).getClass().getName().substring(1);
            } else {
            	signature += "L" + returnType.getName() + ";";
            }
            // Done once at the end so every class name in both the parameters and the return type
            // uses slashes. For example, String f(int, long[]) gives "(I[J)Ljava/lang/String;".
            signature = signature.replace('.', '/');
        }

        return signature;
    }
    
    /**
     * Primitive classes map to their wrapper classes, and any non-primitive class is returned
     * unchanged. char has no branch, so char.class reaches the UnsupportedOperationException.
     */
    public static Class<?> getTypeClassReturn(Class<?> returnType)
    {
        if (returnType.isPrimitive()) {
            if (returnType == Boolean.TYPE)
                return Boolean.class;
            else if (returnType == Byte.TYPE)
                return Byte.class;
            else if (returnType == Short.TYPE)
                return Short.class;
            else if (returnType == Integer.TYPE)
                return Integer.class;
            else if (returnType == Long.TYPE)
                return Long.class;
            else if (returnType == Float.TYPE)
                return Float.class;
            else if (returnType == Double.TYPE)
                return Double.class;
            else if (returnType == Void.TYPE)
                return Void.class;
            
            throw new UnsupportedOperationException();
        }
        return returnType;
    }
    
    /**
     * True only for the listed wrapper classes and Void. Primitive classes such as int.class, and
     * Character, give false.
     */
    public static boolean isPrimitive(Class<?> type)
    {
        if (type == Boolean.class)
            return true;
        else if (type == Byte.class)
            return true;
        else if (type == Short.class)
            return true;
        else if (type == Integer.class)
            return true;
        else if (type == Long.class)
            return true;
        else if (type == Float.class)
            return true;
        else if (type == Double.class)
            return true;
        else if (type == Void.class)
            return true;
        
        return false;
    }
    
    /**
     * Maps a primitive type name (with "bool" rather than "boolean") to its JNI letter. Any other
     * name, including arrays and "char", yields only "L", which is the prefix of a reference
     * descriptor. A null param throws on equals.
     */
    public static String getSignatureJni(String param)
    {
        if (param.equals("bool"))
            return "Z";
        else if (param.equals("byte"))
            return "B";
        else if (param.equals("short"))
            return "S";
        else if (param.equals("int"))
            return "I";
        else if (param.equals("long"))
            return "J";
        else if (param.equals("float"))
            return "F";
        else if (param.equals("double"))
            return "D";
        else if (param.equals("void"))
            return "V";
        else
            return "L";
    }
}
