/* Stand-in for ILOG JViews (not the real library): scrolls the view left by a step. */
package ilog.views.accelerator;

import ilog.views.IlvManagerView;

public class IlvScrollLeftAccelerator extends IlvAccelerator
{
    public IlvScrollLeftAccelerator(int type, int keyCode, int modifiers)
    {
	super(type, keyCode, modifiers);
    }

    protected void act(IlvManagerView view)
    {
	scroll(view, STEP, 0);
    }
}
