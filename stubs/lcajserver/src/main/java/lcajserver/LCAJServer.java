/*
 * Stand-in for the applet's server (not the real one): serves the JNLP page that hosts the applet, the
 * lcajcommunication commands, computed from the lifecycles in lifecycles.txt, and files from the given
 * folders. Loopback only; the port is the setting lcaj.port.
 */
package lcajserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class LCAJServer
{
    private static final String APPLET = "com.ds.lcajlifecyclegraphviewer.lcajlifecyclegraphapplet.gui.LCAJLifeCycleGraphApp";

    /** Lifecycle name to its states {name, x, y} and its transitions {name, from, to}. */
    private final Map<String, List<String[]>> _states = new LinkedHashMap<>(), _transitions = new HashMap<>();
    /** UUID to {lifecycle, current state}. */
    private final Map<String, String[]> _objects = new LinkedHashMap<>();
    /** Each status change made: UUID, transition, from state, to state, comment. */
    public final List<String[]> changes = new Vector<>();
    private final File[] _roots;
    private final HttpServer _server;

    public static void main(String[] args) throws IOException
    {
	LCAJServer server = new LCAJServer(Integer.getInteger("lcaj.port", 8765), args);
	System.out.println("Serving " + server.baseURL() + " for " + server._objects.keySet());
    }

    /** Starts serving on the loopback port (0 takes a free one), with files from the given folders. */
    public LCAJServer(int port, String... roots) throws IOException
    {
	try (BufferedReader in = new BufferedReader(new InputStreamReader(
		 LCAJServer.class.getResourceAsStream("/lifecycles.txt"), StandardCharsets.UTF_8))) {
	    for (String line; null != (line = in.readLine());) {
		String[] w = line.trim().split("\\s+");
		if (w[0].equals("state"))
		    _states.computeIfAbsent(w[1], k -> new ArrayList<>()).add(new String[] {w[2], w[3], w[4]});
		else if (w[0].equals("transition"))
		    _transitions.computeIfAbsent(w[1], k -> new ArrayList<>()).add(new String[] {w[2], w[3], w[4]});
		else if (w[0].equals("object"))
		    _objects.put(w[1], new String[] {w[2], w[3]});
	    }
	}
	_roots = new File[roots.length];
	for (int i = 0; i < roots.length; i++)
	    _roots[i] = new File(roots[i]);
	_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
	_server.createContext("/", this::handle);
	_server.start();
    }

    public String baseURL()
    {
	return "http://" + _server.getAddress().getAddress().getHostAddress() + ":" + _server.getAddress().getPort() + "/";
    }

    public void stop()
    {
	_server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
	String path = exchange.getRequestURI().getPath();
	byte[] answer = null;
	String type = "application/octet-stream";
	if (path.equals("/lcajcommunication")) {
	    Map<String, String> form = decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	    String command = decode(exchange.getRequestURI().getRawQuery()).get("cmdName");
	    type = "text/xml";
	    if ("Lifecycle_Instance".equals(command))
		answer = lifecycle(form.get("UUID"));
	    else if ("Change_Status".equals(command))
		answer = changeStatus(form);
	} else if (path.endsWith(".jnlp")) {
	    answer = jnlp(path.substring(1, path.length() - ".jnlp".length()));
	    type = "application/x-java-jnlp-file";
	} else {
	    for (File root : _roots)
		if (!path.contains("..") && new File(root, path).isFile()) {
		    answer = Files.readAllBytes(new File(root, path).toPath());
		    break;
		}
	}
	if (null == answer) {
	    exchange.sendResponseHeaders(404, -1);
	} else {
	    exchange.getResponseHeaders().set("Content-Type", type);
	    boolean head = exchange.getRequestMethod().equals("HEAD");
	    exchange.sendResponseHeaders(200, head ? -1 : answer.length);
	    if (!head)
		exchange.getResponseBody().write(answer);
	}
	exchange.close();
    }

    private static Map<String, String> decode(String form)
    {
	Map<String, String> values = new HashMap<>();
	for (String pair : String.valueOf(form).split("&"))
	    if (pair.contains("="))
		values.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
			   URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
	return values;
    }

    private static String xml(String text)
    {
	return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static String property(String name, String value)
    {
	return "<property name=\"" + name + "\">" + xml(value) + "</property>";
    }

    /** The SDM XML of the object's lifecycle: a node per state, a link per transition. */
    private synchronized byte[] lifecycle(String uuid)
    {
	String[] object = _objects.get(uuid);
	if (null == object)
	    return null;
	StringBuilder sdm = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<lifecycle>\n");
	for (String[] s : _states.get(object[0]))
	    sdm.append("<state id=\"").append(xml(s[0])).append("\">").append(property("name", s[0]))
	       .append(property("isCurrentStatus", s[0].equals(object[1]) ? "yes" : "no"))
	       .append(property("sdm:x", s[1])).append(property("sdm:y", s[2])).append("</state>\n");
	for (String[] t : _transitions.get(object[0]))
	    sdm.append("<transition id=\"").append(xml(t[1] + "." + t[0])).append("\" islink=\"true\" from=\"")
	       .append(xml(t[1])).append("\" to=\"").append(xml(t[2])).append("\">").append(property("transitionName", t[0]))
	       .append(property("isOutGoing", t[1].equals(object[1]) ? "yes" : "no")).append("</transition>\n");
	return sdm.append("</lifecycle>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Moves the object when its current state has a transition of that name to NEXTSTATE. */
    private synchronized byte[] changeStatus(Map<String, String> form)
    {
	String[] object = _objects.get(form.get("UUID"));
	String result = "ChangeStatusKO";
	for (String[] t : null == object ? new ArrayList<String[]>() : _transitions.get(object[0]))
	    if (t[0].equals(form.get("TRANSITION")) && t[1].equals(object[1]) && t[2].equals(form.get("NEXTSTATE"))) {
		changes.add(new String[] {form.get("UUID"), t[0], t[1], t[2], form.get("COMMENT")});
		System.out.println(form.get("UUID") + ": " + t[1] + " -" + t[0] + "-> " + t[2] + ", comment: " + form.get("COMMENT"));
		object[1] = t[2];
		result = "ChangeStatusOK";
		break;
	    }
	return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Msg>" + result + "</Msg>\n").getBytes(StandardCharsets.UTF_8);
    }

    /** The page that hosts the applet for the object, with every parameter the applet reads. */
    private byte[] jnlp(String uuid)
    {
	String[] object = _objects.get(uuid);
	if (null == object)
	    return null;
	String base = baseURL();
	String[] parameters = {"BASEURL", base, "STYLESHEET", base + "lcajlifecyclegraph.css", "UUID", uuid,
	    "LIFECYCLENAME", object[0], "WEBTYPE", "applet", "IS_CHANGE_STATUS", "true",
	    "ChangeStatus", "Change Status", "CommentLabel", "Comment:", "OKButtonLabel", "OK",
	    "CancelButtonLabel", "Cancel", "ChgStatusErr", "The status could not be changed.",
	    "ChgStatusErrTitle", "Change Status Error"};
	StringBuilder page = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<jnlp spec=\"1.0+\" codebase=\"")
	    .append(base).append("\">\n<information><title>Lifecycle graph</title><vendor>stand-in</vendor></information>\n")
	    .append("<resources><j2se version=\"1.8+\"/><jar href=\"lcajlifecyclegraphapplet.jar\" main=\"true\"/>")
	    .append("<jar href=\"jviews.jar\"/></resources>\n<applet-desc name=\"LCAJLifeCycleGraphApp\" main-class=\"")
	    .append(APPLET).append("\" width=\"900\" height=\"600\">\n");
	for (int i = 0; i < parameters.length; i += 2)
	    page.append("<param name=\"").append(parameters[i]).append("\" value=\"").append(xml(parameters[i + 1])).append("\"/>\n");
	return page.append("</applet-desc>\n</jnlp>\n").toString().getBytes(StandardCharsets.UTF_8);
    }
}
