package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSData;

import fr.ellevia.cri.util.StreamCtrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Response whose body and headers are built only through defineContent, so caching is disabled and
 * Content-Length is set on every path.
 */
public class LRDataResponse extends WOResponse {
	
	public final static String MIME_ANY = "application/octet-stream";
	public final static String MIME_PDF = "application/pdf";
	public final static String MIME_PS = "application/postscript";
	public final static String MIME_RTF = "application/rtf";
	public final static String MIME_TXT = "text/plain";
	public final static String MIME_XML = "text/xml";
	public final static String MIME_HTML = "text/html";

	public LRDataResponse() {
		// Starts as an empty body with Content-Length 0 and no Content-Type.
		defineContent(null, MIME_ANY);
	}
	
	
	
	/**
	 * Null content leaves the body and Content-Type untouched and sets Content-Length to 0.
	 */
	private void defineContent(NSData someContent, String contentType) {
		super.disableClientCaching();
		
		if (someContent != null) {
			super.setContent(someContent);
			setContentType(contentType);
			// Length is the byte count, so 1024 bytes of content give the header value "1024".
			super.setHeader(String.valueOf(someContent.length()), "Content-Length");
		}
		else {
			super.setHeader("0", "Content-Length");
		} 
	}
	
	public void setContent(byte[] someContent, String contentType) {
		if (someContent == null) {
			defineContent(null, contentType);
		}
		else {
			defineContent(new NSData(someContent), contentType);
		}
	}
	
	/**
	 * If the stream is null or reading throws IOException, the response ends up empty with
	 * Content-Length 0.
	 */
	public void setContent(InputStream contentStream, long size, String contentType) {
		NSData content = null;
		
		if (contentStream != null) {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			try {
				StreamCtrl.writeContentToStream(contentStream, byteStream, size);
				content = new NSData(byteStream.toByteArray());
			} catch (IOException e) {
			} 
		}

		defineContent(content, contentType);
	}

	public void setContent(NSData someContent, String contentType) {
		defineContent(someContent, contentType);
	}
	
	public void setContent(NSData someContent) {
		defineContent(someContent, MIME_ANY);
	}
	
	
	
	public void setContent(String someContent){
		setContent(someContent.getBytes(), MIME_ANY);
	}
	
	public void setContent(char [] someContent){
		// The characters become a String and then bytes, so the type is always MIME_ANY.
		setContent(new String(someContent));
	}
	
	public void setContentType(String contentType) {
		super.setHeader(contentType, "Content-Type");
	}
	
	public void setFileName(String fileName) {
		super.setHeader(fileName, "Content-Title");
		super.setHeader("attachement; filename=\"" + fileName + "\"", "Content-Disposition");

	}
	
}
