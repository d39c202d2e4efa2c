/*
 * Installs a book shipped as a raw resource onto the shelf under the fixed bookId. importBook
 * checks the shelf, unzips the resource into a folder named after bookId under the root directory,
 * builds a Book from the file's metadata or its name, hashes it and inserts it. When no cover
 * exists yet, saveCover decrypts the book to a temporary EPUB with a key from the certificate that
 * parseCert reads. It then takes the cover image from that EPUB and deletes the temporary file.
 */
package app.bookimport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnoren.document.Book;
import com.elnoren.document.BookCertJC;
import com.elnoren.util.EpubParser;
import com.elnoren.util.PdgParserEx;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import roboguice.RoboGuice;

import com.app.base.util.AppStorage;
import app.db.ShelfDao;
import app.document.parse.AppConfig;
import app.document.parse.BookFileUtils;
import app.document.parse.BookCertParser;
import app.util.AppUtils;
import app.util.CryptoUtils;
import app.download.util.StringUtils;

public class LocalBookImporter {
	
	public Context context;
	public String bookId = "99000384";
	@Inject public ShelfDao shelfDao;
	
	public LocalBookImporter(Context context){
		this.context = context;
		// Fields are injected here, so shelfDao is usable as soon as the constructor returns.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
	}
	
	public void importBook(int rid){
		// This early return makes importBook do nothing on every call after a successful import.
		boolean isExist = shelfDao.isExist(bookId);
		if(isExist)
			return;
		boolean extract = extractRawBook(rid);
		if(extract){
			File file = BookFileUtils.getBookFileWithType(AppConfig.rootDir, bookId, 5);
			if(file.exists()){
				Book b = createBook(file);
				// If hashing fails, the book is still inserted, just without an MD5.
				try {
					b.md5 = CryptoUtils.fileMd5(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
				boolean exist = BookFileUtils.getCoverFile(bookId).exists();
				if(!exist){
					saveCover(b,file);
				}
				if(b != null)	shelfDao.insert(b);
			}
		}
	}
	
	public final boolean extractRawBook(int rid){
		File bookDir = new File(AppConfig.rootDir, bookId);
		if(!bookDir.exists())
			bookDir.mkdirs();
		File book = new File(bookDir,bookId+".pdzx");
		// An existing .pdzx file counts as proof of an earlier extraction, so the resource is not
		// unzipped again.
		if(book.exists())
			return true;
		return AppUtils.unzip(context.getResources().openRawResource(rid), bookDir.getAbsolutePath());
	}
	
	
	public final String getCert(PdgParserEx encryp,String bookFile) {
		int[] t = new int[1];
		t[0] = 0;
		int[] t2 = new int[1];
		t2[0] = 0;
		String cert = encryp.getCert(
				bookFile,
				"0",
				AppStorage.getUniqueId(context));
		// An empty certificate is reported as null, the same as no certificate.
		if (cert != null && cert.length() > 0)
			return cert;
		return null;
	}

	public final void saveCover(Book book,final File bookFile){
		boolean isok = false;
		String epub = decryptToEpub(bookFile.getAbsolutePath());
		if (epub != null) {
			Book b = EpubParser.getInstance(context).getBookInfo(epub,"com/elnoren/document/Book");
			Bitmap cover = null;
			if (b.coverData != null) {
				cover = decodeBitmap(b.coverData);
				isok = (cover != null);
			}
			if (isok) {
				AppUtils.saveBitmap(cover, new File(BookFileUtils.getBookDir(book), "Cover.jpg").getPath());
			}
			File epubFile = new File(epub);
			if (epubFile.exists()) {
				epubFile.delete();
			}
		}
	}
	
	public final Book createBook(File file){
		Book book = new BookMetaParser().parseMetadata(file.getAbsolutePath());
		// Without metadata, the file name, extension included, becomes the title and bookId
		// becomes the ssid.
		if(book == null){// 无元数据时以文件名为书名
			book = new Book();
			book.setSsid(bookId);
			book.setTitle(file.getName());
		}
		if(book != null){
			book.setBookType(5);
			book.setBookPath(file.getAbsolutePath());
			book.setCompleted(1);
			book.book_source = 2;
		}
		return book;
	}
	
	/**
	 * Decodes the full image as 32-bit ARGB. BitmapFactory returns null for bytes it cannot
	 * decode, and saveCover treats that as no cover.
	 */
	public final Bitmap decodeBitmap(byte[] coverData){
		BitmapFactory.Options options = new BitmapFactory.Options();
		int len = coverData.length;
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bmp = BitmapFactory
				.decodeByteArray(coverData, 0, len, options);
		return bmp;
	}

	public final BookCertJC parseCert(PdgParserEx encryp,String bookFile) {
		String bookCert = getCert(encryp,bookFile);
		if (bookCert == null) {
			return null;
		}
		BookCertJC cert;
		try {
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser()
					.getXMLReader();
			BookCertParser CertHandler = new BookCertParser();
			reader.setContentHandler(CertHandler);
			InputSource is = new InputSource(new ByteArrayInputStream(
					bookCert.getBytes()));
			reader.parse(is);
			cert = new BookCertJC();
			cert = CertHandler.getCertInfo();
		} catch (Exception e) {
			return null;
		}
		// A certificate with a blank book key is treated as missing, which makes decryptToEpub
		// return null.
		if (cert == null || StringUtils.isBlank(cert.getBookKey())) {
			return null;
		} else {
			return cert;
		}
	}
	
	public final String decryptToEpub(String bookFile){
		PdgParserEx encryp = new PdgParserEx();
		BookCertJC cert = parseCert(encryp,bookFile);
		if (cert != null) {
			 String bookKey = cert.getBookKey();
			 // One fixed temporary path under the root directory is reused. Any leftover file is
			 // deleted first, and saveCover deletes it again after reading the cover.
			 String destFile = AppConfig.rootDir.toString() + "/pdzx_temp.epub";
			 File file = new File(destFile);
			 if(file.exists()){
				 file.delete();
			 }
			 encryp.getOutputFile(bookFile, destFile, bookKey);
			 return destFile;
		}
		return null;
	}

}
