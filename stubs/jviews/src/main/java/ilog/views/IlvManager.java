/* Stand-in for ILOG JViews (not the real library): holds the graphics, the selection and the accelerators. */
package ilog.views;

import ilog.views.accelerator.IlvAccelerator;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;

import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class IlvManager
{
    /** Drawn in this order; the last one under a point is on top. */
    private final List<IlvGraphic> _graphics = new ArrayList<>();
    private final List<IlvGraphic> _selection = new ArrayList<>();
    private final List<ManagerSelectionListener> _selectionListeners = new ArrayList<>();
    private final List<IlvAccelerator> _accelerators = new ArrayList<>();
    final List<IlvManagerView> _views = new ArrayList<>();

    public IlvGraphic getObject(IlvPoint p, IlvManagerView view)
    {
	Point2D q = view.toManager(p);
	for (int i = _graphics.size() - 1; i >= 0; i--)
	    if (_graphics.get(i).contains(q))
		return _graphics.get(i);
	return null;
    }

    public void addManagerSelectionListener(ManagerSelectionListener listener)
    {
	_selectionListeners.add(listener);
    }

    public void addAccelerator(IlvAccelerator accelerator)
    {
	_accelerators.add(accelerator);
    }

    /** Replaces all the graphics; the selection is cleared. */
    public void setGraphics(List<IlvGraphic> graphics)
    {
	selectOnly(null);
	_graphics.clear();
	_graphics.addAll(graphics);
	reDraw();
    }

    public List<IlvGraphic> getSelection()
    {
	return new ArrayList<>(_selection);
    }

    List<IlvGraphic> getGraphics()
    {
	return _graphics;
    }

    /** Selects the graphic alone, or nothing for null, and tells the listeners when that changes. */
    public void selectOnly(IlvGraphic g)
    {
	List<IlvGraphic> wanted = null == g ? List.of() : List.of(g);
	if (_selection.equals(wanted))
	    return;
	_selection.clear();
	_selection.addAll(wanted);
	for (ManagerSelectionListener l : new ArrayList<>(_selectionListeners))
	    l.selectionChanged(new ManagerSelectionChangedEvent(this));
	reDraw();
    }

    boolean handleKey(KeyEvent e, IlvManagerView view)
    {
	for (IlvAccelerator a : _accelerators)
	    if (a.handleEvent(e, view))
		return true;
	return false;
    }

    public void reDraw()
    {
	for (IlvManagerView v : _views)
	    v.repaint();
    }
}
