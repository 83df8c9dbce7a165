/*
 * Collects C# using directives for one output file without duplicates, in first-added order, and
 * writes them followed by a blank line.
 */
package fr.m2m.capture.autogen.generator.csharp.part;

import fr.m2m.capture.autogen.descriptor.AutoGenPackageInfo;

import java.util.ArrayList;
import java.util.List;

public class AutoGenPackagePart implements IPackagePart {

	/**
	 * A list with a contains check keeps insertion order; each add scans it linearly.
	 */
	private final List<String> usings = new ArrayList<String>();

	@Override
	public void generatePart(final StringBuilder stringBuilder) {
		for(final String using : this.usings) {
			stringBuilder.append(using).append("\n");
		}
		stringBuilder.append("\n");
	}
	
	@Override
	public void addPackage(final AutoGenPackageInfo packageInfo) {
		// Both overloads build the same "using X;" text, so a namespace added through either one
		// appears once.
		final String using = "using "+packageInfo.namePackage+";";
		if(!this.usings.contains(using)) {
			this.usings.add(using);
		}
		
	}
	
	@Override
	public void addPackage(final String packageName) {
		final String using = "using "+packageName+";";
		if(!this.usings.contains(using)) {
			this.usings.add(using);
		}
	}
}
