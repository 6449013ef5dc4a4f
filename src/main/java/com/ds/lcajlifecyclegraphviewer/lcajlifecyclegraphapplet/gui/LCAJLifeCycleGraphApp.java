/*
 * Applet that fetches a lifecycle description as XML from a servlet under BASEURL and draws it in
 * a scrollable, zoomable graph view, then posts state changes back to the same servlet. init
 * builds everything; if it stops early, the fields stay null and the other methods have nothing to
 * act on. A change flows through shared fields: the event handler fills transition, next state,
 * comment and the previous and next nodes with the setters. applyChangeStatus then posts them, and
 * on an OK reply updateModel moves the current-state and outgoing-link flags in the local model.
 * The event handler and popup manager receive this applet so they can reach the view, engine and
 * setters.
 */
package com.ds.lcajlifecyclegraphviewer.lcajlifecyclegraphapplet.gui;

import com.ds.lcajlifecyclegraphviewer.lcajgraphappletservices.LCAJGraphAppServletComm;
import com.ds.lcajlifecyclegraphviewer.lcajgraphappletservices.LCAJGraphAppZoomPanel;

import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.accelerator.IlvIdentityAccelerator;
import ilog.views.accelerator.IlvScrollDownAccelerator;
import ilog.views.accelerator.IlvScrollLeftAccelerator;
import ilog.views.accelerator.IlvScrollRightAccelerator;
import ilog.views.accelerator.IlvScrollUpAccelerator;
import ilog.views.interactor.IlvManagerMagViewInteractor;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.model.IlvDefaultSDMNode;
import ilog.views.swing.IlvJScrollManagerView;
import ilog.views.util.IlvProductUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/***
 * Description: AJ framework In-context view class
 */

public class LCAJLifeCycleGraphApp extends JApplet 
{

	// The blue color used for the background notably
    static final Color ENOVIA_BLUE = new Color(63,0,119);

    /**
     * Created in init; it supplies both the data model and the grapher drawn in the view.
     */
    private IlvSDMEngine _engine 	= null;
    private IlvSDMModel  _dataModel = null;
    private JPanel _displayPanel	= null;

    private IlvManager _manager 	= null;
    private IlvManagerView _mgrview = null;

    private IlvJScrollManagerView _scrollview = null;
    /**
     * Current state node before the change; updateModel clears its current flag.
     */
    private IlvDefaultSDMNode _prevObj 			= null;

	/**
	 * Target state node; updateModel makes it current.
	 */
	private IlvDefaultSDMNode _nextObj			= null;
	/**
	 * These three values are posted as TRANSITION, NEXTSTATE and COMMENT.
	 */
	private String _selectedTransition			= null;
	private String _nextState		    		= null;
	private String _commentText					= null;
	private IlvPoint _ilvpoint					= null;
	private Dimension _mgrviewSize				= null;
	private Dimension _scrollviewSize				= null;

	private LCAJLifeCycleGraphAppEventHandler _eventHandler = null;
	private String _baseURL = null;

	// Graph Context Popup Menu Manager, to display context menu for the grapher
	private LCAJViewsGraphCmdPopUpManager _myPopupMenuManager = null;

  public LCAJLifeCycleGraphApp(){
	// Registration runs in the constructor, before init creates any view.
	IlvProductUtil.registerApplication( "DS/ENOVIA JAVA Infrastructure" );
  }


    public void init() {
		try {
			// Servlet paths are appended directly to BASEURL, so it needs its trailing separator.
			// A base "X/" gives "X/lcajcommunication?cmdName=Lifecycle_Instance".
			_baseURL = getParameter("BASEURL");

			if( null == _baseURL) {
				System.err.println("BASEURL is null");
				// Returning here leaves an empty content pane and every view field null.
				return;
			}
			System.out.println("BASEURL: " + _baseURL);

			// The lifecycle is fetched before any component is built, so a failed request builds
			// nothing.
			InputStream inStream  = getLifecycleInfo();
			if( null == inStream) {
				System.err.println("After getLifecycleInfo() Input Stream is null");
				return;
            }

            _engine = new IlvSDMEngine();

		_displayPanel = new JPanel();

		_displayPanel.setLayout(new BorderLayout());

		// Read the SDM at initialization time

		String strStyleSheet = getParameter("STYLESHEET");
		if( null == strStyleSheet) {
				System.err.println("CSS is null");
				// The open stream is closed before this early return.
				inStream.close();
				return;
		}
		_engine.setStyleSheets(new String[] {strStyleSheet });
		System.out.println("CSS: " + strStyleSheet);

		_engine.readXML(inStream);
		inStream.close();

		// Grapher
		_dataModel = _engine.getModel();
		_manager = _engine.getGrapher();

		// Without a grapher, the applet shows nothing but does not fail.
		if(null != _manager) {
			_mgrview   = new IlvManagerView(_engine.getGrapher());
			_mgrview.setBackground(ENOVIA_BLUE);

            // Select interactor
            IlvSelectInteractor inter = new IlvSelectInteractor();
            inter.setDragAllowed(true);
            inter.setEditionAllowed(true);
            inter.setMoveAllowed(true);
            inter.setShowingMovingObject(true);
            inter.setOpaqueMove(true);
            _mgrview.setInteractor(inter);

			// Magnifier view interactor
            IlvManagerMagViewInteractor mvi = new IlvManagerMagViewInteractor(_mgrview,true);
            mvi.setAutoTranslating(true);
            mvi.setAutoZooming(true);
            mvi.setAutoZoomConstrained(true);


			// Popup Menu manager for Graph Context Menu
			_myPopupMenuManager = new LCAJViewsGraphCmdPopUpManager(this);
			_mgrview.addMouseListener(_myPopupMenuManager);

            // Offset transformer
            IlvTransformer t = new IlvTransformer();

			// translate the origin
			t.translate( 50,25);

			_mgrview.addTransformer(t);

			// Scroll view
			_scrollview = new IlvJScrollManagerView(_mgrview);
			_scrollview.setHorizontalScrollBarVisible(true);
			_scrollview.setVerticalScrollBarVisible(true);

			// Add the eventHandler to the Display
			_eventHandler = new LCAJLifeCycleGraphAppEventHandler(this);
			_manager.addManagerSelectionListener(_eventHandler);
			// Tooltips are made heavyweight like the popups.
			ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
			_mgrview.addMouseMotionListener(_eventHandler);

			if (null != _displayPanel) {
				_displayPanel.add(_scrollview, BorderLayout.CENTER);
				// Add the zoombars component
				LCAJGraphAppZoomPanel zoomPanel = new LCAJGraphAppZoomPanel(this);
				zoomPanel.setDisplayPanel(_displayPanel);
				zoomPanel.setMgrview(_mgrview);
				zoomPanel.addZoomControlBar();

				// Graph Creation
				getContentPane().add(_displayPanel, BorderLayout.CENTER);
				_mgrview.setDoubleBuffering(true);
				this.getContentPane().repaint();
				initAccelerators();
				// Invalidating and then validating lays out the components just added before the
				// repaint.
				_displayPanel.invalidate();
				_displayPanel.validate();
				_displayPanel.repaint();
			}
	 	} // end if block
	}// end try block
	catch(Exception exception) {
		exception.printStackTrace();
	}

  }

   public void start() {
   }

	// Init Accelerators

	void initAccelerators() {
		try {
			if(null != _manager) {
			_manager.addAccelerator(new IlvIdentityAccelerator(KeyEvent.KEY_PRESSED,KeyEvent.VK_I,0));
			_manager.addAccelerator(new IlvScrollUpAccelerator(KeyEvent.KEY_PRESSED,KeyEvent.VK_UP,0));
			_manager.addAccelerator(new IlvScrollDownAccelerator(KeyEvent.KEY_PRESSED,KeyEvent.VK_DOWN,0));
			_manager.addAccelerator(new IlvScrollRightAccelerator(KeyEvent.KEY_PRESSED,KeyEvent.VK_RIGHT,0));
			_manager.addAccelerator(new IlvScrollLeftAccelerator(KeyEvent.KEY_PRESSED,KeyEvent.VK_LEFT,0));
			}
		} // end try block
		catch( Exception exception ) {
			exception.printStackTrace();
		}
	} /* end initAccelerators() */

	// Updates the XML and update the grapher
	private void updateModel() {
		try {
			// All three must be set; otherwise the model is left unchanged.
			if ( (null != _dataModel ) && (null != _prevObj) && (null !=_nextObj)) {
			 //current obj property is set to default
			_dataModel.setObjectProperty(_prevObj, "isCurrentStatus","no");
			String prevName = _prevObj.getID();
			//new state is made as current obj
			_dataModel.setObjectProperty(_nextObj, "isCurrentStatus","yes");
			String nextName = _nextObj.getID();
			// Iterate through Links to set proper properties
			Enumeration links = _dataModel.getObjects();
			if(null == links) {
				return;
			}
			while ( (null!=links) && links.hasMoreElements() )
			{
				Object obj = links.nextElement();
				if( (null != obj) && (obj instanceof IlvDefaultSDMLink) ) {
					 IlvDefaultSDMNode from = (IlvDefaultSDMNode) _dataModel.getFrom(obj);
					 if(null != from) {
						 String fromId = from.getID();
						 if(null != fromId) {
							 // IDs are compared ignoring case. With previous "A" and next "B",
							 // links leaving A get isOutGoing "no", links leaving B get "yes", and
							 // all other links keep their value.
							 if( fromId.equalsIgnoreCase(prevName)) {
									 _dataModel.setObjectProperty(obj, "isOutGoing","no");
									 }
							 else if( fromId.equalsIgnoreCase(nextName))  {
									 _dataModel.setObjectProperty(obj, "isOutGoing","yes");
							 }
						 }
					 }
				}
			}
			// Reset the model is needed
			_engine.setModel(_dataModel,true);

      }// end if block
    }// end try block
    catch( Exception exception ) {
		exception.printStackTrace();
    }
  } /* end updateModel() */

  /**
  * Method getLifecycleInfo
  *
  * @return InputStream
  *
  */

private InputStream getLifecycleInfo() {
	try {
		// Every value is form-encoded, and the body starts with "&".
		String strPostMessage = "&UUID=" + encodeValue(getParameter("UUID")) + "&LIFECYCLENAME=" + encodeValue(getParameter("LIFECYCLENAME"))
									  + "&WEBTYPE=" + encodeValue(getParameter("WEBTYPE"));
		URL servletURL	= null;

		if( null == _baseURL ) {
			System.err.println("BASEURL is null");
			return null;
		}

		servletURL = new URL ( _baseURL + "lcajcommunication" + "?cmdName=Lifecycle_Instance" );

		// The servlet's reply stream is returned; init treats null as failure.
		return LCAJGraphAppServletComm.sendPostMessage(servletURL, strPostMessage);
	}// end try block
	catch( MalformedURLException m ) {
	  m.printStackTrace();
	}
		// Reached only after a malformed URL.
		return(null);
	} /* end getLifecycleInfo() */

  /**
  * Method applyChangeStatus
  *
  */
 public void applyChangeStatus() {
	 try {

		 String strPostMessage = "&UUID=" + encodeValue(getParameter("UUID")) + "&TRANSITION="
												 + encodeValue(_selectedTransition) + "&NEXTSTATE=" + encodeValue(_nextState)
												 + "&LIFECYCLENAME=" + encodeValue(getParameter("LIFECYCLENAME"))
												 + "&COMMENT=" + encodeValue(_commentText) + "&WEBTYPE=" + encodeValue(getParameter("WEBTYPE"));
		 URL servletURL	= null;

		 // A missing base is only logged; the request is still built.
		 if( null == _baseURL ) {
			 System.err.println("BASEURL is null");
		 }

		 servletURL = new URL ( _baseURL +  "lcajcommunication" + "?cmdName=Change_Status" );

		 InputStream xmlInputStream = LCAJGraphAppServletComm.sendPostMessage(servletURL, strPostMessage);

		 LCAJLifecycleXMLMsgsReader reader = new LCAJLifecycleXMLMsgsReader();
		 // The reply is parsed into a list of message strings.
		 reader.parse(xmlInputStream);
		 Vector msgs = reader.getMessages();
		  String result = "";
		 if( msgs != null && msgs.size()>0 ) {
			 for ( int i = 0; ( (null != msgs) && i< msgs.size() ); i++ ) {
				  String text = (String)(msgs.elementAt(i));
				  // Messages are joined with no separator and compared as a whole. One message
				  // "ChangeStatusOK" matches, but "ChangeStatusOK" followed by any other message
				  // matches neither branch, so nothing happens.
				  result = result + text;
				  System.out.println(text);
			 }

			 if(result.equalsIgnoreCase("ChangeStatusKO") ) {
					 // On failure the local model is untouched and an error dialog shows the
					 // ChgStatusErr texts.
					 JOptionPane.showMessageDialog( null,
					 this.getParameter("ChgStatusErr"),
					 this.getParameter("ChgStatusErrTitle"),
					 JOptionPane.ERROR_MESSAGE );
					 xmlInputStream = null;
			 }
			 else if(result.equalsIgnoreCase("ChangeStatusOK") ) {
					 // The local graph is updated only after the server confirms the change.
					 updateModel();
			 }
		 }  // if  statement ends
	 }
	 catch( MalformedURLException m ) {
			   m.printStackTrace();
	 }
 } /* end applyChangeStatus() */

	// Encodes a value for use in a form-encoded message body
	private static String encodeValue(String value) {
		try {
			// String.valueOf sends a null value as the text "null". UTF-8 form encoding turns a
			// space into "+".
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		catch( UnsupportedEncodingException e ) {
			// Every Java platform must support UTF-8, so this path is not expected to run.
			throw new IllegalStateException(e.getMessage());
		}
	}

	// Return the main component
	public JPanel getDisplayPanel() {
		return _displayPanel;
	}

	public IlvJScrollManagerView getScrollview() {
		return _scrollview;
	}

	public IlvManagerView getMgrview() {
		return _mgrview;
	}

	/**
	 * Sent as COMMENT by the next applyChangeStatus call.
	 */
	public void setCommentText(String _commentText) {
		this._commentText = _commentText;
	}

	/**
	 * Read by updateModel after a successful change.
	 */
	public void setNextObj(IlvDefaultSDMNode nextObj) {
		this._nextObj = nextObj;
	}

	public void setPrevObj(IlvDefaultSDMNode prevObj) {
		this._prevObj = prevObj;
	}

	public void setSelectedTransition(String selectedTransition) {
		this._selectedTransition = selectedTransition;
	}

	public void setNextState(String nextState) {
		this._nextState = nextState;
	}

	public IlvSDMEngine getEngine() {
		return _engine;
	}

	/**
	 * Null until init has created the handler.
	 */
	public LCAJLifeCycleGraphAppEventHandler getEventHandler() {
		return _eventHandler;
	}
}
