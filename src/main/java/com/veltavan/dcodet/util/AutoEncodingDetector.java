package com.veltavan.dcodet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * Helps in the detection of encodings.
 *
 */
public class AutoEncodingDetector {

    /**
     * Gets the {@link Charset} name for the given stream.
     * 
     * @param is the input stream
     * @return string containing the charset name
     */
	public static String detectEncoding ( InputStream is ){
		String charset = null;
		
		try {
		     UniversalDetector detector = new UniversalDetector(null);

		     byte[] buf = new byte[4096];
		     int nread;
		     // Reading stops at end of stream or once the detector has decided, so a large input
		     // need not be read fully.
		     while ((nread = is.read(buf)) > 0 && !detector.isDone()) {
		         detector.handleData(buf, 0, nread);
		     }
		     detector.dataEnd();
		     charset = detector.getDetectedCharset();
		 
		} catch (Throwable t) {
            // Any failure falls back to the default charset below.
        } finally {
         
            // The stream is closed in every case, so callers must not reuse it afterwards.
            try {
                is.close();
            } catch (IOException io) {
                io.printStackTrace();
            }

		}

		// A null result, from no detection, empty input or a caught failure, falls back to the
		// platform default charset.
		return (null != charset) ? charset : Charset.defaultCharset().name();
		
	}
	
	/**
	 * Throws only if the file cannot be opened. The overload above closes the stream.
	 */
	public static String detectEncoding ( File file ) throws FileNotFoundException {
		return AutoEncodingDetector.detectEncoding(new FileInputStream ( file ));
	}
	
}
