/*
 * Receives one book over a Bluetooth or TCP socket and reports progress through notifications and
 * broadcasts. Either constructor wraps the socket's streams in data streams that every later read
 * and write shares. receiveBook uses book and transferInfo, both set by acceptBookMessage, so that
 * call has to come first; it reads a long size, then exactly that many bytes into a temp file that
 * is renamed into place. finishAccept hands the book and its file to the BookLoader callback. All
 * four notifications share the id book.hashCode(), so each one replaces the previous one for that
 * book.
 */
package app.torvatra;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.base.ResourceUtils;
import app.base.util.Logger;
import app.document.parse.AppConfig;
import app.document.parse.BookFileUtils;

import com.elnoren.torvatra.AcceptFileService;
import com.elnoren.document.Book;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Socket;

public class BookReceiver {
	
	/**
	 * Gets the finished Book and its file through saveBook in finishAccept.
	 */
	public BookLoader callback;
	public NotificationManager notificationManager;
	
	/**
	 * Used only as the log tag for Logger.debug, not as a notification tag.
	 */
	public static String notificationTag="FileNotification";
    /**
     * Each constructor sets just one of btSocket and socket; closeConnection closes whichever is
     * non-null.
     */
    public BluetoothSocket btSocket;
    public Socket socket;
    
    /**
     * Final location of the received book, assigned in receiveBook and passed on by finishAccept.
     */
    public File bookFile;
    public Book book;
    public Service service;
    /**
     * Created by acceptBookMessage; receiveBook updates its size and progress, and it travels as
     * the pInfo extra of every progress broadcast.
     */
    public TransferInfo transferInfo;
    
    /**
     * Shared by all reads and writes; both stay null if connecting in the constructor threw.
     */
    public DataInputStream inputStream;
    public DataOutputStream outputStream;

    /**
     * A connect failure is only printed and leaves the streams null; acceptBookMessage then just
     * closes the connection.
     */
    public BookReceiver(BookLoader callback,BluetoothSocket btSocket, Service service) {
	this.callback=callback;
	this.service=service;
	try {
	    connectBluetooth(btSocket);
	} catch (IOException e) {
	    e.printStackTrace();
	}
	notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    public BookReceiver(BookLoader callback,Socket socket, Service service) {
	this.callback=callback;
	this.service=service;
	try {
	    connectSocket(socket);
	} catch (IOException e) {
	    e.printStackTrace();
	}
	notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
	/**
	 * Reads the cover image until the stream ends, writes it to a temp file beside the book's
	 * cover path, then moves it over that path and calls finishAccept.
	 */
	public void downloadCover(){
		File realCoverFile=BookFileUtils.getCoverFile(book.ssid);
		realCoverFile.getParentFile().mkdirs();
		// Writing to a temp name first means a failed read never leaves a partial file at the real
		// cover path, because the rename is skipped when the loop throws.
		File coverFile=new File(realCoverFile.getParentFile(), "Cover.jpg_tmp");
		FileOutputStream fos=null;
		try {
			fos=new FileOutputStream(coverFile);
			int length=0;
			byte[] buff=new byte[1000];
			
			// No length is sent for the cover, so the read ends only when the sender closes its
			// side; each chunk is at most 1000 bytes.
			while((length=inputStream.read(buff))!=-1){
				fos.write(buff, 0, length);
			}
			
			if(realCoverFile.isFile()){
				realCoverFile.delete();
			}
			coverFile.renameTo(realCoverFile);
		} catch (IOException e) {
			e.printStackTrace();
			closeConnection();
		}
		if (fos != null) {
			try {
				fos.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs once fos is closed, whether or not the read threw.
		finishAccept();
	}
	
	/**
	 * Builds the target path from the book's path, rejects names that could leave rootDir, then
	 * signals the sender, reads the size and copies exactly that many bytes into a temp file. On
	 * success the temp file replaces the book file, book.bookPath points at it and 12 is written
	 * back; an IOException posts the fail notification instead. The connection is closed both on
	 * the reject path and after the transfer.
	 */
	public void receiveBook() {
		// log whether the book path is missing
		Logger.debug("bookPath", (book.bookPath==null)+"");
		// Keeps the text after the last separator, then drops the last extension: with '/' as
		// separator, "books/Alice.v2.epub" gives filename "Alice.v2.epub" and folderName
		// "Alice.v2"; a name with no dot is used unchanged as the folder.
		String filename = book.bookPath
				.substring(book.bookPath.lastIndexOf(File.separator) + 1);
		String folderName = filename.lastIndexOf(".") < 0 ? filename
				: filename.substring(0, filename.lastIndexOf("."));

		// Names from the sender must not escape AppConfig.rootDir through "..", "." or separators
		// inside the name.
		if (!isPlainName(filename) || !isPlainName(folderName) || !isPlainName(book.ssid)) {
			Logger.debug(notificationTag, "invalid book name: " + filename);
			showAcceptFailNotification();
			closeConnection();
			return;
		}

		// prepare the cache folder
		File folder = new File(AppConfig.rootDir, folderName);

		if (!folder.isDirectory()) {
			folder.mkdir();
		}

		bookFile = new File(folder, filename);
		File tmpBookFile = new File(folder, filename + "_tmp");
		if (tmpBookFile.isFile()) {
			tmpBookFile.delete();
		}

		FileOutputStream fos = null;
		try {
			// signal the sender, then read the file size
			outputStream.writeInt(1);
			long fileSize = inputStream.readLong();
			fos = new FileOutputStream(tmpBookFile);
			int length = 0;
			long cnt = 0;
			byte[] buff = new byte[1000];
			
			//先显示传书进度通知
			showAcceptProgressNotification();
			
			int cnt1 = 0;
			transferInfo.setBookSize((int)fileSize);
			// One Intent and Bundle are reused for every progress broadcast; op 13 makes
			// ProgressReceiver update the row for this transferInfo.
			Intent intent=new Intent();
			intent.setAction("com.elnoren.showtransferprogress");
			Bundle extras=new Bundle();
			extras.putInt("op", 13);
			extras.putSerializable("pInfo", transferInfo );
			while (true) {
				length = inputStream.read(buff);
				// The stream ending before fileSize bytes counts as a failure and goes to the
				// catch below.
				if (length == -1) {
					throw new IOException("accept error data");
				}
				fos.write(buff, 0, length);
				cnt += length;

				// broadcast the progress every 12 reads
				if (cnt1 % 12 == 0) {
					transferInfo.setCurProgress((int)cnt);
					intent.putExtras(extras);
					service.sendBroadcast(intent);
				}
				cnt1++;

				// Example: fileSize 2500 with reads of 1000, 1000 and 500 bytes gives cnt 1000,
				// 2000, 2500; only the third matches, so the file is renamed and the loop ends.
				if (cnt == fileSize) {
					Logger.debug(notificationTag, "acceptFileOver...");
					if (bookFile.isFile()) {
						bookFile.delete();
					}
					tmpBookFile.renameTo(bookFile);
					// bookPath now names the local copy, which finishAccept passes on through the
					// callback.
					book.bookPath=bookFile.getAbsolutePath();
					outputStream.writeInt(12);
					break;
				}

				if (cnt > fileSize) {
					Logger.debug(notificationTag, "progress:" + cnt
							+ ";" + "fileSize:" + fileSize);
				}
			}
		} catch (IOException e) {
			// Any IOException, including the early end of stream above, ends here; the finally
			// block still closes the file and the connection.
			e.printStackTrace();
			showAcceptFailNotification();
		} finally {

			if (fos != null) {
				try {
					fos.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			closeConnection();
		}
	}

	
	
	/**
	 * True unless the name is exactly "." or "..", or contains '/', '\' or the platform separator;
	 * so "..book" passes but "a/b" does not.
	 */
	private static boolean isPlainName(String name) {
		return !".".equals(name) && !"..".equals(name)
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf(File.separatorChar) < 0;
	}

	/**
	 * Reads the book description with readUTF (a two-byte length followed by modified UTF-8),
	 * parses it, starts a TransferInfo for it and posts the tip notification. Any exception, parse
	 * errors included, closes the connection, and so do null streams.
	 */
	public void acceptBookMessage() {
		Logger.debug(notificationTag, "start acceptBookMsg()...");
		if (outputStream != null && inputStream != null) {
			try {
				String bookStr = inputStream.readUTF();
				setBook(BookJsonParser.parseBook(bookStr));
				
				//初始化传书进度
				transferInfo=new TransferInfo();
				transferInfo.setSsid(book.ssid);
				transferInfo.setBookTitle(book.title);
				transferInfo.setTransferDirection(1);
				showAcceptTipNotification();

			} catch (Exception e) {
				e.printStackTrace();
				closeConnection();
			}
			Logger.debug(notificationTag, "end acceptBookMsg()...");
		} else {
			closeConnection();
		}
	}
	
	/**
	 * Uses bookFile, which this class sets only in receiveBook; showBookReceivedNotification also
	 * closes the connection before this call closes it again.
	 */
	public void finishAccept(){
		callback.saveBook(book, bookFile);
		this.showBookReceivedNotification(bookFile);
		closeConnection();
	}

	public void disconnect() {
		closeConnection();
	}

	/**
	 * Each stream is closed on its own, so a failure closing the input stream still lets the
	 * output stream close.
	 */
	public final void closeStreams(){
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * Closes the streams before the sockets; every close is tried separately and only printed on
	 * failure.
	 */
	public void closeConnection() {

		closeStreams();

		if (btSocket != null) {
			try {
				btSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (socket != null) {
			try {
				socket.close();
				Logger.debug(notificationTag, "closeSocket()...");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public Book getBook() {
		return book;
	}

	/**
	 * Builds a view intent for the file as an EPUB aimed at one fixed reader activity;
	 * FLAG_ACTIVITY_NEW_TASK is needed because it is started from a service's context.
	 */
	public final Intent createOpenBookIntent(File bookFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(bookFile), "application/epub");
		ComponentName component = new ComponentName("com.elnoren",
				"com.elnoren.widget.ReaderEx");
		intent.setComponent(component);
		return intent;
	}
	
	/**
	 * Posts the notice that a book is arriving; tapping it starts AcceptFileService with op 15 and
	 * the book as extras. FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent
	 * with the same request code, book.hashCode().
	 */
	public void showAcceptTipNotification() {
		Intent intent =new Intent(service,AcceptFileService.class);
		Bundle extras=new Bundle();
		extras.putInt("op", 15);
		extras.putSerializable("book", book);
		intent.putExtras(extras);
		
		PendingIntent contentIntent = PendingIntent.getService(service, book.hashCode(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification mNotification;
		// Below Jelly Bean the notification is filled in field by field and setLatestEventInfo is
		// reached by reflection; any failure there is only printed and the notification is still
		// posted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			mNotification = new Notification();
			mNotification.defaults = Notification.DEFAULT_ALL;
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotification.icon = ResourceUtils.getResourceId(service, "drawable", "bookicon");
			// 这个参数是通知提示闪出来的值.
			mNotification.tickerText = service.getString(
					ResourceUtils.getResourceId(service, "string", "file_accept_tip"), book.title);
			// 这个方法是设置显示通知的信息.

			Method method;
			try {
				method = mNotification.getClass().getDeclaredMethod(
						"setLatestEventInfo", Context.class, CharSequence.class,
						CharSequence.class, PendingIntent.class);
				method.invoke(mNotification, service,
						service.getString(ResourceUtils.getResourceId(service, "string", "file_accept")),
						service.getString(ResourceUtils.getResourceId(service, "string", "file_accept_tip"), book.title), contentIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mNotification = new Notification.Builder(service)
					.setAutoCancel(true)
					.setSmallIcon(ResourceUtils.getResourceId(service, "drawable", "bookicon"))
					.setTicker(
							service.getString(ResourceUtils.getResourceId(service, "string", "file_accept_tip"),
									book.title))
					.setContentTitle(service.getString(ResourceUtils.getResourceId(service, "string", "file_accept")))
					.setContentText(
							service.getString(ResourceUtils.getResourceId(service, "string", "file_accept_tip"),
									book.title)).setContentIntent(contentIntent).build();
		}
		// 发送该通知提示.
		notificationManager.notify(book.hashCode(), mNotification);
	}

	/**
	 * Same layout as the tip notification, but tapping it opens TransferProgressActivity, which
	 * lists the transfers.
	 */
	public final void showAcceptProgressNotification() {
		Intent intent =new Intent(service,TransferProgressActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(service, book.hashCode(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification mNotification;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			mNotification = new Notification();
			mNotification.defaults = Notification.DEFAULT_ALL;
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotification.icon = ResourceUtils.getResourceId(service, "drawable", "bookicon");
			// 这个参数是通知提示闪出来的值.
			mNotification.tickerText = service.getString(
					ResourceUtils.getResourceId(service, "string", "click_show_accept_progress"), book.title);
			// 这个方法是设置显示通知的信息.

			Method method;
			try {
				method = mNotification.getClass().getDeclaredMethod(
						"setLatestEventInfo", Context.class, CharSequence.class,
						CharSequence.class, PendingIntent.class);
				method.invoke(mNotification, service,
						service.getString(ResourceUtils.getResourceId(service, "string", "file_accept")),
						service.getString(ResourceUtils.getResourceId(service, "string", "click_show_accept_progress"), book.title), contentIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mNotification = new Notification.Builder(service)
					.setAutoCancel(true)
					.setSmallIcon(ResourceUtils.getResourceId(service, "drawable", "bookicon"))
					.setTicker(
							service.getString(ResourceUtils.getResourceId(service, "string", "click_show_accept_progress"),
									book.title))
					.setContentTitle(service.getString(ResourceUtils.getResourceId(service, "string", "file_accept")))
					.setContentText(
							service.getString(ResourceUtils.getResourceId(service, "string", "click_show_accept_progress"),
									book.title)).setContentIntent(contentIntent).build();
		}
		// 发送该通知提示.
		notificationManager.notify(book.hashCode(), mNotification);
	}
	
	public void setBook(Book book) {
		this.book = book;
	}

	/**
	 * The socket is stored before its streams are taken, so closeConnection can still close it if
	 * getting a stream throws.
	 */
	public void connectBluetooth(BluetoothSocket btSocket) throws IOException {
		this.btSocket = btSocket;
		inputStream = new DataInputStream(btSocket.getInputStream());
		outputStream = new DataOutputStream(btSocket.getOutputStream());
	}

	public void connectSocket(Socket socket) throws IOException {
		this.socket = socket;
		inputStream = new DataInputStream(socket.getInputStream());
		outputStream = new DataOutputStream(socket.getOutputStream());
	}

	/**
	 * Posts the done notification whose tap opens the book, closes the connection, then broadcasts
	 * op 12 so ProgressReceiver removes this transfer's row.
	 */
	public final void showBookReceivedNotification(File bookFile) {
		Intent intent = createOpenBookIntent(bookFile);
		PendingIntent contentIntent = PendingIntent.getActivity(service, book.hashCode(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification mNotification;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			mNotification = new Notification();
			mNotification.defaults = Notification.DEFAULT_ALL;
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotification.icon = ResourceUtils.getResourceId(service, "drawable", "bookicon");
			// 这个参数是通知提示闪出来的值.
			mNotification.tickerText = service.getString(
					ResourceUtils.getResourceId(service, "string", "file_accept_over"), book.title);
			// 这个方法是设置显示通知的信息.

			Method method;
			try {
				method = mNotification.getClass().getDeclaredMethod(
						"setLatestEventInfo", Context.class, CharSequence.class,
						CharSequence.class, PendingIntent.class);
				method.invoke(mNotification, service,
						service.getString(ResourceUtils.getResourceId(service, "string", "accept_over")),
						service.getString(ResourceUtils.getResourceId(service, "string", "file_accept_over"), book.title), contentIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mNotification = new Notification.Builder(service)
					.setAutoCancel(true)
					.setSmallIcon(ResourceUtils.getResourceId(service, "drawable", "bookicon"))
					.setTicker(
							service.getString(ResourceUtils.getResourceId(service, "string", "file_accept_over"),
									book.title))
					.setContentTitle(service.getString(ResourceUtils.getResourceId(service, "string", "accept_over")))
					.setContentText(
							service.getString(ResourceUtils.getResourceId(service, "string", "file_accept_over"),
									book.title)).setContentIntent(contentIntent).build();
		}
		// 发送该通知提示.
		notificationManager.notify(book.hashCode(), mNotification);
		
		closeConnection();
		
		Intent intent1=new Intent();
		intent1.setAction("com.elnoren.showtransferprogress");
		Bundle extras=new Bundle();
		extras.putSerializable("pInfo", transferInfo);
		extras.putInt("op", 12);
		intent1.putExtras(extras);
		service.sendBroadcast(intent1);
	}
	
	/**
	 * Posts the failure notice, whose pending intent wraps an Intent with no target, then
	 * broadcasts op 14 so ProgressReceiver removes this transfer's row.
	 */
	public final void showAcceptFailNotification(){
		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(service, book.hashCode(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification mNotification;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			mNotification = new Notification();
			mNotification.defaults = Notification.DEFAULT_ALL;
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotification.icon = ResourceUtils.getResourceId(service, "drawable", "bookicon");
			// 这个参数是通知提示闪出来的值.
			mNotification.tickerText = service.getString(
					ResourceUtils.getResourceId(service, "string", "file_accept_fail"), book.title);
			// 这个方法是设置显示通知的信息.

			Method method;
			try {
				method = mNotification.getClass().getDeclaredMethod(
						"setLatestEventInfo", Context.class, CharSequence.class,
						CharSequence.class, PendingIntent.class);
				method.invoke(mNotification, service,
						service.getString(ResourceUtils.getResourceId(service, "string", "accept_fail")),
						service.getString(ResourceUtils.getResourceId(service, "string", "file_accept_fail"), book.title), contentIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mNotification = new Notification.Builder(service)
					.setAutoCancel(true)
					.setSmallIcon(ResourceUtils.getResourceId(service, "drawable", "bookicon"))
					.setTicker(
							service.getString(ResourceUtils.getResourceId(service, "string", "file_accept_fail"),
									book.title))
					.setContentTitle(service.getString(ResourceUtils.getResourceId(service, "string", "accept_fail")))
					.setContentText(
							service.getString(ResourceUtils.getResourceId(service, "string", "file_accept_fail"),
									book.title)).setContentIntent(contentIntent).build();
		}
		// 发送该通知提示.
		notificationManager.notify(book.hashCode(), mNotification);

		Intent intent1=new Intent();
		intent1.setAction("com.elnoren.showtransferprogress");
		Bundle extras=new Bundle();
		extras.putSerializable("pInfo", transferInfo);
		extras.putInt("op", 14);
		intent1.putExtras(extras);
		service.sendBroadcast(intent1);
	}
}
