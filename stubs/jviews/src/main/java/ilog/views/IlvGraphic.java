/* Stand-in for ILOG JViews (not the real library): the drawing of one SDM object, a state box or a transition arrow. */
package ilog.views;

import ilog.views.sdm.IlvSDMModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class IlvGraphic
{
    static final double WIDTH = 120, HEIGHT = 36, OFFSET = 8;

    private final IlvSDMModel _model;
    private final Object _object;
    private final IlvGraphic _from, _to;
    private final String _label, _toolTip;
    private final Color _foreground, _background;
    private double _x, _y;

    /** A state box centred on (x, y) when from and to are null, else a transition between two boxes. */
    public IlvGraphic(IlvSDMModel model, Object object, IlvGraphic from, IlvGraphic to, double x, double y,
		      String label, String toolTip, Color foreground, Color background)
    {
	_model = model;
	_object = object;
	_from = from;
	_to = to;
	_x = x;
	_y = y;
	_label = label;
	_toolTip = toolTip;
	_foreground = foreground;
	_background = background;
    }

    public Object getObject()
    {
	return _object;
    }

    public String getToolTipText()
    {
	return _toolTip;
    }

    public boolean isLink()
    {
	return null != _from;
    }

    /** Moves a state and writes its new place into the model. */
    public void moveBy(double dx, double dy)
    {
	_x += dx;
	_y += dy;
	_model.setObjectProperty(_object, "sdm:x", String.valueOf(_x));
	_model.setObjectProperty(_object, "sdm:y", String.valueOf(_y));
    }

    Rectangle2D box()
    {
	return new Rectangle2D.Double(_x - WIDTH / 2, _y - HEIGHT / 2, WIDTH, HEIGHT);
    }

    /** A transition runs beside the line between the centres, from box edge to box edge. */
    Line2D line()
    {
	double dx = _to._x - _from._x, dy = _to._y - _from._y, len = Math.max(1, Math.hypot(dx, dy));
	double ux = dx / len, uy = dy / len, ox = -uy * OFFSET, oy = ux * OFFSET;
	double a = exit(ox, oy, ux, uy), b = exit(ox, oy, -ux, -uy);
	return new Line2D.Double(_from._x + ox + ux * a, _from._y + oy + uy * a, _to._x + ox - ux * b, _to._y + oy - uy * b);
    }

    /** How far a ray from (ox, oy), relative to a box's centre, runs along (ux, uy) before it leaves the box. */
    private static double exit(double ox, double oy, double ux, double uy)
    {
	return Math.min(0 == ux ? Double.MAX_VALUE : (Math.signum(ux) * WIDTH / 2 - ox) / ux,
			0 == uy ? Double.MAX_VALUE : (Math.signum(uy) * HEIGHT / 2 - oy) / uy);
    }

    Rectangle2D bounds()
    {
	return isLink() ? line().getBounds2D() : box();
    }

    boolean contains(Point2D p)
    {
	return isLink() ? line().ptSegDist(p) <= 5 : box().contains(p);
    }

    void draw(Graphics2D g, boolean selected)
    {
	g.setStroke(new BasicStroke(selected ? 3 : 1));
	FontMetrics fm = g.getFontMetrics();
	String label = null == _label ? "" : _label;
	if (isLink()) {
	    Line2D l = line();
	    g.setColor(_foreground);
	    g.draw(l);
	    double a = Math.atan2(l.getY2() - l.getY1(), l.getX2() - l.getX1());
	    for (double side : new double[] {-0.4, 0.4})
		g.draw(new Line2D.Double(l.getP2(), new Point2D.Double(l.getX2() - 10 * Math.cos(a + side), l.getY2() - 10 * Math.sin(a + side))));
	    // The label stands on the side that the transition is shifted to.
	    double len = Math.max(1, l.getP1().distance(l.getP2()));
	    double ox = (l.getY1() - l.getY2()) * 2 * OFFSET / len, oy = (l.getX2() - l.getX1()) * 2 * OFFSET / len;
	    int w = fm.stringWidth(label), h = fm.getAscent();
	    g.drawString(label, (float) ((l.getX1() + l.getX2()) / 2 + ox - (ox < -1 ? w : ox > 1 ? 0 : w / 2.0)),
			 (float) ((l.getY1() + l.getY2()) / 2 + oy + (oy > 1 ? h : oy < -1 ? 0 : h / 2.0)));
	} else {
	    Rectangle2D b = box();
	    g.setColor(_background);
	    g.fill(b);
	    g.setColor(_foreground);
	    g.draw(b);
	    g.drawString(label, (float) (_x - fm.stringWidth(label) / 2.0), (float) (_y + fm.getAscent() / 2.0 - 1));
	}
    }
}
