// Stand-in for the CIVA UT Java API (outside code that can't be had here): straight ray paths
// that bounce once on the back wall of the plane piece.
package fr.cea.apiCivaUT;

public final class APIRaypathUT {

    private APIRaypathUT() {
    }

    public static IRaypathMode getTrajetsUT(long raypathManager, int nbRebond, int option3, final int nbTir,
            int option5, int option6, boolean option7, double option8, boolean option9) {
        final APICivaLibrary library = APICivaLibrary.getInstance();
        final long modControlUS = library.handle(raypathManager, 0);
        final long modBlocLoi = library.handle(raypathManager, 1);
        return new IRaypathMode() {
            @Override
            public double[] getTrajet3D(int index, int sequence, int tir, double[] buffer) {
                if (tir < 0 || tir >= nbTir) {
                    return null;
                }
                Object[] coordonnees = library.coordonnees(modControlUS);
                double x = (Double) coordonnees[0];
                double y = (Double) coordonnees[1];
                double e = library.epaisseur(modControlUS);
                double avance = e * Math.tan(library.angle(library.handle(modBlocLoi, 2), tir));
                double[] trajet = buffer != null && buffer.length >= 10 ? buffer : new double[10];
                System.arraycopy(new double[] {3, x, y, 0, x + avance, y, e, x + 2 * avance, y, 0}, 0, trajet, 0, 10);
                return trajet;
            }
        };
    }
}
