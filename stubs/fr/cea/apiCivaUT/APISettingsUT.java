// Stand-in for the CIVA UT Java API (outside code that can't be had here).
package fr.cea.apiCivaUT;

public final class APISettingsUT {

    private APISettingsUT() {
    }

    public static Reglages getReglages(long modUtilisationTraducteur, long modBlocLoi) {
        return new Reglages(APICivaLibrary.getInstance(), modUtilisationTraducteur, modBlocLoi);
    }
}
