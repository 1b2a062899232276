/*
 * One directory node: parentId links it to its parent, level sets its indent, and hasChildren
 * marks a department that can be opened.
 */
package com.dorritec.safe.entries;

public class Contact {
	public String id;
	public String parentId;
	public String type;
	public String value;
	public String mail;
	public String cellphone;
	public String telephone;
	public String telephone1;
	public String telephone2;
	public String telephone3;
	public int level;
	public boolean hasChildren;
}
