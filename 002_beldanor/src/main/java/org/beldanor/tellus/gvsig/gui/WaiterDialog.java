/*
 * Shows a small waiting box centred over a parent frame, with an icon, a status text, "Please
 * wait..." and a cancel button, and hides it when that button is pressed. One instance is shared
 * through the static field. `_showModalWaiterDialog` builds it on the first call and on later
 * calls only recentres it and shows it again. The constructor already makes the dialog visible, so
 * creating one also displays it.
 */
package org.beldanor.tellus.gvsig.gui;

import es.jalrifen.gvsig.mobile.fmap.util.ResourceReader;
import es.jalrifen.gvsig.mobile.gui.dialog.DialogConstants;
import es.jalrifen.gvsig.mobile.gui.dialog.control.ExpansibleRow;
import es.jalrifen.gvsig.mobile.gui.dialog.control.ExpansibleWindow;
import es.jalrifen.gvsig.mobile.gui.dialog.control.ImageControl;
import es.jalrifen.gvsig.mobile.gui.dialog.control.TocButton;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class WaiterDialog
	extends ExpansibleWindow
	implements MouseListener, 
						 ItemListener 
{
	
	private static final long serialVersionUID = -3550588055811245887L;

	private Label infoLabel;
	private Label waitLabel;
	private Label titleLabel;
	private Label annulerLabel;

	/**
	 * One spacer field is reused for two rows. Each row keeps its own panel, because the field is
	 * reassigned before the second row is built.
	 */
	private Panel dummyPanel;

	private ImageControl icon;

	private Frame frame = null;

	private TocButton cancelButton;

	/**
	 * Shared instance set only by `_showModalWaiterDialog` and never cleared, so hiding the dialog
	 * keeps it for reuse, even by a later call with a different parent frame.
	 */
	private static WaiterDialog dialog;

	public WaiterDialog ( Frame m )
	{
		super( m );
		this.frame = m;
		this.situate( m );
		 
		 this.init();
		 this.setVisible( true );
	}
	
	/**
	 * Centres a fixed 200x150 box on the frame. For example, a frame at x=100 with width 600 gives
	 * x = 100 + (600-200)/2 = 300. A frame narrower than 200 gets a box that starts left of the
	 * frame.
	 */
	private void situate ( Frame mf )
	{
		int x =  mf.getX() + (mf.getWidth()-200)/2;
		int y =  mf.getY() + (mf.getHeight()-150)/2;
		setBounds( x, y, 200, 150 );	
	}

	private void init() 
	{
		Image logo_img = ResourceReader.getResourceImage( ResourceReader.IMG_SKIN_PATH, "icon_wait.png" );
		ImageControl icon = new ImageControl( logo_img );

		this.cancelButton = new TocButton( "cancel_2_new.png", 0, true, false );
		// The dialog listens to its own button; `mousePressed` tells the button apart by the event
		// source.
		this.cancelButton.addMouseListener( this );
		
		this.titleLabel = new Label( "Synchronization" );
		this.titleLabel.setFont( DialogConstants.DIALOG_BOLD_FONT );
		this.titleLabel.setForeground( DialogConstants.DIALOG_TITLE_COLOR );
		this.titleLabel.setAlignment( Label.CENTER );



		this.infoLabel = new Label( "Synchronisation bittorrent is running." );
		this.infoLabel.setFont( DialogConstants.DIALOG_SMALL_FONT );
		this.infoLabel.setSize( DialogConstants.LABELS_WIDTH+110, 
									       							DialogConstants.TABLE_LABEL_HEIGHT );

		this.waitLabel = new Label( "Please wait..." );
		this.waitLabel.setFont( DialogConstants.DIALOG_SMALL_FONT );
		this.waitLabel.setSize( DialogConstants.LABELS_WIDTH+100, 
									       							DialogConstants.TABLE_LABEL_HEIGHT );
		
		this.annulerLabel = new Label( "Cancel" );
		this.annulerLabel.setFont( DialogConstants.DIALOG_SMALL_FONT );
		this.annulerLabel.setSize( DialogConstants.LABELS_WIDTH, 
														DialogConstants.TABLE_LABEL_HEIGHT );

		
		 // This 65-pixel spacer pushes the icon away from the left edge of its 50-pixel-high row.
		 dummyPanel = new Panel();
		 dummyPanel.setSize( 65, 50 );
		 ExpansibleRow row01 = new ExpansibleRow( 50 );
		 row01.add( dummyPanel );
		 row01.add( icon );
	  this.add( row01 );
	  
	  ExpansibleRow row0 = new ExpansibleRow( DialogConstants.CONTROL_HEIGHT );
		row0.add( infoLabel );
	  this.add( row0 );
	  
	  dummyPanel = new Panel();
		 dummyPanel.setSize( 40, DialogConstants.CONTROL_HEIGHT );
		 ExpansibleRow row1 = new ExpansibleRow( DialogConstants.CONTROL_HEIGHT );
		 row1.add( dummyPanel );
		 row1.add( waitLabel );
	  this.add( row1 );
	  
		
		ExpansibleRow row6 = new ExpansibleRow( DialogConstants.CONTROL_HEIGHT );
		row6.add( this.cancelButton );
		row6.add( this.annulerLabel );
	  this.add( row6 );
	  

	  addEmptyRowIfPhoneME( this );


	}
	
	/**
	 * Creates the shared dialog on the first call. On later calls it moves the existing dialog to
	 * the centre of the given frame and shows it again, returning the same object each time.
	 */
	public static WaiterDialog _showModalWaiterDialog ( Frame parentFrame )
	{
		if ( dialog == null )
			dialog = new WaiterDialog ( parentFrame );

		dialog.situate( parentFrame );
		dialog.setVisible( true );

	return dialog;
	}

	/**
	 * Reacts on press, not click. It hides the dialog instead of disposing of it, so the shared
	 * instance can be shown again.
	 */
	public void mousePressed ( MouseEvent e ) 
	{
		Object src = e.getSource(); 
		if ( src == this.cancelButton ) 
		{
			this.hide();
		}
	}


	public void mouseEntered(MouseEvent e) 
	{
	}

	public void mouseExited(MouseEvent e) 
	{
	}

	public void mouseClicked(MouseEvent e) 
	{
	}

	public void mouseReleased(MouseEvent e) 
	{
	}
	public void itemStateChanged ( ItemEvent e ) 
	{
	}

}
