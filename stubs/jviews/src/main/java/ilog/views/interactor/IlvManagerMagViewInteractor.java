/* Stand-in for ILOG JViews (not the real library): a magnifier interactor; the applet builds it but never attaches it. */
package ilog.views.interactor;

import ilog.views.IlvManagerView;

public class IlvManagerMagViewInteractor
{
    private final IlvManagerView _view;
    private final boolean _wholeView;
    private boolean _autoTranslating, _autoZooming, _autoZoomConstrained;

    public IlvManagerMagViewInteractor(IlvManagerView view, boolean wholeView)
    {
	_view = view;
	_wholeView = wholeView;
    }

    public void setAutoTranslating(boolean auto)
    {
	_autoTranslating = auto;
    }

    public void setAutoZooming(boolean auto)
    {
	_autoZooming = auto;
    }

    public void setAutoZoomConstrained(boolean constrained)
    {
	_autoZoomConstrained = constrained;
    }
}
