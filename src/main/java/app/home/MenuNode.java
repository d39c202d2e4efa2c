/*
 * Tree of custom menu entries parsed from JSON, each holding icon, menu text, option, show flag
 * and child nodes. loadIcon serves the icon from a file cache derived from its URL, or downloads
 * it through the shared image loader, where BitmapSaveListener delivers the bitmap and writes the
 * cache file.
 */
package app.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;

import app.base.util.Logger;

public class MenuNode {

    public String icon;

    public String option;

    public String menu;

    public int showFlag;

    public List<MenuNode> children;

    public ImageLoaderManager loader = ImageLoaderManager.getInstance();

    public String getIcon() {
        return icon;
    }

    public String getOption() {
        return option;
    }

    public String getMenu() {
        return menu;
    }

    public int getShowFlag() {
        return showFlag;
    }

    /**
     * Returns a cached bitmap at once and also passes it to the listener; otherwise it returns
     * null and the listener is called later, only if the download yields a bitmap. A cache file
     * that does not decode is deleted and fetched again.
     */
    public Bitmap loadIcon(BitmapCallback listener) {
        if (icon == null)
            return null;

        File file = new File(CachePaths.getDerivedImagePath(icon));
        File parent = file.getParentFile();
        if (!parent.isDirectory())
            parent.mkdirs();

        if (file.isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                file.delete();
            } else {
                listener.onBitmapLoaded(bitmap);
                return bitmap;
            }
        }
        downloadIcon(icon, file, listener);
        return null;
    }

    public void downloadIcon(String url, File file, BitmapCallback listener) {
        loader.loadImage(url, new BitmapSaveListener(this, listener, file));
    }

    public static MenuNode fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            return fromJsonObject(obj);
        } catch (JSONException e) {
            Logger.error("cx", "fromJson error!", e);
            return null;
        }
    }

    /**
     * optString and optInt give "" and 0 for missing keys, so a menu without "show" gets showFlag
     * 0. getJSONArray throws when "children" is absent; the catch then returns the node with its
     * fields already set and children null, which is also what an empty array leaves.
     */
    public static MenuNode fromJsonObject(JSONObject obj) {
        MenuNode node = new MenuNode();
        try {
            node.icon = obj.optString("icon");
            node.menu = obj.optString("menu");
            node.option = obj.optString("option");
            node.showFlag = obj.optInt("show");

            JSONArray jsonArray = obj.getJSONArray("children");
            if (jsonArray != null && jsonArray.length() > 0) {
                node.children = new ArrayList<MenuNode>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    MenuNode child = fromJsonObject(object);
                    if (child != null)
                        node.children.add(child);
                }
            }
        } catch (JSONException e) {
            Logger.error("cx", "fromJson error!", e);
        }
        return node;
    }
}
