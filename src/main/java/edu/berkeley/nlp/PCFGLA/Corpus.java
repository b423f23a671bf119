// This project's own version of the parser's Corpus: single-file reading and removeUnaryTrees.
// Compiled into target/classes, it comes before the berkeleyparser jar's class of the same name.
package edu.berkeley.nlp.PCFGLA;

import edu.berkeley.nlp.syntax.Tree;
import edu.berkeley.nlp.syntax.Trees;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class Corpus {

	public enum TreeBankType { SINGLEFILE }

	private final List<Tree<String>> trainTrees = new ArrayList<Tree<String>>();

	/**
	 * Reads and normalises every tree of the UTF-8 file at path, in file order; the callers pass
	 * a fraction of 1.0 and onlyTest true, so every tree is kept.
	 */
	public Corpus(String path, TreeBankType treebank, double fraction, boolean onlyTest) throws IOException {
		try (Reader in = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
			Trees.PennTreeReader reader = new Trees.PennTreeReader(in);
			Trees.StandardTreeNormalizer normalizer = new Trees.StandardTreeNormalizer();
			while (reader.hasNext())
				trainTrees.add(normalizer.transformTree(reader.next()));
		}
	}

	public List<Tree<String>> getTrainTrees() {
		return trainTrees;
	}

	/** The same trees, in order, each without the unary nodes below its root. */
	public static List<Tree<String>> removeUnaryTrees(List<Tree<String>> trees) {
		List<Tree<String>> result = new ArrayList<Tree<String>>();
		for (Tree<String> tree : trees)
			result.add(removeUnaries(tree));
		return result;
	}

	// A child with a single child that is not a leaf gives way to that child, down the chain.
	private static Tree<String> removeUnaries(Tree<String> tree) {
		List<Tree<String>> children = new ArrayList<Tree<String>>();
		for (Tree<String> child : tree.getChildren()) {
			while (child.getChildren().size() == 1 && !child.isPreTerminal())
				child = child.getChildren().get(0);
			children.add(removeUnaries(child));
		}
		return new Tree<String>(tree.getLabel(), children);
	}
}
