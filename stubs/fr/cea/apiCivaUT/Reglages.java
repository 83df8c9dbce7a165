// Stand-in for the CIVA UT Java API (outside code that can't be had here): the delay laws of a
// law block, computed from the handles it was built from.
package fr.cea.apiCivaUT;

public class Reglages {

    private final APICivaLibrary library;

    private final long modBlocLoi;

    Reglages(APICivaLibrary library, long modUtilisationTraducteur, long modBlocLoi) {
        library.arguments(modUtilisationTraducteur);
        library.arguments(modBlocLoi);
        this.library = library;
        this.modBlocLoi = modBlocLoi;
    }

    public int[] getListVoiesEmissions(int index, int sequence) {
        return ((int[]) library.arguments(library.handle(modBlocLoi, 4))[6]).clone();
    }

    public float[] getListRetardsEmission(int index, int sequence, int tir) {
        return retards(library.handle(modBlocLoi, 2), tir, getListVoiesEmissions(index, sequence).length);
    }

    public int[] getListVoiesReceptions(int index, int sequence) {
        return ((int[]) library.arguments(library.handle(modBlocLoi, 4))[8]).clone();
    }

    public float[] getListRetardsReception(int index, int sequence, int tir, int option) {
        return retards(library.handle(modBlocLoi, 3), tir, getListVoiesReceptions(index, sequence).length);
    }

    /**
     * Delay of the k-th channel, in microseconds, for a plane wave steered at the law's angle:
     * k * pitch * sin(angle) / V, shifted so that the smallest delay is 0.
     */
    private float[] retards(long loi, int tir, int nbVoies) {
        double pas = library.pitch(library.handle(modBlocLoi, 1)) * Math.sin(library.angle(loi, tir))
                / library.vitesseL(library.handle(modBlocLoi, 0)) * 1000.0;
        double origine = pas < 0 ? (nbVoies - 1) * pas : 0;
        float[] retards = new float[nbVoies];
        for (int k = 0; k < nbVoies; k++) {
            retards[k] = (float) (k * pas - origine);
        }
        return retards;
    }
}
