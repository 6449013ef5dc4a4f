/* Stand-in for ILOG JViews (not the real library): reads SDM XML and style sheets, and shows the model in a grapher. */
package ilog.views.sdm;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.model.IlvDefaultSDMModel;
import ilog.views.sdm.model.IlvDefaultSDMNode;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class IlvSDMEngine
{
    /** selector { declarations }, the selector optionally followed by [property="value"]. */
    private static final Pattern RULE = Pattern.compile(
	"([\\w-]+)\\s*(?:\\[\\s*([\\w:-]+)\\s*=\\s*\"([^\"]*)\"\\s*\\])?\\s*\\{([^}]*)\\}");
    /**
     * Only quoted values match here, and a selector is just a type with at most one
     * [property="value"] test. JViews style sheets also take unquoted values such as foreground:
     * red, and selectors such as node:selected; this stub skips both.
     */
    private static final Pattern DECLARATION = Pattern.compile("([\\w-]+)\\s*:\\s*\"([^\"]*)\"");
    private static final List<String> COLOR_NAMES = Arrays.asList(
	"black", "white", "gray", "lightgray", "red", "green", "blue", "yellow", "orange");
    private static final Color[] COLORS = {Color.black, Color.white, Color.gray, Color.lightGray,
	Color.red, Color.green, Color.blue, Color.yellow, Color.orange};

    private final IlvManager _grapher = new IlvManager();
    private IlvSDMModel _model = new IlvDefaultSDMModel();
    /** One entry per declaration, in the style sheets' order: selector, property, value, name, value. */
    private final List<String[]> _declarations = new ArrayList<>();

    public void setStyleSheets(String[] urls) throws IOException
    {
	_declarations.clear();
	for (String url : urls) {
	    String css;
	    try (InputStream in = new URL(url).openStream()) {
		css = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s)/\\*.*?\\*/", "");
	    }
	    Matcher rule = RULE.matcher(css);
	    while (rule.find()) {
		Matcher d = DECLARATION.matcher(rule.group(4));
		while (d.find())
		    _declarations.add(new String[] {rule.group(1), rule.group(2), rule.group(3), d.group(1), d.group(2)});
	    }
	}
	setModel(_model, true);
    }

    /** Reads the root's child elements: a link has islink="true", from and to; properties are child elements. */
    public void readXML(InputStream in) throws Exception
    {
	Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
	IlvDefaultSDMModel model = new IlvDefaultSDMModel();
	Map<String, IlvDefaultSDMNode> nodes = new HashMap<>();
	// Nodes first, so that each link finds its ends wherever they stand.
	for (boolean links : new boolean[] {false, true})
	    for (Element e : children(root, null)) {
		if (links != "true".equals(e.getAttribute("islink")))
		    continue;
		IlvDefaultSDMNode o = links
		    ? new IlvDefaultSDMLink(e.getTagName(), e.getAttribute("id"),
					    nodes.get(e.getAttribute("from")), nodes.get(e.getAttribute("to")))
		    : new IlvDefaultSDMNode(e.getTagName(), e.getAttribute("id"));
		if (!links)
		    nodes.put(o.getID(), o);
		model.addObject(o);
		for (Element p : children(e, "property"))
		    model.setObjectProperty(o, p.getAttribute("name"), p.getTextContent().trim());
	    }
	setModel(model, true);
    }

    private static List<Element> children(Element parent, String tag)
    {
	List<Element> list = new ArrayList<>();
	for (Node n = parent.getFirstChild(); null != n; n = n.getNextSibling())
	    if (n instanceof Element && (null == tag || tag.equals(n.getNodeName())))
		list.add((Element) n);
	return list;
    }

    public IlvSDMModel getModel()
    {
	return _model;
    }

    public IlvManager getGrapher()
    {
	return _grapher;
    }

    public Enumeration getSelectedObjects()
    {
	Vector<Object> selected = new Vector<>();
	for (IlvGraphic g : _grapher.getSelection())
	    selected.addElement(g.getObject());
	return selected.elements();
    }

    /**
     * Remakes every graphic from the model's current properties. A node with sdm:x and sdm:y stands
     * there; the others are laid in a row.
     */
    public void setModel(IlvSDMModel model, boolean reset)
    {
	_model = model;
	Map<Object, IlvGraphic> nodes = new LinkedHashMap<>();
	List<IlvGraphic> graphics = new ArrayList<>();
	int row = 0;
	for (Enumeration e = model.getObjects(); e.hasMoreElements();) {
	    Object o = e.nextElement();
	    if (o instanceof IlvDefaultSDMLink)
		continue;
	    Object x = model.getObjectProperty(o, "sdm:x"), y = model.getObjectProperty(o, "sdm:y");
	    if (null != x && null != y)
		nodes.put(o, graphic(o, null, null, Double.parseDouble(x.toString()), Double.parseDouble(y.toString())));
	    else
		nodes.put(o, graphic(o, null, null, 160 * row++, 0));
	}
	// Transitions are drawn first, so that states lie on top of them.
	for (Enumeration e = model.getObjects(); e.hasMoreElements();) {
	    Object o = e.nextElement();
	    IlvGraphic from = nodes.get(model.getFrom(o)), to = nodes.get(model.getTo(o));
	    if (o instanceof IlvDefaultSDMLink && null != from && null != to)
		graphics.add(graphic(o, from, to, 0, 0));
	}
	graphics.addAll(nodes.values());
	_grapher.setGraphics(graphics);
    }

    private IlvGraphic graphic(Object o, IlvGraphic from, IlvGraphic to, double x, double y)
    {
	// Only label, toolTipText, foreground and background are taken from the style sheets. JViews
	// also reads others, such as class, which chooses the kind of graphic; in this stub they have
	// no effect.
	return new IlvGraphic(_model, o, from, to, x, y, style(o, "label"), style(o, "toolTipText"),
			      color(style(o, "foreground"), Color.black), color(style(o, "background"), Color.white));
    }

    /** The value of the last declaration whose rule matches the object; "@prop" takes its property. */
    private String style(Object o, String name)
    {
	String kind = o instanceof IlvDefaultSDMLink ? "link" : "node";
	String tag = o instanceof IlvDefaultSDMNode ? ((IlvDefaultSDMNode) o).getTag() : kind;
	String value = null;
	for (String[] d : _declarations)
	    if (d[3].equals(name) && (d[0].equals(kind) || d[0].equals(tag))
		&& (null == d[1] || d[2].equals(String.valueOf(_model.getObjectProperty(o, d[1])))))
		value = d[4];
	if (null != value && value.startsWith("@")) {
	    Object property = _model.getObjectProperty(o, value.substring(1));
	    value = null == property ? null : property.toString();
	}
	return value;
    }

    private static Color color(String value, Color otherwise)
    {
	if (null == value)
	    return otherwise;
	if (value.startsWith("#"))
	    return Color.decode(value);
	int i = COLOR_NAMES.indexOf(value.toLowerCase());
	return i < 0 ? otherwise : COLORS[i];
    }
}
