/*
 * Performs HTTP GET requests through HttpURLConnection in three ways: reading the whole body as
 * UTF-8 text, buffering it in memory as bytes, or streaming it into a file. The byte and file
 * variants first read the Content-Length and give up when it is not positive. They then copy the
 * body in BUFFER_SIZE chunks, report a rounded percentage to an optional ProgressListener after
 * each chunk, and finish with a report of 100. Only downloadTo stops when the listener returns
 * false, and every method disconnects its connection in a finally block.
 */
package de.raltatia.whatsinthefoto.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
  /**
   * progress is a percentage from 0 to 100, and fileSize is the Content-Length in bytes.
   */
  public static interface ProgressListener {
    /**
     * @return indication if further downloading is desired, false to abort
     */
    public boolean onProgress(int progress, int fileSize);
  }

  private static final int BUFFER_SIZE = 1024;

  /**
   * Sends a HTTP "GET" request and returns the response as string.
   * 
   * @param url HTTP "GET" URL
   * @return the HTTP response as string
   */
  public static String request(String url) throws IOException {
    StringBuilder sbHtml = new StringBuilder();
    HttpURLConnection conn = null;
    
    try {
      URL serviceEndpoint = new URL(url);
      conn = (HttpURLConnection)serviceEndpoint.openConnection();
      
      // Read the answer from the server
      BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

      int dataLength = 0;
      // read returns up to BUFFER_SIZE chars, or -1 at the end, so only the first dataLength chars
      // of each buffer are appended.
      do {
        char[] data = new char[BUFFER_SIZE];
        
        dataLength = reader.read(data);
        if(dataLength != -1) {
          sbHtml.append(data, 0, dataLength);
        }
      } while(dataLength != -1);
    } catch(IOException e) {
      throw e;
    } finally {
      // conn stays null when the URL is malformed or opening the connection fails.
      if(conn != null) {
        conn.disconnect();
      }
    }
    
    return sbHtml.toString();
  }
  
  /**
   * Sends a HTTP "GET" request and returns the response as byte array.
   * 
   * Warning: Due to the memory usage for creating the byte array, this should only be called for smaller files
   * 
   * @param url HTTP "GET" URL
   * @return the HTTP response as byte array
   */
  public static byte[] request(String url, ProgressListener progressListener) throws IOException {
    HttpURLConnection connection = null;
    ByteArrayOutputStream outputStream = null;

    try {
      connection = (HttpURLConnection) (new URL(url)).openConnection();
      int fileSize = connection.getContentLength();
      // getContentLength gives -1 when the server sends no length, for example with chunked
      // encoding, so such responses yield null instead of a body.
      if (fileSize <= 0) {
        return null;
      }
      
      int downloaded = 0;
      
      try {
        outputStream = new ByteArrayOutputStream(fileSize);
        connection.connect();

        InputStream inputStream = connection.getInputStream();
        int dataLength;
        do {
          byte[] data = new byte[BUFFER_SIZE];
          dataLength = inputStream.read(data);
          if (dataLength != -1) {
            outputStream.write(data, 0, dataLength);
            downloaded += dataLength;
            if (progressListener != null) {
              // This rounds half up: 512 of 2048 bytes gives 25.5, cast to 25, and 1023 of 2048
              // gives 50.45, cast to 50. The listener's return value is ignored here.
              progressListener.onProgress((int) ((float) downloaded / fileSize * 100F + 0.5), fileSize);
            }
          }
        } while (dataLength != -1);

        if (progressListener != null) {
          progressListener.onProgress(100, fileSize);
        }
      } catch(IOException e) {
        throw e;
      } finally {
        if (outputStream != null) {
          outputStream.close();
        }
      }
    } catch(IOException e) {
      throw e;
    } finally {
      if(connection != null) {
        connection.disconnect();
      }
    }

    // ByteArrayOutputStream.close has no effect, so the bytes can still be read after the finally
    // block has closed it.
    return outputStream == null ? null : outputStream.toByteArray();
  }
  
  public static void downloadTo(String url, String pathToFile, ProgressListener progressListener) throws IOException {
    HttpURLConnection connection = null;
    FileOutputStream fileOutput = null;

    try {
      connection = (HttpURLConnection) (new URL(url)).openConnection();
      int fileSize = connection.getContentLength();
      // This returns before the file is opened, so no file is created or truncated.
      if (fileSize <= 0) {
        return;
      }

      int downloaded = 0;

      try {
        connection.connect();

        InputStream inputStream = connection.getInputStream();
        // The file is opened only after the input stream is obtained, so a failing request leaves
        // any existing file as it was.
        fileOutput = new FileOutputStream(pathToFile);

        int dataLength;
        do {
          byte[] data = new byte[BUFFER_SIZE];
          dataLength = inputStream.read(data);
          if (dataLength != -1) {
            fileOutput.write(data, 0, dataLength);
            downloaded += dataLength;
            // A false return stops the download at once; the finally blocks still close the file
            // with the bytes written so far and disconnect, and no final 100 is reported.
            if (progressListener != null && !progressListener.onProgress((int) ((float) downloaded / fileSize * 100F + 0.5), fileSize)) {
              return;
            }
          }
        } while (dataLength != -1);

        if (progressListener != null) {
          progressListener.onProgress(100, fileSize);
        }
      } catch (IOException e) {
        throw e;
      } finally {
        if (fileOutput != null) {
          fileOutput.close();
        }
      }
    } catch (IOException e) {
      throw e;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
