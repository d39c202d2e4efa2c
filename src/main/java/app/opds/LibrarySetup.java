/*
 * Seeds the library table with three built-in catalogs and removes two retired feeds. A private
 * preferences file records which API host the last successful seeding ran against.
 */
package app.opds;

import android.content.Context;
import android.content.SharedPreferences;

import app.api.ApiUrls;
import app.db2.LibraryDao;
import app.util.Md5Util;

import com.gartetor.bookstore.document.OpdsLibraryInfo;

public class LibrarySetup {
	

	public static void initDefaultLibraries(Context context , LibraryDao dao) {
		
		
		// The stored host and done flag decide whether seeding runs. It runs on first use, after a
		// failed save, or when ApiUrls.host has changed since the last success.
		SharedPreferences sp = context.getSharedPreferences("insertDefulat", Context.MODE_PRIVATE);
		String	 host = sp.getString("wap_domain", "");
		boolean isInsertDone = sp.getBoolean("isInsertDone", false);
		
		
		if(!host.equals(ApiUrls.host) || !isInsertDone){
			
			if(host.isEmpty())
				host = "mobile.reader-portal.example";
			
			// 添加书香歌德
			String searchUrl = ApiUrls.epubBookSearchUrl("2"); 
			String url = ApiUrls.epubCategoryUrl("2");
			
			OpdsLibraryInfo lib = new OpdsLibraryInfo("\u4e66\u9999\u6b4c\u5fb7", "", url, Md5Util.md5Half(url), searchUrl, 0);
			lib.setMode(4);
			// Swapping the current host for the stored one rebuilds the url saved by the previous
			// run, so that old row is deleted before the new one is written. With an unchanged
			// host this simply replaces the current row.
			dao.deleteLibrary(Md5Util.md5Half(url.replace(ApiUrls.host , host)));
			boolean result0 = dao.saveLibrary(lib);
	
			// 添加书库
			searchUrl = ApiUrls.epubBookSearchUrl("1"); 
			url = ApiUrls.epubCategoryUrl("1");
			lib = new OpdsLibraryInfo("\u4e66\u5e93",  "", url, Md5Util.md5Half(url), searchUrl, 0);
			lib.setMode(3);
			dao.deleteLibrary(Md5Util.md5Half(url.replace(ApiUrls.host , host)));
			boolean result1 = dao.saveLibrary(lib);
	
			// 添加爱看书苑
			searchUrl = ApiUrls.epubBookSearchUrl("3"); 
			url = ApiUrls.epubCategoryUrl("3");
			lib = new OpdsLibraryInfo("\u7231\u770b\u4e66\u82d1",  "", url, Md5Util.md5Half(url), searchUrl, 0);
			lib.setMode(2);
			dao.deleteLibrary(Md5Util.md5Half(url.replace(ApiUrls.host , host)));
			boolean result2 = dao.saveLibrary(lib);
			
			// Progress is recorded only when all three saves succeed; otherwise the whole seeding
			// repeats on the next call.
			if(result0 && result1 && result2){
				sp.edit().putBoolean("isInsertDone", true).putString("wap_domain", ApiUrls.host).commit();
			}
		}
	}
	
	public static void initRssSources(LibraryDao dao){
		if(dao.hasLibrary(Md5Util.md5Half("http://rss.catalog-one.example/lucicat.php"))){
			dao.deleteLibrary(Md5Util.md5Half("http://rss.catalog-one.example/lucicat.php"));
		}
		if(dao.hasLibrary(Md5Util.md5Half("http://books.catalog-two.example/lucicat.php"))){
			dao.deleteLibrary(Md5Util.md5Half("http://books.catalog-two.example/lucicat.php"));
		}
	}
	
	/**
	 * Maps a library back to 2, 1 or 3 by comparing its url with each category url. A null or
	 * unmatched library gives -1.
	 */
	public static int getLibraryType(OpdsLibraryInfo lib){
		if(lib== null)
			return -1;
		// 书香歌德
		if(lib.getUrl().equals(ApiUrls.epubCategoryUrl("2")))
			return 2;
		// 书库
		if(lib.getUrl().equals(ApiUrls.epubCategoryUrl("1")))
			return 1;
		// 爱看书苑
		if(lib.getUrl().equals(ApiUrls.epubCategoryUrl("3")))
			return 3;
		return -1;
	}
	
}
