/*
 * Builds the two C# output writers from two root directories fixed at construction. The API writer
 * keeps each type's simple name as its file name, and the implementation writer drops an
 * interface's leading character.
 */
package fr.m2m.capture.autogen.generator.csharp.output;

import fr.m2m.capture.autogen.output.IAutoGenOutput;
import fr.m2m.capture.autogen.output.IAutoGenOutputFactory;

public class AutoGenOutputFactory implements IAutoGenOutputFactory {
    private final String pathMainImplementation;
    private final String pathMainApi;
    /**
     * The API root comes first here, which is the reverse of the field order above.
     */
    public AutoGenOutputFactory(String pathMainApi, String pathMainImplementation){
        this.pathMainApi = pathMainApi;
        this.pathMainImplementation = pathMainImplementation;
    }

    public IAutoGenOutput buildForImplementation() {
        return new AutoGenImplOutput(pathMainImplementation);
    }

    public IAutoGenOutput buildForAPI() {
        return new AutoGenApiOutput(pathMainApi);
    }

}
