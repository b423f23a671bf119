// This project's own version of the parser's Tree: it adds node positions. Compiled into
// target/classes, it comes before the berkeleyparser jar's class of the same name.
package edu.berkeley.nlp.syntax;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * A labelled node with its children and a position. No equals or hashCode: two nodes are the same
 * only when they are the same object.
 */
public class Tree<L> {

	private L label;
	private List<Tree<L>> children;
	private int position;

	public Tree(L label, List<Tree<L>> children) {
		this.label = label;
		this.children = children;
	}

	public Tree(L label) {
		this(label, Collections.<Tree<L>>emptyList());
	}

	public L getLabel() {
		return label;
	}

	public void setLabel(L label) {
		this.label = label;
	}

	public List<Tree<L>> getChildren() {
		return children;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public boolean isPreTerminal() {
		return children.size() == 1 && children.get(0).isLeaf();
	}

	public Tree<L> shallowCloneJustRoot() {
		return new Tree<L>(label);
	}

	/** The leaves, left to right. */
	public List<Tree<L>> getTerminals() {
		return select(Tree::isLeaf);
	}

	/** The preterminals, left to right. */
	public List<Tree<L>> getPreTerminals() {
		return select(Tree::isPreTerminal);
	}

	/** Every node that is not a leaf, in preorder, this one first. */
	public List<Tree<L>> getNonTerminals() {
		return select(node -> !node.isLeaf());
	}

	// The nodes of this tree that keep accepts, in preorder.
	private List<Tree<L>> select(Predicate<Tree<L>> keep) {
		List<Tree<L>> found = new ArrayList<Tree<L>>();
		if (keep.test(this)) found.add(this);
		for (Tree<L> child : children)
			found.addAll(child.select(keep));
		return found;
	}

	/** Bracketed text, a leaf being just its label: (NP (DT The) (NN cat)). */
	@Override
	public String toString() {
		if (isLeaf()) return String.valueOf(label);
		StringBuilder sb = new StringBuilder("(").append(label);
		for (Tree<L> child : children)
			sb.append(' ').append(child);
		return sb.append(')').toString();
	}
}
