/*
 * Handles the lifecycle graph viewer's user events: the change-status menu item, the OK and Cancel
 * buttons of the comment panel, selection changes in the graph engine and mouse moves over the
 * manager view. Choosing the menu item swaps the display panel's content for a vertical split of
 * the graph view above a comment panel. OK then passes the comment to the application and asks it
 * to apply the status change, while Cancel only restores the graph view. Selection changes record
 * the chosen transition and, for links, the source and target states in the application, which the
 * status change relies on. Mouse moves are relayed to the shared tool tip manager so each graph
 * object shows its own tool tip.
 */
package com.ds.lcajlifecyclegraphviewer.lcajlifecyclegraphapplet.gui;

import com.ds.lcajlifecyclegraphviewer.lcajgraphappletservices.LCAJGraphAppZoomPanel;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.model.IlvDefaultSDMNode;
import ilog.views.swing.IlvJScrollManagerView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ToolTipManager;

public class LCAJLifeCycleGraphAppEventHandler
    implements ActionListener, ManagerSelectionListener, MouseMotionListener
{

    /**
     * Background colour given to the comment panel and the split pane when the panel is shown.
     */
    private static final Color ENOVIA_BLUE = new Color(63, 0, 119);

    private LCAJLifeCycleGraphApp _app;
    private IlvSDMModel _dataModel = null;
    private IlvSDMEngine _engine= null;
      
    private JPanel _displayPanel = null;
    private IlvJScrollManagerView _scrollview = null;
    private Dimension _scrollviewSize= null;

    private JMenuItem _myMenuItem = null;

    /**
     * Target and source states of the last selected link, also pushed to the application.
     */
    private IlvDefaultSDMNode _nextObj = null;
    private IlvDefaultSDMNode _prevObj = null;

    /**
     * Values read from the last selected object; each selection change overwrites them.
     */
    private String _isOutGoingProp = null;
    private String _selectedTransition = null;
    private String _nextState = null;

    private LCAJLifeCycleGraphAddPanel _sidePanel= null;

    private JSplitPane _splitPane = null;
    private JButton _sidePanelOKButton = null;
    private JButton _sidePanelCancelButton = null;

    /**
     * Comment taken from the side panel when OK is pressed.
     */
    private String _commentText =  null;

    /** Graph object that the mouse was over at the previous move, to send exit and enter events. */
    private IlvGraphic lastObject = null;

  /**
   * Caches the application's display panel, scroll view and engine, so these must already exist
   * when the handler is built.
   */
  public LCAJLifeCycleGraphAppEventHandler(LCAJLifeCycleGraphApp app)
    {
	_app = app;
	_displayPanel = _app.getDisplayPanel();
	_scrollview = _app.getScrollview();
	_engine = _app.getEngine();
    }
    
    /**
     * Builds the change-status menu item with an icon resolved against the BASEURL applet
     * parameter; returns null if either URL is malformed. actionPerformed recognises only the item
     * from the latest call.
     */
    public JMenuItem getContextualMenu()
    {
	try{
	    URL baseURL = new URL(_app.getParameter("BASEURL"));
	    URL iconURL = new URL(baseURL,"file/resources/graphic/icons/command/I_CMD_lcatransition.gif");
	    Image lcaTransitionImage = _app.getImage(iconURL);
	    String changeStatusLabel = _app.getParameter("ChangeStatus");
	    _myMenuItem = new JMenuItem(changeStatusLabel, new ImageIcon(lcaTransitionImage));
	}catch(MalformedURLException mue){
	    mue.printStackTrace();
	    return null;
	}
	return _myMenuItem;
    }
    
    /**
     * Dispatches by event source; any exception is printed rather than propagated, so a failed
     * layout change leaves the panel as it was at that point.
     */
    public void actionPerformed(ActionEvent e)
    {
	try{
	    Object o = e.getSource();
	    if(o== _myMenuItem){
		if(null != _displayPanel){
		    // Clears the display panel so the split pane can take the scroll view's place in the
		    // centre.
		    _displayPanel.removeAll();
		    _sidePanel = new LCAJLifeCycleGraphAddPanel(_app);
		    _displayPanel.add(_sidePanel,java.awt.BorderLayout.SOUTH);
		    _sidePanelOKButton = _sidePanel.getOKButton();
		    _sidePanelCancelButton = _sidePanel.getCancelButton();
		    // Without both buttons the panel can neither confirm nor cancel, so the layout change
		    // stops here.
		    if(null == _sidePanelOKButton || null == _sidePanelCancelButton){
			System.err.println("OK or Cancel button null");
			return ;
		    }
		    if(null == _scrollview && null == _sidePanel)
			return;
		    _splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _scrollview, _sidePanel);
		    
        
		    _scrollviewSize = _scrollview.getSize();
		    if(null != _scrollviewSize){
			// Gives the graph 100 pixels less height and the comment panel 100 pixels; for an
			// 800x600 view the graph gets 800x500 and the panel 800x100.
			_scrollview.setMinimumSize(new Dimension(_scrollviewSize.width,_scrollviewSize.height - 100));  
			_scrollview.setPreferredSize(new Dimension(_scrollviewSize.width,_scrollviewSize.height - 100));   
			_sidePanel.setMinimumSize(new Dimension(_scrollviewSize.width, 100));   
			_sidePanel.setPreferredSize(new Dimension(_scrollviewSize.width, 100));   
			_sidePanel.setBackground(ENOVIA_BLUE);
		    }
        
		    // Applies the preferred sizes just set so the divider starts at the 100-pixel split.
		    _splitPane.resetToPreferredSizes();
		    _splitPane.invalidate();
		    _splitPane.repaint();
		    _splitPane.validate();
        
		    _splitPane.setBackground(ENOVIA_BLUE);
    
		    //Attach Zoom Panel
	            LCAJGraphAppZoomPanel zoomPanel = new LCAJGraphAppZoomPanel(_app);
	            zoomPanel.setDisplayPanel(_displayPanel);
	            zoomPanel.setMgrview(_app.getMgrview());
		    zoomPanel.addZoomControlBar();
		    _displayPanel.add(_splitPane,java.awt.BorderLayout.CENTER);
		    _displayPanel.invalidate();
		    _displayPanel.validate();
		    _displayPanel.repaint();
		}
            }else if(o== _sidePanelOKButton){
		//Hand the entered comment to the application before changing the status.
		_commentText = _sidePanel.getCommentText();
		// The comment is stored in the application before the panel is hidden and before the
		// status change reads it; a null comment is only reported, not blocked.
		_app.setCommentText(_commentText);
		if(null == _commentText){
		    System.err.println("Comment text is null");
		}
		hideSidePanel();
		_app.applyChangeStatus();
	    }else if(o == _sidePanelCancelButton){
		hideSidePanel();
	    }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Undoes the split layout and puts the scroll view back in the centre of the display panel;
     * safe to call when the panel was never shown, since each part is null-checked.
     */
    private void hideSidePanel()
    {
	try{
	    if(null != _splitPane){
		_splitPane.setVisible(false);
		// Emptying the split pane releases the scroll view before it is added back to the display
		// panel.
		_splitPane.removeAll();
	    }
	    if(null != _sidePanel){
		_sidePanel.setVisible(false);
		_sidePanel.removeAll();
	    }
	    if(null != _displayPanel && null != _scrollview){
		_displayPanel.remove(_sidePanel); 
		_displayPanel.remove(_splitPane);
		_displayPanel.add(_scrollview,java.awt.BorderLayout.CENTER);
		_displayPanel.invalidate();
		_displayPanel.validate();
		_displayPanel.repaint();
	    }
	}catch(Exception e){
	    e.printStackTrace();
	}
    }

    /**
     * Records the selected transition and, for a link, its source and
     * target states in the application.
     */
    
    public void selectionChanged(ManagerSelectionChangedEvent e)
    {
	try{
	    // Cleared first so getIsOutGoingProp reflects only the current selection.
	    _isOutGoingProp = null;
	    if(null != e && null != _engine){
		Enumeration selectedObjects = _engine.getSelectedObjects();
		if(null == selectedObjects)
		    return;
		// Each selected object overwrites the stored values, so with several selected the last one
		// enumerated wins.
		while(null != selectedObjects && selectedObjects.hasMoreElements()){
		    IlvSDMModel sdmModel = _engine.getModel();
		    if(null != sdmModel){
			Object sel = selectedObjects.nextElement();
			_isOutGoingProp = (String)sdmModel.getObjectProperty(sel, "isOutGoing");
			_selectedTransition= (String)sdmModel.getObjectProperty(sel,"transitionName");
			_app.setSelectedTransition(_selectedTransition);
			// Only links have endpoints; for a node, the previous link's states stay in place.
			if(sel instanceof IlvDefaultSDMLink){
			    _nextObj = (IlvDefaultSDMNode)sdmModel.getTo(sel);
			    _app.setNextObj(_nextObj);
			    _prevObj = (IlvDefaultSDMNode)sdmModel.getFrom(sel);
			    _app.setPrevObj(_prevObj);
			    // The next state is the ID of the link's target node.
			    _nextState = _nextObj.getID();
			    _app.setNextState(_nextState);
			}
			
		    }
		}
	    }
	}catch(Exception ex){
	    ex.printStackTrace();
	}
    }

	/**
	 * Mouse moved.
	 * 
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseMoved(MouseEvent e)
	{
		try
		{
			Object src = e.getSource();

			if (!(src instanceof IlvManagerView))
			{
				return;
			}

			IlvManagerView mgrView = (IlvManagerView) src;

			if (!(mgrView.getParent() instanceof JComponent))
			{
				return;
			}

			// The pick point stays in view coordinates, matching the view passed to getObject.
			IlvPoint pickedPoint = new IlvPoint();
			pickedPoint.move(e.getX(), e.getY());
			// get the object point is on
			IlvGraphic o = mgrView.getManager().getObject(pickedPoint, mgrView);

			// the parent component of the view carries the tool tip
			JComponent compo = (JComponent) mgrView.getParent();
			// A null text clears the tool tip when the mouse is over empty space.
			String toolText = null;
			if (o != null)
			{
				toolText = o.getToolTipText();
			}
			Point location = mgrView.getLocation();
			// Converts the point to the parent component's coordinates; with the view at (10, 20),
			// a move at (5, 5) becomes (15, 25).
			int xabs = e.getX() + location.x;
			int yabs = e.getY() + location.y;
			
			// reset on that component the tool tip text
			compo.setToolTipText(toolText);
			if (o != null)
			{
				// Exit and enter events are sent only when the object under the mouse changes, so
				// the tool tip is reset per object rather than per move.
				if (o != lastObject)
				{
					// out of case for the previous object
					if (lastObject != null){
						MouseEvent myEvent = new MouseEvent(compo, MouseEvent.MOUSE_EXITED, e
								.getWhen(), e.getModifiers(), xabs, yabs, e
								.getClickCount(), e.isPopupTrigger());
						
						ToolTipManager.sharedInstance().mouseExited(myEvent);
					}

					// entered case
					MouseEvent myEvent = new MouseEvent(compo, MouseEvent.MOUSE_ENTERED, e.getWhen(), e
							.getModifiers(), xabs, yabs, e.getClickCount(), e.isPopupTrigger());

					ToolTipManager.sharedInstance().mouseEntered(myEvent);
				}

				// in case
				MouseEvent myEvent = new MouseEvent(compo, MouseEvent.MOUSE_MOVED, e.getWhen(), e
						.getModifiers(), xabs, yabs, e.getClickCount(), e.isPopupTrigger());

				ToolTipManager.sharedInstance().mouseMoved(myEvent);
			}
			else
			{
				// out case for the previous object
				if (lastObject != null)
				{
					MouseEvent myEvent = new MouseEvent(compo, MouseEvent.MOUSE_EXITED, e.getWhen(), e
							.getModifiers(), xabs, yabs, e.getClickCount(), e.isPopupTrigger());

					ToolTipManager.sharedInstance().mouseExited(myEvent);
				}
			}

			// Remembered so the next move can detect entering or leaving an object.
			lastObject = o;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

    public void mouseDragged(MouseEvent e)
    {

    }

    /**
     * Returns the isOutGoing property of the last selected object, or null before any selection or
     * when the property is absent.
     */
    public String getIsOutGoingProp()
    {
	return _isOutGoingProp;
    }
    
}
