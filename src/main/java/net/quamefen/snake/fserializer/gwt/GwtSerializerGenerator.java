/*
 * A GWT compile-time generator. It takes a serializer factory class name, creates that factory by
 * reflection to get its config, and writes a GwtSerializerFactoryBase subclass named after the
 * factory with a "_Gen" suffix, in the same package. The emitted class returns the config's name,
 * protocol version and reference tracking, and declares static SerializerFieldInfo constants for
 * non-primitive fields. Its fillCustomAdapters registers a GwtCustomObjectAdapter for each
 * JavaCustomObjectAdapter, with an anonymous accessor whose JSNI bodies are built from field
 * metadata. If the type was already created, only its name is returned.
 */
package net.quamefen.snake.fserializer.gwt;

import com.google.gwt.core.ext.Generator;
import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.UnableToCompleteException;
import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.user.rebind.ClassSourceFileComposerFactory;
import com.google.gwt.user.rebind.SourceWriter;

import java.io.PrintWriter;
import java.util.List;

import net.quamefen.snake.common.GwtIncompatible;
import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;
import net.quamefen.snake.fserializer.SerializerConfig;
import net.quamefen.snake.fserializer.SerializerException;
import net.quamefen.snake.fserializer.SerializerFactory;
import net.quamefen.snake.fserializer.adapter.SerializerAdapter;
import net.quamefen.snake.fserializer.adapter.SerializerFieldInfo;
import net.quamefen.snake.fserializer.java.JavaCustomObjectAdapter;
import net.quamefen.snake.fserializer.java.JavaCustomObjectField;

@SuppressWarnings({"rawtypes"})
@GwtIncompatible
public class GwtSerializerGenerator extends Generator {

    // Generated source needs dots where binary names of nested classes use "$", e.g. a.B$C becomes
    // a.B.C.
    private static String className(Class clazz) {
        return clazz.getName().replace("$", ".");
    }

    private SerializerConfig createSerializerConfig(String serializerFactoryClassName) {
        try {
            // Needs an accessible no-arg constructor. Any failure, such as a missing class or a
            // wrong type, is rethrown as RuntimeException and not as UnableToCompleteException.
            return ((SerializerFactory) Class.forName(serializerFactoryClassName).newInstance()).createConfig();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Builds constructor source, with null classes written as literal null; e.g. a String
    // component with no key gives "new SerializerFieldInfo(java.lang.String.class, null)".
    private String fieldInfoNewInstanceLiteral(SerializerFieldInfo fieldInfo) {
        return String.format("new SerializerFieldInfo(%s, %s)",
                fieldInfo.inlineComponent != null ? fieldInfo.inlineComponent.getCanonicalName() + ".class" : "null",
                fieldInfo.inlineKey != null ? fieldInfo.inlineKey.getCanonicalName() + ".class" : "null");
    }

    private void implementFillCustomAdapters(SourceWriter sw, SerializerConfig config) {
        sw.println("    @Override");
        sw.println("    protected void fillCustomAdapters(List<AdapterConfig> adapters) {");

        // Only custom object adapters get generated code; every other adapter type is skipped
        // here.
        for (SerializerConfig.AdapterConfig adapterConfig : config.adapterMap.values()) {
            SerializerAdapter adapter = adapterConfig.adapter;
            if (!(adapter instanceof JavaCustomObjectAdapter)) {
                continue;
            }
            JavaCustomObjectAdapter cAdapter = (JavaCustomObjectAdapter) adapter;

            // Opens a nested expression: the add call, AdapterConfig, the adapter constructor and
            // the anonymous accessor. The closing at "})));" must match it.
            sw.println("        adapters.add(new AdapterConfig(%s.class, new %s(%s.class, new %s() {",
                    className(adapterConfig.mainClazz), GwtCustomObjectAdapter.class.getSimpleName(),
                    className(adapterConfig.mainClazz), GwtCustomObjectAdapter.GeneratedObjectAccessor.class.getSimpleName());

            // Enum reads take constants from the adapter's enumValues and never call instantiate,
            // so this body only throws.
            if (cAdapter.getClazz().isEnum()) {
                sw.println("            public Object instantiate() {");
                sw.println("               throw new %s(\"Enum can not be instantiated\");", SerializerException.class.getName());
                sw.println("            }");
            } else {
                sw.println("            public native Object instantiate() /*-{");
                // JSNI constructor reference: @Type::new() names the no-arg constructor and the
                // trailing () calls it.
                sw.println("               return @%s::new()();", className(adapterConfig.mainClazz));
                sw.println("            }-*/;");
            }

            sw.println("            @com.google.gwt.core.client.UnsafeNativeLong");
            sw.println("            public Object instantiateArray(int len) {");
            sw.println("               return new %s[len];", className(adapterConfig.mainClazz));
            sw.println("            }");

            // Allows long values to cross the JSNI boundary, which a long field's read or write
            // statement would need.
            sw.println("            @com.google.gwt.core.client.UnsafeNativeLong");
            sw.println("            public native void writeFields(Object o, FOutputStream s) /*-{");
            // Walks the adapter hierarchy in the same order as readFields below; if the two loops
            // differ, reads would land on the wrong bytes of the stream.
            for (final JavaCustomObjectAdapter ca : cAdapter.getAdapterHierarchy()) {
                for (JavaCustomObjectField field : ca.getFields()) {
                    // Each line calls an FOutputStream instance method through JSNI; the field
                    // supplies the call text.
                    sw.println("               s.@%s::%s;", FOutputStream.class.getName(), field.getJsniWriteStatement(className(ca.getClazz()), ca));
                }
            }
            sw.println("            }-*/;");

            sw.println("            @com.google.gwt.core.client.UnsafeNativeLong");
            sw.println("            public native void readFields(Object o, FInputStream s) /*-{");
            for (final JavaCustomObjectAdapter ca : cAdapter.getAdapterHierarchy()) {
                for (JavaCustomObjectField field : ca.getFields()) {
                    // The field reference is qualified with its declaring class ca, so same-named
                    // fields at different hierarchy levels are assigned separately.
                    sw.println("               o.@%s::%s = s.@%s::%s;", className(ca.getClazz()), field.getName(),
                            FInputStream.class.getName(), field.getJsniReadStatement(ca));
                }
            }
            sw.println("            }-*/;");

            // Closes the accessor, the adapter constructor, the AdapterConfig constructor and the
            // add call.
            sw.println("        })));");
            sw.println();
        }

        sw.println("    }");
        sw.println();
    }

    private void implementGetName(SourceWriter sw, SerializerConfig config) {
        sw.println("    @Override");
        sw.println("    protected String getName() {");
        // Config values become literals in the generated class, so a changed factory config takes
        // effect only after recompiling.
        sw.println("       return \"" + config.name + "\";");
        sw.println("    }");
        sw.println();
    }

    private void implementGetProtocolVersion(SourceWriter sw, SerializerConfig config) {
        sw.println("    @Override");
        sw.println("    protected long getProtocolVersion() {");
        // The L suffix lets values beyond int range compile, e.g. 4294967295L.
        sw.println("       return " + config.protocolVersionUInt + "L;");
        sw.println("    }");
        sw.println();
    }

    private void implementGetTrackReferences(SourceWriter sw, SerializerConfig config) {
        sw.println("    @Override");
        sw.println("    protected boolean getTrackReferences() {");
        sw.println("       return " + config.trackReferences + ";");
        sw.println("    }");
        sw.println();
    }


    // Emits one static constant per non-primitive field. The name is derived with the outer
    // customObjectAdapter and not with ca, so inherited fields are named per configured class.
    private void implementSerializerFieldInfos(SourceWriter sw, SerializerConfig config) {
        for (SerializerConfig.AdapterConfig adapterConfig : config.adapterMap.values()) {
            SerializerAdapter adapter = adapterConfig.adapter;
            if (!(adapter instanceof JavaCustomObjectAdapter)) {
                continue;
            }
            final JavaCustomObjectAdapter customObjectAdapter = (JavaCustomObjectAdapter) adapter;
            for (JavaCustomObjectAdapter ca : customObjectAdapter.getAdapterHierarchy()) {
                for (JavaCustomObjectField field : ca.getFields()) {

                    if (!field.field.getType().isPrimitive()) {
                        sw.println("    private static SerializerFieldInfo %s = %s;",
                                field.getSerializerFieldInfoFieldName(customObjectAdapter), fieldInfoNewInstanceLiteral(field.fieldInfo));
                    }

                }
            }
        }
    }


    @Override
    public String generate(TreeLogger logger, GeneratorContext ctx, String reqSerializerFactoryClassName) throws UnableToCompleteException {
        // The config is created before the type lookup, so a factory that fails by reflection
        // throws before the TypeOracle check runs.
        final SerializerConfig serializerConfig = createSerializerConfig(reqSerializerFactoryClassName);

        JClassType serializerFactoryClass = ctx.getTypeOracle().findType(reqSerializerFactoryClassName);
        if (serializerFactoryClass == null) {
            logger.log(TreeLogger.ERROR, "Unable to find metadata for type '" + reqSerializerFactoryClassName + "'", null);
            throw new UnableToCompleteException();
        }

        final String packageName = serializerFactoryClass.getPackage().getName();
        // For example, factory p.MyFactory yields p.MyFactory_Gen.
        final String className = serializerFactoryClass.getName() + "_Gen";

        final PrintWriter printWriter = ctx.tryCreate(logger, packageName, className);
        // A null writer means the type already exists in this compilation, so its name is returned
        // unchanged.
        if (printWriter == null) {
            return packageName + "." + className;
        }

        // These imports cover the simple names the emitted code uses, such as AdapterConfig and
        // GeneratedObjectAccessor.
        ClassSourceFileComposerFactory composerFactory = new ClassSourceFileComposerFactory(packageName, className);
        composerFactory.addImport(className(List.class));
        composerFactory.addImport(className(FInputStream.class));
        composerFactory.addImport(className(FOutputStream.class));
        composerFactory.addImport(className(GwtSerializerFactoryBase.class));
        composerFactory.addImport(className(SerializerConfig.AdapterConfig.class));
        composerFactory.addImport(className(GwtCustomObjectAdapter.class));
        composerFactory.addImport(className(GwtCustomObjectAdapter.GeneratedObjectAccessor.class));
        composerFactory.addImport(className(SerializerFieldInfo.class));

        composerFactory.setSuperclass(GwtSerializerFactoryBase.class.getSimpleName());
        final SourceWriter sw = composerFactory.createSourceWriter(ctx, printWriter);

        implementGetName(sw, serializerConfig);
        implementGetProtocolVersion(sw, serializerConfig);
        implementGetTrackReferences(sw, serializerConfig);
        implementSerializerFieldInfos(sw, serializerConfig);
        implementFillCustomAdapters(sw, serializerConfig);

        // Finishes and hands the source to the context; the returned name is the type GWT uses for
        // the requested factory.
        sw.commit(logger);
        return packageName + "." + className;
    }
}
