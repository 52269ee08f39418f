/*
 * Keeps downloaded images as files in a folder under the device's music directory and gives them
 * back as Image objects. createDirectory must succeed and set initialized before downloadImage or
 * clear do anything; getImage reads whatever files exist without that check. Each file is named by
 * the part of its URL after the last '/'. downloadImage tries that file first, and otherwise
 * fetches over HTTP, decodes and saves the bytes. getImage never goes to the network and falls
 * back to the default album icon.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Image;

public final class ImageCache {

	public String cacheDirectory = "";
	
	public boolean initialized = false;
	
	public ImageCache() {
		// A file URL from the fileconn.dir.music property with the folder name and separator
		// appended, so file names can be added to it directly.
		cacheDirectory = System.getProperty("fileconn.dir.music") + "SPJ2MEFiles" + 
            Util.fileSeparator;
	}
	
	/**
	 * Each failure path returns before initialized is set, so it becomes true only when the folder
	 * exists or was made.
	 */
	public final void createDirectory() {
		FileConnection fc = null;
		try {
			// listing the roots fails when file access is not permitted
			FileSystemRegistry.listRoots();
		} catch (Exception e) {
			MainController.showError( Localizer.localize( "Read_user_data_not_allowed" ) );
			return;
		}
		try {
			// READ_WRITE access is needed for mkdir.
			fc = (FileConnection) Connector.open(cacheDirectory, Connector.READ_WRITE);
			if (!fc.exists()) {
				fc.mkdir();
			}
			fc.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			close(fc);
			return;
		} catch (SecurityException se) {
			MainController.showError(Localizer.localize("Write_user_data_not_allowed"));
			return;
		}
		initialized = true;
	}
	
	/** Closes a connection that may be null, printing a failure to close. */
	private static void close(FileConnection fc) {
		try {
			if (fc != null) {
				fc.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Opens a read-only connection just to call exists(). The result starts true, and only an
	 * exists() of false changes it.
	 */
	private boolean fileExists(String filename) {
		boolean exists = true;
		String shortcut =  cacheDirectory + filename;
		try {
			FileConnection fc = (FileConnection)Connector.open(shortcut);
			if (!fc.exists()) {
				exists = false;
			}
			fc.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return exists;
	}
		
	/**
	 * Never overwrites: an existing file of the same name is kept, so a second URL ending in the
	 * same name reuses the first image.
	 */
	private void saveFile(byte[] img, String filename) {
		if (!fileExists(filename)) {
			FileConnection fc = null;
			String shortcut =  cacheDirectory + filename;
			try {
				fc = (FileConnection)Connector.open(shortcut, Connector.READ_WRITE);
				if (!fc.exists()) {
					fc.create();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				close(fc);
				return;
			}
			DataOutputStream dos = null;
			try {
	            dos = fc.openDataOutputStream();
	            dos.write(img);
	            dos.flush();
	            dos.close();
	            fc.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				// A partial file is not left in the cache.
				try {
					if (dos != null) {
						dos.close();
					}
					fc.delete();
				} catch (IOException e) {
					e.printStackTrace();
				}
				close(fc);
			}
		}
	}
	
	private  Image loadImage(String filename){
		Image img = null;
		FileConnection fc = null;
		DataInputStream dis = null;
		String shortcut =  cacheDirectory +  filename;
		try {
			fc = (FileConnection)Connector.open(shortcut);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return null;
		}
		try {
			dis = fc.openDataInputStream();
			// The buffer is sized from fileSize(), so the whole file is read at once; readFully
			// throws if fewer bytes arrive.
			byte[] b = new byte[(int)fc.fileSize()];
			dis.readFully(b);
			img = Image.createImage(b, 0, b.length);
		} catch (Exception e) {
			// A short, corrupt or unreadable file gives no image.
			e.printStackTrace();
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			close(fc);
		}
		return img;
	}
	
	/**
	 * Deletes each entry of the cache folder but keeps the folder itself. It returns true whenever
	 * initialized is set, even if an IOException stopped it part way.
	 */
	public final boolean clear() {
		boolean cleared = false;
		if (initialized) {
			FileConnection fc = null;
			try {
				fc = (FileConnection)Connector.open(cacheDirectory);
				if (fc.exists()) {
					Enumeration content = fc.list();
					FileConnection fconn;
					while (content.hasMoreElements()) {
						String file = (String) content.nextElement();
						String fullPath = "file://" + fc.getPath() + fc.getName() + file;
						fconn = (FileConnection)Connector.open(fullPath);
						try {
							fconn.delete();
						} finally {
							fconn.close();
						}
					}
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} finally {
				close(fc);
			}
			cleared = true;
		}
		return cleared;
	}
	
	/**
	 * A cached file is returned as loaded and unscaled, while getImage scales it.
	 */
	public final Image downloadImage(String imgUrl) {
		Image img = null;
		if (initialized) {
			HttpConnection connection = null;
			InputStream is = null;
			String fileName = Util.urlFileName(imgUrl);
			if (fileExists(fileName)) {
				img = loadImage(fileName);
			} else {
				try {
					byte[] result = null;
					try {
						connection = (HttpConnection) Connector.open(imgUrl);
						is = connection.openInputStream();
						long len = connection.getLength();
						// getLength() is -1 when the server sends no length, and then the else
						// branch reads one byte at a time until the end of the stream.
						if (len > 0) {
							result = new byte[(int) len];
							// a single read may return only part of the body
							int offset = 0;
							while (offset < result.length) {
								int count = is.read(result, offset, result.length - offset);
								if (count < 0) {
									break;
								}
								offset += count;
							}
						} else {
							int ch;
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							while ((ch = is.read()) != -1) {
								bos.write(ch);
							}
							result = bos.toByteArray();
						}
						// Decoding comes before saving, so bytes that are not an image throw here
						// and are never written to the cache.
						img = Image.createImage( result, 0, result.length );
						saveFile(result, fileName);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (is != null) { 
							is.close();
						}
						if (connection != null) {
							connection.close();
						}
					}
				} catch (Exception e) {
					Log.logLine("Error downloading image");
				}
			}
		}
		return img;
	}
	
	public final Image getImage(String imgUrl){
		Image map = null;
		String fileName = Util.urlFileName(imgUrl);
		// A URL ending in '/' gives an empty name and so the default icon.
		if (Util.isEmpty(fileName)) {
			map = IconCache.getDefaultAlbumIcon();
		} else {
			if (fileExists(fileName)) {			
				map = loadImage(fileName);
				// A cached file that cannot be loaded gives the default icon too.
				map = (map == null) ? IconCache.getDefaultAlbumIcon() : ImageUtil.scaleToBestSquare( map, 1 );
			} else {
				map = IconCache.getDefaultAlbumIcon();
			}
		}
		return map;
	}
	
}
