/*
 * Fetches responses from the scholarship service's JSON endpoints and turns them into the app's
 * data objects: categories, search results, book and journal entries, reviews, date parts,
 * provinces and download links. Nearly every method takes a request URL, fetches it with
 * NetworkUtils.fetchResponse, parses the text with org.json, and either returns the objects or
 * appends them to a list the caller passes in, returning a server-side count. parseSearchResult,
 * parseFirstBookInfo and parseFirstSearchResult instead take JSON text; parseBookDetail and
 * parseDownloadUrls hand embedded JSON to the latter two. The class has no fields, so there is no
 * shared state and no required call order. Parse errors are printed and whatever was filled before
 * the error is kept.
 */
package app.animation;

import app.base.util.Logger;
import app.download.util.StringUtils;
import app.scholarship.parcel.CodeName;
import app.util.NetworkUtils;

import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.document.BookInfo;
import com.gartetor.scholarship.document.BookReview;
import com.gartetor.scholarship.document.CateInfo;
import com.gartetor.scholarship.document.JourCatalogInfo;
import com.gartetor.scholarship.document.JourCategoryInfo;
import com.gartetor.scholarship.document.JournalDetailInfo;
import com.gartetor.scholarship.document.NPCategoryInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学术资源接口返回的JSON数据解析器
 */
public class ScholarshipJsonParser {
	
	/**
	 * 解析通用格式json中的返回结果
	 * 
	 * @param url 请求地址
	 * @param msgTag 未使用
	 * @return result字段的值
	 */
	public static int parseResultCode(String url, String msgTag) {
		// A null response returns 0, the same value optInt gives when "result" is absent, so
		// callers cannot tell a failed request from a zero result.
		String jsonstr = NetworkUtils.fetchResponse(url);
		if (null == jsonstr) {
			return 0;
		}
		int result = 0;		
		try {
			JSONObject obj = new JSONObject(jsonstr);			
			obj.optString("msg");
			// optInt falls back to 0 when the key is missing or its value is not numeric.
			result = obj.optInt("result");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析分类标签列表
	 * 
	 */	
	public static List<CateInfo> parseCateList(String url) {
		// The list exists before the fetch, so a null response or a parse error returns an empty
		// or partial list, never null.
		List<CateInfo> cateList = new ArrayList<CateInfo>();
		try {
			String jsonstr = NetworkUtils.fetchResponse(url);
			if (null != jsonstr) {
				JSONObject obj = new JSONObject(jsonstr);
				// getJSONArray throws when "cate" is missing or not an array; the catch below then
				// returns the list still empty.
				JSONArray array = obj.getJSONArray("cate");
				for (int i = 0; i < array.length(); i++) {
					// optJSONObject yields null for elements that are not objects, so such entries
					// are skipped instead of causing an exception.
					JSONObject item = array.optJSONObject(i);
					if (item != null) {
						CateInfo cateInfo = new CateInfo();
						cateInfo.setId(item.optString("cid"));
						cateInfo.setName(item.optString("name"));
						cateList.add(cateInfo);
					}
				}
            }
		}
		catch(JSONException e) {
			e.printStackTrace();
		}
		return cateList;
	}

	/**
	 * 解析期刊分类信息
	 * 
	 * @param url 期刊分类信息地址
	 * @param npCateList 期刊分类列表返回值
	 * @return resultcount字段
	 */
	public static int parseNpCategories(String url, List<CateInfo> npCateList) {
		// The returned count is the server's "resultcount" field, not the number of entries
		// appended to npCateList.
		int resultcount = 0;
		try {
			String jsonstr = NetworkUtils.fetchResponse(url);
			if (null == jsonstr) {
				return 0;
			}

			JSONObject obj = new JSONObject(jsonstr);
			// resultcount is read before the array, so it is still returned when "result" is
			// missing and getJSONArray throws.
			resultcount = obj.optInt("resultcount");
			JSONArray resultArray = obj.getJSONArray("result");
			for (int i = 0; i < resultArray.length(); ++i) {
				JSONObject item = resultArray.optJSONObject(i);
				if (item != null) {
					// The object is created as NPCategoryInfo but held as CateInfo, which is why
					// the period, issn and image link setters below need casts.
					CateInfo cateInfo = new NPCategoryInfo();
					cateInfo.setId(item.optString("npid"));
					cateInfo.setName(item.optString("npname"));
					((NPCategoryInfo) cateInfo).setPeriod(item.optString("period"));
					((NPCategoryInfo) cateInfo).setIssn(item.optString("issn"));
					((NPCategoryInfo) cateInfo).setImgLink(item.optString("imgLink"));
					// Entries are appended after anything the caller already put in npCateList;
					// the list is never cleared.
					npCateList.add(cateInfo);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return resultcount;
	}

	/**
	 * 解析日期列表
	 * @param url
	 * @param dateList
	 */
	public static void parseDays(String url, List<Integer> dateList) {
		try {
			String jsonstr = NetworkUtils.fetchResponse(url);
			if (jsonstr == null) {
				return;
			}
			// The response must be a top-level JSON array of objects, each carrying a "day" field.
			JSONArray array = new JSONArray(jsonstr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					// A missing or non-numeric "day" is added as 0.
					dateList.add(obj.optInt("day"));
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
    /**
     * 解析月份列表（从0开始）
     * @param url
     * @param monthList
     */
    public static void parseMonths(String url, List<Integer> monthList) {
        try {
            String jsonstr = NetworkUtils.fetchResponse(url);
            if (jsonstr == null) {
                return;
            }
            JSONArray array = new JSONArray(jsonstr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    // Server months are shifted down by one so they start at 0, e.g. a month of 3
                    // is stored as 2; a missing month becomes -1.
                    monthList.add(obj.optInt("month")-1);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
	

	/**
	 * 
	 * 获取期刊检索JSON数据
	 * 
	 * @param url
	 * @return
	 */
	public static ArrayList<JourCatalogInfo> parseJourCatalogs(String url) {
		ArrayList<JourCatalogInfo> list = new ArrayList<JourCatalogInfo>();
		try {
			String jsonstr = NetworkUtils.fetchResponse(url);
			if (jsonstr == null) {
				return list;
			}
			// The response is a bare JSON array, not an object wrapping one.
			JSONArray array = new JSONArray(jsonstr);
			Logger.debug("JSON", "JSON大小为："+array.length());
			for (int i = 0; i < array.length(); i++) {
				// An info object is created for every element, but only those backed by a JSON
				// object reach the list.
				JourCatalogInfo info = new JourCatalogInfo();
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					info.setName(obj.optString("name"));
					info.setUrl(obj.optString("url"));
					list.add(info);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * 获得搜索信息列表
	 * 
	 * @param url
	 * @param infos
	 * @return
	 */
	public static int parseSearchResults(String url, List<Map<String, Object>> infos) {
		int hitcount = 0;
		try {
			String jsonstr = NetworkUtils.fetchResponse(url);
			if (jsonstr == null) {
				return 0;
			}
			// Surrounding whitespace is trimmed before parsing the response as a JSON object.
			jsonstr = jsonstr.trim();					
			
			JSONObject obj = new JSONObject(jsonstr);
			// hitcount is read before "results", so it is returned even when that array is missing
			// and getJSONArray throws.
			hitcount = obj.optInt("hitcount");
			JSONArray array = obj.getJSONArray("results");
			for (int i = 0; i < array.length(); i++) {
				// Each result is wrapped in its own single-entry map under the key "resultInfo";
				// callers look it up by that key.
				Map<String, Object> map = new HashMap<String, Object>();
				SearchResultInfo resultInfo = new SearchResultInfo();
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					resultInfo.setAuthor(item.optString("author"));
					resultInfo.setCoverUrl(item.optString("coverurl"));
					resultInfo.setPdfUrl(item.optString("pdfurl"));				
					resultInfo.setTitle(item.optString("title"));
					resultInfo.setUrl(item.optString("url"));
					resultInfo.setYear(item.optString("year"));
					resultInfo.setReadUrl(item.optString("readurl"));
					resultInfo.setContent(item.optString("content"));
					resultInfo.setPageNum(item.optString("pageNum"));		
					// The journal name comes from the "knam" key.
					resultInfo.setJournalName(item.optString("knam"));
					resultInfo.setQihao(item.optString("qihao"));
					resultInfo.setIsbn(item.optString("isbn"));
					resultInfo.setIntroduce(item.optString("introduce"));
					resultInfo.setFirstUrl(item.optString("firsturl"));
					resultInfo.setReaderUrl(item.optString("readerurl"));
					resultInfo.setStartPage(item.optString("spage"));
					resultInfo.setPages(item.optString("pages"));
					resultInfo.setKeyword(item.optString("keyword"));
					resultInfo.setSsnum(item.optString("ssnum"));
					resultInfo.setDxid(item.optString("dxid"));
					resultInfo.setInterfDetailUrl(item.optString("interfdetailurl"));				
					JSONArray jsonArray = item.optJSONArray("list");
					// Only a non-empty "list" array sets the source text; otherwise "from" stays
					// unset on this object.
					if (jsonArray != null && jsonArray.length() > 0) {
						StringBuffer sb = new StringBuffer();
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject catejson = jsonArray.optJSONObject(j);
							if (catejson != null) {
								sb.append(catejson.optString("name"));
								// Names are joined with a full-width comma, e.g. entries named A
								// and B give "A，B".
								if (j < jsonArray.length()-1) {
									sb.append("，");
								}
							}
						}
						resultInfo.setFrom(sb.toString());
					}				
					map.put("resultInfo", resultInfo);
					infos.add(map);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return hitcount;
	}

	/**
	 * 
	 * 获得搜索信息列表
	 * 
	 * @param url
	 * @param infos
	 * @return
	 */
	public static int parseSearchResultsLenient(String url, List<Map<String, Object>> infos) {
		int hitcount = 0;
		try {
			// Start and end times in milliseconds surround the fetch and are logged, as is the
			// full URL and response text.
			long s = new Date().getTime();
			Logger.info("wsg", "开始时间 ： " + s);
			String jsonstr = NetworkUtils.fetchResponse(url);
			long s2 = new Date().getTime();
			Logger.info("wsg", "结束时间 ： " + s2);
			Logger.info("JsonParser", "url = " + url + "; jsonstr = " + jsonstr);
			if (jsonstr == null) {
				return 0;
			}
			// From here on the parse matches parseSearchResults, plus the "from" and "hasfirst"
			// fields.
			jsonstr = jsonstr.trim();										
			JSONObject obj = new JSONObject(jsonstr);
			hitcount = obj.optInt("hitcount");
			JSONArray array = obj.getJSONArray("results");			
			for (int i = 0; i < array.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				SearchResultInfo resultInfo = new SearchResultInfo();		
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					resultInfo.setAuthor(item.optString("author"));
					resultInfo.setCoverUrl(item.optString("coverurl"));
					resultInfo.setPdfUrl(item.optString("pdfurl"));
					resultInfo.setTitle(item.optString("title"));
					resultInfo.setUrl(item.optString("url"));
					resultInfo.setYear(item.optString("year"));
					resultInfo.setReadUrl(item.optString("readurl"));
					resultInfo.setContent(item.optString("content"));
					resultInfo.setPageNum(item.optString("pageNum"));
					resultInfo.setJournalName(item.optString("knam"));
					resultInfo.setQihao(item.optString("qihao"));
					resultInfo.setIsbn(item.optString("isbn"));
					resultInfo.setIntroduce(item.optString("introduce"));
					resultInfo.setFirstUrl(item.optString("firsturl"));
					resultInfo.setReaderUrl(item.optString("readerurl"));
					resultInfo.setStartPage(item.optString("spage"));
					resultInfo.setPages(item.optString("pages"));
					resultInfo.setKeyword(item.optString("keyword"));
					resultInfo.setSsnum(item.optString("ssnum"));
					resultInfo.setDxid(item.optString("dxid"));
					resultInfo.setInterfDetailUrl(item.optString("interfdetailurl"));
					// "from" is set from its own key first; the joined "list" names below replace
					// it only when that array is non-empty.
					resultInfo.setFrom(item.optString("from"));
					resultInfo.setHasFirst(item.optBoolean("hasfirst"));
					// Any exception while joining the list names is swallowed, so the item is
					// still added with whatever "from" it had.
					try {
						JSONArray jsonArray = item.optJSONArray("list");
						if (jsonArray != null && jsonArray.length() > 0) {
							StringBuffer sb = new StringBuffer();
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject catejson = jsonArray.optJSONObject(j);
								if (catejson != null) {
									sb.append(catejson.optString("name"));
									if (j<jsonArray.length()-1) {
                                        sb.append("，");
                                    }
								}
							}
							resultInfo.setFrom(sb.toString());
						}
					}
					catch (Exception e) {
					}
					map.put("resultInfo", resultInfo);
					infos.add(map);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return hitcount;
	}

	/**
	 * 获取热门搜索图书列表
	 * 
	 * @param url
	 * @return
	 */
	public static List<Map<String, Object>> parseHotBooks(String url) {
		List<Map<String, Object>> hotBookList = new ArrayList<Map<String, Object>>();
		try {
			String jsonstr = NetworkUtils.fetchResponse(url);
			if (null == jsonstr) {
				// A null response returns null here, while a parse error returns the list built so
				// far; callers must handle both.
				return null;
			}
			
			jsonstr = jsonstr.trim();
			
			JSONObject obj = new JSONObject(jsonstr);			
			// optJSONArray gives null for a missing "results", leaving the returned list empty
			// rather than throwing.
			JSONArray array = obj.optJSONArray("results");
			if (null != array) {				
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					if (item != null){
						BookInfo bookInfo = new BookInfo();
		                Map<String, Object> map = new HashMap<String, Object>();
		                // The detail URL is read from "interfdetailurl", and each book is stored
		                // in a map under the key "hotBook".
		                bookInfo.setDetailUrl(item.optString("interfdetailurl"));
		                bookInfo.setCoverUrl(item.optString("coverUrl"));
		                bookInfo.setBookName(item.optString("bookName"));
		                bookInfo.setAuthor(item.optString("author"));
		                bookInfo.setDxid(item.optString("dxid"));
		                bookInfo.setIsbn(item.optString("isbn"));
		                bookInfo.setSsnum(item.optString("ssnum"));
		                map.put("hotBook", bookInfo);
		                hotBookList.add(map);
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return hotBookList;
	}

	/**
	 * Parses JSON text already in hand, not a URL; null input and malformed JSON both return null.
	 */
	public static SearchResultInfo parseSearchResult(String data) {
		if (data == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(data);
			SearchResultInfo resultInfo = new SearchResultInfo();			
			resultInfo.setAuthor(obj.optString("author"));
			resultInfo.setTitle(obj.optString("title"));
			resultInfo.setUrl(obj.optString("url"));
			resultInfo.setReadUrl(obj.optString("readurl"));
			resultInfo.setContent(obj.optString("content"));
			resultInfo.setFirstUrl(obj.optString("firsturl"));
			resultInfo.setReaderUrl(obj.optString("readerurl"));
			// The year field is filled from the "date" key in this format.
			resultInfo.setYear(obj.optString("date"));
			resultInfo.setKeyword(obj.optString("keyword"));
			resultInfo.setInterfDetailUrl(obj.optString("interfdetailurl"));
			return resultInfo;
		}
		catch(JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析返回结果的result字段
	 * 
	 * @param url
	 * @return int
	 */
	public static int parseResultField(String url) {
		
		String jsonstr = NetworkUtils.fetchResponse(url);
		
		// Same reading of "result" as parseResultCode, returning 0 for a null response, a parse
		// error or a missing field.
		if(null!= jsonstr) {
			try {
				JSONObject jso = new JSONObject(jsonstr);
				return jso.optInt("result");
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 
	 * 解析图书评论列表
	 * 
	 * @param url
	 * @param bookReviewInfos
	 * @return hitcount字段
	 */
	public static int parseBookReviews(String url, List<BookReview> bookReviewInfos) {
		
		String jsonstr = NetworkUtils.fetchResponse(url);
		if (null == jsonstr) {
			return 0;
		}
		
		int totalPageCount = 0;
		try {
			JSONObject obj = new JSONObject(jsonstr);
			// The returned value is the "hitcount" field, held in totalPageCount; it is not the
			// number of reviews added.
			totalPageCount = obj.optInt("hitcount");
			JSONArray array = obj.getJSONArray("result");	
			
			for (int i = 0; i < array.length(); i++) {
		        
				BookReview peview = new BookReview();
				// opt returns the raw element, which is cast to JSONObject; a null element is
				// skipped by the check below.
				JSONObject item = (JSONObject) array.opt(i);
				
				if(null!= item) {
					peview.setDetail(item.optString("detail"));
					peview.setDxid(item.optString("dxid"));
					// The id and user id are read as integers and default to 0 when missing.
					peview.setId(item.optInt("id"));
					peview.setInsertTime(item.optString("inserttime"));
					peview.setTitle(item.optString("title"));	
					peview.setUserId(item.optInt("userid"));
					peview.setUserName(item.optString("username"));
					bookReviewInfos.add(peview);
				}
	        }
		}
		catch(JSONException e) {
			e.printStackTrace();
		}
		return totalPageCount;
	}

	/**
	 * 解析JSon结果，获得图书信息
	 * 
	 * @param url
	 * @return
	 */
	public static ArrayList<Map<String, Object>> parseEpubBooks(String url) {
		// Stays null only when the fetch returns null; once the list is created a parse error
		// returns it empty or partial.
		ArrayList<Map<String, Object>> result = null;
		try {
			String jsonstr = NetworkUtils.fetchResponse(url);
			if (null == jsonstr) {
				return null;
			}
			
			jsonstr = jsonstr.trim();
			
			// The list is created before parsing so a malformed response yields an empty list
			// instead of null.
			result = new ArrayList<Map<String, Object>>();
			
			JSONObject obj = new JSONObject(jsonstr);
			JSONArray array = obj.getJSONArray("results");	
			
			for (int i = 0; i < array.length(); i++) {
				
				JSONObject item = (JSONObject) array.opt(i);
				BookInfo info = new BookInfo();
				Map<String, Object> map = new HashMap<String, Object>();
				// The detail URL is the "href" value with "&type=epubExtension" appended, e.g.
				// "x?id=1" becomes "x?id=1&type=epubExtension"; a missing href leaves just the
				// suffix.
				info.setDetailUrl(item.optString("href") + "&type=epubExtension");
				info.setCoverUrl(item.optString("coverUrl"));
				// The book name comes from "npName" and the entry is stored under "hotBook", the
				// same key parseHotBooks uses.
				info.setBookName(item.optString("npName"));
				info.setAuthor(item.optString("author"));
				info.setNpid(item.optString("npid"));
				info.setMagid(item.optString("magid"));
				info.setDxid(item.optString("dxid"));
				info.setSsnum(item.optString("ssnum"));
				info.setIsbn(item.optString("isbn"));
				info.setIssn(item.optString("issn"));
				info.setPeriod(item.optString("period"));
				info.setSeriesName(item.optString("seriesName"));
				map.put("hotBook", info);
				result.add(map);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 直接获取firsturl字段
	 * @param url 请求地址
	 * @return firsturl链接
	 */
	public static String parseFirstUrlDirect(String url) {		
		// Passes isResults as false, so firsturl is read from the top-level object of the
		// response.
		return parseFirstUrl(url, false);
	}

	/**
	 * 解析返回结果的jourCategoryInfo
	 * @param url 解析的url
	 * @param categoryInfoList 结果集填充
	 * @return hitcount字段
	 */
	public static int parseJourCategories(String url, List<Map<String, Object>> categoryInfoList) {
		int resultcount = 0;

		try {
			String jsonStr = NetworkUtils.fetchResponse(url);
			if (null == jsonStr) {
				return 0;
			}
			JSONObject obj = new JSONObject(jsonStr);
			// The returned value is the server's "hitcount" field, read before "results" so it
			// survives a missing array.
			resultcount = obj.optInt("hitcount");
			JSONArray resultArray = obj.getJSONArray("results");
			for (int i = 0; i < resultArray.length(); ++i) {
				// Each journal is wrapped in a map under the key "categoryInfo".
				Map<String, Object> map = new HashMap<String, Object>();
				JourCategoryInfo jourCategoryInfo = new JourCategoryInfo();
				JSONObject item = resultArray.optJSONObject(i);
				if (item != null) {
					jourCategoryInfo.setMagid(item.optString("magid"));// 编号
					jourCategoryInfo.setName(item.optString("kname"));// 名字
					jourCategoryInfo.setUnit(item.optString("kunit"));
					jourCategoryInfo.setLanguage(item.optString("language"));
					jourCategoryInfo.setIssn(item.optString("issn"));// issn
					jourCategoryInfo.setPeriod(item.optString("period"));// 期号
					jourCategoryInfo.setImgLink(item.optString("imgLink"));// 图片
					map.put("categoryInfo", jourCategoryInfo);
					categoryInfoList.add(map);
				}
			}
			// The logged size covers the whole caller list, including any entries it held before
			// this call.
			Logger.info("wsg", "期刊解析size():" + categoryInfoList.size());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return resultcount;
	}

	/**
	 * 解析年份列表
	 * @param url
	 * @param yearList
	 */
	public static void parseYears(String url, List<Integer> yearList) {
		
		try {
			String jsonstr = NetworkUtils.fetchResponse(url);
			if (jsonstr == null) {
				return;
			}
			// Expects a top-level array of objects; a missing "year" is added as 0.
			JSONArray array = new JSONArray(jsonstr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					yearList.add(obj.optInt("year"));
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析json获得图书信息列表，图书带有封面url
	 * 
	 * @param url
	 * @return
	 */
	public static ArrayList<Map<String, Object>> parseBooksWithImage(String url) {
		
		ArrayList<Map<String, Object>> result = null;		
		try {			
			String jsonstr = NetworkUtils.fetchResponse(url);
			if (null == jsonstr) {
				return null;
			}
			
			jsonstr = jsonstr.trim();
			// Built after the null check, so null means only that the fetch failed.
			result = new ArrayList<Map<String, Object>>();
			JSONObject obj = new JSONObject(jsonstr);
			JSONArray array = obj.getJSONArray("results");		
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = (JSONObject) array.opt(i);
				BookInfo info = new BookInfo();
				Map<String, Object> map = new HashMap<String, Object>();
				// Same "&type=epubExtension" suffix as parseEpubBooks, but the cover comes from
				// "imgLink", the name from "kname", and the language is also kept.
				info.setDetailUrl(item.optString("href") + "&type=epubExtension");
				info.setCoverUrl(item.optString("imgLink"));
				info.setBookName(item.optString("kname"));
				info.setAuthor(item.optString("author"));
				info.setNpid(item.optString("npid"));
				info.setMagid(item.optString("magid"));
				info.setDxid(item.optString("dxid"));
				info.setSsnum(item.optString("ssnum"));
				info.setIsbn(item.optString("isbn"));
				info.setIssn(item.optString("issn"));
				info.setPeriod(item.optString("period"));
				info.setSeriesName(item.optString("seriesName"));
				info.setLanguage(item.optString("language"));
				map.put("hotBook", info);
				result.add(map);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析图书详情页的各类链接，并填充图书信息
	 *  
	 */
	public static String parseBookDetail(String url,
										 List<BookDetailUrlInfo> urlInfos,
										 SearchResultInfo resultInfo) {		
		// Backslashes are stripped from the URL before fetching, e.g. "a\/b" becomes "a/b".
		String jsonstr = NetworkUtils.fetchResponse(url.replace("\\", ""));
		if (null == jsonstr) {
			// A null response returns an empty string and adds nothing to urlInfos.
			return "";
		}
		
		// The returned value is this trimmed raw response, even when parsing below fails.
		jsonstr = jsonstr.trim();
		
		// Created before parsing so an entry is added to urlInfos even when parsing fails, in
		// which case its fields stay unset.
		BookDetailUrlInfo urlInfo = new BookDetailUrlInfo();
		try {
			JSONObject obj;
			// When the response carries this marker comment, the marker is removed so the rest can
			// be parsed as a JSON object.
			if (jsonstr.contains("<!-- 为IPhone提供的辨别图书详细信息页的一些功能，存在则显示相应的链接 -->")) {
				String string = jsonstr.replace("<!-- 为IPhone提供的辨别图书详细信息页的一些功能，存在则显示相应的链接 -->", "");
				obj = new JSONObject(string);
			} else {
				obj = new JSONObject(jsonstr);
			}
			urlInfo.setGcUrl(obj.optString("gcurl"));
			urlInfo.setReadUrl(obj.optString("readurl"));
			urlInfo.setDownUrl(obj.optString("downurl"));
			urlInfo.setEpubUrl(obj.optString("epuburl"));
			urlInfo.setFirstUrl(obj.optString("firsturl"));
			urlInfo.setOtherGcUrl(obj.optString("othergcurl"));
			urlInfo.setWenzhaiUrl(obj.optString("wenzhaiurl"));
			urlInfo.setCommentUrl(obj.optString("commenturl"));
			
			urlInfo.setRecommendBuy(obj.optString("recommendbuy"));
			
			// The error URL is set inside its own try so a failure there cannot stop the book info
			// parse that follows.
			try {
				urlInfo.setErrorUrl(obj.optString("errorurl"));
			} catch (Exception e) {
			}

			// "bookinfo" holds a JSON array as text; its first element fills resultInfo, and that
			// method swallows its own parse errors.
			parseFirstSearchResult(obj.optString("bookinfo"), resultInfo);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after both a successful parse and a caught JSONException.
		urlInfos.add(urlInfo);
		return jsonstr;
	}

	/**
	 * 解析json数组中的第一个图书信息到resultInfo
	 * @param result	Json数据
	 * @param resultInfo 当前值
	 */
	public static void parseFirstBookInfo(String result, SearchResultInfo resultInfo) {		
		try {
						
			// result must be JSON array text; an empty array returns without touching resultInfo.
			JSONArray array = new JSONArray(result);			
			if (array.length() <= 0) {
				return;
			} 
			JSONObject obj = array.getJSONObject(0);			
			resultInfo.setAuthor(obj.optString("author"));
			// Uses getString, so a missing "coverurl" throws and the fields after it stay unset,
			// while the author is already written.
			resultInfo.setCoverUrl(obj.getString("coverurl"));
			resultInfo.setDxid(obj.optString("dxid"));
			resultInfo.setIntroduce(obj.optString("introduce"));
			resultInfo.setKeyword(obj.optString("keyword"));
			// The journal name comes from the "knam" key.
			resultInfo.setJournalName(obj.optString("knam"));
			resultInfo.setStartPage(obj.optString("spage"));
			resultInfo.setPages(obj.optString("pages"));
			resultInfo.setQihao(obj.optString("qihao"));
			resultInfo.setSsnum(obj.optString("ssnum"));
			resultInfo.setTitle(obj.optString("title"));
			resultInfo.setUrl(obj.optString("url"));
			resultInfo.setYear(obj.optString("year"));
			resultInfo.setHasFirst(obj.optBoolean("hasfirst"));
			JSONArray jsonArray = obj.optJSONArray("list");
			// The source text is set only when "list" has entries, joined with a full-width comma
			// as in the search parsers.
			if (jsonArray != null && jsonArray.length() > 0) {
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject catejson = jsonArray.optJSONObject(j);
					if (catejson != null) {
						sb.append(catejson.optString("name"));
						if (j<jsonArray.length()-1) {
							sb.append("，");
						}
					}
				}
				resultInfo.setFrom(sb.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析获得分类信息
	 * 
	 * @param url  分类信息
	 * @return 分类集合
	 */
	public static List<CateInfo> parseCateArray(String url) {
		// Same cid and name mapping as parseCateList, but the response is a top-level array
		// instead of an object holding "cate".
		List<CateInfo> cateArray = new ArrayList<CateInfo>();
		try {
			String jsonstr = NetworkUtils.fetchResponse(url);
			if (null != jsonstr) {
				JSONArray array = new JSONArray(jsonstr);
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					if (item != null) {
						CateInfo cateInfo = new CateInfo();
						cateInfo.setId(item.optString("cid"));
						cateInfo.setName(item.optString("name"));
						cateArray.add(cateInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cateArray;
	}

	/**
	 * 解析json数组中的第一条记录到resultInfo
	 * 
	 * @param result 要解析Json串
	 * @param resultInfo 要填充的类
	 */
	public static void parseFirstSearchResult(String result, SearchResultInfo resultInfo) {
		try {
			// optJSONObject(0) on an empty array returns null, which leaves resultInfo unchanged.
			JSONArray array = new JSONArray(result);
			JSONObject obj = array.optJSONObject(0);
			if (obj != null) {
				resultInfo.setAuthor(obj.optString("author"));
				resultInfo.setCoverUrl(obj.optString("coverurl"));
				resultInfo.setIntroduce(obj.optString("introduce"));
				resultInfo.setPdfUrl(obj.optString("pdfurl"));
				resultInfo.setReadUrl(obj.optString("readurl"));
				resultInfo.setTitle(obj.optString("title"));
				resultInfo.setUrl(obj.optString("url"));
				resultInfo.setYear(obj.optString("year"));
				resultInfo.setPublisher(obj.optString("publisher"));
				resultInfo.setIsbn(obj.optString("isbn"));
				resultInfo.setSsnum(obj.optString("ssnum"));
				resultInfo.setDxid(obj.optString("dxid"));
				resultInfo.setStartPage(obj.optString("spage"));
				resultInfo.setPages(obj.optString("pages"));
				resultInfo.setHasFirst(obj.optBoolean("hasfirst"));
				// When "year" is absent, optString gives an empty string and the "publishdate"
				// value is used as the year instead.
				if (StringUtils.isEmpty(resultInfo.getYear())) {
					resultInfo.setYear(obj.optString("publishdate"));
				}
				resultInfo.setInterfDetailUrl(obj.optString("interfdetailurl"));
			}
		}
		catch(JSONException e) {
		}
	}

	/**
	 * 期刊详细信息
	 * @param url
	 * @return JournalDetailInfo
	 */
	public static JournalDetailInfo parseJournalDetail(String url){
		// Always returns a non-null object; any failure, including in the fetch or parse, leaves
		// it blank or partly filled.
		JournalDetailInfo detailInfo = new JournalDetailInfo();
		try {
			String jsonstr = NetworkUtils.fetchResponse(url);
			JSONObject obj = new JSONObject(jsonstr);
			detailInfo.setName(obj.optString("kname"));	
			detailInfo.setAuthor(obj.optString("author"));
			detailInfo.setPublishDate(obj.optString("publishDate"));
			detailInfo.setQihao(obj.optString("qihao"));
			detailInfo.setAuthorUnit(obj.optString("authorUnit"));
			detailInfo.setFrom(obj.optString("from"));
			// Keys here use camel case ("keyWord", "publishDate", "authorUnit"), unlike the
			// lowercase keys of the search results.
			detailInfo.setKeyword(obj.optString("keyWord"));
			detailInfo.setPage(obj.optString("page"));
			detailInfo.setSsnum(obj.optString("ssnum"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailInfo;
	}
	
	/**
	 * 解析获得firsturl字段
	 * @param jsonData 请求地址
	 * @param isResults 是否带"results"
	 * @return firsturl链接
	 */
	public static String parseFirstUrl(String jsonData, boolean isResults) {
		
		// jsonData is used as the request URL; a null or empty value returns an empty string
		// without fetching.
		if (StringUtils.isEmpty(jsonData)) {
			return "";
		}
		
		String jsonstr = NetworkUtils.fetchResponse(jsonData);
		try {
			JSONObject obj = new JSONObject(jsonstr);
			if (isResults) {
				// getJSONArray throws when "results" is missing, which ends in the empty-string
				// return below.
				JSONArray array = obj.getJSONArray("results");			
				if (null != array && array.length() > 0) {
					// With an empty "results" array, obj stays the top-level object, so its own
					// firsturl is read.
					obj = (JSONObject) array.opt(0);
				}
			}
			return obj.optString("firsturl");
		}
		catch(JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException; a missing firsturl instead returns optString's empty
		// string from the try.
		return "";
	}

	/**
	 * 获取各省名以及该省图书馆信息，通过省名获取各自图书馆名数组
	 * @param provinces 省名列表
	 * @param cities 图书馆名列表
	 * @param url json服务器地址
	 * @return void
	 */
	public static void parseProvinces(ArrayList<String> provinces, 
									  ArrayList<List<String>> cities, 
									  String url) {

		try {
			String jsonstr = NetworkUtils.fetchResponse(url);
			if (jsonstr == null) {
				return;
			}
			// Each array element is one province; its name goes to provinces and its library names
			// to cities at the same index.
			JSONArray array = new JSONArray(jsonstr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					String  province = obj.optString("province");
					provinces.add(province);
					
					// "include" is read as a string and reparsed, which works whether the value is
					// a JSON array or a string holding one.
					String include = obj.optString("include");
					// If "include" does not parse as an array, the exception comes after the
					// province was added, so provinces ends one longer than cities and later
					// elements are not read.
					JSONArray cityArray = new JSONArray(include);
					
					List<String> cityItems = new ArrayList<String>();
					for(int j = 0 ; j < cityArray.length() ; j++){
					   // optString turns each element into a string and gives an empty string for
					   // null entries.
					   final String sub = cityArray.optString(j);            
					   cityItems.add(sub);
					}
					cities.add(cityItems);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析遍历Json数据，取得每个返回结果的下载PDF文件地址、全文地址，或PDF封面文件地址、全文地址
	 * @param url 链接地址
	 * @param resultInfo  当前值
	 * @param isNeedMagInfo  是否需要更新resultInfo
	 * @param isPic 是否优先使用图片地址
	 * @return BookDetailUrlInfo
	 */
	public static BookDetailUrlInfo parseDownloadUrls(String url, 
													  SearchResultInfo resultInfo, 
													  boolean isNeedMagInfo, 
													  boolean isPic) {
		
		// A null response returns null; otherwise the object is returned even when parsing fails,
		// with its fields unset.
		BookDetailUrlInfo downUrlInfo = new BookDetailUrlInfo();		
		String jsonData = NetworkUtils.fetchResponse(url);
		if (null == jsonData) {
			return null;
		}
		
		JSONObject obj;
		try {
			obj = new JSONObject(jsonData);
			// isPic chooses the order: picture, PDF, then text URL when true; PDF, picture, then
			// text when false. For example, with isPic true, an empty pictureurl and a pdfurl of
			// "p.pdf", the read URL is "p.pdf".
			if (isPic) {				
				if (!StringUtils.isEmpty(obj.optString("pictureurl"))) {
					downUrlInfo.setReadUrl(obj.optString("pictureurl"));
				} else if (!StringUtils.isEmpty(obj.optString("pdfurl"))) {
					downUrlInfo.setReadUrl(obj.optString("pdfurl"));
				} else {
					// The text URL is the fallback even when it is also empty.
					downUrlInfo.setReadUrl(obj.optString("txturl"));
				}
			} else {				
				if (!StringUtils.isEmpty(obj.optString("pdfurl"))) {
					downUrlInfo.setReadUrl(obj.optString("pdfurl"));
				} else if (!StringUtils.isEmpty(obj.optString("pictureurl"))) {
					downUrlInfo.setReadUrl(obj.optString("pictureurl"));
				} else {
					downUrlInfo.setReadUrl(obj.optString("txturl"));
				}
			}
			downUrlInfo.setFirstUrl(obj.optString("firsturl"));
			// "maginfo" is parsed as a JSON array into resultInfo only when isNeedMagInfo is set;
			// resultInfo must be non-null then.
			if (isNeedMagInfo) {
				String result1 = obj.optString("maginfo");
				// parseFirstBookInfo catches its own JSONException, so a bad maginfo does not
				// affect the URLs already set.
				parseFirstBookInfo(result1, resultInfo);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return downUrlInfo;
	}

	/**
	 * 解析返回数据中的状态码和消息，解析失败时状态码为1
	 * 
	 * @param url
	 * @return CodeName     
	 */
	public static CodeName parseStateResult(String url) {
		// A null response and a parse error both give code 1 with a message; otherwise the code
		// and message come from "state" and "msg".
		String jsonstr = NetworkUtils.fetchResponse(url);
		CodeName codeName = new CodeName();
		
		if (null != jsonstr) {
			try {
				JSONObject obj = new JSONObject(jsonstr);
				// A missing or non-numeric "state" yields 0 from optInt.
				codeName.setCode(obj.optInt("state"));
				codeName.setName(obj.optString("msg"));
			}
			catch (JSONException e) {
				e.printStackTrace();
				// Code 1 marks a parse failure, with a message saying the consultation submission
				// failed.
				codeName.setCode(1);
				codeName.setName("咨询提交失败！");
			}
		} else {
			// A null response also gets code 1, here with an unknown network error message.
			codeName.setCode(1);
			codeName.setName("未知网络异常！");
		}
		return codeName;
	}

}
