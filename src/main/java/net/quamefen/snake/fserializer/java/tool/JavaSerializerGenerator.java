/*
 * Generates a Java source file that lists the custom-object classes known to a serializer factory
 * chosen on the command line. main loads the factory class by name and builds its config for the
 * latest protocol version. It keeps the main class of every adapter that is a
 * JavaCustomObjectAdapter. generateClassListSource turns that list into text, and main writes the
 * text under the output directory at the path derived from the package.
 */
package net.quamefen.snake.fserializer.java.tool;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.common.GwtIncompatible;
import net.quamefen.snake.fserializer.SerializerConfig;
import net.quamefen.snake.fserializer.SerializerFactory;
import net.quamefen.snake.fserializer.java.JavaCustomObjectAdapter;
import net.quamefen.snake.protocol.Version;

/**
 * Tool that generates a source file listing the custom serializable classes
 */
@GwtIncompatible
public class JavaSerializerGenerator {


    /**
     * Builds the source text only and touches no files. With no classes, the output declares an
     * empty CUSTOM_CLASSES array.
     */
    private static String generateClassListSource(List<Class> classes, String packageName, String className) {
        StringBuilder src = new StringBuilder();
        src
                .append("package ")
                .append(packageName)
                .append(";\n\n")
                .append("public class ")
                .append(className)
                .append(" {\n\n")
                .append("    public static final Class[] CUSTOM_CLASSES = new Class[]{\n");

        // Each entry ends with a comma, including the last one. Java accepts a trailing comma in
        // an array initializer. Entries appear in the order the caller's list gives.
        for (Class customClass : classes) {
            src.append("            ")
                    .append(customClass.getCanonicalName())
                    .append(".class,\n");
        }

        src.append("    };\n\n}");
        return src.toString();

    }

    public static void main(String[] args) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Expects exactly four arguments: the factory class name, the output directory, the target
        // package and the target class name.
        if(args.length != 4) {
            throw new RuntimeException("Wrong args");
        }

        String className = args[0];
        String outputDirectory = args[1];
        String packageName = args[2];
        String destClassName = args[3];


        // Needs a public no-arg constructor. A class that is not a SerializerFactory fails here
        // with a ClassCastException.
        SerializerFactory factory = (SerializerFactory) Class.forName(className).newInstance();
        SerializerConfig config = factory.createConfig(Version.getLast());


        List<Class> customClasses = new ArrayList<>();
        // The list order follows the iteration order of the adapter map's entry set.
        for (Map.Entry<Integer, SerializerConfig.AdapterConfig> entry : config.adapterMap.entrySet()) {
            if(entry.getValue().adapter instanceof JavaCustomObjectAdapter) {
                customClasses.add(entry.getValue().mainClazz);
            }
        }

        String classListSource = generateClassListSource(customClasses, packageName, destClassName);

        // For example, output directory out, package a.b and class Gen give out/a/b/Gen.java.
        Path classListClassFile = Paths.get(
                outputDirectory + "/" + packageName.replace(".", "/") + "/" + destClassName + ".java"
        );

        // create parent directories
        if(!classListClassFile.getParent().toFile().exists()) {
            // mkdirs is called only when the parent is missing, so a false result here means
            // creation failed.
            boolean result = classListClassFile.getParent().toFile().mkdirs();
            if(!result) {
                throw new RuntimeException("Could not mkdirs: " + classListClassFile.getParent());
            }
        }

        // CREATE with TRUNCATE_EXISTING overwrites an earlier output. getBytes() encodes with the
        // platform default charset.
        Files.write(classListClassFile,
                classListSource.getBytes(),
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
    }


}
