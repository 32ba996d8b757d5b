/*
 * Tests the serializer's two code generators against GameSerializerFactory.
 * JavaSerializerGenerator is run through main and must write a Java source whose class list
 * includes every class in the client's GameSerializerMeta.CUSTOM_CLASSES. GwtSerializerGenerator
 * is run outside the GWT compiler, given a hand-made TypeOracle and a proxy GeneratorContext. The
 * test then checks the returned class name and pieces of the captured source.
 */
package net.quamefen.snake.fserializer;

import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.dev.javac.typemodel.TypeOracle;
import com.google.gwt.dev.javac.typemodel.TypeOracleUpdater;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.quamefen.snake.client.protocol.GameSerializerMeta;
import net.quamefen.snake.fserializer.gwt.GwtSerializerGenerator;
import net.quamefen.snake.fserializer.java.tool.JavaSerializerGenerator;
import net.quamefen.snake.game.GameSerializerFactory;
import net.quamefen.snake.protocol.Version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SerializerToolsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The generator lists the factory's classes; the client's GameSerializerMeta is such a list. */
    @Test
    public void javaGeneratorWritesTheFactorysClassList() throws Exception {
        // The arguments are the factory class name, the output root, the package and the class
        // name. The source therefore lands at <root>/gen/pkg/Classes.java.
        JavaSerializerGenerator.main(new String[]{GameSerializerFactory.class.getName(), folder.getRoot().getPath(), "gen.pkg", "Classes"});
        String source = new String(Files.readAllBytes(new File(folder.getRoot(), "gen/pkg/Classes.java").toPath()), "UTF-8");
        assertTrue(source.startsWith("package gen.pkg;"));
        // Each class must appear as a class literal followed by a comma, as an entry in a list.
        for (Class c : GameSerializerMeta.CUSTOM_CLASSES) {
            assertTrue(c.getName(), source.contains(c.getName() + ".class,"));
        }
    }

    /** Plays the GWT compiler's part: a type oracle that knows the factory, and a context that takes the source. */
    @Test
    public void gwtGeneratorWritesTheGenClass() throws Exception {
        TypeOracle oracle = new TypeOracle();
        // An anonymous subclass calls newRealClassType from its instance initializer, so the
        // oracle holds a type under the factory's package and name.
        new TypeOracleUpdater(oracle) {
            {
                newRealClassType(oracle.getOrCreatePackage("net.quamefen.snake.game"), null, "GameSerializerFactory", false);
            }
        };
        StringWriter source = new StringWriter();
        // The proxy answers only three methods. getTypeOracle returns the oracle above. tryCreate
        // returns a writer into the StringWriter. commit flushes the writer passed as its second
        // argument. Any other call throws, which makes an unexpected use of the context fail the
        // test.
        GeneratorContext context = (GeneratorContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{GeneratorContext.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getTypeOracle": return oracle;
                        case "tryCreate": return new PrintWriter(source);
                        case "commit": ((PrintWriter) args[1]).flush(); return null;
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
        // The generated class is named after the factory with "_Gen" appended, in the factory's
        // package.
        String name = new GwtSerializerGenerator().generate(TreeLogger.NULL, context, GameSerializerFactory.class.getName());
        assertEquals("net.quamefen.snake.game.GameSerializerFactory_Gen", name);
        String text = source.toString();
        assertTrue(text, text.contains("class GameSerializerFactory_Gen extends GwtSerializerFactoryBase"));
        // The expected version is the factory's own config value for the latest Version, written
        // in the source as a long literal with an L suffix.
        long version = new GameSerializerFactory().createConfig(Version.getLast()).protocolVersionUInt;
        assertTrue(text.contains("return " + version + "L;"));
        assertTrue(text.contains("adapters.add(new AdapterConfig(net.quamefen.snake.game.command.FUserProfile.class"));
    }
}
