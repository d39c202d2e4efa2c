/*
 * Reads a book file's metadata by book type and saves the result to the shelf database. saveBook
 * is the entry point: it stores the incoming Book in currentBook and calls loadBook, which
 * dispatches to one opener per format. It then merges ssid and category from the incoming Book and
 * inserts or updates. PDG and PDZ share PdgMetaReader, which turns the parser's XML into a Book.
 * Directory books read bookinfo.dat, or else fall back to the folder name and a count of .pdg
 * files. The injected DAOs are used by saveBook.
 */
package app.torvatra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.app.base.util.AppStorage;
import app.base.util.Logger;
import app.db.BookDao;
import app.db.ClassifyDao;
import app.db.ShelfDao;
import app.document.parse.BookFileUtils;
import app.document.parse.BookXmlHandler;
import app.util.AppUtils;
import app.util.Md5Util;
import app.document.parse.IniFile;

import com.elnoren.document.Book;
import com.elnoren.util.EpubParser;
import com.elnoren.util.PdgParserEx;
import com.elnoren.util.pdzParser;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 用来读取书籍的元信息,并保存到书架.
 */
public class BookLoader {
	public PdgMetaReader reader = null;
	/**
	 * The Book passed to saveBook; the EPUB cover path in loadBook reads its ssid, so it must be
	 * set before that path runs.
	 */
	public Book currentBook;
	public Book resultBook;
	public EpubParser epubParser;
	@Inject
	public ShelfDao shelfDao;
	@Inject
	public BookDao bookDao;
	@Inject
	public ClassifyDao classifyDao;
	public Context context;

	@Inject
	public BookLoader(Context context) {
		this.context = context;
	}

	/**
	 * 解析图书的函数。
	 * 
	 * @param file
	 * @param type
	 *            BookType
	 * @return Book 对象
	 */
	public Book loadBook(File file, int type, boolean isPrompt) {

		Book book = null;
		// Types 0 to 5 go to the PDG, EPUB, link, directory, plain and PDZ openers, and any other
		// type returns null; only the PDG branch shows a failure toast, and only when isPrompt is
		// true.
		if (type == 0) {
			book = openPdg(file);
			if (book == null && isPrompt)
				Toast.makeText(context, "can not open " + file.getName(),
						Toast.LENGTH_SHORT).show();
		} else if (type == 1) {

			epubParser = EpubParser.getInstance(context);
			Book book_tmp = epubParser.getBookInfo(file.getAbsolutePath(),
					"com/elnoren/document/Book");
			book = createEpubBook(book_tmp, file);
			Bitmap cover = null;
			if (book_tmp.coverData != null) {
				cover = decodeCover(book_tmp.coverData);
			}
			// 保存封面
			if (cover != null) {
				// The cover is written as Cover.jpg in the directory for the incoming book's ssid,
				// so the ssid is copied first.
				book.setSsid(currentBook.ssid);
				book.ssid = currentBook.ssid;
				File bookDir = BookFileUtils.getBookDir(book);
				String imagePathString = "Cover.jpg";
				AppUtils.saveBitmap(cover, new File(bookDir, imagePathString).getPath());

			}
		}

		else if (type == 3) {
			book = openDirectoryBook(file);
		} else if (type == 2) {
			book = openLinkBook(file);
		} else if (type == 4) {
			book = openPlainFile(file);
		} else if (type == 5) {
			book = openPdz(file);
		}

		return book;
	}

	/**
	 * 读取文件的信息,保存到书架上.
	 * 
	 * @param book
	 *            已有的Book
	 * @param file
	 */
	public void saveBook(Book book, File file) {

		currentBook = book;
		resultBook = loadBook(file, book.bookType, false);
		// A failed load keeps the incoming Book as is, except that its category is kept only if
		// classifyDao knows it.
		if (resultBook == null) {
			resultBook = currentBook;
			String classify = resultBook.classify;
			if (classify == null || !classifyDao.isExist(classify))
				resultBook.setClassify(null);
		} else {

			// A successful load keeps the parsed metadata but takes the ssid, and a category known
			// to classifyDao, from the incoming Book.
			resultBook.setSsid(currentBook.ssid);
			resultBook.ssid = currentBook.ssid;
			if (currentBook.classify != null
					&& classifyDao.isExist(currentBook.classify))
				resultBook.classify = currentBook.classify;
			else
				resultBook.setClassify(null);
		}

		/**
		 * 如果之前没有,那么就添加在书架上, 否者,就是更新
		 */

		if (!shelfDao.isExist(resultBook.getSsid()))
			shelfDao.insert(resultBook);
		else
			bookDao.update(resultBook);

	}

	/**
	 * 要得到Pdg文件的数量.
	 * 
	 * @param dir
	 * @return
	 */
	public final int countPdgFiles(File dir) {
		// listFiles returns null when dir is not a readable directory, and that case counts as 0.
		File[] files = dir.listFiles(new PdgFileFilter(this));
		if (files == null)
			return 0;
		else
			return files.length;
	}

	/**
	 * Returns null when no metadata can be read; otherwise marks the book as type 0 and completed,
	 * with the file's absolute path.
	 */
	public final Book openPdg(File file) {
		reader = new PdgMetaReader();
		reader.setSource(AppStorage.getUniqueId(context));

		/**
		 * 读取meta信息.
		 */
		Book book = reader.readMetaData(file.getAbsolutePath());

		if (book != null) {
			book.setBookType(0);
			book.setBookPath(file.getAbsolutePath());
			book.setCompleted(1);
		}

		return book;
	}

	/**
	 * Same as openPdg but marks type 5; both read metadata through the same PDG parser call.
	 */
	public final Book openPdz(File file) {

		reader = new PdgMetaReader();
		reader.setSource(AppStorage.getUniqueId(context));

		/**
		 * 读取meta信息.
		 */
		Book book = reader.readMetaData(file.getAbsolutePath());

		if (book != null) {
			book.setBookType(5);
			book.setBookPath(file.getAbsolutePath());
			book.setCompleted(1);
		}

		return book;
	}

	/**
	 * Never reads the file: the title is the file name, and the ssid keeps the new Book's default.
	 */
	public final Book openPlainFile(File file) {
		Book book = new Book();
		String fileName = file.getName();
		book.setBookPath(file.getAbsolutePath());
		book.setBookType(4);
		book.setTitle(fileName);
		book.setCompleted(1);

		return book;
	}

	public final Book openDirectoryBook(File file) {
		if (!file.exists())
			return null;
		if (!file.isDirectory())
			return null;
		Book book = null;

		File bookInfoFile = new File(file.getAbsolutePath() + File.separator
				+ "bookinfo.dat");

		if (bookInfoFile.exists()) {
			try {
				book = new Book();
				IniFile ini = new IniFile(bookInfoFile.getAbsolutePath());

				String title = ini.getValue("General Information", "书名");
				String author = ini.getValue("General Information", "作者");
				String pageCount = ini.getValue("General Information", "页数");
				String ssid = ini.getValue("General Information", "SS号");
				String publishDate = ini.getValue("General Information", "出版日期");
				// An ssid shorter than 4 characters after trimming is replaced by Md5Util.md5Half
				// of the absolute path.
				if (ssid == null || ssid.trim().length() < 4)
					book.setSsid(Md5Util.md5Half(file.getAbsolutePath()));
				else
					book.setSsid(ssid);

				book.setTitle(title);
				book.setAuthor(author);
				book.setPublishdate(publishDate);
				// A blank or non-numeric page count leaves the page number unset; this branch does
				// not count .pdg files.
				if (pageCount != null && !pageCount.trim().equals("")) {
					try {
						book.setPageNum(Integer.parseInt(pageCount.trim()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				book.setBookPath(file.getAbsolutePath());
				book.setBookType(3);
				book.setCompleted(1);

			} catch (IOException e) {

				// On an I/O error the partly filled Book is still returned, not null.
				e.printStackTrace();
			}

		} else {

			String fileName = file.getName();
			// The folder name is split at the first underscore: "Name_12345678" gives title "Name"
			// and ssid "12345678", while "A_B_99" gives title "A" and ssid "B_99".
			int index = fileName.indexOf('_');
			if (index == -1) {
				/**
				 * 根据pdg文件夹的命名规范,如果不满足,处理成为以文件名为
				 * 标题的文件夹.
				 */
				book = new Book();
				book.setBookPath(file.getAbsolutePath());
				book.setBookType(3);
				book.setTitle(fileName);
				book.setSsid(Md5Util.md5Half(file.getAbsolutePath()));
				book.setCompleted(1);

			} else {
				String title = fileName.substring(0, index);
				String ssid = fileName.substring(index + 1);
				String temp = null;
				// A suffix under 4 characters, as in "Name_12", falls back to Md5Util.md5Half of
				// the absolute path.
				if (ssid == null || ssid.length() < 4)
					temp = Md5Util.md5Half(file.getAbsolutePath());
				else
					temp = ssid;
				book = new Book();
				book.setSsid(temp);
				book.setTitle(title);
				book.setBookPath(file.getAbsolutePath());
				book.setBookType(3);
				book.setCompleted(1);
			}
			// Without bookinfo.dat, the page number is the count of .pdg files directly inside the
			// folder.
			int fileCount = countPdgFiles(file);
			book.setPageNum(fileCount);
		}
		return book;
	}

	public final Book openLinkBook(File file) {
		Book book = new Book();
		String fileName = file.getName();
		book.setBookPath(file.getAbsolutePath());
		book.setBookType(2);
		book.setTitle(fileName);
		book.setCompleted(1);

		return book;
	}

	/**
	 * Only title, author, subject, publisher and publish date come from the parsed EPUB; path,
	 * type 1 and completed are set here.
	 */
	public final Book createEpubBook(Book book_tmp, File file) {

		Book book = new Book();
		copyMetadata(book, book_tmp);
		book.setBookType(1);
		book.setBookPath(file.getAbsolutePath());
		book.setCompleted(1);
		return book;
	}

	public final void copyMetadata(Book book, Book resultBook) {
		book.setTitle(resultBook.title);
		book.setAuthor(resultBook.author);
		book.setSubject(resultBook.subject);
		book.setPublisher(resultBook.publisher);
		book.setPublishdate(resultBook.publishdate);
	}

	/**
	 * 解码封面
	 * 
	 * @param coverData
	 * @return
	 */
	public final Bitmap decodeCover(byte[] coverData) {

		BitmapFactory.Options fustAjust = new BitmapFactory.Options();
		int fustSize = coverData.length;
		// Decodes the full image, not just its bounds; BitmapFactory returns null for undecodable
		// data, which loadBook treats as no cover.
		fustAjust.inJustDecodeBounds = false;

		fustAjust.inDither = false;
		fustAjust.inPurgeable = true;
		fustAjust.inPreferredConfig = Bitmap.Config.ARGB_8888;

		return BitmapFactory.decodeByteArray(coverData, 0, fustSize, fustAjust);
	}

	/**
	 * 读取书籍元信息的类.
	 */
	class PdgMetaReader {

		public String source;
		public PdgParserEx pdgParser;
		public pdzParser pdzParser;

		public PdgMetaReader() {
			pdgParser = new PdgParserEx();
			pdzParser = new pdzParser();
		}

		public void setSource(String path) {
			this.source = path;
		}

		public Book readMetaData(String filePath) {
			Book bookTmp = null;
			String xml = null;

			xml = pdgParser.getMetaDataEx(filePath);
			try {
				// A null metadata string, or one shorter than 4 characters, is treated as absent.
				if (xml == null || xml.length() < 4)
					return null;
				else {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					// 不解析外部实体
					xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

					BookXmlHandler bookHandler = new BookXmlHandler();

					xmlReader.setContentHandler(bookHandler);

					xmlReader.parse(new InputSource(new ByteArrayInputStream(
							xml.getBytes())));

					bookTmp = new Book();
					bookTmp = bookHandler.getBook();

				}
			} catch (Exception e) {
				Logger.error("Sys.out",
						"解析出错" + e.getMessage());
				return null;
			}

			if (bookTmp != null) {
				return bookTmp;
			} else {
				return null;
			}

		}

	}

}
