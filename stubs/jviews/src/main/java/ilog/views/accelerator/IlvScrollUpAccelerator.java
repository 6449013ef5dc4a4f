/* Stand-in for ILOG JViews (not the real library): scrolls the view up by a step. */
package ilog.views.accelerator;

import ilog.views.IlvManagerView;

public class IlvScrollUpAccelerator extends IlvAccelerator
{
    public IlvScrollUpAccelerator(int type, int keyCode, int modifiers)
    {
	super(type, keyCode, modifiers);
    }

    protected void act(IlvManagerView view)
    {
	scroll(view, 0, STEP);
    }
}
