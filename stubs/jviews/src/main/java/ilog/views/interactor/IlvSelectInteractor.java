/* Stand-in for ILOG JViews (not the real library): selects the graphic under a press and moves states by dragging. */
package ilog.views.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public class IlvSelectInteractor extends MouseAdapter
{
    private boolean _dragAllowed, _editionAllowed, _moveAllowed, _showingMovingObject, _opaqueMove;
    private IlvGraphic _moving = null;
    private Point2D _last = null;

    public void setDragAllowed(boolean allowed)
    {
	_dragAllowed = allowed;
    }

    public void setEditionAllowed(boolean allowed)
    {
	_editionAllowed = allowed;
    }

    public void setMoveAllowed(boolean allowed)
    {
	_moveAllowed = allowed;
    }

    public void setShowingMovingObject(boolean showing)
    {
	_showingMovingObject = showing;
    }

    public void setOpaqueMove(boolean opaque)
    {
	_opaqueMove = opaque;
    }

    /** A press with any button selects the graphic under it alone, or clears the selection. */
    public void mousePressed(MouseEvent e)
    {
	IlvManagerView view = (IlvManagerView) e.getSource();
	IlvPoint p = new IlvPoint(e.getX(), e.getY());
	IlvGraphic g = view.getManager().getObject(p, view);
	view.getManager().selectOnly(g);
	_moving = (_moveAllowed && null != g && !g.isLink()) ? g : null;
	_last = view.toManager(p);
    }

    public void mouseDragged(MouseEvent e)
    {
	if (null == _moving)
	    return;
	IlvManagerView view = (IlvManagerView) e.getSource();
	Point2D p = view.toManager(new IlvPoint(e.getX(), e.getY()));
	_moving.moveBy(p.getX() - _last.getX(), p.getY() - _last.getY());
	_last = p;
	view.getManager().reDraw();
    }

    public void mouseReleased(MouseEvent e)
    {
	_moving = null;
    }
}
