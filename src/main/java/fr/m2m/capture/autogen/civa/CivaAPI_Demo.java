/*
 * Drives the native library through one linear script in which each init call turns plain Java
 * values into an opaque long handle, and later init and build calls take those handles as input.
 * The built models feed two read-outs: the settings read-out prints the delay of every emission
 * and reception channel for each shot of each sequence, and the raypath read-out prints one 3D
 * point per shot. The data handles are made in numbered copies so that each copy goes to exactly
 * one consumer. At the end the built models are deleted in the reverse order of their
 * dependencies.
 */
package fr.m2m.capture.autogen.civa;

import fr.cea.apiCivaUT.APICivaLibrary;
import fr.cea.apiCivaUT.APIRaypathUT;
import fr.cea.apiCivaUT.APISettingsUT;
import fr.cea.apiCivaUT.IRaypathMode;
import fr.cea.apiCivaUT.Reglages;

/**
 * <p> Cette classe de démonstration utilise l'API CIVA UT. </p>
 */
public class CivaAPI_Demo {

    /**
     * Takes no arguments and sets every value as a local literal, so changing the setup means
     * editing these values and keeping the counts that must agree (element count, shot count,
     * focalisation count) in step.
     */
    public static void main(String[] args) {

		//
		// Loading the native civa wrapper JNI dynamic library
		//
		
        APICivaLibrary wl = APICivaLibrary.getInstance();

		//
		// Demo Program
		//

        // Materiau de la piece
        String nomMateriauPiece = "steel";
        double vitesseOndeLPiece = 5900.0;
        double vitesseOndeTPiece = 3250.0;
        double densitePiece = 7.86;
        long[] dataMateriauPiece = new long[3];
        // Makes three identical material handles, one per part copy: index 0 and 1 end up in the
        // two probe usages and index 2 in the part model, so no handle is passed to two consumers.
        dataMateriauPiece[0] = wl.initDataMateriauIsotrope(nomMateriauPiece, vitesseOndeTPiece, vitesseOndeLPiece, densitePiece);
        dataMateriauPiece[1] = wl.initDataMateriauIsotrope(nomMateriauPiece, vitesseOndeTPiece, vitesseOndeLPiece, densitePiece);
        dataMateriauPiece[2] = wl.initDataMateriauIsotrope(nomMateriauPiece, vitesseOndeTPiece, vitesseOndeLPiece, densitePiece);

        // Piece plane
        double longueurPiece = 400.0;
        double largeurPiece = 300.0;
        double epaisseurPiece = 50.0;
        long[] dataPiece = new long[3];
        // Each part gets a one-layer description, so the count 1 must match the length of both the
        // thickness array and the material-handle array.
        dataPiece[0] = wl.initDataPiecePlane(longueurPiece, largeurPiece, 1, new double[] {epaisseurPiece}, new long[] {dataMateriauPiece[0]});
        dataPiece[1] = wl.initDataPiecePlane(longueurPiece, largeurPiece, 1, new double[] {epaisseurPiece}, new long[] {dataMateriauPiece[1]});
        dataPiece[2] = wl.initDataPiecePlane(longueurPiece, largeurPiece, 1, new double[] {epaisseurPiece}, new long[] {dataMateriauPiece[2]});

        // Couplant
        String nomMateriauCouplant = "water";
        double vitesseOndeLCouplant = 1500.0;
        double densiteCouplant = 1.0;
        long[] dataMateriauCouplant = new long[9];
        // The nine couplant handles are used three at a time below, giving three inspection-part
        // handles from indices 0-2, 3-5 and 6-8.
        dataMateriauCouplant[0] = wl.initDataMateriauFluide(nomMateriauCouplant, vitesseOndeLCouplant, densiteCouplant);
        dataMateriauCouplant[1] = wl.initDataMateriauFluide(nomMateriauCouplant, vitesseOndeLCouplant, densiteCouplant);
        dataMateriauCouplant[2] = wl.initDataMateriauFluide(nomMateriauCouplant, vitesseOndeLCouplant, densiteCouplant);
        dataMateriauCouplant[3] = wl.initDataMateriauFluide(nomMateriauCouplant, vitesseOndeLCouplant, densiteCouplant);
        dataMateriauCouplant[4] = wl.initDataMateriauFluide(nomMateriauCouplant, vitesseOndeLCouplant, densiteCouplant);
        dataMateriauCouplant[5] = wl.initDataMateriauFluide(nomMateriauCouplant, vitesseOndeLCouplant, densiteCouplant);
        dataMateriauCouplant[6] = wl.initDataMateriauFluide(nomMateriauCouplant, vitesseOndeLCouplant, densiteCouplant);
        dataMateriauCouplant[7] = wl.initDataMateriauFluide(nomMateriauCouplant, vitesseOndeLCouplant, densiteCouplant);
        dataMateriauCouplant[8] = wl.initDataMateriauFluide(nomMateriauCouplant, vitesseOndeLCouplant, densiteCouplant);

        int typeControle = 2;
        long[] dataPieceControl = new long[3];
        // typeControle is passed unchanged to all three copies and is not read anywhere else.
        dataPieceControl[0] = wl.initDataPieceCtrl(dataMateriauCouplant[0], dataMateriauCouplant[1],
            dataMateriauCouplant[2], typeControle);
        dataPieceControl[1] = wl.initDataPieceCtrl(dataMateriauCouplant[3], dataMateriauCouplant[4],
            dataMateriauCouplant[5], typeControle);
        dataPieceControl[2] = wl.initDataPieceCtrl(dataMateriauCouplant[6], dataMateriauCouplant[7],
            dataMateriauCouplant[8], typeControle);

        // Decoupage du traducteur
        int nbElement = 16; // nombre d'elements
        // The element geometry is self-consistent: 16 elements of 0.9 plus 15 gaps of 0.1 give
        // 14.4 + 1.5 = 15.9, the value of longueurTotale. Changing nbElement, the element length
        // or the gap means recomputing it.
        double espaceInterElement = 0.1;
        double longueurElement = 0.9; // longueur d'un element
        double longueurTotale = 15.9; // longueur de la barette
        double largeurElement = 5.0;
        double largeurTotale = 5.0;
        double rayonCourbureElement = 100.0;
        // elementIndices runs from 0 to 15 while elementIds below runs from 1 to 16, so the two
        // arrays number the same elements zero-based and one-based.
        int[] elementIndices = new int[nbElement];
        for (int i = 0; i < elementIndices.length; i++) {
            elementIndices[i] = i;
        }
        int[] elementIds = new int[nbElement];
        for (int i = 0; i < elementIds.length; i++) {
            elementIds[i] = i + 1;
        }
        // nbElement is passed twice, once for each of the two arrays that follow, and both arrays
        // have that length.
        long[] dataDecoupage = new long[2];
        dataDecoupage[0] = wl.initDataDecoupageMultiLineaire(espaceInterElement, rayonCourbureElement, longueurElement,
            longueurTotale, largeurElement, largeurTotale, nbElement, nbElement, elementIds, elementIndices);
        dataDecoupage[1] = wl.initDataDecoupageMultiLineaire(espaceInterElement, rayonCourbureElement, longueurElement,
            longueurTotale, largeurElement, largeurTotale, nbElement, nbElement, elementIds, elementIndices);

        // Modele de focalisation
        double inclinaisonLentille = 0.0;
        double rayonCourbureLentille = 200.0;
        int typeFocalisation = 0;
        long[] dataModeleFocalisation = new long[2];
        // Makes two identical focalisation models, one for each probe copy.
        dataModeleFocalisation[0] = wl.initDataModeleFocalisationSurfacePlane(inclinaisonLentille, rayonCourbureLentille, typeFocalisation);
        dataModeleFocalisation[1] = wl.initDataModeleFocalisationSurfacePlane(inclinaisonLentille, rayonCourbureLentille, typeFocalisation);

        // Signal
        boolean reference = true;
        int nbEchantillon = 256;
        double frequenceCentrale = 5.0;
        double frequenceEchantillonage = 100.0;
        double largeurBande = 20.0;
        double phase = 0.0;
        double gain = 100.0;
        double bruit = 0.0;
        double retard = 0.0;
        double dt = 0.01;
        // The duration covers the nbEchantillon samples.
        double duree = (nbEchantillon - 1) * dt;
        int domain = 1;
        int type = 0;
        // The length of values, nbEchantillon, is passed again as the last argument. With dt =
        // 0.01, the duration above is (256 - 1) * 0.01 = 2.55, the span from the first sample to
        // the last.
        double[] values = new double[nbEchantillon];
        long[] dataSignal = new long[2];
        dataSignal[0] = wl.initDataSignalQuelconque(reference, retard, phase, dt, duree, largeurBande,
            frequenceEchantillonage, bruit, gain, frequenceCentrale, domain, type, nbEchantillon, nbEchantillon, values,
            nbEchantillon);
        dataSignal[1] = wl.initDataSignalQuelconque(reference, retard, phase, dt, duree, largeurBande,
            frequenceEchantillonage, bruit, gain, frequenceCentrale, domain, type, nbEchantillon, nbEchantillon, values,
            nbEchantillon);

        // Sabot
        String nomMateriauSabot = "plexi";
        double vitesseOndeLSabot = 2300.0;
        double vitesseOndeTSabot = 1150.0;
        double densiteSabot = 1.18;
        long[] dataMateriauSabot = new long[2];
        // The wedge gets its own pair of material handles, one per wedge copy.
        dataMateriauSabot[0] = wl.initDataMateriauIsotrope(nomMateriauSabot, vitesseOndeTSabot, vitesseOndeLSabot, densiteSabot);
        dataMateriauSabot[1] = wl.initDataMateriauIsotrope(nomMateriauSabot, vitesseOndeTSabot, vitesseOndeLSabot, densiteSabot);
        boolean adapte = true;
        double angleIncidence = 20.0;
        double angleDesorientation = 0.0;
        double angleToit = 0.0;
        double angleBigle = 0.0;
        double angleRotation = 0.0;
        double hauteur = 30.0;
        double largeur = 10.0;
        double longueur = 50.0;
        double longueurArriere = 25.0;
        double longueurAvant = 25.0;
        double ecartPastille = 0.0;
        int partieSabot = 0;
        long[] dataSabot = new long[2];
        // Each wedge copy takes the material handle with the same index, and all other arguments
        // are identical between the two copies.
        dataSabot[0] = wl.initDataSabotPlan(adapte, angleIncidence, angleDesorientation, angleToit, angleBigle,
            angleRotation, hauteur, largeur, longueurArriere, longueurAvant, ecartPastille, partieSabot,
            dataMateriauSabot[0]);
        dataSabot[1] = wl.initDataSabotPlan(adapte, angleIncidence, angleDesorientation, angleToit, angleBigle,
            angleRotation, hauteur, largeur, longueurArriere, longueurAvant, ecartPastille, partieSabot,
            dataMateriauSabot[1]);

        // Traducteur
        long dataSignalVoie = 0L;
        int typeEmetteurRecepteur = 2;
        long[] dataTraducteur = new long[2];
        // Each probe combines the element cutting, focalisation model, signal and wedge of the
        // same index, and dataSignalVoie is passed as 0L in both.
        dataTraducteur[0] = wl.initDataTradContact(typeEmetteurRecepteur, dataDecoupage[0], dataModeleFocalisation[0],
            dataSignal[0], dataSignalVoie, dataSabot[0]);
        dataTraducteur[1] = wl.initDataTradContact(typeEmetteurRecepteur, dataDecoupage[1], dataModeleFocalisation[1],
            dataSignal[1], dataSignalVoie, dataSabot[1]);

        // Position du traducteur
        double orientation = 0.0;
        int planControl = 10;
        int sensControl = 1;
        long[] dataPosition = new long[2];
        // Position and coordinate handles are duplicated like the others. x = 200 and y = 150 are
        // half of the part's 400 by 300 length and width.
        dataPosition[0] = wl.initDataPositionConfigurationPiecePlane(orientation, planControl, sensControl);
        dataPosition[1] = wl.initDataPositionConfigurationPiecePlane(orientation, planControl, sensControl);
        double x = 200.0;
        double y = 150.0;
        double z = 0.0;
        long[] dataCoordonee = new long[2];
        dataCoordonee[0] = wl.initDataCoordPlanes(x, y, z);
        dataCoordonee[1] = wl.initDataCoordPlanes(x, y, z);
        int typeReferencePoint = 0;
        long[] dataUtilisationTraducteur = new long[2];
        // Each usage ties together the probe, position, coordinates, part and inspection part of
        // one index. Copy 0 goes into the built usage model, and copy 1 goes straight into the law
        // block below.
        dataUtilisationTraducteur[0] = wl.initDataUtilisationTraducteur(dataTraducteur[0], dataPosition[0],
            dataCoordonee[0], dataPiece[0], dataPieceControl[0], 0L, typeReferencePoint);
        dataUtilisationTraducteur[1] = wl.initDataUtilisationTraducteur(dataTraducteur[1], dataPosition[1],
            dataCoordonee[1], dataPiece[1], dataPieceControl[1], 0L, typeReferencePoint);

        // Desorientation
        double skewDepart = 0.0;
        double skewArrivee = 0.0;
        double pasSkew = 1.0;
        double bigleDepart = 0.0;
        double bigleArrivee = 0.0;
        double pasBigle = 1.0;
        long[] dataDesorientaion = new long[2];
        // Start and end are equal for both skew and squint, each with a step of 1.0.
        dataDesorientaion[0] = wl.initDataOrientationPlan(skewDepart, skewArrivee, pasSkew, bigleDepart, bigleArrivee, pasBigle);
        dataDesorientaion[1] = wl.initDataOrientationPlan(skewDepart, skewArrivee, pasSkew, bigleDepart, bigleArrivee, pasBigle);

        // Lois de focalisation (balayage angulaire)
        boolean rebond = false;
        boolean conversion = false;
        int typeAlgoLoiRetard = 4;
        int typeAlgoLoiAmplitude = 0;
        int typeOnde = 2;
        int typeCalculLoiRetard = 2;
        int typeBalayage = 2;
        // The scan limits are converted to radians before the call. Forty steps of 1 degree from
        // 30 to 70, counting both ends, give 41 angles, which matches nbTir and the two
        // focalisation counts below.
        double angleDepart = Math.toRadians(30.0);
        double angleArrivee = Math.toRadians(70.0);
        int nbPas = 40;
        boolean angleParAngle = false;
        int vecteurZ = 1;
        // Emission and reception laws use identical settings and differ only in the orientation
        // handle they receive.
        long dataLoiEmission = wl.initDataFocalisationBalayageAng(rebond, conversion, typeAlgoLoiRetard,
            typeAlgoLoiAmplitude, typeOnde, typeCalculLoiRetard, typeBalayage, angleDepart, angleArrivee, nbPas,
            angleParAngle, vecteurZ, dataDesorientaion[0]);
        long dataLoieReception = wl.initDataFocalisationBalayageAng(rebond, conversion, typeAlgoLoiRetard,
            typeAlgoLoiAmplitude, typeOnde, typeCalculLoiRetard, typeBalayage, angleDepart, angleArrivee, nbPas,
            angleParAngle, vecteurZ, dataDesorientaion[1]);

        // Balayage
        boolean idemEmission = true;
        boolean bijectionEmiRec = true;
        // nbTir is not passed to the balayage call; it bounds the two print loops and is passed to
        // the raypath request, and it is set to 41, the number of scan angles.
        int nbTir = 41;
        int nbFocalisationsEmission = 41;
        int nbFocalisationsReception = 41;
        int nbSequence = 1;
        boolean motifIdentiqueER = true;
        int nbMotifBalayageEmission = 1;
        int nbMotifBalayageReception = 1;
        // voiesE and voiesR both list channels 1 to 16, and each count array holds the single
        // count 16 for its list.
        int[] voiesE = new int[nbElement];
        for (int i = 0; i < voiesE.length; i++) {
            voiesE[i] = i + 1;
        }
        int[] nbvoiesE = {nbElement};
        int[] voiesR = new int[nbElement];
        for (int i = 0; i < voiesR.length; i++) {
            voiesR[i] = i + 1;
        }
        int[] nbvoiesR = {nbElement};
        long dataBalayage = wl.initDataBalayageQuelconque(idemEmission, bijectionEmiRec, nbFocalisationsEmission,
            nbFocalisationsReception, nbSequence, nbvoiesE, voiesE, nbvoiesR, voiesR, motifIdentiqueER,
            nbMotifBalayageEmission, nbMotifBalayageReception);

        // Copy 2 of the part and inspection part builds the part model, which together with the
        // usage model built from copy 0 forms the inspection model. The law block then adds copy 1
        // of the usage, both laws and the scan.
        long modPiece = wl.buildModPiece(dataPiece[2], dataPieceControl[2]);
        long modUtilisationTraducteur = wl.buildModUtilisationTraducteur(dataUtilisationTraducteur[0]);
        long modControlUS = wl.buildModCtrlUS(modPiece, modUtilisationTraducteur);
        long modBlocLoi = wl.buildModRegME_ModBlocLois(modControlUS, dataUtilisationTraducteur[1], dataLoiEmission,
            dataLoieReception, dataBalayage, false, true);
        // Settings are taken from the usage model and the law block together, then read per
        // sequence and per shot.
        Reglages reglages = APISettingsUT.getReglages(modUtilisationTraducteur, modBlocLoi);
        for (int sequenceIndex = 0; sequenceIndex < nbSequence; ++sequenceIndex) {
            for (int tirIndex = 0; tirIndex < nbTir; ++tirIndex) {
                // emission
                int[] voiesEmission = reglages.getListVoiesEmissions(0, sequenceIndex);
                float[] retardEmissions = reglages.getListRetardsEmission(0, sequenceIndex, tirIndex);
                System.out.print("[sequence #" + sequenceIndex + ", tir #" + tirIndex + "] retard emission : ");
                // Delays are read at the same index as the channel list, so each printed pair is a
                // channel number followed by its delay.
                for (int voieIndex = 0; voieIndex < voiesEmission.length; ++voieIndex) {
                    System.out.print(voiesEmission[voieIndex] + ": " + retardEmissions[voieIndex] + ", ");
                }
                System.out.println();
    
                // reception
                int[] voiesReceptions = reglages.getListVoiesReceptions(0, sequenceIndex);
                // The reception read takes one more index than the emission read, and it is passed
                // as 0.
                float[] retardReceptions = reglages.getListRetardsReception(0, sequenceIndex, tirIndex, 0);
                System.out.print("[sequence #" + sequenceIndex + ", tir #" + tirIndex + "] retard reception : ");
                for (int voieIndex = 0; voieIndex < voiesReceptions.length; ++voieIndex) {
                    System.out.print(voiesReceptions[voieIndex] + ": " + retardReceptions[voieIndex] + ", ");
                }
                System.out.println();
            }
        }
    
        //Raypath manager
        long raypathManager = wl.buildDTRayPathManager(modControlUS, modBlocLoi, false, true, true);
        int nbRebond = 1;
    
        // nbRebond and nbTir are passed alongside literal arguments whose meaning is not given
        // here.
        IRaypathMode raypathMode = APIRaypathUT.getTrajetsUT(raypathManager, nbRebond, 1, nbTir, 2, 1,
            false, -1.0, false);
        for (int sequenceIndex = 0; sequenceIndex < nbSequence; ++sequenceIndex) {
            for (int tirIndex = 0; tirIndex < nbTir; ++tirIndex) {
                // null is passed as the last argument, and the returned array is checked before it
                // is used.
                double[] raypath = raypathMode.getTrajet3D(0, sequenceIndex, tirIndex, null);
                // Only a non-null array with at least 7 entries is printed, since entries 4, 5 and
                // 6 are read as the x, y and z of the impact point. Shots that fail this check
                // print nothing.
                if (raypath != null && raypath.length > 6) {
                    System.out.println("[sequence #" + sequenceIndex + ", tir #" + tirIndex + "] impact point : " + "x=" +
                        raypath[4] + ", y=" + raypath[5] + ", z=" + raypath[6]);
                }
            }
        }
    
        // Liberation des zones memoires allouees
        wl.deleteDTRayPathManager(raypathManager);
        wl.deleteModRegME_ModBlocLois(modBlocLoi);
        wl.deleteModCtrlUS(modControlUS);
        wl.deleteModUtilisationTraducteur(modUtilisationTraducteur);
        wl.deleteModPiece(modPiece);
    }

}
