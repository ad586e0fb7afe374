/*
 * Write appends to a temp file created on the first write, flush streams that file as one
 * fixed-length POST with the custom headers, buffers the whole reply in memory and deletes the
 * file, and read serves bytes from that buffer. A call cycle is writes, one flush, then reads;
 * read before any flush fails. Close drops both the pending request file and the buffered reply.
 */
package net.braremex.flava.connection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TConfiguration;
import org.apache.thrift.transport.TEndpointTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Thrift transport over HTTP POST. The request is written to a file in the temp folder, so a large
 * note with its attachments is not held in memory, and sent on flush; the reply is read whole.
 */
public class DiskWritableHttpClient extends TEndpointTransport {

	private final URL url;
	private final File tempDir;
	private final Map<String, String> customHeaders = new HashMap<String, String>();
	/**
	 * Zero means no timeout for HttpURLConnection.
	 */
	private int connectTimeout = 0;
	private int readTimeout = 0;
	/**
	 * requestFile and requestStream are both null between requests and both set from the first
	 * write until flush or close.
	 */
	private File requestFile = null;
	private OutputStream requestStream = null;
	/**
	 * Holds the last reply; each flush replaces it.
	 */
	private InputStream responseStream = null;

	public DiskWritableHttpClient(String url, Map<String, String> headers, File tempDir) throws TTransportException {
		// A default TConfiguration supplies the message size limit that checkReadBytesAvailable
		// enforces.
		super(new TConfiguration());
		try {
			this.url = new URL(url);
		} catch (IOException e) {
			throw new TTransportException(e);
		}
		if (headers != null)
			customHeaders.putAll(headers);
		this.tempDir = tempDir;
	}

	public void setConnectTimeout(int timeout) {
		connectTimeout = timeout;
	}

	public void setReadTimeout(int timeout) {
		readTimeout = timeout;
	}

	public void setCustomHeader(String key, String value) {
		customHeaders.put(key, value);
	}

	@Override
	public boolean isOpen() {
		// Each flush opens its own connection, so the transport always reports open and open does
		// nothing.
		return true;
	}

	@Override
	public void open() {
	}

	@Override
	public void close() {
		closeRequest();
		responseStream = null;
	}

	@Override
	public int read(byte[] buf, int off, int len) throws TTransportException {
		if (responseStream == null)
			throw new TTransportException("Response buffer is empty, no request.");
		// Fails before reading if len exceeds what remains of the message size budget.
		checkReadBytesAvailable(len);
		try {
			int n = responseStream.read(buf, off, len);
			// Thrift asked for more bytes than the reply holds, which is reported as a transport
			// error.
			if (n == -1)
				throw new TTransportException("No more data available.");
			countConsumedMessageBytes(n);
			return n;
		} catch (IOException e) {
			throw new TTransportException(e);
		}
	}

	@Override
	public void write(byte[] buf, int off, int len) throws TTransportException {
		try {
			// The first write of a request creates the temp folder if needed and a fresh file in
			// it.
			if (requestStream == null) {
				tempDir.mkdirs();
				requestFile = File.createTempFile("thrift", ".req", tempDir);
				requestStream = new FileOutputStream(requestFile);
			}
			requestStream.write(buf, off, len);
		} catch (IOException e) {
			throw new TTransportException(e);
		}
	}

	@Override
	public void flush() throws TTransportException {
		HttpURLConnection connection = null;
		try {
			// Flush needs a preceding write, since requestStream and requestFile are opened there.
			requestStream.close();
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-thrift");
			connection.setRequestProperty("Accept", "application/x-thrift");
			for (Map.Entry<String, String> header : customHeaders.entrySet())
				connection.setRequestProperty(header.getKey(), header.getValue());
			connection.setDoOutput(true);
			// Fixed-length mode sends the body without buffering it in memory; a 3 MB request file
			// announces a 3 MB Content-Length.
			connection.setFixedLengthStreamingMode(requestFile.length());
			OutputStream out = connection.getOutputStream();
			// copy closes both streams, which completes the request body before the response code
			// is read.
			copy(new FileInputStream(requestFile), out);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new TTransportException("HTTP Response code: " + connection.getResponseCode());
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			copy(connection.getInputStream(), response);
			responseStream = new ByteArrayInputStream(response.toByteArray());
			// A negative size resets the read budget to the configured maximum message size for
			// the new reply.
			resetConsumedMessageSize(-1);
		} catch (IOException e) {
			throw new TTransportException(e);
		} finally {
			if (connection != null)
				connection.disconnect();
			// The temp file is deleted whether the exchange succeeded or failed.
			closeRequest();
		}
	}

	private void closeRequest() {
		try {
			if (requestStream != null)
				requestStream.close();
		} catch (IOException e) {
		}
		if (requestFile != null)
			requestFile.delete();
		// Nulling both fields makes the next write start a new file.
		requestStream = null;
		requestFile = null;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		try {
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} finally {
			// Both streams are closed even when reading or writing throws.
			in.close();
			out.close();
		}
	}
}
