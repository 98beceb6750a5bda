/*
 * Shows a modal dialog with a two-column table of field names and value Labels. It also has a
 * title row and an OK button that hides it. Both constructors fill the parallel fieldNames and
 * fieldValues arrays, then init builds the rows and setVisible shows the dialog. createPseudoTable
 * sizes its columns from text widths measured with the parent frame's font metrics. A click on a
 * Label that has this dialog as its mouse listener treats the label text as a URL, opens a stream
 * to it and closes it at once; any failure is only logged.
 */
package org.beldanor.tellus.gvsig.gui;

import es.jalrifen.gvsig.mobile.gui.dialog.DialogConstants;
import es.jalrifen.gvsig.mobile.gui.dialog.control.ExpansibleDialog;
import es.jalrifen.gvsig.mobile.gui.dialog.control.ExpansibleRow;
import es.jalrifen.gvsig.mobile.gui.dialog.control.TocButton;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class DistantQueryAttributesDialog extends ExpansibleDialog implements MouseListener {

	private static  Logger logger = Logger.getLogger(DistantQueryAttributesDialog.class);

	
	public static final int ROW_HEIGHT = 20;
	public static final int LABELS_WIDTH = 80;

	private Frame parent = null;
	
	private TocButton okButton;
	
	private int fld_values_col_w = 20;
	private int fld_names_col_w = 20;

	
	private String[] fieldNames;
	private Label[] fieldValues;	
	
	/**
	 * The constructor blocks in setVisible(true) until the dialog is hidden, because it is modal.
	 * fieldNames and fieldValues are read by index together, so fieldValues needs at least as many
	 * entries as fieldNames.
	 */
	public DistantQueryAttributesDialog(Frame frame,String[] fieldNames,
			Label[] fieldValues ) {
		super(frame);

		parent = frame;

		this.fieldNames = fieldNames;
		this.fieldValues = fieldValues;
		
		// The dialog takes the parent frame's position and size, so it covers the frame.
		this.setBounds(frame.getX(),frame.getY(),frame.getWidth(),frame.getHeight());
		this.setModal(true);

		init();


		this.setVisible(true);

	}
	
	
	public DistantQueryAttributesDialog(Frame frame,
			Map map) {
		super(frame);

		parent = frame;

		
		// Row order follows the map's key iteration order. Keys must be Strings and values Labels
		// or null; anything else fails with ClassCastException in the casts below.
		String[] names = new String[map.keySet().size()];
		Label[] values = new Label[map.keySet().size()];
		
		Iterator it = map.keySet().iterator();
		int i=0;
		while(it.hasNext()){
			String title = (String)it.next();
			names[i] = title;
			values[i] = (Label)map.get(title);
			i++;
		}
		
		this.fieldNames = names;
		this.fieldValues = values;
		
		this.setBounds(frame.getX(),frame.getY(),frame.getWidth(),frame.getHeight());
		this.setModal(true);

		init();


		this.setVisible(true);

	}
	/**
	 * Three rows in order: title, the table in a scroll pane, and the OK button. Only the scroll
	 * pane's row is added with addExpansible, so any extra height goes to the table.
	 */
	public void init(){

		
		logger.debug("CommQueryAttributesDialog - init - 1");

		Label title = new Label("BeldaNor Info");
		title.setFont(DialogConstants.DIALOG_BOLD_FONT);
		title.setSize(LABELS_WIDTH,DialogConstants.CONTROL_HEIGHT);   

		okButton = new TocButton("ok_2_new.png",
                "toc_ok_dis_small.png",
                1,
                   true, 
                false);    
		okButton.addMouseListener(this);

		ScrollPane scr = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		scr.add(createPseudoTable(fieldNames, fieldValues));
		scr.setSize(LABELS_WIDTH,DialogConstants.CONTROL_HEIGHT);
		
		logger.debug("CommQueryAttributesDialog - init - 2");
		

		ExpansibleRow row00=new ExpansibleRow(DialogConstants.CONTROL_HEIGHT);
		row00.addExtensible( title );
		this.add(row00 );

		ExpansibleRow row0=new ExpansibleRow(DialogConstants.CONTROL_HEIGHT);
		row0.addExtensible( scr);
		this.addExpansible(row0);
		
		ExpansibleRow row01=new ExpansibleRow(DialogConstants.CONTROL_HEIGHT);
		row01.add(okButton );
		this.add(row01 );
	    
		scr.repaint();
	}
	
	
	
	public void mouseClicked(MouseEvent e) {
		
		Object src = e.getSource();
		
		// Hiding a modal dialog ends the wait in the constructor's setVisible(true).
		if(src == okButton){
			this.setVisible(false);
		}
		
		if(src instanceof Label){
			
			logger.debug("mouseClicked - ON LABEL");
			
			Label lbl = (Label)src;
			
			try{
			logger.debug("mouseClicked - ON LABEL: URL = "+lbl.getText());
			URL url = new URL(lbl.getText());
			url.openStream().close();
			}catch(Exception ex){
				logger.error("While accessing URL: "+ex.getMessage());
			}
		}

	}

	public void mouseEntered(MouseEvent e) {
		
	}

	public void mouseExited(MouseEvent e) {
		
	}

	public void mousePressed(MouseEvent e) {
		
	}

	public void mouseReleased(MouseEvent e) {
		
	}

	

	/**
	 * Null entries are skipped, and an empty array gives 0; the same holds for the String overload
	 * below.
	 */
	private int getMaxStringWidth(Label[] labels,FontMetrics fm){

		int resp = 0;
		int aux;
		for(int i=0;i<labels.length;i++){
			if(labels[i]==null)continue;
			aux = fm.stringWidth(labels[i].getText());
			if(aux>resp) resp = aux;
		}
		
		return resp;
	}
	
	private int getMaxStringWidth(String[] names,FontMetrics fm){
		
		int resp = 0;
		int aux;
		for(int i=0;i<names.length;i++){
			if(names[i]==null)continue;
			aux = fm.stringWidth(names[i]);
			if(aux>resp) resp = aux;
		}
		
		return resp;
	}
	private Panel createPseudoTable(String[] field_names,
										Label[] field_values){
		Panel resp = new Panel();
		resp.setLayout(null);

		logger.debug("createPseudoTable - 0");

		// getGraphics returns null for a frame that is not displayable, so the parent must already
		// be shown. Text is measured in the parent's font, not the dialog's.
		Graphics _g = parent.getGraphics();
		logger.debug("createPseudoTable - 1");
		FontMetrics _fm = _g.getFontMetrics();
		
		logger.debug("createPseudoTable - 2");		
		
		// Example: with a widest name of 60 px and a widest value of 100 px, the name column is 20
		// + 60 = 80 and the value column 20 + 15 + 100 = 135. For 5 rows the panel is then 215 by
		// 100.
		this.fld_names_col_w = ROW_HEIGHT + getMaxStringWidth(field_names, _fm);
		
		logger.debug("createPseudoTable - 3");
		this.fld_values_col_w = ROW_HEIGHT + 15 + getMaxStringWidth(field_values, this.parent.getGraphics().getFontMetrics());
		logger.debug("createPseudoTable - 4");		
		
		// The row count comes from field_names, and field_values is read at the same indexes.
		int cnt = field_names.length;
		
		resp.setBounds(0, 0, 
						this.fld_names_col_w+this.fld_values_col_w, 
						cnt * ROW_HEIGHT);

		Label f,v;	
		for(int i=0;i<cnt;i++){
			logger.debug("createPseudoTable - 5, i = "+i);
			v = null;
			f = null;
			
			f = getNewLabel(field_names[i],i);
			// The caller's Label object itself is moved into row i of the value column. A row with
			// a null value shows only its name, in bold.
			if(field_values[i]!=null){
				v = field_values[i];
				v.setBounds(this.fld_names_col_w, i * ROW_HEIGHT, this.fld_values_col_w, ROW_HEIGHT);				
			}
				
			if(v==null){
				if(f!=null){
					f.setFont(DialogConstants.DIALOG_BOLD_FONT);
					resp.add(f);		
				}	
			}
			else{
				resp.add(f);
				resp.add(v);
			}
		}
		return resp;
	}
	
	/**
	 * True only for "link" in any letter case; null gives false.
	 */
	private boolean isURLTag(String tag){

		logger.debug("isURLTag = "+tag);
		if(tag==null)return false;
		
		if(tag.compareToIgnoreCase("link")==0)
			return true;
		else{
			return false;
		}
	}
	
	
	/**
	 * When isval is true, builds a red label in the value column that reports clicks to this
	 * dialog. When false, builds a "LINK" label in the name column and ignores the text except for
	 * the null check.
	 */
	private Label getNewCommLabel(String text,int index,boolean isval){

		if(text==null)
			return null;
		
		if(isval){
			
			logger.debug("xxxxxxxxxxxxxxxxx s = "+text);
			
			Label respv = new Label(text);
			respv.setBounds(fld_names_col_w, index * ROW_HEIGHT, fld_values_col_w, ROW_HEIGHT);
			respv.setForeground(Color.RED);
			respv.addMouseListener(this);
			return respv;
		}else{
			Label respf = new Label("LINK");
			respf.setBounds(0, index * ROW_HEIGHT, fld_names_col_w, ROW_HEIGHT);
			
			return respf;
		}
		
		
	}
 
	private Label getNewLabel(String text, int index){
		if(text==null)return null;
		// The leading space keeps the name off the panel's left edge.
		Label resp = new Label(" "+text);
		resp.setBounds(0, index * ROW_HEIGHT, fld_names_col_w, ROW_HEIGHT);
		return resp;
	}
}
