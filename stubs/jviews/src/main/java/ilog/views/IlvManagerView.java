/* Stand-in for ILOG JViews (not the real library): an AWT container that draws a manager's graphics. */
package ilog.views;

import ilog.views.interactor.IlvSelectInteractor;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class IlvManagerView extends Container
{
    private final IlvManager _manager;
    private IlvTransformer _transformer = new IlvTransformer();
    private boolean _doubleBuffering;

    public IlvManagerView(IlvManager manager)
    {
	_manager = manager;
	manager._views.add(this);
	setFocusable(true);
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }

    public IlvManager getManager()
    {
	return _manager;
    }

    public void setInteractor(IlvSelectInteractor interactor)
    {
	addMouseListener(interactor);
	addMouseMotionListener(interactor);
    }

    /** Composes t after the current transformer. */
    public void addTransformer(IlvTransformer t)
    {
	_transformer.preConcatenate(t);
	transformerChanged();
    }

    public void setTransformer(IlvTransformer t)
    {
	_transformer = new IlvTransformer(t);
	transformerChanged();
    }

    /** Zooms by the factor around the centre of the part of the view that its parent shows. */
    public void zoom(double factor)
    {
	Rectangle shown = shown();
	IlvTransformer t = new IlvTransformer();
	t.translate(shown.getCenterX(), shown.getCenterY());
	t.scale(factor, factor);
	t.translate(-shown.getCenterX(), -shown.getCenterY());
	addTransformer(t);
    }

    /** Scales and moves the graphics to fill the visible part of the view, keeping their proportions. */
    public void fitTransformerToContent()
    {
	Rectangle2D content = contentBounds();
	Rectangle shown = shown();
	if (null == content || shown.width <= 20 || shown.height <= 20)
	    return;
	double s = Math.min((shown.width - 20) / content.getWidth(), (shown.height - 20) / content.getHeight());
	IlvTransformer t = new IlvTransformer();
	t.translate(shown.x + 10, shown.y + 10);
	t.scale(s, s);
	t.translate(-content.getX(), -content.getY());
	setTransformer(t);
    }

    /** The part of the view that its parent shows, in view coordinates. */
    private Rectangle shown()
    {
	Rectangle shown = new Rectangle(getSize());
	if (null != getParent())
	    shown = shown.intersection(new Rectangle(-getX(), -getY(), getParent().getWidth(), getParent().getHeight()));
	return shown;
    }

    public void setDoubleBuffering(boolean doubleBuffering)
    {
	_doubleBuffering = doubleBuffering;
    }

    public Point2D toManager(Point2D p)
    {
	try {
	    return _transformer.inverseTransform(p, null);
	} catch (NoninvertibleTransformException e) {
	    return p;
	}
    }

    private Rectangle2D contentBounds()
    {
	Rectangle2D r = null;
	for (IlvGraphic g : _manager.getGraphics())
	    r = null == r ? g.bounds() : r.createUnion(g.bounds());
	return r;
    }

    private void transformerChanged()
    {
	invalidate();
	if (null != getParent())
	    getParent().validate();
	repaint();
    }

    /** Large enough to show every graphic right and below of the origin, in view coordinates. */
    public Dimension getPreferredSize()
    {
	Rectangle2D r = contentBounds();
	if (null == r)
	    return new Dimension(0, 0);
	r = _transformer.createTransformedShape(r).getBounds2D();
	return new Dimension((int) Math.max(0, r.getMaxX()) + 20, (int) Math.max(0, r.getMaxY()) + 20);
    }

    public void paint(Graphics graphics)
    {
	Graphics2D g = (Graphics2D) graphics.create();
	g.setColor(getBackground());
	g.fillRect(0, 0, getWidth(), getHeight());
	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	g.transform(_transformer);
	List<IlvGraphic> selection = _manager.getSelection();
	for (IlvGraphic o : _manager.getGraphics())
	    o.draw(g, selection.contains(o));
	g.dispose();
    }

    protected void processMouseEvent(MouseEvent e)
    {
	if (e.getID() == MouseEvent.MOUSE_PRESSED)
	    requestFocusInWindow();
	super.processMouseEvent(e);
    }

    protected void processKeyEvent(KeyEvent e)
    {
	if (_manager.handleKey(e, this))
	    e.consume();
	super.processKeyEvent(e);
    }
}
