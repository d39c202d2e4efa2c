/*
 * Builds file paths for cached images, covers and icons from the folders registered in the shared
 * AppDirectoryCache. Each method returns null for an empty name and creates its target folder if
 * it is missing. The file name is either the input as given, or an MD5 hash of the input with an
 * optional fixed prefix. initDirectories must have run first, because the folders come from that
 * registry.
 */
package app.cache;

import app.util.Md5Util;
import app.download.util.StringUtils;

import java.io.File;

public class CachePaths {
    public static AppDirectoryCache appDirectories = AppDirectoryCache.getInstance();

    /**
     * A null or empty prefix becomes "". So for key "k" with no prefix the file is the images
     * folder plus only the hash of "k"; with prefix "p_" it is p_ followed by that hash.
     */
    public static String getPrefixedImagePath(String key, String prefix) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        File imageDir = appDirectories.getDirectory("images");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        if (StringUtils.isEmpty(prefix)) {
            prefix = "";
        }
        return new File(imageDir, prefix + Md5Util.md5(key)).toString();
    }

    public static String getIconPath(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        File iconDir = appDirectories.getDirectory("icon");
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
        return new File(iconDir, Md5Util.md5(url)).toString();
    }

    /**
     * Hashes the URL after normalizeUrl rather than as given, and returns null if normalizing
     * leaves it empty. The name takes the same "img_" prefix as getHashedImagePath, so both write
     * into one naming space in the images folder.
     */
    public static String getDerivedImagePath(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        String processedUrl = StringUtils.normalizeUrl(url);
        if (StringUtils.isEmpty(processedUrl)) {
            return null;
        }
        File imageDir = appDirectories.getDirectory("images");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return new File(imageDir, "img_" + Md5Util.md5(processedUrl)).toString();
    }

    /**
     * The name is used unhashed, so any separator in it stays part of the path.
     */
    public static String getRawImagePath(String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        File imageDir = appDirectories.getDirectory("images");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return new File(imageDir, name).toString();
    }

    public static String getHashedImagePath(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        File imageDir = appDirectories.getDirectory("images");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return new File(imageDir, "img_" + Md5Util.md5(url)).toString();
    }

    /**
     * opds_cover and resource_cover both point at the images folder, so the "cover_" and
     * "resource_" prefixes keep their files apart there. This method checks the name with isBlank
     * where the others use isEmpty.
     */
    public static String getOpdsCoverPath(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        File coverDir = appDirectories.getDirectory("opds_cover");
        if (!coverDir.exists()) {
            coverDir.mkdirs();
        }
        return new File(coverDir, "cover_" + name).toString();
    }

    public static String getResourceCoverPath(String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        File coverDir = appDirectories.getDirectory("resource_cover");
        if (!coverDir.exists()) {
            coverDir.mkdirs();
        }
        return new File(coverDir, "resource_" + name).toString();
    }

    public static String getSiteCoverPath(String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        File coverDir = appDirectories.getDirectory("site_cover");
        if (!coverDir.exists()) {
            coverDir.mkdirs();
        }
        return new File(coverDir, name).toString();
    }

    public static String getRawIconPath(String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        File iconDir = appDirectories.getDirectory("icon");
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
        return new File(iconDir, name).toString();
    }
}
