/*
 * Reads and writes a cancel flag for this object's key in the shared Utilities.cancelFlags table.
 * A null key counts as cancelled and ignores setCancelled, and a key with no entry counts as not
 * cancelled.
 */
package es.jalrifen.gvsig.phone.net;

import es.jalrifen.gvsig.phone.utiles.Utilities;

public class Cancellable
{
	public Integer key;
	
	public final void setCancelled(boolean val){
		if(key == null)return;
		try{
			Utilities.cancelFlags.remove( key );
		}catch(Exception e){}
		Utilities.cancelFlags.put( key, new Boolean(val) );
	}
	public final boolean isCancelled(){
		try
		{
			if(key == null)
				return true;
			Object o;
			if((o = Utilities.cancelFlags.get( key ))==null)
				return false;
			return ((Boolean)o ).booleanValue( );
		}
		catch( Exception e ){}
		return false;
	}
}
