/*
 * Keeps a book's annotations in an XML DOM that is read from and written back to a GB2312 .ann
 * file, and turns that DOM into note views and summary maps. loadFile fills dom, restoring or
 * creating the file first. layoutPages and collectPageNotes read Page elements from it, and the
 * save, update, remove and delete methods change it, then call saveAsync. Each element records the
 * page size it was drawn on in a Relative attribute "0,width,height", and zoomScale and zoomRatio
 * carry the scale from reading an element to building its view. Pooled NoteSelectionView and
 * PopNote objects keep references to their element and Page element, so later edits change the
 * same nodes.
 */
package app.common.util;

import app.note.draw.PopNote;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.reader.note.NoteContainer;
import com.elnoren.reader.note.NotePopViewContainer;
import com.elnoren.reader.note.NoteView;

import app.util.DisplayUtil;
import app.base.util.Logger;
import app.note.draw.FileSizeFormatter;
import app.note.draw.LiberalLine;
import app.note.draw.NoteLink;
import app.note.draw.NoteSelectionView;
import app.reader.page.PageNoteListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class NoteXmlParser {

	/**
	 * Receives onSaveNoteComplete from saveAsyncNotify when a save is already marked running; it
	 * is set through setNoteHandler.
	 */
	public PageNoteListener noteHandler;
	/**
	 * Formats and parses the datetime attribute of every note element; collectPageNotes parses
	 * with it, so writing and reading share this pattern.
	 */
	public SimpleDateFormat dateFormat;
	public final String tag = "Note4XmlParser";
	public final String annExt = ".ann";
	/**
	 * Suffix of the temporary file that saveDom writes first; loadFile builds tempPath from it
	 * next to the note file.
	 */
	public final String tempExt = ".temp";
	public final int bufferSize = 1024;

	/**
	 * Shared brush that applyPenStyle and the per-type branches of layoutPages reset for each
	 * element, then hand to the bound view, so an element's style is applied just before its bind.
	 */
	public Paint paint;

	public String bookDir; // 优先查找该目录下的批注文件
	public File dir;// 第二优先目录

	public Context context;

	public DocumentBuilderFactory documentBuilderFactory;
	public DocumentBuilder documentBuilder;
	/**
	 * Null until loadFile parses a file, and null again when parsing fails; most methods return
	 * early on null.
	 */
	public Document dom;
	/**
	 * Set when loadFile's parse attempt finishes, whether or not it produced a DOM, so true does
	 * not imply dom is non-null.
	 */
	public boolean domLoaded = false;

	public NoteContainer noteContainer;
	public NotePopViewContainer popContainer;
	public NoteView noteView;

	// 数据文件的相关信息
	public String tempPath;
	/**
	 * Target of saveDom; loadFile sets it together with tempPath, and saveDom does nothing until
	 * both are set.
	 */
	public String filePath;
	public String bookId;

	// 缩放的相关信息
	public float zoomScale;
	// 从笔记文件中得到的坐标数据与当前基数产生的比例
	public float zoomRatio = 1;

	// 批注类型
	public final String lineType = "Line";
	public final String highLightType = "HighLight";
	public final String noteType = "Note";
	public final String freedomLineType = "FreedomLine";
	public final String linkType = "Link";

	/**
	 * Last width that applyPenStyle computed from a PenWidth attribute.
	 */
	public float penWidth = 5;

	/**
	 * saveAsync reads and sets this under its lock together with saveAgain; the save thread clears
	 * it through setSaveInProgress.
	 */
	public boolean saveInProgress = false;
	public boolean saveAgain = false;

	/**
	 * The paint starts anti-aliased and filled, with round joins. If no DocumentBuilder can be
	 * made, the error is only logged and documentBuilder stays null, so a later loadFile fails
	 * inside its own catch.
	 */
	public NoteXmlParser(final Context context, final NoteView noteView, NoteContainer nc, NotePopViewContainer npc,String docId) {

		this.context = context;
		this.noteContainer = nc;
		this.popContainer = npc;
		this.noteView = noteView;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStyle(Paint.Style.FILL);
		this.bookId = docId;
		try {
			documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = documentBuilderFactory.newDocumentBuilder();

		} catch (ParserConfigurationException pce) {
			logError(pce, "Note4XmlParser-constructor");
		}
	}

	// 供保存线程设置保存状态
	public static boolean setSaveInProgress(final NoteXmlParser parser, final boolean saveInProgress) {
		// Static so a save thread can change the flag on a given parser; it returns the value it
		// wrote.
		parser.saveInProgress = saveInProgress;
		return saveInProgress;
	}

	public boolean isDomLoaded() {
		return domLoaded;
	}

	/**
	 * Reads comma-separated POINTX and POINTY lists, pairs them by index up to the shorter list,
	 * and stops at the first empty token.
	 */
	public final LiberalLine parseFreedomLine(final Element element, final float x, final float y) {
		final LiberalLine freedomLine = new LiberalLine();
		final String pointX = element.getAttribute("POINTX");
		final String pointY = element.getAttribute("POINTY");
		final List<PointF> pointsList = new ArrayList<PointF>();
		float xL = 0;
		float yL = 0;
		// 跳过与上一个点距离过近的点，减少点的个数
		final String[] strX = pointX.split(",");
		final String[] strY = pointY.split(",");
		for (int i = 0; i < Math.min(strX.length, strY.length); i += 1) {
			if (TextUtils.isEmpty(strX[i]) || TextUtils.isEmpty(strY[i]))
				break;
			final float pointLX = Float.parseFloat(strX[i]);
			final float pointLy = Float.parseFloat(strY[i]);
			// The reference point starts at (0,0), so a first point within 5 units of the origin
			// is dropped too; after keeping (100,100), the point (103,98) is skipped but (106,98)
			// is kept.
			if ((Math.abs(xL - pointLX) < 5) && (Math.abs(yL - pointLy) < 5))
				continue;
			// 相对坐标转换成画板上的坐标（在xml里存储的坐标是以缩放比例为1的坐标）
			pointsList.add(new PointF(pointLX * this.zoomRatio, this.zoomRatio * pointLy));
			xL = pointLX;
			yL = pointLy;
		}
		// 偏移量
		if (pointsList.size() > 0) {
			// The offset runs from the element's X/Y to the first kept point: a first point of
			// (120,80) with x=100 and y=70 gives an offset of (20,10). With no points, no offset
			// is set.
			freedomLine.setOffsetX(pointsList.get(0).x - x);
			freedomLine.setOffsetY(pointsList.get(0).y - y);
		}
		freedomLine.setPoints(pointsList);
		return freedomLine;
	}

	/**
	 * Returns null when the view carries no link, and fillNoteElement then appends nothing.
	 */
	public final Element createLinkElement(final NoteSelectionView v, final SimpleDateFormat dateFormat, final String pageNum, final String pageType) {
		final NoteLink noteLink = v.getmNoteLink();
		if (noteLink == null)
			return null;

		// 超链接标签
		final Element linkEle = this.dom.createElement(this.linkType);
		fillCommonAttributes(v, dateFormat, linkEle, pageNum, pageType);
		// Stroke width divided by the view's zoom, so stroke 10 at zoom 2 is stored as 5.
		linkEle.setAttribute("PenWidth", String.valueOf(v.paint.getStrokeWidth() / v.getmZoomCurValue()));

		// Types 0 and 1 store a URL, and type 3 stores a page jump as PageNum (arg2) and PageType
		// (arg1); other link types keep only the common attributes.
		if (noteLink.getLinkType() == 0 || noteLink.getLinkType() == 1) {// 超链接地址
			linkEle.setAttribute("Hyperlink", noteLink.getUrl());
		} else if (noteLink.getLinkType() == 3) {// 页码跳转
			linkEle.setAttribute("PageNum", String.valueOf(noteLink.getArg2()));
			linkEle.setAttribute("PageType", String.valueOf(noteLink.getArg1()));
		}
		return linkEle;
	}

	/**
	 * Builds a Page element but does not attach it; callers append it to Notation. Each call
	 * raises TotalPage NUM by one, so it needs the TotalPage element that createBlankXml writes.
	 */
	public Element createPageElement(final String pageNum, final String pageType, final String absWidth, final String absHeight) {
		final Element page = this.dom.createElement("Page");
		page.setAttribute("Type", pageType);
		page.setAttribute("PageNum", pageNum);
		page.setAttribute("Insert", "0"); // 暂时不知何意，先添个都为0的属性
		page.setAttribute("Width", absWidth);
		page.setAttribute("Height", absHeight);
		final Element totalPage = (Element) this.dom.getElementsByTagName("TotalPage").item(0);
		totalPage.setAttribute("NUM", String.valueOf(Integer.parseInt(totalPage.getAttribute("NUM")) + 1));
		return page;
	}

	/**
	 * 布局某一页，即添加batch和draw对象到容器里
	 */
	public void layoutPages(final String pageNum, final String pageType, final int screenWidth, final int screenHeight) {
		// Needs dom, noteContainer and noteView. It returns as soon as the matching page has no
		// children, and skips matching pages whose Width or Height is zero.
		if (this.dom == null)
			return;
		if (this.noteContainer == null)
			return;
		if (this.noteView == null)
			return;
		final NodeList list = this.dom.getElementsByTagName("Page");
		if (list != null && list.getLength() != 0) {
			for (int i = 0; i < list.getLength(); i++) {
				final Element page = (Element) list.item(i);
				final String num = page.getAttribute("PageNum");// 单个页面结点的Page属性
				final String type = page.getAttribute("Type");
				if (pageNum.equals(num) && pageType.equals(type)) {// 找到对应的页
					final NodeList childList = page.getChildNodes();// 获取该页的子结点
					if (childList == null || childList.getLength() == 0)
						return;

					// 根据屏幕宽高（屏幕分辨率）计算的缩放比例
					final float absWidth = PageNumberParser.parseInt(page.getAttribute("Width"));// 笔记文件的页面宽度
					final float absHeigt = PageNumberParser.parseInt(page.getAttribute("Height"));// 笔记文件的页面高度
					if (absWidth == 0 || absHeigt == 0)
						continue;
					// The scale fits height only: a page stored 800 high on a 1600-pixel screen
					// gives zoomScale 2. That value is also set on noteView and passed to every
					// bound view.
					this.zoomScale = (float) screenHeight / absHeigt;
					this.noteContainer.setmPageWidth((int) absWidth);
					this.noteContainer.setmPageHeight((int) absHeigt);
					this.noteView.setmZoomCurValue(this.zoomScale);
					for (int j = 0; j < childList.getLength(); j++) {
						final Node node = childList.item(j);
						if (node instanceof Element) {
							final Element element = (Element) node; // 子结点
							// 笔迹位置坐标信息
							float x = PageNumberParser.parseFloat(element.getAttribute("X"));
							float y = PageNumberParser.parseFloat(element.getAttribute("Y"));
							float x1 = PageNumberParser.parseFloat(element.getAttribute("Width")) + x;
							float y1 = PageNumberParser.parseFloat(element.getAttribute("Height")) + y;
							// 获取笔记文件文件自带的缩放的相关信息
							final String relativeAttr = element.getAttribute("Relative");
							String[] sArray = relativeAttr.split(",");
							// When Relative has other than three parts, zoomRatio keeps the value
							// from the previous element. Elements whose stored height is 0 are
							// skipped entirely.
							if (sArray != null && sArray.length == 3) {
								float noteOriginalHeight = Float.parseFloat(sArray[2]);
								if (noteOriginalHeight == 0)
									continue;
								if (noteOriginalHeight != absHeigt) { // 说明笔记文件是按原比例缩放后的生成的坐标
									// A page Height of 800 and a stored height of 400 give a ratio
									// of 2*800/400 = 4, so X 10 becomes 40.
									this.zoomRatio = 2 * absHeigt / noteOriginalHeight;
									x *= this.zoomRatio;
									y *= this.zoomRatio;
									x1 *= this.zoomRatio;
									y1 *= this.zoomRatio;
								} else
									this.zoomRatio = 1;
							}
							// 设置画笔
							applyPenStyle(element);
							if (lineType.equals(element.getTagName())) {
								// 直线
								final float dis1 = Math.abs(x1 - x);
								final float dis2 = Math.abs(y1 - y);
								// Snaps the line to its longer axis: from (10,10) to (110,30) the
								// x span of 100 beats 20, so y1 becomes 10 and the line is
								// horizontal.
								if (dis1 > dis2) {
									y1 = y;
								} else {
									x1 = x;
								}
								this.paint.setStyle(Paint.Style.STROKE);
								this.paint.setStrokeCap(Paint.Cap.ROUND);
								final NoteSelectionView v = popFreeNote();
								// The linkType code is what fillNoteElement and updateNoteElement
								// read later: 3 for a line, 4 for a highlight, 5 for a free line
								// and 6 for a link.
								v.linkType = 3;
								bindNoteElements(page, element, x, y, x1, y1, v);
							} else if (highLightType.equals(element.getTagName())) {
								// 荧光笔
								this.paint.setStyle(Paint.Style.FILL);
								this.paint.setStrokeCap(Paint.Cap.ROUND);
								final NoteSelectionView v = popFreeNote();
								v.linkType = 4;
								bindNoteElements(page, element, x, y, x1, y1, v);
							} else if (freedomLineType.equals(element.getTagName())) {
								// 自由曲线
								this.paint.setStyle(Paint.Style.STROKE);
								this.paint.setStrokeCap(Paint.Cap.ROUND);
								final LiberalLine freedomLine = parseFreedomLine(element, x, y);
								if (freedomLine != null) {
									final NoteSelectionView v = popFreeNote();
									v.linkType = 5;
									v.setmLiberalLine(freedomLine);
									bindNoteElements(page, element, x, y, x1, y1, v);
								}
							} else if (linkType.equals(element.getTagName())) {
								// 超链接
								this.paint.setStyle(Paint.Style.STROKE);
								this.paint.setStrokeCap(Paint.Cap.ROUND);
								final NoteLink noteLink = parseLink(element);
								final NoteSelectionView v = popFreeNote();
								v.linkType = 6;
								v.setmNoteLink(noteLink);

								bindNoteElements(page, element, x, y, x1, y1, v);
							} else if (noteType.equals(element.getTagName())) {
								// 文本框
								final String strText = element.getAttribute("Text");
								// Text boxes come from their own PopNote pool, refilled when
								// empty, and get a fixed 40 dp square instead of the stored Width
								// and Height.
								if (this.noteContainer.popNotePool.empty()) {
									this.noteContainer.fillPopNotePool();
								}
								final PopNote pop = this.noteContainer.popNotePool.pop();
								pop.noteElement = element;
								pop.pageElement = page;
								pop.bind(x, y, x + DisplayUtil.dpToPx(this.context, 40), y + DisplayUtil.dpToPx(this.context, 40), this.zoomScale, strText, this.noteContainer, this.popContainer,
										this.noteView);
								pop.text = strText;
								// The text colour is forced opaque, while the brush keeps the 0x80
								// alpha that toArgbColor gives.
								pop.textView.setTextColor(0xff000000 | this.paint.getColor());
								this.noteContainer.popNotes.add(pop);
								pop.setZoomAndPan(this.zoomScale, 0, 0);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the empty note document as a string. It has a gb2312 standalone header, a Notation
	 * root with Version 1.0, a Book block whose SSnum is bookId, a Noter block stamped with the
	 * current CreateTime, and TotalPage NUM 0. Returns null when bookId is null or the serializer
	 * fails, and loadFile then returns without writing.
	 */
	public final String createBlankXml() {
		if (bookId == null)
			return null;
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		XmlSerializer ser = null;
		StringWriter w = null;
		try {
			ser = android.util.Xml.newSerializer();
			w = new StringWriter();

			ser.setOutput(w);
			ser.startDocument("gb2312", true); // 头标
			ser.startTag("", "Notation"); // 保存
			ser.attribute("", "Version", "1.0");
			ser.startTag("", "Book"); // 书本
			ser.startTag("", "BookName");
			ser.attribute("", "value", ""); // 书名
			ser.endTag("", "BookName");
			ser.startTag("", "Author");
			ser.attribute("", "value", ""); // 作者
			ser.endTag("", "Author");
			ser.startTag("", "Publisher");
			ser.attribute("", "value", ""); // 出版商
			ser.endTag("", "Publisher");
			ser.startTag("", "PublishTime");
			ser.attribute("", "value", ""); // 出版时间
			ser.endTag("", "PublishTime");
			ser.startTag("", "SSnum");
			ser.attribute("", "value", this.bookId);
			ser.endTag("", "SSnum");
			ser.endTag("", "Book");
			ser.startTag("", "Noter");
			ser.startTag("", "UserID");
			ser.attribute("", "value", ""); // 用户
			ser.endTag("", "UserID");
			ser.startTag("", "CreateTime");
			ser.attribute("", "value", dateFormat.format(new Date())); // 创建笔记的时间
			ser.endTag("", "CreateTime");
			ser.startTag("", "ModifyTime");
			ser.attribute("", "value", ""); // 修改笔记的时间
			ser.endTag("", "ModifyTime");
			ser.endTag("", "Noter");
			ser.startTag("", "TotalPage");
			ser.attribute("", "NUM", "0"); // TotalPage
			ser.endTag("", "TotalPage");
			ser.endTag("", "Notation"); // 结束保存
			ser.endDocument();
		} catch (final Exception e) {
			logError(e, "onCreate");
			// On failure the serializer and writer are flushed and closed before returning null,
			// and the partial text is dropped.
			try {
				if (ser != null)
					ser.flush();
				if (w != null) {
					w.flush();
					w.close();
				}
			} catch (final IOException e1) {
				logError(e1, "onCreate");
			}
			return null;
		}
		return w.toString();
	}

	/**
	 * Builds one summary map per Page into pages without touching any views. Each map holds
	 * pageNum, pageType as an int, zoomValue, lists of lines, free lines, highlights, notes and
	 * links, and the newest datetime. Pages with an empty Type, zero Height or no children are
	 * skipped, and handler, if given, gets message 0 after each added page.
	 */
	public void collectPageNotes(final List<Map<String, Object>> pages, final Handler handler) {
		if (this.dom == null)
			return;
		final NodeList list = this.dom.getElementsByTagName("Page");
		if (list != null && list.getLength() != 0) {
			for (int i = 0; i < list.getLength(); i++) {
				final Element page = (Element) list.item(i);
				final String num = page.getAttribute("PageNum");// 单个页面结点的Page属性
				final String type = page.getAttribute("Type");
				if (type == null || "".equals(type))
					continue;
				final int pageType = Integer.parseInt(type);
				final float absHeigt = PageNumberParser.parseInt(page.getAttribute("Height"));// 笔记文件的页面高度
				if (absHeigt == 0)
					continue;
				// Fits the page to 103 units high: a page 824 high gives 0.125.
				final float zoomValue = 103 / absHeigt;
				final Map<String, Object> pag = new HashMap<String, Object>();
				final List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
				final List<Map<String, Object>> freedomLines = new ArrayList<Map<String, Object>>();
				final List<Map<String, Object>> highLines = new ArrayList<Map<String, Object>>();
				final List<Map<String, Object>> notes = new ArrayList<Map<String, Object>>();
				final List<Map<String, Object>> links = new ArrayList<Map<String, Object>>();
				final NodeList childList = page.getChildNodes();// 获取该页的子结点
				if (childList == null || childList.getLength() == 0)
					continue;
				long lastModifyDate = 0;// 最后修改时间
				for (int j = 0; j < childList.getLength(); j++) {
					final Node node = childList.item(j);
					if (node instanceof Element) {
						final Element element = (Element) node; // 子结点
						// 笔迹位置坐标信息
						float x = PageNumberParser.parseFloat(element.getAttribute("X"));
						float y = PageNumberParser.parseFloat(element.getAttribute("Y"));
						float x1 = PageNumberParser.parseFloat(element.getAttribute("Width")) + x;
						float y1 = PageNumberParser.parseFloat(element.getAttribute("Height")) + y;
						// 获取笔记文件文件自带的缩放的相关信息
						final Map<String, Object> maps = new HashMap<String, Object>();
						final String datetimeStr = element.getAttribute("datetime");
						try {
							// Keeps the latest note time in milliseconds. An element whose
							// datetime fails to parse is still collected; it just does not raise
							// the maximum.
							final long datetime = this.dateFormat.parse(datetimeStr).getTime();
							if (datetime > lastModifyDate)
								lastModifyDate = datetime;
						} catch (final ParseException e) {
							e.printStackTrace();
						}// 笔记的时间
						final String relativeAttr = element.getAttribute("Relative");
						final String[] sArray = relativeAttr.split(",");
						if (sArray != null && sArray.length == 3) {
							final float noteOriginalHeight = PageNumberParser.parseFloat(sArray[2]);
							// The ratio here is local, and the zoomRatio field is left alone,
							// although parseFreedomLine below still reads that field.
							if (noteOriginalHeight != absHeigt) { // 说明笔记文件是按原比例缩放后的生成的坐标
								if (noteOriginalHeight == 0)
									continue;
								final float heightRatio = 2 * absHeigt / noteOriginalHeight;
								x = x * heightRatio;
								y = y * heightRatio;
								x1 = x1 * heightRatio;
								y1 = y1 * heightRatio;
							}
						}
						maps.put("sx", x);
						maps.put("sy", y);
						maps.put("ex", x1);
						maps.put("ey", y1);
						final String penWidth = element.getAttribute("PenWidth");
						final String penColor = element.getAttribute("Color");
						if (penWidth != null && !"".equals(penWidth)) {
							maps.put("penWidth", Float.parseFloat(penWidth));
						}
						if (penColor != null && !"".equals(penColor)) {
							// Colour maps hold the converted ARGB value, the same one
							// applyPenStyle would give the brush.
							maps.put("penColor", toArgbColor(Integer.parseInt(penColor)));
						}
						if (lineType.equals(element.getTagName())) {
							lines.add(maps);
						} else if (highLightType.equals(element.getTagName())) {
							highLines.add(maps);
						} else if (freedomLineType.equals(element.getTagName())) {
							final LiberalLine freedomLine = parseFreedomLine(element, x, y);
							if (freedomLine != null) {
								maps.put("liberalL", freedomLine);
								freedomLines.add(maps);
							}
						} else if (linkType.equals(element.getTagName())) {
							final NoteLink noteLink = parseLink(element);
							maps.put("link", noteLink);
							links.add(maps);
						} else if (noteType.equals(element.getTagName())) {
							final String strText = element.getAttribute("Text");
							maps.put("content", strText);
							notes.add(maps);
						}
					}
				}
				pag.put("pageNum", num);
				pag.put("pageType", pageType);
				pag.put("zoomValue", zoomValue);
				pag.put("lines", lines);
				pag.put("liberalLs", freedomLines);
				pag.put("highLts", highLines);
				pag.put("notes", notes);
				pag.put("links", links);
				pag.put("haszoomimg", true);
				pag.put("datetime", lastModifyDate);
				pages.add(pag);
				if (handler != null)
					handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Fills file from an existing copy, trying the book directory first and then the second
	 * directory. Returns false when neither exists, and loadFile then writes a blank document.
	 */
	public final boolean saveFromFile(final File file) {
		if (restoreNoteFromBookDir(file)) {
			return true;
		} else {
			return restoreNoteFromBook(file);
		}
	}

	public final boolean restoreNoteFromBookDir(final File f) {
		// Looks for <bookDir>/note/<bookId>.ann and copies it to the target's directory under the
		// target's name.
		final File file = new File(this.bookDir + File.separator + "note" + File.separator + this.bookId + ".ann");
		if (file.exists()) {
			FileSizeFormatter.copyFile(file, f.getParentFile(), f.getName());
			return true;
		} else {
			return false;
		}
	}

	public final boolean restoreNoteFromBook(final File f) {
		// Looks for <dir>/<bookId>/note.ann. When it is found, it is copied to the target and into
		// <bookDir>/note under the target's name, then deleted.
		final File file = new File(this.dir.getAbsolutePath() + File.separator + this.bookId + File.separator + "note.ann");
		if (file.exists()) {
			FileSizeFormatter.copyFile(file, f.getParentFile(), f.getName());
			FileSizeFormatter.copyFile(file, new File(this.bookDir + File.separator + "note"), f.getName());
			FileSizeFormatter.deleteFile(file);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Takes a view from the container's pool, refilling the pool first when it is empty.
	 */
	public final NoteSelectionView popFreeNote() {
		if (this.noteContainer.selectionViewPool.empty())
			this.noteContainer.fillSelectionViewPool();
		return this.noteContainer.selectionViewPool.pop();
	}

	/**
	 * Links the view to its element and page so that updateNoteElement and removeNoteElement can
	 * edit those nodes. It then binds the view with the shared paint, registers it, and scales it
	 * by the current zoomScale.
	 */
	public final void bindNoteElements(final Element page, final Element element, final float x, final float y, final float x1, final float y1, final NoteSelectionView v) {
		v.noteElement = element;
		v.noteTagElement = page;
		v.bind(x, y, x1, y1, this.noteView, this.paint, this.noteContainer, this.popContainer);
		this.noteContainer.selectionViews.add(v);
		v.setZoomAndPan(this.zoomScale, 0, 0);
	}

	/**
	 * 保存笔迹和文本框信息
	 * 
	 * @param pageNum
	 *            页码
	 * @param pageType
	 *            页类型(用于区别正文栏)
	 * @param absWidth
	 *            页原始宽度
	 * @param absHeight
	 *            页原始高度
	 */
	public void savePageNote(final NoteSelectionView v, final PopNote pop, final String pageNum, final String pageType, final String absWidth, final String absHeight) {
		// Returns without saving when dom is missing, both views are null, pageNum is empty, or a
		// given view is inactive.
		if (this.dom == null)
			return;
		if (v == null && pop == null)
			return;
		if (pageNum == null || "".equals(pageNum))
			return;
		if (v != null && v.active == false)
			return;
		if (pop != null && pop.active == false)
			return;

		final NodeList list = this.dom.getElementsByTagName("Page");
		if (list != null && list.getLength() != 0) {
			boolean isPage = false;
			for (int i = 0; i < list.getLength(); i++) {
				final Element page = (Element) list.item(i);
				final String num = page.getAttribute("PageNum");// 单个页面结点的Page属性
				final String type = page.getAttribute("Type");
				// Every Page matching both number and type gets a new element, so duplicate Page
				// entries each receive a copy.
				if (pageNum.equals(num) && pageType.equals(type)) // 找到对应的页
				{
					isPage = true;
					fillNoteElement(v, pop, page, absWidth, absHeight);
				}
			}

			// When no page matched, a new Page is created, which raises TotalPage, and it is
			// appended under Notation.
			if (!isPage) {
				final Element newPage = createPageElement(pageNum, pageType, absWidth, absHeight);
				getNotationElement().appendChild(newPage);
				fillNoteElement(v, pop, newPage, absWidth, absHeight);
			}
		} else {
			final Element newPage = createPageElement(pageNum, pageType, absWidth, absHeight);
			getNotationElement().appendChild(newPage);
			fillNoteElement(v, pop, newPage, absWidth, absHeight);
		}
		// Every change ends with an asynchronous save.
		saveAsync();
	}

	/**
	 * Rewrites an existing element after a view changed, then sets X and Y to point, replacing the
	 * X/Y that fillCommonAttributes wrote. point must be non-null whenever an element is found.
	 */
	public void updateNoteElement(NoteSelectionView v, final PopNote pop, final PointF point) {
		Element ele = null;
		if (v != null) {
			ele = v.noteElement;
			if (ele != null) {
				ele.setAttribute("PenWidth", String.valueOf(v.paint.getStrokeWidth() / v.getmZoomCurValue()));
				// The Relative size comes from the container's current page size, the one
				// layoutPages stored.
				fillCommonAttributes(v, dateFormat, ele, String.valueOf(noteContainer.getmPageWidth()), String.valueOf(noteContainer.getmPageHeight()));

				// Free lines rewrite their point lists. Links switch between page-jump attributes
				// and a Hyperlink, so only one form stays on the element; link types other than 0
				// and 3 keep their old attributes.
				if (v.linkType == 5) {
					writePoints(ele, v);
				} else if (v.linkType == 6) {
					final NoteLink noteLink = v.getmNoteLink();
					if (noteLink.getLinkType() == 3) {
						ele.removeAttribute("Hyperlink");
						ele.setAttribute("PageNum", String.valueOf(noteLink.getArg2()));
						ele.setAttribute("PageType", String.valueOf(noteLink.getArg1()));
					} else if (noteLink.getLinkType() == 0) {
						ele.removeAttribute("PageNum");
						ele.removeAttribute("PageType");
						ele.setAttribute("Hyperlink", String.valueOf(noteLink.getUrl()));
					}
				}
			}

		}
		// When both views are given, the text note's element is the one that receives the new X/Y.
		if (pop != null && pop.noteElement != null) {
			ele = pop.noteElement;
			if (ele == null)
				return;
			ele.setAttribute("Text", pop.text);
			ele.setAttribute("Relative", "0," + noteContainer.getmPageWidth() + "," + noteContainer.getmPageHeight());
			ele.setAttribute("Color", String.valueOf(toArgbColor(pop.textView.getTextColors()
					.getDefaultColor())));
		}

		if (ele == null)
			return;
		ele.setAttribute("X", String.valueOf(point.x));
		ele.setAttribute("Y", String.valueOf(point.y));

		saveAsync();
	}

	/**
	 * 将指定的元素从文档中删除
	 */
	public void removeNoteElement(NoteSelectionView v, final PopNote pop) {
		if (v != null) {
			if (v.noteElement != null && v.noteTagElement != null) {
				v.noteTagElement.removeChild(v.noteElement);
			}
		}

		if (pop != null && pop.noteElement != null && pop.pageElement != null) {
			pop.pageElement.removeChild(pop.noteElement);
		}
		saveAsync();
	}

	/**
	 * Creates the element for a new view, appends it to page, and stores both in the view for
	 * later updates. Types 1 and 4 both become HighLight elements: type 1 gets PenWidth and stroke
	 * padding, and type 4 gets neither. Any other type appends nothing.
	 */
	public final void fillNoteElement(final NoteSelectionView v, final PopNote pop, final Element page, final String absWidth, final String absHeight) {
		if (v != null) {
			Element newElement = null;
			if (v.linkType == 3) {
				newElement = this.dom.createElement(this.lineType);
				newElement.setAttribute("PenWidth", String.valueOf(v.paint.getStrokeWidth() / v.getmZoomCurValue()));
				fillCommonAttributes(v, this.dateFormat, newElement, absWidth, absHeight);
			} else if (v.linkType == 1) {
				newElement = this.dom.createElement(this.highLightType);
				newElement.setAttribute("PenWidth", String.valueOf(v.paint.getStrokeWidth() / v.getmZoomCurValue()));
				fillCommonAttributes(v, this.dateFormat, newElement, absWidth, absHeight);
				// Y is rewritten, unrounded, as minY less half the stored width, so minY 100 with
				// PenWidth 10 gives 95.
				newElement.setAttribute("Y", String.valueOf(v.minY - (Float.parseFloat(newElement.getAttribute("PenWidth")) / 2)));
			} else if (v.linkType == 4) {
				newElement = this.dom.createElement(this.highLightType);
				fillCommonAttributes(v, this.dateFormat, newElement, absWidth, absHeight);
			} else if (v.linkType == 5) {
				newElement = createFreedomLineElement(v, this.dateFormat, absWidth, absHeight);

				if (newElement != null)
					writePoints(newElement, v);
			} else if (v.linkType == 6) {
				newElement = createLinkElement(v, this.dateFormat, absWidth, absHeight);
			}
			if (newElement != null) {
				page.appendChild(newElement);
				v.noteElement = newElement;
				v.noteTagElement = page;
			}
		}

		if (pop != null) {
			final Element textNoteEle = this.dom.createElement(this.noteType);
			textNoteEle.setAttribute("Relative", "0," + absWidth + "," + absHeight);
			textNoteEle.setAttribute("X", String.valueOf(pop.x));
			textNoteEle.setAttribute("Y", String.valueOf(pop.y));
			// Text boxes are stored as a fixed 72-unit square.
			textNoteEle.setAttribute("Width", "72");// 文本框宽度
			textNoteEle.setAttribute("Height", "72");// 文本框高度
			textNoteEle.setAttribute("Color", String.valueOf(toArgbColor(this.noteView.noteColor)));
			textNoteEle.setAttribute("datetime", this.dateFormat.format(new Date()));
			textNoteEle.setAttribute("Text", pop.text);
			page.appendChild(textNoteEle);
			// 保持元素引用
			pop.noteElement = textNoteEle;
			pop.pageElement = page;
		}
	}

	/**
	 * Writes the points as two comma lists, each ending in a comma; String.split in
	 * parseFreedomLine drops that trailing empty token.
	 */
	public final void writePoints(final Element element, final NoteSelectionView v) {
		String pointx = "";
		String pointy = "";
		// 保存点坐标
		for (final PointF point : v.getmLiberalLine().getPoints()) {
			pointx += String.valueOf(point.x) + ",";
			pointy += String.valueOf(point.y) + ",";
		}
		element.setAttribute("POINTX", pointx);
		element.setAttribute("POINTY", pointy);
	}

	/**
	 * Returns the first Page matching both number and type, or null when none matches or when dom,
	 * noteContainer or noteView is missing.
	 */
	public final Element findPageElement(final String pageNum, final String pageType) {
		if (this.dom == null)
			return null;
		if (this.noteContainer == null)
			return null;
		if (this.noteView == null)
			return null;
		final NodeList list = this.dom.getElementsByTagName("Page");
		if (list != null && list.getLength() != 0) {
			for (int i = 0; i < list.getLength(); i++) {
				final Element page = (Element) list.item(i);
				final String num = page.getAttribute("PageNum");// 单个页面结点的Page属性
				final String type = page.getAttribute("Type");
				if (pageNum.equals(num) && pageType.equals(type)) {
					return page;
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @param absWidth
	 *            页面宽度
	 * @param absHeight
	 *            页面高度
	 */
	public final void fillCommonAttributes(final NoteSelectionView v, final SimpleDateFormat dateFormat, final Element element, final String absWidth, final String absHeight) {
		// Writes the bounding box, Relative, Color and datetime for line, highlight and link
		// elements; X and Y are truncated to whole numbers.
		float width = v.maxX - v.minX;
		float height = v.maxY - v.minY;

		element.setAttribute("Relative", "0," + absWidth + "," + absHeight);
		int x = (int) v.minX;
		int y = (int) v.minY;

		// Type 1 highlights are padded by the stroke width at zoom 1. Stroke 20 at zoom 2 gives
		// 10, so minX 100.7 truncates to 100 and becomes 95, and the width grows by 10.
		if (v.linkType == 1) {
			x -= (v.paint.getStrokeWidth() / v.getmZoomCurValue()) / 2;
			y -= (v.paint.getStrokeWidth() / v.getmZoomCurValue()) / 2;
			width += (v.paint.getStrokeWidth() / v.getmZoomCurValue());
			height += (v.paint.getStrokeWidth() / v.getmZoomCurValue());
		}
		element.setAttribute("X", String.valueOf(x)); // X坐标
		element.setAttribute("Y", String.valueOf(y)); // Y坐标
		// A zero span becomes 0 for straight lines; otherwise it copies whatever PenWidth the
		// element holds at this point.
		if (width != 0) {
			 element.setAttribute("Width", String.valueOf(width)); // 宽度
		} else {
			if (v.linkType == 3) {
				element.setAttribute("Width", "0");
			} else {
				element.setAttribute("Width", element.getAttribute("PenWidth"));
			}
		}
		if (height != 0) {
			 element.setAttribute("Height", String.valueOf(height)); // 高度
		} else {
			if (v.linkType == 3) {
				element.setAttribute("Height", "0");
			} else {
				element.setAttribute("Height", element.getAttribute("PenWidth"));
			}
		}
		element.setAttribute("Color", String.valueOf(toArgbColor(v.paint.getColor())));
		element.setAttribute("datetime", dateFormat.format(new Date()));
	}

	public Element createFreedomLineElement(final NoteSelectionView v, final SimpleDateFormat dateFormat, final String absWidth, final String absHeight) {
		// Unlike fillCommonAttributes, this keeps X and Y as floats and adds no padding or
		// zero-size fallback; the points are added afterwards by writePoints.
		final Element newElement = this.dom.createElement(this.freedomLineType);
		newElement.setAttribute("PenWidth", String.valueOf(v.paint.getStrokeWidth() / v.getmZoomCurValue()));
		newElement.setAttribute("Relative", "0," + absWidth + "," + absHeight);
		newElement.setAttribute("X", String.valueOf(v.minX));
		newElement.setAttribute("Y", String.valueOf(v.minY));
		newElement.setAttribute("Width", String.valueOf(v.maxX - v.minX));
		newElement.setAttribute("Height", String.valueOf(v.maxY - v.minY));
		newElement.setAttribute("Color", String.valueOf(toArgbColor(v.paint.getColor())));
		newElement.setAttribute("datetime", dateFormat.format(new Date()));
		return newElement;
	}

	public final NoteLink parseLink(final Element element) {
		// Builds a NoteLink from the Hyperlink, PageType and PageNum attributes and gives it
		// noteView's note handler.
		final NoteLink noteLink = new NoteLink(this.context);
		final String hyperlink = element.getAttribute("Hyperlink");
		final String numStr = element.getAttribute("PageNum");
		final String typeStr = element.getAttribute("PageType");
		final int pageType = PageNumberParser.parseInt(typeStr);
		final int pageNum = PageNumberParser.parseInt(numStr);
		noteLink.setLink(hyperlink, pageType, pageNum);
		noteLink.setHandler(this.noteView.getmNoteHandler());
		return noteLink;
	}

	public final void applyPenStyle(final Element element) {
		// Sets the shared paint from the element's PenWidth and Color. A missing width gives 5,
		// and a missing colour gives half-transparent blue.
		final String penWidth = element.getAttribute("PenWidth");
		final String penColor = element.getAttribute("Color");
		if (penWidth != null && !"".equals(penWidth)) {
			// The width is halved whenever zoomRatio is not 1, so a stored 8 with ratio 4 gives 4.
			this.penWidth = Float.parseFloat(penWidth) * (this.zoomRatio == 1 ? 1 : 0.5f);
			this.paint.setStrokeWidth(this.penWidth);
		} else {
			this.paint.setStrokeWidth(5f);
		}
		if (penColor != null && !"".equals(penColor)) {
			final int color = Integer.parseInt(penColor);
			this.paint.setColor(toArgbColor(color));
		} else {
			this.paint.setColor(0x800000FF);// 默认的颜色一定程度的透明
		}
	}

	/**
	 * Reverses the order of the low three bytes and puts alpha 0x80 on top, ignoring the input's
	 * high byte: 0x00112233 becomes 0x80332211. Because the swap is its own inverse,
	 * updateNoteElement uses the same method to turn a text colour back into the stored value.
	 */
	public int toArgbColor(final int color) {
		final int[] rgba = new int[3];
		for (int i = 0; i < rgba.length; i++) {
			rgba[i] = (color >> i * 8) & 0xff;
		}
		int argb = 0x80000000;
		for (int i = 0; i < 3; i++) {
			argb += rgba[i] << (3 - 1 - i) * 8;
		}
		return argb;
	}

	/**
	 * Returns the first Notation element, or null; savePageNote appends new pages to it.
	 */
	public Element getNotationElement() {
		final NodeList list = this.dom.getElementsByTagName("Notation");
		if (list == null || list.getLength() == 0)
			return null;
		return (Element) list.item(0);
	}

	public void deletePageNote(final String pageNum, final String pageType) {
		// Deletes a registered view rather than the DOM node. The page's last child picks which: a
		// Note tag means the container's last PopNote, and any other tag means its last selection
		// view.
		final Element pageElement = findPageElement(pageNum, pageType);
		if (pageElement == null)
			return;
		if (pageElement.hasChildNodes()) {
			// 最后一个节点为当前页显示的最后一条笔记，故直接移除最后一个节点即可
			final Node node = pageElement.getLastChild();
			String nodeName = node.getNodeName();
			if (nodeName == null)
				return;
			if (nodeName.equals("Note")) {
				this.noteContainer.popNotes.getLast().delete();
			} else {
				this.noteContainer.selectionViews.getLast().delete();
			}

			//如果某页的最后一个批注被删除，则该页也要被删除，否则面板不会删除该页
			if(!pageElement.hasChildNodes()){
				// This test runs after the view's delete, so the Page is removed and TotalPage
				// lowered only if that call emptied it.
				pageElement.getParentNode().removeChild(pageElement);
				Element totalPage = (Element) this.dom.getElementsByTagName("TotalPage").item(0);
				totalPage.setAttribute("NUM", String.valueOf(Integer.parseInt(totalPage.getAttribute("NUM")) - 1));
			}
		}

		saveAsync();
	}
	
	/**
	 * 删除页批注
	 */
	public void deletePage(final String pageNum, final String pageType) {
		// Removes each Page matching number and type; if it is the page the container shows, the
		// container is hidden and cleared. pageNum and pageType must be numeric when a page
		// matches. TotalPage is lowered by one, once, after the loop.
		if (this.dom == null)
			return;
		if (this.noteContainer == null)
			return;
		if (this.noteView == null)
			return;
		final NodeList list = this.dom.getElementsByTagName("Page");
		if (list == null || list.getLength() == 0)
			return;

		for (int i = 0; i < list.getLength(); i++) {
			final Element page = (Element) list.item(i);
			final String num = page.getAttribute("PageNum");// 单个页面结点的Page属性
			final String type = page.getAttribute("Type");
			if (pageNum.equals(num) && pageType.equals(type))// 找到对应的页
			{
				page.getParentNode().removeChild(page);
				int _pageNum = Integer.parseInt(pageNum), _pageType = Integer.parseInt(pageType);
				if(_pageType == this.noteContainer.currentPageType && _pageNum == this.noteContainer.currentPageNum){
					this.noteContainer.setVisibility(View.GONE);
					this.noteContainer.clearNotes();
				}
			}
		}
		
		Element totalPage = (Element) this.dom.getElementsByTagName("TotalPage").item(0);
		totalPage.setAttribute("NUM", String.valueOf(Integer.parseInt(totalPage.getAttribute("NUM")) - 1));
		
		saveAsync();
	}

	/**
	 * Removes the Page elements, hides and empties the container, and resets TotalPage NUM to 0 to
	 * match the blank document before saving.
	 */
	public void clear() {
		if (this.dom == null)
			return;
		final NodeList list = this.dom.getElementsByTagName("Page");
		if (list == null)
			return;
		int count = list.getLength();
		for (int i = 0; i < count; i++) {
			final Node page = list.item(i);
			page.getParentNode().removeChild(page);
		}
		this.noteContainer.setVisibility(View.GONE);
		this.noteContainer.clearNotes();
		Element totalPage = (Element) this.dom.getElementsByTagName("TotalPage").item(0);
		totalPage.setAttribute("NUM", "0");
		saveAsync();
	}

	/**
	 * Shares its lock with saveAsync, so two calls on one parser never overlap, and saveAsync
	 * waits while a write runs. It serialises the whole DOM as GB2312 into tempPath, then deletes
	 * filePath and renames the temp file over it. If serialising fails, the temp file is deleted
	 * and the old file stays.
	 */
	public synchronized void saveDom() {
		if (this.dom == null || this.filePath == null || this.tempPath == null) 
			return;
		final File tempFile = new File(this.tempPath);
		File file = new File(this.filePath);
		OutputStream fos = null;
		Transformer transformer = null;
		try {
			transformer = TransformerFactory.newInstance().newTransformer();
			final Source source = new DOMSource(this.dom);
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}
			fos = new FileOutputStream(tempFile);
			Result sresult = new StreamResult(fos);
			transformer.setOutputProperty(OutputKeys.ENCODING, "GB2312");
			transformer.transform(source, sresult);
		} catch (final Exception ex) {
			logError(ex, "save");
			tempFile.delete();
		} finally {
			if (transformer != null) {
				transformer.reset();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (final Exception e) {
				}
			}
		}
		// A temp file remaining here means the transform succeeded, since the catch deletes it on
		// failure.
		if (tempFile.exists()) {
			file.delete();
			tempFile.renameTo(file);
		}
	}

	public void setNoteHandler(final PageNoteListener listener) {
		this.noteHandler = listener;
	}

	public void setBookDir(final String path) {
		this.bookDir = path;
	}

	public void setDir(final File dir) {
		this.dir = dir;
	}

	/**
	 * 重新加载文档内容
	 * 
	 * @param path
	 *            笔记文件的完整路径
	 */
	public void loadFile(final String path) {
		// A null or empty path is ignored. filePath and tempPath (<parent>/<bookId>.temp) are set
		// first, so saveDom can run later even if loading fails.
		if (path == null || "".equals(path))
			return;
		this.filePath = path;
		FileInputStream fis = null;
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			file = new File(path);
			this.tempPath = file.getParent() + File.separator + this.bookId + tempExt;
			// An existing non-empty file, or one restored by saveFromFile, is parsed as it is.
			// Otherwise the directories and file are created, and a blank document from
			// createBlankXml is written in gb2312 before parsing.
			if ((file.exists() && file.length() != 0) || saveFromFile(file)) {
			} else {
				File dir = file.getParentFile();
				if (!dir.exists())
					dir.mkdirs();
				file.createNewFile();
				fos = new FileOutputStream(file);
				osw = new OutputStreamWriter(fos, "gb2312");
				final String text = createBlankXml();
				if (text != null) {
					osw.write(text);
					fos.flush();
					osw.flush();
				} else
					return;
			}
			fis = new FileInputStream(file);
			try {
				// A malformed file leaves dom null without logging an error, and the later methods
				// then return early.
				this.dom = this.documentBuilder.parse(fis);
			} catch (SAXException e) {
				this.dom = null;
			}

			this.domLoaded = true;
		} catch (final Exception ex) {
			logError(ex, "loadDom");
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (final Exception e) {
				}
			if (osw != null)
				try {
					osw.close();
				} catch (final Exception e) {
				}
			if (fis != null)
				try {
					fis.close();
				} catch (final Exception e) {
				}
		}
	}

	/**
	 * Logs the error, then its message and each stack frame at debug level under tag:method; a
	 * failure while printing is logged rather than thrown.
	 */
	public final void logError(final Exception e, final String method) {
		Logger.error(tag, method, e);

		try {
			Logger.debug(tag + ":" + method, e.getMessage());
			final StackTraceElement[] elements = e.getStackTrace();
			for (int i = 0; i < elements.length; i++) {
				Logger.debug(tag + ":" + method, elements[i].toString());
			}
		} catch (final Exception e2) {
			Logger.debug(tag + ":errorPrinter", e2.getMessage());
		}

	}

	/**
	 * Starts a NoteSaveThread only when no save is marked running, marking one first so later
	 * calls only set saveAgain.
	 */
	public synchronized void saveAsync() {
		if (!this.saveInProgress) {
			this.saveInProgress = true;
			new NoteSaveThread(this).start();
		} else {
			// A change made while a save runs is written by that save's thread once it is done.
			this.saveAgain = true;
		}
	}

	/**
	 * When a save is already marked running, this reports failure with requestCode to noteHandler
	 * at once instead of waiting. Otherwise it starts a NoteSaveNotifyThread without setting
	 * saveInProgress itself.
	 */
	public void saveAsyncNotify(int requestCode) {
		if (!this.saveInProgress) {
			new NoteSaveNotifyThread(this, requestCode).start();
		} else {
			this.noteHandler.onSaveNoteComplete(false, requestCode);
		}
	}

}
