/*
 * Downloads a URL's body into memory on an AsyncTask worker thread, then hands the bytes, or null,
 * to a callback on the main thread.
 */
package com.torsavia.xplayer.ad;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ByteDownloadTask extends AsyncTask<String, Void, byte[]> {
	
	private ResultCallback callback;
	
	public ByteDownloadTask(ResultCallback callback) {
		this.callback = callback;
	}
	
	@Override
	protected byte[] doInBackground(String[] params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
				byte[] buff = new byte[1024];
				int rc;
				InputStream in = conn.getInputStream();
				try {
					while ((rc = in.read(buff)) != -1) {
						swapStream.write(buff, 0, rc);
					}
				} finally {
					in.close();
				}
				return swapStream.toByteArray();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (conn != null) conn.disconnect();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(byte[] bytes) {
		if (callback != null) callback.onResult(bytes);
	}
	
	public interface ResultCallback {
		void onResult(byte[] bytes);
	}
}
