/*
 * Publishes atlases under content-hashed file names. process maps each top-level png, jpg, mp3 and
 * ogg file in fromDir to a name carrying its MD5. For each top-level .atlas file it rewrites
 * references to those files, writes the result to the embedded or downloadable directory, renames
 * it after its own hash and copies the referenced files there under their hashed names. A manifest
 * recording, for each atlas, whether it is embedded and every output file with its byte size is
 * written to assets-info.json.
 */
package net.quamefen.snake.engine.tool.assetpacker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.common.Algorithms;
import net.quamefen.snake.common.util.Maps;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class AssetGroupProcessor {

    /**
     * For example, ("abc", "hero", "png") gives "hero-abc.png".
     */
    public static String makeNameWithMD5(String md5, String name, String ext) {
        return name + "-" + md5 + "." + ext;
    }

    public static String makeNameWithMD5(File file) throws IOException {
        byte[] data = FileUtils.readFileToByteArray(file);
        String md5 = Algorithms.md5(data);
        String name = file.getName();
        return makeNameWithMD5(md5,
                FilenameUtils.removeExtension(name),
                FilenameUtils.getExtension(name));
    }

    public static void process(String fromDir, String toEmbeddedDir, String toDownloadableDir, List<String> embedded) throws IOException {
        new File(toEmbeddedDir).mkdirs();
        new File(toDownloadableDir).mkdirs();

        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        // Keys are original file names and values are full hashed names, not only the hash.
        Map<String, String> nameMapping = new HashMap<>();
        for (File file: FileUtils.listFiles(new File(fromDir), new String[]{ "png", "jpg", "mp3", "ogg" }, false)) {
            String md5 = makeNameWithMD5(file);
            nameMapping.put(file.getName(), md5);
        }

        Map<String, Object> assets = new LinkedHashMap<>();

        for (File file: FileUtils.listFiles(new File(fromDir), new String[]{ "atlas" }, false)) {
            List<File> usedFiles = new ArrayList<>();

            String mapped = FileUtils.readFileToString(file);
            for (Map.Entry<String, String> entry: nameMapping.entrySet()) {
                // Only whole references are replaced, meaning names in double quotes or alone on a
                // line, so "hero.png" inside "superhero.png" is left as it is.
                mapped = mapped.replace("\"" + entry.getKey() + "\"", "\"" + entry.getValue() + "\"");
                mapped = mapped.replace("\n" + entry.getKey() + "\n", "\n" + entry.getValue() + "\n");
                // A file counts as used when its hashed name appears in one of those forms after
                // replacement.
                if (mapped.contains("\"" + entry.getValue() + "\"") || mapped.contains("\n" + entry.getValue() + "\n")) {
                    usedFiles.add(new File(fromDir + "/" + entry.getKey()));
                }
            }

            String name = FilenameUtils.removeExtension(file.getName());
            // embedded is matched against atlas names without their extension.
            boolean isEmbedded = embedded.contains(name);

            String toDir = isEmbedded ? toEmbeddedDir : toDownloadableDir;

            Map<String, Object> files = new LinkedHashMap<>();

            File atlas = new File(toDir + "/" + file.getName());
            FileUtils.write(atlas, mapped);

            // The hash covers the rewritten content, so the atlas name changes whenever the hashed
            // name of any file it references changes.
            File renamedAtlas = new File(toDir + "/" + makeNameWithMD5(atlas));
            atlas.renameTo(renamedAtlas);

            for (File used: usedFiles) {
                File dstFile = new File(toDir + "/" + nameMapping.get(used.getName()));
                FileUtils.copyFile(used, dstFile);

                // Key is the output directory's own name plus the file name; value is the size in
                // bytes.
                files.put(dstFile.getParentFile().getName() + "/" + dstFile.getName(), dstFile.length());
            }

            // The atlas entry is put first, ahead of the files it references.
            assets.put(name, Maps.newLinkedHashMap()
                    .put("embedded", isEmbedded)
                    .put("files", Maps.<String, Object>newLinkedHashMap()
                            .put(renamedAtlas.getParentFile().getName() + "/" + renamedAtlas.getName(), renamedAtlas.length())
                            .putAll(files)
                            .build())
                    .build());
        }

        // The manifest for all atlases goes to the downloadable directory, embedded ones included.
        File assetsJson = new File(toDownloadableDir + "/assets-info.json");
        FileUtils.write(assetsJson, gson.toJson(assets));
    }

}
