package com.ds.lcajlifecyclegraphviewer.lcajgraphappletservices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Posts form-encoded messages to the applet's server.
 */
public class LCAJGraphAppServletComm
{
    /**
     * Method sendPostMessage
     *
     * Posts the message, already form-encoded, as the request body.
     *
     * @return the answer's InputStream, or null when the server cannot be reached
     */
    public static InputStream sendPostMessage(URL servletURL, String message)
    {
	try {
	    URLConnection connection = servletURL.openConnection();
	    connection.setDoOutput(true);
	    connection.setUseCaches(false);
	    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	    OutputStream out = connection.getOutputStream();
	    out.write(message.getBytes("UTF-8"));
	    out.close();
	    return connection.getInputStream();
	}
	catch( IOException exception ) {
	    exception.printStackTrace();
	}
	return null;
    } /* end sendPostMessage(URL,String) */
}
