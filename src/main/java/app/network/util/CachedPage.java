/*
 * A list preloaded with the two default index file names, html first.
 */
package app.network.util;

import java.util.ArrayList;

/**
 * 首页的默认文件名列表: index.html 和 index.htm
 */
public final class CachedPage extends ArrayList<String>{

	{
		this.add("index.html");
		this.add("index.htm");
	}

}
