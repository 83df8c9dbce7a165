// Stand-in for the CIVA UT Java API (outside code that can't be had here).
package fr.cea.apiCivaUT;

public final class APICivaUTModel {

    private APICivaUTModel() {
    }

    /** The library that the generated C# provider wraps. */
    public static APICivaLibrary getWrapLibrary() {
        return APICivaLibrary.getInstance();
    }
}
