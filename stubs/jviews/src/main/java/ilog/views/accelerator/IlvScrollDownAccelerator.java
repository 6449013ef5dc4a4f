/* Stand-in for ILOG JViews (not the real library): scrolls the view down by a step. */
package ilog.views.accelerator;

import ilog.views.IlvManagerView;

public class IlvScrollDownAccelerator extends IlvAccelerator
{
    public IlvScrollDownAccelerator(int type, int keyCode, int modifiers)
    {
	super(type, keyCode, modifiers);
    }

    protected void act(IlvManagerView view)
    {
	scroll(view, 0, -STEP);
    }
}
