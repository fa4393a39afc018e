package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSData;

import fr.ellevia.cri.util.StreamCtrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Class to directly return a data stream to a client. <br>
 * Takes care to define the Content-Length & Content-Type headers,
 * but should be filed afterward thanks to the WOResponse methods. <br>
 * <strong>
 * <br><br>
 * ATTENTION: <br>
 * See the setContent[...] methods to be careful of the MIME type sent.
 * <br>
 * Not doing it might lead to random client behavior (some browsers
 * will just -erroneously- ignore data).
 * </strong>
 */
public class LRDataResponse extends WOResponse {
	
	// MIME types
	public static final String MIME_ANY	= "application/octet-stream";
	public static final String MIME_PDF	= "application/pdf";
	public static final String MIME_PS	= "application/postscript";
	public static final String MIME_RTF = "application/rtf";
	public static final String MIME_TXT = "text/plain";
	public static final String MIME_XML	= "text/xml";
	public static final String MIME_HTML = "text/html";

	/**
	 * Basic constructor. <br>
	 * The response is empty.
	 * Setting content should be done using the specialized methods.
	 */
	public LRDataResponse() {

		super();
		
		// A new response starts with no caching and Content-Length 0.
		defineContent(null, MIME_ANY);
	}

	/**
	 * Main method to set the content of the response, and
	 * to adjust all headers.
	 */
	private void defineContent(NSData someContent, String type) {
		
		// We don't want client caching.
		super.disableClientCaching();
		
		// When there is no content, the body is emptied and Content-Length is set to 0. The
		// Content-Type is not touched.
		if (someContent != null) {

			// Actual data sent to the client.
			super.setContent(someContent);
			
			// MIME type set by default.
			setContentType(type);
			
			// Calculate the content size & put it in the header.
			super.setHeader(String.valueOf(someContent.length()), "Content-Length");
		}
		else {
			
			// Everything is empty
			super.setContent(new NSData(new byte[0]));
			super.setHeader("0", "Content-Length");
		}
	}

	/**
	 * Set a byte array in the data content & a MIME type.
	 */
	public void setContent(byte[] someContent, String type) {
		
		if (someContent == null) {
			
			defineContent(null, type);
		}
		else {
			
			defineContent(new NSData(someContent), type);
		}
	}

	/**
	 * Set an Input Stream in the data content & a MIME type.
	 * <p>
	 * The stream is copied until the end is reached
	 * or the provided length has been reading.
	 * <strong>
	 * WARNING: this method takes the data stream to read and put
	 * the result in memory before sending it to the client.
	 * The used data size should fit the memory of the 
	 * used application server.
	 * </strong>
	 * @param someContent		the data stream.
	 * @param length			the number of bytes to read from the input data stream
	 *							The size might be limited to the content length (if any). 
	 * @param type				the MIME type.
	 */
	public void setContent(InputStream someContent, long length, String type) {

		NSData fileData = null;
		
		if (someContent != null) {
			
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			
			// Copy the stream to the new output stream
			try {

				StreamCtrl.writeContentToStream(someContent, byteStream, length);
				fileData = new NSData(byteStream.toByteArray());
			}
			catch (IOException ioe) {
				throw new UncheckedIOException(ioe);
			}
		}
		
		// If the copy throws, the exception goes to the caller and the response keeps its content.
		defineContent(fileData, type);
	}
	
	/**
	 * Set an NSData in the data content & a MIME type.
	 */
	public void setContent(NSData someContent, String type) {
		
		this.defineContent(someContent, type);
	}
	
	/**
	 * Redefines the superclass method to properly handle the Content-Length
	 * setting and transforming the content as a binary data (not NSData!)
	 * without notice.
	 * <br>
	 * Simpler methods are given for setting file contents as binary.
	 * Use them!
	 */
    @Override
    public void setContent(NSData someContent) {
    	
    	// defineContent calls super.setContent, so this override does not recurse.
    	defineContent(someContent, MIME_ANY);
    }

    /**
     * Set a raw file in the data content with the MIME type
	 * <code>application/octet-stream</code>.
     */
    @Override
    public void setContent(String rawFileContent) {
    	
    	// getBytes() uses the platform default charset. A null string throws NullPointerException.
    	setContent(rawFileContent.getBytes(), MIME_ANY);
    }
    
    /**
     * Set a char[] in the data content with the MIME type
	 * <code>application/octet-stream</code>.
     */
    public void setContent(char[] rawFileContent) {
    	
    	// Characters go through String, so they are encoded with the default charset.
    	setContent(new String(rawFileContent));
    }
    
	/**
	 * Set the MIME type.
	 */
	public void setContentType(String type) {
		
		// WOResponse.setHeader takes the value first and the header name second.
		super.setHeader(type, "Content-Type");
	}

	/**
	 * Set the file name to send to the client browser.
	 */
	public void setFileName(String aName) {
		
		super.setHeader(aName, "Content-Title");
		super.setHeader("attachement; filename=\"" + aName + "\"", "Content-Disposition");
	}
}
