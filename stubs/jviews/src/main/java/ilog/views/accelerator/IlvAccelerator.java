/* Stand-in for ILOG JViews (not the real library): a key event type, key code and modifiers that act on a view. */
package ilog.views.accelerator;

import ilog.views.IlvManagerView;
import ilog.views.IlvTransformer;

import java.awt.event.KeyEvent;

public abstract class IlvAccelerator
{
    /** Pixels that a scroll accelerator moves the view by. */
    static final int STEP = 20;

    private final int _type, _keyCode, _modifiers;

    protected IlvAccelerator(int type, int keyCode, int modifiers)
    {
	_type = type;
	_keyCode = keyCode;
	_modifiers = modifiers;
    }

    /** Acts on the view when the event matches; tells whether it did. */
    public boolean handleEvent(KeyEvent e, IlvManagerView view)
    {
	if (e.getID() != _type || e.getKeyCode() != _keyCode || e.getModifiersEx() != _modifiers)
	    return false;
	act(view);
	return true;
    }

    protected abstract void act(IlvManagerView view);

    static void scroll(IlvManagerView view, int dx, int dy)
    {
	IlvTransformer t = new IlvTransformer();
	t.translate(dx, dy);
	view.addTransformer(t);
    }
}
