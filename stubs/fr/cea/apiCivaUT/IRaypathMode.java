// Stand-in for the CIVA UT Java API (outside code that can't be had here).
package fr.cea.apiCivaUT;

public interface IRaypathMode {

    /**
     * The ray path of one shot: the number of points, then x, y, z of each point; null for a shot
     * that has no path.
     */
    double[] getTrajet3D(int index, int sequence, int tir, double[] buffer);
}
