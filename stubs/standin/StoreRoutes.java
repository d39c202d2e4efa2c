package standin;


import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The book store of {@link StoreData}: hot categories, recommended books and series, the pages of a
 * category and of a series, library categories and covers.
 */
public class StoreRoutes {

    public static void register(StandInServer server) {
        server.route("/apis/bookrack/hotBooks.jspx", request -> {
            if (request.param("cataId") != null) {
                StoreData.Shelf shelf = find(StoreData.hot, Integer.parseInt(request.param("cataId")));
                return page(shelf == null ? new ArrayList<StoreData.Book>() : shelf.books, request.param("page"));
            }
            JSONArray list = new JSONArray();
            for (StoreData.Shelf shelf : StoreData.hot) {
                list.put(new JSONObject().put("cataId", shelf.id).put("name", shelf.name)
                        .put("image", shelf.image).put("description", "").put("list", books(shelf.books)));
            }
            return ok(new JSONObject().put("list", list));
        });
        server.route("/apis/bookrack/recommendBooks.jspx", request -> {
            JSONArray list = new JSONArray();
            for (StoreData.Book book : StoreData.recommend.books) {
                list.put(book(book).put("type", 1));
            }
            for (StoreData.Shelf series : StoreData.recommend.series) {
                list.put(new JSONObject().put("type", 2).put("series", new JSONObject().put("id", series.id)
                        .put("name", series.name).put("image2", series.image).put("description", series.description)));
            }
            return ok(new JSONObject().put("name", StoreData.recommend.name)
                    .put("image", StoreData.recommend.image).put("list", list));
        });
        server.route("/apis/bookrack/seriesBooks.jspx", request -> {
            StoreData.Shelf series = find(StoreData.recommend.series, Integer.parseInt(request.param("seriesId")));
            return page(series == null ? new ArrayList<StoreData.Book>() : series.books, request.param("page"));
        });
        server.route("/apis/bookrack/epubBookCategory.jspx", request -> {
            Set<String> names = new LinkedHashSet<String>();
            for (StoreData.Book book : library(request.param("bookType"))) {
                names.add(book.category);
            }
            return ok(new JSONObject().put("list", new JSONArray(names)));
        });
        server.route("/apis/bookrack/epubBookCateSearch.jspx", request -> {
            List<StoreData.Book> found = new ArrayList<StoreData.Book>();
            for (StoreData.Book book : library(request.param("bookType"))) {
                if (book.category.equals(request.param("category"))) {
                    found.add(book);
                }
            }
            return page(found, request.param("page"));
        });
        server.rawRoute("/store/covers/", images("/store/covers/", StoreData.covers));
    }

    private static StoreData.Shelf find(List<StoreData.Shelf> shelves, int id) {
        for (StoreData.Shelf shelf : shelves) {
            if (shelf.id == id) {
                return shelf;
            }
        }
        return null;
    }

    private static List<StoreData.Book> library(String bookType) {
        List<StoreData.Book> books = StoreData.libraries.get(String.valueOf(bookType));
        return books == null ? new ArrayList<StoreData.Book>() : books;
    }

    private static String ok(JSONObject msg) throws Exception {
        return new JSONObject().put("result", 1).put("msg", msg).toString();
    }

    private static JSONObject book(StoreData.Book book) throws Exception {
        return new JSONObject().put("dxid", book.dxid).put("title", book.title).put("author", book.author)
                .put("summary", book.summary).put("category", book.category).put("issued", book.issued)
                .put("bookCover", book.bookCover).put("bookPath", book.bookPath);
    }

    private static JSONArray books(List<StoreData.Book> books) throws Exception {
        JSONArray list = new JSONArray();
        for (StoreData.Book book : books) {
            list.put(book(book));
        }
        return list;
    }

    /** One page (from 1) of the books, with the counts the app's pager reads. */
    static String page(List<StoreData.Book> books, String page) throws Exception {
        int p = page == null ? 1 : Integer.parseInt(page);
        int size = StoreData.pageSize;
        int from = Math.min((p - 1) * size, books.size());
        int to = Math.min(from + size, books.size());
        int pages = (books.size() + size - 1) / size;
        return ok(new JSONObject().put("list", books(books.subList(from, to))).put("allCount", books.size())
                .put("pageCount", pages).put("page", p).put("pageSize", size));
    }

    /** Serves the PNG images of the store by the file name that follows the prefix. */
    static StandInServer.RawRoute images(String prefix, java.util.Map<String, byte[]> store) {
        return exchange -> {
            byte[] image = store.get(exchange.getRequestURI().getPath().substring(prefix.length()));
            exchange.getRequestBody().readAllBytes();
            if (image == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, image.length);
                exchange.getResponseBody().write(image);
            }
            exchange.close();
        };
    }

}
