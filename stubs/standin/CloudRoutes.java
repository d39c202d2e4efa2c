package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * The cloud disk's /apis/yunfile paths over {@link CloudData}: paged file and disk lists, search,
 * delete, the disk's public state, the crc check and the upload; the i* paths, the crc check and the
 * upload act on the disk of the session's account ({@link AccountData}).
 */
public class CloudRoutes {

    static final String BASE = "/apis/yunfile/";

    public static void register(StandInServer server) {
        // The own-disk list shows only the top folder (parentId ""). yunResourceList takes the
        // folder from rid, and a missing rid also means the top, since folder() maps null to "".
        server.route(BASE + "iYunResourceList.jspx", mine((request, disk) -> page(request, folder(disk, ""), disk.owner)));
        server.route(BASE + "yunResourceList.jspx", request -> {
            CloudData.Disk disk = diskById(request.param("fid"));
            return disk == null ? failure("no such disk")
                    : page(request, folder(disk, request.param("rid")), disk.owner);
        });
        server.route(BASE + "hotYunFileList.jspx", request -> pageOfDisks(request, openDisks("")));
        server.route(BASE + "yunSearch.jspx", request -> {
            String word = request.param("sw");
            if ("2".equals(request.param("type"))) {
                return pageOfDisks(request, openDisks(word));
            }
            List<Object[]> found = new ArrayList<Object[]>();
            // A file search (any type but 2) looks only at files on open disks and matches names
            // by substring. Type 2 matches open disks by name instead.
            for (CloudData.Disk disk : openDisks("")) {
                for (CloudData.CloudFile file : disk.files) {
                    if (!file.directory && file.name.contains(word)) {
                        found.add(new Object[] { file, disk.owner });
                    }
                }
            }
            return pageOf(request, found);
        });
        // Removes only the first file with the id. Its bytes stay on the book file server under
        // cloud{id}, where CloudData.addFile put them.
        server.route(BASE + "iDeleteFiles.jspx", mine((request, disk) -> {
            for (CloudData.CloudFile file : disk.files) {
                if (file.id.equals(request.param("id"))) {
                    disk.files.remove(file);
                    return new JSONObject().put("result", 1).toString();
                }
            }
            return failure("文件不存在");
        }));
        server.route(BASE + "iYunFileState.jspx", mine((request, disk) -> state(disk)));
        server.route(BASE + "iYunFileOpen.jspx", mine((request, disk) -> {
            disk.name = request.param("name");
            disk.open = true;
            return state(disk);
        }));
        server.route(BASE + "iYunFileClose.jspx", mine((request, disk) -> {
            disk.open = false;
            return state(disk);
        }));
        server.route(BASE + "yunCrcsState.jspx", mine((request, disk) -> {
            // res is the JSON list [{crc, name, filesize}], URL-encoded once more by the app.
            JSONArray asked = new JSONArray(java.net.URLDecoder.decode(request.param("res"), "UTF-8"));
            JSONArray known = new JSONArray();
            // Only crcs already on this disk are listed, each with state 1. Unknown crcs are left
            // out of the list rather than sent with some other state.
            for (int i = 0; i < asked.length(); i++) {
                String crc = asked.getJSONObject(i).getString("crc");
                for (CloudData.CloudFile file : disk.files) {
                    if (crc.equals(file.crc)) {
                        known.put(new JSONObject().put("crc", crc).put("state", 1));
                        break;
                    }
                }
            }
            return new JSONObject().put("result", 1).put("msg", known).toString();
        }));
        server.rawRoute(BASE + "iUploadFiles.jspx", CloudRoutes::upload);
    }

    static void upload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        Map<String, String> fileNames = new LinkedHashMap<String, String>();
        UploadRoutes.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0], parts,
                fileNames);
        String title = UploadRoutes.text(parts, "title");
        byte[] content = parts.get("files");
        LoginData.Account account = AccountData.of(exchange);
        // Result is 1 only when a title part, a files part and a session are all present. The
        // stored crc is the lowercase MD5 hex of the uploaded bytes.
        int result = title == null || content == null || account == null ? 0 : 1;
        if (result == 1) {
            String fileName = fileNames.get("files");
            String suffix = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "";
            CloudData.addFile(account.userName, title, suffix, content, md5(content));
        }
        byte[] out = ("{\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A route on the disk of the session's account. */
    interface DiskRoute {
        String answer(StandInServer.Request request, CloudData.Disk disk) throws Exception;
    }

    /** Refuses the request when no one is signed in, else answers it on the session account's disk. */
    static StandInServer.Route mine(DiskRoute route) {
        return request -> {
            LoginData.Account account = AccountData.of(request);
            return account == null ? failure(AccountRoutes.NOT_LOGGED_IN)
                    : route.answer(request, CloudData.disk(account.userName));
        };
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static CloudData.Disk diskById(String id) {
        for (CloudData.Disk disk : CloudData.disks.values()) {
            if (disk.id.equals(id)) {
                return disk;
            }
        }
        return null;
    }

    static List<CloudData.Disk> openDisks(String word) {
        List<CloudData.Disk> open = new ArrayList<CloudData.Disk>();
        for (CloudData.Disk disk : CloudData.disks.values()) {
            if (disk.open && disk.name.contains(word)) {
                open.add(disk);
            }
        }
        return open;
    }

    static List<CloudData.CloudFile> folder(CloudData.Disk disk, String parentId) {
        List<CloudData.CloudFile> files = new ArrayList<CloudData.CloudFile>();
        for (CloudData.CloudFile file : disk.files) {
            if (file.parentId.equals(parentId == null ? "" : parentId)) {
                files.add(file);
            }
        }
        return files;
    }

    static String page(StandInServer.Request request, List<CloudData.CloudFile> files, String owner)
            throws Exception {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (CloudData.CloudFile file : files) {
            rows.add(new Object[] { file, owner });
        }
        return pageOf(request, rows);
    }

    static String pageOfDisks(StandInServer.Request request, List<CloudData.Disk> disks) throws Exception {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (CloudData.Disk disk : disks) {
            rows.add(new Object[] { disk, disk.owner });
        }
        return pageOf(request, rows);
    }

    /** One page of rows (a file or a disk, with its owner) in the list form the app reads. */
    static String pageOf(StandInServer.Request request, List<Object[]> rows) throws Exception {
        int page = Integer.parseInt(request.param("page"));
        int size = Integer.parseInt(request.param("pageSize"));
        JSONArray list = new JSONArray();
        // Pages count from 1. With page 2 and pageSize 10 over 25 rows, rows 10 to 19 are listed,
        // and pageCount is (25+10-1)/10 = 3.
        for (int i = (page - 1) * size; i < Math.min(page * size, rows.size()); i++) {
            JSONObject item = new JSONObject().put("from", rows.get(i)[1]);
            if (rows.get(i)[0] instanceof CloudData.Disk) {
                CloudData.Disk disk = (CloudData.Disk) rows.get(i)[0];
                item.put("id", disk.id).put("name", disk.name).put("directory", true).put("root", true)
                        .put("open", disk.open);
            } else {
                CloudData.CloudFile file = (CloudData.CloudFile) rows.get(i)[0];
                item.put("id", file.id).put("name", file.name).put("suffix", file.suffix)
                        .put("path", file.path()).put("directory", file.directory)
                        .put("size", file.content == null ? "" : file.content.length + "B")
                        .put("crc", file.crc == null ? "" : file.crc);
            }
            list.put(item);
        }
        JSONObject msg = new JSONObject().put("page", page).put("pageSize", size)
                .put("pageCount", (rows.size() + size - 1) / size).put("allCount", rows.size()).put("list", list);
        return new JSONObject().put("result", 1).put("msg", msg).toString();
    }

    static String state(CloudData.Disk disk) throws Exception {
        return new JSONObject().put("result", 1)
                .put("msg", new JSONObject().put("id", disk.id).put("name", disk.name).put("open", disk.open))
                .toString();
    }

    static String failure(String message) throws Exception {
        return new JSONObject().put("result", 0).put("errorMsg", message).toString();
    }
}
