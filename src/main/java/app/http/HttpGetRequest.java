/*
 * Builds and runs a single blocking HTTPS GET. The parameter map is URL-encoded and appended to
 * the URL, headers added with addHeader are set on the connection, and execute returns the status
 * code with the body read as UTF-8. execute blocks until the whole body is read or a timeout
 * fires.
 */
package app.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import app.android.util.Logger;

public class HttpGetRequest {

	private final String url;
	private final Map<String, String> params;
	private final Map<String,String> headers;
	
	public HttpGetRequest(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
		this.headers = new HashMap<String,String>();
	}
	
	/**
	 * Values are URL-encoded as UTF-8, and a null value becomes an empty string; keys are appended
	 * unencoded, in the map's iteration order. For example, {q="a b"} gives "q=a+b", and an empty
	 * map gives "".
	 */
	private String encodeParams(Map<String,String> params) throws UnsupportedEncodingException 
	{
		StringBuilder b = new StringBuilder();
		Iterator<Map.Entry<String,String>> i = params.entrySet().iterator();
		if (!i.hasNext()) return "";
		Map.Entry<String,String> e = i.next();
	
		b.append(e.getKey());
		b.append("=");
		
		b.append(e.getValue() != null ? URLEncoder.encode(e.getValue(), "UTF-8") : "");

		while (i.hasNext()) {
			e = i.next();
			
			b.append("&");
			
			b.append(e.getKey());
			b.append("=");
			b.append(e.getValue() != null ? URLEncoder.encode(e.getValue(), "UTF-8") : "");
		}
		
		return b.toString();
	}
	
    /**
     * Chooses the joiner from what url already holds: no '?' adds "?", a query not ending in '&'
     * adds "&", otherwise the parameters are appended directly. For example, "x?a=1" plus "b=2"
     * gives "x?a=1&b=2".
     */
    private String buildUrl(String url, Map<String, String> params) throws UnsupportedEncodingException
    {
    	final String encoded = encodeParams(params);
    	if (encoded.isEmpty()) return url;
    	
    	if (!(url.contains("?"))) return url + "?" + encoded;
    	// url zawiera ? => jest juz string zapytania
    	if (!(url.endsWith("&"))) return url + "&" + encoded;
    	
    	return url + encoded;
    }
    
	private String readStream(InputStream is) throws IOException 
    {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

		// Reads in 8192-character chunks until read returns -1 at the end of the stream.
		char[] buffer = new char[8192];
		StringBuilder buf = new StringBuilder();
		int c;
		for (;;) {
			c = reader.read(buffer);
			if (c == -1) {
				break;
			}
			buf.append(buffer, 0, c);
		}
		
		return buf.toString();
    }
    
    public HttpResponse execute() throws IOException
    {
    	InputStream stream = null; 
    	HttpsURLConnection urlConnection = null;
    	String response = null;
    
    	try
    	{
    		String fullUrl = buildUrl(url, params);
    		Logger.info("HttpGetRequest", "GET Request URL: " + fullUrl);
    		URL url = new URL(fullUrl);
    		// The URL must use https, since the connection is cast to HttpsURLConnection.
    		urlConnection = (HttpsURLConnection) url.openConnection();
    		// Both timeouts are ten seconds, given in milliseconds.
    		urlConnection.setReadTimeout(10000);
    		urlConnection.setConnectTimeout(10000);
    		urlConnection.setRequestMethod("GET");
    		
    		for (Map.Entry<String,String> header : headers.entrySet())
    		{
    			urlConnection.addRequestProperty(header.getKey(), header.getValue());
    		}

    		urlConnection.connect();
    		int code = urlConnection.getResponseCode();
    		
    		// A 4xx or 5xx answer carries its body in the error stream.
    		stream = code >= 400 ? urlConnection.getErrorStream() : urlConnection.getInputStream();
    		// getErrorStream can return null when there is no body; the response body is then
    		// null.
    		if (stream != null)
    		{
    			response = readStream(stream);
    		}

    		// Returned inside try, so the finally block still closes the stream and disconnects
    		// before the caller gets the result.
    		return new HttpResponse(code, response);
    	}
    	finally
    	{
    		if (stream != null)
    		{
    			stream.close();
    		}
    		
    		if (urlConnection != null)
    		{
    			urlConnection.disconnect();
    		}
    	}
    }
    
    /**
     * Returns this so calls can be chained before execute; a repeated key replaces the earlier
     * value.
     */
    public HttpGetRequest addHeader(String key, String value)
    {
    	headers.put(key, value);
    	return this;
    }
}
