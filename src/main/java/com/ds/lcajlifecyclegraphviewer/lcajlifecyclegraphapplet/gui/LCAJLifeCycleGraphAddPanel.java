/*
 * Builds the comment-entry panel for a state change: a labelled text field and OK/Cancel buttons
 * whose clicks go to the applet's event handler, plus a one-item popup menu offered on outgoing
 * transitions. The constructor reads every label from applet parameters and takes the handler from
 * the app once, so the app must have created its handler first. The entered text is read back
 * through getCommentText.
 */
package com.ds.lcajlifecyclegraphviewer.lcajlifecyclegraphapplet.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * 
 * Description:
 * This class creates the add comment panel for the change state action
 *
 */
public class LCAJLifeCycleGraphAddPanel extends JPanel 
{
	private JTextField _commentText;
	private JLabel _commentLabel;
	private JButton _ok;
	private JButton _cancel;
	/**
	 * AWT container that holds the 2x2 grid; it is added to this panel, which is what callers
	 * place on screen.
	 */
	private Panel _panel = new Panel();
	private LCAJLifeCycleGraphApp _app = null;
	/**
	 * Last yes/no flag read from the event handler; it is refreshed on every popup request.
	 */
	private String _isOutGoingProp;
	private LCAJLifeCycleGraphAppEventHandler _eventHandler;

	/**
	 * Method LCAJLifeCycleGraphAddPanel
	 * 
	 * Constructs the LCAJLifeCycleGraphAddPanel
	 * 
	 */
	public LCAJLifeCycleGraphAddPanel( LCAJLifeCycleGraphApp app)
	{
		_app			 = app;
		// The handler is captured here, once; a handler the app creates later is not seen by the
		// buttons or the popup.
		_eventHandler	 = _app.getEventHandler();
		_commentLabel	 = new JLabel(_app.getParameter("CommentLabel") );
		_commentLabel.setForeground(Color.white);
		_ok				 = new JButton(_app.getParameter("OKButtonLabel") );
		_cancel			 = new JButton(_app.getParameter("CancelButtonLabel") );
		_panel.setBackground(LCAJLifeCycleGraphApp.ENOVIA_BLUE);

		createPanel();
	} /* end LCAJLifeCycleGraphAddPanel(LCAJLifeCycleGraphApp) */

	/**
	 * Method createPanel
	 *
	 * Creates the panel for adding Comment
	 *
	 */
	private void createPanel()
	{
		try
		{
			// Empty text and a 50-column preferred width.
			_commentText	 = new JTextField("",50);
			_commentText.setEditable(true);
			_commentText.setBackground(Color.white);

			// If any check fails, nothing is laid out, but the text field still exists, so
			// getCommentText keeps working.
			if(null != _panel && null != _ok && null != _cancel
				&& null != _app)
			{
				_ok.addActionListener(_eventHandler);
				_cancel.addActionListener(_eventHandler);
				GridBagLayout layout   = new GridBagLayout();
				GridBagConstraints gbc = new GridBagConstraints();
				_panel.setLayout( layout );

				// The grid is row 0 label then field, and row 1 OK then Cancel. The single gbc
				// object is reused, so each cell sets gridx, gridy and anchor again before it is
				// added.
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.anchor = GridBagConstraints.NORTHWEST;
				layout.setConstraints( _commentLabel, gbc );
				_panel.add( _commentLabel, gbc );

				gbc.gridx = 1;
				gbc.gridy = 0;
				gbc.anchor = GridBagConstraints.WEST;
				layout.setConstraints( _commentText, gbc );
				_panel.add( _commentText, gbc );

				gbc.gridx = 0;
				gbc.gridy = 1;
				gbc.anchor = GridBagConstraints.WEST;
				layout.setConstraints( _ok, gbc );
				_panel.add( _ok, gbc );

				gbc.gridx = 1;
				gbc.gridy = 1;
				gbc.anchor = GridBagConstraints.WEST;
				layout.setConstraints( _cancel, gbc );
				_panel.add( _cancel, gbc );

				add( _panel, BorderLayout.WEST);
			}

			if (null != _panel)
			{
				_panel.repaint();
			}
		} // end try block
		catch( Exception exception )
		{
			// A failure is only printed, which can leave the panel partly built.
			exception.printStackTrace();
		}
	} /* end createPanel() */

	/**
	 * Method showContextualMenu
	 *
	 * Displays the Popup
	 *
	 * @param component
	 * @param x
	 * @param y
	 *
	 */
	public void showContextualMenu(Component component, float x, float y)
	{

		try {
				// Read at each call so the menu follows the transition the handler last recorded.
				_isOutGoingProp  = _eventHandler.getIsOutGoingProp();

				if (null == _isOutGoingProp)
				{
					// No recorded flag means no menu.
					return;
				}

				// Both tests ignore case, so "YES" with "True" passes. A missing IS_CHANGE_STATUS
				// parameter throws on the null, and the catch below prints it.
				if( _isOutGoingProp.equalsIgnoreCase("yes") 
				&& _app.getParameter("IS_CHANGE_STATUS").equalsIgnoreCase("true") )
				{
					JPopupMenu popup = new JPopupMenu();
					JMenuItem item 	= _eventHandler.getContextualMenu();
					item.addActionListener(_eventHandler);
					popup.add(item);
					// A heavyweight popup can overlap heavyweight AWT components such as _panel.
					popup.setLightWeightPopupEnabled(false);
					// The float coordinates are truncated toward zero, so 12.9 becomes 12.
					popup.show(component,(int)x,(int)y);
				}
		} // end try block
		catch( Exception exception )
		{
			exception.printStackTrace();
		}
	} /* end showContextualMenu(Component,float,float) */

	/**
	 * Method getOKButton
	 *
	 * @return JButton
	 *
	 */
	public JButton getOKButton()
	{
		return( _ok );
	} /* end getOKButton() */

	/**
	 * Method getCancelButton
	 *
	 * @return JButton
	 *
	 */
	public JButton getCancelButton()
	{
		return( _cancel );
	} /* end getCancelButton() */

	/**
	 * Method getCommentText
	 *
	 * @return String
	 *
	 */
	public String getCommentText()
	{
		// Whatever is typed, or an empty string if nothing is.
		return( _commentText.getText() );
	} /* end getCommentText() */

} /* end class LCAJLifeCycleGraphAddPanel */
