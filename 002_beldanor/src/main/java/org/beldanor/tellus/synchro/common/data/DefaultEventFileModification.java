/*
 * Holds one recorded file change as four plain fields with getters and setters: the side it came
 * from, the action, the project and the file name.
 */
package org.beldanor.tellus.synchro.common.data;

/**
 * One file change: the side it came from, the action, and its project and file.
 */
public class DefaultEventFileModification implements EventFileModification {

	/**
	 * The side and the action are bare int codes, stored as given; nothing here checks their
	 * range.
	 */
	private int sideModification;
	private int actionType;
	private String projectName;
	private String fileName;

	public int getSideModification() {
		return this.sideModification;
	}

	public void setSideModification(int sideModification) {
		this.sideModification = sideModification;
	}

	public int getActionType() {
		return this.actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public String getProjectName() {
		return this.projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
