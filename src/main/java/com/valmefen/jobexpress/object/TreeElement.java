/*
 * Node of a tree list that records its parent by id and by level, with expanded and checked flags
 * that start false.
 */
package com.valmefen.jobexpress.object;

/** 树形列表的节点 */
public class TreeElement {
	private int mId;
	private String mTitle;
	/**
	 * Fixed at construction; the "all" child constructor always sets it to false.
	 */
	private boolean mHasChild;
	private int mParent;
	private int mLevel;
	private TreeElement mParentNode;
	private boolean mExpanded;
	private boolean mChecked;

	public TreeElement(int id, String title, boolean hasParent, boolean hasChild, int parent, int level) {
		mId = id;
		mTitle = title;
		mHasChild = hasChild;
		mParent = parent;
		mLevel = level;
	}

	/** 父节点下的“全部”子节点，id 与父节点相同 */
	public TreeElement(String title, TreeElement parentNode) {
		// For example, a parent with id 7 at level 0 yields a leaf with id 7, parent 7 and level
		// 1. mParentNode is set only by this constructor and stays null for nodes built with the
		// other one.
		this(parentNode.getId(), title, true, false, parentNode.getId(), parentNode.getLevel() + 1);
		mParentNode = parentNode;
	}

	public int getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getParent() {
		return mParent;
	}

	public TreeElement getParentNode() {
		return mParentNode;
	}

	public int getLevel() {
		return mLevel;
	}

	public void setLevel(int level) {
		mLevel = level;
	}

	public boolean hasChild() {
		return mHasChild;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public void setExpanded(boolean expanded) {
		mExpanded = expanded;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}
}
