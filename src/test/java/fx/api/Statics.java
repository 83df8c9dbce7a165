/*
 * Fixture class for the C# generator tests. It has twelve static methods that each take an int[]
 * and return a different kind of result: lists, a collection and sets of an interface, boxed ints,
 * strings and an enum, a map, a Date, an enum, a class and an array. Bodies return null or the
 * input, since the tests use only the signatures.
 */
package fx.api;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Test data: static methods returning each kind of result, each taking an array. */
public final class Statics {
    public static List<IThing> things(int[] ids) {
        return null;
    }

    public static List<Integer> counts(int[] ids) {
        return null;
    }

    public static List<String> names(int[] ids) {
        return null;
    }

    public static Collection<IThing> all(int[] ids) {
        return null;
    }

    public static Set<IThing> thingSet(int[] ids) {
        return null;
    }

    public static Set<Integer> numbers(int[] ids) {
        return null;
    }

    public static Set<Shade> shades(int[] ids) {
        return null;
    }

    /**
     * Gives the generator a map whose values must be unboxed as booleans.
     */
    public static Map<Integer, Boolean> flags(int[] ids) {
        return null;
    }

    public static Date when(int[] ids) {
        return null;
    }

    public static Shade shade(int[] ids) {
        return null;
    }

    public static Sync sync(int[] ids) {
        return null;
    }

    public static int[] ids(int[] ids) {
        return ids;
    }
}
