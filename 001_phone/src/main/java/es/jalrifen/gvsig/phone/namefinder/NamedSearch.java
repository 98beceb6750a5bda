/*
 * Stores a saved search, made of three strings and an optional coordinate array, as a Floggy
 * record. serialize writes the strings, then a flag byte: 1 for no coordinates, or 0 followed by
 * the array length and each double. deserialize reads the same sequence back.
 */
package es.jalrifen.gvsig.phone.namefinder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import net.sourceforge.floggy.persistence.Persistable;
import net.sourceforge.floggy.persistence.impl.FloggyOutputStream;
import net.sourceforge.floggy.persistence.impl.PersistableMetadata;
import net.sourceforge.floggy.persistence.impl.SerializationHelper;
import net.sourceforge.floggy.persistence.impl.__Persistable;

public class NamedSearch implements Persistable, __Persistable{

	public String query,
		   label,
		   source;
	/**
	 * Its record store name is what getRecordStoreName returns.
	 */
	private static final PersistableMetadata metadata = new PersistableMetadata(
			"NamedSearch1322074606");
	/**
	 * Record id returned by getId; it stays -1 until setId assigns one.
	 */
	public int index = -1;
	
	public double[] coordinates;
	
	public final int getId() {
		return index;
	}
	public final void setId( int index_ ) {
		index = index_;
	}
	public final String getRecordStoreName() {
		return metadata.recordStoreName;
	}
	
	/**
	 * Must read in exactly the order serialize() writes, or stored records decode into the wrong fields.
	 */
	public final void deserialize( byte[] array ) throws Exception {
		DataInputStream in = new DataInputStream( new ByteArrayInputStream( array ) );
		this.query =  SerializationHelper.readString( in );
		this.label =  SerializationHelper.readString( in );
		this.source =  SerializationHelper.readString( in );
		byte flag = in.readByte();
		if (flag == 0) {
			int len = in.readInt();
			this.coordinates = new double[len];

			for (int i = 0; i < len; i++) {
				this.coordinates[i] =  in.readDouble();
			}
		} else {
			// Any nonzero flag restores null, matching the 1 that serialize writes for a missing
			// array.
			this.coordinates = null;
		}
		in.close();
	}
	public final byte[] serialize() throws Exception {
		FloggyOutputStream out = new FloggyOutputStream();
		SerializationHelper.writeString( out, this.query );
		SerializationHelper.writeString( out, this.label );
		SerializationHelper.writeString( out, this.source );
		if( this.coordinates == null )
			out.writeByte(1);
		else{
			// For example, coordinates {1.5, 2.5} add a 0 byte, the int 2 and two doubles, which
			// is 21 bytes after the strings.
			out.writeByte(0);
			int len = this.coordinates.length;
			out.writeInt(len);
			for (int i = 0; i < len; i++) {
				out.writeDouble(this.coordinates[i]);
			}
		}
		out.flush();
		return out.toByteArray();
	}
}
