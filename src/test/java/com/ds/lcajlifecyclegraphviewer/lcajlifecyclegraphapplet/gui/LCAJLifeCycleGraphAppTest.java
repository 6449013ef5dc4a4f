/*
 * Drives the lifecycle graph applet as its user would, one fresh server per test: open() builds
 * the host from the JNLP's param elements, runs init() and start() in a shown frame, and returns
 * the applet. Mouse and key events go straight to the manager view on the event thread, and the
 * results are read back through the view's graphics, the SDM model's properties, the showing Swing
 * components and the server's list of recorded changes. Every Swing call goes through onEDT so
 * that each step has finished before the next assertion runs.
 */
package com.ds.lcajlifecyclegraphviewer.lcajlifecyclegraphapplet.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ds.lcajlifecyclegraphviewer.lcajgraphappletservices.LCAJGraphAppServletComm;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.model.IlvDefaultSDMNode;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import lcajserver.LCAJServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What the applet does for its user, with the host's part done as javaws does it: the JNLP's
 * parameters, init() and start(), against the server stand-in.
 */
public class LCAJLifeCycleGraphAppTest
{
    /**
     * Names the JNLP file that open() reads and is the first field of every change the server
     * records.
     */
    static final String UUID = "3f1e8a52-6c0b-4f7e-9a41-0d2b7c5e9a11";
    // Points of the view, from lifecycles.txt and init()'s (50,25) offset: the state Draft, and the
    // transitions Submit (Draft to Review, outgoing) and Approve (Review to Approved).
    static final Point DRAFT = new Point(150, 125), SUBMIT = new Point(250, 133), APPROVE = new Point(450, 133);

    /** An unexpected modal dialog blocks the event thread; this ends such a test. */
    @Rule
    public Timeout timeout = Timeout.seconds(30);

    private LCAJServer _server;

    static {
	// Loads MouseEvent before any window shows: its loading on the event thread can deadlock with
	// the X toolkit thread that handles the pointer entering a new window.
	MouseEvent.getMouseModifiersText(0);
    }

    @Before
    public void startServer() throws Exception
    {
	// A new server for each test, so one test's status changes never reach the next.
	_server = new LCAJServer(0, "src/main/resources", "stubs/lcajserver/web");
    }

    @After
    public void stop() throws Exception
    {
	// Disposes every window, frames and dialogs alike, so that find() in the next test cannot
	// match components left behind by this one.
	onEDT(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	_server.stop();
    }

    /** Opens the applet with the JNLP's parameters, changed by name, value pairs (null drops one). */
    private LCAJLifeCycleGraphApp open(String... changes) throws Exception
    {
	Map<String, String> parameters = new HashMap<>();
	// Every param element of the JNLP becomes one entry, name to value.
	NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
	    .parse(_server.baseURL() + UUID + ".jnlp").getElementsByTagName("param");
	for (int i = 0; i < list.getLength(); i++)
	    parameters.put(((Element) list.item(i)).getAttribute("name"), ((Element) list.item(i)).getAttribute("value"));
	// Changes come in name, value pairs; a null value is stored as null, so getParameter answers
	// null, as if the parameter were absent.
	for (int i = 0; i < changes.length; i += 2)
	    parameters.put(changes[i], changes[i + 1]);
	// One proxy serves as both the stub and the context, so getAppletContext returns the proxy
	// itself; methods not listed here answer null.
	Object host = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppletStub.class, AppletContext.class},
	    (proxy, method, args) -> switch (method.getName()) {
		case "getParameter" -> parameters.get(args[0]);
		case "getAppletContext" -> proxy;
		case "getImage" -> Toolkit.getDefaultToolkit().createImage((URL) args[0]);
		case "isActive" -> true;
		default -> null;
	    });
	LCAJLifeCycleGraphApp app = new LCAJLifeCycleGraphApp();
	onEDT(() -> {
	    JFrame frame = new JFrame();
	    frame.add(app);
	    app.setStub((AppletStub) host);
	    app.init();
	    app.start();
	    frame.setSize(900, 600);
	    frame.setVisible(true);
	});
	// Waits for the events queued while the frame was shown, such as layout and painting, before
	// the test goes on.
	onEDT(() -> {});
	return app;
    }

    private static void onEDT(Runnable r) throws Exception
    {
	SwingUtilities.invokeAndWait(r);
    }

    private static void mouse(LCAJLifeCycleGraphApp app, int id, Point p, int button) throws Exception
    {
	IlvManagerView v = app.getMgrview();
	// Only a BUTTON3 press is marked as a popup trigger, so a right click opens menus and a left
	// click does not.
	onEDT(() -> v.dispatchEvent(new MouseEvent(v, id, 0, 0, p.x, p.y, 1,
						   button == MouseEvent.BUTTON3 && id == MouseEvent.MOUSE_PRESSED, button)));
    }

    private static void click(LCAJLifeCycleGraphApp app, Point p, int button) throws Exception
    {
	mouse(app, MouseEvent.MOUSE_PRESSED, p, button);
	mouse(app, MouseEvent.MOUSE_RELEASED, p, button);
    }

    /** The tool tip of the graphic at that point of the view, or null. */
    private static String at(LCAJLifeCycleGraphApp app, int x, int y)
    {
	// getObject turns the view point into manager coordinates through the inverse transformer and
	// returns the topmost graphic that contains it.
	IlvGraphic g = app.getMgrview().getManager().getObject(new IlvPoint(x, y), app.getMgrview());
	return null == g ? null : g.getToolTipText();
    }

    private static String property(LCAJLifeCycleGraphApp app, String id, String name)
    {
	IlvSDMModel model = app.getEngine().getModel();
	// Walks every model object until one has that ID; the result is null when no ID matches or the
	// property is unset.
	for (Enumeration e = model.getObjects(); e.hasMoreElements();) {
	    Object o = e.nextElement();
	    if (((IlvDefaultSDMNode) o).getID().equals(id))
		return (String) model.getObjectProperty(o, name);
	}
	return null;
    }

    /** A showing component of that type, with that text unless text is null, in any window. */
    private static <T extends Component> T find(Class<T> type, String text)
    {
	// Breadth first, from every window down through each container's children.
	List<Component> todo = new ArrayList<>(Arrays.asList(Window.getWindows()));
	while (!todo.isEmpty()) {
	    Component c = todo.remove(0);
	    // Only buttons and labels give a text; any other component matches only when text is null.
	    String t = c instanceof AbstractButton ? ((AbstractButton) c).getText() : c instanceof JLabel ? ((JLabel) c).getText() : null;
	    if (type.isInstance(c) && c.isShowing() && (null == text || text.equals(t)))
		return type.cast(c);
	    if (c instanceof Container)
		todo.addAll(Arrays.asList(((Container) c).getComponents()));
	}
	return null;
    }

    private static JTextField openCommentPanel(LCAJLifeCycleGraphApp app) throws Exception
    {
	click(app, SUBMIT, MouseEvent.BUTTON3);
	// A right click on the outgoing transition Submit opens the popup, and its item opens the
	// panel whose text field is returned.
	onEDT(find(JMenuItem.class, "Change Status")::doClick);
	return find(JTextField.class, null);
    }

    @Test
    public void opensTheLifecycleGraph() throws Exception
    {
	LCAJLifeCycleGraphApp app = open();
	assertEquals(app.getDisplayPanel(), app.getContentPane().getComponent(0));
	assertTrue(SwingUtilities.isDescendingFrom(app.getMgrview(), app.getScrollview()));
	assertEquals(new Color(63, 0, 119), app.getMgrview().getBackground());
	assertEquals("Draft", at(app, DRAFT.x, DRAFT.y));
	assertEquals("Submit", at(app, SUBMIT.x, SUBMIT.y));
	assertEquals("yes", property(app, "Draft", "isCurrentStatus"));
	assertNotNull(find(JButton.class, "Zoom In"));
    }

    @Test
    public void movingTheMouseShowsToolTips() throws Exception
    {
	LCAJLifeCycleGraphApp app = open();
	JComponent parent = (JComponent) app.getMgrview().getParent();
	mouse(app, MouseEvent.MOUSE_MOVED, DRAFT, MouseEvent.NOBUTTON);
	assertEquals("Draft", parent.getToolTipText());
	mouse(app, MouseEvent.MOUSE_MOVED, SUBMIT, MouseEvent.NOBUTTON);
	assertEquals("Submit", parent.getToolTipText());
	mouse(app, MouseEvent.MOUSE_MOVED, new Point(150, 400), MouseEvent.NOBUTTON);
	// Over empty space the parent's tool tip is cleared rather than keeping the last one.
	assertNull(parent.getToolTipText());
    }

    @Test
    public void clickingATransitionRecordsItInTheApplet() throws Exception
    {
	LCAJLifeCycleGraphApp app = open();
	click(app, SUBMIT, MouseEvent.BUTTON1);
	assertEquals("yes", app.getEventHandler().getIsOutGoingProp());
	// Applied without the comment panel, the comment reaches the server as the text "null".
	onEDT(app::applyChangeStatus);
	assertArrayEquals(new String[] {UUID, "Submit", "Draft", "Review", "null"}, _server.changes.get(0));
	click(app, DRAFT, MouseEvent.BUTTON1);
	// Clicking a state clears the recorded property of the transition.
	assertNull(app.getEventHandler().getIsOutGoingProp());
    }

    @Test
    public void popupOnAnOutgoingTransitionShowsTheMenu() throws Exception
    {
	click(open(), SUBMIT, MouseEvent.BUTTON3);
	assertNotNull(find(JMenuItem.class, "Change Status").getIcon());
    }

    @Test
    public void noMenuForOtherTransitionsNodesOrWithoutChangeStatus() throws Exception
    {
	LCAJLifeCycleGraphApp app = open();
	// Approve leaves Review rather than the current state, so it is not outgoing and gets no menu.
	click(app, APPROVE, MouseEvent.BUTTON3);
	assertNull(find(JMenuItem.class, null));
	click(app, DRAFT, MouseEvent.BUTTON3);
	assertNull(find(JMenuItem.class, null));
	click(open("IS_CHANGE_STATUS", "false"), SUBMIT, MouseEvent.BUTTON3);
	assertNull(find(JMenuItem.class, null));
    }

    @Test
    public void choosingTheItemOpensTheCommentPanel() throws Exception
    {
	LCAJLifeCycleGraphApp app = open();
	assertTrue(SwingUtilities.isDescendingFrom(openCommentPanel(app), app.getDisplayPanel()));
	assertNotNull(find(JLabel.class, "Comment:"));
	assertNotNull(find(JButton.class, "OK"));
	assertNotNull(find(JButton.class, "Cancel"));
    }

    @Test
    public void okChangesTheStatusHereAndOnTheServer() throws Exception
    {
	LCAJLifeCycleGraphApp app = open();
	JTextField comment = openCommentPanel(app);
	// The ampersand checks that the comment is form-encoded on the way, not split into a further
	// field.
	onEDT(() -> comment.setText("ready for review & check"));
	onEDT(find(JButton.class, "OK")::doClick);
	assertArrayEquals(new String[] {UUID, "Submit", "Draft", "Review", "ready for review & check"}, _server.changes.get(0));
	assertNull(find(JTextField.class, null));
	assertEquals("no", property(app, "Draft", "isCurrentStatus"));
	assertEquals("yes", property(app, "Review", "isCurrentStatus"));
	assertEquals("no", property(app, "Draft.Submit", "isOutGoing"));
	assertEquals("yes", property(app, "Review.Approve", "isOutGoing"));
	assertEquals("yes", property(app, "Review.Reject", "isOutGoing"));
	// Paints the view into an image; the point (300, 112) falls inside Review's box and (100, 112)
	// inside Draft's, so the current state is orange and the former one white.
	BufferedImage shown = new BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB);
	onEDT(() -> app.getMgrview().paint(shown.getGraphics()));
	assertEquals(Color.orange.getRGB(), shown.getRGB(300, 112));
	assertEquals(Color.white.getRGB(), shown.getRGB(100, 112));
	// Asks the server for the instance again, showing that the change was stored there and not
	// only in the applet.
	String answer = new String(LCAJGraphAppServletComm.sendPostMessage(new URL(_server.baseURL()
	    + "lcajcommunication?cmdName=Lifecycle_Instance"), "&UUID=" + UUID).readAllBytes(), StandardCharsets.UTF_8);
	assertTrue(answer.contains("<state id=\"Review\"><property name=\"name\">Review</property><property name=\"isCurrentStatus\">yes"));
	assertTrue(answer.contains("from=\"Review\" to=\"Approved\"><property name=\"transitionName\">Approve</property><property name=\"isOutGoing\">yes"));
    }

    @Test
    public void changeStatusKOShowsTheErrorAndLeavesTheGraph() throws Exception
    {
	// other moves the instance out of Draft first, so stale then asks for a transition the server
	// no longer allows.
	LCAJLifeCycleGraphApp stale = open(), other = open();
	openCommentPanel(other);
	onEDT(find(JButton.class, "OK")::doClick);
	openCommentPanel(stale);
	// invokeLater, not onEDT: the error dialog is modal and would block invokeAndWait until it
	// closed.
	SwingUtilities.invokeLater(find(JButton.class, "OK")::doClick);
	JDialog dialog = null;
	// Polls for up to ten seconds, 100 tries of 100 ms each, for the dialog to show.
	for (int i = 0; i < 100 && null == dialog; i++, Thread.sleep(100))
	    dialog = find(JDialog.class, null);
	assertEquals("Change Status Error", dialog.getTitle());
	onEDT(dialog::dispose);
	// Lets the rest of the OK handler run after the dialog closes, before the graph is checked.
	onEDT(() -> {});
	assertEquals("yes", property(stale, "Draft", "isCurrentStatus"));
	assertEquals("yes", property(stale, "Draft.Submit", "isOutGoing"));
	// Only the change made by other was recorded.
	assertEquals(1, _server.changes.size());
    }

    @Test
    public void cancelClosesThePanelAndChangesNothing() throws Exception
    {
	LCAJLifeCycleGraphApp app = open();
	openCommentPanel(app);
	onEDT(find(JButton.class, "Cancel")::doClick);
	assertNull(find(JTextField.class, null));
	assertTrue(app.getScrollview().isShowing());
	assertEquals("yes", property(app, "Draft", "isCurrentStatus"));
	assertTrue(_server.changes.isEmpty());
    }

    @Test
    public void arrowKeysScrollAndIResets() throws Exception
    {
	LCAJLifeCycleGraphApp app = open();
	IlvManagerView v = app.getMgrview();
	for (int key : new int[] {KeyEvent.VK_RIGHT, KeyEvent.VK_I})
	    onEDT(() -> v.dispatchEvent(new KeyEvent(v, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED)));
	// With no offset, Draft's centre is at (100, 100) and its 120 by 36 box spans x 40 to 160, so
	// (150, 100) is inside it.
	assertEquals("Draft", at(app, 150, 100));
	onEDT(() -> v.dispatchEvent(new KeyEvent(v, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED)));
	// One more step of 20 moves the box to x 20 to 140, off that point.
	assertNull(at(app, 150, 100));
    }

    @Test
    public void zoomBarZoomsAndFits() throws Exception
    {
	LCAJLifeCycleGraphApp app = open();
	onEDT(find(JButton.class, "Zoom In")::doClick);
	// Zooming by two about the centre of the shown area moves Draft away from its first place.
	assertNotEquals("Draft", at(app, DRAFT.x, DRAFT.y));
	onEDT(find(JButton.class, "Zoom Out")::doClick);
	// Zooming by a half about the same centre undoes the first zoom.
	assertEquals("Draft", at(app, DRAFT.x, DRAFT.y));
	assertNull(at(app, 12, 20));
	onEDT(find(JButton.class, "Fit")::doClick);
	// Fit fills the shown area with a 10-pixel margin, which, as the test expects, brings Draft
	// under (12, 20).
	assertEquals("Draft", at(app, 12, 20));
    }

    @Test
    public void draggingAStateMovesItAndItsTransitions() throws Exception
    {
	LCAJLifeCycleGraphApp app = open();
	mouse(app, MouseEvent.MOUSE_PRESSED, DRAFT, MouseEvent.BUTTON1);
	// A drag of 200 pixels straight down.
	mouse(app, MouseEvent.MOUSE_DRAGGED, new Point(150, 325), MouseEvent.BUTTON1);
	mouse(app, MouseEvent.MOUSE_RELEASED, new Point(150, 325), MouseEvent.BUTTON1);
	assertEquals("Draft", at(app, 150, 325));
	assertNull(at(app, DRAFT.x, DRAFT.y));
	// Only Submit's Draft end follows the move, because the transition is redrawn between the new
	// centre and Review's unchanged one, so its point moves less than Draft does.
	assertEquals("Submit", at(app, 256, 231));
    }

    @Test
    public void msgsReaderKeepsMsgTextsInOrder() throws Exception
    {
	LCAJLifecycleXMLMsgsReader reader = new LCAJLifecycleXMLMsgsReader();
	reader.parse(null);
	assertNull(reader.getMessages());
	// Whitespace inside a Msg is dropped and text outside the Msg elements is ignored.
	reader.parse(new ByteArrayInputStream("<Msgs>out<Msg>\n\tChange\tStatus\r\n</Msg> <Msg>OK</Msg></Msgs>".getBytes()));
	assertEquals(Arrays.asList("ChangeStatus", "OK"), reader.getMessages());
    }

    @Test
    public void initShowsNothingWithoutBaseURLStyleSheetOrServer() throws Exception
    {
	// A stopped server gives a base URL where nothing answers.
	LCAJServer stopped = new LCAJServer(0);
	stopped.stop();
	for (String[] change : new String[][] {{"BASEURL", null}, {"STYLESHEET", null}, {"BASEURL", stopped.baseURL()}}) {
	    LCAJLifeCycleGraphApp app = open(change);
	    assertNull(app.getEventHandler());
	    // In each case, with a missing parameter or an unreachable server, init() adds nothing to
	    // the content pane and sets no event handler.
	    assertEquals(0, app.getContentPane().getComponentCount());
	}
    }
}
