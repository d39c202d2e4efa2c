package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen's carousel (/apis/carousel/unitCarouselList) and its pictures, from {@link HomeData};
 * the server's time (/apis/common/common.jspx), which the app keeps as its first launch time.
 */
public class HomeRoutes {

    public static void register(StandInServer server) {
        server.route("/apis/carousel/unitCarouselList.jspx", HomeRoutes::carouselList);
        server.route("/apis/common/common.jspx", request -> new JSONObject().put("result", 1)
                .put("msg", new JSONObject().put("time", System.currentTimeMillis())).toString());
        server.rawRoute("/carousel/logo/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/carousel/logo/".length());
            HomeData.Banner banner = HomeData.banner(name.replace(".png", ""));
            if (banner == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] png = picture(banner.color);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(png);
            }
        });
    }

    /** The available banners of one school (unitid), in their order (norder). */
    static String carouselList(StandInServer.Request request) throws JSONException {
        int unit = Integer.parseInt(request.param("unitid"));
        List<HomeData.Banner> shown = new ArrayList<HomeData.Banner>();
        for (HomeData.Banner banner : HomeData.banners) {
            if (banner.unitId == unit && banner.available) {
                shown.add(banner);
            }
        }
        shown.sort((a, b) -> Integer.compare(a.norder, b.norder));
        JSONArray list = new JSONArray();
        for (HomeData.Banner banner : shown) {
            String logo = "http://" + request.host + "/carousel/logo/" + banner.id + ".png";
            list.put(new JSONObject().put("id", banner.id).put("title", banner.title)
                    .put("appurl", banner.appUrl).put("needLogin", banner.needLogin)
                    .put("norder", banner.norder).put("unitid", banner.unitId).put("available", 1)
                    .put("androidpadlogo", logo).put("androidphonelogo", logo));
        }
        return new JSONObject().put("result", 1).put("msg", new JSONObject().put("list", list)).toString();
    }

    static byte[] picture(int color) throws IOException {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
