/*
 * Describes one change to a project file: which side made it (SIDE_*), which action (ACTION_*),
 * and the project and file names.
 */
package org.beldanor.tellus.synchro.common.data;

import java.io.Serializable;

public interface EventFileModification extends Serializable {
    static final long serialVersionUID = 5521257935120563452L;
    
    static public final int SIDE_CLIENT = 0;
    static public final int SIDE_SERVER = 1;
    
    static public final int ACTION_ADD = 0;
    static public final int ACTION_REPLACE = 1;
    static public final int ACTION_DELETE = 2;
    
	public int getSideModification();
	public int getActionType();
	public String getProjectName();
	public String getFileName();
}
