package fr.m2m.capture.autogen.generator.csharp.output;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.output.IAutoGenOutput;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes each generated C# type to its own file under pathMain, one subdirectory per package
 * segment, joined with the platform's file separator.
 */
public class AutoGenApiOutput implements IAutoGenOutput{
    private final String pathMain;

    public  AutoGenApiOutput(String pathMain){
        this.pathMain=pathMain;
    }

    public void generateFileClass(AutoGenClassInfo ci, StringBuilder theClassStr) {

        // Package "a.b.c" becomes "a/b/c" (with the platform's separator), so the file lands in
        // pathMain/a/b/c/<simpleName>.cs.
        String pathPackage = ci.namePackage.replace('.', File.separatorChar);

        String theDir = pathMain  + File.separator + pathPackage;

        // if the directory doesn't exist, create it
        File fileDirectory = new File(theDir);
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }

        File file = new File(pathMain  + File.separator + pathPackage + File.separator + ci.simpleName + ".cs");
        // Any earlier file is removed so the output holds only the new text.
        if (file.exists()) file.delete();

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(theClassStr.toString());
        } catch (IOException e){
            // Write failures are rethrown unchecked, so generation stops at the first failing
            // file.
            throw new RuntimeException(e);
        }
    }
}
