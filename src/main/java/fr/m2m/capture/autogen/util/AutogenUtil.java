package fr.m2m.capture.autogen.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * File helpers of the generator programs.
 */
public final class AutogenUtil
{
    private AutogenUtil(){}

    /**
     * Removes the folder and everything under it; a folder that does not exist is left alone.
     */
    public static void deleteDirectory(String path) throws IOException
    {
        Path root = Paths.get(path);
        if (!Files.exists(root))
            return;
        // Deepest paths first, so each folder is empty when its turn comes.
        List<Path> paths;
        // Files.walk keeps directory handles open until the stream is closed, so the list is built
        // inside try-with-resources.
        try (Stream<Path> walk = Files.walk(root))
        {
            paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
        }
        for (Path p : paths)
            Files.delete(p);
    }
}
