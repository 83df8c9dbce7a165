// Stand-in for the CIVA UT Java API (outside code that can't be had here). The native engine is
// not rebuilt: every init and build call keeps its arguments under a new handle, and the settings
// and ray paths are computed from what those handles were built from.
package fr.cea.apiCivaUT;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class APICivaLibrary implements ICivaCallLibrary {

    private static final APICivaLibrary INSTANCE = new APICivaLibrary();

    private final Map<Long, Object[]> handles = new HashMap<>();

    private long lastHandle;

    public static APICivaLibrary getInstance() {
        return INSTANCE;
    }

    private long keep(Object... arguments) {
        handles.put(++lastHandle, arguments);
        return lastHandle;
    }

    /** The arguments kept under a handle. */
    Object[] arguments(long handle) {
        Object[] arguments = handles.get(handle);
        if (arguments == null) {
            throw new IllegalArgumentException("Unknown handle " + handle);
        }
        return arguments;
    }

    /** The handle passed at that place when the given handle was built. */
    long handle(long handle, int index) {
        return (Long) arguments(handle)[index];
    }

    /** Steering angle of a focalisation law for one shot, in radians. */
    double angle(long loi, int tir) {
        Object[] a = arguments(loi);
        double depart = (Double) a[7];
        return depart + tir * ((Double) a[8] - depart) / (Integer) a[9];
    }

    /** Distance between the centres of two neighbouring elements of the probe, in mm. */
    double pitch(long utilisationTraducteur) {
        Object[] decoupage = arguments(handle(handle(utilisationTraducteur, 0), 1));
        return (Double) decoupage[0] + (Double) decoupage[2];
    }

    private Object[] piece(long modControlUS) {
        return arguments(handle(handle(modControlUS, 0), 0));
    }

    /** Longitudinal speed of the piece's first layer, in m/s. */
    double vitesseL(long modControlUS) {
        return (Double) arguments(((long[]) piece(modControlUS)[4])[0])[2];
    }

    /** Thickness of the piece, in mm. */
    double epaisseur(long modControlUS) {
        return epaisseur(piece(modControlUS));
    }

    private static double epaisseur(Object[] piece) {
        return Arrays.stream((double[]) piece[3]).sum();
    }

    /** x, y, z of the probe used by the control module. */
    Object[] coordonnees(long modControlUS) {
        return arguments(handle(handle(handle(modControlUS, 1), 0), 2));
    }

    @Override
    public long initDataMateriauIsotrope(String nom, double vitesseOndeT, double vitesseOndeL, double densite) {
        return keep(nom, vitesseOndeT, vitesseOndeL, densite);
    }

    @Override
    public long initDataMateriauFluide(String nom, double vitesseOndeL, double densite) {
        return keep(nom, vitesseOndeL, densite);
    }

    @Override
    public long initDataPiecePlane(double longueur, double largeur, int nbCouches, double[] epaisseurs,
            long[] materiaux) {
        return keep(longueur, largeur, nbCouches, epaisseurs.clone(), materiaux.clone());
    }

    @Override
    public long initDataPieceCtrl(long couplant1, long couplant2, long couplant3, int typeControle) {
        return keep(couplant1, couplant2, couplant3, typeControle);
    }

    @Override
    public long initDataDecoupageMultiLineaire(double espaceInterElement, double rayonCourbureElement,
            double longueurElement, double longueurTotale, double largeurElement, double largeurTotale,
            int nbElement, int nbElementIds, int[] elementIds, int[] elementIndices) {
        return keep(espaceInterElement, rayonCourbureElement, longueurElement, longueurTotale, largeurElement,
                largeurTotale, nbElement, nbElementIds, elementIds.clone(), elementIndices.clone());
    }

    @Override
    public long initDataModeleFocalisationSurfacePlane(double inclinaisonLentille, double rayonCourbureLentille,
            int typeFocalisation) {
        return keep(inclinaisonLentille, rayonCourbureLentille, typeFocalisation);
    }

    @Override
    public long initDataSignalQuelconque(boolean reference, double retard, double phase, double dt, double duree,
            double largeurBande, double frequenceEchantillonage, double bruit, double gain, double frequenceCentrale,
            int domain, int type, int nbEchantillon, int nbValues, double[] values, int nbValeurs) {
        return keep(reference, retard, phase, dt, duree, largeurBande, frequenceEchantillonage, bruit, gain,
                frequenceCentrale, domain, type, nbEchantillon, nbValues, values.clone(), nbValeurs);
    }

    @Override
    public long initDataSabotPlan(boolean adapte, double angleIncidence, double angleDesorientation,
            double angleToit, double angleBigle, double angleRotation, double hauteur, double largeur,
            double longueurArriere, double longueurAvant, double ecartPastille, int partieSabot, long materiau) {
        return keep(adapte, angleIncidence, angleDesorientation, angleToit, angleBigle, angleRotation, hauteur,
                largeur, longueurArriere, longueurAvant, ecartPastille, partieSabot, materiau);
    }

    @Override
    public long initDataTradContact(int typeEmetteurRecepteur, long decoupage, long modeleFocalisation, long signal,
            long signalVoie, long sabot) {
        return keep(typeEmetteurRecepteur, decoupage, modeleFocalisation, signal, signalVoie, sabot);
    }

    @Override
    public long initDataPositionConfigurationPiecePlane(double orientation, int planControl, int sensControl) {
        return keep(orientation, planControl, sensControl);
    }

    @Override
    public long initDataCoordPlanes(double x, double y, double z) {
        return keep(x, y, z);
    }

    @Override
    public long initDataUtilisationTraducteur(long traducteur, long position, long coordonnees, long piece,
            long pieceControl, long autre, int typeReferencePoint) {
        return keep(traducteur, position, coordonnees, piece, pieceControl, autre, typeReferencePoint);
    }

    @Override
    public long initDataOrientationPlan(double skewDepart, double skewArrivee, double pasSkew, double bigleDepart,
            double bigleArrivee, double pasBigle) {
        return keep(skewDepart, skewArrivee, pasSkew, bigleDepart, bigleArrivee, pasBigle);
    }

    @Override
    public long initDataFocalisationBalayageAng(boolean rebond, boolean conversion, int typeAlgoLoiRetard,
            int typeAlgoLoiAmplitude, int typeOnde, int typeCalculLoiRetard, int typeBalayage, double angleDepart,
            double angleArrivee, int nbPas, boolean angleParAngle, int vecteurZ, long desorientation) {
        return keep(rebond, conversion, typeAlgoLoiRetard, typeAlgoLoiAmplitude, typeOnde, typeCalculLoiRetard,
                typeBalayage, angleDepart, angleArrivee, nbPas, angleParAngle, vecteurZ, desorientation);
    }

    @Override
    public long initDataBalayageQuelconque(boolean idemEmission, boolean bijectionEmiRec, int nbFocalisationsEmission,
            int nbFocalisationsReception, int nbSequence, int[] nbvoiesE, int[] voiesE, int[] nbvoiesR, int[] voiesR,
            boolean motifIdentiqueER, int nbMotifBalayageEmission, int nbMotifBalayageReception) {
        return keep(idemEmission, bijectionEmiRec, nbFocalisationsEmission, nbFocalisationsReception, nbSequence,
                nbvoiesE.clone(), voiesE.clone(), nbvoiesR.clone(), voiesR.clone(), motifIdentiqueER,
                nbMotifBalayageEmission, nbMotifBalayageReception);
    }

    @Override
    public long buildModPiece(long piece, long pieceControl) {
        return keep(piece, pieceControl);
    }

    @Override
    public long buildModUtilisationTraducteur(long utilisationTraducteur) {
        return keep(utilisationTraducteur);
    }

    @Override
    public long buildModCtrlUS(long modPiece, long modUtilisationTraducteur) {
        return keep(modPiece, modUtilisationTraducteur);
    }

    @Override
    public long buildModRegME_ModBlocLois(long modControlUS, long utilisationTraducteur, long loiEmission,
            long loiReception, long balayage, boolean option1, boolean option2) {
        return keep(modControlUS, utilisationTraducteur, loiEmission, loiReception, balayage, option1, option2);
    }

    @Override
    public long buildDTRayPathManager(long modControlUS, long modBlocLoi, boolean option1, boolean option2,
            boolean option3) {
        return keep(modControlUS, modBlocLoi, option1, option2, option3);
    }

    @Override
    public long buildProfilPiece2D_3(long piece) {
        return keep(piece);
    }

    /** Corners of the piece's section along its length: (0, 0), (L, 0), (L, e), (0, e). */
    @Override
    public double[] getPoints(long profil) {
        Object[] piece = arguments(handle(profil, 0));
        double longueur = (Double) piece[0];
        double epaisseur = epaisseur(piece);
        return new double[] {0, 0, longueur, 0, longueur, epaisseur, 0, epaisseur};
    }

    @Override
    public void deleteDTRayPathManager(long raypathManager) {
        handles.remove(raypathManager);
    }

    @Override
    public void deleteModRegME_ModBlocLois(long modBlocLoi) {
        handles.remove(modBlocLoi);
    }

    @Override
    public void deleteModCtrlUS(long modControlUS) {
        handles.remove(modControlUS);
    }

    @Override
    public void deleteModUtilisationTraducteur(long modUtilisationTraducteur) {
        handles.remove(modUtilisationTraducteur);
    }

    @Override
    public void deleteModPiece(long modPiece) {
        handles.remove(modPiece);
    }
}
