/*
 * Builds one texture atlas group from a list of asset entries, and the JSON that describes those
 * assets. prepare() runs first and resolves every entry against the source directory, finding
 * .asset.json declarations, image, frame and sound files. It fills the shared collections: images
 * to pack with their atlas names, files to copy as they are, declaration files, and per-asset
 * atlas JSON. pack() then skips the work when no source is newer than the existing .atlas file, or
 * calls packTo(). packTo() feeds the collected images to libGDX's TexturePacker, hands the atlas
 * JSON to the post-processor and copies the plain files beside the atlas.
 */
package net.quamefen.snake.engine.tool.assetpacker;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.tools.texturepacker.TexturePacker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class AssetAtlasPacker {

    public final File srcDir;
    public final List<AssetEntity> assets;
    /**
     * Per-asset entries keyed by asset name, passed to the post-processor; insertion order follows
     * the order in which prepare() handles assets.
     */
    public final Map<String, Map> atlasJson = new LinkedHashMap<String, Map>();
    public final Gson gson = new GsonBuilder().create();

    /**
     * Source image mapped to the region name it gets in the atlas; the insertion order is the
     * order images are added to the packer.
     */
    public final Map<File, String> packFiles = new LinkedHashMap<File, String>();

    /**
     * Files copied flat into the destination by file name, so two different files may not share a
     * name (see addCopyFile).
     */
    public final Set<File> copyFiles = new HashSet<File>();

    /**
     * Declaration files read while preparing, kept only so that their timestamps count in the
     * up-to-date check.
     */
    public final Set<File> assetJsonFiles = new HashSet<File>();

    public final String group;
    /**
     * This map and the next keep names and canonical file paths one-to-one: a file may be packed
     * under one name only, and a name may belong to one file only.
     */
    public final Map<String, String> uniqueFiles = new HashMap<String, String>();
    public final Map<String, String> uniqueName = new HashMap<String, String>();
    /**
     * Names of images and animations reached through a "../" source, so a shared asset used by
     * several declarations is packed once.
     */
    public final Set<String> commonAssets = new HashSet<String>();

    public AssetAtlasPacker(String srcHome, String group, List<AssetEntity> assets) {
        this.srcDir = new File(srcHome);
        this.group = group;
        this.assets = assets;
    }

    /**
     * Assets are grouped by type into TreeMaps keyed by name, so each type is handled in name
     * order and a later entry with the same name replaces an earlier one. Types run in a fixed
     * order: images, buttons, prefabs, then sounds. Any other type that still has entries fails
     * the whole group. The result is every pack and copy file, without the declaration files.
     */
    public Set<File> prepare() {
        final Map<AssetEntity.Type, Map<String, AssetEntity>> assetsMap = new HashMap<AssetEntity.Type, Map<String, AssetEntity>>();
        for (AssetEntity.Type type : AssetEntity.Type.values()) {
            assetsMap.put(type, new TreeMap<String, AssetEntity>());
        }

        for (AssetEntity asset : this.assets) {
            assetsMap.get(asset.type).put(asset.name, asset);
        }

        Collection<AssetEntity> images = assetsMap.remove(AssetEntity.Type.IMAGE).values();
        for (AssetEntity asset : images) {
            addImageAsset(asset);
        }

        for (AssetEntity asset : assetsMap.remove(AssetEntity.Type.BUTTON).values()) {
            addButtonAsset(asset);
        }

        for (AssetEntity asset : assetsMap.remove(AssetEntity.Type.PREFAB).values()) {
            addPrefabAsset(asset);
        }

        for (AssetEntity asset : assetsMap.remove(AssetEntity.Type.SOUND).values()) {
            addSoundAsset(asset);
        }

        for (Map.Entry<AssetEntity.Type, Map<String, AssetEntity>> entry : assetsMap.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                throw new RuntimeException("Unknown asset type: " + entry.getKey() + " count:" + entry.getValue().size());
            }
        }

        HashSet<File> deps = new HashSet<File>();
        deps.addAll(this.packFiles.keySet());
        deps.addAll(this.copyFiles);
        return deps;
    }
    
    /**
     * Packs the image under the given name when a .png or .jpg exists for it, and does nothing
     * otherwise.
     */
    private void tryAddImageFileWithName(String asset) {
    	 File assetFile = resolveImageFile(this.srcDir, asset);
         if (assetFile == null) {
             return;  // optional files
         }
        
         addImageFileWithName(assetFile, asset);
    }

    
    /**
     * A button needs "<name>_up" or it fails; the seven other state images are each added only if
     * present, under their suffixed names.
     */
    private void addButtonAsset(AssetEntity asset) { 
    	 File assetFile = resolveImageFile(this.srcDir, asset.name + "_up");
         if (assetFile == null) {
             throw new RuntimeException("Could not locate asset: " + asset.name + "_up");
         }

         addImageFileWithName(assetFile, asset.name + "_up");
         tryAddImageFileWithName(asset.name + "_down");
         tryAddImageFileWithName(asset.name + "_checked");
         tryAddImageFileWithName(asset.name + "_disabled");
         tryAddImageFileWithName(asset.name + "_over");
         tryAddImageFileWithName(asset.name + "_checked_over");
         tryAddImageFileWithName(asset.name + "_down_or_over");
         tryAddImageFileWithName(asset.name + "_checked_or_over");
    }
    
    /**
     * With "<name>.asset.json" present, the declaration must be of type "image". Otherwise the
     * .png or .jpg found for the name is packed under its path relative to the source directory,
     * without its extension, for example "ui/logo".
     */
    private void addImageAsset(AssetEntity asset) {
        File assetFile = new File(this.srcDir + "/" + asset.name + ".asset.json");
        if (assetFile.exists()) {
            addAssetJson(assetFile, asset, Collections.singletonList("image"));
        } else {
        	 assetFile = resolveImageFile(this.srcDir, asset.name);
             if (assetFile == null) {
                 throw new RuntimeException("Could not locate asset: " + asset.name );
             }

            addImageFileWithName(assetFile, FilenameUtils.removeExtension(getRelativePath(assetFile)));
        }
    }

    /**
     * A prefab exists only as a declaration, so a missing "<name>.asset.json" is an error.
     */
    private void addPrefabAsset(AssetEntity asset) {
        File assetFile = new File(this.srcDir + "/" + asset.name + ".asset.json");
        if (!assetFile.exists()) {
            throw new RuntimeException("Could not locate asset: " + asset.name);
        }

        addAssetJson(assetFile, asset, Collections.singletonList("prefab"));
    }

    /**
     * The declaration's "type" must be in supported, or it fails. The atlas entry gains an "image"
     * key only when the packed name differs from the asset name. A non-empty "properties" map is
     * carried over unchanged. The entry is recorded only if it ended up non-empty.
     */
    private void addAssetJson(File assetFile, AssetEntity asset, List<String> supported) {
        try {
            // Gson parses the whole file into nested maps and lists, which the casts below rely
            // on.
            Map<String, Object> assetDecl = gson.fromJson(FileUtils.readFileToString(assetFile), Map.class);
            Map<String, Object> atlasAssetDecl = new HashMap<String, Object>();
            String type = (String) assetDecl.get("type");
            if (!supported.contains(type)) {
                throw new RuntimeException("Type " + type + " is not supported for " + asset.getClass().getSimpleName() + " " + asset.name + " supported: " + supported);
            }
            switch (type) {
                case "image":
                    // The image is packed under its source file's name, or copied when direct; the
                    // atlas JSON maps the asset's name to it.
                    String image = addImageAsset(assetFile, asset.name, assetDecl);
                    if (!image.equals(asset.name)) {
                        atlasAssetDecl.put("image", image);
                    }
                    break;
                case "prefab":
                    addPrefabAsset(assetFile, asset.name, assetDecl, atlasAssetDecl);
                    break;
                case "animation":
                    addAnimationAsset(assetFile, asset.name, assetDecl);
                    break;

                default:
                    throw new RuntimeException("Unsupported asset type: " + type + " in " + assetFile.getCanonicalPath());
            }

            Map<String, Object> props = (Map<String, Object>) assetDecl.get("properties");
            if (props != null && !props.isEmpty()) {
                atlasAssetDecl.put("properties", props);
            }

            if (!atlasAssetDecl.isEmpty()) {
                atlasJson.put(asset.name, atlasAssetDecl);
            }

            // Recorded even when no atlas entry was written, so that edits to the file still make
            // the atlas out of date.
            this.assetJsonFiles.add(assetFile);

        } catch (Throwable e) {
            // rethrow lets the original exception, checked or not, leave the method unwrapped.
            throw rethrow(e);
        }
    }

    /**
     * Both local maps are the same "states" object, so each state's list is replaced in place by
     * its rewritten list before the map becomes the "prefab" entry. Null list items are skipped.
     * Items of a type other than image or animation still add an empty map, which keeps their
     * position in the list.
     */
    private void addPrefabAsset(File assetFile, String name, Map<String, Object> assetDecl, Map<String, Object> atlasAssetDecl) throws IOException {
        Map<String, List<Map>> states = (Map) assetDecl.get("states");
        Map<String, Object> atlasDecl = (Map) assetDecl.get("states");

        for (Map.Entry<String, List<Map>> entry : states.entrySet()) {
            String stateName = entry.getKey();
            List<Map> stateDecl = entry.getValue();
            final List<Map<String, Object>> atlasStateDecl = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> eachState : stateDecl) {
                if (eachState == null) {
                    continue;
                }
                Map<String, Object> stateJson = new HashMap<String, Object>();
                String stateType = (String) eachState.get("type");
                switch (stateType) {
                    case "image":
                        // The image is resolved and packed like a standalone image declaration,
                        // and its packed name is stored under "name".
                        String image = addImageAsset(assetFile, name, eachState);
                        stateJson.put("type", "image");
                        stateJson.put("name", image);
                        stateJson.put("id", eachState.get("id"));
                        stateJson.put("direct", eachState.get("direct"));
                        stateJson.put("flipX", eachState.get("flipX"));
                        stateJson.put("flipY", eachState.get("flipY"));
                        stateJson.put("pos", eachState.get("pos"));
                        break;
                    case "animation":
                        String animation = addAnimationAsset(assetFile, name, eachState);
                        Object speed = eachState.get("speed");
                        if (speed == null) {
                            // Animation states in a prefab must give a speed, so a missing one
                            // fails the build.
                            throw new RuntimeException("Speed is not defined for animation: " + animation + " in " + assetFile.getCanonicalPath());
                        }
                        stateJson.put("type", "animation");
                        stateJson.put("name", animation);
                        stateJson.put("id", eachState.get("id"));
                        stateJson.put("speed", speed);
                        break;
                    default:
                        break;
                }

                atlasStateDecl.add(stateJson);
            }
            atlasDecl.put(stateName, atlasStateDecl);
        }
        atlasAssetDecl.put("prefab", atlasDecl);
    }

    /**
     * "source" holds a frame pattern in which "{}" marks the frame number. The animation name is
     * the declaration's directory, relative to the source directory, plus the pattern with "_{}",
     * "{}" and the extension removed. For example, "run_{}.png" next to hero/hero.asset.json gives
     * "hero/run", with frames packed as "hero/run:0", "hero/run:1" and so on.
     */
    private String addAnimationAsset(File assetFile, String name, Map<String, Object> assetDecl) {
        try {
            String files = (String) assetDecl.get("source");
            if (files == null) {
                throw new RuntimeException("Attribute 'files' is not defined for: " + name);
            }

            String result;

            if (files.startsWith("../")) {
                // Shared animation
                result = getRelativePath(assetFile.getParentFile().getParentFile()) + "/" + FilenameUtils.removeExtension(files.replace("../", "").replace("_{}", "").replace("{}", ""));
                if (this.commonAssets.contains(result)) {
                    return result;
                }
                this.commonAssets.add(result);
            } else {
                result = getRelativePath(assetFile.getParentFile()) + "/" + FilenameUtils.removeExtension(files.replace("_{}", "").replace("{}", ""));
            }

            // The frames are looked up relative to the declaration's directory, so a "../" pattern
            // reaches the shared folder through the file system.
            List<File> files1 = findFilesPattern(assetFile.getParent(), files);
            if (files1.isEmpty()) {
                throw new RuntimeException("No frames found for pattern: " + files + " in " + assetFile.getParentFile().getCanonicalPath());
            }
            for (int i = 0; i < files1.size(); i++) {
                File file = files1.get(i);
                addImageFileWithName(file, result + ":" + i);
            }
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * The sound resolves to an .mp3 and, failing that, an .ogg. It is only copied, and its atlas
     * entry holds just the copied file name.
     */
    private void addSoundAsset(AssetEntity asset) {
        File assetFile = resolveSoundFile(this.srcDir, asset.name);
        if (assetFile == null) {
            throw new RuntimeException("Could not locate asset: " + asset.name);
        }

        Map<String, String> atlasAssetDecl = new HashMap<String, String>();
        atlasAssetDecl.put("sound", addCopyFile(assetFile));
        atlasJson.put(asset.name, atlasAssetDecl);
    }

    /**
     * Adding the same path again is harmless because copyFiles is a set. A different file with the
     * same name would overwrite the other in the destination, so that fails instead. Returns the
     * bare file name, which is where the copy will sit.
     */
    private String addCopyFile(File file) {
        try {
            for (File other : this.copyFiles) {
                if (other.getName().equals(file.getName()) && !other.getCanonicalPath().equals(file.getCanonicalPath())) {
                    throw new RuntimeException("Duplicating copied file name " + file.getName() + ": " + file.getCanonicalPath() + " and " + other.getCanonicalPath());
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
        this.copyFiles.add(file);

        return file.getName();
    }

    /**
     * A "source" is taken relative to the declaration's directory. Without one, the name is
     * resolved as a .png or .jpg under the source directory. Returns the name the asset is known
     * by: the copied file name, or the name of the atlas region.
     */
    private String addImageAsset(File assetFile, String name, Map<String, Object> assetDecl) {
        try {
            String source = (String) assetDecl.get("source");
            File file;
            if (source != null) {
                file = new File(assetFile.getParent() + "/" + source);
                if (!file.exists()) {
                    throw new RuntimeException("Could not locate image: " + file.getCanonicalPath());
                }
            } else {
                file = resolveImageFile(this.srcDir, name);

                if (file == null) {
                    throw new RuntimeException("Could not locate image: " + name);
                }
            }

            Object direct = assetDecl.get("direct");
            // String.valueOf accepts both a JSON boolean and a string such as "true". A missing
            // value becomes "null", which parses as false.
            if (Boolean.parseBoolean(String.valueOf(direct))) {
                return addCopyFile(file);
            } else {
                String result;
                if (source != null && source.startsWith("../")) {
                    // Shared image
                    result = getRelativePath(assetFile.getParentFile().getParentFile()) + "/" + FilenameUtils.removeExtension(source.replace("../", ""));
                    if (this.commonAssets.contains(result)) {
                        return result;
                    }
                    this.commonAssets.add(result);

                } else {
                    result = FilenameUtils.removeExtension(getRelativePath(file));
                }

                return addImageFileWithName(file, result);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Registers the file under its relative path without extension, for example "ui/btn" for
     * ui/btn.png, and returns that name.
     */
    private String addImageFile(File file) {
        String name = FilenameUtils.removeExtension(getRelativePath(file));
        this.addImageFileWithName(file, name);
        return name;
    }

    /**
     * Repeating the same file with the same name returns early, so packFiles holds it once. The
     * same file under a new name, or a new file under a taken name, fails.
     */
    private String addImageFileWithName(File assetFile, String name) {
        try {
            String canonicalPath = assetFile.getCanonicalPath();
            String existingName = this.uniqueFiles.put(canonicalPath, name);
            if (name.equals(existingName)) {
                return name;
            } else if (existingName != null) {
                throw new RuntimeException("Duplicating file " + canonicalPath + " name: " + name + " existingName: " + existingName);
            }
            String existingPath = this.uniqueName.put(name, canonicalPath);
            if (canonicalPath.equals(existingPath)) {
                return name;
            } else if (existingPath != null) {
                throw new RuntimeException("Duplicating file " + canonicalPath + " name: " + name + " existingPath: " + existingPath);
            }
            this.packFiles.put(assetFile, name);
            return name;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Groups are filtered by a case-insensitive substring, so "Menu" selects "main_menu". Each
     * group gets its own packer. The result lists only the groups that were actually packed, and
     * the logged time is in whole seconds.
     */
    public static List<String> packAll(String srcHome, String atlasHome, Map<String, List<AssetEntity>> manifestMap, String groupOpt, boolean forceOpt, Collection<String> nearestGroups) {
        (new File(atlasHome)).mkdirs();
        List<String> result = new ArrayList<String>();
        for (Map.Entry<String, List<AssetEntity>> entry : manifestMap.entrySet()) {
            if (groupOpt != null && !entry.getKey().toLowerCase().contains(groupOpt.toLowerCase())) {
                continue;
            }
            long start = System.currentTimeMillis();
            AssetAtlasPacker packer = new AssetAtlasPacker(srcHome, entry.getKey(), entry.getValue());
            if (packer.pack(atlasHome, forceOpt, nearestGroups)) {
                System.out.println("Packed " + entry.getKey() + " in " + ((System.currentTimeMillis() - start) / 1000) + "sec");
                result.add(entry.getKey());
            }
        }
        return result;
    }

    public boolean pack(String dstHome, boolean forceOpt, Collection<String> nearestGroups) {
        // prepare() must run before the timestamp check, because that check reads the collections
        // it fills.
        prepare();
        File atlasFile = new File(dstHome + "/" + this.group + ".atlas");
        if (!forceOpt && atlasFile.exists()) {
            // A forced build, or a missing atlas file, always packs.
            if (isAtlasUpToDate(atlasFile.lastModified())) {
                return false;
            }
        }
        packTo(dstHome, atlasFile, nearestGroups);
        return true;
    }

    public void packTo(String dstHome, File atlasFile, Collection<String> nearestGroups) {
        try {
            System.out.println("Packing group: " + this.group + " " + assets.size() + " assets");
            Texture.TextureFilter filter;
            // Groups listed in nearestGroups get Nearest filtering for both min and mag; all other
            // groups use Linear.
            if (nearestGroups.contains(this.group)) {
                filter = Texture.TextureFilter.Nearest;
            } else {
                filter = Texture.TextureFilter.Linear;
            }

            TexturePacker.Settings settings = new TexturePacker.Settings();
            settings.premultiplyAlpha = false;
            settings.bleed = true;
            settings.edgePadding = false;

            settings.wrapX = Texture.TextureWrap.Repeat;
            settings.wrapY = Texture.TextureWrap.Repeat;
            settings.filterMin = filter;
            settings.filterMag = filter;

            // Pages grow from 256x256 up to at most 2048x2048, and the packer adds pages for
            // whatever does not fit.
            settings.minWidth = 256;
            settings.minHeight = 256;
            settings.maxWidth = 2048;
            settings.maxHeight = 2048;

            settings.stripWhitespaceX = true;
            settings.stripWhitespaceY = true;

            settings.rotation = false;

            settings.useIndexes = false;
            settings.ignoreBlankImages = false;

            TexturePacker packer = new TexturePacker(settings);

            for (Map.Entry<File, String> entry : this.packFiles.entrySet()) {
                BufferedImage image = ImageIO.read(entry.getKey());
                // Images go in with the names collected in packFiles, which become the region
                // names in the atlas.
                packer.addImage(image, entry.getValue());
            }

            File dstDir = new File(dstHome);
            // Old pages are removed before packing, so a pack that now needs fewer pages leaves no
            // stale PNGs behind.
            deleteOldFiles(dstDir, group);

            packer.pack(dstDir, this.group);

            // Runs after packer.pack(), because it works on the .atlas file that call writes.
            AssetAtlasPostProcessor.postProcess(atlasFile, atlasJson);

            for (File file : copyFiles) {
                FileUtils.copyFile(file, new File(dstDir.getPath() + "/" + file.getName()));
            }

        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * The atlas counts as stale as soon as any declaration, packed image or copied file has a
     * modification time later than its own. Equal times count as up to date.
     */
    private boolean isAtlasUpToDate(long timestamp) {
        for (File file : this.assetJsonFiles) {
            if (file.lastModified() > timestamp) {
                return false;
            }
        }

        for (File file : this.packFiles.keySet()) {
            if (file.lastModified() > timestamp) {
                return false;
            }
        }

        for (File file : this.copyFiles) {
            if (file.lastModified() > timestamp) {
                return false;
            }
        }

        return true;
    }

    private String getRelativePath(File file) {
        return getRelativePath(this.srcDir, file);
    }

    /**
     * Tries frame numbers 1 to 4 digits wide, each starting at 0 and then at 1, and stops at the
     * first combination that finds any frame. For "run_{}.png" with files run_01.png and
     * run_02.png, one digit finds nothing, two digits from 0 finds nothing, and two digits from 1
     * finds both.
     */
    public static List<File> findFilesPattern(String prefix, String pattern) {
        List<File> files = new ArrayList<File>();
        for (int digits = 1; digits <= 4; digits++) {
            for (int offset = 0; offset <= 1; offset++) {
                fillFilesByPattern(files, prefix, pattern, digits, offset);
                if (!files.isEmpty()) {
                    break;
                }
            }
            if (!files.isEmpty()) {
                break;
            }
        }
        return files;
    }

    public static void fillFilesByPattern(List<File> files, String prefix, String pattern, int digits, int offset) { 
        while (true) {
            // The list starts empty on each call that matters, so the number is the count found so
            // far plus the offset.
            File file = new File(prefix + "/" + pattern.replace("{}", num(files.size() + offset, digits)));
            // Stops at the first missing frame. The repeat check ends the loop when the pattern
            // has no "{}", because the same file would then match forever.
            if (!file.exists() || files.size() > 0 && files.get(files.size() - 1).equals(file)) {
                break;
            } else {
                files.add(file);
            }
        }
    }

    /**
     * Left-pads with zeros: num(7, 3) gives "007". A number already wider than digits is left as
     * it is, so num(1234, 2) gives "1234".
     */
    public static String num(int i, int digits) {
        String result = "" + i;
        while (result.length() < digits) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * Removes this atlas's .atlas file and its pages. It also removes any PNG whose name starts
     * with the atlas name and has no .atlas file of its own. With group "ui", the files ui.atlas,
     * ui.png and ui2.png are removed, but ui2.png stays if ui2.atlas exists.
     */
    public static void deleteOldFiles(File dstDir, String atlasName) {
        File[] files = dstDir.listFiles();
        if (files != null) {
            for (File file : files) {
                String baseName = FilenameUtils.removeExtension(file.getName());
                if (isAtlasFile(atlasName, file.getName()) && (baseName.equals(atlasName) || !new File(dstDir, baseName + ".atlas").exists())) {
                    file.delete();
                }
            }
        }
    }

    /**
     * The part after the atlas name must be exactly ".atlas" or digits followed by a PNG
     * extension. So "ui.png" and "ui3.png" match for "ui", but "ui_menu.atlas" does not.
     */
    public static boolean isAtlasFile(String atlasName, String fileName) {
        return fileName.startsWith(atlasName) &&
                (fileName.substring(atlasName.length()).equals(".atlas") ||
                        fileName.substring(atlasName.length()).matches("[0-9]*.png"));
    }

    /**
     * The base's canonical path is removed from the file's canonical path and the result is
     * normalized. For base /a/src and file /a/src/ui/btn.png this gives "/ui/btn.png", then
     * "ui/btn.png".
     */
    public static String getRelativePath(File pathToBeRelatedTo, File file) {
        try {
            String result = file.getCanonicalPath().replace(pathToBeRelatedTo.getCanonicalPath(), "");
            // Replace backslashes with forward slashes and clear all leading and trailing forward slashes
            return result.replace("\\", "/")
                    .replaceAll("^/", "")
                    .replaceAll("/$", "");
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }
	/**
	 * A .png is preferred when both it and a .jpg exist. Returns null when neither exists, which
	 * callers treat as optional or as an error.
	 */
	public static File resolveImageFile(File srcDir, String asset) {
		File assetFile = new File(srcDir.getPath() + "/" + asset + ".png");
        if (assetFile.exists()) {
            return assetFile;
        } else {
            assetFile = new File(srcDir.getPath() + "/" + asset + ".jpg");
            if (assetFile.exists()) {
                return assetFile;
            }
        }
		return null;
	}
	
	/**
	 * An .mp3 is preferred over an .ogg; null means neither file exists.
	 */
	public static File resolveSoundFile(File srcDir, String asset) {
		File assetFile = new File(srcDir.getPath() + "/" + asset + ".mp3");
        if (assetFile.exists()) {
            return assetFile;
        } else {
            assetFile = new File(srcDir.getPath() + "/" + asset + ".ogg");
            if (assetFile.exists()) {
                return assetFile;
            }
        }
		return null;
	}

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable is thrown as it is. The
        // RuntimeException return type is never produced, but it lets callers write "throw
        // rethrow(e)" so the compiler sees the branch end.
        throw (T) thrown;
    }
	
}
