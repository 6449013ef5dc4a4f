/*
 * Watches mouse presses and releases on the graph view and, when either is the platform's popup
 * trigger, shows the contextual menu at the click point through a new add panel. Both events are
 * checked because platforms differ in which one carries the trigger.
 */
package com.ds.lcajlifecyclegraphviewer.lcajlifecyclegraphapplet.gui;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Shows the contextual menu when a popup trigger occurs over the graph view.
 */

public class LCAJViewsGraphCmdPopUpManager extends MouseAdapter
{
    
    LCAJLifeCycleGraphApp _graph = null;

    public LCAJViewsGraphCmdPopUpManager(LCAJLifeCycleGraphApp lcajgraph)
    {
	_graph = lcajgraph;
    }
   
    /**
     * Mouse pressed.
     */
    public void mousePressed(MouseEvent e)
    {
        maybeShowPopup(e);
    }
    
    /**
     * Mouse released.
     */
    public void mouseReleased(MouseEvent e)
    {
        maybeShowPopup(e);
    }
 
    /**
     * Maybe show popup.
     */
    private void maybeShowPopup(MouseEvent e)
    {
        if (e.isPopupTrigger())
	{
	    Object src = e.getSource();
	    // A fresh add panel is built for each popup trigger and provides the menu.
	    LCAJLifeCycleGraphAddPanel addPanel = new LCAJLifeCycleGraphAddPanel(_graph);
	    if (!(src instanceof IlvManagerView))
	    {
		return;
	    }

	    IlvManagerView mgrView = (IlvManagerView) src;

	    // The menu is shown only when the view sits inside a Swing component.
	    if( null != mgrView && !(mgrView.getParent() instanceof JComponent))
	    {
		return;
	    }

	    mgrView.getManager().getObject(new IlvPoint(e.getX(), e.getY()), mgrView);
	    // The menu is placed at the click point in the coordinates of the component that received
	    // the event.
	    addPanel.showContextualMenu(e.getComponent(), e.getX(), e.getY());
	}        
    }
}
