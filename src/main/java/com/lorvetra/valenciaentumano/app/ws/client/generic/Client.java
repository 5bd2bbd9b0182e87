/*
 * Sends one HTTP request on a background thread and reports a Result to a ResultClientListener. A
 * subclass builds the request with an initWithRequest method, may add headers and set parser, then
 * calls execute; the thread later reads these shared fields. Statuses 500, 401, 400 and 404 map
 * straight to Result codes 1, 3, 5 and 6 without reading the body, any other status has its body
 * handed to parser, and an exception yields code 1. close shuts down the connection manager when
 * no more requests will run.
 */
package com.lorvetra.valenciaentumano.app.ws.client.generic;

import android.util.Log;

import com.lorvetra.valenciaentumano.app.ws.parser.ParserJSON;
import com.lorvetra.valenciaentumano.app.ws.result.Result;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Client {

	/**
	 * PROTECTED MEMBERS
	 * 
	 */
	protected HttpClient httpclient = new DefaultHttpClient();

	/**
	 * When left null, a successful response yields a plain new Result() and the body is not
	 * interpreted.
	 */
	protected ParserJSON parser;

	HttpRequestBase httpRequest;

	/**
	 * Called on the background thread, not the thread that called execute.
	 */
	ResultClientListener listener;

	/**
	 * CONSTRUCTORS
	 * 
	 */

	public Client(ResultClientListener listener) {
		// The field initializer's default client only supplies its scheme registry and params to
		// build a pooled, thread-safe replacement.
		ClientConnectionManager mgr = httpclient.getConnectionManager();
		HttpParams params = httpclient.getParams();

		// Create a thread-safe HTTP client
		httpclient = new DefaultHttpClient(new ThreadSafeClientConnManager(
				params, mgr.getSchemeRegistry()), params);
		// Edit the connection timeout
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 6000);
		// Values are milliseconds: 6 s to connect, 25 s of socket inactivity; a timeout surfaces
		// as an exception and so as code 1.
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), 25000);

		this.listener = listener;
	}

	/**
	 * Pairs are form-encoded as UTF-8, so [(q, "a b")] becomes the body q=a+b.
	 */
	protected void initWithRequestPOST(String uri,
			List<NameValuePair> nameValuePairs) {
		this.httpRequest = new HttpPost(uri);
		try {
			((HttpEntityEnclosingRequestBase) httpRequest).setEntity(new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
	}

	protected void initWithRequestGET(String uri) {
		this.httpRequest = new HttpGet(uri);
	}

	/**
	 * Only works after an initWithRequest call; before that the header is dropped, and a later
	 * init starts a new request without it.
	 */
	protected void addHeader(String header, String value) {
		if (null != this.httpRequest)
			this.httpRequest.addHeader(header, value);
	}

	protected void initWithRequestDELETE(String uri) {
		this.httpRequest = new HttpDelete(uri);
	}

	public void execute() {
		// Launch a new task json in background
		ConnectionThread task = new ConnectionThread();
		task.start();
	}

	/* TASK BACKGROUND */
	public class ConnectionThread extends Thread {

		@Override
		public void run() {
			try {
				HttpResponse response = httpclient.execute(httpRequest);

				switch (response.getStatusLine().getStatusCode()) {

				case 500:
					listener.resultClient(new Result((byte) 1));
					break;

				case 401:
					listener.resultClient(new Result((byte) 3));
					break;

				case 400:
					listener.resultClient(new Result((byte) 5));
					break;

				case 404:
					listener.resultClient(new Result((byte) 6));
					break;

				default:

					HttpEntity entity = response.getEntity();

					/* CHECKING RESPONSE CONTENT */
					InputStream stream = entity.getContent();

					Result result;

					if (null != parser) {
						result = parser.parse(stream);
					} else {
						result = new Result();
					}

					listener.resultClient(result);

					// Close resources
					if (null != stream) {
						stream.close();
					}
					break;
				}

				// Releases any unread body so the pooled connection can return to the manager; in
				// the default branch the stream was already read.
				response.getEntity().consumeContent();

			} catch (Exception e) {
				Log.i("lifecycle", "lifeClient: " + e.toString());
				Log.i("lifecycle", "lifeClient: " + e.getLocalizedMessage());
				// Network errors, timeouts and other failures all report code 1, the same as an
				// HTTP 500.
				listener.resultClient(new Result((byte) 1));
			}
		}
	}

	/**
	 * CLOSE HTTPCLIENT
	 */
	public void close() {
		if (null != httpclient && null != httpclient.getConnectionManager()) {
			httpclient.getConnectionManager().shutdown();
		}
	}

}
