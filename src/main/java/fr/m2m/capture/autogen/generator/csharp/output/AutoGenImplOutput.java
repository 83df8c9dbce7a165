/*
 * Writes one generated C# source string to a .cs file under the implementation root, with the
 * package turned into nested directories. It differs from the API writer only in the file name:
 * for an interface, the first character of the simple name is dropped.
 */
package fr.m2m.capture.autogen.generator.csharp.output;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.output.IAutoGenOutput;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AutoGenImplOutput implements IAutoGenOutput {
    private final String pathMain;

    public AutoGenImplOutput(String pathMain){
        this.pathMain=pathMain;
    }

    public void generateFileClass(AutoGenClassInfo ci, StringBuilder theClassStr) {

        String pathPackage = ci.namePackage.replace('.', File.separatorChar);

        String theDir = pathMain + File.separator + pathPackage;

        // if the directory doesn't exist, create it
        File fileDirectory = new File(theDir);
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }

        boolean isInterface = ci.isInterface;

        // For an interface, "IFoo" in package "a.b" is written to pathMain/a/b/Foo.cs, and an
        // empty simple name would make substring(1) throw.
        File file = new File(pathMain + File.separator + pathPackage + File.separator + (isInterface ? ci.simpleName.substring(1) : ci.simpleName) + ".cs");
        if (file.exists()) file.delete();

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(theClassStr.toString());
        } catch (IOException e) {
            // The checked IOException reaches the caller wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
