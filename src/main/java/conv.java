/*
 * Rewrites the dependency label column of a CoNLL-style file using each sentence's constituency
 * tree, or collects head rules from those trees. mergeTop loads the trees via readCorpus and pairs
 * each one with the next blank-line-terminated block of the CoNLL file in addInfo. With windex
 * set, addInfo keeps the labels, setting ROOT for root tokens, and findParents gathers child
 * labels on paths to head words in the static heads map. With labels set, each token's label
 * becomes that of the smallest constituent above both its head and itself. main prints the
 * collected map afterwards, so it spans all sentences of one run.
 */
import edu.berkeley.nlp.PCFGLA.Corpus;
import edu.berkeley.nlp.syntax.Tree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class conv {

	/**
	 * Selects head-rule collection in addInfo. It is checked before labels, so it wins when both
	 * are true.
	 */
	private static boolean windex = false;
	/**
	 * When true, column 5 fills both tag columns of the output; otherwise column 4 does.
	 */
	private static boolean fined = false;
	private static boolean labels = false;

	/**
	 * Maps a non-terminal label to the distinct child labels seen on paths from it down to head
	 * words, in first-seen order. It is static and never cleared.
	 */
	private static HashMap<String,List<String> > heads = new HashMap<String,List<String>>();

	/**
	 * Writes one output block per call and returns false when the block is empty. When neither
	 * flag is set, lines are only re-emitted with the tag choice applied.
	 */
	public static boolean addInfo(BufferedReader br1,PrintWriter pw, Tree<String> sent) throws Throwable {

		List<String> linesR = new ArrayList<String>();

		String linea1;
		List<String> lines1 = new ArrayList<String>();
		while ( (linea1=br1.readLine()) != null && linea1.trim().length()>0 ) {
			lines1.add(linea1);
		}
		int sentenceLength1 = lines1.size();

		if (sentenceLength1==0) return false;

		for (int i=0; i<sentenceLength1; i++) {
			String curLine1 = lines1.get(i);

			StringTokenizer st1 = new StringTokenizer(curLine1,"\t");		
			String index = st1.nextToken();
			String word = st1.nextToken();
			String b = st1.nextToken();
			String c = st1.nextToken();
			String d = st1.nextToken();
			String e = st1.nextToken();
			String head1 = st1.nextToken();
			String dep1 = st1.nextToken();

			if (windex) {
				if (Integer.valueOf(head1).intValue()==0) {
					dep1 = "ROOT";
				} else {
					List<Tree<String>> terminals = sent.getTerminals();
					// CoNLL indices are 1-based while the terminals list is 0-based, so token 3
					// with head 5 uses terminals 2 and 4. The tree must have a terminal for every
					// index used.
					int index_dep = Integer.valueOf(index).intValue()-1;
					int index_head = Integer.valueOf(head1).intValue()-1;
					Tree<String> dep_tree = terminals.get(index_dep);
					Tree<String> head_tree = terminals.get(index_head);
					findParents(sent,dep_tree,head_tree);
				}
			} else if (labels) {
				if (Integer.valueOf(head1).intValue()==0) {
					dep1 = "ROOT";
				} else {
					List<Tree<String>> terminals = sent.getTerminals();
					int index_dep = Integer.valueOf(index).intValue()-1;
					int index_head = Integer.valueOf(head1).intValue()-1;
					Tree<String> dep_tree = terminals.get(index_dep);
					Tree<String> head_tree = terminals.get(index_head);
					dep1 = findCommonTreeWOindex(sent,dep_tree,head_tree);
				}
			}



			if (fined)
				linesR.add(index+"\t"+word+"\t"+b+"\t"+d+"\t"+d+"\t"+e+"\t"+head1+"\t"+dep1+"\t_\t_");
			else 	
				linesR.add(index+"\t"+word+"\t"+b+"\t"+c+"\t"+c+"\t"+e+"\t"+head1+"\t"+dep1+"\t_\t_");

		}

		for (int i=0; i<linesR.size(); i++) {
			pw.write(linesR.get(i));
			pw.write("\n");
		}
		pw.write("\n");
		return true;
	}


	/**
	 * Depth-first search for a node that matches treeFind by label and position; it returns that
	 * node's parent. The result is null both when treeFind is the root, since the first call
	 * passes a null parent, and when no node matches.
	 */
	private static Tree<String> getParent(Tree<String> tree, Tree<String> parent, Tree<String> treeFind) {
		// nodes are identified by label and position
		if ( (tree.getLabel().compareTo(treeFind.getLabel())==0) && (tree.getPosition()==treeFind.getPosition()) ) 
			return parent;
		Tree<String> parent2 = null;
		for (Tree<String> child : tree.getChildren() ) {
			parent2 = getParent(child,tree,treeFind);
			if (parent2!=null) {
				break;
			}
		}
		return parent2;
	}


	public static void findParents(Tree<String> sentence, Tree<String> dep_tree,
			Tree<String> head_tree) {
		// Climbs from the head word to the root, one whole-tree search per step. Pre-terminal
		// parents are skipped, so a path word→NN→NP→S adds NN under NP and NP under S.
		Tree<String> parent = getParent(sentence,null,head_tree);
		Tree<String> old_parent = head_tree;
		while (parent!=null) {
			if (!parent.isPreTerminal()) {
				if (!heads.containsKey(parent.getLabel())) {
					List<String> mod = new ArrayList<String>();
					mod.add(old_parent.getLabel());
					heads.put(parent.getLabel(),mod);
				} else {
					List<String> mod = heads.get(parent.getLabel());
					if (!mod.contains(old_parent.getLabel()))
						mod.add(old_parent.getLabel());
					heads.put(parent.getLabel(),mod);
				}
			}
			old_parent = parent;
			parent = getParent(sentence,null,parent);
		}
		
	}


	public static String findCommonTreeWOindex(Tree<String> sentence, Tree<String> dep_tree,
			Tree<String> head_tree) {
		// Climbs from the head word to the first ancestor whose terminals include the dependent
		// word and returns that ancestor's label. If the climb passes the root without a match,
		// parent is null and getLabel throws.
		Tree<String> parent = getParent(sentence,null,head_tree);

		while (parent!=null) {
			if (parent.getTerminals().contains(dep_tree)) {
				break;
			}
			parent = getParent(sentence,null,parent);
		}
		return parent.getLabel();
	}



	public static List<Tree<String>> readCorpus(String path) throws Throwable {
		Corpus corpusG = new Corpus(path, Corpus.TreeBankType.SINGLEFILE, 1.0, true);
		List<Tree<String>> corpus = corpusG.getTrainTrees();
		corpus = Corpus.removeUnaryTrees(corpus);
		for (int i = 0; i < corpus.size(); i++) { 
			Tree<String> sentence = corpus.get(i);
			List<Tree<String>> terminals = sentence.getTerminals();
			int pos = 1;
			for (Tree<String> elto : terminals) {  
				elto.setPosition(pos);
				pos++;
			}
			// nonterminals are numbered apart from terminals
			List<Tree<String>> nonterminals = sentence.getNonTerminals();
			// Starting at 501 keeps a terminal and a non-terminal with the same label from sharing
			// a position in getParent, as long as the sentence has at most 500 terminals.
			pos = 501;
			for (Tree<String> elto : nonterminals) { 
				elto.setPosition(pos);
				pos++;
			}
		}
		return corpus;
	}	



	public static void mergeTop(File input1, File output, String trainSet) throws Throwable {

		BufferedReader br1 = new BufferedReader( new InputStreamReader (new FileInputStream (input1), "UTF-8"));
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(output), "UTF-8"));

		List<Tree<String>> corpus = readCorpus(trainSet);
		for (int sent = 0; sent < corpus.size();  sent++) {
			if (addInfo(br1,pw,corpus.get(sent))){
			} else {
				break;
			}
		}
		pw.flush();
		pw.close();
		br1.close();
	}


	public static void main(String[] args) throws Throwable {

		String lang = "try/hungarian";
		String f1,f2,r;
		f1 = "/Users/user/Documents/workspace/BerkeleyParser/"+lang+"_test_complex.conll";
		f2 = "/Users/user/Documents/workspace/BerkeleyParser/"+lang+"_test.trees";
		r = "/Users/user/Documents/workspace/BerkeleyParser/"+lang+"a_test.conll";
		
		fined=false;
		windex=true;
		labels=false;
		
		mergeTop(new File(f1),new File(r),f2);
		
		// Prints each entry as a line of Java source; for example, NP with [DT, NN] gives
		// nonTerminalInfo.put("NP", new String[][] { { "right","DT","NN"} });. Entries come out in
		// HashMap key order, which is not fixed.
		Set<String> keys = heads.keySet();
		for (String elto: keys) {
			List<String> mod = heads.get(elto);
			System.out.print("nonTerminalInfo.put(\""+elto+"\", new String[][] { { \"right\"");
			for (String elto2: mod) {
				System.out.print(",\""+elto2+"\"");
			}
			System.out.println("} });");
		}
		
	}

}
