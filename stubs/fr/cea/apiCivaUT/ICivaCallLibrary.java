// Stand-in for the CIVA UT Java API, which wraps a native ultrasonic simulation engine that can't
// be had here: only the members that this project's code calls. All handles are longs.
package fr.cea.apiCivaUT;

public interface ICivaCallLibrary {

    long initDataMateriauIsotrope(String nom, double vitesseOndeT, double vitesseOndeL, double densite);

    long initDataMateriauFluide(String nom, double vitesseOndeL, double densite);

    long initDataPiecePlane(double longueur, double largeur, int nbCouches, double[] epaisseurs, long[] materiaux);

    long initDataPieceCtrl(long couplant1, long couplant2, long couplant3, int typeControle);

    long initDataDecoupageMultiLineaire(double espaceInterElement, double rayonCourbureElement, double longueurElement,
            double longueurTotale, double largeurElement, double largeurTotale, int nbElement, int nbElementIds,
            int[] elementIds, int[] elementIndices);

    long initDataModeleFocalisationSurfacePlane(double inclinaisonLentille, double rayonCourbureLentille,
            int typeFocalisation);

    long initDataSignalQuelconque(boolean reference, double retard, double phase, double dt, double duree,
            double largeurBande, double frequenceEchantillonage, double bruit, double gain, double frequenceCentrale,
            int domain, int type, int nbEchantillon, int nbValues, double[] values, int nbValeurs);

    long initDataSabotPlan(boolean adapte, double angleIncidence, double angleDesorientation, double angleToit,
            double angleBigle, double angleRotation, double hauteur, double largeur, double longueurArriere,
            double longueurAvant, double ecartPastille, int partieSabot, long materiau);

    long initDataTradContact(int typeEmetteurRecepteur, long decoupage, long modeleFocalisation, long signal,
            long signalVoie, long sabot);

    long initDataPositionConfigurationPiecePlane(double orientation, int planControl, int sensControl);

    long initDataCoordPlanes(double x, double y, double z);

    long initDataUtilisationTraducteur(long traducteur, long position, long coordonnees, long piece, long pieceControl,
            long autre, int typeReferencePoint);

    long initDataOrientationPlan(double skewDepart, double skewArrivee, double pasSkew, double bigleDepart,
            double bigleArrivee, double pasBigle);

    long initDataFocalisationBalayageAng(boolean rebond, boolean conversion, int typeAlgoLoiRetard,
            int typeAlgoLoiAmplitude, int typeOnde, int typeCalculLoiRetard, int typeBalayage, double angleDepart,
            double angleArrivee, int nbPas, boolean angleParAngle, int vecteurZ, long desorientation);

    long initDataBalayageQuelconque(boolean idemEmission, boolean bijectionEmiRec, int nbFocalisationsEmission,
            int nbFocalisationsReception, int nbSequence, int[] nbvoiesE, int[] voiesE, int[] nbvoiesR, int[] voiesR,
            boolean motifIdentiqueER, int nbMotifBalayageEmission, int nbMotifBalayageReception);

    long buildModPiece(long piece, long pieceControl);

    long buildModUtilisationTraducteur(long utilisationTraducteur);

    long buildModCtrlUS(long modPiece, long modUtilisationTraducteur);

    long buildModRegME_ModBlocLois(long modControlUS, long utilisationTraducteur, long loiEmission,
            long loiReception, long balayage, boolean option1, boolean option2);

    long buildDTRayPathManager(long modControlUS, long modBlocLoi, boolean option1, boolean option2,
            boolean option3);

    long buildProfilPiece2D_3(long piece);

    double[] getPoints(long profil);

    void deleteDTRayPathManager(long raypathManager);

    void deleteModRegME_ModBlocLois(long modBlocLoi);

    void deleteModCtrlUS(long modControlUS);

    void deleteModUtilisationTraducteur(long modUtilisationTraducteur);

    void deleteModPiece(long modPiece);
}
