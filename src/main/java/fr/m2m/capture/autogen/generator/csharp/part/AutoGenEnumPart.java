/*
 * Collects the C# member lists of enum types that the consign generator accepts. Call addEnum
 * first, then generatePart, which appends the collected blocks in insertion order followed by one
 * newline.
 */
package fr.m2m.capture.autogen.generator.csharp.part;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.generator.IAutoGenConsignGenerator;

import java.util.ArrayList;
import java.util.List;

public class AutoGenEnumPart implements IEnumPart {

    private final List<StringBuilder> builders = new ArrayList<>();

    private final IAutoGenConsignGenerator generatorConsign;

    public AutoGenEnumPart(IAutoGenConsignGenerator generatorConsign) {
        this.generatorConsign = generatorConsign;
    }

    /**
     * The builders are never cleared, so a second call writes every block again.
     */
    public void generatePart(StringBuilder stringBuilder) {
        for (StringBuilder sb : builders) {
            stringBuilder.append(sb);
        }
        stringBuilder.append("\n");
    }

    public void addEnum(AutoGenClassInfo classInfo) {
        // A rejected type adds nothing, so generatePart then emits only the newline.
        if(!generatorConsign.isValid(classInfo)) return;

        final StringBuilder sourceBuilder = new StringBuilder();
        // Each element of enumConstants must be an Enum, or the cast below throws
        // ClassCastException.
        for (Object obj : classInfo.enumConstants) {
            // Each constant is written by its name, whatever its toString(), with a trailing
            // comma, including the last, e.g. "\t\tRED,\n\t\tGREEN,\n".
            sourceBuilder.append("\t\t").append(((Enum<?>) obj).name()).append(",\n");
        }
        builders.add(sourceBuilder);
    }
}
