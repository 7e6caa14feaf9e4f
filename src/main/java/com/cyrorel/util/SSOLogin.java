package com.cyrorel.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Single sign-on through the CAS REST protocol. A ticket-granting ticket is made from the user's
 * name and password; with it, a one-time service ticket is issued for a service URL, which the
 * service then checks with the SSO server. Both calls block, so they run off the main thread, and
 * both return null on any failure.
 */
public class SSOLogin {
	
	private static final String TAG = "@CyroRel." + SSOLogin.class.getSimpleName();
	
	private static final String TICKETS_URL = "https://sso.vendor.example/cas/v1/tickets";
	
	private static final int TIMEOUT = 10000;
	
	/**
	 * POST username and password to the tickets URL. The server answers 201 with the new
	 * ticket's URL in the Location header, ".../cas/v1/tickets/TGT-...", whose last segment is
	 * returned.
	 */
	public String getTicketGrantingTicket(String user, String pwd) {
		HttpURLConnection connection = null;
		try {
			connection = post(TICKETS_URL, "username=" + URLEncoder.encode(user, "UTF-8")
					+ "&password=" + URLEncoder.encode(pwd, "UTF-8"));
			if (connection.getResponseCode() != HttpURLConnection.HTTP_CREATED) {
				Log.e(TAG, "ticket granting ticket refused: " + connection.getResponseCode());
				return null;
			}
			String location = connection.getHeaderField("Location");
			if (location == null || location.lastIndexOf('/') == location.length() - 1) {
				return null;
			}
			return location.substring(location.lastIndexOf('/') + 1);
		} catch (Exception e) {
			Log.e(TAG, "ticket granting ticket failed", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	/**
	 * POST service to the granting ticket's URL. The server answers 200 with the service ticket,
	 * "ST-...", as the whole plain-text body.
	 */
	public String getServiceTicket(String tgt, String service) {
		HttpURLConnection connection = null;
		try {
			connection = post(TICKETS_URL + "/" + URLEncoder.encode(tgt, "UTF-8"),
					"service=" + URLEncoder.encode(service, "UTF-8"));
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "service ticket refused: " + connection.getResponseCode());
				return null;
			}
			String ticket = read(connection.getInputStream()).trim();
			return ticket.length() == 0 ? null : ticket;
		} catch (Exception e) {
			Log.e(TAG, "service ticket failed", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	/**
	 * Sends body as an application/x-www-form-urlencoded POST; redirects are not followed, so a
	 * 201 and its Location header reach the caller.
	 */
	private HttpURLConnection post(String address, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		try {
			out.write(body.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return connection;
	}
	
	private String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
