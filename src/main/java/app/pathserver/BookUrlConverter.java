package app.pathserver;

import com.elnoren.pathserver.AsynPathRequest;

import java.net.URI;
import java.net.URISyntaxException;

public class BookUrlConverter implements AsynPathRequest.UrlResolver {

	@Override
	public URI toUri(String bookUrl) {
		try {
			String url = bookUrl.replaceFirst("^book://", "http://");//替换URL中的协议部分
			return new URI(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Returned on a malformed URI, so callers must handle null.
		return null;
	}

	@Override
	public String charset() {
		// Responses from the path server are decoded as GBK.
		return "gbk";
	}

}
