// Stand-in for the persistence library's marker for objects stored in record stores.
package net.sourceforge.floggy.persistence;

public interface Persistable {
}
